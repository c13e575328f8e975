/*
 * Builds a drive-to TxNode from a key/value resource whose entries are "label#number" values under
 * keys "0", "1" and so on. Each entry adds its number as a value and its label as a message. The
 * node and the Version go into the ResourceContent.
 */
package com.fenvovel.j2me.server.resource;

import com.fenvovel.cserver.common.resource.AbstractResourceHolder;
import com.fenvovel.cserver.common.resource.ResourceContent;
import com.fenvovel.cserver.common.resource.ResourceFactory;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DriveToHolder extends AbstractResourceHolder {
	@Override
	public ResourceContent createObject(String key, UserInfoWrapper userInfoWrapper) {
		String config = getConfigPath();
		Map map = (Map)ResourceFactory.createResource(config, getType(), getLoadOrders(), userInfoWrapper);
		TxNode driveToNode = new TxNode();
		String version = (String)map.get("Version");
		if ( logger.isDebugEnabled() ){
			logger.debug("DriveTo version = "+version);
		}
		Map mapForParse = new HashMap();
		Iterator keys = map.keySet().iterator();
		while ( keys.hasNext() ){
			String key1 = (String)keys.next();
			String[] s = new String[2];
			if ( key1.equals("Version")){
				continue;
			}
			String value = (String)map.get(key1);
			// Values without '#' are dropped here and never reach the numbered loop below.
			int index = value.indexOf("#");
			if ( index != -1 )
			{
				s[0] = value.substring(0, index);
				s[1] = value.substring(index+1);
				mapForParse.put(key1, s);
			}
		}
		String[] s = null;
		// Reads keys "0" up to size-1, so node order follows the numeric keys rather than map
		// order. For example, {"0": "Home#5", "1": "Work#7"} adds values 5 and 7 and messages Home
		// and Work. Each kept key must be one of these numbers, or get returns null and indexing
		// it throws.
		for ( int i = 0; i < mapForParse.size(); i ++ ){
			s  = (String[])mapForParse.get(i+"");
			driveToNode.addValue(Integer.parseInt(s[1]));
			driveToNode.addMsg(s[0]);
		}
		
		ResourceContent resourceContent = new ResourceContent();
		resourceContent.setNode(driveToNode);
		resourceContent.setVersion(version);
		return resourceContent;
	}
	
	private static DriveToHolder instance = new DriveToHolder();
	
	public static DriveToHolder getInstance(){
		return instance;
	}
}
