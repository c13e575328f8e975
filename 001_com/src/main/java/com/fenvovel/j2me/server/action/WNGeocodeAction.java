/*
 * Reuses OneBoxGeocodeAction unchanged and adds a static getErrorMsg that returns the WN_GEOCODE
 * text from ErrorMessages for the given user.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.televigation.log.TVCategory;

public class WNGeocodeAction extends OneBoxGeocodeAction{

	protected static TVCategory logger = (TVCategory) TVCategory.getInstance("com.fenvovel.j2me.server.action.WNGeocodeAction");

	protected static String getErrorMsg(UserInfoWrapper wrapper){
		return ErrorMessages.getInstance(wrapper).WN_GEOCODE;
	}

}
