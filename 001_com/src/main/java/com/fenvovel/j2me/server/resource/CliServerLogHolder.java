/*
 * Loads a key/value resource for the requesting user and keeps the whole map as the props of its
 * ResourceContent, with no node or version set. getAllStrings hands that same map back through the
 * inherited getResourceContent lookup.
 */
package com.fenvovel.j2me.server.resource;

import com.fenvovel.cserver.common.resource.AbstractResourceHolder;
import com.fenvovel.cserver.common.resource.ResourceContent;
import com.fenvovel.cserver.common.resource.ResourceFactory;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;

import java.util.Map;

public class CliServerLogHolder extends AbstractResourceHolder {
	@Override
	public ResourceContent createObject(String keyObject,
			UserInfoWrapper userInfoWrapper) {
		String config = getConfigPath();
		Map map = (Map)ResourceFactory.createResource(config, getType(), getLoadOrders(), userInfoWrapper);
		
		ResourceContent resourceContent = new ResourceContent();
		resourceContent.setProps(map);
		return resourceContent;
	}
	
	/**
	 * Returns the props map of the content resolved for this user, so callers see every key the
	 * resource defined.
	 */
	public Map getAllStrings(UserInfoWrapper userInfoWrapper) {
		ResourceContent resourceContent = getResourceContent(userInfoWrapper);
		return resourceContent.getProps();
	}
	
	private static CliServerLogHolder instance = new CliServerLogHolder();
	
	public static CliServerLogHolder getInstance(){
		return instance;
	}
}
