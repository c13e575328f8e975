/*
 * Factory for the `TxNode` replies sent back to clients. Each create method builds a fresh node,
 * appending numeric values first, then string messages and child nodes, in a fixed order. The
 * instance returned by `getInstance` is created once and the constructor is private.
 * `handleAbnormalResult` replaces a response's children with one localized error node.
 * `sendPeriodicMessage` adds an info message to a response at most once per configured period for
 * each user, keeping the last send time in `PeriodicMessageManager`.
 */
package com.fenvovel.j2me.server.manager;

import com.fenvovel.j2me.datatypes.Entitlement;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.TxNodeUtil;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.resource.DeviceProperties;
import com.fenvovel.j2me.server.resource.DevicePropertiesHolder;
import com.fenvovel.j2me.server.util.ResourceLoader;
import com.fenvovel.xnav.client.msg.PeriodicMessageManager;
import com.televigation.log.TVCategory;

public class MessageManager
{
    protected static TVCategory logger = (TVCategory) TVCategory.getInstance("com.fenvovel.j2me.server.util.MessageManager");

    private static MessageManager mm = new MessageManager();

    private MessageManager()
    {

    }

    public static MessageManager getInstance()
    {
        return mm;
    }

    /**
     * A header node wraps one permissions child that holds the user id as a decimal string, the
     * new pin and the entitlement bytes. A null entitlement falls back to two zero bytes.
     */
    public TxNode createPermissionsMessage(long userID, String newPin, Entitlement ent) 
    {
        TxNode header = new TxNode();
        header.addValue(37L);

        TxNode perms = new TxNode();
        perms.addValue(37L);
        perms.addMsg("" + userID);
        perms.addMsg(newPin);
        byte[] entitle = new byte[]{0, 0};
        if(ent!=null){
             entitle = ent.getBytes();
        }
        perms.setBinData(entitle);
        header.addChild(perms);
        return header;
    }

    /**
     * Same nesting as the entitlement overload, but it appends `ePin` and `min` as extra messages
     * and always sends two zero bytes.
     */
    public TxNode createPermissionsMessage(long userID, String newPin, String ePin, String min)
    {
        TxNode header = new TxNode();
        header.addValue(37L);

        TxNode perms = new TxNode();
        perms.addValue(37L);
        perms.addMsg("" + userID);
        perms.addMsg(newPin);
        perms.addMsg(ePin);
        perms.addMsg(min);
        byte[] entitle = new byte[]{0, 0};
        perms.setBinData(entitle);
        header.addChild(perms);
        return header;
    }

    public TxNode createInvalidateIconMessage()
    {
        TxNode header = new TxNode();
        header.addValue(41L);
        return header;
    }

    public TxNode createInvalidatePromptMessage()
    {
        TxNode header = new TxNode();
        header.addValue(42L);
        return header;
    }

    public TxNode createResponse(int firstValue, int secondValue, String msg, String errorCode)
    {
        TxNode node = new TxNode();
        node.addValue(firstValue);
        node.addValue(secondValue);
        // For example msg "Failed" with errorCode "E12" gives "Failed[E12]". By string
        // concatenation, a null msg becomes "null[E12]".
        String compositeMsg = msg + "[" + errorCode + "]";
        node.addMsg(compositeMsg);
        return node;
    }

    public TxNode createExceptionResponse(String message)
    {
        // build the response node
        TxNode msgNode = new TxNode();
        msgNode.addValue(32L);
        msgNode.addValue(47L);
        msgNode.addMsg(message);
        return msgNode;
    }
	
	public TxNode createValidateAccountErrorResponse(String message)
    {
        // build the response node
        TxNode msgNode = new TxNode();
        msgNode.addValue(56L);
        msgNode.addValue(47L);
		msgNode.addMsg(message);
        return msgNode;
    }
	
    public TxNode createLoginExceptionResponse(String message)
    {
        // build the response node
        TxNode msgNode = new TxNode();
        msgNode.addValue(0L);
        msgNode.addValue(1L);
        msgNode.addValue(65L);
        msgNode.addMsg(message);
        return msgNode;
    }

    /**
     * Same layout as the single-argument login exception, plus the additional node as a child when
     * one is given.
     */
    public TxNode createLoginExceptionResponse(String message,TxNode additionalNode)
    {
        // build the response node
        TxNode msgNode = new TxNode();
        msgNode.addValue(0L);
        msgNode.addValue(1L);
        msgNode.addValue(65L);
        msgNode.addMsg(message);
        if (additionalNode != null)
        {
            msgNode.addChild(additionalNode);
        }
        return msgNode;
    }

    public TxNode createFailureResponse(int action)
    {
    	
        String msg = "NavService encountered an error.  Try again later.";
        // Uses a fixed generic message with the two-argument overload.
        return createFailureResponse(action, msg);
    }
    
    public static void handleAbnormalResult(TxNode response , long errorCode,  UserInfoWrapper wrapper){
        // Converts the numeric code to its decimal string and then uses the String overload.
        handleAbnormalResult(response, "" + errorCode,wrapper);
    }

    public static void handleAbnormalResult(TxNode response , String errorCode,  UserInfoWrapper wrapper){
        // Clears the response first, so the error node becomes its only child.
        TxNodeUtil.clearChildren(response);
    	TxNode child = new TxNode();
    	ErrorMessages em = ErrorMessages.getInstance(wrapper);
    	// Fills every "%Code%" placeholder in the localized runtime-exception template with the
    	// code.
    	String errorMsg = em.RUNTIME_EXCEPTION_INFO.replaceAll("%Code%", "" + errorCode);
    	child.addValue(32L);
    	child.addValue(47L);
    	child.addMsg(errorMsg);
    	response.addChild(child);
    }

    public TxNode createFailureResponse(int action, String msg)
    {
        TxNode child = new TxNode();
        child.addValue(0L);
        child.addValue(action);
        child.addValue(65L);
        child.addMsg(msg);
        return child;
    }

    /**
     * Layout is 0, action, 64, then a trailing 0. The two-argument overload inserts a message
     * before that trailing 0 only when it is non-empty.
     */
    public TxNode createSuccessResponse(int action)
    {
        TxNode childNode = new TxNode();
        childNode.addValue(0L);
        childNode.addValue(action);
        childNode.addValue(64L);
        childNode.addValue(0);
        return childNode;
    }
    
    public TxNode createSuccessResponse(int action,String errorMessage)
    {
        TxNode childNode = new TxNode();
        childNode.addValue(0L);
        childNode.addValue(action);
        childNode.addValue(64L);
        if(errorMessage != null && errorMessage.length() > 0){
        	childNode.addMsg(errorMessage);
        }       
        childNode.addValue(0);
        return childNode;
    }

    public TxNode createVivoFailureResponse(int action, int  accountStatus )
    {
        TxNode childNode = new TxNode();
        childNode.addValue(0L);
        childNode.addValue(action);
        childNode.addValue(64L);
        TxNode subNode = new TxNode();
        subNode.addValue(224L);
        subNode.addValue(accountStatus);
        // Two empty messages stand in for the PTN and URL slots, so the sub-node has the same
        // shape as `createVivoSuccessResponse`.
        subNode.addMsg("");
        subNode.addMsg("");
        childNode.addChild(subNode);
        return childNode;
    }

    public TxNode createVivoSuccessResponse(int action, int  accountStatus, String PTN , String URL)
    {
        TxNode childNode = new TxNode();
        childNode.addValue(0L);
        childNode.addValue(action);
        childNode.addValue(64L);
        TxNode subNode = new TxNode();
        subNode.addValue(224L);
        subNode.addValue(accountStatus);
        subNode.addMsg(PTN);
        subNode.addMsg(URL);
        childNode.addChild(subNode);
        return childNode;
    }

    public TxNode createVivoAccountStatusResponse(int accountStatus)
    {
        TxNode childNode = new TxNode();
        childNode.addValue(233L);
        childNode.addValue(accountStatus);
        return childNode;
    }

    public TxNode createDepletedResponse()
    {
        TxNode childNode = new TxNode();
        childNode.addValue(0L);
        childNode.addValue(47L);
        childNode.addMsg("You have used all your trips this month. www.navservice.example 555.0100");
        return childNode;
    }

    public TxNode createRtsFailureResponse()
    {
        TxNode childNode = new TxNode();
        childNode.addValue(69L);
        return childNode;
    }

    public TxNode createInfoMessage(String message)
    {
        TxNode msgNode = new TxNode();
        msgNode.addValue(32L);
        msgNode.addValue(48L);
        msgNode.addMsg(message);
        return msgNode;
    }	
	
	/**
	 * Adds nothing when the wrapper is null, the DB service is off, the device does not show the
	 * periodic screen or the configured period is not positive.
	 */
	public void sendPeriodicMessage(TxNode response ,UserInfoWrapper wrapper)
    {
        if (wrapper == null)
        {
            return;
        }
        if (!ExternalServiceManager.NEED_DB_SERVICE)
        {
            return;
        }
        DeviceProperties device = DevicePropertiesHolder.getInstance()
        .getDeviceProperties(wrapper);

        if (device.needShowPeriodicScreen() ) {
            if(ResourceLoader.getInstance().getPeriodicTime() > 0){
                // The message text is the localized map-data update prefix, a space and the
                // context's "dataset" property.
                String message = ErrorMessages.getInstance(wrapper).MAPDATA_UPDATE_TO +" "+wrapper.getTnContext().getProperty("dataset");
                    String userID = wrapper.getUserId();
                    try{
                        // A non-numeric user id throws `NumberFormatException`. It is caught
                        // below, so only a log line results.
                        long id = Long.parseLong(userID);
                        long lastSendTime = PeriodicMessageManager.getLastSendTime(id);
                        // -1 means no send time is stored: record the current time and send.
                        // Otherwise send only after the period has elapsed, updating the stored
                        // time first.
                        if(lastSendTime == -1){
                            PeriodicMessageManager.insertLastSendTime(id,System.currentTimeMillis());
                            response.addChild(createInfoMessage(message));
                        }else if(isOverPerioicTime(lastSendTime)){	 
                        	PeriodicMessageManager.updateLastSendTime(id,System.currentTimeMillis());                        	
                        	response.addChild(createInfoMessage(message));                            
                        }
                    }catch(Exception e){
                        logger.fatal("sendPeriodicMessage " + e.getMessage());
                    }
                } else return;

        }		
    }

    private boolean isOverPerioicTime(long lastSendTime){
        long time = System.currentTimeMillis();
        long perodicTime = ResourceLoader.getInstance().getPeriodicTime();
        // The comparison is strict. With lastSendTime 1000 and a period of 500, the result is
        // false at 1500 and true at 1501.
        if(time > (lastSendTime + perodicTime)){
            return true;
        }else{
            return false;
        }
    }
    
    public TxNode createH3GRenewResponse(int action, int postCondition,int errorCode,String message,UserInfoWrapper wrapper)
    {
        TxNode child = new TxNode();
        child.addValue(32L);
        child.addValue(action);

        // Post-condition 5 with one of the listed codes marks success (64) and adds any non-empty
        // message. Post-condition 5 with any other code goes to the last branch.
        if(postCondition == 5 
                && (errorCode == -1
                        || errorCode == 1601 || errorCode == 1506 || errorCode == 1500
                        || errorCode == 1501
                        || errorCode == 1503
                        || errorCode == 1504
                        || errorCode == 1505
                        || errorCode == 1502 ) ){
            child.addValue(64L);
            if(message !=null && message.length() != 0)
            {
                child.addMsg(message);
            }
        }else if (postCondition == 0 ){
            child.addValue(64L);
            
            if(errorCode == 1602 ||errorCode == 1603 ){
                if(message !=null && message.length() != 0 ){
                	child.addMsg(message);                	
                }                    
            }
            
            
        }else{
            // Every other case marks failure (65) and appends the code in brackets. For example
            // "Expired" with 1700 gives "Expired[1700]", and an empty message adds nothing.
            child.addValue(65L);
            if(message !=null && message.length() != 0 ){
            	child.addMsg(message + "[" + errorCode + "]");
            }
            
            
        }
        
        
        return child;
    }

}
