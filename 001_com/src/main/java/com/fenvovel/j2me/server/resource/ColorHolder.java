/*
 * Turns a numbered colour table into a TxNode for the road, polygon and other colour holders. The
 * subclass chooses which config in the resource set applies to the user and what type value the
 * node carries. Each colour group in the table becomes one child node.
 */
package com.fenvovel.j2me.server.resource;

import com.fenvovel.cserver.common.resource.AbstractSetResourceHolder;
import com.fenvovel.cserver.common.resource.ResourceContent;
import com.fenvovel.cserver.common.resource.ResourceFactory;
import com.fenvovel.cserver.common.resource.ResourceSet;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;

import java.util.Map;
import java.util.StringTokenizer;

public abstract class ColorHolder extends AbstractSetResourceHolder {
	@Override
	public ResourceContent createObject(String key, UserInfoWrapper userInfoWrapper) {
		ResourceSet rs = getResourceSet();
		String setIdx = getSetIndex(userInfoWrapper);
		String config = rs.getValue(setIdx);
		if ( logger.isDebugEnabled() ){
			logger.debug("config:"+config);
		}
		Map map = (Map)ResourceFactory.createResource(config, getType(), getLoadOrders(), userInfoWrapper);
		
		String version = (String)map.get("Version");
		// Version is removed first so that map.size() counts only entries, which are read by keys
		// "0" up to size-1. For example, keys Version, 0 and 1 give a loop over "0" and "1".
		map.remove("Version");
		// make up color Node
		TxNode colorNode = new TxNode();
		colorNode.addValue(getNodeValue());
		colorNode.addMsg(version);
		for ( int i = 0; i < map.size(); i ++ ){
			String roadValue = (String)map.get(""+i);
			if ( logger.isDebugEnabled() ){
				logger.debug("roadValue:"+roadValue);
			}
			StringTokenizer strTk = new StringTokenizer(roadValue, ":");
			// One entry may hold several colon-separated groups. Each generateChildNode call
			// consumes one group, until the tokens run out.
			while (strTk.hasMoreTokens()){
				TxNode child = generateChildNode(strTk);
				colorNode.addChild(child);
			}
		}

		ResourceContent resourceContent = new ResourceContent();
		resourceContent.setVersion(version);
		resourceContent.setNode(colorNode);
		return resourceContent;
	}
	
	protected abstract long getNodeValue();
	
	/**
	 * Reads colour, type and label. The colour drops its first two characters and the rest is
	 * parsed as hex, so "0x00FF00:3:Park" gives values [3, 65280] and message "Park".
	 */
	protected TxNode generateChildNode(StringTokenizer strTk) {
		TxNode child = new TxNode();
		String joglColorStr = strTk.nextToken();
		long joglColor = Long.parseLong(joglColorStr.substring(2), 16);
		String roadTypeStr = strTk.nextToken();
		int roadType = Integer.parseInt(roadTypeStr);
		child.addValue(roadType);
		child.addValue(joglColor);
		child.addMsg(strTk.nextToken());
		return child;
	}
}
