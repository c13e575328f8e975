/*
 * Behaves like its parent billing manager except that the product family it supplies is the fixed
 * value "SN2".
 */
package com.fenvovel.j2me.server.billing.impl;

import com.fenvovel.j2me.server.billing.BillingManagerInterface;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;

public class SN21WhiteLabelBillingManager extends SprintPCSWhiteLabelBillingManager {
	/**
	 * One shared instance, created when the class loads.
	 */
	private static BillingManagerInterface instance = new SN21WhiteLabelBillingManager();

	public static BillingManagerInterface getInstance() {
		return instance;
	}
	@Override
	protected String getProductFamily(UserInfoWrapper wrapper) {
		return "SN2";
	}

}
