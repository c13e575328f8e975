/*
 * Loads the device key/value resource for a user and wraps it in a DeviceProperties, stored as the
 * single property of the ResourceContent. getDeviceProperties reads it back under the same key.
 * The colour, content and app-version holders take their per-device settings through this lookup.
 */
package com.fenvovel.j2me.server.resource;

import com.fenvovel.cserver.common.resource.AbstractResourceHolder;
import com.fenvovel.cserver.common.resource.ResourceContent;
import com.fenvovel.cserver.common.resource.ResourceFactory;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;

import java.util.Map;

public class DevicePropertiesHolder extends AbstractResourceHolder {
	private static String CONTENT_KEY = "";
	@Override
	public ResourceContent createObject(String key,UserInfoWrapper userInfoWrapper) {
		String config = getConfigPath();
		Map map = (Map)ResourceFactory.createResource(config, getType(), getLoadOrders(), userInfoWrapper);
		DeviceProperties dp = new DeviceProperties(map);
		ResourceContent resourceContent = new ResourceContent();
		resourceContent.setProperty(CONTENT_KEY, dp);
		return resourceContent;
	}
	
	/**
	 * Resolves the user's content through the inherited getResourceContent, then casts the
	 * property stored by createObject.
	 */
	public DeviceProperties getDeviceProperties(UserInfoWrapper userInfoWrapper){
		ResourceContent resourceContent = getResourceContent(userInfoWrapper);
		return (DeviceProperties)resourceContent.getProperty(CONTENT_KEY);
	}

	private static DevicePropertiesHolder instance = new DevicePropertiesHolder();
	
	public static DevicePropertiesHolder getInstance(){
		return instance;
	}
}
