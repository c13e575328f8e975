/*
 * Serves a paged request for a user's recent stops, mirroring the favorite-stops action but
 * calling RecentStop.fetchMoreRecentStop. Two request messages give the count and a stop id;
 * these, with the numeric user id, drive the lookup, and each returned stop is converted and added
 * as a child of one response node. That node starts with 0 and 61 and then gets 64 on results, or
 * 65 for bad parameters or no results. The CLI transaction records client info, including the
 * action name, plus the parameters and the outcome.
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
import com.televigation.log.TVCategory;

public class FetchMoreRecentStopsAction extends AbstractAction {
    protected static TVCategory logger =
        (TVCategory) TVCategory.getInstance(
            "com.fenvovel.j2me.server.action.SearchFavoriteStopAction");

    public void doExecute(TxNode request, TxNode response, SocketContext context) {
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("FetchMoreRecentStops");
        UserInfoWrapper user = context.getUserInfo();

        // Parsed before any response node is built; a non-numeric user id throws out of doExecute
        // with nothing added to the response.
        long userId = Long.valueOf(user.getUserId()).longValue();

        // Unlike the favorite-stops action, the client info also records getActionName(), joined
        // with "&" like the other fields.
        cli.addData("CLIENTINFO", "action=" + getActionName() + "&" + 
                                  "userid=" + user.getUserId() + "&" + 
                                  "min=" + user.getMin() + "&" + 
                                  "carrier=" + user.getCarrier());

        ErrorMessages em = ErrorMessages.getInstance(user);

        TxNode respNode = new TxNode();
        response.addChild(respNode);
        respNode.addValue(0L);
        respNode.addValue(61L);

        // msgAt(0) must hold the count and msgAt(1) the stop id; a request with one message or
        // none falls to the else branch.
        if (request.msgsSize() > 1) {
            int count = 0;
            long stopId = 0;
            try {
                count = Integer.valueOf(request.msgAt(0)).intValue();
                stopId = Long.valueOf(request.msgAt(1)).longValue();

                logger.debug("count = " + count);
                logger.debug("stopId = " + stopId);
                cli.addData("params", "count=" + count + "&stopId=" + stopId);
            } catch (Exception e) {
                respNode.addValue(65L);
                cli.addData("ERROR", "bad request parameters");
                cli.setStatus("1");
                cli.complete();
                return;
            }

            RecentStop recentStop = new RecentStop();

            // count and stopId are forwarded exactly as parsed; no range check is made on either
            // here.
            com.televigation.db.trip.Stop[] stops = recentStop.fetchMoreRecentStop(userId, stopId, count);

            if ((stops != null) && (stops.length > 0)) {
                respNode.addValue(64L);
                // Stops are converted one by one and appended in the order the array gives them,
                // after the 64 result value.
                for (int i = 0; i < stops.length; i++) {
                    com.fenvovel.j2me.datatypes.Stop stop = DataConverter.convertDBStopToClientStop(stops[i]);
                    respNode.addChild(stop.toTxNode());
                }
                cli.addData("recentStop", "stopSize=" + stops.length);
                cli.complete();
            } else {
                respNode.addValue(65L);
                // An empty or null result is the only failure path here that adds a localized
                // message to the node.
                respNode.addMsg(em.NO_MORE_RECENT_STOPS);
                cli.addData("recentStop", "NO_MORE_FAVORITE_STOPS");
                cli.complete();
                return;
            }
        } else {
            respNode.addValue(65L);
            cli.addData("ERROR", "bad request parameters");
            cli.setStatus("1");
            cli.complete();
        }
    }
}
