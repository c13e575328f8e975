/*
 * Answers a client entitlement check by building one response node that starts with 0 and 300 and
 * ends with a status value, 64 for success or 65 for failure. doExecute first records
 * transaction-log fields and then calls updateEntitlementInfo. That method logs the user in
 * through SNUserManager, attaches the entitlement info child, and throws when the account is
 * missing or its post-condition is invalid. When it succeeds, the client app version is written
 * into the same node, and entitlement rules are fetched if the client's rule version differs from
 * the server's. The CLI record and the transaction log are completed after the node is added to
 * the response.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.action.exception.AccountNotFoundException;
import com.fenvovel.j2me.server.action.exception.InvalidAccountException;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.LoginResp;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.manager.ExternalServiceManager;
import com.fenvovel.j2me.server.manager.SNServieManager;
import com.fenvovel.j2me.server.manager.UserManager;
import com.fenvovel.j2me.server.manager.impl.SNUserManager;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.StartUpUtil;
import com.fenvovel.j2me.server.util.TransactionLogger;
import com.televigation.db.billing.ServiceUser;
import com.televigation.log.TVCategory;

/**
 * This is for checkEntitlement request
 */

public class CheckEntitlementAction extends AbstractAction {

    protected static TVCategory logger = (TVCategory)TVCategory.getInstance(CheckEntitlementAction.class.getName());
    protected static org.apache.log4j.Category exLogger = TVCategory.getInstance("com.televigation.j2me.ServerException");

    public void doExecute(TxNode request, TxNode response, SocketContext context) {
        //Add the cli log
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("CheckEntitlementAction");

        // The same wrapper supplies the error messages, the transaction-log fields and the account
        // that updateEntitlementInfo checks.
        UserInfoWrapper wrapper = context.getUserInfo();
        ErrorMessages em = ErrorMessages.getInstance(wrapper);        
        
        // The first request message is the rule version the client holds; needEntitleRuleUpdate
        // compares it with the server's version.
        String entitleVersion = (String)request.msgAt(0);
        logger.debug("entitleVersion:"+entitleVersion);

        //transaction log
        TransactionLogger tnlogger = context.getTransactionLogger();
        tnlogger.addSharedFields(
        		null, 
        		"25", 
        		wrapper.getMin(), 
        		null, 
        		wrapper.getCarrier(), 
        		wrapper.getVersion(), 
        		wrapper.getMandatoryNodes().getPrefsInfo(), 
        		context.getTnContext()
		);
        // Entitlement fields are logged twice: here with user, version and device, and later in
        // updateEntitlementInfo with only the post-condition.
        tnlogger.addEntitlementFields(
        		wrapper.getUserId(), 
        		entitleVersion, 
        		wrapper.getDevice(), 
        		null 
		);
        
        TxNode entitleNode = new TxNode();
        entitleNode.addValue(0);
        entitleNode.addValue(300);//new type of checkEntitlement response 
        
		try{  
	        // If this throws, the app-version and rule-update steps are skipped, but any entitle
	        // info child it already added stays in entitleNode.
	        updateEntitlementInfo(wrapper, entitleNode , tnlogger);
	        
	        if (wrapper.isSNBranch() || wrapper.isBrewSnBranch()) {
	            StartUpUtil.updateSNClientAppVersion(wrapper, entitleNode);
	        }
	        else {
	            StartUpUtil.updateClientAppVersion(wrapper, entitleNode);
	        }
			// need entitlement rule update?
	        if(this.needEntitleRuleUpdate(entitleVersion)){
	        	// The rules are fetched into the whole response rather than into entitleNode, and
	        	// the cast requires the wrapper's manager to be an SNUserManager.
	        	SNUserManager userManager = (SNUserManager)UserManager.getUserManager(wrapper);    		
                userManager.fetchEntitlementRules(wrapper, response);
	        }
			entitleNode.addValue(64);//SUCCESS
		}catch(InvalidAccountException e){
		    cli.addData("AccoutMessage",e.getMessage());
			// An invalid account still ends with 64, the success value, and carries the converted
			// error text as the node's message; a missing account instead gets 65 and the
			// not-found message.
			entitleNode.addValue(64);
			entitleNode.addMsg(e.getMessage());
		}catch(AccountNotFoundException afe){
		    cli.addData("AccoutMessage",afe.getMessage());
			entitleNode.addValue(65);//FAILED
			entitleNode.addMsg(em.ERROR_ACCOUNT_NOT_FOUND);
		}

		response.addChild(entitleNode);
		
		//done
		cli.addData("respNodeSize:", response.childrenSize()+"");
		cli.complete();

        if(logger.isDebugEnabled()){
        	logger.debug("checkEntitlement resposne>>>"+response);
        }

		//Log transaction
		tnlogger.addLogCompleted();
    }

    /**
     * Returns true whenever the server's rule version differs from the client's, ignoring case; a
     * null client version also yields true.
     */
    private boolean needEntitleRuleUpdate(String version) {
    	String serverEntitleRuleVersion = SNServieManager.getRuleVersion();
    	if(serverEntitleRuleVersion.equalsIgnoreCase(version)){
    		return false;
    	}else {
    		return true;
    	}
	}
    
	/**
	 * 
	 * @param wrapper
	 * @param entitleNode
	 * @param tnlogger
	 * @throws AccountNotFoundException 
	 * @throws InvalidAccountException 
	 */
	public static void updateEntitlementInfo(UserInfoWrapper wrapper, TxNode entitleNode , TransactionLogger tnlogger) throws AccountNotFoundException, InvalidAccountException { 
        // When the startup entitlement service is switched off, nothing is added to entitleNode
        // and no exception is thrown, so the caller reports success.
        if (!ExternalServiceManager.NEED_STARTUPENTITLEMENT_SERVICE) {            
            return;
        }
		SNUserManager snManager = new SNUserManager();
		
		LoginResp loginResp = snManager.processLogin(wrapper);
		TxNode entitle = new TxNode();
		// The info child is added and the post-condition logged before the account is validated,
		// so both remain when one of the exceptions below is thrown.
		entitle = ((SNUserManager)SNUserManager.getInstance()).addEntitleInfoNode(wrapper, loginResp);
		entitleNode.addChild(entitle);
		
		int postCondition = loginResp.getPostCondition();
		tnlogger.addEntitlementFields(
                null, 
                null, 
                null, 
                	""+postCondition 
        );
		ServiceUser serviceUser = wrapper.getServiceUser();
		//check invalid account
    	if(serviceUser != null){
    		logger.debug("post condition: "+ postCondition);
    		if (!snManager.isValidCondition(postCondition)) {
	            String[] errorMessages = SNUserManager.convertErrorMessage(wrapper, postCondition);
	            // convertErrorMessage returns an array, and its second entry becomes the exception
	            // message that doExecute sends to the client.
	            throw new InvalidAccountException(errorMessages[1]);//use message index 1
    		}
    	}
    	else{
    		logger.debug("service user is null");
   			throw new AccountNotFoundException("Account not found, min = " + wrapper.getMin());
    	}
    }
	
	
}
