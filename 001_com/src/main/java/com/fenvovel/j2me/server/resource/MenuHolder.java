/*
 * Builds the per-user menu content: the raw menu bytes from the config path plus a version from a
 * companion version bundle, packed into one node. The two-argument getTxNode uses the client's
 * menu version to choose between a version-only reply, no reply, or the full menu.
 */
package com.fenvovel.j2me.server.resource;

import com.fenvovel.cserver.common.resource.AbstractResourceHolder;
import com.fenvovel.cserver.common.resource.ResourceContent;
import com.fenvovel.cserver.common.resource.ResourceFactory;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;

import java.util.List;
import java.util.Map;

/**
 * Implementation Holder to get the loading and refreshing mechanism for retrieving Menu properties from resource file.
 * 
 * 
 */
public class MenuHolder extends AbstractResourceHolder {
    
    /**
     * Type code placed first in every menu node, both full and version-only.
     */
    private static int TYPE_MENU_RESOURCE = 162;

	@Override
	public ResourceContent createObject(String keyObject, UserInfoWrapper userInfo) {
		String config = getConfigPath();
		byte[] bytes = (byte[])ResourceFactory.createResource(
                config, this.getType(), getLoadOrders(), userInfo);	
		
		// load version
        int k = config.lastIndexOf('.');
        String versionConfig = "version";
        if(k>0) {
            versionConfig = config.substring(0, k)+"."+versionConfig;
        }

        Map versionMap = (Map)ResourceFactory.createResource(
        		versionConfig, ResourceFactory.TYPE_RESOURCE_BUNDLE);
		
        // Node layout: value [162], message [version], binary data is the menu file.
        TxNode node = new TxNode();

        node.addValue(TYPE_MENU_RESOURCE); // type for menu file
        String version = getVersionFromConfig(versionMap, userInfo);
        node.addMsg(version);
        node.setBinData(bytes);
        
        ResourceContent content = new ResourceContent();
        content.setNode(node);
        content.setVersion(version);
        return content;
	}
    
    /**
     * Tries keys from the last load order back to the first and stops at the first match. Each key
     * is "Version", then the order's suffix (lowercased if configured), then "_" and the locale
     * when loading by locale. With two orders, index 1 is tried first, then index 0. If nothing
     * matches, the plain "Version" key is used.
     */
    private String getVersionFromConfig(Map versionMap, UserInfoWrapper userInfo){
        List orders = getLoadOrders().getOrders();
        String locale = "";
        if(getLoadOrders().loadByLocale())
        	locale = "_"+userInfo.getLocale();
        
        String version = null;
        int i = orders.size();
        do{
        	i--;
            String config = ResourceFactory.getConfigSuffix(orders, i, userInfo);
            if(getLoadOrders().isLowerCase())
            	config = config.toLowerCase();
            version = (String)versionMap.get("Version"+config+locale);
            if (logger.isDebugEnabled())
                logger.debug("loading Version"+config+locale);
        }while(version==null && i>0);
        if(version==null)
            version = (String)versionMap.get("Version");
        if(logger.isDebugEnabled())
            logger.debug("menu version:"+version);          
        
        return version;
    }

	private static MenuHolder instance = new MenuHolder();

	public static MenuHolder getInstance() {
		return instance;
	}
	
	/**
	 * Version a client reports on its first access, before it holds any menu.
	 */
	private static String FACTORY_VERSION = "0.0";
	
	/**
	 * Based on current menu version to see if we need to refresh it.
	 * @param userInfo
	 * @param clientVersion
	 * @return null if no need to refresh
	 */
	public TxNode getTxNode(UserInfoWrapper userInfo, String clientVersion){
	    String version = getVersion(userInfo); // server version menu
        if(logger.isDebugEnabled())
            logger.debug("Menu:: Server version= "+ version +", client version="+ clientVersion);
	    // clientVersion must not be null, because equals is called on it. A first-time client gets
	    // only the server version so that it can record it.
	    if(clientVersion.equals(FACTORY_VERSION)){
	        TxNode node = new TxNode();
	        node.addValue(TYPE_MENU_RESOURCE);
	        node.addMsg(version);
	        if(logger.isDebugEnabled())
	            logger.debug("this is first access for clients, so only pass current version back.");
	        return node;
	    }
	    
	    // A client that already has the server's version gets null, meaning nothing to send.
	    if(clientVersion.equals(version)){
	        return null;
	    }
	    
	    return getTxNode(userInfo);
	}
}
