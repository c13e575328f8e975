/*
 * Adds an account's post condition and its active products to the BillingBaseResp fields; the
 * setter keeps the array it is given.
 */
package com.fenvovel.j2me.server.billing;

public class GetAccountStatusResp extends BillingBaseResp 
{	

	/**
	 * Starts at 0, while AuthenticateStatus starts its own postCondition at -1.
	 */
	private int postCondition ;

	private CSUserProduct[] acctiveProducts  ;

	public CSUserProduct[] getAcctiveProducts ()
	{
		return acctiveProducts;
	}

	public void setAcctiveProducts (CSUserProduct[] acctiveProducts)
	{
		this.acctiveProducts = acctiveProducts;
	}

	public int getPostCondition ()
	{
		return postCondition;
	}

	public void setPostCondition (int postCondition)
	{
		this.postCondition = postCondition;
	}
}
