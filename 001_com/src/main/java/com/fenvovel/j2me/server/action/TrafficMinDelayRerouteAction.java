/*
 * Handles a minimum-delay reroute request. It asks the backend for an alternate route from the
 * current GPS fixes. If the alternate differs from the client's route and hasAlterRouteByETA
 * accepts its travel time, it replies with a comparison map and the time saved. doExecute parses
 * the request messages, records the shared transaction fields and runs
 * NavstarOperator.findAlternateRoute. Sameness is tested before any ETA is computed. Map bounds
 * and the map node come from TeleMapManager. Every rejection path and any exception writes the
 * three-value node from addNoBetterRoute, and finally completes the CLI transaction.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.manager.TeleMapManager;
import com.fenvovel.j2me.server.resource.ImageHolder;
import com.fenvovel.j2me.server.throttling.NavstarOperator;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.TransactionLogger;
import com.fenvovel.kernel.util.datatypes.TnContext;
import com.televigation.log.TVCategory;
import com.televigation.navstar.datatypes.impl.CdmResult;
import com.televigation.navstar.datatypes.route.MapRoute;
import com.televigation.navstar.logging.LogRtns;

import java.util.Vector;

import org.apache.log4j.Category;

public class TrafficMinDelayRerouteAction extends NavigationAction
{
	protected static TVCategory logger = (TVCategory) TVCategory.getInstance(TrafficMinDelayRerouteAction.class.getName());
	
    /**
     * Exceptions from this action are written at fatal level to this named category, separately
     * from the per-class logger.
     */
    protected static Category exLogger = TVCategory.getInstance("com.televigation.j2me.ServerException");


	//request msgs: heading, routeStyle, routeId, segIdx, edgeIdx, pointIdx, offset, street, width, height
	@Override
	public void doExecute (TxNode request, TxNode response, SocketContext context) throws ServerException {
		CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
		cli.setFunctionName("TrafficMinDelayReroute");
		UserInfoWrapper wrapper = context.getUserInfo ();
		TnContext tc = context.getTnContext();
		setAppTypeId(tc, wrapper);
		
		try {
			String min = wrapper.getMin();
			Vector gpsData = context.getGpsData();
			String strLastKnownHeading = request.msgAt(0);
			int routeStyle = Integer.parseInt (request.msgAt(1));
			String strRouteId = request.msgAt(2);
			int segIndex = Integer.parseInt (request.msgAt(3));
			int edgeIndex = Integer.parseInt (request.msgAt(4));
			int pointIndex = Integer.parseInt (request.msgAt(5));
			// The raw integer is scaled by 0.001113195 * 1000; for example, 50 becomes about
			// 55.66.
			float offset = (float)(Integer.parseInt (request.msgAt(6)) * 0.001113195 * 1000);
			
			int width = Integer.parseInt (request.msgAt(8));
			int height = Integer.parseInt (request.msgAt(9));
			if(logger.isDebugEnabled())
			    logger.debug("width -- height:"+width+" --"+height);
			
            String street = request.msgAt(7);
            logger.debug("current street name = " + street);
			
			TransactionLogger tnlogger = context.getTransactionLogger();
			tnlogger.addSharedFields(
				null, "19", wrapper.getMin(), 
				null, wrapper.getCarrier(), wrapper.getVersion(), 
				wrapper.getMandatoryNodes().getPrefsInfo(), tc);

			LogRtns.Phostprenav (min, "TrafficMinDelayRerouteAction(), MIN = "+min);
			for (int i = 0; i < gpsData.size(); i++) {
				LogRtns.Phostprenav (min, " gps [" + i + "] = " + gpsData.get(i));
			}
		
			// The heading is parsed only after the shared fields and GPS fixes are logged, so a
			// bad heading still leaves those entries before the catch block runs.
			double lkh = Double.parseDouble (strLastKnownHeading);

	        // sTime marks the start of the search so its duration can be logged afterward. It is
	        // reset later to time the image-type lookup.
	        long sTime = System.currentTimeMillis();
	        LogRtns.Phostprenav (min, "TrafficMinDelayRerouteAction(), lkh = " + gpsData);
	        
	        logger.debug(">>>>>>>>>>>>>>>>>>>>>getAlternativeRouteSet route start<<<<<<<<<<<<<<<<<<<");
	        
	        CdmResult res = null; 
            
			// route style 8 is requested as style 1
            if(routeStyle == 8){
            	routeStyle = 1;
			}
            // Null is passed for the edges, so the search is not pointed at any specific segments
            // to avoid.
            res = NavstarOperator.findAlternateRoute(tc, gpsData, lkh, street, routeStyle, 2, null);
            
            tnlogger.addFieldTraffic("1");
            
			context.setBackendErrCode(res.cecCode.getCode());

			cli.addData("CdmResult", getCdmResultMessage(res));
			
	        logger.debug("TrafficMinDelayRerouteAction - after findAlternateRoute, dt: "+(System.currentTimeMillis()-sTime));

			logger.debug("status code = " + res.getStatusCode () + ", " + res.getStatusMessage());
			
			// A missing link anywhere in this chain means no alternate was selected; the client
			// gets the no-better-route node and the method returns.
			if (res.getAlternativeRouteSet() == null
					|| res.getAlternativeRouteSet().routes == null
					|| res.getAlternativeRouteSet().routes.getSelectedRoute() == null
					|| res.getAlternativeRouteSet().routes.getSelectedRoute().route == null) {
				addNoBetterRoute(response);
				
				cli.addData("info", "There is no better route");
				cli.complete();
				
				return;
			}
            
			MapRoute route = res.getAlternativeRouteSet().routes.getSelectedRoute().route;
			// The old route is found by the client's route ID in the original route set. A
			// non-numeric ID throws and ends in the catch block.
			MapRoute oldRoute = res.getRouteSet().routes.getRoute(new Integer(strRouteId)).route;
            
			logger.debug(">>>>>>>>>>>>>>>>>>>>>getAlternativeRouteSet route end<<<<<<<<<<<<<<<<<<<");
			
			cli.addData("mapRoute length", route.routeLength+"&oldLen="+oldRoute.routeLength);
			
			// An identical alternate is rejected here, before either travel time is calculated.
			boolean isSame = route.compareRoute(oldRoute, 0, 0);
			
			if (isSame) {
				logger.debug(">>>>>>>>>>old route and new route is same<<<<<<<<<<<<");
				
				addNoBetterRoute(response);
				
				cli.addData("info", "route is same or NO better route");
				cli.complete();
				
				return;
			}

			//Calculate the Min ETA
			long eta = route.calcTravelTime(true);
			// The old ETA covers only the remainder of the old route, from the client's segment,
			// edge, point and scaled offset.
			long oldEta = oldRoute.calcDynamicTravelTime(segIndex, edgeIndex, pointIndex, offset);
			logger.debug("eta:"+eta+"|oldEta("+segIndex+","+edgeIndex+","+pointIndex+","+offset+"):"+oldEta);

			cli.addData("ETA", eta+"&oldETA="+oldEta);
			
			// The accept rule is left to hasAlterRouteByETA rather than a direct comparison. When
			// it returns false, the client gets the no-better-route node.
			if(!hasAlterRouteByETA(eta, oldEta)){
				logger.debug(">>>>>>>>>>>no better route<<<<<<<<<<");
				
				addNoBetterRoute(response);
				
				cli.addData("info", "route is same or NO better route");
				cli.complete();
				
				return;
			}
			
			// didn't actually select alternate route, just get time/distance difference
			int fasterAmt = (int) (oldEta - eta);
			// The saving is clamped so the client never receives a negative value; eta 700 and
			// oldEta 650 would give -50, which is sent as 0.
			if(fasterAmt < 0)
				fasterAmt = 0;

		    sTime = System.currentTimeMillis();
            
		    String imageType = ImageHolder.getInstance().getImageType(wrapper);
            logger.debug("TrafficMinDelayRerouteAction - after processEntitlement, dt: "+(System.currentTimeMillis()-sTime));
			ErrorMessages em = ErrorMessages.getInstance(wrapper);

			TxNode resp = new TxNode ();
			resp.addValue (0L);
			// The reply starts with 0 and 205. The third value becomes 64 with the map attached,
			// or 65 followed by the cannot-get-map message.
			resp.addValue (205L);
			
            TeleMapManager manager = new TeleMapManager(imageType,wrapper);
            
			// Bounds are derived from both routes, the viewport size and the position indices, and
			// are then used to build the map node.
			TeleMapManager.MinMaxLatLon minMaxLatLon = manager.calculateMinMaxLatLon(oldRoute,route,width,height,segIndex, edgeIndex, pointIndex);
			TxNode mapNode = manager.getRouteMapNode(oldRoute,route,minMaxLatLon.minLat,minMaxLatLon.minLon,minMaxLatLon.maxLat,minMaxLatLon.maxLon,width,height,segIndex, edgeIndex, pointIndex);
			
			if (mapNode != null) {
				logger.debug(">>>>>>>>>>>>>>>>get map success<<<<<<<<<<<<<");
				// Only the map node's child count is logged, not its contents.
				cli.addData("mapNode", ""+mapNode.childrenSize());
                
                resp.addValue (64L);
                // The time saved is appended to the map node itself, after the values the manager
                // placed there.
                mapNode.addValue (fasterAmt);
                resp.addChild (mapNode);	
			} else {
				cli.addData("warning", "Can not get map");
				cli.setStatus("1");
				
		        resp.addValue (65L);
		        resp.addMsg (em.CANNOT_GET_MAP);
			}
			
			// The reply is added after the branch, so both the map reply and the cannot-get-map
			// reply reach the client.
			response.addChild (resp);
			// This is reached only when a reply was built; early rejections and exceptions skip
			// the completion mark.
			tnlogger.addLogCompleted();	
        } catch (Exception se) {
			cli.setStatus(se);
			
			logger.fatal("[PTN=]" + wrapper.getMin() + " TrafficMinDelayRerouteAction get map exception:"+se);
            exLogger.fatal("[PTN=]" + wrapper.getMin() + " TrafficMinDelayRerouteAction get map exception", se);
			
			// Any exception in the try block, from bad request numbers to map failures, ends with
			// the no-better-route node.
			addNoBetterRoute(response);
        } finally {
        	cli.complete();
        }
	}
	
	/**
	 * Uses the values 0, 205 and 90. It shares 205 with the map reply, so both outcomes carry the
	 * same second value.
	 */
	private void addNoBetterRoute(TxNode response) {
		TxNode resp = new TxNode ();
		resp.addValue (0L);
		resp.addValue (205L);
		resp.addValue (90L);
		response.addChild (resp);
	}
}
