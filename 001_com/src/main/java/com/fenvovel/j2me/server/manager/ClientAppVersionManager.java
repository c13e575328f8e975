/*
 * Loads a classpath XML file of third-party texts once, during class initialization, into a static
 * map from a composite key to an ordered list of strings. The feature rules bundle is loaded in
 * the same step. Each instance picks one list for its user by trying keys from most to least
 * specific, ending at "default". The getters then read fixed positions from that list and return
 * an empty string when the list is too short.
 */
package com.fenvovel.j2me.server.manager;

import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.util.ResourceUtil;
import com.televigation.log.Log;
import com.televigation.log.TVCategory;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Get various third-party info strings.
 * The third-party info is used to show the copyright,
 * pin license information, etc.
 */
public class ClientAppVersionManager
{
	protected static TVCategory logger = (TVCategory) TVCategory
			.getInstance(ClientAppVersionManager.class.getName());
	
	/**
	 * Filled only by loadUpdateApps during static initialization; each value is a Vector of the
	 * texts of one thirdparty element's child elements, in document order.
	 */
	private static HashMap miscInfos = new HashMap();
	/**
	 * Stays null if reading misc_info fails, because the bundle is loaded inside the same try
	 * block after the parse.
	 */
	private static Map featureMap;

	private static final String MAPPING_CONFIG = "/misc_info.xml";

	private static final String ELEMENT_MISC = "misc";
	private static final String ELEMENT_THIRDPARTY = "thirdparty";

	private static final String ATTRIBUTE_NAME = "name";
	private static final String ATTRIBUTE_DEVICE = "device";
	private static final String ATTRIBUTE_VERSION = "version";
	private static final String ATTRIBUTE_LOCALE = "locale";

	// Follow a defined order.
	public static final int INDEX_COPY_RIGHT = 0;
	public static final int INDEX_ABOUT = 1;
	public static final int INDEX_ABOUT_FREE_TRIP = 2;
	public static final int INDEX_SUPPORT_INFO = 3;
	/**
	 * INDEX_PIN_INFO shares position 2 with INDEX_ABOUT_FREE_TRIP, so getPinInfo and
	 * getAboutFreeTrip read the same entry.
	 */
	public static final int INDEX_PIN_INFO = 2;
	public static final int INDEX_MAP_COPYRIGHT = 4;
	public static final int INDEX_TRAFFIC_COPYRIGHT = 5;

	static
	{
		loadUpdateApps();
	}
	
	/**
	 * Resolved once in the constructor and never replaced; it is null when no key matches,
	 * including "default".
	 */
	private Vector thirdPartyInfo;

	public ClientAppVersionManager(UserInfoWrapper wrapper)
	{
		thirdPartyInfo = get3rdPartyInfo(wrapper);
	}
	
	// Return the feature rule configurations.
	public static Map getFeatureMap()
	{
		return featureMap;
	}

	private static void loadUpdateApps() {
		Class logClass = new Log().getClass();
		// The leading slash makes the path absolute on the classpath, looked up through the Log
		// class.
		InputStream is = logClass.getResourceAsStream(MAPPING_CONFIG);
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(false);
		Document doc = null;
		try {
			doc = (Document) factory.newDocumentBuilder().parse(is);
			Element root = doc.getDocumentElement();
			NodeList rootNodes = root.getChildNodes();

			for(int j = 0; j < rootNodes.getLength(); j++) {
				Node rootNode = rootNodes.item(j);

				// Only misc children of the root are read; text nodes and other elements are
				// skipped.
				if (!ELEMENT_MISC.equals(rootNode.getNodeName())) {
					continue;
				}

				for(int i = 0; i < rootNode.getChildNodes().getLength(); i++) {
					Node thirdPartyNode = rootNode.getChildNodes().item(i);

					if (thirdPartyNode.getNodeType() != Node.ELEMENT_NODE) {
						continue;
					}

					if (!ELEMENT_THIRDPARTY.equals(thirdPartyNode.getNodeName())) {
						continue;
					}

					Vector infoValues = new Vector();
					// DOM getAttribute yields an empty string for a missing attribute, so the
					// length tests below decide which parts join the key. For name "c1", version
					// "6.0", device "x" and locale "en_US" the key is "c1_6.0_x_en_US"; without a
					// device it is "c1_6.0_en_US".
					String name = ((Element) thirdPartyNode).getAttribute(ATTRIBUTE_NAME);
					String device = ((Element) thirdPartyNode).getAttribute(ATTRIBUTE_DEVICE);
					String version = ((Element) thirdPartyNode).getAttribute(ATTRIBUTE_VERSION);
					String locale = ((Element) thirdPartyNode).getAttribute(ATTRIBUTE_LOCALE);

					// Handle thirdparty's attributes: name, device, version and locale.
					if (version != null && version.length() != 0) {
						name += "_" + version;
					}

					if (device != null && device.length() != 0) {
						name += "_" + device;

						if (locale != null && locale.length() != 0) {
							name += "_" + locale;
						}
					}
					else if (locale != null && locale.length() != 0) {
						name += "_" + locale;
					}

					for(int k = 0; k < thirdPartyNode.getChildNodes().getLength(); k++) {
						if (thirdPartyNode.getChildNodes().item(k).getNodeType() != Node.ELEMENT_NODE) {
							continue;
						}

						Node childNode = thirdPartyNode.getChildNodes().item(k);
						Element child = (Element) childNode;
						// An empty child element stores "", which keeps the positions of later
						// entries unchanged.
						Node textNode = child.getFirstChild();
						String value = "";

						if(textNode != null) {
							value = textNode.getNodeValue();
						}

						infoValues.add(value);
					}

					// A later thirdparty element with the same key replaces the earlier list.
					miscInfos.put(name, infoValues);
				}
			}

			logger.debug(" ------------ Parsing misc_info ok --------------- ");

			ResourceBundle rb = ResourceBundle.getBundle("rules.feature_rules");
			featureMap = ResourceUtil.getResource(rb);
		} catch (Exception e) {
			logger.error("Fail to parse xml file", e);
		} finally {
			try {
				is.close();
			} catch (Exception e) {
				logger.fatal("Fail to close the input stream", e);
			}
		}
	}
	
	private Vector get3rdPartyInfo(UserInfoWrapper wrapper) 
	{
		String name = null;
		Vector v = null;

		if (wrapper == null) {
			name = "default";
			v = (Vector) miscInfos.get(name);
			return v;
		}

		String currentVersion = wrapper.getVersion();
		// Everything from "_free" on is dropped, so version "6.0_free" looks up keys built from
		// "6.0".
		int index = wrapper.getVersion().indexOf("_free");

		if(index != -1) {
			currentVersion = wrapper.getVersion().substring(0, index);
		}

		// -- Search by carrier_version_device_locale.
		name = wrapper.getCarrier() + "_" + currentVersion + "_" + wrapper.getDevice() + "_" + wrapper.getLocale().toString();

		// Keys are tried from most to least specific, and the first key present wins.
		if(miscInfos.containsKey(name)) {
			if (logger.isDebugEnabled()) {
				logger.debug(">>>>>miscInfos name: " + name);
			}
			
			v = (Vector) miscInfos.get(name);
			return v;
		}

		// -- Search by carrier_version_locale.
		name = wrapper.getCarrier() + "_" + currentVersion + "_" + wrapper.getLocale().toString();

		if(miscInfos.containsKey(name)) {
			if (logger.isDebugEnabled()) {
				logger.debug(">>>>>miscInfos name: " + name);
			}
			
			v = (Vector) miscInfos.get(name);
			return v;
		}

		// -- Search by carrier_version_device.
		name = wrapper.getCarrier() + "_" + currentVersion + "_" + wrapper.getDevice();

		if(miscInfos.containsKey(name)) {
			if (logger.isDebugEnabled()) {
				logger.debug(">>>>>miscInfos name: " + name);
			}
			
			v = (Vector) miscInfos.get(name);
			return v;
		}

		// -- Search by carrier_version.
		name = wrapper.getCarrier() + "_" + currentVersion;

		if(miscInfos.containsKey(name)) {
			if (logger.isDebugEnabled()) {
				logger.debug(">>>>>miscInfos name: " + name);
			}
			
			v = (Vector) miscInfos.get(name);
			return v;
		}

		// -- Search by carrier.
		name = wrapper.getCarrier();

		if(miscInfos.containsKey(name)) {
			if (logger.isDebugEnabled()) {
				logger.debug(">>>>>miscInfos name: " + name);
			}
			
			v = (Vector) miscInfos.get(name);
			return v;
		}

		// -- Default.
		v = (Vector) miscInfos.get("default");
		return v;
	}

	public String getAboutInfo()
	{
		String about = "";
		
		// A size of at least 2 means index INDEX_ABOUT exists; the other getters test size greater
		// than their index in the same way.
		if(thirdPartyInfo.size() >= 2) {
			about = (String) thirdPartyInfo.get(INDEX_ABOUT);
		}
		
		return about;
	}

	public String getAboutFreeTrip()
	{
		String aboutFreeTrip = "";
		
		if(thirdPartyInfo.size() > INDEX_ABOUT_FREE_TRIP) {
			aboutFreeTrip = (String) thirdPartyInfo.get(INDEX_ABOUT_FREE_TRIP);
		}
		
		return aboutFreeTrip;
	}

	public String getPinInfo()
	{
		String info = "";
		
		if(thirdPartyInfo.size() > INDEX_PIN_INFO) {
			info = (String) thirdPartyInfo.get(INDEX_PIN_INFO);
		}
		
		return info;
	}

	public String getSupportInfo()
	{
		String supportInfo = "";
		
		if(thirdPartyInfo.size() > INDEX_SUPPORT_INFO) {
			supportInfo = (String) thirdPartyInfo.get(INDEX_SUPPORT_INFO);
		}
		
		return supportInfo;
	}

	public String getMapCopyrightInfo()
	{
		String copyRightInfo = "";
		
		if(thirdPartyInfo.size() > INDEX_MAP_COPYRIGHT) {
			copyRightInfo = (String) thirdPartyInfo.get(INDEX_MAP_COPYRIGHT);
		}
		
		return copyRightInfo;
	}
	
	public String getTrafficCopyrightInfo()
	{
		String copyRightInfo = "";
		
		if(thirdPartyInfo.size() > INDEX_TRAFFIC_COPYRIGHT) {
			copyRightInfo = (String) thirdPartyInfo.get(INDEX_TRAFFIC_COPYRIGHT);
		}
		
		return copyRightInfo;
	}
}
