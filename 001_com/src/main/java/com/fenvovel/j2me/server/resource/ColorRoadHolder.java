/*
 * Supplies the road colour table's node value and picks its config via the device's
 * getRoadColorSet index. Each road group carries an extra width token.
 */
package com.fenvovel.j2me.server.resource;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;

import java.util.StringTokenizer;

public class ColorRoadHolder extends ColorHolder {

	@Override
	protected long getNodeValue() {
		return 152;
	}

	@Override
	protected String getSetIndex(UserInfoWrapper userInfoWrapper) {
		DeviceProperties dp = DevicePropertiesHolder.getInstance().getDeviceProperties(userInfoWrapper);
		String setIdx = Integer.toString(dp.getRoadColorSet());
		return setIdx;
	}
	
	@Override
	protected TxNode generateChildNode(StringTokenizer strTk) {
		TxNode child = new TxNode();
		String joglColorStr = strTk.nextToken();
		long joglColor = Long.parseLong(joglColorStr.substring(2), 16);
		String roadTypeStr = strTk.nextToken();
		int roadType = Integer.parseInt(roadTypeStr);
		String widthStr = strTk.nextToken();
		int width = Integer.parseInt(widthStr);
		child.addValue(roadType);
		child.addValue(joglColor);
		child.addValue(width);
		child.addMsg(strTk.nextToken());
		return child;
	}

	private static ColorRoadHolder instance = new ColorRoadHolder();

	public static ColorRoadHolder getInstance() {
		return instance;
	}
}
