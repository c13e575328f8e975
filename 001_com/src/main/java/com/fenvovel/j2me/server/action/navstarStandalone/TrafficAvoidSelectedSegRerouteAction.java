/*
 * Handles a client request to reroute around traffic edges the client picked. It reads a heading,
 * a route style, position indices and a list of edge IDs from the request. It asks the navigation
 * backend for an alternate route that avoids those edges, then compares that route with the active
 * route by path and by travel time. Only a route that differs from the active one and is not
 * slower gets a map node built by NSTeleMapManager. Every other outcome, including an exception
 * inside the try block, adds a fixed no-better-route child to the response, and the CLI
 * transaction is completed in the finally block.
 */
package com.fenvovel.j2me.server.action.navstarStandalone;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.manager.NSTeleMapManager;
import com.fenvovel.j2me.server.resource.ImageHolder;
import com.fenvovel.j2me.server.throttling.NavstarStandaloneOperator;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.TransactionLogger;
import com.fenvovel.j2me.server.util.navstarStandalone.NSDataConverter;
import com.fenvovel.j2me.server.util.navstarStandalone.NSMapDataUtil;
import com.fenvovel.j2me.server.util.navstarStandalone.NSNavStarUtil;
import com.fenvovel.kernel.util.datatypes.TnContext;
import com.fenvovel.navstar.proxy.NavResult;
import com.fenvovel.navstar.proxy.facade.NavList;
import com.fenvovel.navstar.proxy.facade.NavMeasurement;
import com.fenvovel.navstar.proxy.facade.NavPreference;
import com.fenvovel.navstar.proxy.facade.NavRoutePath;
import com.televigation.log.TVCategory;
import com.televigation.mapproxy.datatypes.TrafficEdgeID;

import java.util.ArrayList;
import java.util.Vector;

/**
 * This action handles request of rerouting around selected traffic segments
 *  , and send response back to client.
 */
public class TrafficAvoidSelectedSegRerouteAction extends NavigationAction{
    
    /**
     * Class-wide logger for this action; the exception path below also writes the stack trace to
     * exLogger.
     */
    protected static TVCategory logger = (TVCategory) TVCategory.getInstance(TrafficAvoidSelectedSegRerouteAction.class);
    
    @Override
    public void doExecute(TxNode request, TxNode response, SocketContext context) throws ServerException {
        
        // Created before the try so that the catch and finally blocks can set its status and
        // complete it.
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        
        cli.setFunctionName("NewTrafficAvoidSelectedSegReroute");
        UserInfoWrapper wrapper = context.getUserInfo();
        String phone = wrapper.getMin();
        
        Vector gpsData = context.getGpsData();
        TnContext tc = context.getTnContext();
        
        // Runs outside the try, so a failure here leaves doExecute directly instead of producing a
        // no-better-route reply.
        setAppTypeId(tc, wrapper);
        
        try {
            String strLastKnownHeading = request.msgAt(0);// last known heading

            int routeStyle = Integer.parseInt(request.msgAt(1));// route style
            
            String strRouteId = request.msgAt(2);// current active route path id
            
            int segIndex = Integer.parseInt(request.msgAt(3));
            
            int edgeIndex = Integer.parseInt(request.msgAt(4));
            
            int pointIndex = Integer.parseInt(request.msgAt(5));
            
            // Scales the integer by 1.113195 (0.001113195 × 1000); for example 1000 becomes
            // 1113.195. The result goes with the three indices into the old-route travel-time
            // call.
            float offset = (float)(Integer.parseInt(request.msgAt(6)) * .001113195 * 1000);
            
            int width = Integer.parseInt(request.msgAt(8));
            
            int height = Integer.parseInt(request.msgAt(9));
            
            if(logger.isDebugEnabled())
            {
                logger.debug("TrafficAvoidSelectedSegReroute: LKH = " + strLastKnownHeading
                        + "routeId = "+strRouteId+ "segIndex = "+segIndex + "edgeIndex = "+edgeIndex
                        + "pointIndex = " +pointIndex+ "offset = "+offset);
                
                logger.debug("width -- height:" + width + " --" + height);
            }
            
            // Stays empty when child 0 has values, and an empty list is then passed to the backend
            // as the avoid list.
            ArrayList edgeIdArray = new ArrayList();
            TxNode child = request.childAt(0);
            // Edge IDs are taken from the child's messages only when it holds no values. Null and
            // empty messages are skipped and the rest are trimmed before parsing, so three
            // messages with one empty entry yield two IDs.
            if(child.getValuesCount()==0)
            {
                //there are more than one id.
                int edgesSize =  child.msgsSize();
                
                for(int i=0; i<edgesSize; i++)
                {
                    if(child.msgAt(i) != null && !"".equals(child.msgAt(i)))
                    {
                        TrafficEdgeID edgeId = new TrafficEdgeID(child.msgAt(i).trim());
                        edgeIdArray.add(edgeId);
                        
                        if (logger.isDebugEnabled()) {                                           
                            logger.debug(">>>>>>>>>>>>>>TrafficEdgeID: " + edgeId.getIDString()+"<<<<<<<<<<<<<");
                        }
                    }
                }
            }
            
            // construct NavList from edgeIdArray
            NavList edgeIds = new NavList(edgeIdArray);
            
            String currentStreet = request.msgAt(7);
            logger.debug("current street name = " + currentStreet);
            
            TransactionLogger tnlogger = context.getTransactionLogger();
            // Registers this request with the transaction logger under type "21". addLogCompleted
            // runs only when the try block reaches its end, not on the early returns.
            tnlogger.addSharedFields(null, "21", phone, null, 
                    wrapper.getCarrier(), wrapper.getVersion(), wrapper.getMandatoryNodes().getPrefsInfo(), tc);
            
            
            for(int i=0; i<gpsData.size(); i++)
            	logger.debug(" gps [" + i + "] = " + NSNavStarUtil.navMeasurementToString((NavMeasurement)gpsData.elementAt(i)));
            
           
            // call navstar api to get new routes with edges to be avoided
            double lkh = Double.parseDouble(strLastKnownHeading);
            NavResult res = null;
            
            // Style 8 is not looked up as such; it is replaced by style 1 before getRouteStyle.
            if(routeStyle == 8)
                routeStyle = 1;
            
            NavPreference.RouteStyle navRouteStyle = NavPreference.RouteStyle.getRouteStyle(routeStyle);
            // The preference carries the style, the avoid list built above and filter value 8.
            NavPreference preference = new NavPreference();
            preference.setStyle(navRouteStyle);
            preference.setAvoidIDs(edgeIds);
            preference.setFilters(8);
           
           
            logger.debug("NavPreference: RouteStyle = " + routeStyle + ", Filter = " + 8);

            NavList measurements = NSDataConverter.convertNavMeasurementsVecToNavList(gpsData);
            // The alternate-route search starts from the converted GPS measurements and the parsed
            // heading.
            res = NavstarStandaloneOperator.findAlternateRoute(tc,
                    measurements, lkh, preference);
                        
            logger.debug("Status code = " + res.getStatus().getStatusId() + ", " + res.getStatus().getMessage());
            // The backend error code is stored on the context before any outcome check, so it is
            // set even when no route comes back.
            context.setBackendErrCode(res.getStatus().getCecCode());
            
            cli.addData("CdmResult", getNavResultMessage(res.getStatus()));
            // Both the alternate path list and a preferred path must be present; if either is
            // missing, the request ends with the no-better reply.
            if (res.getAlternateRoutePaths() == null 
            		|| res.getPreferredAlternateRoutePath() == null) {
               addNoBetterRoute(response);
               
               cli.addData("info", "There is no better route");
               cli.complete();
               
               return;
            }
            
            //get new route path
            NavRoutePath routePath = res.getPreferredAlternateRoutePath();                
           
            // get offroute path
            int routeId = Integer.parseInt(strRouteId);
            // Taken from the findAlternateRoute result before res is reused for the travel-time
            // calls below; if this line ran after them, the active route would be looked up in the
            // wrong result.
            NavRoutePath oldRoutePath= NSNavStarUtil.fetchActiveRoutePath(res,routeId);
           
            //compare new route with old route
            boolean isSame = NSMapDataUtil.compareRoutePath(routePath,oldRoutePath);
            
            //get the new route eta
            res = NavstarStandaloneOperator.calculateTravelTime(tc, 0, routePath.id(), 0, 0, 0, 0.0f, true);
            // The new route is timed from its start, with all indices and the offset set to zero,
            // while the old route is timed from the client's indices and offset. Both calls pass
            // the same context and flag.
            long eta = res.getTravelTime();
            
            //get the old route eta from the current position
            res = NavstarStandaloneOperator.calculateTravelTime(tc, 0, oldRoutePath.id(), segIndex, edgeIndex,
                    pointIndex, offset, true);
            long oldEta = res.getTravelTime();
            logger.debug("eta:"+eta + "|oldEta("+segIndex +","+edgeIndex +
                    ","+pointIndex+","+offset+"):"+oldEta);
            cli.addData("ETA", eta+"&oldETA=" + oldEta);
           
            // The same-route and ETA checks come after both ETAs are added to the transaction, so
            // the ETA pair is recorded even when no route is offered.
            if(isSame || eta > oldEta)
            {
                // Equal ETAs are not rejected: with oldEta 600 and eta 600, a route that differs
                // still goes on to the map step with a faster amount of 0.
                logger.debug(">>>>>>>>>>old route and new route is same<<<<<<<<<<<<");
                addNoBetterRoute(response);
                cli.addData("info", "route is same or new ETA > old ETA");
                cli.complete();
                
                return;
            }
            
            // A slower route was answered above, so this is not negative; it is sent as the map
            // node's last value.
            int fasterAmt = (int)(oldEta - eta);
            long sTime = System.currentTimeMillis();
            // The image type is looked up for this user's device and handed to the
            // NSTeleMapManager constructor.
            String imageType = ImageHolder.getInstance().getImageType(wrapper);
            logger.debug("TrafficAvoidSelectedSegRerouteAction - after processEntitlement, dt: " + (System.currentTimeMillis() - sTime));
            ErrorMessages em = ErrorMessages.getInstance(wrapper);
            TxNode resp = new TxNode();                    
            // The reply child starts with values 0 and 203. One more value is appended below: 64
            // together with the map node, or 65 together with an error message.
            resp.addValue(0L);
            resp.addValue(203L);
            NSTeleMapManager manager = new NSTeleMapManager(imageType,wrapper);
            // Bounds are computed from both routes, the image size and the current indices, then
            // passed unchanged to getRouteMapNode.
            NSTeleMapManager.MinMaxLatLon minMaxLatLon = manager.calculateMinMaxLatLon(oldRoutePath, routePath,
            			width,height,segIndex,edgeIndex,pointIndex);
           
            TxNode mapNode = manager.getRouteMapNode(oldRoutePath,routePath,minMaxLatLon.minLat,minMaxLatLon.minLon,
                    minMaxLatLon.maxLat,minMaxLatLon.maxLon,width,height,segIndex,edgeIndex,pointIndex);
            
            // A null map node is answered with value 65, the user's CANNOT_GET_MAP message and CLI
            // status "1", but it is not treated as an exception.
            if(mapNode != null)
            {
                cli.addData("mapNode", mapNode.toString() );
                logger.debug(">>>>>>>>>>>>>>>>get map success<<<<<<<<<<<<<");
                resp.addValue(64L);
                // The faster amount becomes the map node's last value; for example, oldEta 720 and
                // eta 600 give 120.
                mapNode.addValue(fasterAmt);
                resp.addChild(mapNode);
                response.addChild(resp);                    
            }
            else
            {
                cli.addData("warning", "Can not get map");
                cli.setStatus("1");
                resp.addValue(65L);
                resp.addMsg(em.CANNOT_GET_MAP);
                response.addChild(resp);
            }
            // Reached only after a reply child was added, whether or not the map was built.
            tnlogger.addLogCompleted();               
        }
        catch (Exception se) {
        // Any exception in the try block, including a number-format error from the request, is
        // recorded on the CLI transaction and answered as no better route instead of being
        // rethrown.
        cli.setStatus(se);
            logger.debug("[PTN=]"+wrapper.getMin()+" TrafficMinDelayRerouteAction get map exception:" + se);
            exLogger.debug("[PTN=]"+wrapper.getMin()+" TrafficMinDelayRerouteAction get map exception", se);
            addNoBetterRoute(response);           
        } finally {
            // Runs on every exit, including the early returns that have already called complete.
            cli.complete();
        }
        
    }
    
    /**
     * Builds the no-better-route reply: one child holding values 0, 203 and 90, with the same
     * leading pair as the map reply.
     */
    private void addNoBetterRoute(TxNode response)
    {
        TxNode resp = new TxNode();

        resp.addValue(0L);
        resp.addValue(203L);
        resp.addValue(90L);
        response.addChild(resp);
    }
      
}
