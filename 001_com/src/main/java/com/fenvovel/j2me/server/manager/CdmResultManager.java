/*
 * Converts a route result from the back end into TxNode data that is appended to a caller-supplied
 * response for the device. parseCdmResult is the single entry point. It starts a result node
 * holding 0 and the action type, maps the back-end status to either a selection list, a route, or
 * an error code with messages, and then adds that node to the response. On the route path,
 * processNormalRoute picks routes by action type and device memory and validates them. It then
 * writes the caller's status, the route data (plain through a MapManager, or compressed), optional
 * audio, a TTL node and a traffic alert frequency node. The helpers share the constructor's fields
 * (res, response, wrapper, firstindex, status and the transaction logger). The caller should set
 * setLoadMissingResources, if needed, before calling parseCdmResult once.
 */
package com.fenvovel.j2me.server.manager;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.MapManager;
import com.fenvovel.j2me.datatypes.Route;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.TxNodeUtil;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.resource.DeviceProperties;
import com.fenvovel.j2me.server.resource.DevicePropertiesHolder;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.EncodingUtil;
import com.fenvovel.j2me.server.util.MapDataUtil;
import com.fenvovel.j2me.server.util.ResourceMapper;
import com.fenvovel.j2me.server.util.RouteCompressionUtil;
import com.fenvovel.j2me.server.util.TransactionLogger;
import com.televigation.log.TVCategory;
import com.televigation.navstar.datatypes.impl.CdmResult;
import com.televigation.navstar.datatypes.impl.MapData;
import com.televigation.navstar.datatypes.impl.MapEdge;
import com.televigation.navstar.datatypes.route.MapRoute;
import com.televigation.navstar.datatypes.route.RouteResult;
import com.televigation.navstar.datatypes.route.RouteSolutions;
import com.televigation.navstar.logging.LogRtns;
import com.televigation.navstar.server.datatypes.FilteredResult;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * This class is used to parse the CdmResult returned by the back-end and verify its integrality.
 *
 *
 */
public class CdmResultManager
{

    protected static TVCategory logger = (TVCategory) TVCategory
            .getInstance("com.fenvovel.j2me.server.manager.CdmResultManager");
    /**
     * Receives the full stack trace of a ServerException caught in parseCdmResult, while logger
     * records only a one-line summary.
     */
    protected static Category exLogger = TVCategory.getInstance("com.televigation.j2me.ServerException");
    protected UserInfoWrapper wrapper;
    protected CdmResult res;
    protected TxNode response;
    /**
     * Set to 0 in the constructor and not changed here. A value of 0 makes a successful route
     * carry the status field, and any other value writes 75 instead. It is also the first segment
     * index for street audio.
     */
    protected int firstindex = 0;
    /**
     * The constructor sets this to true, so missing resources are fetched on a successful route
     * unless setLoadMissingResources(false) is called first.
     */
    protected boolean loadMissingResources = false;
    protected int actionType;
    /**
     * The status given by the caller, appended to the result node on success. It is separate from
     * the back-end status read inside parseCdmResult.
     */
    protected int status;
    protected String min;
    /**
     * When true, the full map data is used and routes are converted as partial routes, except for
     * YPC clients.
     */
    protected boolean bPartialRoute = false;
    protected TransactionLogger tnlogger;
    protected boolean isUseDecimated = false;
    protected MessageManager msgManager = MessageManager.getInstance();
    protected ErrorMessages errorMsg = null;

    /**
     * Initiates the Cdm result manager with the user information and the CDM result.
     *
     * @param wrapper
     * @param cdmRst
     * @param response
     * @param actionType
     * @param status
     * @param bPartialRoute
     * @param tl
     */
    public CdmResultManager( UserInfoWrapper wrapper, CdmResult cdmRst, TxNode response,
            int actionType, int status, boolean bPartialRoute, TransactionLogger tl )
    {
        this.wrapper = wrapper;
        this.res = cdmRst;
        this.response = response;
        this.actionType = actionType;
        this.status = status;
        this.firstindex = 0;
        // Error texts are resolved for this user, so every message added below comes from this
        // per-wrapper instance.
        this.errorMsg = ErrorMessages.getInstance( wrapper );
        loadMissingResources = true;
        this.bPartialRoute = bPartialRoute;
        this.tnlogger = tl;
        ResourceMapper rm = ResourceMapper.getInstance(wrapper);
        // Decided once per manager and passed to every route conversion and compression call.
        this.isUseDecimated = rm.shouldUseDecimatedPoints();
        if( logger.isDebugEnabled() )
        {
            logger.debug("CdmResultManager::isUseDecimated="+isUseDecimated);
        }
    }

    /**
     * Sets whether missing resources needs to be retrieved.
     *
     * @param flag
     */
    public void setLoadMissingResources( boolean flag )
    {
        loadMissingResources = flag;
    }

    /**
     * Parses the CDM result returned by the back-end and adds the resulting
     * nodes to the response.
     *
     * @return true if a route or a selection was obtained
     */
    public boolean parseCdmResult( SocketContext context )
    {
        CliTransaction cli = CliTransactionFactory.getInstance( "MODULE" );
        cli.setFunctionName("parseCdmResult");

        // Cached in a field so the helper methods can tag their host log lines with it.
        min = wrapper.getMin();

        // The result node always starts with 0 and the action type. Each branch then appends one
        // outcome code: the status or 75 on success, 72 for a selection, 69 for an error, or 80
        // when the result is not ready.
        TxNode respNode = new TxNode();
        respNode.addValue( 0L );
        respNode.addValue(actionType);
        boolean bGotRoute = false;
        try
        {
            // A missing result yields only code 69, with no message text and no separate message
            // response.
            if( res == null )
            {
                LogRtns.Phost(min, "RES == NULL");
                respNode.addValue( 69L );
                cli.addData( "ERROR", "RTS_FAILED");
                cli.setStatus("1");
            }
            else
            {
                // This local value shadows the status field. The back-end code selects the branch,
                // and the field is what a successful route reports.
                int status = res.getStatusCode();
                //add commonErrCode here
                String commonErrCode = res.cecCode.getCode();
                logger.debug(">>>> commonErrCode:" +commonErrCode);
                cli.addData("commonErrorCode", commonErrCode);
                //save the common error code into the context
                context.setBackendErrCode(commonErrCode);
                //store navstar status information
                if( actionType != 31 )
                {
                    tnlogger.addNavstarResult( status+"" );
                    cli.addData("status", "NOT ACT_CHECK_DEVIATION");
                }
                LogRtns.Phost(min, "navstar return status: " + status);

                if( status == 2001 )
                {

                    cli.addData("status", "MULTI_SELECTION");
                    logger.debug("NavStar Status: "+"MULTI_SELECTION " + status );
                    bGotRoute = processSelection(respNode, context);

                }
                else if( status == 1000 || status == 2000
                        || status == 2005)
                {// status 2005 is processed as normal
                    cli.addData("status", "SYS_OK|UNIQUE_SELECTION|NO_DEVIATION");
                    logger.debug("NavStar Status: "+"SYS_OK||UNIQUE_SELECTION||NO_DEVIATION " + status );
                    bGotRoute = processNormalRoute(respNode, context);
                }
                else if(status == 2010 ||
                        status == 1450)
                {
                    cli.addData("ERROR", "COME_BACK_LATER|ROUTE_CALCULATION_NOT_FINISHED_YET");
                    cli.setStatus("1");
                    logger.debug("NavStar Status: "+"COME_BACK_LATER|ROUTE_CALCULATION_NOT_FINISHED_YET " + status );
                    respNode.addValue(80L);
                }
                else if(status == 1400)
                {
                    cli.addData("ERROR", "CANNOT_CALCULATE_NOMINAL_ROUTE_ERROR");
                    cli.setStatus("1");
                    LogRtns.Phost(min, "CANNOT COMPUTE ROUTE");
                    logger.debug("NavStar Status: "+"CANNOT_CALCULATE_NOMINAL_ROUTE_ERROR " + status );
                    respNode.addValue(69L);
                    String msg = errorMsg.CANNOT_CALCULATE_NOMINAL_ROUTE_ERROR;
                    // Every failure branch follows the same pattern: the text with the code in
                    // brackets goes into the result node (for example, text X and code E12 give
                    // "X[E12]"), and a separate 32/47 message response carrying the raw text and
                    // code goes into the response.
                    respNode.addMsg(msg + "[" + commonErrCode + "]");
                    response.addChild(msgManager.createResponse(32, 47, msg, commonErrCode));
                }
                else if(status == 1111)
                {
                    cli.addData("ERROR", "ROUTE_CALCULATION_FAILED");
                    cli.setStatus("1");
                    LogRtns.Phost(min, "CANNOT COMPUTE ROUTE");
                    respNode.addValue(69L);
                    String msg =  errorMsg.CANNOT_CALCULATE_ERROR;
                    respNode.addMsg(msg + "[" + commonErrCode + "]");
                    logger.debug("NavStar Status: "+"ROUTE_CALCULATION_FAILED " + status );
                    response.addChild(msgManager.createResponse(32, 47, msg, commonErrCode));
                }
                else if(status == 1101)
                {
                    cli.addData("ERROR", "ROUTE_OD_TOO_CLOSE");
                    cli.setStatus("1");
                    LogRtns.Phost(min, "OD TOO CLOSE");
                    respNode.addValue(69L);
                    logger.debug("NavStar Status: "+"ROUTE_OD_TOO_CLOSE " + status );
                    String msg = errorMsg.ROUTE_OD_TOO_CLOSE;
                    respNode.addMsg(msg + "[" + commonErrCode + "]");
                    response.addChild(msgManager.createResponse(32, 47, msg, commonErrCode));
                }
                else if(status == 2008)
                {
                    cli.addData("ERROR", "DEVIATION_FREQUENCY_TOO_HIGH");
                    cli.setStatus("1");
                    LogRtns.Phost(min, "DEVIATION FREQUENCY TOO HIGH");
                    respNode.addValue(69L);
                    logger.debug("NavStar Status: "+"DEVIATION_FREQUENCY_TOO_HIGH " + status );
                    String msg = errorMsg.DEVIATION_FREQUENCY_TOO_HIGH;
                    respNode.addMsg(msg + "[" + commonErrCode + "]");
                    response.addChild(msgManager.createResponse(32, 47, errorMsg.DEVIATION_FREQUENCY_TOO_HIGH, commonErrCode));
                }
                else if(status == 2012)
                {
                    cli.addData("ERROR", "MULTI_SELECTION_LOW_CONFIDENCE");
                    cli.setStatus("1");
                    LogRtns.Phost(min, "MULTI_SELECTION_LOW_CONFIDENCE");
                    respNode.addValue(69L);
                    logger.debug("NavStar Status: "+"MULTI_SELECTION_LOW_CONFIDENCE " + status );
                    String msg = errorMsg.MULTI_SELECTION_LOW_CONFIDENCE;
                    respNode.addMsg(msg + "[" + commonErrCode + "]");
                    response.addChild(msgManager.createResponse(32, 47, errorMsg.MULTI_SELECTION_LOW_CONFIDENCE, commonErrCode));
                }
                else
                {
                    // just take it as preparsing failed and return
                    cli.addData("ERROR", "RES BAD, status:"+status);
                    cli.setStatus("1");
                    LogRtns.Phost(min, "RES BAD, status:"+status);
                    respNode.addValue(69L);
                    String msg = errorMsg.CAN_NOT_GET_ROUTE;
                    logger.debug("NavStar Status: "+"RES BAD " + status );
                    // do not add common err code for sn
                    if( !wrapper.isSNBranch() ) {
                        respNode.addMsg(msg +"["+ commonErrCode+"]");
                    }
                    response.addChild(msgManager.createResponse(32, 47, msg, commonErrCode));
                }
            }
            // Added for every handled status, including failures. When a ServerException is
            // thrown, it is skipped, and handleAbnormalResult writes the response instead.
            response.addChild( respNode );
            tnlogger.addLogCompleted();
        }
        catch( ServerException se )
        {
            cli.setStatus(se);
            logger.fatal("[PTN=]" + min + ",[action=]" + actionType
                    + " parseCdmResult exception:" + se );
            exLogger.fatal("[PTN=]" + min + ",[action=]" + actionType
                    + " parseCdmResult exception", se);
            // The response is built from the exception's code, so the partly filled result node is
            // discarded.
            MessageManager.handleAbnormalResult(response, se.getCode(), wrapper);
            bGotRoute = false;
            if( actionType != 31 )
            {
                tnlogger.addNavstarResult( "-1" );
            }
        }
        cli.complete();
        return bGotRoute;
    }

    /**
     * Adds the choices of an interactive route to the response node.
     *
     * @param respNode
     * @param context
     * @return true if a filtered result was found
     */
    protected boolean processSelection(TxNode respNode, SocketContext context)
    {
        // Selection results are marked 72. If the filtered result is missing, 69 follows 72 in the
        // same node.
        respNode.addValue(72L);

        LogRtns.Phost(min, "INTERACTIVE !");
        // get the filtered information;
        FilteredResult filRes = res.getFilteredResult();

        // process filRes;
        if( filRes != null )
        {
            LogRtns.Phost(min,"good filtered result");
            Vector streets = filRes.getSurroundingStreets();
            for(int i = 0;i < streets.size();i++)
            {
                // Each surrounding street is stored hex-encoded and is decoded to Unicode before
                // being added as one message per choice.
                String street = EncodingUtil.DecodeHex2UNICODE((String)streets.elementAt(i));
                LogRtns.Phost(min,"choice = " + street);
                respNode.addMsg( street );
            }
            return true;
        }
        else
        {
            logger.error("NULL FILTERED RESULT !!!");
            respNode.addValue(69L);
            return false;
        }
    }

    /**
     * This method converts the CdmResult to TxNode or multi-route data as response to phone.
     * It validates the routes, adds them to the response and then adds
     * missing resources, audio data, TTL and the traffic alert frequency.
     *
     * @param respNode
     * @param context
     * @return
     * @throws ServerException
     */
    private boolean processNormalRoute( TxNode respNode, SocketContext context  )
            throws ServerException
            {
        LogRtns.Phost(min, "RES OK");

        //Get common error code from context
        String commonErrCode = context.getBackendErrCode();

        // The device properties drive two later choices: how many routes are sent, and whether
        // audio is downloaded.
        DeviceProperties dp = DevicePropertiesHolder.getInstance().getDeviceProperties(wrapper);
        boolean isSmallMemDevice = dp.isSmallMemory();
        Vector routes = new Vector();

        // These action types always send only the selected route. A missing solution set, missing
        // route or empty segment list produces the nominal-route error and returns false.
        if (actionType == 34 || actionType == 134
                || actionType == 421) {
            // For these cases , we only need one route,
            // no matter what type of device it is
            RouteSolutions routeSolutions = res.getRouteSet().routes;
            MapRoute route = routeSolutions == null ? null : routeSolutions.getSelectedRoute().route;

            if (route == null || route.vSegments == null || route.vSegments.size() == 0)
            {
                LogRtns.Phost(min, "CANNOT COMPUTE ROUTE, ROUTE OR SEGMENTS NULL OR EMPTY");
                respNode.addValue(69L);
                String msg = errorMsg.CANNOT_CALCULATE_NOMINAL_ROUTE_ERROR;
                respNode.addMsg(msg + "[" + commonErrCode + "]");
                response.addChild(msgManager.createResponse(32, 47, msg, commonErrCode));
                return false;
            }
            routes.add(route);
        } else {
            if (isSmallMemDevice) {
                // For small memory devices, only main routes
                RouteSolutions routeSolutions = res.getRouteSet().routes;
                if (routeSolutions == null) {
                    LogRtns.Phost(min, "CANNOT COMPUTE ROUTE, ROUTE OR SEGMENTS NULL OR EMPTY");
                    respNode.addValue(69L);
                    String msg = errorMsg.CANNOT_CALCULATE_NOMINAL_ROUTE_ERROR;
                    respNode.addMsg(msg + "[" + commonErrCode + "]");
                    response.addChild(msgManager.createResponse(32, 47, msg, commonErrCode));
                    return false;
                }
                MapRoute route = routeSolutions.getSelectedRoute().route;

                if (route == null || route.vSegments == null || route.vSegments.size() == 0)
                {
                    LogRtns.Phost(min, "CANNOT COMPUTE ROUTE, ROUTE OR SEGMENTS NULL OR EMPTY");
                    respNode.addValue(69L);
                    String msg = errorMsg.CANNOT_CALCULATE_NOMINAL_ROUTE_ERROR;
                    respNode.addMsg(msg + "[" + commonErrCode + "]");
                    response.addChild(msgManager.createResponse(32, 47, msg, commonErrCode));
                    return false;
                }
                routes.add(route);
            } else {
                // Add all routes for large memory devices
                RouteSolutions routeSolutions = res.getRouteSet().routes;
                if (routeSolutions == null) {
                    LogRtns.Phost(min, "CANNOT COMPUTE ROUTE, ROUTE OR SEGMENTS NULL OR EMPTY");
                    respNode.addValue(69L);
                    String msg = errorMsg.CANNOT_CALCULATE_NOMINAL_ROUTE_ERROR;
                    respNode.addMsg(msg + "[" + commonErrCode + "]");
                    response.addChild(msgManager.createResponse(32, 47, msg, commonErrCode));
                    return false;
                }
                // Every solution is sent to large-memory devices. A single route that is null or
                // has no segments aborts the whole response, even if the others are valid.
                Enumeration enumeration = routeSolutions.getRouteSolutions();
                while (enumeration.hasMoreElements()) {
                    MapRoute route = ((RouteResult)enumeration.nextElement()).route;
                    if (route == null || route.vSegments == null || route.vSegments.size() == 0) {
                        LogRtns.Phost(min, "CANNOT COMPUTE ROUTE, ROUTE OR SEGMENTS NULL OR EMPTY");
                        respNode.addValue(69L);
                        String msg = errorMsg.CANNOT_CALCULATE_NOMINAL_ROUTE_ERROR;
                        respNode.addMsg(msg + "[" + commonErrCode + "]");
                        response.addChild(msgManager.createResponse(32, 47, msg, commonErrCode));
                        return false;
                    } else {
                        //save route that has passed validation
                        routes.add(route);
                    }
                }
            }
        }

        // If the solution set enumerates no routes, 69 and an error message are added and false
        // is returned.
        if( routes.size() > 0 )
        {
            // The first route in the list supplies the destination city and province for the
            // transaction log.
            MapRoute logRoute = (MapRoute) routes.elementAt(0);

            // for getting city & province info
            try
            {
                if (logRoute != null && logRoute.destination != null)
                {
                    tnlogger.addLocationFields( null, null, logRoute.destination
                            .getCity(), logRoute.destination.getProvince(), null, null,
                            null );
                }
            }
            catch ( Exception e )
            {
                // ignored
            }

            // Runs before the status is appended. Any resource nodes go straight into the response
            // ahead of the result node. The two returned counts are logged as the sixth and
            // seventh location fields.
            checkLoadMissingResources();
            // set status
            logger.debug("ROUTE SUCCESS, appending, fistIndex = "+firstindex+" status = "+status);
            // With firstindex 0 the caller's status is written, for example 1000. Any other index
            // writes 75.
            if(firstindex == 0)
                respNode.addValue(status);
            else
                respNode.addValue(75L);

            if( !wrapper.useRouteCompression() )
            {
                // get MapManager
                MapManager manager = MapManager.getNonSingletonInstance();
                // A fresh non-singleton manager with cleared map data is used, so its edge and
                // string tables hold only this response's routes.
                manager.setCacheManager(new RouteCacheManager());
                manager.clearMapData();
                addMultiRouteNode(respNode , routes , manager, isUseDecimated );

            }
            else
            {
                // The compressor receives all validated routes, the full map data, -1 and the
                // selected route's id. Each returned node is appended to the result node in order.
                Vector v = RouteCompressionUtil
                        .compressRoute( routes, res.getRouteSet().mapData, isUseDecimated, -1,
                                res.getRouteSet().routes.getSelectedRoute().route.routeID );
                for( int i = 0; i < v.size(); i++ )
                {
                    respNode.addChild( (TxNode) v.elementAt(i) );
                }
            }
            // add audio data
            if( actionType != 421 && dp.needDownloadAudioInRouting() )
            {
                addAudioDataNode(respNode);
            }
            //add ttl
            addTTLNode(respNode);
            //add the traffic alert frequency
            addAlertsFreqNode(respNode);
        }
        else
        {
            LogRtns.Phost(min, "CANNOT COMPUTE ROUTE, ROUTE OR SEGMENTS NULL OR EMPTY");
            respNode.addValue(69L);
            String msg = errorMsg.CANNOT_CALCULATE_NOMINAL_ROUTE_ERROR;
            respNode.addMsg(msg + "[" + commonErrCode + "]");
            response.addChild(msgManager.createResponse(32, 47, msg, commonErrCode));
            return false;
        }
        return true;
    }

    /**
     * check if to load missing resources, and then
     * added to the TxNode response packet
     */
    protected void checkLoadMissingResources()
    {
        if( loadMissingResources )
        {
            ResourceManager resouceManager = new ResourceManager();
            int[] missingCount = resouceManager.getMissingResources(wrapper, response );
            tnlogger.addLocationFields( null, null, null, null, null,
                    String.valueOf( missingCount[0] ),
                    String.valueOf( missingCount[1] ) );
        }
    }

    /**
     * Writes a multi-route node laid out as 15, the selected route id, 1 or 0 for whether partial
     * map data exists, and the earliest common edge id or -1. It then adds one child per converted
     * route, followed by the manager's edges and strings node.
     */
    protected void addMultiRouteNode(TxNode respNode , Vector routes , MapManager manager, boolean isUseDecimated) throws ServerException
    {
        // String table where text definition index is used to distinguish
        // whether a text has been added to manager;
        Hashtable stringToIdTable = new Hashtable();
        // add multi-route
        TxNode multiRouteNode = new TxNode();
        multiRouteNode.addValue(15L);
        multiRouteNode.addValue(res.getRouteSet().routes.getSelectedRoute().route.routeID.intValue());//route id
        multiRouteNode.addValue(res.getRouteSet().partialMapData == null ? 0L : 1L);//has partial route or not;
        MapEdge commonEdge = res.getRouteSet().routes.findEarliestCommonEdge();
        if (commonEdge == null){
            multiRouteNode.addValue(-1L);
        } else {
            multiRouteNode.addValue(commonEdge.id.intValue());
        }
        // set mapData according to: multiple route request/normal routing/partial route.
        MapData data = (res.getRouteSet().partialMapData == null ? res
                .getRouteSet().mapData : res
                .getRouteSet().partialMapData);
        // for a partial route the full mapData is used as main map
        if (bPartialRoute)
        {
            data = res.getRouteSet().mapData;
        }

        // add route.
        for ( int i = 0; i < routes.size(); i++ )
        {
            logger.debug("route id = " + ((MapRoute) routes
                    .elementAt(i)).routeID.intValue() + "\n");
            Route vectorRoute = null;
            // The partial conversion starts at segment 0 and covers the count that
            // calculatePartialSegCount returns for that route.
            if (bPartialRoute && !wrapper.isYPCClient() )
            {
                vectorRoute = MapDataUtil
                        .convertPartialMapData(
                                data,
                                (MapRoute) routes.elementAt( i ),
                                manager,
                                wrapper,
                                stringToIdTable, 0,
                                MapDataUtil
                                        .calculatePartialSegCount(
                                                0,
                                                (MapRoute) (MapRoute) routes
                                                        .elementAt( i ) ),
                                isUseDecimated );
            }
            else
            {
                vectorRoute = MapDataUtil
                        .convertMapData( data,
                                (MapRoute) routes.elementAt( i ), manager,
                                wrapper,
                                stringToIdTable,
                                isUseDecimated );
            }
            LogRtns.Phost(min, "route = " + vectorRoute);
            // A route whose conversion returns null is skipped, so the node can hold fewer
            // children than there are routes.
            if (vectorRoute != null )
            {
                TxNode routeNode = TxNodeUtil.toTxNode(vectorRoute);
                logger.debug("^^^^routeNode size:"+TxNode.toByteArray(routeNode).length);
                multiRouteNode.addChild(routeNode);
            }
        }

        respNode.addChild(multiRouteNode);

        // Built only after the loop, so it contains the edges and strings registered by every
        // converted route.
        TxNode edges_strings_node = MapDataUtil.toTxNode( manager );
        respNode.addChild(edges_strings_node);
    }

    /**
     * This method adds Audio Data Node to TxNode.
     *
     * @param respNode
     */
    protected void addAudioDataNode( TxNode respNode )
    {
        // Audio is added only at audio level 3. Any other level adds nothing.
        if( wrapper.getAudioLevel() == 3 )
        {
            Hashtable afp = new Hashtable();
            //add a audio data node here
            TxNode audioData = null;
            //should only get audio for main route
            MapRoute route = res.getRouteSet().routes.getSelectedRoute().route;
            logger.debug("--- GETTING DYNAMIC DATA ---");
            // Covers the selected route from firstindex up to its segment count.
            TxNode dynamicData = RouteAudioManager.getStreetAudioByMapRoute(
                    route, firstindex, route.vSegments.size(), wrapper, afp );
            logger.debug("dynamicData = " + dynamicData);
            // check if there is audio data found;
            if (dynamicData != null && dynamicData.childrenSize() > 0)
            {
                if( audioData == null )
                {
                    audioData = dynamicData;
                }
                else
                {
                    // looks like this never happens, because the audio data node is null;
                    for( int i = 0; i < dynamicData.childrenSize(); i++ )
                    {
                        audioData.addChild( dynamicData.childAt(i) );
                    }
                }
            }
            // get all streetname audio in first segment of all routes
            if( UserManager.isSupportedVersion( wrapper, "5.5") )
            {
                if( logger.isDebugEnabled() )
                {
                    logger.debug("from TN55, server will pass streetname audio in first segment for all routes ...");
                }
                RouteSolutions solution = res.getRouteSet().routes;
                Enumeration it = solution.getRouteIDs();
                while( it != null && it.hasMoreElements() )
                {
                    Integer id = (Integer)it.nextElement();
                    logger.info("route id:"+id);
                    route = solution.getRoute( id).route;
                    dynamicData = RouteAudioManager.getFirstStreetAudio(
                            route, wrapper, afp );
                    // for debug purpose
                    logger.debug("streetname audio in first segment::dynamicData = "
                            + dynamicData );
                    // check if there is audio data found;
                    if (dynamicData != null && dynamicData.childrenSize() > 0)
                    {
                        // The first non-empty audio node found becomes the container, and later
                        // results are merged into it as children.
                        if( audioData == null )
                        {
                            audioData = dynamicData;
                        }
                        else
                        {
                            for( int i = 0; i < dynamicData.childrenSize(); i++ )
                            {
                                audioData.addChild( dynamicData
                                        .childAt(i) );
                            }
                        }
                    }
                }
            }

            // add all audio data if there's any
            if( audioData != null )
            {
                respNode.addChild(audioData);
            }
        }
    }

    //add TTL.
    protected void addTTLNode(TxNode respNode)
    {
        // add TTL of 30 seconds
        TxNode ttlNode = new TxNode();
        // The node layout is fixed: a leading 8 followed by the 30-second value.
        ttlNode.addValue( 8L );
        ttlNode.addValue(30L);

        respNode.addChild(ttlNode);
    }

    protected void addAlertsFreqNode(TxNode respNode)
    {
        // add alerts frequency node
        TxNode alertsFreq = new TxNode();
        // The node holds a leading 156 and then the frequency taken from a TrafficManager built
        // for this user.
        alertsFreq.addValue( 156L );
        TrafficManager tm = new TrafficManager(wrapper);
        alertsFreq.addValue( tm.getAlertsFreq() );
        respNode.addChild(alertsFreq);
    }

}
