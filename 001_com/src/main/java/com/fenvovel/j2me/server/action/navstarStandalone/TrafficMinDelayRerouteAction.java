/*
 * Handles a client request for a minimum-delay reroute. It asks the navigation backend for an
 * alternate route from the current GPS data, heading and route style, with no edges to avoid, and
 * compares that route with the active route. A route identical to the active one is rejected
 * before any travel-time call. Otherwise both ETAs are computed and the inherited
 * hasAlterRouteByETA decides whether the new route is offered. An offered route is drawn by
 * NSTeleMapManager into a map node that carries the time saved; other outcomes and caught
 * exceptions add a no-better-route child, and the finally block completes the CLI transaction.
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

import java.util.Vector;

import org.apache.log4j.Category;

/**
 * This action handle request of getting minimum delay reroute 
 *  , and send response back to client.
 */
public class TrafficMinDelayRerouteAction extends NavigationAction{

    protected static TVCategory logger = (TVCategory) TVCategory.getInstance(TrafficMinDelayRerouteAction.class);
    /**
     * Separate logger for exception stack traces, looked up by name rather than by class.
     */
    protected static Category exLogger = TVCategory.getInstance("com.televigation.j2me.ServerException");  
	
    @Override
    public void doExecute(TxNode request, TxNode response, SocketContext context) throws ServerException {
                
        // Created before the try so that the catch and finally blocks can set its status and
        // complete it.
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        
        cli.setFunctionName("NewTrafficMinDelayReroute");
        UserInfoWrapper wrapper = context.getUserInfo();
        TnContext tc = context.getTnContext();
        
        // Runs outside the try, so a failure here leaves doExecute directly without a
        // no-better-route reply.
        setAppTypeId(tc, wrapper);
        
        try {
            String phone = wrapper.getMin();
            Vector gpsData = context.getGpsData();
            
            String strLastKnownHeading = request.msgAt(0);//last known heading
            
            int routeStyle = Integer.parseInt(request.msgAt(1));//route style
            
            String strRouteId = request.msgAt(2);//current active route id
            
            int segIndex = Integer.parseInt(request.msgAt(3));//seg index
            
            int edgeIndex = Integer.parseInt(request.msgAt(4));//edge index
            
            int pointIndex = Integer.parseInt(request.msgAt(5));//Point index
            
            // Scales the integer by 1.113195; for example 250 becomes 278.29875. The result is
            // used only in the old-route travel-time call.
            float offset = (float)(Integer.parseInt(request.msgAt(6)) * .001113195 * 1000);//off set
            
            int width = Integer.parseInt(request.msgAt(8));
            
            int height = Integer.parseInt(request.msgAt(9));
            
            if(logger.isDebugEnabled())
            {
                logger.debug("TrafficMinDelayReroute: LKH=" + strLastKnownHeading + " routeStyle=" + routeStyle+" routeId="+strRouteId
                		+"segIndex="+segIndex
                		+"edgeIndex="+edgeIndex
                		+" pointIndex" +pointIndex +
                		" offset" + offset);
                logger.debug("width -- height:" + width + " --" + height);
            }
            
            String currentStreet = request.msgAt(7);
            logger.debug("current street name = " + currentStreet);
            
            TransactionLogger tnlogger = context.getTransactionLogger();
            
            // Registers the request under type "19". addLogCompleted runs only when the try block
            // reaches its end.
            tnlogger.addSharedFields(null, "19", phone, null, 
                    wrapper.getCarrier(), wrapper.getVersion(), wrapper.getMandatoryNodes().getPrefsInfo(), tc);
            
            
            for(int i=0; i<gpsData.size(); i++)
            	logger.debug(" gps [" + i + "] = " + NSNavStarUtil.navMeasurementToString((NavMeasurement)gpsData.elementAt(i)));
            
            // call navstar api to get alternate routes
            double lkh = Double.parseDouble(strLastKnownHeading);
            // Start time for the findAlternateRoute timing log; it is reset later to time the
            // image-type lookup.
            long sTime = System.currentTimeMillis();
            logger.debug(">>>>>>>>>>>>>>>>>>>>>getAlternativeRouteSet route start<<<<<<<<<<<<<<<<<<<");
            NavResult res = null;
            
            // Style 8 is replaced by style 1 before getRouteStyle.
            if(routeStyle == 8)
                routeStyle = 1;
             
             // Marks the transaction log as a traffic request before the backend call.
             tnlogger.addFieldTraffic("1");
             NavPreference.RouteStyle navRouteStyle = NavPreference.RouteStyle.getRouteStyle(routeStyle);
             NavPreference preference = new NavPreference();
             preference.setStyle(navRouteStyle);
             // Only the style and filter value 8 are set; no avoid list is passed.
             preference.setFilters(8);
            
             
             logger.debug("NavPreference: RouteStyle=" + routeStyle + ",Filter=" + 8);
             
             NavList measurements = NSDataConverter.convertNavMeasurementsVecToNavList(gpsData);
             res = NavstarStandaloneOperator.findAlternateRoute(tc, measurements,
                     lkh, preference);
            
            // The backend error code is stored before any outcome check, so it is set even when no
            // route comes back.
            context.setBackendErrCode(res.getStatus().getCecCode());
            
            cli.addData("CdmResult",getNavResultMessage(res.getStatus()));
            
            logger.debug("TrafficMinDelayRerouteAction - after findAlternateRoute, dt: " + (System.currentTimeMillis() - sTime));
            logger.debug("NavResult: " + getNavResultMessage(res.getStatus()));
            
            // Both the alternate path list and a preferred path must be present; if either is
            // missing, the request ends with the no-better reply.
            if (res.getAlternateRoutePaths() == null
            		|| res.getPreferredAlternateRoutePath() == null)
            {
               addNoBetterRoute(response);
               
               cli.addData("info", "There is no better route" );
               cli.complete();
               
               return;

            }
            
            NavRoutePath routePath = res.getPreferredAlternateRoutePath();
            int routeId = Integer.parseInt(strRouteId);
            // Read from the findAlternateRoute result before res is overwritten by the travel-time
            // calls.
            NavRoutePath oldRoutePath = NSNavStarUtil.fetchActiveRoutePath(res,routeId);
            
            logger.debug(">>>>>>>>>>>>>>>>>>>>>getAlternativeRouteSet route end<<<<<<<<<<<<<<<<<<<");
            //compare route
            boolean isSame = NSMapDataUtil.compareRoutePath(routePath,oldRoutePath); 
           
            // The same-route check comes before the ETA calls, so an unchanged route costs no
            // travel-time requests and adds no ETA data to the CLI transaction.
            if(isSame)
            {
                logger.debug(">>>>>>>>>>old route and new route is same<<<<<<<<<<<<");
                addNoBetterRoute(response);

                cli.addData("info", "route is same or NO better route" );
                cli.complete();
                
                return;
            }
            //get ETA
            res = NavstarStandaloneOperator.calculateTravelTime(tc, 0, routePath.id(), 0,0,0,0.0f,true);
            // The new route is timed from its start, with zero indices and offset, and the old
            // route from the client's indices and offset; each call overwrites res.
            long eta = res.getTravelTime();
           
            res = NavstarStandaloneOperator.calculateTravelTime(tc, 0, oldRoutePath.id(), segIndex,edgeIndex,
                    pointIndex,offset,true);
            long oldEta = res.getTravelTime();
            logger.debug("eta:"+eta
            			+ "|oldEta("+segIndex 
            			+","+edgeIndex
            			+","+pointIndex
            			+","+offset
            			+"):"+oldEta);
            cli.addData("ETA", eta+"&oldETA=" + oldEta);
            
            // The ETA decision is made by the inherited hasAlterRouteByETA. When it rejects the
            // route, the ETA pair has already been added to the CLI data.
            if(!hasAlterRouteByETA(eta,oldEta))
            {
                logger.debug(">>>>>>>>>>>no better route<<<<<<<<<<");
                addNoBetterRoute(response);
                cli.addData("info", "route is same or NO better route");
                cli.complete();
                
                return;
            }
           
            int fasterAmt = (int)(oldEta - eta);
            
            // Clamped so that the map node never carries a negative value: oldEta 500 and eta 530
            // send 0, while oldEta 530 and eta 500 send 30.
            if(fasterAmt < 0 )
                fasterAmt = 0;
            
            sTime = System.currentTimeMillis();
            // The image type is looked up for this user's device and passed to the
            // NSTeleMapManager constructor.
            String imageType = ImageHolder.getInstance().getImageType(wrapper);
            logger.debug("TrafficMinDelayRerouteAction - after processEntitlement, dt: " + (System.currentTimeMillis() - sTime));
             
            ErrorMessages em = ErrorMessages.getInstance(wrapper);
            TxNode resp = new TxNode();
            
            // The reply child starts with values 0 and 205, followed by 64 and the map node, or by
            // 65 and an error message.
            resp.addValue(0L);
            resp.addValue(205L);
            NSTeleMapManager manager = new NSTeleMapManager(imageType,wrapper);
            NSTeleMapManager.MinMaxLatLon minMaxLatLon = manager.calculateMinMaxLatLon(oldRoutePath, routePath,
            			width,height,segIndex,edgeIndex,pointIndex);
           
            TxNode mapNode = manager.getRouteMapNode(oldRoutePath,routePath,minMaxLatLon.minLat,minMaxLatLon.minLon,
                    minMaxLatLon.maxLat,minMaxLatLon.maxLon,width,height,segIndex,edgeIndex,pointIndex);
           
            if(mapNode != null)
            {
                logger.debug(">>>>>>>>>>>>>>>>get map success<<<<<<<<<<<<<");
                // Only the number of map-node children goes into the CLI data, not the whole node.
                cli.addData("mapNode", ""+ mapNode.childrenSize());
                resp.addValue(64L);
                mapNode.addValue(fasterAmt);
                resp.addChild(mapNode);                             
            }
            else
            {
                // A null map node gives CLI status "1" and the user's CANNOT_GET_MAP message, but
                // it is not treated as an exception.
                cli.addData("warning", "Can not get map" + "" );
                cli.setStatus("1");
                resp.addValue(65L);
                resp.addMsg(em.CANNOT_GET_MAP);
            }
            // Added once after either branch, so the reply child is present whether or not the map
            // was built.
            response.addChild(resp);
             
            tnlogger.addLogCompleted();
        } catch (Exception se) {
            // Any exception in the try block is logged at fatal level and answered as no better
            // route; it is not rethrown.
            cli.setStatus(se);
			logger.fatal("[PTN=]" + wrapper.getMin() + " TrafficMinDelayRerouteAction get map exception:" + se);
			exLogger.fatal("[PTN=]" + wrapper.getMin() + " TrafficMinDelayRerouteAction get map exception",se);
			addNoBetterRoute(response);
        } finally {        	
        	// Runs on every exit, including the early returns that have already called complete.
        	cli.complete();
        }
    }
 
    /**
     * Builds the no-better-route reply: one child holding values 0, 205 and 90.
     */
    private void addNoBetterRoute(TxNode response)
    {
        TxNode resp = new TxNode();

        resp.addValue(0L);
        resp.addValue(205L);
        resp.addValue(90L);
        response.addChild(resp);
    }    
}
