/*
 * Searches a user's favorites within one category over a result index range through the backend
 * favorite service, and returns matching stops and categories as child nodes. doExecute parses the
 * request and builds a response node with two header values. searchFVStops then appends the parsed
 * results and converted children, after which doExecute appends one status value and attaches the
 * node to the response. searchFVStops runs under its own CLI transaction, while doExecute's
 * transaction records the final child count of the response. A ServiceOperationException turns
 * into status 65 with a localized search error, but an empty or unsuccessful search still ends in
 * 64.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.backend.datatype.teletrip.IFavoriteRequest;
import com.fenvovel.backend.datatype.teletrip.IFavoriteResponse;
import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.FavoriteCategory;
import com.fenvovel.j2me.datatypes.StopPoiWrapper;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.manager.FetchFavoriteManager;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.DataConverter;
import com.fenvovel.kernel.datatype.backend.ITreeNode;
import com.fenvovel.kernel.datatype.backend.teletrip.IFavoriteCategory;
import com.fenvovel.kernel.datatype.backend.teletrip.IPersonalStop;
import com.fenvovel.kernel.service.ServiceManager;
import com.fenvovel.kernel.service.exception.ServiceOperationException;
import com.televigation.log.TVCategory;

public class SearchNewFavoriteStopAction extends AbstractAction
{
    protected static TVCategory logger = (TVCategory) TVCategory.getInstance("com.fenvovel.j2me.server.action.SearchNewFavoriteStopAction");
	
    public SearchNewFavoriteStopAction()
    {
        super();
    }
    
    @Override
    public void doExecute(TxNode request, TxNode response, SocketContext sc)
    {
		CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("SearchNewFavoriteStopAction");
        
		UserInfoWrapper user = sc.getUserInfo();
        // A non-numeric user id, category id or index makes parseLong or parseInt throw
        // NumberFormatException here. It is not caught, because the try below handles only
        // ServiceOperationException.
        long userId = Long.parseLong(user.getUserId());
        long fvCatId = Long.parseLong(request.msgAt(0));
        int startIndex = Integer.parseInt(request.msgAt(1)); 
        int endIndex = Integer.parseInt(request.msgAt(2));
        String keyWord = request.msgAt(3);
        
        logger.debug("userId:" + userId + " fvCatid=" +  fvCatId 
        		+ " startIndex:" + startIndex + " endIndex:" + endIndex + " keyword:" + keyWord);
        
        // Unlike the older search actions, the node is filled completely and attached only at the
        // end, so the two header values always come before anything searchFVStops adds.
        TxNode respNode = new TxNode();
        respNode.addValue(0L);
        respNode.addValue(412L);

        try 
        {
        	searchFVStops(respNode, userId, fvCatId, startIndex, 
        			endIndex, keyWord);
        	
        	// Both branches append the same status value. The inherited assertSuccess result only
        	// decides whether the no-more-favorites message follows it.
        	if(assertSuccess(respNode))
        	{
        		respNode.addValue(64L);
        	}else
        	{
        		respNode.addValue(64L);
        		respNode.addMsg(ErrorMessages.getInstance(user).NO_MORE_FAVORITE_STOPS);
        	}
        	
		} catch (ServiceOperationException e) 
		{
			e.printStackTrace();
			// The exception leaves searchFVStops before doExecute appends a status, so the node
			// gets 65 rather than 64. Anything searchFVStops had already appended stays in the
			// node.
			cli.setStatus(e);
			
			respNode.addValue(65L);
			respNode.addMsg(ErrorMessages.getInstance(user).SEARCH_FAVORITE_STOP_ERROR);
		} 
        
        response.addChild(respNode);
        
        // Counts the children of the outer response, which by now includes respNode.
        cli.addData("respNodeSize:", ""+response.childrenSize());
        cli.complete();
    }
    
    private void searchFVStops(TxNode respNode, long userId, long fvCatId, 
    			int startIndex, int endIndex, 
    			String keyword) throws ServiceOperationException
    {
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("searchFVStops");
        
        // Service code 30 and item code 3040 select the favorite query, as the log line below
        // records. The category, indexes and keyword are passed through unchanged from the
        // request.
        IFavoriteRequest req = (IFavoriteRequest)ServiceManager.getManager()
        .createServiceRequest(30, 3040);
        req.setUserId(userId);
        req.setCategoryId(fvCatId);
        req.setResultStartIdx(startIndex);
        req.setResultEndIdx(endIndex);
        req.setKeyword(keyword);
        
		cli.addData("XNavService", 
				"service_code: FAVORITE_SERVICE[30], service item code: QUERY_FAVORITES[3040]");
		cli.addData("params:",
                        "userId=" + userId + "&fvCatId=" + fvCatId + "&keyword=" + keyword 
                        + "&startIndex=" + startIndex + "&endIndex=" + endIndex);
        
        // A null reply is only logged, so the node gets no children and doExecute's assertSuccess
        // check decides whether the no-more message is added.
        Object obj = req.send();
		if(obj != null)
		{
			IFavoriteResponse resp = (IFavoriteResponse)obj;
			
			cli.addData("respStatusCode", "" + resp.getStatusCode());
			logger.debug("respStatusCode:" + resp.getStatusCode());
			
			// Only status code 10000 is parsed. Any other code is logged above and leaves respNode
			// unchanged.
			if(resp.getStatusCode() == 10000)
			{	
				// The data container is parsed into respNode before the favorites loop, so its
				// output comes before the stop and category children.
				FetchFavoriteManager.parseQueryFavoriteResult(resp.getDataContainer(), respNode);
				
	            ITreeNode[] treeNodes = resp.getFavorites();
	            if(treeNodes != null)
	            {
	            	// Each tree node is dispatched on getNodeType, and nodes of any other type are
	            	// skipped. Stops and categories are converted with the same byte 1 argument.
	            	for(int i=0; i<treeNodes.length; i++)
	    			{
	            		// node type 3: stop, node type 4: category
	            		if(treeNodes[i].getNodeType() == 3)
	            		{
	    				IPersonalStop favorite = (IPersonalStop)treeNodes[i];
	    				if(favorite != null)
	    				{	
	    					StopPoiWrapper stop 
	    					= DataConverter.convertIPersonalStop2StopPoiWrapper(favorite, (byte) 1);

	    					respNode.addChild(stop.toTxNode());
	    				}
	            		}else if(treeNodes[i].getNodeType() == 4)
            			{
	            			IFavoriteCategory xcat = (IFavoriteCategory)treeNodes[i];
	            			if(xcat != null)
	            			{
	            				FavoriteCategory category 
	    						= DataConverter.convertIFavoriteCategoryToClientFavoriteCategory(xcat, (byte) 1);
            				respNode.addChild(category.toTxNode());
	            			}
            			}
	    			}
	            }
			}
		}else
		{
			cli.addData("info", "no matched favorite/categories");
		}
        // This is reached only when send returns normally. A ServiceOperationException from send
        // leaves the method before this line and carries on to doExecute.
        cli.complete();
    }

}
