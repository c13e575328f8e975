/*
 * Returns the string that the base implementation holder matches for a user, giving an empty
 * string instead of null when nothing matches. When debug is enabled it also logs the carrier and
 * the match.
 */
package com.fenvovel.j2me.server.resource;

import com.fenvovel.cserver.common.resource.AbstractImplementationHolder;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.televigation.log.TVCategory;

/**
 * A holder for getting Misc information.
 * 
 *
 */
public class MiscInfoHolder extends AbstractImplementationHolder {	
	
	protected static TVCategory logger = (TVCategory) TVCategory.getInstance(MiscInfoHolder.class);
	
	private static MiscInfoHolder instance = new MiscInfoHolder();

	public static MiscInfoHolder getInstance() {
		return instance;
	}

    public String getMiscInfo(UserInfoWrapper userInfoWrapper){
    	if (logger.isDebugEnabled())
    	{
    		logger.debug("carrier>>"+userInfoWrapper.getCarrier());
    		logger.debug("getMatchedString>>"+instance.getMatchedString(userInfoWrapper));
    	}
        // With debug enabled, getMatchedString runs twice per call, once for the log and once
        // here.
        String matchedString = instance.getMatchedString(userInfoWrapper);
        
        if (matchedString == null) {
        	return "";
        }
        
    	return matchedString;
    }
  
}
