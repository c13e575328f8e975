/*
 * Loads advertisement images once, when the class initialises, into a table indexed by config
 * index and buyer label. A config bundle lists each index as a file name and an enabled flag. For
 * each enabled index a second bundle maps buyer labels to image file names, and each image is read
 * into a node. getAdsImageNode then looks images up by index and case-insensitive label.
 */
package com.fenvovel.j2me.server.resource;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.util.ResourceLoader;
import com.fenvovel.j2me.server.util.ResourceUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.PropertyResourceBundle;
import java.util.StringTokenizer;

import org.apache.log4j.Category;

/**
 * <pre>
 * This class will load ads resource 
 * and initlize resource in constructor.
 * </pre>
 *
 */
public class AdsHolder {
	private static Category logger = Category
			.getInstance(AdsHolder.class);

	private PropertyResourceBundle serverBundle = null;

	private String adsImage = null;

	private String adsImageFolder = null;

	/**
	 * Per-index capacity of the file-name table; label rows are also capped to this size.
	 */
	private final int ICON_PREP_SHIFT = 200;

	/**
	 * Ads image nodes per config index and buyer.
	 */
	public TxNode[][] adsImageNodes;

	private String adsVersion = "";

	
	public String[][] adsImageFileNames ;
	
	public String[][] adsBuyerLabels ;

	/**
	 * If a bundle key is missing the error is only logged, so the fields read after it keep their
	 * defaults and loading still runs.
	 */
	private AdsHolder() {
		if (logger.isInfoEnabled()) {
			logger.info("============================================AdsLoader initing....");
		}

		serverBundle = ResourceLoader.getInstance().getServerBundle();

		try {
			adsImage = serverBundle.getString("ADS_IMAGE_CONFIG");
			adsImageFolder = serverBundle.getString("ADS_IMAGE_RESOURCE_CONFIG")
					+ ".";
			adsVersion = serverBundle.getString("ADS_VERSION");
		} catch (Exception e) {
			logger.error("Ads server bundle key missing = " + e.getMessage());
		}

		loadAdsResource();
	}

	private static AdsHolder instance = new AdsHolder();

	public static AdsHolder getInstance() {
		return instance;
	}

	/**
	 * <pre>
	 * Read buyers file 
	 * </pre>
	 */
	private void loadAdsResource() {

		// read the config entries "fileName:enabled"
		PropertyResourceBundle adsImageBundle = (PropertyResourceBundle) PropertyResourceBundle
				.getBundle(adsImage);
		// Config keys are looked up as "0", "1" and so on up to size minus one, so the entries are
		// expected to be numbered that way.
		Map map = ResourceUtil.getResource(adsImageBundle);
		int iconTotal = map.size();
		adsImageFileNames = new String[iconTotal][ICON_PREP_SHIFT];
		adsBuyerLabels = new String[iconTotal][ICON_PREP_SHIFT];
		String[] adsImageFileName = new String[iconTotal];
		boolean[] staticImage = new boolean[iconTotal];
		for (int i = 0; i < iconTotal; i++) {
			String sTemp = (String) map.get("" + i);
			// Example: the entry logo:1 gives file name logo and enables that index; any flag
			// other than 1 leaves the index disabled and unloaded.
			StringTokenizer st = new StringTokenizer(sTemp, ":");
			while (st.hasMoreTokens()) {
				adsImageFileName[i] = st.nextToken();
				String s1 = st.nextToken();
				if (s1.equals("1")) {
					staticImage[i] = true;
				} else {
					staticImage[i] = false;
				}
			}
		}

		adsImageNodes = new TxNode[staticImage.length][];

		// first length represent total number of icons
		// second length represent number of buyers in each icons
		adsBuyerLabels = new String[staticImage.length][];
		// Disabled indices keep null rows in both the label and node tables, and getAdsImageNode
		// answers those with null.
		for (int i = 0; i < staticImage.length; i++) {
			if (staticImage[i]) {
				// index counts entries stored so far; after a bundle error it holds how many were
				// read before the failure, and only that many image nodes are built.
				int index = 0;
				try {
					String bundleName = adsImageFolder + adsImageFileName[i];
					logger.debug("----------ads bundle name = " + bundleName);
					PropertyResourceBundle bundle = (PropertyResourceBundle) PropertyResourceBundle
							.getBundle(bundleName);
					Map adsImageMap = ResourceUtil.getResource(bundle);
					Iterator iterator = adsImageMap.keySet().iterator();
					// A buyer label and its image file share the same position, so the node built
					// at that position belongs to that label; positions follow the map's key
					// iteration order.
					adsBuyerLabels[i] = new String[Math.min(adsImageMap.keySet().size(), ICON_PREP_SHIFT)];
					while (iterator.hasNext()) {
						String key = (String) iterator.next();
						String value = (String) adsImageMap.get(key);
						adsBuyerLabels[i][index] = key;
						adsImageFileNames[i][index] = value;
						index++;
					}
				} catch (Exception e) {
					e.printStackTrace();
					logger.fatal("Ads Resource Bundle error = "
							+ e.getMessage());
				}

				if (adsImageFileNames != null && adsImageFileNames[i] != null) {
					adsImageNodes[i] = new TxNode[index];
					for (int j = 0; j < index; j++) {
						adsImageNodes[i][j] = ResourceLoader.readFileIntoMsg(
								ResourceLoader.getInstance().createIconName(
										adsImageFileNames[i][j]), 189, false);
						logger.debug("adsImageFileName[" + i + "][" + j + "]="
								+ adsImageFileNames[i][j]);
					}
				}
			}

		}
	}

	public String getAdsVersion() {
		return adsVersion;
	}

	
	
	public TxNode getAdsImageNode(String adsBuyeLabel, int configIndex) {
		// Returns null for a negative or out-of-range index, for a disabled index, or when no
		// label matches.
		if(adsBuyerLabels == null || configIndex < 0)
			return null;
		
		if( adsImageNodes == null)
			return null;
		if(configIndex >= adsBuyerLabels.length || adsBuyerLabels[configIndex] == null)
			return null;
		for (int i = 0; i < adsBuyerLabels[configIndex].length; i++) {
			if (adsBuyerLabels[configIndex][i].equalsIgnoreCase(adsBuyeLabel)) {
				return adsImageNodes[configIndex][i];
			}
		}
		return null;
	}
}
