/*
 * Sends an SMS carrying an ad link to the requesting user's phone number and reports the result.
 * doExecute converts the ad from the first request child into a backend ad. sendMeADLink then
 * sends the SMS and, once the send returns, appends 64 and a localized success message. Any
 * exception from the send turns into 65 with a localized error message instead, and the node is
 * attached to the response either way. The helper runs its own CLI transaction, which a finally
 * block completes.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.PoiAds;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.DataConverter;
import com.fenvovel.kernel.datatype.backend.telenavfinder.IPoiAd;
import com.fenvovel.kernel.service.exception.ServiceOperationException;
import com.fenvovel.xnav.client.XNavClient;
import com.fenvovel.xnav.client.XNavServerResponseException;
import com.televigation.log.TVCategory;

public class SendMeADLinkAction extends AbstractAction
{

    protected static TVCategory logger = (TVCategory) TVCategory.getInstance("com.fenvovel.j2me.server.action.SendMeADLinkAction");
    
    public void doExecute(TxNode request, TxNode response, SocketContext sc)
    {
		String action = "SendMeADLinkAction";
		
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName(action);
        
        UserInfoWrapper user = sc.getUserInfo();
        
		//log client info
		cli.addData("CLIENTINFO", "action="+getActionName()
				+ "&" + 
				"userid=" + user.getUserId() +
				"&min=" + user.getMin() +
				"&carrier=" + user.getCarrier());
		// The request child is read and converted outside the try, so an exception here leaves
		// doExecute before any response node is built.
		TxNode poiAdNode = request.childAt(0);
		PoiAds ad = PoiAds.fromTxNode(poiAdNode);
		IPoiAd poiAd = DataConverter.convertPoiAds2IPoiAd(ad);
		
		TxNode sendMeADNode = new TxNode();
		sendMeADNode.addValue(0L);
		sendMeADNode.addValue(417L);
        
		try
        {
			sendMeADLink(user, poiAd, sendMeADNode);
        }catch (Exception e)
        {
        	// Catches any exception, not only the declared ones. Because sendMeADLink appends 64
        	// only after the SMS call returns, the node never holds both 64 and 65.
        	cli.setStatus(e);

        	logger.error("SendMeADLinkAction error: " + e.getMessage(), e);
        	
        	ErrorMessages em = ErrorMessages.getInstance(user);
			sendMeADNode.addValue(65L);
            sendMeADNode.addMsg(em.SEND_ME_ADLINK_ERROR);
        }
        response.addChild(sendMeADNode);
        
        if (logger.isDebugEnabled())
        {
            logger.debug("sendMeADNode Response Node: " + sendMeADNode);
        }
        // Reports the children of the whole response, which now includes sendMeADNode.
        cli.addData("respNodeSize:", ""+response.childrenSize());
        cli.complete();
    }
    
    private void sendMeADLink(UserInfoWrapper wrapper, 
    		IPoiAd poiAd, TxNode node) 
    	throws ServiceOperationException, XNavServerResponseException
    {
        String min = wrapper.getMin();
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("sendMeADLink");
        cli.addData("params",
                        "min=" + min + "&poiAd=" + poiAd );

        try
        {
        // The destination is the min from the session's user info.
        XNavClient.SMS.sendMeADLinkSms(min , poiAd, 1);
        
        ErrorMessages em = ErrorMessages.getInstance(wrapper);
        
        node.addValue(64L);
        node.addMsg(em.SEND_ME_ADLINK_SUCCESS);
        }
        finally
        {
        // The finally block completes this transaction whether or not the send throws, and any
        // exception still propagates to doExecute.
        cli.complete();
        }
    }



}
