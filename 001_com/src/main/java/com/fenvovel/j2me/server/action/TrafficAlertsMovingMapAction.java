/*
 * Answers a moving-map traffic alert request for a position on a route. It loads the route from
 * the navigation backend result, forwards the client's GPS fixes as UDP packets tagged with the
 * current edge's traffic id, and asks TrafficManager for the edges to check and the alerts on
 * them. The request messages carry the route id, segment index, edge index and then any alert ids.
 * The response node gets 64 and the alerts node on success, or 65 when no edges are found, no
 * alerts are returned or an exception is thrown. The transaction logger and CLI transaction are
 * completed in the finally block on every exit.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.TrafficAlerts;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.manager.TrafficManager;
import com.fenvovel.j2me.server.throttling.NavstarOperator;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.NavStarUtil;
import com.fenvovel.j2me.server.util.TransactionLogger;
import com.fenvovel.kernel.datatype.backend.traffic.IUserTrafficInfo;
import com.fenvovel.kernel.util.datatypes.TnContext;
import com.fenvovel.udp.client.UDPPacketSender;
import com.fenvovel.udp.client.impl.GpsFixPacket;
import com.fenvovel.xnav.datatype.traffic.UserTrafficInfo;
import com.televigation.log.TVCategory;
import com.televigation.navstar.datatypes.impl.CdmResult;
import com.televigation.navstar.datatypes.impl.MapEdge;
import com.televigation.navstar.datatypes.impl.Measurement;
import com.televigation.navstar.datatypes.route.MapRoute;

import java.util.Vector;

import org.apache.log4j.Category;

public class TrafficAlertsMovingMapAction extends AbstractAction
{
    protected static TVCategory logger = (TVCategory) TVCategory
            .getInstance("com.fenvovel.j2me.server.action.TrafficAlertsMovingMapAction");

    /**
     * Exceptions are logged to this separate shared category rather than to the class logger.
     */
    protected static Category exLogger = TVCategory
            .getInstance("com.televigation.j2me.ServerException");

    @Override
    public void doExecute(TxNode request, TxNode response, SocketContext context)
            throws ServerException
    {
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("TrafficAlertsMovingMap");
        UserInfoWrapper wrapper = context.getUserInfo();

        // respNode is attached to the response only at each exit below, once its status code is
        // known; every return and the catch block add it themselves.
        TxNode respNode = new TxNode();
        respNode.addValue(0L);// version
        respNode.addValue(201L);

        TransactionLogger tnlogger = null;
        TnContext tc = context.getTnContext();

        // The transaction logger is obtained and given its shared fields before the try, because
        // the finally block calls addLogCompleted on it for every outcome.
        tnlogger = context.getTransactionLogger();
        tnlogger.addSharedFields(null, "450", wrapper.getMin(), null, wrapper
                .getCarrier(), wrapper.getVersion(), wrapper
                .getMandatoryNodes().getPrefsInfo(), tc);
        try
        {
            wrapper.getMin();
            boolean useFakeTrafficData = wrapper.useFakeTrafficData();
            ErrorMessages em = ErrorMessages.getInstance(wrapper);

            // The backend result is requested with this request's TnContext; its error code is
            // stored on the context before the route check below.
            CdmResult cdmResult = NavstarOperator.requestMoreData(tc, null, -1.0);

            context.setBackendErrCode(cdmResult.cecCode.getCode());
            cli.addData("CdmResult", getCdmResultMessage(cdmResult));

            //get Values from client request
            String routeID = request.msgAt(0);
            // Segment and edge indices are parsed as ints; a non-numeric value throws
            // NumberFormatException, which the catch block turns into a 65 response.
            int segmentIndex = Integer.parseInt(request.msgAt(1));
            int edgeIndex = Integer.parseInt(request.msgAt(2));

            //get Ids collection
            Vector alertIDs = new Vector();
            // Messages from index 3 onward are alert ids, and with exactly three messages the
            // vector stays empty. For example, messages {"7","2","5","a1","a2"} give route 7,
            // segment 2, edge 5 and ids [a1, a2].
            if (request.msgsSize() > 3)
            {
                for (int i = 3; i < request.msgsSize(); i++)
                {
                    alertIDs.add(request.msgAt(i));
                }
            }

            Integer iRouteID = new Integer(routeID);

            // A failed result check is only logged at fatal level and added to the CLI data;
            // processing still goes on to read the route.
            if (!NavStarUtil.assertNavStarResult(cdmResult, iRouteID))
            {
                logger.fatal("RESULT_ERROR_CODE="
                        + cdmResult.getStatusCode() + ",routeID:" + routeID
                        + ",segmentIndex:" + segmentIndex + ",edgeIndex:"
                        + edgeIndex);
                cli.addData("CmdResultDetails", "RESULT_ERROR_CODE="
                        + cdmResult.getStatusCode() + ",routeID:" + routeID
                        + ",segmentIndex:" + segmentIndex + ",edgeIndex:"
                        + edgeIndex);
            }

            // The route is looked up in the backend's route set by the parsed Integer id.
            MapRoute mapRoute = cdmResult.getRouteSet().routes.getRoute(
                    iRouteID).route;

            Vector vMeas = context.getGpsData();

            //collect traffic info from the client's gps fixes
            if (vMeas != null && vMeas.size()>0)
            {
                    // Every fix is concatenated into one CLI entry before any fix is sent.
                    StringBuffer gpsDataLog=new StringBuffer();
                    for (int i = 0; i < vMeas.size(); i++)
                    {
                        gpsDataLog.append(" gps [" + i + "] = " + vMeas.elementAt(i));
                    }

                    cli.addData("GpsData", gpsDataLog.toString());

                    // The client's current edge supplies the traffic id that tags every GPS packet
                    // sent below.
                    MapEdge edge = (MapEdge) mapRoute.getSegmentAt(segmentIndex)
                    .getEdgeAt(edgeIndex);
                String trafficID = edge.mfid.getIDString();
                collectTrafficInfo(wrapper, Integer.parseInt(routeID),
                           segmentIndex, edgeIndex, trafficID, vMeas);
            }
            // The manager is built per request with the user's fake-traffic flag. It first
            // receives the alert ids, then calculates the edges for the given position and its own
            // alert distance, and returns them through getMapEdges.
            TrafficManager trafficManager = new TrafficManager(
                    useFakeTrafficData, wrapper);
            // add id collection to traffic manager
            trafficManager.addAlertsIds(alertIDs);

            int distance = trafficManager.getTrafficAlertDistance();
            trafficManager.calculateTrafficEdges(mapRoute, segmentIndex,
                    edgeIndex, distance);
            MapEdge[] edges = trafficManager.getMapEdges();

            logger.debug("mapRoute ID = " + routeID + ", segmentIndexID = " + segmentIndex
                    + ", edgIndex = " + edgeIndex + ", distance = " + distance);
            logger.debug("use Fake Traffic Data = " + useFakeTrafficData);

            //add for CLI log
            cli.addData("mapRoute","mapLength="+mapRoute.routeLength+"&mapRouteID="+routeID+
                  "&segmentIndexID="+segmentIndex+"&edgIndex="+edgeIndex+"&distance="
                  +distance+"&useFakeTraffic="+useFakeTrafficData);

            int size = edges.length;
            // With no edges there is nothing to query: the response gets 65 and the nominal-route
            // error message, and the early return still runs the finally block.
            if (size == 0)
            {
                respNode.addValue(65L);
                respNode
                        .addMsg(em.CANNOT_CALCULATE_NOMINAL_ROUTE_ERROR);
                response.addChild(respNode);
                cli.addData("warning","CANNOT_CACULDATE_NOMINAL_ROUTE_ERROR");
                cli.setStatus("1");
                return;
            }

            TrafficAlerts tas = trafficManager.queryTrafficAlerts(mapRoute,
                    segmentIndex, edgeIndex, edges, wrapper);

            // A null alerts result gives 65 with no message.
            if (tas == null)
            {
                respNode.addValue(65L);
                response.addChild(respNode);
                cli.addData("warning","TrafficAlerts is null");
                cli.setStatus("1");
                return;
            }

            respNode.addValue(64L);

            TxNode tsNode = tas.toTxNode();
            respNode.addChild(tsNode);

            if(logger.isDebugEnabled()){
                 logger.debug("-------Traffic Moving Map Alerts TxNode--------\n" +
                        tsNode);
            }

            response.addChild(respNode);

            tnlogger.addFieldTraffic("2");
            cli.addData("tsNode",""+tsNode.childrenSize());
        }
        catch (Exception ex)
        {
            // Any exception, including the parse and route lookup failures above, becomes a 65
            // response with no message, and the CLI status takes the exception itself.
            cli.setStatus(ex);
            exLogger.info("[PTN=]" + wrapper.getMin()
                    + " TrafficAlertsMovingMapAction exception", ex);
            respNode.addValue(65L);
            response.addChild(respNode);
            logger.debug("response>>>>>>>>>>>>" + response);
        }
        finally
        {
            // The finally block runs after each return and after the catch, so the transaction
            // logger and CLI transaction are closed on every exit.
            tnlogger.addLogCompleted();

            cli.complete();
        }
    }

    /**
     * Sends each GPS fix as its own UDP packet, all sharing one traffic info built from the user
     * id and the edge's traffic id. A send that returns false only increments failedCount. An
     * exception while encoding or sending is logged and the loop moves on without counting it;
     * this includes a null measurement, which fails on its first getter. Nothing is returned, so
     * send failures never change the alert response.
     */
    private void collectTrafficInfo(UserInfoWrapper wrapper ,int routeID,int segIndex,int edgeIndex,String trafficId, Vector gpsData )
        {
            IUserTrafficInfo info = null;
            info =new UserTrafficInfo();
                info.setUserId(Long.parseLong(wrapper.getUserId()));
            info.setTmcId(trafficId);
            byte[] data = null;
            boolean success = false;
            int failedCount = 0;
            for( int i = 0; i < gpsData.size(); i++ )
            {
                Measurement meas = (Measurement) gpsData.get(i);
                if ( logger.isDebugEnabled() && meas != null )
                {
                    // Same scaling as the packet speed, before its cast to int.
                    logger.debug("speed is: " + (meas.getSpeed() * 10 / 1.113194908));
                    logger.debug("heading is: " + meas.getHeading());
                    logger.debug("Lat is: " + meas.getLatDM5());
                    logger.debug("Lon is: " + meas.getLonDM5());
                    logger.debug("time is: " + (meas.getTime() * 1000L));
                }
                try {
                    data = this.encodeGpsFixPacket(info, meas);
                    if (data != null && logger.isDebugEnabled() ) {
                        logger.debug("UDPGps data length is: " + data.length);
                    }
                    success = UDPPacketSender.send(data);
                    if( success )
                    {
                        if (logger.isDebugEnabled() )
                        {
                            logger.debug("UDPPacketSender " + (i + 1) + " data Success!");
                        }
                    }
                    else
                    {
                        failedCount++;
                    }
                } catch (Exception e) {
                    logger.error(e,e);
                }
            }

            if (logger.isDebugEnabled() ) {
                logger.debug("UDPPacketSender failedCount: " + failedCount);
            }
        }


    /**
     * Builds a GpsFixPacket from one measurement and returns its byte form. Heading is taken
     * modulo 360, so 370 becomes 10, while a negative heading keeps its sign. Fix time is
     * multiplied by 1000L in long arithmetic, so 1700 becomes 1700000 with no int overflow. The
     * track id is the user id as a decimal string.
     */
    public byte[] encodeGpsFixPacket(IUserTrafficInfo info,Measurement meas) throws Exception {
        GpsFixPacket packet = new GpsFixPacket();

        packet.setLatitude(meas.getLatDM5());
        packet.setLongitude(meas.getLonDM5());
        packet.setHeading(meas.getHeading() % (360));
        // scale the speed, e.g. 35 m/s becomes 314
        packet.setSpeed((int)((meas.getSpeed()* 10) / 1.113194908));
        packet.setTrafficId(info.getTmcId());
        packet.setFixTime(meas.getTime()*1000L);
        packet.setTrackId(String.valueOf(info.getUserId()));
        packet.setSource("TN");

        if (logger.isDebugEnabled() ){
            logger.debug("Client sending packet: " + packet);
        }
        return packet.toBytes();

    }
}
