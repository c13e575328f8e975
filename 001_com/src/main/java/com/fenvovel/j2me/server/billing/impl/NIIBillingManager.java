/*
 * Reuses its parent's billing behaviour unchanged and only supplies its own shared instance,
 * created at class load.
 */
package com.fenvovel.j2me.server.billing.impl;

import com.fenvovel.j2me.server.billing.BillingManagerInterface;

public class NIIBillingManager extends VivoGSMBillingManager {
	private static BillingManagerInterface instance = new NIIBillingManager();

	public static BillingManagerInterface getInstance() {
		return instance;
	}
}
