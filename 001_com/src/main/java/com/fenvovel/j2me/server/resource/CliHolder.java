/*
 * Builds the client's config TxNode from a key/value resource. The top node carries a fixed type
 * value and the Version string. One child node holds the host and port joined as "host:port", then
 * the log level, then the navigation feedback frequency.
 */
package com.fenvovel.j2me.server.resource;

import com.fenvovel.cserver.common.resource.AbstractResourceHolder;
import com.fenvovel.cserver.common.resource.ResourceContent;
import com.fenvovel.cserver.common.resource.ResourceFactory;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;

import java.util.Map;

public class CliHolder extends AbstractResourceHolder {
	@Override
	public ResourceContent createObject(String keyObject,
			UserInfoWrapper userInfoWrapper) {
		String config = getConfigPath();
		Map map = (Map)ResourceFactory.createResource(config, getType(), getLoadOrders(), userInfoWrapper);
		
		String version = (String)map.get("Version");
		// make up cli TxNode
		TxNode cliNode = new TxNode ();
		// The fixed type value goes into the node's value list, and the version becomes its first
		// message.
		cliNode.addValue(218L);
		cliNode.addMsg(version);
		TxNode node = new TxNode ();
		String ip = (String)map.get("HOST");
		String port = (String)map.get("PORT");
		String logLevel = (String)map.get("LOG_LEVEL");
		String feedbackFrequency = (String)map.get("NAV_FEEDBACK_FREQUENCY");
		// The child's messages are, in order, host:port, log level and frequency. A missing HOST
		// or PORT key shows up as "null" in the joined text, e.g. "null:8080".
		node.addMsg(ip+":"+port);
		node.addMsg(logLevel);
		node.addMsg(feedbackFrequency);
		cliNode.addChild(node);
		
		ResourceContent resourceContent = new ResourceContent();
		resourceContent.setNode(cliNode);
		resourceContent.setVersion(version);
		if ( logger.isDebugEnabled()){
			logger.debug("==========Cli Config Node:"+cliNode);
		}
		return resourceContent;
	}
	/**
	 * Created eagerly when the class loads, so every getInstance call returns this same holder.
	 */
	private static CliHolder instance = new CliHolder();
	
	public static CliHolder getInstance(){
		return instance;
	}
}
