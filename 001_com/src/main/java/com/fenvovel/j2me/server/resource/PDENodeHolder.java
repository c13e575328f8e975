/*
 * Turns the comma-separated string matched for a user into a node of type 53 whose first two
 * tokens become its two messages, in order. Fewer than two tokens, including no match at all, logs
 * a warning and returns null.
 */
package com.fenvovel.j2me.server.resource;

import com.fenvovel.cserver.common.resource.AbstractImplementationHolder;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.televigation.log.TVCategory;

import java.util.StringTokenizer;

/**
 * A holder for getting PDE information.
 * 
 *
 */
public class PDENodeHolder extends AbstractImplementationHolder {	
	
	protected static TVCategory logger = (TVCategory) TVCategory.getInstance(PDENodeHolder.class);
	
	private static PDENodeHolder instance = new PDENodeHolder();

	public static PDENodeHolder getInstance() {
		return instance;
	}

    public TxNode getPDENode(UserInfoWrapper userInfoWrapper){
    	TxNode PdeTxNode = new TxNode();
    	String StringLine = instance.getMatchedString(userInfoWrapper);
    	// A missing match is tokenized as an empty string, giving zero tokens. For "a,b,c", only
    	// "a" and "b" are used, and the rest is ignored.
    	StringTokenizer token = new StringTokenizer(StringLine == null ? "" : StringLine,",");
    	if (token.countTokens()>=2)
    	{
	    	String pdeIP = token.nextToken();
	    	String pdePort = token.nextToken();
	        PdeTxNode.addValue(53L);
	        PdeTxNode.addMsg(pdeIP);
	        PdeTxNode.addMsg(pdePort);
    	} else {
    		logger.warn("There is a error for PdeIP or PdePort: "+StringLine);
    		return null;
    	}
    	
    	return PdeTxNode;
    }
  
}
