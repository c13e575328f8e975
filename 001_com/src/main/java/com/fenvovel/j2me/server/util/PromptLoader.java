/*
 * Builds and serves the server's prompt audio catalogue as a singleton that is created while the
 * class initialises. The constructor reads prompt roots and supported locales from the server
 * bundle and fetches the guide tones. It then reads an audio-platform config and an inventory
 * config. For each inventory and locale, and for each guide tone stored for that locale, it fills
 * a PromptCollection from a per-locale property bundle. With lazy loading on, that startup pass
 * only records indices and transcription mappings; file paths and the cached audio TxNode come
 * from the public loadPrompts, one platform at a time. The getters hand out collection data,
 * TxNode messages of audio read through PromptDataStorage, and street-name prompt nodes.
 */
package com.fenvovel.j2me.server.util;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.util.prompt.PromptCollection;
import com.fenvovel.j2me.server.util.prompt.PromptCollectionManager;
import com.fenvovel.j2me.server.util.prompt.PromptDataStorage;
import com.fenvovel.voice.util.TnConfigUtil;
import com.fenvovel.voice.util.TnFileUtil;
import com.fenvovel.voice.util.UnsupportedAudioFormatException;
import com.fenvovel.xnav.client.guidetone.GuideToneService;
import com.fenvovel.xnav.datatype.guidetone.GuideToneOrder;
import com.fenvovel.xnav.guidetone.GuideToneStatus;
import com.televigation.navstar.logging.LogRtns;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Category;

public class PromptLoader {
	private static Category logger = Category.getInstance(PromptLoader.class);

	/**
	 * When true, the startup pass in loadPrompts records only flags and transcription mappings and
	 * skips building file paths and audio nodes. It is declared before instance, so it is already
	 * true when the constructor runs during class initialisation.
	 */
	private static boolean LAZY_LOADING = true;

	private PropertyResourceBundle serverBundle = null;

	/**
	 * Root for street-name audio read by createParsablePrompt; it stays null if NEW_PROMPTS_ROOT
	 * is missing.
	 */
	private String dynamicPromptsRoot = null;

	/**
	 * Prefix of every static prompt path; it falls back to PROMPTS_ROOT when
	 * NEW_STATIC_PROMPTS_ROOT is absent or empty.
	 */
	private String promptsRoot = null;

	private List supportedLocales = new ArrayList();

	/**
	 * Loads audio nodes by file name; its total size is logged once construction finishes.
	 */
	PromptDataStorage storage = new PromptDataStorage();

	/**
	 * Holds one PromptCollection per inventory index, locale and guide-tone name, with a null name
	 * for the plain collection.
	 */
	PromptCollectionManager manager = new PromptCollectionManager();

	private PromptLoader() {
		long start = System.currentTimeMillis();
		if (logger.isInfoEnabled()) {
			logger.info("============================================PromptLoader initing....");
		}
		serverBundle = ResourceLoader.getInstance().getServerBundle();

		// Each root is read on its own, so a missing NEW_STATIC_PROMPTS_ROOT does not
		// keep NEW_PROMPTS_ROOT from being read.
		try {
			promptsRoot = serverBundle.getString("NEW_STATIC_PROMPTS_ROOT");
		} catch(Exception e) {
		}
		try {
			dynamicPromptsRoot = serverBundle.getString("NEW_PROMPTS_ROOT");
		} catch(Exception e) {
		}

		// This getString is not guarded, so a missing PROMPTS_ROOT makes the constructor, and with
		// it class initialisation, fail.
		if (promptsRoot == null || promptsRoot.length()==0) {
			promptsRoot = serverBundle.getString("PROMPTS_ROOT");
		}
		
		// Locales are split on commas and trimmed, so "en_US, fr_CA" yields en_US and fr_CA, and
		// each gets its own collections later.
		String supportedLocaleStr = serverBundle.getString("SUPPORTED_LOCALE");
		StringTokenizer token = new StringTokenizer(supportedLocaleStr, ",");
		while (token.hasMoreTokens()) {
			String locale = token.nextToken();
			supportedLocales.add(locale.trim());
		}
		if (logger.isInfoEnabled()) {
			logger.info("SUPPORTED_LOCALE:" + supportedLocales);
		}
		// Guide tones must be read before loadAudioResources, which asks getLocaleGuideTone which
		// locales need guide-tone collections.
		initLocaleGuideTone();
		
		loadAudioResources();
		if (logger.isInfoEnabled()) {
			long size = storage.getSize();
			logger.info("Prompt Cache Size:" + size + " bytes, " + size / 1024
					+ " KB, costs "
					+ (System.currentTimeMillis() - start) + " ms.");
		}
	}

	/**
	 * Created during class initialisation after logger and LAZY_LOADING are set; retryEnabled is
	 * declared later, but the constructor never reads it.
	 */
	private static PromptLoader instance = new PromptLoader();

	public static PromptLoader getInstance() {
		return instance;
	}

	private TxNode getPromptTxNode(String fileName, byte type) {
		TxNode node = null;
		node = ResourceLoader.readFileIntoMsg(fileName, type, false);
		return node;
	}

	/**
	 * The root node's first value is type, and it gets one child per map entry: the node from
	 * storage with the index appended. When storage returns null, a child holding 33 and the index
	 * is added anyway, so the index stays in the message and getAudioTxNode can later spot it by
	 * its missing binary data and reload it.
	 */
	private TxNode createContentForRMS(HashMap indexToFileName, int type, boolean cache) {
		TxNode msg = new TxNode();
		msg.addValue(type);
		Set keys = indexToFileName.keySet();
		Iterator iter = keys.iterator();
		while (iter.hasNext()) {
			Integer key = (Integer)iter.next();
			String fileName = (String)indexToFileName.get(key);
			TxNode node = storage.getPromptTxNode(fileName, type, cache);			
			if (node != null) {
				node.addValue(key.intValue());
				msg.addChild(node);
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug("still add to root node, so that we can have retry mechanism later. Failed load "
							+ fileName);
				}
				node = new TxNode();		
				node.addValue(33L);				
				node.addValue(key.intValue());
				msg.addChild(node);
			}
		}
		return msg;
	}

	/**
	 * Maps inventory keys "0", "1", ... to audio resource base names; it is set by
	 * loadAudioResources and read again by the public loadPrompts.
	 */
	Map inventoryMap = null;

	private void loadAudioResources() {
		// get audio config information first
		String audio = serverBundle.getString("NEW_AUDIO_CONFIG");
		PropertyResourceBundle audioBundle = (PropertyResourceBundle) PropertyResourceBundle
				.getBundle(audio);
		Map audioMap = ResourceUtil.getResource(audioBundle);
		int audioPlatformTotal = audioMap.size();
		String sTemp = null;

		// The three arrays are parallel and sized by the entry count, so the config keys must run
		// from "0" to n-1 with no gaps.
		platformRoots = new String[audioPlatformTotal];
		platformExtensions = new String[audioPlatformTotal];
		platformTypes = new String[audioPlatformTotal];

		String inventory = serverBundle.getString("NEW_INVENTORY_CONFIG");
		PropertyResourceBundle inventoryBundle = (PropertyResourceBundle) PropertyResourceBundle
				.getBundle(inventory);
		inventoryMap = ResourceUtil.getResource(inventoryBundle);
		int inventorySize = inventoryMap.size();

		for (int i = 0; i < audioPlatformTotal; i++) {
			sTemp = (String) audioMap.get("" + i);
			// Each entry is root:extension:type, so "/amr:amr:AMR" gives root "/amr", extension
			// "amr" and type "AMR" at that platform index; a value with fewer than three parts
			// makes nextToken throw and aborts construction.
			StringTokenizer st = new StringTokenizer(sTemp, ":");
			while (st.hasMoreTokens()) {
				platformRoots[i] = st.nextToken();
				platformExtensions[i] = st.nextToken();
				platformTypes[i] = st.nextToken();
			}
		}

		// for each inventory and locale, fill the plain collection and one collection per guide tone
		for (int m = 0; m < inventorySize; m++) {
			// Inventory entries are read the same way, under keys "0" to m-1.
			String inventoryValue = (String) inventoryMap.get(m + "");
			for (int j = 0; j < supportedLocales.size(); j++) {
				String locale = (String)supportedLocales.get(j);
				
				PromptCollection pc = manager.getPromptCollection(m, locale, null);
				fillInPrompts(inventoryValue, pc, locale, null, audioPlatformTotal);
				
				// Only locales present in GUIDE_TONE get guide-tone collections; for any other
				// locale vGT is null and this loop never runs.
				Vector vGT = getLocaleGuideTone(locale);
				for (int k=0; vGT!=null&&k<vGT.size(); k++) {
					GuideToneWrapper gtw = new GuideToneWrapper((GuideToneOrder)vGT.get(k));					
					PromptCollection pcGT = manager.getPromptCollection(m, locale, gtw.getGuideToneName());
					fillInPrompts(inventoryValue, pcGT, locale, gtw.getGuideToneName(), audioPlatformTotal);
				}
			}
		}
	}

	private boolean isValid(String s) {
		return s != null && s.length()>0;
	}
	
	private boolean isInvalid(String s) {
		return !isValid(s);
	}
	
	/**
	 * Runs the startup pass of loadPrompts once per audio platform, all into the same collection.
	 */
	private void fillInPrompts(String audioResourceName,
			PromptCollection pc,
			String locale,
			String guideToneName,
			int audioPlatformTotal) {
		
        for (int platform = 0; platform < audioPlatformTotal; platform++) {
            loadPrompts(audioResourceName, pc, locale, guideToneName, platform, true);
        }
	}

	/**
	 * Entry point outside startup: it resolves the resource name for the inventory index and loads
	 * one platform fully, building file paths and, for plain collections, the cached audio node
	 * whatever LAZY_LOADING says.
	 */
	public void loadPrompts(int inventory, PromptCollection pc, String locale, String guideToneName, int platform) {		
		String audioResourceName = (String)inventoryMap.get(inventory+"");
		loadPrompts(audioResourceName, pc, locale, guideToneName, platform, false);
	}
	
	/**
	 * Reads the bundle resourceName_locale, or the default locale's bundle if that one is missing,
	 * and registers each valid key/value pair in pc. Any exception, such as a missing fallback
	 * bundle or a non-numeric key, is logged and ends this bundle's processing, leaving the
	 * entries already seen in pc.
	 */
	private void loadPrompts(String audioResourceName, PromptCollection pc, String locale, String guideToneName, int platform, boolean isStartup) {
		try {			
			PropertyResourceBundle bundle = null;
			if (logger.isDebugEnabled()) {
				logger.debug("Parsing resource: " + audioResourceName + "_" + locale
						+ "....");
			}
			try {
				bundle = ResourceUtil.getResourceBundle(audioResourceName + "_"
						+ locale);
			} catch (MissingResourceException e) {
				String defaultLocale = ResourceLoader.getInstance()
						.getDefaultLocaleAsString();
				if (logger.isDebugEnabled()) {
					logger.debug("Can't find resource: " + audioResourceName + "_"
							+ locale);
					logger.debug("Using default locale to get resource: "
							+ audioResourceName + "_" + defaultLocale);
				}
				bundle = ResourceUtil.getResourceBundle(audioResourceName + "_"
						+ defaultLocale);
			}

			Enumeration e = bundle.getKeys();
			String key = null;
			String value = null;
			while (e.hasMoreElements()) {
				key = (String) e.nextElement();
				value = bundle.getString(key);
				// Entries with an empty key or value are skipped before any parsing.
				if (isInvalid(key) || isInvalid(value)) {
					continue;
				}
				
				boolean isPrompt = false;
				int index;
				// A key with an underscore is a prompt indexed by the text after its first
				// underscore, so "prompt_12" gives index 12; a key without one, such as "7", is
				// parsed whole as a non-prompt index.
				int k = key.indexOf('_');
				if (k > -1) {
					isPrompt = true;
					index = Integer.parseInt(key.substring(k + 1));
				} else {
					index = Integer.parseInt(key);
				}

				String transaction = null;
				// A value like "turn_left:TURN LEFT" splits into file name "turn_left" and
				// transcription "TURN LEFT", which is then mapped to the index for
				// createParsablePrompt lookups.
				k = value.indexOf(':');
				if (k > -1) {
					transaction = value.substring(k + 1);
					value = value.substring(0, k);
				}
				
				if (isValid(transaction)) {
					pc.addStaticAudioMapping(transaction, index);
				}
				// The index is flagged on every pass, before the lazy startup check below.
				pc.setFlag(index);
				
				if (isStartup && LAZY_LOADING) {
					continue;
				}
				
				// Plain collections name files with createPromptName or createNonPromptName;
				// guide-tone collections use getGuideTonePromptName.
				String file = null;
				if (guideToneName == null) {
					if (isPrompt) {
						file = createPromptName(value, locale, platform);
					} else {
						file = createNonPromptName(value, locale, platform);
					}
				} else {
					file = getGuideTonePromptName(value, locale, platform, guideToneName, isPrompt);
				}
				pc.addFile(platform, index, file);				
				
			}
			pc.calcCompressedPromptResources();		
			
			// The cached audio node is built only when file paths were just filled, and only for
			// plain collections; guide-tone nodes are built on demand in getAudioTxNode.
			if((!isStartup || !LAZY_LOADING) && guideToneName==null) {					
				HashMap indexToFileName = pc.getFileNameMap(platform);
				TxNode node = createContentForRMS(indexToFileName,
						33, true);
				pc.setAudioTxNode(platform, node);
			}

		} catch (Exception e) {
			logger.fatal("parse prompts resource file failed.", e);
		}

	}

	String[] platformRoots, platformExtensions, platformTypes;

	/**
	 * With root "/p/", platform root "amr", mapped locale "en_US", name "turn_left" and extension
	 * "amr", this yields "/p/amr/prompts/en_US/turn_left.amr".
	 */
	private String createPromptName(String name, String locale, int platform) {
		locale = CommonUtil.getLangLocaleMapping(locale).toString();
		return promptsRoot + platformRoots[platform] + "/prompts/" + locale + "/" + name + "."
				+ platformExtensions[platform];
	}

	private String createNonPromptName(String name, String locale, int platform) {
		// The name is split at its last slash, so "street/main" gives category "street" and file
		// "main"; a name without a slash leaves the category empty, which produces an empty path
		// segment after the platform root.
		int lastSlash = name.lastIndexOf("/");
		String promptName = null; 
		String category="";
		if(lastSlash==-1){
			promptName = name;
		}else{
			promptName = name.substring(lastSlash+1);
			category = name.substring(0,lastSlash);
		}
		locale = CommonUtil.getLangLocaleMapping(locale).toString();
		return promptsRoot + platformRoots[platform] + '/' +
		       category + "/" + locale + "/" + promptName + "." + platformExtensions[platform];
	}

	public int[] getCompressedPromptResources(int inventoryIndex, String locale, String getGuideToneName) {
		return getPromptCollection( inventoryIndex, locale, getGuideToneName).getCompressedPromptResources();
	}

	/**
	 * When false, getAudioTxNode returns the cached node unchanged and never reloads missing
	 * audio.
	 */
	private static boolean retryEnabled = false;

	/**
	 * Plain collections return the node cached by loadPrompts. With retry on, any child lacking
	 * binary data is reloaded under a lock on the node, so concurrent callers do not reload the
	 * same child at once. Guide-tone collections rebuild a node from the file map on every call,
	 * passing cache false to storage.
	 */
	public TxNode getAudioTxNode(int inventoryIndex, String locale, 
			int audioPlatform, String getGuideToneName) {
		PromptCollection pc = getPromptCollection(inventoryIndex, locale, getGuideToneName);
		if (getGuideToneName == null) {
			TxNode node = pc.getAudioTxNode(audioPlatform);
			if (logger.isDebugEnabled()) {
				logger
						.debug("check whether there is some audio missing (may caused by prompt server timeout) ....");
			}
			if (!retryEnabled) {
				return node;
			}
			
			synchronized(node) {
				int size = (node != null) ? node.childrenSize() : 0;
				for (int k = 0; k < size; k++) {
					TxNode m = node.childAt(k);
					if (m != null && m.getBinData() == null) {
						// Value 1 holds the prompt index, matching the placeholder layout of 33
						// and the index written by createContentForRMS.
						int keyInt = (int) m.valueAt(1);
						HashMap fileHashMap = pc.getFileNameMap(audioPlatform);
						String fileName = (String) fileHashMap.get(new Integer(keyInt));
						logger.fatal("missing, retry load it again!" + fileName);
						TxNode audioNode = storage.getPromptTxNode(fileName,
								33, true);
						if (audioNode != null) {
							// The existing child is filled in place, so the cached node is
							// repaired for later callers too.
							m.setBinData(audioNode.getBinData());
						}
					}
				}
			}			
			return node;
		}else{
			HashMap indexToFileName = pc.getFileNameMap(audioPlatform);
			TxNode node = createContentForRMS(indexToFileName,
					33, false);
			return node;
		}
	}
	
	public PromptCollection getPromptCollection(int inventoryIndex, String locale, String getGuideToneName) {
		return manager.getPromptCollection(inventoryIndex, locale, getGuideToneName);
	}

	public String promptTypeToFileName(int nPromptType, int inventoryIndex, String locale, 
			int platform, String getGuideToneName) {
		PromptCollection pc = getPromptCollection(inventoryIndex, locale, getGuideToneName);
		return pc.promptTypeToFileName(nPromptType, platform);
	}

	/**
	 * fileNames and indexs are in parrelle.
	 * 
	 * @return TxNode
	 */
	public TxNode createContentForRMSWithType(String[] fileNames, int[] indexs,
			byte type, boolean stepDownload, boolean cache) {
		// Default cap of 50 * 1024 = 51200 bytes per step.
		return createContentForRMSWithType(fileNames, indexs, type,
				stepDownload, cache, 50 * 1024);
	}

	/**
	 * indexs needs one entry per file name. Files that are missing or have no binary data are
	 * skipped with no placeholder. In step mode the running byte total is checked after each file.
	 * With a 51200 cap and files of 30000 and 25000 bytes, the total reaches 55000 at the second
	 * file, so the message returns holding only the first child plus the 160 marker. A first file
	 * larger than the cap returns no children, and a complete pass ends with the 0 marker.
	 */
	public TxNode createContentForRMSWithType(String[] fileNames, int[] indexs,
			byte type, boolean stepDownload, boolean cache, int maxSize) {
		TxNode msg = new TxNode();
		msg.addValue(type);
		int downloadSize = 0;
		for (int i = 0; i < fileNames.length; i++) {
			TxNode node = storage.getPromptTxNode(fileNames[i], type, cache);
			if (node != null && node.getBinData() != null) {
				downloadSize += node.getBinData().length;
				
				if (stepDownload && downloadSize > maxSize) {
					logger.debug("---- need download more(1)  !!!");
					//add get_prompts_needdownloadmore tag
					msg.addValue(160L);
					return msg;
				}

				if (node != null) {
					node.addValue(indexs[i]);
					msg.addChild(node);
				}
			}
		}
		if (stepDownload) {
			//add get_prompts_complete tag
			msg.addValue(0L);
		}
		return msg;
	}

	/**
	 * Each vector element is a String array with the audio path at 0 and the transcription at 1.
	 * The device's audio index picks the extension, which is appended with no separator. A
	 * transcription found in the static mapping becomes a reference node holding 33 and the static
	 * index, with no audio. Any other is read from dynamicPromptsRoot and tagged with -1, and one
	 * whose file cannot be read is logged as missing and left out.
	 */
	public TxNode createParsablePrompt(Vector vStreetInfo,UserInfoWrapper userInfo){
		TxNode streetNamePrompt=new TxNode();
		ResourceMapper mapper = ResourceMapper.getInstance(userInfo);
		int audioIndex =mapper.getAudioIndex();
		String fullPromptsRoot = dynamicPromptsRoot;
		String locale = userInfo.getLocale().toString();
		int inventory = mapper.getInventorySet();
		PromptCollection pc= getPromptCollection(inventory,locale, userInfo.getGuideToneName());
		for(int i=0;i<vStreetInfo.size();i++){
			String [] streetInfo=(String[])vStreetInfo.get(i);
			String prompt=streetInfo[0];
			prompt+=platformExtensions[audioIndex];
			
			if(logger.isDebugEnabled()){
				logger.debug("prompt = "+ prompt);
				logger.debug("transcription = "+ streetInfo[1]);
			}
			
			String transcription = streetInfo[1].toUpperCase();
			int staticToken = pc.getStaticAudioIndex(transcription);
			TxNode node = null;
			if(staticToken == -1){
				String file =fullPromptsRoot+prompt;
				node = ResourceLoader.readFileIntoMsg(file, 33, false,false);
				if(null != node) {
					node.addValue((long)-1);
				}
				if(logger.isDebugEnabled()){
					logger.debug("street audio file address = "+ file);
					logger.debug("-----------------Audio TxNode---------------");
					logger.debug(node);
				}
				
			}else{
				node =new TxNode();
				node.addValue(33L);
				node.addValue(staticToken);
				if (logger.isDebugEnabled()) {
					logger.debug("-----------------Audio TxNode---------------");
					logger.debug(node);
				}
			}

			if(node != null){
				logger.debug("adding node");
				streetNamePrompt.addChild(node);
			}else{
				LogRtns.Pmissing("missingprompts", "null content for : " + streetInfo[1]);
			}
		}
		return streetNamePrompt;
	}

	public String[] getPlatformTypes() {
		return platformTypes;
	}
	
	private HashMap GUIDE_TONE = null;
	
	/**
	 * Queries guide tones with user id -1. Only when the returned status is -1 are the purchased
	 * and then the unpurchased entries stored as one list under "en_US"; otherwise the map stays
	 * empty and no guide-tone collections are built.
	 */
	private void initLocaleGuideTone() {
		GUIDE_TONE = new HashMap();
		Vector vGT = new Vector();
		GuideToneService gts = new GuideToneService();
		int userId = -1;
		GuideToneStatus status = gts.getUserGuideToneInfo(userId);
		if (status.getStatus() == -1) {
			Vector purchased = status.getPurchased();
			Vector unpurchased = status.getUnpurchased();
			for (int i=0; purchased!=null&&i<purchased.size(); i++) {				
				vGT.add(purchased.get(i));
			}
			for (int i=0; unpurchased!=null&&i<unpurchased.size(); i++){
				vGT.add(unpurchased.get(i));
			}
			GUIDE_TONE.put("en_US", vGT);
		}
	}
	
	/**
	 * Returns null for any locale without a stored list.
	 */
	private Vector getLocaleGuideTone(String locale) {
		return (Vector)GUIDE_TONE.get(locale);
		
	}

	/**
	 * Searches the "en_US" list only, in order; it returns null when nothing matches or no list
	 * was stored.
	 */
	public String getGuideToneNameById(long guideToneId) {
		Vector v = (Vector)GUIDE_TONE.get("en_US");
		if (v == null) return null;
		for (int i=0; i<v.size(); i++) {
			GuideToneWrapper gtw = new GuideToneWrapper((GuideToneOrder)v.get(i));
			if(gtw.getGuideToneId() == guideToneId) {
				return gtw.getGuideToneName();
			}
		}
		return null;
	}

	/**
	 * Prompts and names without a slash go under category "prompts", with the guide-tone name
	 * itself as the gender segment; other names are split at the last slash and take their gender
	 * from TnConfigUtil. The path uses the platform type rather than the extension. If the format
	 * is unsupported, the error is logged and promptsRoot alone is returned.
	 */
	private String getGuideTonePromptName(String name, String locale, int platform, String guideToneName, boolean isPrompt) {
		int lastSlash = name.lastIndexOf("/");
		String promptName=null; 
		String category="";
		String guideToneGender = "";
		Locale langLocale = CommonUtil.getLangLocaleMapping(locale);
		if(isPrompt || lastSlash==-1){
			promptName = name;
			category = "prompts";
			guideToneGender = guideToneName;
		}else{
			promptName = name.substring(lastSlash+1);
			category = name.substring(0,lastSlash);
			guideToneGender = TnConfigUtil.getGuideToneGender(langLocale, guideToneName);
		}
		String file="";
		try {
			file = TnFileUtil.buildPromptPath(promptName, platformTypes[platform], category, langLocale, guideToneGender);
		} catch (UnsupportedAudioFormatException e) {
			logger.error("getGuideTonePromptName error", e);
		}
		return promptsRoot + file;
	}
	
}
