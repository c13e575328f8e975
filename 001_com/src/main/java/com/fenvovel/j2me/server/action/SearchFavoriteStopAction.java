/*
 * Answers a client request for a user's favorite stops by querying them through the Favorite
 * client and returning each one as a child node. doExecute attaches the response node first and
 * writes two header values. It then appends one status value: 64 followed by one child per stop
 * when the query returns stops, or 65 for bad parameters or an empty result. The empty case also
 * gets a localized no-more message. Each path completes the CLI transaction once before leaving.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.DataConverter;
import com.fenvovel.xnav.client.teletrip.Favorite;
import com.televigation.db.trip.Stop;
import com.televigation.log.TVCategory;

public class SearchFavoriteStopAction extends AbstractAction 
{
	protected static TVCategory logger = (TVCategory) TVCategory.getInstance("com.fenvovel.j2me.server.action.SearchFavoriteStopAction");
    public void doExecute(TxNode request, TxNode response, SocketContext sc) 
	{
			String action = "SearchFavoriteStop";
			
	        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
	        cli.setFunctionName(action);
	        
			UserInfoWrapper user = sc.getUserInfo();
	        // new Long(String) parses the user id outside the try below, so a non-numeric id
	        // throws from doExecute before any parameter check runs.
	        long userId = new Long(user.getUserId()).longValue();
			
			//log client info
			cli.addData("CLIENTINFO", "action="+getActionName()
					+ "&" + 
					"userid=" + user.getUserId() +
					"&min=" + user.getMin() +
					"&carrier=" + user.getCarrier());
			
			//prepare TxNode
			TxNode respNode = new TxNode(); 
			// The node is attached before it is filled, so every early return below still leaves
			// it in the response with whatever values were written so far.
			response.addChild(respNode);
			respNode.addValue(0L);
			respNode.addValue(20L);
			
			ErrorMessages em = ErrorMessages.getInstance(user);
			
	  		// At least three messages are required: keyword at index 0, count at 1, stop id at 2.
	  		// For example ["main", "10", "0"] gives keyword "main", count 10 and stopId 0, while a
	  		// two-message request goes straight to the else branch.
	  		if(request.msgsSize()>2)
			{
			    String keyword = request.msgAt(0);
				int count = 0;
				long stopId = 0;
				try
				{
					count = new Integer(request.msgAt(1)).intValue(); // get count
					stopId = Long.valueOf(request.msgAt(2)).longValue(); // get stopId
					logger.debug("--------------count = " + count);
					logger.debug("--------------stopId = " + stopId);
					cli.addData("params", "count=" + count + "&stopId=" + stopId);	
				}
				catch(Exception e)
				{
					// Any parse failure, such as "ten" for the count, ends here with only the
					// status value and no localized message, and the transaction is marked with
					// status "1".
					respNode.addValue(65L);
					cli.addData("ERROR", "bad request parameters");
					cli.setStatus("1");
					cli.complete();
					return;
				}
				com.fenvovel.xnav.client.teletrip.Favorite favorite = new com.fenvovel.xnav.client.teletrip.Favorite();
				//query the stop from DB
				com.televigation.db.trip.Stop[] stops = favorite.queryFavorite(userId, stopId, count, keyword);
				//set up the TxNode
				if(stops!=null && stops.length>0)
				{
					respNode.addValue(64L);

				
					// Stops keep the order the query returned them in, and each database stop is
					// converted to the client Stop type before it is serialized.
					for(int i=0; i<stops.length; i++)
					{
						 com.fenvovel.j2me.datatypes.Stop stop = DataConverter.convertDBStopToClientStop(stops[i]);
						 respNode.addChild(stop.toTxNode());
					}			
    				cli.addData("favorite", "stopSize="+stops.length);
    				cli.complete();
				}
				else
				{
					respNode.addValue(65L);
					respNode.addMsg(em.NO_MORE_FAVORITE_STOPS);
					cli.addData("favorite", "NO_MORE_FAVORITE_STOPS");
                    cli.complete();
                    return;
				}
			}
			else
			{
				respNode.addValue(65L);
				cli.addData("ERROR", "bad request parameters");
				cli.setStatus("1");
				cli.complete();
		    	return;
			}
    }
}
