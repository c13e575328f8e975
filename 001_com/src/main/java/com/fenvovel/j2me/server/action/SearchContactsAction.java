/*
 * Searches a user's contacts within one group by keyword. doExecute reads the group id, start
 * index, end index and keyword from the first four request messages. searchContacts sends a
 * contact query through ServiceManager and adds one child to the reply node for each returned
 * contact. The reply node holds the values 0 and 401, the contact children, and a final status
 * value: 64, or 65 with a message. Each method runs its own CLI transaction.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.backend.datatype.contact.IContactRequest;
import com.fenvovel.backend.datatype.contact.IContactResponse;
import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.Contact;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.ContactsUtil;
import com.fenvovel.kernel.datatype.backend.ITreeNode;
import com.fenvovel.kernel.service.ServiceManager;
import com.fenvovel.kernel.service.exception.ServiceOperationException;
import com.televigation.log.TVCategory;

public class SearchContactsAction extends AbstractAction
{
    protected static TVCategory logger = (TVCategory) TVCategory.getInstance(SearchContactsAction.class.getName());
    
    @Override
    public void doExecute(TxNode request, TxNode response, SocketContext context)
    {
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("SearchContactsAction");
        UserInfoWrapper user = context.getUserInfo();
        // The ids and indexes are parsed before the try block, so a non-numeric message throws
        // NumberFormatException out of this method instead of producing an error node.
        long userId = Long.valueOf(user.getUserId());
        long cgroupId = Long.valueOf(request.msgAt(0));   
        int startIndex = Integer.valueOf(request.msgAt(1));
        int endIndex = Integer.valueOf(request.msgAt(2));
        String keyword = request.msgAt(3);
        cli.addData("CLIENTINFO", 
                    new StringBuilder().append("action=").append(getActionName()).append("&")
                                       .append("userid=").append(user.getUserId()).append("&min=")
                                       .append(user.getMin()).append("&carrier=")
                                       .append(user.getCarrier()).toString());              
        	
        logger.debug("userId=" + userId + "&cgroupId=" + cgroupId +
                     "&startIndex=" + startIndex + "&endIndex=" + endIndex +
                     "&keyword=" + keyword);
        
        logger.debug("SearchContactsAction:request ===>");
        logger.debug(request);

        TxNode respNode = new TxNode();
        respNode.addValue(0L);
        respNode.addValue(401L);
        
        // assertSuccess is given the node after searchContacts has filled it. A false result adds
        // 65 and the void-fetch text. A ServiceOperationException from the query adds 65 and the
        // search-contact error text instead.
        try
        {
            searchContacts(respNode, userId, cgroupId, startIndex, endIndex, keyword);
            
            if (assertSuccess(respNode))
                respNode.addValue(64L);
            else
            {
                respNode.addValue(65L);
                respNode.addMsg(ErrorMessages.getInstance(user).VOID_FETCH_ERROR);
            }
        }
        catch (ServiceOperationException e)
        {
            cli.setStatus(e);
            respNode.addValue(65L);
            respNode.addMsg(ErrorMessages.getInstance(user).SEARCH_CONTACT_ERROR);
        }
        
        response.addChild(respNode);
        
        cli.addData("respNodeSize","" +response.childrenSize());
        cli.complete();
        logger.debug("SearchContactsAction:response ===>");
        logger.debug(response);
    }

    /**
     * Fills respNode with the matching contacts. A send failure is recorded on this method's own
     * transaction and then rethrown to doExecute.
     */
    private void searchContacts(TxNode respNode, long userId, long groupId, int startIndex, int endIndex, String keyword) throws ServiceOperationException
    {
    	CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
    	cli.setFunctionName("searchContacts");
        // service code 20 = CONTACT_SERVICE, item code 2040 = QUERY_CONTACTS
        IContactRequest req = (IContactRequest) ServiceManager.getManager().createServiceRequest(20, 2040);
        req.setUserId(userId);
        req.setGroupId(groupId);
        req.setResultStartIdx(startIndex);
        req.setResultEndIdx(endIndex);
        req.setKeyword(keyword);
        cli.addData("XNavService", "service_code: CONTACT_SERVICE[20], service item code: QUERY_CONTACTS[2040]");	
        cli.addData("params:", "groupId=" + groupId + "&startIndex=" + startIndex + "&endIndex=" + endIndex + "&keyword=" + keyword);
        Object obj;
        try
        {
            obj = req.send();
        }
        catch (ServiceOperationException e)
        {
            cli.setStatus(e);
            cli.complete();
            throw e;
        }
        // A null reply adds no children and only logs that nothing matched. A reply whose status
        // code is not 10000, or whose contact array is null, also adds no children but logs
        // nothing extra.
        if (obj != null)
        {

            IContactResponse resp = (IContactResponse) obj;
            if (resp.getStatusCode() == 10000)
            {
            	ITreeNode[] xcontacts = resp.getContacts();
                if (xcontacts != null)
                {
                	//transform xcontacts to local node
                    for (int i = 0; i < xcontacts.length; i++)
                    {
                        // Each backend contact is converted with the byte argument 0 and appended
                        // in the order the service returned it.
                        Contact contact = ContactsUtil.convertFromXContact(xcontacts[i], (byte) 0);
                	                	
                        TxNode child = contact.toTxNode();                        
                        respNode.addChild(child);
                    }
                }
            }
            
        }
        else
        {
            cli.addData("Info", "No matches");
        }
        // When send throws, the transaction is completed in the catch block above instead.
        cli.complete();
    }
    
  
}
