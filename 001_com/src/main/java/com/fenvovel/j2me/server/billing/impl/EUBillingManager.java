/*
 * Authenticates a user against the billing service in one of two ways: it redeems an activation
 * code when the wrapper carries one, and does an ordinary login otherwise. Both paths end in the
 * inherited postLogin. After that, the account status in the response can only clear the success
 * flag, never set it. The error message is then replaced by text chosen from the post condition
 * and the error code. One shared instance is built when the class loads, and the class keeps no
 * per-call fields.
 */
package com.fenvovel.j2me.server.billing.impl;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.datatypes.identityprovisioning.v1_0.ActivationCodeRequestDTO;
import com.fenvovel.datatypes.identityprovisioning.v1_0.AuthorizeRequestDTO;
import com.fenvovel.datatypes.identityprovisioning.v1_0.AuthorizeResponseDTO;
import com.fenvovel.j2me.server.billing.AuthenticateStatus;
import com.fenvovel.j2me.server.billing.BillingManagerInterface;
import com.fenvovel.j2me.server.billing.exception.BillingException;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.throttling.BillingOperator;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.kernel.util.datatypes.TnContext;

public class EUBillingManager extends AbstractBillingManager {

	/**
	 * Account statuses accepted for an ordinary login; isValidCondition scans this array linearly,
	 * so the order of entries does not matter.
	 */
	private static final int[] EU_VALID_USER_CONDITIONS = {0, 5};
    /**
     * Created when the class loads; getInstance returns this same object to every caller.
     */
    private static BillingManagerInterface instance = new EUBillingManager();

	public static BillingManagerInterface getInstance() {
		return instance;
	}
 
	@Override
	protected String getProductFamily(UserInfoWrapper wrapper) {
		return "TN";
	}
	
	@Override
	public AuthenticateStatus checkEntitlement(UserInfoWrapper userInfoWrapper) throws BillingException{
		return login(userInfoWrapper);
	}
  
    @Override
    public AuthenticateStatus login(UserInfoWrapper wrapper) throws BillingException {
    	CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
    	cli.setFunctionName(this.getClass().getName() + ":login");
    	
    	TnContext tnContext = wrapper.getTnContext();
    	
        String activeCode = wrapper.getAcitvationCode();
        boolean isRenewAction = false;
        AuthorizeResponseDTO loginResponseDTO = null;
		// A null or empty code selects ordinary login; any other value marks the call as a renewal
		// and sends the code to the activation service instead.
		if(activeCode != null && activeCode.length() != 0){
			isRenewAction = true;
			ActivationCodeRequestDTO activeRequestDTO = preActivation(wrapper);
    		loginResponseDTO = BillingOperator.createServiceByActivationCode(activeRequestDTO, tnContext);
    	} else {
    		AuthorizeRequestDTO loginRequestDTO = preLogin(wrapper);
    		loginResponseDTO = BillingOperator.authenticate(loginRequestDTO, tnContext);
    	}
    		// postLogin builds the status; the checks below can only turn success off.
    		AuthenticateStatus authenticateStatus = postLogin(wrapper, loginResponseDTO);
    		int postCondition = loginResponseDTO.getAccountStatus();
    		// An ordinary login passes only with status 0 or 5; for example, status 7 sets success
    		// to false.
    		if(!isRenewAction){
    			if(!isValidCondition(postCondition)){
    				authenticateStatus.setSuccess(false);
    			}
    		} else {
    			//If want to renew, need check reason
    			if(!isH3GLoginSuccess(authenticateStatus.getErrorCode(), postCondition)){
    				authenticateStatus.setSuccess(false);
    			}
    		}
    		//Replace original error message
         	String[] errorMessages = convertErrorMessage(wrapper, authenticateStatus);
    		authenticateStatus.setErrorMessage(errorMessages[1]);
    		
    		return authenticateStatus;
    }

    @Override
    public boolean isValidCondition(int condition) {
        // Returns true for 0 or 5 and false for anything else, such as 7 or -1.
        for (int i = 0; i < EU_VALID_USER_CONDITIONS.length; i++) {
            if (condition == EU_VALID_USER_CONDITIONS[i]) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Status 0 passes whatever the error code is. Status 5 passes only for -1, 1601, or any code
     * from 1500 to 1506. Every other status fails.
     */
    public static boolean isH3GLoginSuccess(int errorCode, int postCondition){

		if(postCondition == 0) {
			return true;
		} else if (postCondition == 5) {
			
			if( errorCode == -1
				|| errorCode == 1601
				|| errorCode == 1506
				|| errorCode == 1500
				|| errorCode == 1501
				|| errorCode == 1503
				|| errorCode == 1504
				|| errorCode == 1505
				|| errorCode == 1502) {
				
				return true;
			}
		}
		return false;
    }
    
	@Override
	public String[] convertErrorMessage(UserInfoWrapper user,
			AuthenticateStatus authenticateStatus) {
		
		// Stays empty when the status is 0, 5, 7, 1 or 13 but the error code has no match, e.g.
		// status 5 with 1500.
		String errorMessage = "";
		
		// Reads the post condition stored in the status by postLogin, not the response DTO's
		// account status that login reads.
		int condition = authenticateStatus.getPostCondition();
		int errorCode = authenticateStatus.getErrorCode();
		String strErrorCode = Integer.toString(errorCode);
		
		ErrorMessages em = ErrorMessages.getInstance(user);
		
		if(condition == 0){
			if(errorCode == 1602
					|| errorCode == 1603){
				errorMessage = em.H3G_ACCOUNT_EXTENDED;
			}
		} else if (condition == 5){
			if(errorCode == 1601){
				errorMessage = em.H3G_FREE_TRIAL_ACTIVE;
			} else if(errorCode == 1506){
				errorMessage = em.H3G_TRIAL_STILL_ACTIVE;				
			} else if(errorCode == 1502){
				errorMessage = em.H3G_CODE_PREVIOUSLY_USED;				
			} 
		} else if (condition == 7){
			if(errorCode == 1601){
				errorMessage = em.H3G_FREE_TRIAL_ENDED;
			} else if(errorCode == 1506){
				errorMessage = em.H3G_ONE_FREE_TRIAL_ALLOWED;
			} else if(errorCode == 1502){
				errorMessage = em.H3G_CODE_PREVIOUSLY_USED;
			} else if(errorCode == 1500 ||
					  errorCode == 1501 ||
					  errorCode == 1503 ||
					  errorCode == 1504 ||
					  errorCode == 1505){
				errorMessage = em.H3G_CODE_FORMAT_INCORRECT;
			} else if(errorCode == -1){
				errorMessage = em.H3G_INVALID_ACTIVATION_CODE;
			}
		} else if (condition == 1){
			if(errorCode == 1506){
				errorMessage = em.H3G_TRIAL_CODE_USED;
			} else if(errorCode == 1502){
				errorMessage = em.H3G_CODE_PREVIOUSLY_USED;
			} else if(errorCode == 1500 ||
					  errorCode == 1501 ||
					  errorCode == 1503 ||
					  errorCode == 1504 ||
					  errorCode == 1505){
				errorMessage = em.H3G_CODE_FORMAT_INCORRECT;
			} else if(errorCode == -1){
				errorMessage = em.H3G_INVALID_ACTIVATION_CODE;
			}
		} else if (condition == 13){		
			if(errorCode == 1506){
				errorMessage = em.H3G_ONE_FREE_TRIAL_ALLOWED;
			} else if(errorCode == 1502){
				errorMessage = em.H3G_CODE_PREVIOUSLY_USED;
			} else if(errorCode == 1500 ||
					  errorCode == 1501 ||
					  errorCode == 1503 ||
					  errorCode == 1504 ||
					  errorCode == 1505){
				errorMessage = em.H3G_CODE_FORMAT_INCORRECT;
			} else if(errorCode == -1){
				errorMessage = em.H3G_INVALID_ACTIVATION_CODE;
			}
		} else if(condition == 8){
			errorMessage = em.ERROR_ACCOUNT_PIN_MISMATCH;
		} else {
			errorMessage = em.ERROR_UNKNOWN;
		}
			
		// Returns the error code as decimal text, then the message; e.g. code -1 with status 7
		// gives "-1" and the invalid-activation-code message.
		return new String[]{strErrorCode, errorMessage};
	}
      
}
