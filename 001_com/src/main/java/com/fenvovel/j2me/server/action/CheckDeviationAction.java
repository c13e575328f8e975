/*
 * Handles a check-deviation request from a moving client. It reads heading, deviation values and
 * route id from the request messages and logs them with the buffered GPS fixes. It then asks
 * NavstarOperator.confirmDeviation whether the user has left the route. The result goes to the
 * inherited processCdmResult along with the response node; if a route came back and the device
 * properties require it, map tiles are also requested into the same response. processNoDeviation
 * builds a fixed-point node giving the user's position on the selected route.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.DataUtil;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.infrastructure.impl.ActionDispatcherImpl;
import com.fenvovel.j2me.server.resource.DevicePropertiesHolder;
import com.fenvovel.j2me.server.throttling.NavstarOperator;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.LogUtil;
import com.fenvovel.j2me.server.util.MapDataUtil;
import com.fenvovel.j2me.server.util.TransactionLogger;
import com.fenvovel.j2me.server.util.navstarStandalone.SubDataConverter;
import com.fenvovel.kernel.util.datatypes.TnContext;
import com.televigation.log.TVCategory;
import com.televigation.navstar.datatypes.impl.CdmResult;
import com.televigation.navstar.datatypes.impl.MapEdge;
import com.televigation.navstar.datatypes.route.MapRoute;
import com.televigation.navstar.datatypes.route.MapSegment;
import com.televigation.navstar.datatypes.route.ShapePoint;
import com.televigation.navstar.datatypes.route.SolutionIndicies;
import com.televigation.navstar.logging.LogRtns;
import com.televigation.proxycommon.LatLonPoint;

import java.util.Vector;

/**
 * Description: Checks the deviation of a moving user from the current route.
 */
public class CheckDeviationAction extends NavigationAction {
    protected static TVCategory logger = (TVCategory) TVCategory.
                        getInstance("com.fenvovel.j2me.server.action.CheckDeviationAction");
    /**
     * Request messages 0 to 4 must hold last known heading, heading, position and velocity
     * deviations, and route id. Only the heading and route id are parsed and used; a malformed one
     * throws, and the exception is rethrown as ServerException(1). cli is completed in finally on
     * both paths.
     */
    public void doExecute(TxNode req, TxNode response, SocketContext context) throws ServerException {
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("CheckDeviation");
        try{          
            long timestamp = context.getTimestamp();
            long transactionId = context.getTransactionId();
            String remoteIp = context.getRemoteIp();
            long clientTime = context.getClientTime();
            
            UserInfoWrapper wrapper = context.getUserInfo();
            
            Vector gpsData = context.getGpsData();            
            
            String min = wrapper.getMin();
            
            TnContext tc = context.getTnContext();
            
            // Sets the app type on the TnContext before it is logged and passed to
            // confirmDeviation.
            setAppTypeId(tc, wrapper);

            TransactionLogger tnlogger = context.getTransactionLogger();
            tnlogger.addSharedFields(null, "17",
                                     wrapper.getMin(), null,
                                     wrapper.getCarrier(),
                                     wrapper.getVersion(), wrapper.
                                     getMandatoryNodes().getPrefsInfo(), tc);
            String strLastKnownHeading = req.msgAt(0);
            String strHeadingDev = req.msgAt(1);
            String strPositionDev = req.msgAt(2);
            String strVelocityDev = req.msgAt(3);
            String strRouteID = req.msgAt(4);
            LogRtns.Phost(min,
                    "processCheckDeviation(), MIN = "+min+" LKH = "+strLastKnownHeading);
            logger.debug("checkDev: h = " + strHeadingDev + " p = " +
                    strPositionDev + " v = " +
                    strVelocityDev);
            LogRtns.Phost(min,
            "checkDev: h = " + strHeadingDev + " p = " +
                    strPositionDev + " v = " +
                    strVelocityDev);
            LogRtns.Ptask(min,
            "checkDev: h = " + strHeadingDev + " p = " +
                    strPositionDev + " v = " +
                    strVelocityDev);
            logger.debug("checkDev, route id = " + strRouteID);
            LogRtns.Phost(min, "checkDev, route id = " + strRouteID);
            LogRtns.Ptask(min, "checkDev, route id = " + strRouteID);
            cli.addData("deviation", "heading="+strHeadingDev+"&position="+strPositionDev+"&velocity="+strVelocityDev+"&routeid="+strRouteID);
            
           
            String appTypeID = "NEXTEL2-0";

            
            LogRtns.Phost(min,
            "calling  confirmDeviation: min = "+min+"app id = "+appTypeID);
          
            
            StringBuffer gpsLog = new StringBuffer();
            // gpsData must be non-null; each fix is logged and collected into one string for the
            // transaction record.
            for (int i = 0; i < gpsData.size(); i++) {
                LogRtns.Phost(min,
                        " gps [" + i + "] = " +
                        gpsData.elementAt(i));
                logger.debug("min="+min+" gps [" + i + "] = " +
                             gpsData.elementAt(i));
                gpsLog.append(" gps [" + i + "] = " +gpsData.elementAt(i));
            }
            cli.addData("gps", gpsLog.toString());
            
            // The heading is parsed as a double and the route id as an int before the call, so
            // parse errors happen before any backend work.
            CdmResult res = NavstarOperator.confirmDeviation(tc, gpsData,
                    Double.parseDouble(strLastKnownHeading),
                    Integer.parseInt(strRouteID));
            
            // The status code is recorded now with the second field null; the calls below fill
            // that field with "1" or "0" depending on whether tiles were requested.
            tnlogger.addFieldsCheckDeviation(String.valueOf(res.getStatusCode()), null);
            
            LogUtil.hotspotDebug(transactionId, "Dev1", 4,
                    timestamp, ActionDispatcherImpl.lConcurantCounter,
                    remoteIp, min + "\t" + clientTime);
            
            LogRtns.Phost(min,
            " RESULT ERROR CODE = "+res.getStatusCode()+" MESSAGE = "+res.getStatusMessage());
            // cecCode must be non-null here or a NullPointerException reaches the catch block.
            context.setBackendErrCode(res.cecCode.getCode());
              
            cli.addData("CdmResult", getCdmResultMessage(res));
            boolean isGotRoute = processCdmResult(wrapper, res, response, 31, 64, true, tnlogger, context);
            // Tiles are requested only when processCdmResult reports a route and the device needs
            // tiles during routing.
            if(isGotRoute && DevicePropertiesHolder.getInstance().getDeviceProperties(wrapper).needDownloadTileInRouting()){
                tnlogger.addFieldTraffic("5");
                NavMapAction.requestTile(true, response, context);
                tnlogger.addFieldsCheckDeviation(null, "1");
            }else{
                tnlogger.addFieldsCheckDeviation(null, "0");
            }
            LogUtil.hotspotDebug(transactionId, "Dev2", 4,
                    timestamp, ActionDispatcherImpl.lConcurantCounter,
                    remoteIp, min + "\t" + clientTime);
            cli.setStatus("0");
        
        }catch(Exception ex){
            // Marks the transaction with the exception before the fatal log and rethrow; finally
            // still completes it.
            cli.setStatus(ex);
            exLogger.fatal("CAUGHT Exception at CheckDeviationAction:", ex);                
            throw new ServerException(1, ex);
        }finally{
            cli.complete();  
        }
    }
    
    /**
     * Assumes the selected route has a first segment whose first edge has at least two points;
     * firstElement or elementAt throws otherwise.
     */
    private void processNoDeviation(TxNode responseNode, CdmResult res, UserInfoWrapper wrapper)
    {
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("processNoDeviation");
        String min = wrapper.getMin();
        LogRtns.Phost(min,
        " NO DEVIATION: ");
       
        SolutionIndicies sol = res.getRouteSet().routes.getSelectedRoute().indicies;
        LogRtns.Phost(min,
        " seg index = " + sol.segmentIndex);
        LogRtns.Phost(min,
        " edge index = " + sol.edgeIndex);
        LogRtns.Phost(min,
        " shape index = " + sol.shapeIndex);
        LogRtns.Phost( min,
        " lat/lon = " + sol.lat + " / "	+ sol.lon);
      
        cli.addData("solution", "segIndex="+sol.segmentIndex+"&edgeIndex = "+sol.edgeIndex+"&shapeIndex = "+sol.shapeIndex+"&lat/lon = "+sol.lat+"/"+sol.lon);
        
        MapRoute mapRoute = res.getRouteSet().routes.getSelectedRoute().route;
        LogRtns.Phost(min,
        " route id = " + mapRoute.routeID);
        LogRtns.Ptask(min,
        	" route id = " + mapRoute.routeID);
        MapSegment mapSeg = (MapSegment) mapRoute.vSegments.firstElement();
        LogRtns.Phost(min,
                "map segment = \n" +  mapSeg);

        MapEdge mapEdge = (MapEdge) mapSeg.vEdges.firstElement();

        long[] currLoc = SubDataConverter.convertShapePoint(
                new ShapePoint(sol.lat, sol.lon));
        LogRtns.Phost(min,
                "curr loc = " + currLoc);
        TxNode respNode = new TxNode();

        // Node layout: 0, 31, 71, then segment index, edge index, shape index, deltaR, timestamp,
        // lat, lon and route id.
        respNode.addValue(0L);
        respNode.addValue(31L);
        respNode.addValue(71L);
        // The result timestamp is multiplied by 100 and truncated; 12.345 becomes 1234.
        long originTimeStamp = (long) ((res.getTimeStamp() * 1000.0) / 10.0);
        // calculate delta r
        int[] firstPoint = new int[2]; // p1 lat 1k, lon 1k
        int[] secondPoint = new int[2]; // p2 lat 1k, log 1k
        MapDataUtil.convertPoint((ShapePoint) mapEdge.points.elementAt(0),
                firstPoint);
        MapDataUtil.convertPoint((ShapePoint) mapEdge.points.elementAt(1),
                secondPoint);
        // Cosine of the first point's latitude in fixed point scaled by 8192 (2^13); at 60 degrees
        // this is 4096.
        int coslat = (int) (8192.0 *
                            Math.
                            cos(Math.
                                toRadians(((LatLonPoint) mapEdge.points.
                                           elementAt(0)).
                                          getLat())));
        int lat = secondPoint[0] - firstPoint[0]; // 1K
        // Shrinks the longitude difference by the cosine, then shifts right by 13 to undo the
        // scaling; a difference of 1000 at 60 degrees gives (1000*4096)>>13 = 500.
        int lon = (((secondPoint[1] - firstPoint[1]) * coslat) >> 13); // 1K scaled
        long deltaR = DataUtil.rss(lat, lon);
        respNode.addValue(sol.segmentIndex); // seg index
        respNode.addValue(sol.edgeIndex); // pedge index
        // Sends the index of the edge's second-to-last point: an edge of 5 points gives 3.
        respNode.addValue(mapEdge.points.size() - 2); // shape index
        respNode.addValue(deltaR);
        respNode.addValue(originTimeStamp); // time stamp
        respNode.addValue(currLoc[0]); // lat
        respNode.addValue(currLoc[1]); // lon
        respNode.addValue(mapRoute.routeID.intValue()); // route id

        responseNode.addChild(respNode);
        cli.addData("route", "seg="+sol.segmentIndex  + "&sh=" + (mapEdge.points.size() - 2) + "&dr="+deltaR+"&time="+originTimeStamp+"&lat="+currLoc[0]+"&lon="+currLoc[1]+"&routeId=" + mapRoute.routeID.intValue());
        LogRtns.Phost(min,
                   "processCheckDeviation(), "+
                   "seg = " + sol.segmentIndex  +
                   " sh = " + (mapEdge.points.size() - 2) +
                   " dr = " + deltaR +
                   " time = " + originTimeStamp +
                   " lat = " + currLoc[0] +
                   " lon = " + currLoc[1] +
                   " route id = " + mapRoute.routeID.intValue());
        cli.setStatus("0");
        cli.complete();
    }
}
