/*
 * Looks up a user's recent stops through the backend stop service, capped at a requested count and
 * filtered by a keyword, and returns them inside a response node. doExecute parses the two request
 * messages, writes two header values and calls searchRecentStops to fill the node. It then appends
 * one status value and attaches the node. searchRecentStops sends the service request under its
 * own CLI transaction and hands a successful reply to FetchFavoriteManager for parsing. A
 * ServiceOperationException yields status 65 with a localized error, while an unsuccessful or
 * empty search still yields 64.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.backend.datatype.teletrip.IRecentStopRequest;
import com.fenvovel.backend.datatype.teletrip.IRecentStopResponse;
import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.manager.FetchFavoriteManager;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.kernel.service.ServiceManager;
import com.fenvovel.kernel.service.exception.ServiceOperationException;
import com.televigation.log.TVCategory;

public class SearchNewRecentStopAction extends AbstractAction
{
    protected static TVCategory logger = (TVCategory) TVCategory.getInstance("com.fenvovel.j2me.server.action.SearchNewRecentStopAction");

    public SearchNewRecentStopAction()
    {
        super();
    }
    @Override
    public void doExecute(TxNode request, TxNode response, SocketContext sc)
    {
		CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("SearchNewRecentStopAction");
        
		UserInfoWrapper user = sc.getUserInfo();
        long userId = Long.parseLong(user.getUserId());
        // Message 0 is the maximum result count and message 1 is the keyword, so ["5", "home"]
        // asks for at most 5 stops matching "home". A non-numeric count throws
        // NumberFormatException out of doExecute, since only ServiceOperationException is caught
        // below.
        int count = Integer.parseInt(request.msgAt(0)); 
        String keyWord = request.msgAt(1);
        
        logger.debug("userId:" + userId + " count:" + count 
        		+ " keyword:" + keyWord);
        
        TxNode respNode = new TxNode();
        respNode.addValue(0L);
        respNode.addValue(411L);
        try 
		{
        	searchRecentStops(respNode, userId, count, keyWord);
			// Either branch appends 64. assertSuccess only decides whether the
			// no-more-recent-stops message is added after it.
			if(assertSuccess(respNode))
			{
	    		respNode.addValue(64L);
			}else
			{
				respNode.addValue(64L);
				respNode.addMsg(ErrorMessages.getInstance(user).NO_MORE_RECENT_STOPS);
			}
		} catch (ServiceOperationException e) 
		{
			// Records the failure on the outer transaction, and the node gets 65 and the search
			// error message instead of 64.
			cli.setStatus(e);
			
			respNode.addValue(65L);
			respNode.addMsg(ErrorMessages.getInstance(user).SEARCH_RECENT_STOP_ERROR);
		} 
        
        response.addChild(respNode);
        
        cli.addData("respNodeSize:", ""+response.childrenSize());
        cli.complete();
        // Logged after the node is complete, so the dump includes the final status value and any
        // message.
        logger.debug("searchNewRecentStop Node:>>" + respNode);
    }
    
    private void searchRecentStops(TxNode respNode, long userId, 
    		 int count, String keyword) throws ServiceOperationException
    {
    	CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("searchRecentStops");
        
        // Codes 70 and 7050 select the recent-stop query, as the log line below names them.
        IRecentStopRequest req = (IRecentStopRequest)ServiceManager.getManager()
		.createServiceRequest(70, 7050);
		req.setUserId(userId);
		req.setMaxResultCount(count);
		req.setKeyword(keyword);
		
		cli.addData("XNavService", 
				"service_code: STOP_SERVICE[70], service item code: QUERY_RECENT_STOPS[7050]");
		cli.addData("params:",
                        "userId=" + userId + "&count=" + count + "&keyword=" + keyword);
		
		Object obj = req.send();
		if(obj != null)
		{
			IRecentStopResponse resp = (IRecentStopResponse)obj;
			
			cli.addData("respStatusCode", "" + resp.getStatusCode());
			logger.debug("respStatusCode:" + resp.getStatusCode());
				
			// Only a reply with status 10000 is parsed. Here the whole response object is passed
			// to the manager, whereas the favorite search passes only its data container.
			if(resp.getStatusCode() == 10000)
			{
				FetchFavoriteManager.parseQueryRecentStopResult(resp, respNode);
			}
		}else
		{
			// A null reply is only logged and leaves respNode without results.
			cli.addData("info", "no matches");
		}
		cli.complete();
    }

}
