/*
 * Handles a reroute request that names traffic edges to avoid. When a faster alternate exists, it
 * replies with a map comparing the old and new routes instead of switching routes. doExecute
 * parses the position and viewport values and collects edge IDs from the first child node. It then
 * asks NavstarOperator.findAlternateRoute for an alternate and rejects it when it equals the
 * current route or takes longer than the rest of the old route. For an accepted alternate it
 * computes the time saved, has TeleMapManager build a map node of the requested size, and returns
 * the map with that saving.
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
import com.televigation.mapproxy.datatypes.TrafficEdgeID;
import com.televigation.navstar.datatypes.impl.CdmResult;
import com.televigation.navstar.datatypes.route.MapRoute;
import com.televigation.navstar.logging.LogRtns;

import java.util.Vector;

public class TrafficAvoidSelectedSegRerouteAction extends NavigationAction
{
	protected static TVCategory logger = (TVCategory) TVCategory.getInstance(TrafficAvoidSelectedSegRerouteAction.class.getName());

	@Override
	public void doExecute (TxNode request, TxNode response, SocketContext context) throws ServerException {
			
		CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
		cli.setFunctionName("TrafficAvoidSelectedSegReroute");
		
		UserInfoWrapper wrapper = context.getUserInfo ();
		String min = wrapper.getMin();
		Vector gpsData = context.getGpsData();
		TnContext tc = context.getTnContext();
        setAppTypeId(tc, wrapper);
        
        try {
			String strLastKnownHeading = request.msgAt(0);
			int routeStyle = Integer.parseInt (request.msgAt(1));
			String strRouteId = request.msgAt(2);
			int segIndex = Integer.parseInt (request.msgAt(3));
			int edgeIndex = Integer.parseInt (request.msgAt(4));
			int pointIndex = Integer.parseInt (request.msgAt(5));
			// The raw integer is scaled by 0.001113195 * 1000; for example, 250 becomes about
			// 278.30.
			float offset = (float)(Integer.parseInt (request.msgAt(6)) * 0.001113195 * 1000);
			
			TrafficEdgeID[] edgeIds = null;
			
			// Messages 8 and 9 are the requested map width and height. Both are later used for the
			// bounds calculation and for building the map.
			int width = Integer.parseInt (request.msgAt(8));
			int height = Integer.parseInt (request.msgAt(9));
			
			if(logger.isDebugEnabled())
			    logger.debug("width -- height:"+width+" --"+height);
			
			TxNode child = request.childAt(0);
			// Edge IDs are read only when the first child carries no values; its messages are then
			// the ID strings. Otherwise edgeIds stays null and the search is given no edges.
			if (child.getValuesCount() == 0) {
				int edgesSize = child.msgsSize ();
				edgeIds = new TrafficEdgeID[edgesSize];
				for (int i = 0; i < edgesSize; i++) {
					// Null or empty entries are skipped but keep their slot. For example, messages
					// "a", "", "b" give a three-element array with null in the middle; non-empty
					// entries are trimmed.
					if (child.msgAt(i) != null && !child.msgAt(i).equals("")) {
						edgeIds[i] = new TrafficEdgeID(child.msgAt(i).trim());
						if(logger.isDebugEnabled())
						    logger.debug(">>>>>>>>>>>>>>TrafficEdgeID: "+edgeIds[i].getIDString()+"<<<<<<<<<<<<<");
					} 
				}
			} 
            
            String currentStreet = request.msgAt(7);
            logger.debug("current street name = " + currentStreet);
			
			TransactionLogger tnlogger = context.getTransactionLogger();
			tnlogger.addSharedFields(
				null, "21", wrapper.getMin(), 
				null, wrapper.getCarrier(), wrapper.getVersion(), 
				wrapper.getMandatoryNodes().getPrefsInfo(), tc);

	        LogRtns.Phostprenav (min, "TrafficAvoidSelectedSegRerouteAction(), MIN = "+min);
			for (int i = 0; i < gpsData.size(); i++) {
				LogRtns.Phostprenav (min, " gps [" + i + "] = " + gpsData.get(i));
			}
		
		    double lkh = Double.parseDouble (strLastKnownHeading);
			CdmResult res = null;
			
			// route style 8 is requested as style 1
			if (routeStyle == 8) {
				routeStyle = 1;
			}
			// The edge IDs gathered above are passed here, unlike the incidents and minimum-delay
			// actions, which pass null.
			res = NavstarOperator.findAlternateRoute(tc, gpsData, lkh, currentStreet, routeStyle, 2, edgeIds);
			
			tnlogger.addFieldTraffic("1");
		
			logger.debug("Status code = " + res.getStatusCode () + ", " + res.getStatusMessage());
			context.setBackendErrCode(res.cecCode.getCode());
			
			cli.addData("CdmResult", getCdmResultMessage(res));

            // With no selected alternate, the client gets the no-better-route node and the method
            // returns; the finally block still runs.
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
			// non-numeric or unknown ID leads to the catch block.
			MapRoute oldRoute = res.getRouteSet().routes.getRoute(new Integer(strRouteId)).route;
			
			// An alternate that is the same route or takes longer is not offered.
			boolean isSame = route.compareRoute(oldRoute, 0, 0);
			
			long eta = route.calcTravelTime(true);
			// The old route's time is measured only from the client's current position onward.
			long oldEta = oldRoute.calcDynamicTravelTime(segIndex, edgeIndex, pointIndex, offset);
			logger.debug("eta:"+eta+"|oldEta("+segIndex+","+edgeIndex+","+pointIndex+","+offset+"):"+oldEta);
			
			cli.addData("ETA", eta+"&oldETA="+oldEta);

			// An equal ETA is not rejected here, so a map is still sent; eta 540 with oldEta 540
			// gives a saving of 0.
			if (isSame || eta > oldEta) {
				logger.debug(">>>>>>>>>>old route and new route is same<<<<<<<<<<<<");
				// no better route here
				addNoBetterRoute(response);
				
				cli.addData("info", "route is same or new ETA > old ETA");
				cli.complete();
				
				return;
			}
			
			// didn't actually select alternate route, just get time/distance difference
			int fasterAmt = (int) (oldEta - eta);
			
            long sTime = System.currentTimeMillis();

			String imageType = ImageHolder.getInstance().getImageType(wrapper);
            logger.debug("TrafficAvoidSelectedSegRerouteAction - after processEntitlement, dt: "+(System.currentTimeMillis()-sTime));
			ErrorMessages em = ErrorMessages.getInstance(wrapper);

			// The reply starts with 0 and 203. The third value is 64 when a map is attached, or 65
			// followed by the cannot-get-map message.
			TxNode resp = new TxNode ();
			resp.addValue (0L);
			resp.addValue (203L);
			
			TeleMapManager manager = new TeleMapManager(imageType,wrapper);
            
			// Bounds come from both routes, the viewport size and the position indices. Those
			// bounds plus the same inputs then produce the map node.
			TeleMapManager.MinMaxLatLon minMaxLatLon = manager.calculateMinMaxLatLon(oldRoute,route,width,height,segIndex, edgeIndex, pointIndex);
			TxNode mapNode = manager.getRouteMapNode(oldRoute,route,minMaxLatLon.minLat,minMaxLatLon.minLon,minMaxLatLon.maxLat,minMaxLatLon.maxLon,width,height,segIndex, edgeIndex, pointIndex);
			
			if ( mapNode != null) {
				cli.addData("mapNode", mapNode.toString());
				logger.debug(">>>>>>>>>>>>>>>>get map success<<<<<<<<<<<<<");
                resp.addValue (64L);
                // The time saved is appended to the map node itself, after the values the manager
                // placed there.
                mapNode.addValue (fasterAmt);
                resp.addChild (mapNode);
                response.addChild (resp);
			} else {
				cli.addData("warning", "Can not get map");
				cli.setStatus("1");
				
                resp.addValue (65L);
                resp.addMsg (em.CANNOT_GET_MAP);
                response.addChild (resp);
			}
            
            // This is reached only on the map path; early rejections and exceptions leave the
            // transaction log without this completion mark.
            tnlogger.addLogCompleted();
        } catch (Exception se) {
			cli.setStatus(se);
			logger.debug("[PTN=]" + wrapper.getMin() + " TrafficMinDelayRerouteAction get map exception:"+se);
            exLogger.debug("[PTN=]" + wrapper.getMin() + " TrafficMinDelayRerouteAction get map exception", se);
			// Any exception thrown in the try block, including bad request numbers, gives the
			// client the no-better-route node.
			addNoBetterRoute (response);
        } finally {
        	cli.complete();
        }
	}
	
	/**
	 * Uses the values 0, 203 and 90. It shares 203 with the map reply, so both outcomes carry the
	 * same second value.
	 */
	private void addNoBetterRoute(TxNode response) {
		TxNode resp = new TxNode ();
		resp.addValue (0L);
		resp.addValue (203L);
		resp.addValue (90L);
		response.addChild (resp);
	}
}
