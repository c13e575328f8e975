/*
 * Loads screen resources once, when the class initializes its singleton. The constructor reads two
 * bundle names from the server bundle. loadFlashScreen then reads an index bundle whose entries,
 * keyed "0", "1" and so on, name sub-bundles, each with a flag that enables it. For each enabled
 * sub-bundle, keys starting with Screen_File become file messages and keys starting with
 * Flash_Screen_Version become strings, each stored in a per-key array at the entry's index. The
 * getters read those arrays by key suffix and index.
 */
package com.fenvovel.j2me.server.resource;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.util.ResourceLoader;
import com.fenvovel.j2me.server.util.ResourceUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.PropertyResourceBundle;
import java.util.StringTokenizer;

import org.apache.log4j.Category;

public class FlashScreenHolder{
	private final String FLASH_SCREEN_FILE = "Screen_File";
	private final String FLASH_SCREEN_FILE_2 = "Screen_File_2";
	private final String FLASH_SCREEN_VERSION = "Flash_Screen_Version";

	private PropertyResourceBundle serverBundle = null;
	private String screen = null;
	private String screenFolder = null;
	public HashMap flashScreen = new HashMap();
	HashMap hmFlashScreenVersion = new HashMap();
	/**
	 * Declared before the instance field, so it is already set when the constructor runs during
	 * class initialization.
	 */
	private static Category logger = Category.getInstance(FlashScreenHolder.class);

	private FlashScreenHolder(){
		if(logger.isInfoEnabled()){
			logger.info("============================================FlashScreenLoader initing....");
		}

		serverBundle = ResourceLoader.getInstance().getServerBundle();
		screen = serverBundle.getString("FLASH_SCREEN_CONFIG");
		// The trailing dot lets sub-bundle names be appended to form a bundle path.
		screenFolder = serverBundle.getString("FLASH_SCREEN_RESOURCE_CONFIG") + ".";

		loadFlashScreen();
	}

	private static FlashScreenHolder instance = new FlashScreenHolder();
	public static FlashScreenHolder getInstance(){
		return instance;
	}

	private void loadFlashScreen() {

		PropertyResourceBundle screenBundle = (PropertyResourceBundle)PropertyResourceBundle.getBundle(screen);
		Map screenFileMap = ResourceUtil.getResource(screenBundle);
		//read the list of "fileName:enabled" entries
		int size = screenFileMap.size();
		String[] flashScreenPropertyFileNames = new String[size];
		boolean[] enabled = new boolean[size];
		String key;
		String sTemp;
		String s1;
		PropertyResourceBundle bundle = null;

		for(int i=0; i<size; i++){
			// Entries must be keyed by consecutive numbers from "0", because the map's size bounds
			// the lookup; a missing number gives a null value, and the tokenizer then throws. Each
			// value is "name:flag", and only a flag of exactly "1" enables the entry.
			sTemp = (String)screenFileMap.get(i+"");
			StringTokenizer st = new StringTokenizer(sTemp, ":");
			while(st.hasMoreTokens()){
				flashScreenPropertyFileNames[i] = st.nextToken();
				s1 = st.nextToken();
				if (s1.equals("1")){
					enabled[i] = true;
				}else {
					enabled[i] = false;
				}
			}
		}

		//load flash screen data here.
		for(int i=0; i<enabled.length; i++){
			if(enabled[i]){
				//load sub resource
				String propertyFilePath = screenFolder + flashScreenPropertyFileNames[i];
				bundle = (PropertyResourceBundle)PropertyResourceBundle.getBundle(propertyFilePath);
				Map flashScreenMap = ResourceUtil.getResource(bundle);
				Iterator keys = flashScreenMap.keySet().iterator();

				while(keys.hasNext()){
					key = (String)keys.next();
					// Screen_File_2 keys also pass this prefix test and are stored under their own
					// full key, which is what getFlashScreenNode2 reads.
					if(key.startsWith(FLASH_SCREEN_FILE)){
						if(!flashScreen.containsKey(key)){
							// Arrays are sized to the number of index entries, so positions of
							// disabled entries, or of sub-bundles lacking the key, stay null.
							TxNode[] flashScreenNodes = new TxNode[size];
							flashScreen.put(key, flashScreenNodes);
						}
						TxNode[] flashScreenNodes = (TxNode[])flashScreen.get(key);
						String screenFileName = ResourceLoader.getInstance().createIconName((String)flashScreenMap.get(key));
						flashScreenNodes[i] = ResourceLoader.readFileIntoMsg(screenFileName, 190, false);
					}

					if(key.startsWith(FLASH_SCREEN_VERSION)){
						String[] flashScreenVersions = null;
						if(!hmFlashScreenVersion.containsKey(key)){
							flashScreenVersions= new String[size];
							hmFlashScreenVersion.put(key, flashScreenVersions);
						}
						flashScreenVersions = (String[]) hmFlashScreenVersion.get(key);
						flashScreenVersions[i] = (String)flashScreenMap.get(key);
					}
				}
			}
		}	
	}

	private static boolean retryEnabled = false;

	/**
	 * An unknown mapDataSet finds no array, so the index access throws NullPointerException, and
	 * an index at or beyond the entry count throws ArrayIndexOutOfBoundsException.
	 */
	public TxNode getFlashScreenNode(String mapDataSet, int index){
		TxNode[] flashScreenNodes = (TxNode[])flashScreen.get(FLASH_SCREEN_FILE+"_"+mapDataSet);
		return flashScreenNodes[index];
	}

	public TxNode getFlashScreenNode2(String mapDataSet, int index){
		TxNode[] flashScreenNode = (TxNode[])flashScreen.get(FLASH_SCREEN_FILE_2+"_"+mapDataSet);
		return flashScreenNode[index];
	}

	public String getFlashScreenVersion(String mapDataSet, int index){
		String[] flashScreenVersion = (String[])hmFlashScreenVersion.get(FLASH_SCREEN_VERSION+"_"+mapDataSet);
		return flashScreenVersion[index];
	}
}
