/*
 * Saves the user's name and email and reports whether the backend accepted them. When the first
 * request child has node type 219, it is turned into a key/value map. Its EMAIL, FIRSTNAME and
 * LASTNAME entries are sent through TelePersonalize.updateUserInfo with an email-sending flag. The
 * single reply node holds 0 and the action type, followed by 64 on success, or 65 and a localized
 * error text.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.manager.ClientCustomizationManager;
import com.fenvovel.j2me.server.manager.UserManager;
import com.fenvovel.j2me.server.resource.DeviceProperties;
import com.fenvovel.j2me.server.resource.DevicePropertiesHolder;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.ResourceUtil;
import com.fenvovel.xnav.client.telepersonalize.TelePersonalize;
import com.fenvovel.xnav.user.UserStatus;
import com.televigation.log.TVCategory;

import java.util.HashMap;

public class SavePreferenceAction extends AbstractAction
{
    protected static TVCategory logger = (TVCategory) TVCategory.getInstance(SavePreferenceAction.class);

    public SavePreferenceAction()
    {
    }
    
    public void doExecute(TxNode request, TxNode response, SocketContext context)
    {
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("SavePreference");
        UserInfoWrapper wrapper = context.getUserInfo();
        DeviceProperties device = DevicePropertiesHolder.getInstance().getDeviceProperties(wrapper);

        //Build the response node
        TxNode respNode = new TxNode();
        // The reply node is attached before its values are filled, and it is attached on every
        // path. When the first child has another node type, it carries only 0 and the action type,
        // with no status value.
        response.addChild(respNode);
        respNode.addValue(0L);
        respNode.addValue(this.getActionType());
        
        if (request.childrenSize() > 0)
        {
            TxNode node = request.childAt(0);

	        if (node.getNodeType() == 219)
	        {
	            HashMap map = ClientCustomizationManager.mappingNodeToMap(node);
	            // A missing EMAIL entry is sent as an empty string, while missing first or last
	            // names are passed on as null.
	            String email = (String) map.get("EMAIL");
	            
	            if (email == null)
	                email = "";
	            
	            String firstName = (String) map.get("FIRSTNAME");
	            String lastName = (String) map.get("LASTNAME");
	
	            if (logger.isDebugEnabled())
	            {
		            logger.debug("User email address: " + email);
		            logger.debug("User firstName: " + firstName);
		            logger.debug("User lastName: " + lastName);
	            }

            	//if support 5.5 and welcome email is turn on
            	boolean isSendEmail = UserManager.isSupportedVersion(wrapper,
                        "5.5")
                        && device.getBoolean(DeviceProperties.KEY_SEND_EMAIL,
                                             true);
	            
	            // The flag is true only when the version check against 5.5 passes and the device's
	            // send-email property, read with true as its default, is also true.
	            TelePersonalize telePersonalize = new TelePersonalize();
	            
                // The user id, names, email, flag and the context string from ResourceUtil go in
                // one call. The returned UserStatus alone decides between 64 and 65.
                UserStatus userStatus = 
                    telePersonalize.updateUserInfo (
                    	                  wrapper.getUserId(), 
                                          firstName, 
                                          lastName, 
                                          email, 
                                          -1, 
                                          -1, 
                                          isSendEmail,
                                          ResourceUtil.getTnContext(wrapper).toContextString());
	            
	            boolean status = userStatus.getStatus();
	            
	            if (status) {
	                respNode.addValue(64L);
	            }
	            else
	            {
	                respNode.addValue(65L);
	                ErrorMessages em = ErrorMessages.getInstance(wrapper);
	                respNode.addMsg(em.getValue("SAVE_PREFERENCE_ERROR_INFO"));
	            }
	        }
        }
        else
        {
            // A request with no children gets 65 and the same localized save-preference error
            // text.
            respNode.addValue(65L);
            ErrorMessages em = ErrorMessages.getInstance(wrapper);
            respNode.addMsg(em.getValue("SAVE_PREFERENCE_ERROR_INFO"));
        }
    }	
    
}
