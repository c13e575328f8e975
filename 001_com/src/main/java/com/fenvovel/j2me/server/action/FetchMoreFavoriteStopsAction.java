/*
 * Serves a paged request for a user's favorite stops: it reads a count and a stop id from the
 * request messages, passes them with the user id to Favorite.fetchMoreFavorite, and adds each
 * returned stop as a converted child of one response node. That node starts with the values 0 and
 * 62, then gets one result value: 64 when stops came back, or 65 on bad parameters or an empty
 * result. Each branch completes the CLI transaction; the bad-parameter branches also set its
 * status to "1".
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
import com.televigation.log.TVCategory;

public class FetchMoreFavoriteStopsAction extends AbstractAction {
    protected static TVCategory logger =
        (TVCategory) TVCategory.getInstance(
            "com.fenvovel.j2me.server.action.FetchMoreFavoriteStopsAction");

    public void doExecute(TxNode request, TxNode response, SocketContext context) {
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("FetchMoreFavoriteStops");
        UserInfoWrapper user = context.getUserInfo();
        ErrorMessages em = ErrorMessages.getInstance(user);
        // The session's user id string is parsed before the response node exists, so a non-numeric
        // id throws here and nothing is added to the response.
        long userId = Long.valueOf(user.getUserId()).longValue();
        cli.addData("CLIENTINFO", "userid=" + user.getUserId() + "&min=" + user.getMin() + "&carrier=" + user.getCarrier());
        TxNode respNode = new TxNode();
        response.addChild(respNode);
        respNode.addValue(0L);
        respNode.addValue(62L);

        // Both messages are needed: msgAt(0) is the count and msgAt(1) the stop id; with fewer
        // than two messages the else branch answers 65 without any lookup.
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

            Favorite favorite = new Favorite();

            com.televigation.db.trip.Stop[] stops = favorite.fetchMoreFavorite(userId, stopId, count);
            if ((stops != null) && (stops.length > 0)) {
                respNode.addValue(64L);
                for (int i = 0; i < stops.length; i++) {
                    // Each database stop is converted to the client Stop type and serialized as
                    // its own child node, in array order, after the 64 value.
                    com.fenvovel.j2me.datatypes.Stop stop = DataConverter.convertDBStopToClientStop(stops[i]);
                    respNode.addChild(stop.toTxNode());
                }
                cli.addData("favorite", "stopSize=" + stops.length);
                cli.complete();
            } else {
                respNode.addValue(65L);
                // Unlike the parameter errors, a null or empty result also carries a localized
                // message, and the CLI status is left unset.
                respNode.addMsg(em.NO_MORE_FAVORITE_STOPS);
                cli.addData("favorite", "NO_MORE_FAVORITE_STOPS");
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
