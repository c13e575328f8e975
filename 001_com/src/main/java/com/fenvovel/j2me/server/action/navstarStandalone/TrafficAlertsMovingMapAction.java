/*
 * Answers a moving-map traffic alert request for the user's active route. It reads a route id, a
 * segment index, an edge index and any alert ids from the request, loads the last navigation
 * result for that route, and returns the traffic alerts found ahead of that edge. When GPS fixes
 * come with the request, collectTrafficInfo sends each one through encodeGpsFixPacket as a UDP
 * packet tagged with the current edge's traffic id. The reply is a child node holding 0 and 201,
 * then 64 on success or 65 on failure. The finally block completes the transaction logger and the
 * CLI transaction whichever way the method exits.
 */
package com.fenvovel.j2me.server.action.navstarStandalone;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.TrafficAlerts;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.manager.NSTrafficManager;
import com.fenvovel.j2me.server.throttling.NavstarStandaloneOperator;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.TransactionLogger;
import com.fenvovel.j2me.server.util.navstarStandalone.NSNavStarUtil;
import com.fenvovel.j2me.server.util.navstarStandalone.NavEdgeWrapper;
import com.fenvovel.kernel.datatype.backend.traffic.IUserTrafficInfo;
import com.fenvovel.kernel.util.datatypes.TnContext;
import com.fenvovel.navstar.proxy.NavResult;
import com.fenvovel.navstar.proxy.facade.NavEdge;
import com.fenvovel.navstar.proxy.facade.NavMeasurement;
import com.fenvovel.navstar.proxy.facade.NavRoutePath;
import com.fenvovel.navstar.proxy.facade.NavSegment;
import com.fenvovel.navstar.proxy.facade.NavStarStatusCode;
import com.fenvovel.navstar.proxy.facade.NavStatus;
import com.fenvovel.udp.client.UDPPacketSender;
import com.fenvovel.udp.client.impl.GpsFixPacket;
import com.fenvovel.xnav.datatype.traffic.UserTrafficInfo;
import com.televigation.log.TVCategory;

import java.util.Vector;

import org.apache.log4j.Category;

public class TrafficAlertsMovingMapAction extends NavigationAction
{
	protected static TVCategory logger = (TVCategory) TVCategory
		.getInstance(TrafficAlertsMovingMapAction.class);

	protected static Category exLogger = TVCategory
		.getInstance("com.televigation.j2me.ServerException");


	// //////////////////////////////execute /////////////////////////
	public void doExecute(TxNode request, TxNode response,
		SocketContext context) throws ServerException
	{
		CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
		cli.setFunctionName("NewTrafficAlertsMovingMap");

		UserInfoWrapper wrapper = context.getUserInfo();

		TxNode respNode = new TxNode();
		// Each exit path appends one more status value after these two: 65 for any failure, or 64
		// for success.
		respNode.addValue(0L);
		respNode.addValue(201L);

		TnContext tc = context.getTnContext();
		TransactionLogger tnlogger = context.getTransactionLogger();
        tnlogger.addSharedFields(null,"450",wrapper.getMin(),
				null,wrapper.getCarrier(), wrapper.getVersion(),
				wrapper.getMandatoryNodes().getPrefsInfo(),tc);

		try
		{
			// ########### parse input
			// ##################
			String min = wrapper.getMin();
			boolean useFakeTrafficData = wrapper.useFakeTrafficData();
			ErrorMessages em = ErrorMessages.getInstance(wrapper);
			
			cli.addData("CLIENTINFO", "action=" + getActionName() + "&"
				+ "userid=" + wrapper.getUserId() + "&min=" + wrapper.getMin()
				+ "&carrier=" + wrapper.getCarrier());

			// Request messages are the route id, the segment index and the edge index, then
			// optional alert ids. A non-numeric value throws here and the catch block replies with
			// 65.
			String routeID = request.msgAt(0);
			int segmentIndex = Integer.parseInt(request.msgAt(1));
			int edgeIndex = Integer.parseInt(request.msgAt(2));

			Integer iRouteID = new Integer(routeID);
			int routePathId = iRouteID;
			cli.addData("Param", "routeID=" + routeID + "&segmentIndex="
				+ segmentIndex + "&edgeIndex=" + edgeIndex);

            int lastNum = 0;
			// The result is looked up by route path id; lastNum is passed as 0.
			NavResult res = NavstarStandaloneOperator.retrieveLastResult(tc, lastNum, routePathId);
			NavStatus navStatus = res.getStatus();

			context.setBackendErrCode(navStatus.getCecCode());
			cli.addData("NavResult", getNavResultMessage(navStatus));
			logger.debug("NavResult: " + getNavResultMessage(navStatus));

			// An unsynced client/server route state ends the request with 65 and CLI status "1"
			// before any alert ids are read.
			if (navStatus.getStatusCode().equals(
				NavStarStatusCode.UNSYNC_CLIENT_SERVER_STATE))
			{
				respNode.addValue(65L);
				response.addChild(respNode);
				cli.addData("ERROR",
					"can not compute route, client and navstar server routePath id unsync");
				cli.setStatus("1");
				return;
			}

			Vector alertIDs = new Vector();
			// Every message from index 3 onward is taken as an alert id, so a request with exactly
			// three messages yields an empty list.
			if (request.msgsSize() > 3)
			{
				for (int i = 3; i < request.msgsSize(); i++)
				{
					alertIDs.add(request.msgAt(i));
				}
			}

			// A failed assertion is only logged; processing still goes on to fetch the route path
			// from the same result.
			if(!NSNavStarUtil.assertNavStarResult(res, iRouteID))
            {
				logger.fatal("RESULT_ERROR_CODE=" + res.getStatus().getStatusCode().getStatusID() + ",routeID:" + routeID + ",segmentIndex:" + segmentIndex + ",edgeIndex:" + edgeIndex);
                cli.addData("CmdResultDetails", "RESULT_ERROR_CODE=" + res.getStatus().getStatusCode().getStatusID() + ",routeID:" + routeID + ",segmentIndex:" + segmentIndex + ",edgeIndex:" + edgeIndex);
            }

      NavRoutePath routePath = NSNavStarUtil.fetchActiveRoutePath(res, routePathId);
			Vector vMeas = context.getGpsData();
			// Fixes are logged and sent only when present. A segment or edge lookup that throws
			// lands in the catch block and replies 65, so the alert query is skipped.
			if(vMeas != null && vMeas.size()>0){
				//log it for debug.
				StringBuffer gpsDataLog = new StringBuffer();
				for (int i = 0; i < vMeas.size(); i++)
				{
					// The CLI log uses each element's toString, while the debug log uses
					// navMeasurementToString.
					gpsDataLog.append(" gps [" + i + "] = "+vMeas.elementAt(i));
					logger.debug("min=" + min + " gps [" + i + "] = "
						+ NSNavStarUtil.navMeasurementToString((NavMeasurement)vMeas.elementAt(i)));
				}
				cli.addData("GpsData", gpsDataLog.toString());
	      //collect the traffic data and send it.
				NavSegment segment = (NavSegment) routePath.getSegments()
						.get(segmentIndex);
				NavEdge edge = (NavEdge) (segment.getEdges()).get(edgeIndex);
				String trafficID = edge.getMfid().getIDString();
				collectTrafficInfo(wrapper, Integer.parseInt(routeID),
						segmentIndex, edgeIndex, trafficID, vMeas);				
			}


			NSTrafficManager trafficManager = new NSTrafficManager(
				useFakeTrafficData, wrapper);
			trafficManager.addAlertsIds(alertIDs);

			// The manager supplies the alert distance that bounds how far along the route traffic
			// edges are collected from the current segment and edge.
			int distance = trafficManager.getTrafficAlertDistance();
			trafficManager.calculateTrafficEdges(
				routePath, segmentIndex, edgeIndex, distance);

			NavEdgeWrapper[] edgeWrappers = trafficManager
				.getNavEdgeWrappers();
			logger.debug("mapRoute ID = " + routeID + ", segmentIndexID = "
				+ segmentIndex + ", edgIndex = " + edgeIndex + ", distance = "
				+ distance);
			logger.debug("use Fake Traffic Data = " + useFakeTrafficData);
			cli.addData("mapRoute", "mapRouteID=" + routeID
				+ "&segmentIndexID=" + segmentIndex + "&edgIndex=" + edgeIndex
				+ "&distance=" + distance + "&useFakeTraffic="
				+ useFakeTrafficData);

			int size = edgeWrappers.length;
			// Finding no traffic edges is reported as a nominal-route error: 65 plus the localized
			// message.
			if (size == 0)
			{
				respNode.addValue(65L);
				respNode.addMsg(em.CANNOT_CALCULATE_NOMINAL_ROUTE_ERROR);
				response.addChild(respNode);
				cli.addData("warning", "CANNOT_CACULDATE_NOMINAL_ROUTE_ERROR");
				cli.setStatus("1");
				return;
			}
			TrafficAlerts tas = trafficManager.queryTrafficAlerts(routePath,
				segmentIndex, edgeIndex, edgeWrappers, wrapper);

			// A null alert set gets 65 without a message, unlike the empty-edge case above.
			if (tas == null)
			{
				respNode.addValue(65L);
				response.addChild(respNode);
				cli.addData("warning", "TrafficAlerts is null");
				cli.setStatus("1");
				return;
			}

			respNode.addValue(64L);

			TxNode tsNode = tas.toTxNode();
			respNode.addChild(tsNode);
			if (logger.isDebugEnabled())
			{
				logger.debug("-------Traffic Moving Map Alerts TxNode--------\n"
					+ tsNode);
			}

			response.addChild(respNode);
			// Traffic field "2" is logged only when alerts were returned.
			tnlogger.addFieldTraffic("2");
			cli.addData("tsNode", "" + tsNode.childrenSize());
		}
		catch (Exception ex)
		{
			// Any exception in the try block gives status 65, with the user's min written to the
			// exception log.
			cli.setStatus(ex);
			exLogger.info("[PTN=]" + wrapper.getMin()
				+ " TrafficAlertsMovingMapAction exception", ex);
			respNode.addValue(65L);
			response.addChild(respNode);
			logger.debug("response>>>>>>>>>>>>" + response);
			return;
		}
		finally
		{
			tnlogger.addLogCompleted();
			cli.complete();
		}
	}
	
	/**
	 * Send each GPS fix with the traffic id as a UDP packet.
	 */
	private void collectTrafficInfo(UserInfoWrapper wrapper,int routeID,int segIndex,int edgeIndex,String trafficId,Vector gpsData){
		// One traffic-info object, holding the user id and the traffic id, is shared by every fix.
		// A non-numeric user id throws before the loop starts, and that exception reaches the
		// caller's catch block.
		IUserTrafficInfo info = new UserTrafficInfo();
		info.setUserId(Long.parseLong(wrapper.getUserId()));
		info.setTmcId(trafficId);
		int failedCount = 0 ;
		
		// Each fix is encoded and sent on its own. An exception for one fix is logged and the loop
		// moves on. A send that returns false adds to failedCount, which is only written to the
		// debug log.
		for(int i =0;i<gpsData.size();i++){
			NavMeasurement meas = (NavMeasurement)gpsData.get(i);
			// The null check guards only this logging. A null fix makes encodeGpsFixPacket throw,
			// and that is caught below.
			if(logger.isDebugEnabled()&&meas!=null){
				logger.debug("speed is: "+meas.getSpeed().mps()*10/1.113194908);
				logger.debug("heading is: "+meas.getHeading());
				logger.debug("Lat is: "+meas.getPosition().lat());
				logger.debug("Lon is: "+meas.getPosition().lon());
				logger.debug("time is: "+meas.getTime()*1000L);
			}
			
			try {
				byte[] data = encodeGpsFixPacket(info, meas);
		     if(data!=null){
		    	 if(logger.isDebugEnabled()){
		    		 logger.debug("UDPGps data length is: "+data.length);
		    	 }
		     }
		     if(UDPPacketSender.send(data)){
		    	 if(logger.isDebugEnabled()){
		    		 logger.debug("UDPPacketSender "+(i+1)+" data Success!");
		    	 }
		     }else failedCount++;
			} catch (Exception e) {
				logger.error(e,e);
			}
		}
		
		if(logger.isDebugEnabled()){
			logger.debug("UDPPacketSender failedCount: "+failedCount);
		}		
	}
	
	/**
	 * Encode the GpsFixPacket
	 */
	public byte[] encodeGpsFixPacket(IUserTrafficInfo info, NavMeasurement meas) throws Exception
    {
        GpsFixPacket packet = new GpsFixPacket();

        // Degrees are scaled by 100000 and truncated, e.g. 37.123456 becomes 3712345.
        packet.setLatitude((int)(meas.getPosition().lat()*100000));
        packet.setLongitude((int)(meas.getPosition().lon()*100000));
        // The cast happens before the modulo, so 365.7 becomes 365 and then 5. Java's % keeps the
        // sign, so -10 stays -10.
        packet.setHeading((int)meas.getHeading()%360);
        // Scaled by 10/1.113194908 and truncated toward zero, e.g. 35 m/s becomes 314.
        packet.setSpeed((int)(meas.getSpeed().mps()*10/1.113194908));
        
        packet.setTrafficId(info.getTmcId());
        // The time is multiplied by 1000 in long arithmetic.
        packet.setFixTime(meas.getTime()*1000L);
        // The track id is the numeric user id as a string, and the source is fixed as "TN".
        packet.setTrackId(String.valueOf(info.getUserId()));
        packet.setSource("TN");

        if (logger.isDebugEnabled())
        {
            logger.debug("Client sending packet: " + packet);
        }

        return packet.toBytes();
    }
}
