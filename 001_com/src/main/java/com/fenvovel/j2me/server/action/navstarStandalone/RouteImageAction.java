/*
 * Renders a map image of an active navigation route: it reads the image width, the image height
 * and a route path id from the request messages, and fetches the last navigation result for that
 * id. It then derives the route's latitude and longitude bounds and asks NSTeleMapManager for a
 * map node, which it attaches to the response. An unsynced route state, a non-positive id, a zero
 * size, an unparseable number or a missing map each attach the same error child instead, and a
 * ServerException becomes an abnormal-result response. A CLI transaction records the parameters
 * and the outcome and is completed in the finally block.
 */
package com.fenvovel.j2me.server.action.navstarStandalone;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.manager.MessageManager;
import com.fenvovel.j2me.server.manager.NSTeleMapManager;
import com.fenvovel.j2me.server.resource.ImageHolder;
import com.fenvovel.j2me.server.throttling.NavstarStandaloneOperator;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.ResourceMapper;
import com.fenvovel.j2me.server.util.TransactionLogger;
import com.fenvovel.j2me.server.util.navstarStandalone.NSNavStarUtil;
import com.fenvovel.kernel.util.datatypes.TnContext;
import com.fenvovel.navstar.proxy.NavResult;
import com.fenvovel.navstar.proxy.facade.NavRoutePath;
import com.fenvovel.navstar.proxy.facade.NavStarStatusCode;
import com.fenvovel.navstar.proxy.facade.NavStatus;
import com.televigation.log.TVCategory;

import org.apache.log4j.Category;

public class RouteImageAction extends NavigationAction
{
    /**
     * Class-level logger for this action's debug traces, shared by all requests.
     */
    protected static TVCategory logger = (TVCategory) TVCategory.getInstance(RouteImageAction.class);

    /**
     * Logs ServerException stack traces under a fixed category name rather than this class's name.
     */
    protected static Category exLogger = TVCategory.getInstance("com.televigation.j2me.ServerException");

    /**
     * Slot positions in the four-element points array that NSTeleMapManager.initMinMaxLatLon
     * fills; the bounds are read back by these indices.
     */
    private static final int MAX_LAT_INDEX = 0;

    private static final int MIN_LAT_INDEX = 1;

    private static final int MAX_LON_INDEX = 2;

    private static final int MIN_LON_INDEX = 3;

    @Override
    public void doExecute(TxNode req, TxNode respNode, SocketContext context)
    {
        // Opens a CLI transaction for this request; every path that enters the try block reaches
        // cli.complete() in finally.
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("NewRouteImage");

        // Messages are read by position: width first, then height, then the route id at whatever
        // index remains. A missing entry becomes "", so the parse below throws
        // NumberFormatException and the request gets the error node. For example, the messages
        // "240", "320", "17" give width 240, height 320 and route id "17".
        int index = 0;
        int msgSize = req.msgsSize();
        String strWidth = (index < msgSize) ? req.msgAt(index++) : "";
        String strHeight = (index < msgSize) ? req.msgAt(index++) : "";
        long sTime = System.currentTimeMillis();

        UserInfoWrapper wrapper = context.getUserInfo();
        TnContext tc = context.getTnContext();
        ResourceMapper resourceMapper = ResourceMapper.getInstance(wrapper);
        int iconStoreIndex = resourceMapper.getImageStoreIndex();
        String imageType = ImageHolder.getInstance().getImageType(wrapper);

        TransactionLogger tnlogger = context.getTransactionLogger();
        tnlogger.addSharedFields(null, "14", wrapper.getMin(), null, wrapper.getCarrier(), wrapper.getVersion(), wrapper
                .getMandatoryNodes().getPrefsInfo(), tc);

        // Logs the elapsed milliseconds since sTime, which covers only the setup above.
        logger.debug("getMap - after processEntitlement, dt: " + (System.currentTimeMillis() - sTime));
        int height = 0, width = 0;
        int minLat = 0, maxLat = 0, minLon = 0, maxLon = 0;
        // Filled in place by initMinMaxLatLon and read through the *_INDEX constants.
        int[] points = new int[4];
        ErrorMessages em = ErrorMessages.getInstance(wrapper);
        try
        {
            height = Integer.parseInt(strHeight);
            width = Integer.parseInt(strWidth);
            // get RouteID
            String strRouteID = req.msgAt(index);
            cli.addData("params", "iconStoreIndex=" + iconStoreIndex + "&height=" + height + "&width=" + width
                    + "&strRouteID=" + strRouteID);
            // An empty or absent route id adds nothing to the response, but the transaction log is
            // still marked completed.
            if (strRouteID != null && strRouteID.length() > 0)
            {
                logger.debug("routeid is " + strRouteID);
                int routePathId = Integer.parseInt(strRouteID);
                if (routePathId > 0)
                {
                    wrapper.getMin();

                    // Looks up the stored navigation result for this route path; its status
                    // decides between the error reply and rendering.
                    NavResult res = NavstarStandaloneOperator.retrieveLastResult(tc, 0, routePathId);
                    NavStatus navStatus = res.getStatus();
                    context.setBackendErrCode(navStatus.getCecCode());
                    cli.addData("CdmResult", getNavResultMessage(navStatus));
                    logger.debug("NavResult: " + getNavResultMessage(navStatus));

                    // When the client and server disagree about the route state, no route is
                    // rendered and the standard map error node is returned.
                    if (navStatus.getStatusCode().equals(
                            NavStarStatusCode.UNSYNC_CLIENT_SERVER_STATE))
                    {
                        cli.addData("ERROR", "can not compute route, client and navstar server routePath id unsync");
                        cli.setStatus("1");
                        logger.debug("routeid is error");
                        // Error node layout used on every local failure in this method: the values
                        // 0, 55, 65 followed by the CANNOT_GET_MAP message.
                        TxNode errNode = new TxNode();
                        errNode.addValue(0L);
                        errNode.addValue(55L);
                        errNode.addValue(65L);
                        errNode.addMsg(em.CANNOT_GET_MAP);
                        respNode.addChild(errNode);
                    }
                    else
                    {
                        NavRoutePath routePath = NSNavStarUtil.fetchActiveRoutePath(res, routePathId);
                        // Computes the route bounds for the requested image size into points; the
                        // values are copied to named locals for logging and rendering.
                        NSTeleMapManager.initMinMaxLatLon(routePath, width, height, points);
                        
                        minLat = points[MIN_LAT_INDEX];
                        minLon = points[MIN_LON_INDEX];
                        maxLat = points[MAX_LAT_INDEX];
                        maxLon = points[MAX_LON_INDEX];

                        logger.debug("getMap - strHeight, strWidth, strMaxLat, strMaxLon, strMinLat, strMinLon: "
                                + strHeight + " " + strWidth + " " + maxLat + " "
                                + maxLon + " " + minLat + " " + minLon);
                        cli.addData("MapRoute", "strHeight=" + strHeight + "&strWidth=" + strWidth + "&maxLat=" + maxLat
                                + "&maxLon=" + maxLon + "&minLat=" + minLat + "&minLon=" + minLon);

                        TxNode mapNode = null;
                        NSTeleMapManager manager = new NSTeleMapManager(imageType, wrapper);
                        // A zero width or height skips rendering, which leaves mapNode null, so
                        // the error node is sent.
                        if (height!=0 && width!=0)
                        {
                            mapNode = manager.getRouteMapNode(routePath, minLat, minLon, maxLat, maxLon, width, height);
                        }
                        if (mapNode != null)
                        {
                            logger.debug("map success !!!");
                            respNode.addChild(mapNode);
                        }
                        else
                        {
                            TxNode errNode = new TxNode();
                            errNode.addValue(0L);
                            errNode.addValue(55L);
                            errNode.addValue(65L);
                            errNode.addMsg(em.CANNOT_GET_MAP);
                            respNode.addChild(errNode);
                        }
                    }
                }
                else
                {
                    // Route ids of zero or below are rejected with the same error node.
                    cli.addData("ERROR", "routeid is error");
                    cli.setStatus("1");
                    logger.debug("routeid is error");
                    TxNode errNode = new TxNode();
                    errNode.addValue(0L);
                    errNode.addValue(55L);
                    errNode.addValue(65L);
                    errNode.addMsg(em.CANNOT_GET_MAP);
                    respNode.addChild(errNode);
                }
            }
            // Reached only when nothing throws; both catch paths skip marking the transaction log
            // completed.
            tnlogger.addLogCompleted();
        }
        catch (ServerException se)
        {
            // The ServerException is logged to both loggers and turned into an abnormal-result
            // response from its code; the return still runs the finally block.
            cli.setStatus(se);
            logger.fatal("[PTN=]" + wrapper.getMin() + " processGetMap exception:" + se);
            exLogger.fatal("[PTN=]" + wrapper.getMin() + " processGetMap exception", se);
            MessageManager.handleAbnormalResult(respNode, se.getCode(), wrapper);
            return;
        }
        catch (NumberFormatException nfe)
        {
            // Covers the width, height and route id parsing; the client gets the error node and
            // the CLI status is set to "1".
            cli.addData("ERROR", "invalid number in request: " + nfe.getMessage());
            cli.setStatus("1");
            logger.debug("getMap - invalid number in request: " + nfe.getMessage());
            TxNode errNode = new TxNode();
            errNode.addValue(0L);
            errNode.addValue(55L);
            errNode.addValue(65L);
            errNode.addMsg(em.CANNOT_GET_MAP);
            respNode.addChild(errNode);
        }
        finally
        {
            // Closes the CLI transaction on success, on an error reply and on a ServerException.
            cli.complete();
        }
    }
    
}
