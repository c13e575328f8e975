/*
 * Authenticates a user through the billing service, sending the value held in the wrapper's
 * activation-code field as an extra context property and logging it. After the inherited
 * postLogin, the result is rebuilt. Status 8 with no password is accepted as an existing user, and
 * status 0 as a new user. Every other status fails with a mapped message. One shared instance is
 * created when the class loads.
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
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.throttling.BillingOperator;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.kernel.util.datatypes.TnContext;

public class IPhoneBillingManager extends AbstractBillingManager {

	/**
	 * Only status 0 counts as valid for this manager.
	 */
	private static final int[] IPHONE_VALID_USER_CONDITIONS = {
			0};
    private static BillingManagerInterface instance = new IPhoneBillingManager();

	public static BillingManagerInterface getInstance() {
		return instance;
	}
 
	@Override
	protected String getProductFamily(UserInfoWrapper wrapper) {
		return "TN";
	}
	
	@Override
	public boolean isValidCondition(int condition) {
		for (int i = 0; i < IPHONE_VALID_USER_CONDITIONS.length; i++) {
			if (condition == IPHONE_VALID_USER_CONDITIONS[i]) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Always false here, so the logged account info always reads resetEQPin=false.
	 */
	@Override
	protected boolean resetEQPin(UserInfoWrapper user) {
		return false;
	}
	
    @Override
    public AuthenticateStatus login(UserInfoWrapper wrapper) throws BillingException {
    	TnContext tnContext = wrapper.getTnContext();
    	// The request must exist before the device property can be added to it below.
    	AuthorizeRequestDTO loginRequestDTO = preLogin(wrapper);
    	CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
    	cli.setFunctionName(this.getClass().getName() + ":login");
    	
		// The activation-code field is used as the device ID; nothing checks it before it is
		// attached and logged.
		String deviceID = wrapper.getAcitvationCode();
		Property DeviceIdProp = new Property();
		DeviceIdProp.setKey(PropName.EXTRA);
		DeviceIdProp.setValue(deviceID);
		loginRequestDTO.addContextProperty(DeviceIdProp);
		
		cli.addData("accountInfo", 
				    "DeviceID=" + deviceID + 
				    ",resetEQPin=" + resetEQPin(wrapper));
			// Guarded so the debug string is built only when debug logging is on.
			if (logger.isDebugEnabled()) {
					logger.debug("accountInfo: "+
					"DeviceID=" + deviceID + 
					",resetEQPin=" + resetEQPin(wrapper));
			}
		
    	AuthorizeResponseDTO loginResponseDTO = BillingOperator.authenticate(loginRequestDTO, tnContext);
		
        	AuthenticateStatus authenticateStatus = postLogin(wrapper, loginResponseDTO);
        	//NO message
            authenticateStatus.setErrorMessage("");
        	int postCondition = authenticateStatus.getPostCondition();
        	// This check runs before isValidCondition, so status 8 without a password succeeds as
        	// an existing user. Status 8 with a password falls to the failure branch and gets the
        	// PIN-mismatch message.
        	if(postCondition == 8 && (wrapper.getPassword() == null || wrapper.getPassword().length() == 0)){
        		authenticateStatus.setNew(false);
        		authenticateStatus.setSuccess(true);
        	} else if(isValidCondition(postCondition)){
        		// Status 0 marks the user as new.
        		authenticateStatus.setNew(true);
        		authenticateStatus.setSuccess(true);
        	} else {
        		authenticateStatus.setSuccess(false);
        		// Only failures get a message; success keeps the empty message set above.
        		String[] errorMessages = convertErrorMessage(wrapper,authenticateStatus);
        		authenticateStatus.setErrorMessage(errorMessages[1]);
        	}
        	// Completes the log transaction; this line is reached only when nothing above threw.
        	cli.complete();
        	return authenticateStatus;
    }


	@Override
	public String[] convertErrorMessage(UserInfoWrapper user,
			AuthenticateStatus authenticateStatus) {
		
		String errorMessage = "";
		
		int condition = authenticateStatus.getPostCondition();
		int errorCode = authenticateStatus.getErrorCode();
		String strErrorCode = Integer.toString(errorCode);

		ErrorMessages em = ErrorMessages.getInstance(user);
		// Only status 8 has its own message; any other status, such as 7, gives the unknown-error
		// text.
		if(condition == 8){
			//return password not match
			errorMessage = em.ERROR_ACCOUNT_PIN_MISMATCH;
		} else {
			//return unknown
			errorMessage = em.ERROR_UNKNOWN;
		}
		
		return new String[]{strErrorCode, errorMessage};
	}
	
  
}
