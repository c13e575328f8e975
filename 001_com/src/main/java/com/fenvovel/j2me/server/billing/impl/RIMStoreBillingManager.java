/*
 * Authenticates a user through the billing service, adding the IMEI as the device-ID context
 * property and logging it. It then returns the inherited postLogin result with no further checks.
 * Entitlement checks run the same login. Only status 0 is valid. convertAccountStatus maps four
 * pairs of status and error code to account statuses and gives 10 for anything else. The product
 * family is fixed, and one shared instance is created at class load.
 */
package com.fenvovel.j2me.server.billing.impl;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.datatypes.identityprovisioning.v1_0.AuthorizeRequestDTO;
import com.fenvovel.datatypes.identityprovisioning.v1_0.AuthorizeResponseDTO;
import com.fenvovel.datatypes.identityprovisioning.v1_0.PropName;
import com.fenvovel.datatypes.identityprovisioning.v1_0.Property;
import com.fenvovel.j2me.server.billing.AuthenticateStatus;
import com.fenvovel.j2me.server.billing.BillingManagerInterface;
import com.fenvovel.j2me.server.billing.exception.BillingException;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.throttling.BillingOperator;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.kernel.util.datatypes.TnContext;

public class RIMStoreBillingManager extends AbstractBillingManager {

	private static final int[] RIM_STORE_VALID_USER_CONDITIONS = {
		0};
    private static BillingManagerInterface instance = new RIMStoreBillingManager();

	public static BillingManagerInterface getInstance() {
		return instance;
	}
 
	@Override
	protected String getProductFamily(UserInfoWrapper wrapper) {
		// The inherited code gets the same fixed product family for every user.
		return "RIM_STORE";
	}
	
	@Override
	public AuthenticateStatus checkEntitlement(UserInfoWrapper userInfoWrapper)
			throws BillingException {
		return login(userInfoWrapper);
	}
	
    @Override
    public AuthenticateStatus login(UserInfoWrapper wrapper) throws BillingException {
    	CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
    	cli.setFunctionName(this.getClass().getName() + ":login");
    	
    	TnContext tnContext = wrapper.getTnContext();
    	AuthorizeRequestDTO loginRequestDTO = preLogin(wrapper);
		
		String deviceID = wrapper.getImei();
		Property DeviceIdProp = new Property();
		DeviceIdProp.setKey(PropName.DEVICE_ID);
		DeviceIdProp.setValue(deviceID);
		
		// The device ID is logged before it is added to the request.
		cli.addData("accountInfo", "DeviceID=" + deviceID);
		loginRequestDTO.addContextProperty(DeviceIdProp);
    	
    	AuthorizeResponseDTO loginResponseDTO = BillingOperator.authenticate(loginRequestDTO, tnContext);
		
        // The status is returned exactly as postLogin built it; no extra success or message rules
        // apply here.
        AuthenticateStatus authenticateStatus = postLogin(wrapper, loginResponseDTO);
        return authenticateStatus;
    }
    
	@Override
	public boolean isValidCondition(int condition) {
		for (int i = 0; i < RIM_STORE_VALID_USER_CONDITIONS.length; i++) {
			if (condition == RIM_STORE_VALID_USER_CONDITIONS[i]) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public int convertAccountStatus(int errorCode, int status,
			boolean isCancellation) {
		// Default for any pair not matched below; e.g. status 5 with code -1 gives 10.
		int accountStatus = 10;
		// Pairs are checked in order: status 0 with 1100 gives 1401, 7 with -1 gives 13, 1 with -1
		// gives 11, and 0 with -1 gives 10, the same as the default.
		if (status == 0
				&& errorCode == 1100) {
			accountStatus = 1401;
		} else if (status == 7
				&& errorCode == -1) {
			accountStatus = 13;
		} else if (status == 1
				&& errorCode == -1) {
			accountStatus = 11;
		} else if (status == 0
				&& errorCode == -1) {
			accountStatus = 10;
		}

		return accountStatus;
	}
  
}
