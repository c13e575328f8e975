/*
 * Handles a client POI search request and writes the answer into the response node. doExecute
 * records shared log fields and refreshes the POI category resources. When the client's category
 * version differs from the server's, it sends an update-category node and stops; otherwise it
 * calls searchPOI. searchPOI picks a finder by carrier and lets expandRadiusSearch parse the
 * request and run the query. It then turns the results into one child of the response.
 * addExceptionNode and addUpdateCatNode build the other node shapes and are protected, so a
 * subclass can change the node type and keep the same flow.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.cserver.common.resource.ResourceUtil;
import com.fenvovel.j2me.datatypes.BizPOI;
import com.fenvovel.j2me.datatypes.Stop;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.PoiSearchResults;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.manager.EntitlementManager;
import com.fenvovel.j2me.server.manager.MessageManager;
import com.fenvovel.j2me.server.manager.PoiFinderManager;
import com.fenvovel.j2me.server.manager.ResourceManager;
import com.fenvovel.j2me.server.manager.impl.BRPoiFinderManager;
import com.fenvovel.j2me.server.resource.DevicePropertiesHolder;
import com.fenvovel.j2me.server.resource.PoiCategoryHolder;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.TransactionLogger;
import com.fenvovel.kernel.util.datatypes.TnContext;
import com.televigation.log.TVCategory;

import java.util.Vector;

import org.apache.log4j.Category;

/**
 * POISearch request.
 *
 * The request structure is as following:
 * <pre>
 * 0 - String - search string
 * 1 - int - category selected
 * 2 - int - search radius
 * 3 - int - search type (IN CITY, ON ROUTE etc)
 * 4 - int - max number of records to return
 * 5 - int - start index
 * child 0 - optional Address node
 *
 * The response holds one node whose values are the message type, the POI
 * prefs info, the status, the remaining POIs and the radius; its children
 * are the POI objects.
 * </pre>
 */
public class PoiSearchAction extends AbstractAction {

    /* Logging */
    protected static TVCategory logger = (TVCategory) TVCategory.getInstance("com.fenvovel.j2me.server.action.POISearchAction");
    /**
     * Receives fatal entries with the full stack trace, while logger gets only the one-line
     * message.
     */
    protected static Category exLogger = TVCategory.getInstance("com.televigation.j2me.ServerException");

    public static int DEFAULT_POI_NUMBER = 20;
    private static int MAX_RADIUS = 72300; //45 miles in meters
    private static int CN_MAX_RADIUS = 10000;//10km=6.2miles in meters
    /**
     * Route searches pass this fixed radius to the finder instead of the client radius; the client
     * radius is still logged and stored in the results.
     */
    public static int SEARCH_ALONG_ROUTE_RADIUS = 2892; //1.8 miles in meters
    /**
     * Most-popular searches replace the client radius with this value, so they always cover 72300
     * meters.
     */
    public static final int MOST_POPULAR_SEARCH_RADIUS = MAX_RADIUS;

    /**
     * Main execution method
     *
     * @param request Request tx node
     * @param response Response tx node
     * @param context Request context
     * @throws ServerException For 'expected' exceptions (like invalid request)
     */
    @Override
    public void doExecute(TxNode request, TxNode response, SocketContext context) throws ServerException {
        // Each method opens its own module CLI transaction; this one is completed in the finally
        // block, so it closes even on the early return or an exception.
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("PoiSearch");
        //get user info wrapper
        UserInfoWrapper wrapper = context.getUserInfo();
        TnContext tc = context.getTnContext();
        ErrorMessages em = ErrorMessages.getInstance(wrapper);
        /* Initialize transaction logger */
        TransactionLogger tnlogger = context.getTransactionLogger();
        // Shared log fields are recorded first, before any step below that can throw.
        tnlogger.addSharedFields(null, "201", wrapper.getMin(),
                null, wrapper.getCarrier(), wrapper
                .getVersion(),
                wrapper.getMandatoryNodes().getPrefsInfo(), tc);

        try {

            /* Retrieve user's entitlements */
            EntitlementManager.getEntitlementManager(wrapper);
            ResourceManager resourceManager = new ResourceManager();
            try {
                // Devices flagged to ignore all resources except login skip the category update.
                // For other devices a failure here is logged and an exception node is added, but
                // the request goes on, so the response may hold that error node next to a later
                // result node.
                if (!DevicePropertiesHolder.getInstance().getDeviceProperties(wrapper).isIgnoreAllResourceExceptLogin()){
                    //check if catVersion change
                    resourceManager.updatePOICategory(wrapper, response);
                }
                
            } catch (Exception e1) {
                cli.addData("Error", "get missing resource error");
                cli.setStatus("1");
                e1.printStackTrace();
                logger.debug("!!!get missing resources error ");
                addExceptionNode(response, em.GET_POI_INFO_ERROR);
            }
            // When versions differ, only the update-category node is sent and no search runs. The
            // early return skips addLogCompleted and leaves the CLI status unset, though the
            // finally block still completes the transaction.
            if (!checkCategoryVersion(wrapper)) {
                cli.addData("updateCat", "update cat tree to users");
                logger.debug("update cat tree to user");
                addUpdateCatNode(response);
                return;
            }
            // Status 0 and the completed log entry are written only when the search returns
            // without throwing.
            searchPOI(request, response, tnlogger, wrapper);
            cli.setStatus("0");
            tnlogger.addLogCompleted();

        } catch (Exception se) {
            // Any exception ends here, including a NumberFormatException from a non-numeric
            // request field. It is logged and an exception node is added for it.
            cli.setStatus(se);
            addExceptionNode(response, em.GET_POI_INFO_ERROR);
            logger.fatal("[PTN=]" + wrapper.getMin() + " POISearchAction exception:" + se);
            exLogger.fatal("[PTN=]" + wrapper.getMin() + " POISearchAction exception", se);
        } finally {
            cli.complete();
        }
    }

    /**
     * Search POI and set the search result into response object.
     */
    protected void searchPOI(TxNode request, TxNode response, TransactionLogger tnlogger, UserInfoWrapper wrapper) throws ServerException {
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("searchPOI");

        /* Initialize POI finder */
        PoiFinderManager manager = null;
        // Two carriers get the BRPoiFinderManager; any other carrier, including null, gets the
        // generic finder built from the user info.
        if ("VIVOGSM".equals(wrapper.getCarrier()) || "NIIBR".equals(wrapper.getCarrier()))
            manager = new BRPoiFinderManager();
        else
            manager = new PoiFinderManager(wrapper);

        /* Retrieve POIs */
        PoiSearchResults results = expandRadiusSearch(request, tnlogger, wrapper, manager);

        // This is the radius expandRadiusSearch stored: the client value, 7000 when the client
        // sent 0, or the most-popular radius.
        int radius = results.getRadius();

        /* Build response */
        TxNode poiNode = new TxNode();
        // Every node this class builds shares these first two values; only the third differs by
        // outcome: 64 here with results, 74 with none, 65 in addExceptionNode and 81 in
        // addUpdateCatNode.
        poiNode.addValue(0L);
        poiNode.addValue(26L);
        if (results != null && results.getResults() != null && results.getResults().size() > 0) {
            Vector v = results.getResults();
            tnlogger.addFieldsGetPOI(null, null, null, null, null, null, null,
                    String.valueOf(v.size()), null);
            // Remaining count and radius follow the 64 value only on this branch; the empty branch
            // adds just the 74 value, so its node has three values and no children.
            poiNode.addValue(64L);
            poiNode.addValue(results.getRemainingPOIs());
            poiNode.addValue(radius);
            StringBuffer res = new StringBuffer();
            BizPOI bizPoi = null;
            // Each POI becomes one child in result order, and its text form is joined with a
            // trailing '|' for the CLI log, e.g. two POIs give "a|b|".
            for (int i = 0; i < v.size(); i++) {
                bizPoi = (BizPOI) v.elementAt(i);
                poiNode.addChild(bizPoi.toTxNode());
                res.append(bizPoi.toString() + "|");
            }
            cli.addData("result", res.toString());
       } else {
            cli.addData("result", "NO MATCHES");
            tnlogger.addFieldsGetPOI(null, null, null, null, null, null, null, "0", null);
            poiNode.addValue(74L);
       }
        response.addChild(poiNode);
        // The periodic message is attached after the POI node has been added to the response.
        MessageManager.getInstance().sendPeriodicMessage(response, wrapper);

        cli.setStatus("0");
        cli.complete();
    }

    /**
     * Retrieve POIs for the request.
     */
    protected PoiSearchResults expandRadiusSearch(TxNode request, TransactionLogger tnlogger,
                                                  UserInfoWrapper wrapper, PoiFinderManager manager) throws ServerException {
        PoiSearchResults results = null;

        // POI Search Request structure
        String search = request.msgAt(0);
        // The category id is parsed as an int and then widened to long, so an id beyond int range
        // fails here with NumberFormatException.
        long catID = Integer.parseInt(request.msgAt(1));
        int radius = Integer.parseInt(request.msgAt(2));
        // A zero radius from the client is replaced by 7000 meters and logged at fatal level.
        if (radius == 0) {
            logger.fatal("client poi search radius is 0");
            radius = 7000;
        }
        int searchType = Integer.parseInt(request.msgAt(3));
        int maxResults = Integer.parseInt(request.msgAt(4));
        int startIndex = Integer.parseInt(request.msgAt(5));
        int sortType = 1;
        Stop addr = null;
        // The optional address is the first child; without it a non-route search returns an empty
        // result instead of querying.
        if (request.childrenSize() > 0) {
            addr = Stop.fromTxNode(request.childAt(0));
        }

        int subPageSize = 0;
        boolean isMostPopular = false;
        boolean needAudio = false;
        String uid = null;

        // search type 7 is the search along the route
        if (searchType == 7) {
            // Route requests use indexes 6 to 12 for the route position, so their optional fields
            // start at 13; other requests carry them at 6 to 10. The block is read only when the
            // message count passes the threshold; otherwise subPageSize 0, sortType 1, no audio,
            // no uid and not most-popular stay in force.
            if(request.msgsSize() > 13)
            {
                subPageSize = Integer.parseInt(request.msgAt(13));
                isMostPopular = "1".equals(request.msgAt(14));
                sortType = Integer.parseInt(request.msgAt(15));
                String msg16 = request.msgAt(16);
                needAudio = msg16!=null && msg16.equals("1");
                uid = request.msgAt(17);
            }
        } else {
            if(request.msgsSize() > 8)
            {
              subPageSize = Integer.parseInt(request.msgAt(6));
              isMostPopular = "1".equals(request.msgAt(7));
              sortType = Integer.parseInt(request.msgAt(8));
              String msg9 = request.msgAt(9);
              needAudio = msg9!=null && msg9.equals("1");
              uid = request.msgAt(10);
            }
        }
        // Most-popular overrides any client radius, including the 7000 fallback.
        if(isMostPopular)
        {
            radius =   MOST_POPULAR_SEARCH_RADIUS;
        }
        if (searchType == 7) {
            // All seven route fields are parsed as ints; a non-numeric one throws
            // NumberFormatException and doExecute adds the exception node.
            int routeId = Integer.parseInt(request.msgAt(6));
            int segmentId = Integer.parseInt(request.msgAt(7));
            int edgeId = Integer.parseInt(request.msgAt(8));
            int shapePointId = Integer.parseInt(request.msgAt(9));
            int range = Integer.parseInt(request.msgAt(10));
            int lat = Integer.parseInt(request.msgAt(11));
            int lon = Integer.parseInt(request.msgAt(12));
            logger.debug("searchLongRoute:catID = " + catID + ", radius = " + radius + ", searchType = " + searchType + ", maxResults = " + maxResults + ", startIndex = " + startIndex + ", isMostPopular = " + isMostPopular +",subPageSize=" + subPageSize);
            logger.debug("routeId:" + routeId + ",segId:" + segmentId + ",edgeId:" + edgeId + ",shapePointId:" + shapePointId + ",range:" + range + ",lat:" + lat + ",lon:" + lon + ",sortType:" + sortType+",needAudio:" + needAudio);
            results = manager.queryPOIWithinRoute(wrapper, search, catID, SEARCH_ALONG_ROUTE_RADIUS, maxResults, startIndex, routeId,
                    segmentId, edgeId, shapePointId, range, lat, lon,isMostPopular,subPageSize,sortType);

        } else {
            logger.debug("catID = " + catID + ", radius = " + radius + ", searchType = " + searchType + ", maxResults = " + maxResults + ", startIndex = " + startIndex + ", isMostPopular = " + isMostPopular +",subPageSize=" + subPageSize + ",needAudio:"+needAudio);
            if (addr != null) {
                logger.debug("search radius>>>" + radius);
                results = manager.queryPOI(wrapper, search, catID, radius, addr, searchType, maxResults, startIndex,isMostPopular,subPageSize,sortType);
            } else {
                logger.debug("address from client is null");
                results = new PoiSearchResults();
            }
        }
        // Search fields are logged first, and the address fields are added in a second call only
        // when an address was sent.
        tnlogger.addFieldsGetPOI(String.valueOf(searchType), String.valueOf(catID), search, null,
                null, null, String.valueOf(radius), null, uid);
        if (addr != null) {
            tnlogger.addFieldsGetPOI(null, null, null, addr.city, addr.state, addr.zip, null, null, null);
        }
        // The caller reads the radius and the audio flag back from the results. For route searches
        // this is the request radius, not the SEARCH_ALONG_ROUTE_RADIUS that was queried with.
        results.setRadius(radius);
        results.setNeedAudio(needAudio);
        return results;
    }

    /**
     * Add exception node into response
     *
     * @param response Response tx node
     * @param errMsg Error message to be used
     */
    protected void addExceptionNode(TxNode response, String errMsg) {
        TxNode poiNode = new TxNode();
        poiNode.addValue(0L);
        poiNode.addValue(26L);
        poiNode.addValue(65L);
        poiNode.addMsg(errMsg);
        response.addChild(poiNode);
    }


    /**
     * Returns true when no category update is needed: either the device does not use the category
     * tree, or the server's version string equals the client's. E.g. client 12 and server 13
     * return false, and doExecute sends the update node instead of results.
     */
    private boolean checkCategoryVersion(UserInfoWrapper wrapper) {
        //devices that don't need the category tree don't get it.
        if (!DevicePropertiesHolder.getInstance().getDeviceProperties(wrapper).isNeedPoiCategory()){
            return true;
        }
        String clientVersion = wrapper.getBizCatVersion();
        String serverVersion = PoiCategoryHolder.getInstance(wrapper).
                getVersion(wrapper);        
        logger.debug("Client POI CatVersion:" + clientVersion);
        logger.debug("Server POI CatVersion:" + serverVersion);
        if (serverVersion.equals(wrapper.getBizCatVersion()))
            return true;
        else
            return false;

    }

    private String filter(UserInfoWrapper wrapper, String keyword) {

        ErrorMessages message = ErrorMessages.getInstance(wrapper);
        String filterMsg = message.getValue("FILTER_GAS_BY_PRICE");
        String[] msgs = ResourceUtil.split(filterMsg, ";");
        for (int i = 0; i < msgs.length; i++) {
            if (msgs[i].equalsIgnoreCase(keyword)) {
                return message.getValue("FILTER_RESULT_GAS_BY_PRICE");
            }
        }
        return keyword;
    }

    /**
     * Built with the same first two values as the other nodes; the rating subclass overrides it to
     * use its own node type.
     */
    protected void addUpdateCatNode(TxNode response) {
        TxNode node = new TxNode();
        node.addValue(0L);
        node.addValue(26L);
        node.addValue(81L);
        response.addChild(node);
    }


}
