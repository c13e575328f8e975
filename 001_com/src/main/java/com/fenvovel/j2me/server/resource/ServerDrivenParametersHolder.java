/*
 * Builds the server driven parameter node for a user. It loads a key/value map through
 * ResourceFactory using the holder's config path, type and load orders, and takes the "Version"
 * entry as the version. Every other entry becomes a "key=value" message under one child node,
 * after any %name% placeholders in its value are filled from the user's ErrorMessages. The node
 * and version are wrapped in a ResourceContent, and one shared instance is exposed through
 * getInstance.
 */
package com.fenvovel.j2me.server.resource;

import com.fenvovel.cserver.common.resource.AbstractResourceHolder;
import com.fenvovel.cserver.common.resource.ResourceContent;
import com.fenvovel.cserver.common.resource.ResourceFactory;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;

import java.util.Iterator;
import java.util.Map;

/**
 * This class uses resource bundle and ResourceFactory to load server driven
 * parameter list.
 * 
 */
public class ServerDrivenParametersHolder extends AbstractResourceHolder
{
	public ResourceContent createObject(String keyObject, UserInfoWrapper wid)
	{
		String config = getConfigPath();
		// Values are cast to String below, so every entry the resource yields must be text or the
		// cast fails.
		Map map = (Map) ResourceFactory.createResource(config, getType(), getLoadOrders(), wid);
		
		String version = (String)map.get("Version");
		TxNode rootNode = new TxNode();
		// node type of the server driven parameters
		rootNode.addValue(220L);
		rootNode.addMsg(version);
		
		TxNode parentNode = new TxNode();
		for(Iterator it=map.keySet().iterator(); it.hasNext();){
			String key = (String)it.next();
			if(key.equals("Version")){
				continue;
			}
			String value = (String)map.get(key);
			int offset = -1;
			String pattern = null;
			String patternValue = null;
			// replace every %name% placeholder with the matching message text
			while((offset = value.indexOf("%")) >= 0){
				// The search resumes after the opening %, so temp holds the rest of the text; e.g.
				// "Call %Phone% now" gives temp "Phone% now" and pattern "Phone".
				String temp = value.substring(offset+1);
				int offset2 = temp.indexOf("%");
				if(offset2 < 0){
					// A lone % with no closing partner ends the search, and the value keeps that %
					// as it is.
					break;
				}
				pattern = temp.substring(0, offset2);
				patternValue = ErrorMessages.getInstance(wid).getValue(pattern);
				StringBuilder sb = new StringBuilder();
				sb.append("%").append(pattern).append("%");
				// replace swaps every occurrence of %pattern% at once, so the next indexOf moves
				// on to the next distinct placeholder.
				value = value.replace(sb.toString(), patternValue);  
			}
			parentNode.addMsg(key+"="+value);
		}
		rootNode.addChild(parentNode);
		
		ResourceContent resourceContent = new ResourceContent();
		resourceContent.setNode(rootNode);
		resourceContent.setVersion(version);
		
		if(logger.isDebugEnabled()){
			logger.debug("==========ServerDrivenParameters Node:" + rootNode);
		}
		
		return resourceContent;
	}
	
	private static ServerDrivenParametersHolder instance = new ServerDrivenParametersHolder();

	public static ServerDrivenParametersHolder getInstance()
	{
		return instance;
	}
    
}
