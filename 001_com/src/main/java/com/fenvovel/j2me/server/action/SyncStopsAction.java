/*
 * Handles a stop synchronization request. Each request child carries a list selector, the client's
 * last sync time and optional operation nodes listing added, deleted and updated stops. These are
 * converted to database stops and passed to the RecentStop or Favorite facade's sync. The
 * resulting status objects decide the response: a no-change code when no sync ran, a success code
 * with one child node per successful list holding the server's inserted stops and deleted ids, or
 * a failure code with a user-specific message. A CliTransaction records the function name,
 * per-list summaries and a status, and each of the three exits calls complete on it.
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
import com.fenvovel.xnav.client.teletrip.RecentStop;
import com.fenvovel.xnav.teletrip.FavoriteStatus;
import com.fenvovel.xnav.teletrip.RecentStopStatus;
import com.televigation.db.trip.Stop;
import com.televigation.log.TVCategory;

public class SyncStopsAction extends AbstractAction {

    protected static TVCategory logger = (TVCategory) TVCategory
            .getInstance("com.fenvovel.j2me.server.action.SyncStopsAction");

    @Override
    public void doExecute(TxNode request, TxNode response,
            SocketContext context) {
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");

        cli.setFunctionName("SynStops");
        UserInfoWrapper user = context.getUserInfo();
        long userId = Long.valueOf(user.getUserId()).longValue();
        // The failure message is resolved up front from the user's ErrorMessages set and is used
        // only on the failure path near the end.
        String failureMessage = ErrorMessages.getInstance(user).SYNC_FAILED;
        TxNode respNode = new TxNode();
        // respNode is attached to the response before it is filled; the same node object is kept,
        // so values and children added later still appear in the response.
        response.addChild(respNode);
        respNode.addValue(0L);//version
        // The second value is fixed; the status code written later (89, 64 or 65) becomes the
        // third value.
        respNode.addValue(60L);

        // An absent or childless request is not an error: it goes to the else branch and gets the
        // same no-change result as a request that triggered no sync.
        if (request != null && request.childrenSize() > 0)
        {
            // One facade instance per list is reused for every request child.
            RecentStop recentStop = new RecentStop();
            Favorite favorite = new Favorite();
            // Statuses stay null until a child with the matching action is synced; if several
            // children carry the same action, the last sync call's status wins.
            RecentStopStatus recentStopStatus = null;
            FavoriteStatus favoriteStatus = null;
            for (int i = 0; i < request.childrenSize(); i++)
            {
                TxNode child = request.childAt(i);
                // Children with fewer than two values are skipped, because value 0 is the action
                // selector and value 1 the client's last sync time.
                if (child.getValuesCount() > 1)
                {
                    int action = (int) child.valueAt(0);
                    long lastSyncTime = child.valueAt(1);
                    // The change arrays are reset for each child, so one child's operations never
                    // reach another child's sync call; an operation type the child does not carry
                    // stays null and is passed to the facade as null.
                    Stop[] clientAddedStops = null;
                    long[] clientDeletedStopIds = null;
                    Stop[] clientUpdatedStops = null;
                    //get the client's stop changes from the request
                    if (child.childrenSize() > 0)
                    {
                        for (int j = 0; j < child.childrenSize(); j++)
                        {
                            TxNode operationNode = child.childAt(j);
                            // Null or value-less operation nodes are ignored, and so is any
                            // operation type other than 103, 104 or 105. If the same type appears
                            // twice in one child, the later node replaces the earlier array.
                            if (operationNode != null
                                    && operationNode.getValuesCount() > 0)
                            {
                                int operationType = (int) operationNode
                                        .valueAt(0);
                                // Type 103 carries added stops as child nodes; each is decoded
                                // into the client Stop type and converted to a database Stop, so
                                // the array keeps the child order and count.
                                if (operationType == 103)
                                {
                                    logger.debug("added stops size:"
                                            + operationNode.childrenSize());
                                    clientAddedStops = new Stop[operationNode
                                            .childrenSize()];
                                    for (int k = 0; k < operationNode
                                            .childrenSize(); k++)
                                    {
                                        com.fenvovel.j2me.datatypes.Stop stop = com.fenvovel.j2me.datatypes.Stop
                                                .fromTxNode(operationNode
                                                        .childAt(k));
                                        clientAddedStops[k] = DataConverter
                                                .convertClientStopToDBStop(stop);
                                    }
                                }
                                else if (operationType == 105)
                                {
                                    logger.debug("Client update stops size:"
                                            + operationNode.childrenSize());
                                    // Type 105 carries updated stops in the same child-node form
                                    // as added stops.
                                    clientUpdatedStops = new Stop[operationNode
                                            .childrenSize()];
                                    for (int k = 0; k < operationNode
                                            .childrenSize(); k++)
                                    {
                                        com.fenvovel.j2me.datatypes.Stop stop = com.fenvovel.j2me.datatypes.Stop
                                                .fromTxNode(operationNode
                                                        .childAt(k));
                                        clientUpdatedStops[k] = DataConverter
                                                .convertClientStopToDBStop(stop);
                                    }
                                }
                                else if (operationType == 104)
                                {
                                    // Type 104 carries deleted stop ids as string messages, not
                                    // child nodes. Each must parse as a decimal long, otherwise
                                    // Long.valueOf throws NumberFormatException, which this method
                                    // does not catch. For example, messages "17" and "42" give
                                    // {17, 42}.
                                    logger.debug("Client deleted stops size:"
                                            + operationNode.msgsSize());
                                    clientDeletedStopIds = new long[operationNode
                                            .msgsSize()];
                                    for (int k = 0; k < operationNode
                                            .msgsSize(); k++)
                                    {
                                        logger.debug("clientDeletedStopId: "
                                                + operationNode.msgAt(k));
                                        clientDeletedStopIds[k] = Long
                                                .valueOf(operationNode.msgAt(k));
                                    }
                                }
                            }
                        }
                    }
                    //call facade
                    if (action == 112)
                    {
                        // Action 112 syncs the recent-stop list and 111 the favorite list; a child
                        // with any other action has its parsed changes dropped without a sync
                        // call. Both facades receive the same literal "C" argument.
                        recentStopStatus = recentStop.sync(userId,
                                lastSyncTime, "C",
                                clientAddedStops, clientDeletedStopIds,
                                clientUpdatedStops);

                        logger.debug("-----------------sync recent stops-------------");
                        logger.debug("user_id = " + userId);
                        logger.debug("lastSyncTime = " + lastSyncTime);
                        int t = 0;
                        // Each null change array is skipped, so the logging loops never
                        // dereference a list the client did not send.
                        if( clientAddedStops != null ){
                        	logger.debug("Client added recent stops : " + clientAddedStops.length);
                            for( t = 0; t < clientAddedStops.length; t++ ) {
                        		logger.debug(clientAddedStops[t].getAddress());
                        	}
                        }
                        if( clientDeletedStopIds != null ) {
                        	logger.debug("Client deleted recent stop ids : " + clientDeletedStopIds.length);
                            for( t= 0; t < clientDeletedStopIds.length; t++ ) {
                        		logger.debug("client deleted stop id = " + clientDeletedStopIds[t]);
                        	}
                        }
                        if( clientUpdatedStops != null ){
                        	logger.debug("Client updated recent stops : " + clientUpdatedStops.length);
                            for( t = 0; t < clientUpdatedStops.length; t++ ) {
                        		logger.debug(clientUpdatedStops[t].getAddress());
                        	}
                        }
                        logger.debug("-----------------end recent stops-------------");
                    }
                    else if (action == 111)
                    {
                        // Favorites take the same user id, last sync time and three change arrays
                        // as the recent-stop sync.
                        favoriteStatus = favorite.sync(userId, lastSyncTime,
                                "C", clientAddedStops,
                                clientDeletedStopIds, clientUpdatedStops);
                        logger.debug("-----------------sync favorite stops-------------");
                        logger.debug("user_id = " + userId);
                        logger.debug("lastSyncTime = " + lastSyncTime);
                        int t = 0;
                        if( clientAddedStops != null ){
                        	logger.debug("Client added favorite stops : " + clientAddedStops.length);
                            for( t = 0; t < clientAddedStops.length; t++ ) {
                        		logger.debug(clientAddedStops[t].getAddress());
                        	}
                        }
                        if( clientDeletedStopIds != null ) {
                        	logger.debug("Client deleted favorite stop ids : " + clientDeletedStopIds.length);
                            for( t= 0; t < clientDeletedStopIds.length; t++ ) {
                        		logger.debug("client deleted stop id = " + clientDeletedStopIds[t]);
                        	}
                        }
                        if( clientUpdatedStops != null ){
                        	logger.debug("Client updated favorite stops : " + clientUpdatedStops.length);
                            for( t = 0; t < clientUpdatedStops.length; t++ ) {
                        		logger.debug(clientUpdatedStops[t].getAddress());
                        	}
                        }
                        logger.debug("-----------------end favorite stops-------------");
                    }
                }
            }

            //if both recentStopStatus and favoriteStatus are null, means
            //no any changes client side
            if (recentStopStatus == null && favoriteStatus == null)
            {
                // Reached when no child had action 111 or 112, for example when every child had
                // fewer than two values; the response gets 89, the same code as an empty request.
                respNode.addValue(89L);

                cli.addData("recentStopStatus", "no changed");
                cli.setStatus("0");//success
                cli.complete();
                return;
            }

            //output result
            if ((recentStopStatus != null && recentStopStatus.isSucessful())
                    || (favoriteStatus != null && favoriteStatus.isSucessful()))
            {
                // 64 is written when at least one list synced successfully. A list whose sync ran
                // but failed is then left out of the response, and its status is not logged,
                // because the failure branch below runs only when neither list succeeded.
                respNode.addValue(64L);
                if (recentStopStatus != null && recentStopStatus.isSucessful())
                {
                    // The recent-stop result node holds the values 112, the server's last sync
                    // time and its total count. It is followed by an optional 103 child with
                    // server-inserted stops and an optional 104 child with deleted ids. A null or
                    // empty array produces no child, so a missing child stands for an empty list.
                    TxNode rsNode = new TxNode();
                    respNode.addChild(rsNode);
                    rsNode.addValue(112L);
                    rsNode.addValue(recentStopStatus.getLastSynTime());
                    rsNode.addValue(recentStopStatus.getTotalCount());
                    Stop[] addedStops = recentStopStatus.getInsertedStops();
                    if (addedStops != null && addedStops.length > 0)
                    {
                        TxNode node = new TxNode();
                        rsNode.addChild(node);
                        node.addValue(103L);
                        for (int i = 0; i < addedStops.length; i++)
                        {
                            // Inserted stops go back through the reverse converter and are
                            // serialized as client Stop nodes, mirroring how the request's added
                            // stops were read.
                            com.fenvovel.j2me.datatypes.Stop clientStop = DataConverter
                                    .convertDBStopToClientStop(addedStops[i]);
                            node.addChild(clientStop.toTxNode());
                        }
                    }
                    long[] deletedStopIds = recentStopStatus
                            .getDeletedStopIds();
                    if (deletedStopIds != null && deletedStopIds.length > 0)
                    {
                        TxNode node = new TxNode();
                        rsNode.addChild(node);
                        node.addValue(104L);
                        for (int i = 0; i < deletedStopIds.length; i++)
                        {
                            // Deleted ids are sent as decimal strings in messages, the same format
                            // the 104 parser above reads from the request.
                            node.addMsg(String.valueOf(deletedStopIds[i]));
                        }
                    }

                    //log
                    logger
                            .debug("------------------result of sync recent stop------------");
                    logger.debug("lastsSyncTime = "
                            + recentStopStatus.getLastSynTime());
                    logger.debug("server count = "
                            + recentStopStatus.getTotalCount());
                    logger
                            .debug("addedStops number = "
                                    + ((addedStops == null) ? 0
                                            : addedStops.length));
                    logger
                            .debug("deletedStopIds number = "
                                    + ((deletedStopIds == null) ? 0
                                            : deletedStopIds.length));
                    logger
                            .debug("------------------end recent stop-----------------------");

                    // The CLI summary is a set of key=value pairs joined by '&', with null arrays
                    // counted as 0.
                    cli.addData("recentStopStatus", "lastsSyncTime="
                            + recentStopStatus.getLastSynTime()
                            + "&serverCount="
                            + recentStopStatus.getTotalCount()
                            + "&addedStopsNumber="
                            + ((addedStops == null) ? 0 : addedStops.length)
                            + "&deletedStopIdsNumber="
                            + ((deletedStopIds == null) ? 0
                                    : deletedStopIds.length));
                }

                if (favoriteStatus != null && favoriteStatus.isSucessful())
                {
                    // The favorite result node has the same layout as the recent-stop node, with
                    // 111 as its first value.
                    TxNode fsNode = new TxNode();
                    respNode.addChild(fsNode);
                    fsNode.addValue(111L);
                    // favorites report the current server time as their sync time
                    fsNode.addValue(System.currentTimeMillis());
                    fsNode.addValue(favoriteStatus.getTotalCount());
                    Stop[] addedStops = favoriteStatus.getInsertedStops();
                    if (addedStops != null && addedStops.length > 0)
                    {
                        logger.debug("addedStops size:" + addedStops.length);
                        TxNode node = new TxNode();
                        fsNode.addChild(node);
                        node.addValue(103L);
                        for (int i = 0; i < addedStops.length; i++)
                        {
                            com.fenvovel.j2me.datatypes.Stop clientStop = DataConverter
                                    .convertDBStopToClientStop(addedStops[i]);
                            logger.debug("clientStop>>" + clientStop);
                            node.addChild(clientStop.toTxNode());
                        }
                    }
                    long[] deletedStopIds = favoriteStatus.getDeletedStopIds();
                    if (deletedStopIds != null && deletedStopIds.length > 0)
                    {
                        TxNode node = new TxNode();
                        fsNode.addChild(node);
                        node.addValue(104L);
                        for (int i = 0; i < deletedStopIds.length; i++)
                        {
                            node.addMsg(String.valueOf(deletedStopIds[i]));
                        }
                    }

                    //log
                    logger
                            .debug("----------------result of sync favorite stop------------");
                    logger.debug("server count = "
                            + favoriteStatus.getTotalCount());
                    logger.debug("addedStops number = "
                            + ((addedStops == null) ? 0 : addedStops.length));
                    logger
                            .debug("deletedStopIds number = "
                                    + ((deletedStopIds == null) ? 0
                                            : deletedStopIds.length));
                    logger
                            .debug("------------------end favorite stop-----------------------");

                    // Favorites are recorded under their own CLI key, so the recent-stop summary
                    // added above is kept alongside it.
                    cli.addData("favoriteStop", "serverCount="
                            + favoriteStatus.getTotalCount()
                            + "&addedStopsNumber="
                            + ((addedStops == null) ? 0 : addedStops.length)
                            + "&deletedStopIdsNumber="
                            + ((deletedStopIds == null) ? 0
                                    : deletedStopIds.length));
                }
                // The success path completes the transaction and returns here, so the failure
                // handling below runs only when no list succeeded.
                cli.complete();
                return;
            }

            //sync failed.
            if (recentStopStatus != null)
            {
                // Only statuses that exist are logged; at least one is non-null here, because the
                // case where both are null returned earlier.
                logger.info("recentStop Status code: "
                        + recentStopStatus.getStatusCode() + ", "
                        + recentStopStatus.getStatusMsg());
            }
            if (favoriteStatus != null)
            {
                logger.info("favorite Status code: "
                        + favoriteStatus.getStatusCode() + ", "
                        + favoriteStatus.getStatusMsg());
            }
            // The failure response is 65 followed by the user-specific message, with no list nodes
            // attached.
            respNode.addValue(65L);
            respNode.addMsg(failureMessage);

            // The failure message is recorded under the recentStopStatus key even when only the
            // favorite sync ran.
            cli.addData("recentStopStatus", failureMessage);
            cli.setStatus("1");//failure
            cli.complete();
        }
        else
        {
            //client sent nothing..no stops changed..
            respNode.addValue(89L);

            // This gives the same no-change result as the branch where no child triggered a sync:
            // status 0 and a "no changed" note.
            cli.addData("recentStopStatus", "no changed");
            cli.setStatus("0");//success
            cli.complete();
        }
    }
}
