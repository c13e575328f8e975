/*
 * Declares the billing operations, each keyed on a UserInfoWrapper. Login, entitlement checks,
 * renewal and status lookups return an AuthenticateStatus, purchase and cancel return a
 * BillingBaseResp, and upgrade lookups return a GetUpgradePathResp; these calls may throw
 * BillingException.
 */
package com.fenvovel.j2me.server.billing;

import com.fenvovel.j2me.server.billing.exception.BillingException;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;

public interface BillingManagerInterface
{
	public AuthenticateStatus login( UserInfoWrapper userInfo ) throws BillingException;

	public AuthenticateStatus checkEntitlement( UserInfoWrapper userInfo ) throws BillingException;

	public BillingBaseResp purchase( UserInfoWrapper userInfo, String activeProductCodes)throws BillingException;

	public BillingBaseResp cancel( UserInfoWrapper userInfo, String activeProductCodes )throws BillingException;

	public GetUpgradePathResp getUpgradeProducts( UserInfoWrapper userInfo, String[] activeProductCodes )throws BillingException;

	public AuthenticateStatus renewAccount( UserInfoWrapper userInfo, String productCode )throws BillingException;

	public AuthenticateStatus getAccountStatus( UserInfoWrapper userInfo ) throws BillingException;

	/**
	 * The conversion and validation methods from here down declare no checked exception.
	 */
	public String[] convertErrorCodeMessage( UserInfoWrapper userInfo, int errorCode ) ;

	public String[] convertAccountErrorMessage( UserInfoWrapper userInfo, int errorCode );

	public String[] convertErrorMessage( UserInfoWrapper userInfo, AuthenticateStatus aStatus ) ;

	public boolean isValidCondition( int condition );

	/**
	 * Two overloads: one maps an account status by billing type, the other by a condition and a
	 * trial-expired flag.
	 */
	public int convertAccountStatus( int acctStatus, int billingType );

	public int convertAccountStatus( int acctStatus, int condition, boolean isTrialExpired );	
}
