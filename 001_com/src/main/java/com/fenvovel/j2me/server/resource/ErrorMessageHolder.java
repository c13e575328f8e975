/*
 * Loads a configured map of error strings through ResourceFactory and exposes it per user.
 * createObject stores the map as the props of a ResourceContent, and getAllStrings returns those
 * props from the content that the inherited getResourceContent provides.
 */
package com.fenvovel.j2me.server.resource;

import com.fenvovel.cserver.common.resource.AbstractResourceHolder;
import com.fenvovel.cserver.common.resource.ResourceContent;
import com.fenvovel.cserver.common.resource.ResourceFactory;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;

import java.util.Map;

public class ErrorMessageHolder extends AbstractResourceHolder{

	public ErrorMessageHolder(){
	}

	public ResourceContent createObject(String keyObject, UserInfoWrapper userInfo) {
		String config = getConfigPath();
		Map props = (Map)ResourceFactory.createResource(config, getType(), getLoadOrders(),userInfo);
		ResourceContent content = new ResourceContent();
		content.setProps(props);
		return content;
	}

	public Map getAllStrings(UserInfoWrapper userInfo){
		ResourceContent content = getResourceContent(userInfo);
		return content.getProps();
	}

	private static ErrorMessageHolder instance = new ErrorMessageHolder();
	public static ErrorMessageHolder getInstance(){
		return instance;
	}

}
