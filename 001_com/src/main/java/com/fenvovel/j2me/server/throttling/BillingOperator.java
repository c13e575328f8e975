/*
 * Wraps each identity provisioning call to the billing web service in the same throttled sequence.
 * It takes quota for the billing service from ThrottlingManager, builds a fresh
 * IdentityProvisioningServiceStub on a shared Axis2 ConfigurationContext, calls the remote
 * operation and checks the response. A finally block then gives the quota back and cleans up the
 * stub's transport. The shared context is created on first use from pool and timeout settings read
 * once, when the class loads, from WebServiceConfigurator. A refused quota, a failed call, an
 * empty response and certain response codes each surface as a BillingException with its own error
 * code.
 */
package com.fenvovel.j2me.server.throttling;

import com.fenvovel.datatypes.identityprovisioning.v1_0.ActivationCodeRequestDTO;
import com.fenvovel.datatypes.identityprovisioning.v1_0.AuthorizeRequestDTO;
import com.fenvovel.datatypes.identityprovisioning.v1_0.AuthorizeResponseDTO;
import com.fenvovel.datatypes.identityprovisioning.v1_0.BaseRequestDTO;
import com.fenvovel.datatypes.identityprovisioning.v1_0.BaseResponse;
import com.fenvovel.datatypes.identityprovisioning.v1_0.BaseResponseDTO;
import com.fenvovel.datatypes.identityprovisioning.v1_0.CancelServiceRequestDTO;
import com.fenvovel.datatypes.identityprovisioning.v1_0.ChangePasswordRequestDTO;
import com.fenvovel.datatypes.identityprovisioning.v1_0.GetAccountStatusResponseDTO;
import com.fenvovel.datatypes.identityprovisioning.v1_0.GetUpgradePathRequestDTO;
import com.fenvovel.datatypes.identityprovisioning.v1_0.GetUpgradePathResponseDTO;
import com.fenvovel.datatypes.identityprovisioning.v1_0.PurchaseServiceRequestDTO;
import com.fenvovel.datatypes.identityprovisioning.v1_0.UpdateUserFamilyRequestDTO;
import com.fenvovel.j2me.server.billing.exception.BillingException;
import com.fenvovel.j2me.server.util.WebServiceConfigurator;
import com.fenvovel.kernel.util.datatypes.TnContext;
import com.fenvovel.services.identityprovisioning.v1_0.IdentityProvisioningServiceStub;
import com.televigation.log.TVCategory;

import org.apache.axis2.AxisFault;
import org.apache.axis2.context.ConfigurationContext;

/**
 * The throttling operator for billing server submit.
 * <p>
 * Error codes: 52 submit failure, 53 out of threshold,
 * 54 empty response, 55 billing service internal error.
 *
 */
public class BillingOperator extends AbstractOperator{
	protected static TVCategory logger = (TVCategory) TVCategory.getInstance(BillingOperator.class);
	/**
	 * Created on first use by getBillingContext and then reused by each stub that createIPSStub
	 * builds.
	 */
	private static ConfigurationContext billingContext = null;
	/**
	 * Billing service URL, read once when the class loads; every stub created here targets it.
	 */
	private static final String endPoint = WebServiceConfigurator.getUrlOfBillingService();

	/**
	 * Defaults kept when the configured values cannot be read or parsed.
	 */
	static int billingMaxConnPerHost = 10;
    static int billingMinThreads = 10;
    static int billingMaxThreads = 30;
    static int billingConnectionTimeout = 2000;
    static int billingSoTimeout = 5000;

    static{
        // All five parses share one try, so the first failure skips the rest; e.g. if
        // BillingServiceMinimumPoolSize is not a number, the configured max connections is kept,
        // but min threads, max threads, connection timeout and socket timeout stay 10, 30, 2000
        // and 5000.
        try{
            billingMaxConnPerHost = Integer.parseInt(WebServiceConfigurator.getParameter("BillingServiceMaxConnectionPerHost"));
            billingMinThreads = Integer.parseInt(WebServiceConfigurator.getParameter("BillingServiceMinimumPoolSize"));
            billingMaxThreads = Integer.parseInt(WebServiceConfigurator.getParameter("BillingServiceMaximumPoolSize"));
            billingConnectionTimeout = Integer.parseInt(WebServiceConfigurator.getParameter("BillingServiceConnectionTimeout"));
            billingSoTimeout = Integer.parseInt(WebServiceConfigurator.getParameter("BillingServiceTimeout"));
        }catch(Exception e){
            // The failure is only logged, and class loading goes on with whatever values were set
            // so far.
            logger.warn(e, e);
        }
    }
	/**
	 * get billing context for billing operate 
	 * @return
	 * @throws AxisFault
	 */
    public static ConfigurationContext getBillingContext() throws AxisFault{
        // The context is built from the five settings as they stand on first use; later changes to
        // those fields do not reach a context already created.
        if(billingContext == null){
	        synchronized (BillingOperator.class) {
	        	billingContext = WebServiceOperator.createNewContext(billingMaxConnPerHost, billingMinThreads, billingMaxThreads, billingConnectionTimeout, billingSoTimeout);
			}
        }
        return billingContext;
    }
    
    protected static void verifyBillingResponse(BaseResponse baseResponse) throws BillingException{
		// A null reply from the stub counts as an empty response.
		if (baseResponse == null) {
			throw new BillingException(54);
		}
		
		// Only these three response codes are turned into error 55; any other code returns
		// normally and is left for the caller to inspect.
		if (baseResponse.getResponseCode() == 1101 || baseResponse.getResponseCode() == 1002 || baseResponse.getResponseCode() == 1000) {
			throw new BillingException(55);
		}
			
    }
    
	
    /**
     * Authenticate
     * @param authenticateRequestDTO
     * @throws BillingException
     */
    public static AuthorizeResponseDTO authenticate(AuthorizeRequestDTO authenticateRequestDTO, TnContext tnContext) throws BillingException {
    	// Starts false, so if startAPICall throws, the finally block skips endAPICall and hands
    	// cleanIPSStub a null stub, which it ignores.
    	boolean hasQuotaTheBillingService = false;
    	IdentityProvisioningServiceStub ips = null;
    	
    	try{
    		hasQuotaTheBillingService = ThrottlingManager.startAPICall(AbstractOperator.SERVICE_WEBSERVICE_BILLING, tnContext);
    		if(hasQuotaTheBillingService){
    			// The stub is created only after quota is granted; if context or stub creation
    			// fails with 52, the quota is still released in finally.
    			ips = createIPSStub();

    			AuthorizeResponseDTO loginReturn = null;
    			
    			try{
    				// Any exception from the remote call, checked or unchecked, is wrapped as
    				// error 52 with the cause kept.
    				loginReturn = ips.authorize(authenticateRequestDTO);
    			}catch(Exception e){
    				throw new BillingException(52, e);
    			}
    			    			
    			// The check runs outside the inner try, so its 54 or 55 reaches the caller as it
    			// is and is not rewrapped as 52.
    			verifyBillingResponse(loginReturn);

    			return loginReturn;
    		}else{
    			// A refused quota throws 53 before any stub exists; the flag is false, so
    			// endAPICall is skipped in finally.
    			throw new BillingException(53);
    		}	    		
    	}finally{
    		// The quota is released before the stub's transport is cleaned, and both happen
    		// whether the call returned or threw.
    		if(hasQuotaTheBillingService){
    			ThrottlingManager.endAPICall(AbstractOperator.SERVICE_WEBSERVICE_BILLING, tnContext);
    		}
    		cleanIPSStub(ips);
    	}
    }
    
    /**
     * Create service by activation code.
     * @param activationcoderequestDTO
     * @throws BillingException
     */
    public static AuthorizeResponseDTO createServiceByActivationCode(
    		ActivationCodeRequestDTO activationcoderequestDTO, TnContext tnContext) throws BillingException {
    	boolean hasQuotaTheBillingService = false;
    	IdentityProvisioningServiceStub ips = null;
    	
    	try{
    		hasQuotaTheBillingService = ThrottlingManager.startAPICall(AbstractOperator.SERVICE_WEBSERVICE_BILLING, tnContext);
    		if(hasQuotaTheBillingService){
    			// Same sequence as authenticate, against the activation code operation; the debug
    			// lines bracket only the remote call.
    			ips = createIPSStub();
    			
    			AuthorizeResponseDTO loginReturn = null;
    			if(logger.isDebugEnabled()) logger.debug("login - call billing server, ...");    			
    			try{
    				loginReturn = ips.createServiceByActivationCode(activationcoderequestDTO);
    			}catch(Exception e){
    				throw new BillingException(52, e);
    			}
    			if(logger.isDebugEnabled()) logger.debug("login - call billing server, finished");
    			
    			// The reply is checked like every other one, so a null reply becomes error 54
    			// instead of a null return.
    			verifyBillingResponse(loginReturn);
    			
    			return loginReturn;
    		}else{
    			throw new BillingException(53);
    		}    		
    	}finally{
    		if(hasQuotaTheBillingService){
    			ThrottlingManager.endAPICall(AbstractOperator.SERVICE_WEBSERVICE_BILLING, tnContext);
    		}
    		cleanIPSStub(ips);
    	}
    }
    
    /**
     * Upgrade path
     * @param getupgradepathrequestDTO
     * @throws BillingException
     */
    public static GetUpgradePathResponseDTO getUpgradePath(
    		GetUpgradePathRequestDTO getupgradepathrequestDTO, TnContext tnContext) throws BillingException {
    	boolean hasQuotaTheBillingService = false;
    	IdentityProvisioningServiceStub ips = null;
    	
    	try{
    		hasQuotaTheBillingService = ThrottlingManager.startAPICall(AbstractOperator.SERVICE_WEBSERVICE_BILLING, tnContext);
    		if(hasQuotaTheBillingService){

    			// The stub is built only inside the granted branch, as in every method here, so a
    			// refused quota never opens a transport.
    			ips = createIPSStub();
    			
    			GetUpgradePathResponseDTO loginReturn = null;

    			try{
    				loginReturn = ips.getUpgradePath(getupgradepathrequestDTO);
    			}catch(Exception e){
    				throw new BillingException(52, e);
    			}
    			
    			// The response type is accepted by verifyBillingResponse because it is a
    			// BaseResponse, so the same null and response code checks apply.
    			verifyBillingResponse(loginReturn);
    			
    			return loginReturn;
    		}else{
    			throw new BillingException(53);
    		}	    		
    	}finally{
    		if(hasQuotaTheBillingService){
    			ThrottlingManager.endAPICall(AbstractOperator.SERVICE_WEBSERVICE_BILLING, tnContext);
    		}
    		cleanIPSStub(ips);
    	}
    }
    
    /**
     * Purchase service
     * @param purchaseserviceRequestDTO
     * @throws BillingException
     */
    public static BaseResponseDTO purchaseService(
    		PurchaseServiceRequestDTO purchaseserviceRequestDTO, TnContext tnContext) throws BillingException {
    	boolean hasQuotaTheBillingService = false;
    	IdentityProvisioningServiceStub ips = null;
    	
    	try{
    		hasQuotaTheBillingService = ThrottlingManager.startAPICall(AbstractOperator.SERVICE_WEBSERVICE_BILLING, tnContext);
    		if(hasQuotaTheBillingService){
    			
    			// The stub is built before the debug line here, so a stub failure with 52 leaves
    			// no "call billing server" entry in the log.
    			ips = createIPSStub();
    			
    			BaseResponseDTO loginReturn = null;
    			if(logger.isDebugEnabled()) logger.debug("purchaseService - call billing server, ...");
    			try{
    				loginReturn = ips.purchaseService(purchaseserviceRequestDTO);
    			}catch(Exception e){
    				throw new BillingException(52, e);
    			}
    			if(logger.isDebugEnabled()) logger.debug("purchaseService - call billing server, finished");		
    			
    			verifyBillingResponse(loginReturn);
    			
    			// The finally block runs before the method actually returns, so quota and
    			// transport are released before the caller sees the response.
    			return loginReturn;
    		}else{
    			throw new BillingException(53);
    		}	    		
    	}finally{
    		if(hasQuotaTheBillingService){
    			ThrottlingManager.endAPICall(AbstractOperator.SERVICE_WEBSERVICE_BILLING, tnContext);
    		}
    		cleanIPSStub(ips);
    	}
    }
    
    /**
     * Renew service by activation code.
     * @param activationCodeRequestDTO
     * @throws BillingException
     */
    public static BaseResponseDTO renewServiceByActivationCode(
    		ActivationCodeRequestDTO activationCodeRequestDTO, TnContext tnContext) throws BillingException {
    	boolean hasQuotaTheBillingService = false;
    	IdentityProvisioningServiceStub ips = null;
    	
    	try{
    		hasQuotaTheBillingService = ThrottlingManager.startAPICall(AbstractOperator.SERVICE_WEBSERVICE_BILLING, tnContext);
    		if(hasQuotaTheBillingService){
    			// The debug line comes before stub creation here, so it is logged even when
    			// creating the stub fails with 52.
    			if(logger.isDebugEnabled()) logger.debug("renewServiceByActivationCode - call billing server, ...");

    			ips = createIPSStub();
    			
    			BaseResponseDTO loginReturn = null;
    			
    			try{
    				loginReturn = ips.renewServiceByActivationCode(activationCodeRequestDTO); 
    			}catch(Exception e){
    				throw new BillingException(52, e);
    			}
    			if(logger.isDebugEnabled()) logger.debug("renewServiceByActivationCode - call billing server, end");
    			
    			verifyBillingResponse(loginReturn);
    			
    			return loginReturn;				
    		}else{
    			throw new BillingException(53);
    		}	    		
    	}finally{
    		if(hasQuotaTheBillingService){
    			ThrottlingManager.endAPICall(AbstractOperator.SERVICE_WEBSERVICE_BILLING, tnContext);
    		}
    		cleanIPSStub(ips);
    	}
    }
    
    /**
     * Cancel service
     * @param cancelServiceRequestDTO
     * @throws BillingException
     */
    public static BaseResponseDTO cancelService(
    		CancelServiceRequestDTO cancelServiceRequestDTO, TnContext tnContext) throws BillingException {
    	boolean hasQuotaTheBillingService = false;
    	IdentityProvisioningServiceStub ips = null;
    	
    	try{
    		hasQuotaTheBillingService = ThrottlingManager.startAPICall(AbstractOperator.SERVICE_WEBSERVICE_BILLING, tnContext);
    		if(hasQuotaTheBillingService){
    			if(logger.isDebugEnabled()) logger.debug("cancelService - call billing server, ...");

    			// Each stub is a local created and cleaned within one call, so stubs are not
    			// shared between calls; only the ConfigurationContext is.
    			ips = createIPSStub();
    			
    			BaseResponseDTO loginReturn = null;

    			try{
    				loginReturn = ips.cancelService(cancelServiceRequestDTO);
    			}catch(Exception e){
    				throw new BillingException(52, e);
    			}
    			if(logger.isDebugEnabled()) logger.debug("cancelService - call billing server, end");
    			
    			verifyBillingResponse(loginReturn);
    			
    			return loginReturn;
    		}else{
    			throw new BillingException(53);
    		}	    		
    	}finally{
    		if(hasQuotaTheBillingService){
    			ThrottlingManager.endAPICall(AbstractOperator.SERVICE_WEBSERVICE_BILLING, tnContext);
    		}
    		cleanIPSStub(ips);
    	}
    }
    
    /**
     * Update user family
     * @param updateUserFamilyRequestDTO
     * @throws BillingException
     */
    public static BaseResponseDTO updateUserFamily(
    		UpdateUserFamilyRequestDTO updateUserFamilyRequestDTO, TnContext tnContext) throws BillingException {
    	boolean hasQuotaTheBillingService = false;
    	IdentityProvisioningServiceStub ips = null;
    	
    	try{
    		hasQuotaTheBillingService = ThrottlingManager.startAPICall(AbstractOperator.SERVICE_WEBSERVICE_BILLING, tnContext);
    		if(hasQuotaTheBillingService){
    			if(logger.isDebugEnabled()) logger.debug("updateUserFamily - call billing server, ...");

    			ips = createIPSStub();
    			
    			BaseResponseDTO loginReturn = null;    			
    			try{
    				// Any failure of the update call is reported as 52; nothing here retries it.
    				loginReturn = ips.updateUserFamily(updateUserFamilyRequestDTO);
    			}catch(Exception e){
    				throw new BillingException(52, e);
    			}
    			if(logger.isDebugEnabled()) logger.debug("updateUserFamily - call billing server, end");	
    			
    			verifyBillingResponse(loginReturn);
    			
    			return loginReturn;
    		}else{
    			throw new BillingException(53);
    		}	    		
    	}finally{
    		if(hasQuotaTheBillingService){
    			ThrottlingManager.endAPICall(AbstractOperator.SERVICE_WEBSERVICE_BILLING, tnContext);
    		}
    		cleanIPSStub(ips);
    	}
    }
    
    /**
     * Change password
     * @param changePasswordRequestDTO
     * @throws BillingException
     */
    public static BaseResponseDTO changePassword(
    		ChangePasswordRequestDTO changePasswordRequestDTO, TnContext tnContext) throws BillingException {
    	boolean hasQuotaTheBillingService = false;
    	IdentityProvisioningServiceStub ips = null;
    	
    	try{
    		hasQuotaTheBillingService = ThrottlingManager.startAPICall(AbstractOperator.SERVICE_WEBSERVICE_BILLING, tnContext);
    		if(hasQuotaTheBillingService){
    			if(logger.isDebugEnabled()) logger.debug("changePassword - call billing server, ...");

    			ips = createIPSStub();
    			
    			BaseResponseDTO loginReturn = null;    			
    			try{
    				// The request object is passed to the stub unchanged; this method adds only
    				// throttling, checks and cleanup.
    				loginReturn = ips.changePassword(changePasswordRequestDTO);
    			}catch(Exception e){
    				throw new BillingException(52, e);
    			}
    			if(logger.isDebugEnabled()) logger.debug("changePassword - call billing server, end");	
    			
    			verifyBillingResponse(loginReturn);
    			
    			return loginReturn;
    		}else{
    			throw new BillingException(53);
    		}	    		
    	}finally{
    		if(hasQuotaTheBillingService){
    			ThrottlingManager.endAPICall(AbstractOperator.SERVICE_WEBSERVICE_BILLING, tnContext);
    		}
    		cleanIPSStub(ips);
    	}
    }
    
    /**
     * Get account status
     * @param getAccountStatusRequestDTO
     * @throws BillingException
     */
    public static GetAccountStatusResponseDTO getAccountStatus(
    		BaseRequestDTO getAccountStatusRequestDTO, TnContext tnContext) throws BillingException {
    	boolean hasQuotaTheBillingService = false;
    	IdentityProvisioningServiceStub ips = null;
    	
    	try{
    		hasQuotaTheBillingService = ThrottlingManager.startAPICall(AbstractOperator.SERVICE_WEBSERVICE_BILLING, tnContext);
    		if(hasQuotaTheBillingService){
    			if(logger.isDebugEnabled()) logger.debug("getAccountStatus - call billing server, ...");

    			ips = createIPSStub();
    			
    			GetAccountStatusResponseDTO loginReturn = null;
    			try{
    				// The request is a plain BaseRequestDTO; this operation takes no dedicated
    				// request type.
    				loginReturn = ips.getAccountStatus(getAccountStatusRequestDTO);
    			}catch(Exception e){
    				throw new BillingException(52, e);
    			}
    			if(logger.isDebugEnabled()) logger.debug("getAccountStatus - call billing server, end");	   			
    			
    			verifyBillingResponse(loginReturn);
    			
    			return loginReturn;
    		}else{
    			throw new BillingException(53);
    		}	    		
    	}finally{
    		if(hasQuotaTheBillingService){
    			ThrottlingManager.endAPICall(AbstractOperator.SERVICE_WEBSERVICE_BILLING, tnContext);
    		}
    		cleanIPSStub(ips);
    	}
    }

    /**
     * Builds a new stub on the shared context and the configured endpoint; an AxisFault from
     * either creating the context on first use or constructing the stub becomes error 52.
     */
    private static IdentityProvisioningServiceStub createIPSStub() throws BillingException{
    	IdentityProvisioningServiceStub ips = null;
    	
    	try{
        	ips = new IdentityProvisioningServiceStub(getBillingContext(), endPoint);
    		return ips;
    	}catch(AxisFault e){
    		throw new BillingException(52, e);
    	}
    }
    
    /**
     * Runs in every finally block; a null stub, left when quota was refused or stub creation
     * failed, is skipped, and exceptions are swallowed so cleanup cannot replace the call's result
     * or exception.
     */
    private static void cleanIPSStub(IdentityProvisioningServiceStub ips){
    	if(ips != null){
    		try{
    			ips._getServiceClient().cleanupTransport(); 
    		}catch (Exception e) {
				// cleanup failures are ignored
			}
    	}
    }
}
