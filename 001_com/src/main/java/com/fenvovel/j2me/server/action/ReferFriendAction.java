/*
 * Handles a request to send a referral SMS to chosen groups and contacts. doExecute reads group
 * ids from the messages of the request's first child and contacts from the children of its second
 * child. It then calls referFriend, which sends the SMS through the XNav client and appends the
 * outcome to the reply node that doExecute builds.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.Contact;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.DataConverter;
import com.fenvovel.kernel.datatype.backend.contact.IContact;
import com.fenvovel.kernel.service.exception.ServiceOperationException;
import com.fenvovel.xnav.client.XNavClient;
import com.fenvovel.xnav.client.XNavServerResponseException;
import com.televigation.log.TVCategory;

public class ReferFriendAction extends AbstractAction
{
    protected static TVCategory logger = (TVCategory) TVCategory.getInstance(ReferFriendAction.class.getName());

    @Override public void doExecute(TxNode request, TxNode response, SocketContext context)
    {
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("ReferFriendAction");
        UserInfoWrapper wrapper = context.getUserInfo();
        long userId = Long.parseLong(wrapper.getUserId());
        TxNode groupsNode = request.childAt(0);
        TxNode contactsNode = request.childAt(1);

        //inite contact array
        IContact[] contacts = new IContact[contactsNode.childrenSize()];
        // Each child of the second request node becomes one Contact, converted against this user's
        // id. An empty node gives an empty array, and the SMS call is still made.
        for (int i=0; i<contactsNode.childrenSize(); i++)
        {
        	Contact temp = Contact.fromTxNode(contactsNode.childAt(i));
               
            contacts[i] = (IContact) DataConverter.convertContact2ITreeNode(temp, userId, null); 
        }
        
        //groups
        long[] groupList = new long[groupsNode.msgsSize()];
        // Group ids arrive as decimal strings in the first child's messages. A non-numeric one
        // throws NumberFormatException here, before the try block below.
        for (int i=0; i<groupsNode.msgsSize(); i++)
        {
        	groupList[i] = Long.parseLong(groupsNode.msgAt(i));
        }

        // The reply node starts with the values 0 and 415, then gets either 64 or 65 followed by a
        // message.
        TxNode referFriendNode = new TxNode();
        //add 0 and 415
        referFriendNode.addValue(0L);
        referFriendNode.addValue(415L);
        // Any exception from referFriend is caught here, and the node then gets 65 and the
        // localized refer-friend error text.
        try
        {
            referFriend(wrapper, referFriendNode, groupList, contacts);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            cli.setStatus(e);
            ErrorMessages em = ErrorMessages.getInstance(wrapper);
            referFriendNode.addValue(65L);
            referFriendNode.addMsg(em.REFER_FRIEND_ERROR);
        }

        response.addChild(referFriendNode);

        cli.addData("respNodeSize:","" +response.childrenSize());
        cli.complete();
    }

    /**
     * Sends the SMS for all groups and contacts in one XNav call. Only when that call returns
     * normally does it append 64 and the success text, so a throw leaves the node for the caller's
     * catch block.
     */
    private void referFriend(UserInfoWrapper wrapper, TxNode node, long[] groupList, IContact[] contactList) throws ServiceOperationException, XNavServerResponseException
    {
    	CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
    	cli.setFunctionName("referFriend");
        ErrorMessages em = ErrorMessages.getInstance(wrapper);

        long userId = Long.parseLong(wrapper.getUserId());

        //referFriend
        XNavClient.SMS.sendSmsToContacts(userId, groupList, contactList, 1, 1);


        cli.addData("XNavService", "referFriend");
        cli.addData("params:","&contactList:" +contactList.length);
        node.addValue(64L);
        node.addMsg(em.REFER_FRIEND_SUCCESS);
        cli.complete();
    }
}
