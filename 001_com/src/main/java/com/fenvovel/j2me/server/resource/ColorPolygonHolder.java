/*
 * Supplies the fixed node value for the polygon colour table. It picks the user's config from the
 * device properties via getPolygonSet, as a decimal string index into the resource set.
 */
package com.fenvovel.j2me.server.resource;

import com.fenvovel.j2me.server.entity.UserInfoWrapper;

public class ColorPolygonHolder extends ColorHolder {

	@Override
	protected long getNodeValue() {
		return 153;
	}
	
	@Override
	protected String getSetIndex(UserInfoWrapper userInfoWrapper) {
		DeviceProperties dp = DevicePropertiesHolder.getInstance().getDeviceProperties(userInfoWrapper);
		String setIndex = Integer.toString(dp.getPolygonSet());
		return setIndex;
	}
	
	private static ColorPolygonHolder instance = new ColorPolygonHolder();

	public static ColorPolygonHolder getInstance() {
		return instance;
	}
}
