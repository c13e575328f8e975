/*
 * Older recent-stop search that queries stops through the RecentStop client and returns each one
 * as a child of a response node. The node is attached to the response first and given two header
 * values, then one status value. That value is 64 with one child per stop, or 65 when parameters
 * are missing or unparsable or no stop is found. Only the no-stop case adds a localized no-more
 * message. Each path completes the CLI transaction once before leaving.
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
import com.fenvovel.xnav.client.teletrip.RecentStop;
import com.televigation.db.trip.Stop;
import com.televigation.log.TVCategory;

public class SearchRecentStopAction extends AbstractAction 
{
	protected static TVCategory logger = (TVCategory) TVCategory.getInstance("com.fenvovel.j2me.server.action.SearchRecentStopAction");
    public void doExecute(TxNode request, TxNode response, SocketContext sc) 
	{
			String action = "SearchRecentStop";
			
	        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
	        cli.setFunctionName(action);
	        
			UserInfoWrapper user = sc.getUserInfo();
	        // A non-numeric user id throws here, outside any try, before the response node exists.
	        long userId = new Long(user.getUserId()).longValue();
			
			//prepare TxNode
			TxNode respNode = new TxNode(); 
			// Attaching before filling means the early returns below still send the node with its
			// header and status values.
			response.addChild(respNode);
			respNode.addValue(0L);
			respNode.addValue(19L);
			
			ErrorMessages em = ErrorMessages.getInstance(user);
			
	  		// Needs at least three messages, in the order keyword, count and stop id. For example
	  		// ["work", "5", "1200"] gives keyword "work", count 5 and stopId 1200.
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
					// A parse failure gets only the status value with no message, and the
					// transaction is marked with status "1".
					respNode.addValue(65L);
					cli.addData("ERROR", "bad request parameters");
					cli.setStatus("1");
					cli.complete();
					return;
				}
				com.fenvovel.xnav.client.teletrip.RecentStop recentStop = new com.fenvovel.xnav.client.teletrip.RecentStop();
				// The client object's toString is logged before the query runs.
				cli.addData("recentStop", recentStop.toString());
				//query the stop from DB
				com.televigation.db.trip.Stop[] stops = recentStop.queryRecentStop(userId, stopId, count, keyword);
				//set up the TxNode
				if(stops!=null && stops.length>0)
				{
					respNode.addValue(64L);
				
					// Each database stop is converted to the client Stop type and serialized in
					// the order the query returned them.
					for(int i=0; i<stops.length; i++)
					{
						 com.fenvovel.j2me.datatypes.Stop stop = DataConverter.convertDBStopToClientStop(stops[i]);
						 respNode.addChild(stop.toTxNode());
					}

					cli.addData("recentStop", "stopSize="+stops.length);
					cli.complete();
				}
				else
				{
					respNode.addValue(65L);
					respNode.addMsg(em.NO_MORE_RECENT_STOPS);
					cli.addData("recentStop", "NO_MORE_FAVORITE_STOPS");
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
