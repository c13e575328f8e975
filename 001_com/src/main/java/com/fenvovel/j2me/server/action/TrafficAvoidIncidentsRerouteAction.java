/*
 * Handles a reroute request that asks the navigation backend for an alternate route around
 * incidents, then replies with either that route or a fixed no-better-route node. doExecute parses
 * the request messages, logs the shared transaction fields and the GPS fixes, and then calls
 * NavstarOperator.findAlternateRoute. The alternate is accepted only when it differs from the
 * client's route and its travel time is strictly less than the time left on the old route. An
 * accepted alternate is made the selected route by a second backend call, and processCdmResult
 * writes the reply.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.throttling.NavstarOperator;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.TransactionLogger;
import com.fenvovel.kernel.util.datatypes.TnContext;
import com.televigation.log.TVCategory;
import com.televigation.navstar.datatypes.impl.CdmResult;
import com.televigation.navstar.datatypes.route.MapRoute;
import com.televigation.navstar.logging.LogRtns;

import java.util.Vector;

public class TrafficAvoidIncidentsRerouteAction extends NavigationAction
{
	protected static TVCategory logger = (TVCategory) TVCategory.getInstance(TrafficAvoidIncidentsRerouteAction.class.getName());

	@Override
	public void doExecute (TxNode request, TxNode response, SocketContext context) throws ServerException {
		CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
		cli.setFunctionName("TrafficAvoidIncidentsReroute");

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
			// The raw integer is scaled by 0.001113195 * 1000, so 100 becomes about 111.32. A
			// non-numeric value throws, and like every parse here it ends in the catch block with
			// a no-better-route reply.
			float offset = (float)(Integer.parseInt (request.msgAt(6)) * 0.001113195 * 1000);
			
			TransactionLogger tnlogger = context.getTransactionLogger();
			tnlogger.addSharedFields(
				null, "20", wrapper.getMin(), 
				null, wrapper.getCarrier(), wrapper.getVersion(),
				wrapper.getMandatoryNodes().getPrefsInfo(), tc);

	        LogRtns.Phostprenav (min, "TrafficAvoidIncidentsRerouteAction(), MIN = "+min);
			for (int i = 0; i < gpsData.size(); i++) {
				LogRtns.Phostprenav (min, " gps [" + i + "] = " + gpsData.get(i));
			}
		
			double lkh = Double.parseDouble (strLastKnownHeading);
            
            String currentStreet = request.msgAt(7);
            logger.debug("current street name = " + currentStreet);
			CdmResult res = null;
			
			// route style 8 is requested as style 1
			if (routeStyle == 8) {
				routeStyle = 1;
			}
			// Null is passed where the selected-segment action passes edge IDs, so no particular
			// edges are named for the search to avoid.
			res = NavstarOperator.findAlternateRoute(tc, gpsData, lkh, currentStreet, routeStyle, 2, null);
			
			tnlogger.addFieldTraffic("1");
			
			logger.debug("status code = " + res.getStatusCode () + ", " + res.getStatusMessage());
			context.setBackendErrCode(res.cecCode.getCode());
			
			cli.addData("CdmResult", getCdmResultMessage(res));

				// A missing link anywhere in this chain means no alternate was selected, so the
				// client gets the no-better-route node.
				if (res.getAlternativeRouteSet() == null
						|| res.getAlternativeRouteSet().routes == null
						|| res.getAlternativeRouteSet().routes.getSelectedRoute() == null
						|| res.getAlternativeRouteSet().routes.getSelectedRoute().route == null) {

					addNoBetterRoute(response);
					
				} else {
					MapRoute route = res.getAlternativeRouteSet().routes.getSelectedRoute().route;
					// The old route is looked up by the client's route ID in the original route
					// set of the same result. A non-numeric ID throws and lands in the catch
					// block.
					MapRoute oldRoute = res.getRouteSet().routes.getRoute(new Integer(strRouteId)).route;
					
					cli.addData("mapRoute length", route.routeLength+"&oldLen"+oldRoute.routeLength);
					
					boolean isSame = route.compareRoute(oldRoute, 0, 0);
					
					long eta = route.calcTravelTime(true);
					// The old ETA is measured from the client's current segment, edge, point and
					// scaled offset. Only the remaining part of the old route is compared with the
					// whole new route.
					long oldEta = oldRoute.calcDynamicTravelTime(segIndex, edgeIndex, pointIndex, offset);
					logger.debug("eta:"+eta+"|oldEta("+segIndex+","+edgeIndex+","+pointIndex+","+offset+"):"+oldEta);
					
					// Ties count as no improvement: with eta 600 and oldEta 600 the alternate is
					// rejected.
					if (isSame  || (eta >= oldEta)) {
                        if(isSame)
                            logger.debug(">>>>>>>>>>old route and new route is same<<<<<<<<<<<<");
                        else
                            logger.debug(">>>>>>>>>>>ETA >= old ETA <<<<<<<<<<");
                        
						// no better route here
						addNoBetterRoute(response);
						
						cli.addData("info", "route is same or new ETA > old ETA");
						
						cli.setStatus("0");
						cli.complete();
						
						return;
					}
					
					//set the selected route to the calculated route
					res = NavstarOperator.selectAlternateRoute(tc);
					
					context.setBackendErrCode(res.cecCode.getCode());
					
					cli.addData("CdmResult", getCdmResultMessage(res));
					
					// The codes 204 and 64 are handed to processCdmResult. On false, nothing is
					// added to the response here; only the error is logged.
					boolean getRoute = processCdmResult(wrapper, res, response, 204, 64, true, tnlogger, context);
					if (!getRoute)
					{
						LogRtns.Phost (min, " RESULT ERROR CODE = " + res.getStatusCode () + " MESSAGE = " + res.getStatusMessage ());
                        logger.debug("RESULT ERROR CODE = " + res.getStatusCode () + " MESSAGE = " + res.getStatusMessage ());
                        
                        cli.addData("CdmResult_new", "RESULT_ERROR_CODE="+res.getStatusCode()+"&MESSAGE = "+res.getStatusMessage());
					}
				}
		} 
		// handle any errors that don't get handled by processCdmResult
		catch (Exception ex) {			
			// Parse errors and backend exceptions all end here. The status takes the exception,
			// and finally completes the transaction.
			cli.setStatus(ex);
			exLogger.info ("[PTN=]" + wrapper.getMin() + " TrafficAvoidIncidentsRerouteAction exception", ex);

			addNoBetterRoute(response);
		} finally {
			cli.complete();
		}
	}
	
	/**
	 * Builds the reply child with the values 0, 204 and 90. This node is used on every rejection
	 * and error path of this action.
	 */
	private void addNoBetterRoute(TxNode response) {
		TxNode resp = new TxNode ();
		resp.addValue (0L);
		resp.addValue (204L);
		resp.addValue (90L);
		response.addChild (resp);
	}
}
