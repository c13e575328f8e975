/*
 * Parses an XML app-info resource into two lookup tables and answers per-user queries against
 * them. createObject walks the root's children: each carrier element becomes a map from device key
 * to a TxNode of its file's element texts, and each thirdparty element under misc becomes an entry
 * from name to a Vector of texts. Both maps and the root's version attribute go into the
 * ResourceContent. getAppVersionNode picks one carrier's node through a chain of device and
 * version fallbacks. wrapWapUrl fills URL placeholders from the user's carrier, number and device
 * properties.
 */
package com.fenvovel.j2me.server.resource;

import com.fenvovel.cserver.common.resource.AbstractResourceHolder;
import com.fenvovel.cserver.common.resource.LoadOrders;
import com.fenvovel.cserver.common.resource.ResourceContent;
import com.fenvovel.cserver.common.resource.ResourceFactory;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.manager.UserManager;
import com.fenvovel.j2me.server.manager.impl.USUserManager;
import com.fenvovel.j2me.server.util.CipherUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ClientAppVersionHolder extends AbstractResourceHolder {
	private static final String ELEMENT_CARRIER = "carrier";
	private static final String ELEMENT_FILE = "file";
	private static final String ELEMENT_MISC = "misc";
	private static final String ELEMENT_THIRDPARTY = "thirdparty";
	private static final String ATTRIBUTE_NAME = "name";
	private static final String DEFAULT_DEVICE="default";
	/**
	 * Character set used when URL-encoding values placed into store links.
	 */
	public static final String MOBILE_STORE_OUTLINK_ENCODING = "ISO-8859-1";

	
	@Override
	public ResourceContent createObject(String keyObject, UserInfoWrapper userInfoWrapper) {
		String config = getConfigPath();
		Element root = (Element) ResourceFactory.createResource(config, getType(), getLoadOrders(), userInfoWrapper);
		// Only the root's direct children are examined, so carrier or misc elements nested deeper
		// are not read.
		NodeList rootNodes = root.getChildNodes();
		HashMap appInfos = new HashMap();
		HashMap miscInfos = new HashMap();
		String appInfoVersion = root.getAttribute("version");
		logger.debug("client app info Version is " + appInfoVersion);
		
		for (int j = 0; j < rootNodes.getLength(); j++) {
			Node tokenItemNode = rootNodes.item(j);
			if (ELEMENT_CARRIER.equals(tokenItemNode.getNodeName())) {
				
				// A repeated carrier name replaces the earlier carrier's device map, because put
				// overwrites the key.
				String carrier = ((Element) tokenItemNode).getAttribute(ATTRIBUTE_NAME);
				HashMap deviceTemplates = new HashMap();
				appInfos.put(carrier, deviceTemplates);

				// if it's carrier node. it parses children nodes.
				for (int i = 0; i < tokenItemNode.getChildNodes().getLength(); i++) {
					Node childNode = tokenItemNode.getChildNodes().item(i);
					// check whether the node is the right file node.
					if ((childNode.getNodeType() == Node.ELEMENT_NODE) && ELEMENT_FILE.equals(childNode.getNodeName())) {
						TxNode templateTxNode = new TxNode();
						// loop to construct different template for element type "file"
						String device = "";
						for (int k = 0; k < childNode.getChildNodes().getLength(); k++) {
							Node node =childNode.getChildNodes().item(k);
							if ( node.getNodeType() == Node.ELEMENT_NODE ){
								Node templateNode = childNode.getChildNodes().item(k);
								Element element = (Element)templateNode;
								// The value is the first child's node value, so an element with no
								// children keeps the default set just above.
								Node textNode = element.getFirstChild();
								String value = "";
								if (textNode != null) {
								     value = textNode.getNodeValue();
								}
								// The device element only names the key; every other element child
								// adds a message in document order. For example, children url,
								// size, device give messages [url text, size text] stored under
								// the device text.
								if ( node.getNodeName().equals("device")){
									device = value;
								}
								else {
									templateTxNode.addMsg(value);
								}
							}
						}
						// A later file with the same device key replaces the earlier template for
						// this carrier.
						deviceTemplates.put(device, templateTxNode);
					}
				}
			} else if (ELEMENT_MISC.equals(tokenItemNode.getNodeName())) {
				// if it's misc node. it parses children nodes.
				for (int i = 0; i < tokenItemNode.getChildNodes().getLength(); i++) {

					Node childNode = tokenItemNode.getChildNodes().item(i);
					// check whether the node is the right thirdparty node.
					if((childNode.getNodeType() == Node.ELEMENT_NODE) && ELEMENT_THIRDPARTY.equals(childNode.getNodeName())){
						Vector thirdPartyValues = new Vector();
						String thirdPartyName = ((Element) childNode).getAttribute(ATTRIBUTE_NAME);
						for(int k=0; k<childNode.getChildNodes().getLength(); k++){
							if (childNode.getChildNodes().item(k).getNodeType() == Node.ELEMENT_NODE) {
								Node templateNode = childNode.getChildNodes().item(k);
								Element element = (Element) templateNode;
								Node textNode = element.getFirstChild();
								String value = "";
								if (textNode != null) {
									value = textNode.getNodeValue();
								}
								thirdPartyValues.add(value);
							}
						}
						miscInfos.put(thirdPartyName, thirdPartyValues);
					}						
				}
				
			}

		}

		logger.debug(" ------------ Parsing app_info ok --------------- ");
		ResourceContent resourceContent = new ResourceContent();
		resourceContent.setVersion(appInfoVersion);
		resourceContent.setProperty(KEY_APP_INFOS, appInfos);
		resourceContent.setProperty(KEY_MISC_INFOS, miscInfos);
		return resourceContent;
	}
	
	private static String KEY_APP_INFOS = "APP_INFOS";
	private static String KEY_MISC_INFOS = "MISC_INFOS";

	private static ClientAppVersionHolder instance = new ClientAppVersionHolder();
	public static ClientAppVersionHolder getInstance() {
		return instance;
	}
	
	/**
	 * Returns the map built in createObject, keyed by carrier name, with each value a map from
	 * device key to TxNode. Returns null when no content resolves for the user.
	 */
	public Map getAppInfos(UserInfoWrapper userInfoWrapper) {
		ResourceContent resourceContent = getResourceContent(userInfoWrapper);
		if (resourceContent != null) {
			return (Map) resourceContent.getProperty(KEY_APP_INFOS);
		} 
		return null;
	}
	
	/**
	 * Returns the map from third-party name to a Vector of strings, or null when no content
	 * resolves for the user.
	 */
	public Map getMiscInfos(UserInfoWrapper userInfoWrapper) {
		ResourceContent resourceContent = getResourceContent(userInfoWrapper);
		if (resourceContent != null) {
			return (Map) resourceContent.getProperty(KEY_MISC_INFOS);
		} 
		return null;
	}

	/**
	 * Tries keys in a fixed order and returns the first hit: device_version; that key cut before
	 * "_free"; the bare device; default_version; that key cut before "_free"; and finally
	 * "default". For example, device "d1" with version "2.0_free" tries "d1_2.0_free", "d1_2.0",
	 * "d1", "default_2.0_free", "default_2.0", then "default". Returns null when the carrier has
	 * no entry; the last step returns whatever "default" maps to.
	 */
	public TxNode getAppVersionNode(UserInfoWrapper userInfoWrapper) {
		Map appInfos = getAppInfos(userInfoWrapper);
		String carrier = userInfoWrapper.getCarrier();
		Map deviceNodes = (Map) appInfos.get(carrier);
		TxNode node = null;
		if (deviceNodes != null) 
		{
			int index;
			String deviceVersion = userInfoWrapper.getDevice()+"_"+userInfoWrapper.getVersion();
			if (deviceNodes.containsKey(deviceVersion)) {
				node = (TxNode) deviceNodes.get(deviceVersion);
				if (logger.isDebugEnabled())
					logger.debug(">>>Device version is "+deviceVersion);
				return node;
			}
			// indexOf finds the first "_free" anywhere in the combined key, so a device name
			// containing it is cut there too.
			if( ( index = deviceVersion.indexOf("_free"))!= -1 )
			{
				deviceVersion = deviceVersion.substring(0,index);
				if (deviceNodes.containsKey(deviceVersion)) {
					node = (TxNode) deviceNodes.get(deviceVersion);
					if (logger.isDebugEnabled())
						logger.debug(">>>Device version is "+deviceVersion);
					return node;
				}
			}
			
			deviceVersion = userInfoWrapper.getDevice();
			if (deviceNodes.containsKey(deviceVersion)) {
				node = (TxNode) deviceNodes.get(deviceVersion);
				if (logger.isDebugEnabled())
					logger.debug(">>>Device version is "+deviceVersion);
				return node;
			}
				
			 deviceVersion = DEFAULT_DEVICE+"_"+userInfoWrapper.getVersion();
			if (deviceNodes.containsKey(deviceVersion)) {
				node = (TxNode) deviceNodes.get(deviceVersion);
				if (logger.isDebugEnabled())
					logger.debug(">>>Device version is "+deviceVersion);
				return node;
			}
			if( ( index = deviceVersion.indexOf("_free"))!= -1 )
			{
				deviceVersion = deviceVersion.substring(0,index);
				if (deviceNodes.containsKey(deviceVersion)) {
					node = (TxNode) deviceNodes.get(deviceVersion);
					if (logger.isDebugEnabled())
						logger.debug(">>>Device version is "+deviceVersion);
					return node;
				}
			}
			
			node = (TxNode) deviceNodes.get(DEFAULT_DEVICE);
			if (logger.isDebugEnabled())
				logger.debug(">>>Device version is "+DEFAULT_DEVICE);
			return node;
		}
		return null;
	}
	
	/**
	 * Replaces three placeholders. %carrierCode% becomes the numeric carrier type. %sptn% becomes
	 * the user's number, encrypted and then URL-encoded. %deviceCode% becomes the device's store
	 * model, URL-encoded, or empty when the model is unset. For example, a template
	 * "c=%carrierCode%" with carrier type 3 becomes "c=3".
	 */
	public String wrapWapUrl(UserInfoWrapper userInfoWrapper,String url )
	{
		String ptn = userInfoWrapper.getMin();
		USUserManager.getInstance();
		int carrierType = UserManager.getCarrierType(userInfoWrapper.getCarrier());
		DeviceProperties dp=DevicePropertiesHolder.getInstance().getDeviceProperties(userInfoWrapper);
		String device = "";
		if(dp.getStoreModel()!=null)
			device = dp.getStoreModel();
		logger.debug("min ="+ptn+" carrier="+userInfoWrapper.getCarrier());
		try{
			
		    // The steps run in order inside one try. If encryption or encoding fails, the error is
		    // logged and the URL is returned with only the earlier replacements applied.
		    // URL-encoding leaves no '$' or '\' in the replacement text, which replaceAll would
		    // otherwise treat specially.
		    url=url.replaceAll("%carrierCode%", carrierType+"");		    
		    String sptn= CipherUtil.encrypt(ptn);		    
		    url=url.replaceAll("%sptn%", URLEncoder.encode(sptn, MOBILE_STORE_OUTLINK_ENCODING));
		    url=url.replaceAll("%deviceCode%", URLEncoder.encode(device, MOBILE_STORE_OUTLINK_ENCODING));
		    
		}catch(Exception e){
			logger.error("wrapUrl error: ",e);
		}	

		logger.debug("wap URL:"+url);
		return url;
	}
	
	
	/**
	 * Appends to baseUrl a query of ls, carrier, sptn, plan and model in that order, each
	 * URL-encoded with the given charset. The number is encrypted before encoding, and any
	 * exception from encryption or encoding passes to the caller.
	 */
	private String getMsoURL(String baseUrl, String ls, String carrier,
			String ptn, String plan, String model, String enc)
			throws Exception {
		StringBuffer buf = new StringBuffer();
		buf.append(baseUrl);
		buf.append("?");
		buf.append("ls=");
		buf.append(URLEncoder.encode(ls, enc));
		buf.append("&carrier=");
		buf.append(URLEncoder.encode(carrier, enc));
		buf.append("&sptn=");
		String sptn = CipherUtil.encrypt(ptn);
		buf.append(URLEncoder.encode(sptn, enc));
		buf.append("&plan=");
		buf.append(URLEncoder.encode(plan, enc));
		buf.append("&model=");
		buf.append(URLEncoder.encode(model, enc));
		return buf.toString();
	}
	
	/**
	 * Sets path, load orders and XML type on the singleton before the first lookup, because
	 * createObject reads all three.
	 */
	public static void main(String[] args) throws Exception {
		ClientAppVersionHolder holder = ClientAppVersionHolder.getInstance();
		holder.setConfigPath("client_app.app_info");
		LoadOrders order = new LoadOrders();
		order.setLoadByLocale(false);
		holder.setLoadOrders(order);
		holder.setType(ResourceFactory.TYPE_XML);
		
		UserInfoWrapper wrapper = null;
		Map appInfos = holder.getAppInfos(wrapper);
		System.out.println("carrier: "+appInfos.size());
		Map v = (Map) appInfos.get("SprintPCS");
		System.out.println("locale: "+v.size());
		TxNode node = (TxNode) v.get("en_US");
		System.out.println("node: "+node);
	}
}
