/*
 * Answers a client request for more route data, mainly street-name audio for a range of route
 * instructions. It reads six request messages (segment length, start and end audio index, route
 * id, start and end map index), records them in the transaction logger, the Phost log and the CLI
 * transaction, then calls NavstarOperator.requestMoreData with the request's TnContext. The route
 * id comes from the request when it parses, else from the selected route of a result with status
 * 2000. Street audio is fetched through RouteAudioManager only when the user's audio level is 3
 * and the start index is below segLen - 1; a segment length of 1 instead gets a fixed prompt node.
 * The reply node holds 0 and 35, then 64 whether or not audio was found, and the finally block
 * completes both loggers.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.manager.RouteAudioManager;
import com.fenvovel.j2me.server.throttling.NavstarOperator;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.TransactionLogger;
import com.fenvovel.kernel.util.datatypes.TnContext;
import com.televigation.log.TVCategory;
import com.televigation.navstar.datatypes.impl.CdmResult;
import com.televigation.navstar.datatypes.route.MapRoute;
import com.televigation.navstar.logging.LogRtns;

import java.util.Hashtable;

public class GetExtraAudioAction extends AbstractAction {
    protected static TVCategory logger =
        (TVCategory) TVCategory.getInstance(
            "com.fenvovel.j2me.server.action.RouteExtrasAction");

    public void doExecute(
        TxNode request,
        TxNode response,
        SocketContext context)
        throws ServerException {

        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("GetExtraAudio");

        UserInfoWrapper wrapper = context.getUserInfo();

        TxNode routeExtrasNode = new TxNode();
        routeExtrasNode.addValue(0L);
        routeExtrasNode.addValue(35L);

        TransactionLogger tnlogger = context.getTransactionLogger();

        TnContext tc = context.getTnContext();
        try {

            // Any exception from here on, including number parsing below, is caught at the end,
            // which still adds the reply node with an error message.
            String segLen = request.msgAt(0);
            String startAudioIndex = request.msgAt(1);
            String endAudioIndex = request.msgAt(2);
            String strRouteId = request.msgAt(3);
            String startMapIndex = request.msgAt(4);
            String endMapIndex = request.msgAt(5);
            // Shared fields are set before any backend call so the log entry completed in the
            // finally block carries the user's min, carrier, version and prefs.
            tnlogger.addSharedFields(
                null,
                "13",
                wrapper.getMin(),
                null,
                wrapper.getCarrier(),
                wrapper.getVersion(),
                wrapper.getMandatoryNodes().getPrefsInfo(),
                tc);

            String min = wrapper.getMin();
            logger.debug(
                "get Route Extras: min = "
                    + min
                    + " seg len = "
                    + segLen
                    + " start audio = "
                    + startAudioIndex
                    + " end audio = "
                    + endAudioIndex
                    + " route id = "
                    + strRouteId);

            LogRtns.Phost(
                min,
                "get Route Extras: min = "
                    + min
                    + " seg len = "
                    + segLen
                    + " start audio = "
                    + startAudioIndex
                    + " end audio = "
                    + endAudioIndex
                    + " route id = "
                    + strRouteId);

            logger.debug(
                "start map index = " + startMapIndex + " end index = " + endMapIndex);

            LogRtns.Phost(
                min,
                "start map index = "
                    + startMapIndex
                    + " end index = "
                    + endMapIndex);

            cli.addData(
                "getRouteExtras",
                "min="
                    + min
                    + "&segLen="
                    + segLen
                    + "&startAudio="
                    + startAudioIndex
                    + "&endAudio="
                    + endAudioIndex
                    + "&routeId="
                    + strRouteId);

            cli.addData(
                "mapIndex",
                "start=" + startMapIndex + "&endIndex=" + endMapIndex);

            CdmResult res =
                NavstarOperator.requestMoreData(tc, null, -1.0);
            // The backend error code is kept on the context so the catch block can add it to the
            // error text, e.g. "<text>[code]".
            context.setBackendErrCode(res.cecCode.getCode());
            cli.addData("CdmResult", getCdmResultMessage(res));
            Integer routeId = null;
            // With status 2000 the selected route's id becomes the default route id.
            if (res != null && res.getStatusCode() == 2000) {
                routeId = res.getRouteSet().routes.getSelectedRoute().route.routeID;
            }
            // A non-empty route id in the request overrides the default; if it does not parse, the
            // exception is recorded on the CLI and the earlier value is kept.
            if (strRouteId != null && (strRouteId.length() > 0)) {
                try {
                    routeId = new Integer(strRouteId);
                } catch (Exception e) {
                    cli.setStatus(e);
                    e.printStackTrace();
                }
            }

            logger.debug(" ROUTE ID = " + routeId);

            LogRtns.Phost(min, "ROUTE ID = " + routeId);
            if (routeId != null) {
                // The raw strings are parsed only here; a non-numeric index throws into the outer
                // catch.
                int firstIndex = Integer.parseInt(startAudioIndex);
                int segSize = Integer.parseInt(segLen);
                int lastIndex = Integer.parseInt(endAudioIndex);

                int audioLevel = wrapper.getAudioLevel();
                boolean getAudio = false;
                // Example: audio level 3 with segLen 5 fetches audio for firstIndex 2 (2 < 4) but
                // not for firstIndex 4.
                if ((audioLevel == 3) && (firstIndex < (segSize - 1))) {
                    // when the firstIndex >= segSize-1 then it means we are going to get the previous audio list, 
                    //so just draw the audio from the TXNode.
                    // we only need to get audio when there are audios to fetch.
                    getAudio = true;
                } else {
                    getAudio = false;
                }
                cli.addData(
                    "status",
                    "&routeId="
                        + routeId
                        + "&getAudio="
                        + getAudio
                        + "&audioLevel="
                        + audioLevel);
                // The route is looked up by the final routeId in the result's route set, even when
                // that id came from the request.
                MapRoute mapRoute =
                    res.getRouteSet().routes.getRoute(routeId).route;
                if (getAudio) {
                    // A fresh table is passed to getStreetAudioByMapRoute on each call; it is not
                    // read again in this method.
                    Hashtable audioTable = new Hashtable();
                    TxNode dynamicData =
                        RouteAudioManager.getStreetAudioByMapRoute(
                            mapRoute,
                            firstIndex,
                            lastIndex,
                            wrapper,
                            audioTable);
                    if (dynamicData != null) {
                        LogRtns.Phost(
                            min,
                            "--- got Dynamic Data --- : \n"
                                + dynamicData.toString());

                        logger.debug(
                            "--- got Dynamic Data --- : \n"
                                + dynamicData.toString());
                        logger.debug("------RouteExtrasAction success txnode-----------");
                        // The transaction log records how many values the dynamic data node holds.
                        tnlogger.addFieldsRouteExtras(
                            String.valueOf(dynamicData.getValuesCount()),
                            null);
                        routeExtrasNode.addValue(64L);
                        routeExtrasNode.addChild(dynamicData);
                        logger.debug("dynamicData = " + dynamicData);
                    } else {
                        logger.debug("-------RouteExtrasAction failed txnode------");
                        // No audio data still answers 64, just without a child node.
                        routeExtrasNode.addValue(64L);
                    }
                } else {
                    if (segSize == 1) {
                        // If we already have audio for Segment 1, we try to play street name
                        TxNode node = new TxNode();
                        node.addValue(33L);
                        node.addValue(1000L);

                        TxNode streetNamePrompt = new TxNode();
                        streetNamePrompt.addValue(43L);
                        streetNamePrompt.addValue(1L); // 1 means play immediately

                        streetNamePrompt.addChild(node);
                        // The prompt is wrapped in a node that also carries 19, and that wrapper
                        // becomes the reply's only child.
                        TxNode ddNode = new TxNode();
                        ddNode.addChild(streetNamePrompt);
                        ddNode.addValue(19L);
                        routeExtrasNode.addValue(64L);
                        routeExtrasNode.addChild(ddNode);

                    } else {
                        logger.debug("-----------RouteExtrasAction failed txnode--------");
                        routeExtrasNode.addValue(64L);
                        // Without audio, the transaction log records a count of "0".
                        tnlogger.addFieldsRouteExtras("0", null);
                    }
                }
            } else {
                cli.addData("ERROR", "routeId == null");
                routeExtrasNode.addValue(64L);
            }
            response.addChild(routeExtrasNode);
        } catch (Exception ex) {
            // Exceptions still produce a reply: 64 plus the localized error text with the backend
            // error code in brackets.
            cli.addData("Error", ex.getMessage());
            logger.info("RouteExtrasAction Error: ", ex);
            exLogger.info("CAUGHT Exception at GetExtraAudioAction:", ex);
            routeExtrasNode.addValue(64L);
            String errMsg =
                ErrorMessages.getInstance(wrapper).GET_EXTRA_AUDIO_ERROR
                    + "["
                    + context.getBackendErrCode()
                    + "]";
            routeExtrasNode.addMsg(errMsg);
            response.addChild(routeExtrasNode);
        } finally {
            // Runs on success and on error, so the transaction log entry and the CLI transaction
            // are closed once per request.
            tnlogger.addLogCompleted();
            cli.complete();
        }
    }
}
