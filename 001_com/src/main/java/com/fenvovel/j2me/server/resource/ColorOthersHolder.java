/*
 * Supplies the fixed node value for the others colour table. It picks the user's config from the
 * device properties via getOthersColorSet, as a decimal string index into the resource set.
 */
package com.fenvovel.j2me.server.resource;

import com.fenvovel.j2me.server.entity.UserInfoWrapper;

public class ColorOthersHolder extends ColorHolder {
	@Override
	protected long getNodeValue() {
		return 154;
	}

	@Override
	protected String getSetIndex(UserInfoWrapper userInfoWrapper) {
		DeviceProperties dp = DevicePropertiesHolder.getInstance().getDeviceProperties(userInfoWrapper);
		String setIndex = Integer.toString(dp.getOthersColorSet());
		return setIndex;
	}
	
	private static ColorOthersHolder instance = new ColorOthersHolder();

	public static ColorOthersHolder getInstance() {
		return instance;
	}
}
