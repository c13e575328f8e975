/*
 * Adds one array of upgrade-path products to the BillingBaseResp fields.
 */
package com.fenvovel.j2me.server.billing;

public class GetUpgradePathResp extends BillingBaseResp 
{
	private CSUserProduct[] upgradePath ;

	public CSUserProduct[] getUpgradePath ()
	{
		return upgradePath;
	}

	public void setUpgradePath (CSUserProduct[] upgradePath)
	{
		this.upgradePath = upgradePath;
	}
}
