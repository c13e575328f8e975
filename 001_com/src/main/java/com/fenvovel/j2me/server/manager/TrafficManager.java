/*
 * Answers traffic queries for a client's position along a MapRoute. calculateTrafficEdges walks
 * the route from a start segment and edge and stores the edges that carry an mfid in the vEdgeIDs
 * field until the walked length passes the query distance, and getMapEdges turns that stored
 * vector into an array. queryTrafficSummary runs these two in that order, then asks the Traffic
 * client for a segmented report and converts its segments. queryTrafficAlerts takes an edge array,
 * asks for alerts on those edges, adds a route delay, and converts and sorts the alerts into
 * incidents. Both queries pass the vAlertsIds vector set by addAlertsIds, which is null until
 * then, to the TrafficDataUtil converters.
 */
package com.fenvovel.j2me.server.manager;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.TrafficIncident;
import com.fenvovel.j2me.server.entity.TrafficAlerts;
import com.fenvovel.j2me.server.entity.TrafficSummary;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.resource.DeviceProperties;
import com.fenvovel.j2me.server.resource.DevicePropertiesHolder;
import com.fenvovel.j2me.server.throttling.ThrottlingException;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.TrafficDataUtil;
import com.fenvovel.xnav.client.traffic.Traffic;
import com.fenvovel.xnav.traffic.TrafficAlert;
import com.fenvovel.xnav.traffic.TrafficStatus;
import com.fenvovel.xnav.traffic.route.Route;
import com.fenvovel.xnav.traffic.route.Segment;
import com.televigation.log.TVCategory;
import com.televigation.navstar.datatypes.impl.MapEdge;
import com.televigation.navstar.datatypes.route.MapRoute;
import com.televigation.navstar.datatypes.route.MapSegment;

import java.util.LinkedList;
import java.util.Vector;

public class TrafficManager
{
	protected static TVCategory logger = (TVCategory) TVCategory.getInstance("com.fenvovel.j2me.server.manager.TrafficManager");

    public static final int MILE_TO_DM5 = 1446;
    /**
     * The cast to double comes before the division; the int division 1/1446 would give 0.
     */
    public static final double DM5_TO_MILE = (double)1/MILE_TO_DM5;
    
    private Traffic traffic;
    /**
     * Replaced as a whole by each calculateTrafficEdges call and null before the first one, which
     * getMapEdges treats as an empty array.
     */
    private Vector vEdgeIDs; //cache for query traffic edges
    private Vector vAlertsIds;
    /**
     * Read only by getAlertsFreq; both query methods take their own wrapper parameter, which hides
     * this field inside them.
     */
    private UserInfoWrapper wrapper;
    
    public TrafficManager(UserInfoWrapper wrapper){
    	traffic = new Traffic();
    	this.wrapper = wrapper;
    }
    
    /**
     * The flag is handed to the Traffic constructor, which decides what data source the client
     * uses.
     */
    public TrafficManager(boolean useFakeTrafficData, UserInfoWrapper wrapper){
	    traffic = new Traffic(useFakeTrafficData);
	    this.wrapper = wrapper;
	}

    /**
     * 
     * @param ids
     */
    public void addAlertsIds(Vector ids){
    	// Keeps the caller's vector reference rather than a copy, so later changes by the caller
    	// are seen by the converters.
    	this.vAlertsIds = ids;
    }
    

    /**
     *
     * @param route
     * @param segIndex int
     * @param edgeIndex int
     * @param pointIndex int
     * @param offset float
     * @param queryDistance int
     * @return TrafficSummary
     */
    public TrafficSummary queryTrafficSummary(MapRoute route, int segIndex, int edgeIndex,
                                              int pointIndex, float offset,
                                              int queryDistance,UserInfoWrapper wrapper) throws ThrottlingException{

        // Must come before getMapEdges, because it refills the edge cache that getMapEdges reads
        // for this query.
        calculateTrafficEdges(route, segIndex, edgeIndex, queryDistance);
        MapEdge[] mapEdges = getMapEdges();

        Route xnavRoute = TrafficDataUtil.convertMapRoute2TrafficRoute(route, segIndex,
            edgeIndex);

        //Get traffic status
        TrafficStatus status = traffic.getSegmentedReport(xnavRoute, 0,
            queryDistance);

        TrafficSummary ts = new TrafficSummary();
        LinkedList segments = null;
        com.fenvovel.xnav.traffic.Segment seg = null;

        Vector vSegs = new Vector();

        // Any status other than -1 takes this branch: alert count and delay are zeroed, the
        // timestamp is the server's current time, and segments are built from the converted route
        // itself with the one-argument converter, without map edges or alerts.
        if (status.getStatus() != -1) {
            //need to set some data as 0
            ts.setNumAlerts(0);
            ts.setTotalDelay(0);
            ts.setTimestamp(System.currentTimeMillis());

            segments = xnavRoute.getSegmentList();

            //No response data from FenvoVel traffic server, show no fine data for driving
            for (int i = 0; i < segments.size(); i++) {
                vSegs.add(TrafficDataUtil.convertTrafficSegment( (Segment) segments.get(i)));
            }
            ts.setVSegment(vSegs);

            logger.info(">>>>>>>>>Get traffic ERROR status from xnav, detail: " +
                               status.getStatusString() + "<<<<<<<<<<");
            return ts;
        }

        //-------------------------------------------
        ts.setNumAlerts(status.getNumIncidents());

        long delay = 0;
        // A failing delay calculation is logged and leaves delay at 0, so the summary is still
        // returned.
        try{
        delay = route.calcDelayTime(segIndex, edgeIndex, pointIndex,
            offset);
        }catch(Exception e){
        	logger.error("Exception when route.calcDelayTime, segIndex="+segIndex+",edgeIndex="+edgeIndex+",pointIndex="+pointIndex+",offset="+offset,e);
        }
        logger.debug("delay:" + delay + " |params(" + segIndex + "," +
                           edgeIndex + "," +
                           pointIndex + "," +
                           offset + ")");

        ts.setTotalDelay(delay);
        ts.setTimestamp(status.getTimestamp());

        LinkedList list = status.getSegments();
        // Null segments are skipped, so vSegs can hold fewer entries than the report's segment
        // list.
        for(int i = 0; i < list.size(); i++){
            seg = (com.fenvovel.xnav.traffic.Segment)list.get(i);
            if(logger.isDebugEnabled()) {
                logger.debug("Xnav return traffic segment[" + i +"]: ------------"+seg);
            }
            if (seg != null) {
                vSegs.add( TrafficDataUtil.convertTrafficSegment(mapEdges, seg, wrapper,vAlertsIds));
            }
        }
        ts.setVSegment(vSegs);

        return ts;
    }
    
    public int getAlertsFreq()
    {
		// Without a wrapper the refresh interval falls back to a fixed 300; otherwise it comes
		// from the device properties looked up for that wrapper.
		if (wrapper == null)
			return 300;

		DevicePropertiesHolder dpHolder = DevicePropertiesHolder.getInstance();
		DeviceProperties device = dpHolder.getDeviceProperties(wrapper);
		return device.getAlertsFreq();
    }

	/**
	 * @return int
	 */
	public int getTrafficDistance() {
		// A fixed value that does not depend on route, device or user; getTrafficAlertDistance
		// returns the same number.
		return 200000;
	}

	/**
	 * @return int
	 */
	public int getTrafficAlertDistance() {
		return 200000;
	}
	
	/**
     *
     * @param route MapRoute
     * @param segIndex int
     * @param edgeIndex int
     * @param mapEdges MapEdge[]
     * @return TrafficAlerts
     */
    public TrafficAlerts queryTrafficAlerts(MapRoute route, int segIndex, int edgeIndex,
                                            MapEdge[] mapEdges,UserInfoWrapper wrapper) throws ThrottlingException{

    	// The transaction collects data for each step and is completed on both the error return
    	// and the normal return.
    	CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("queryTrafficAlerts");
        
        TrafficAlerts ta = new TrafficAlerts();
        // The three arrays are parallel to mapEdges by index; mfid is read without a null check,
        // and arrays from getMapEdges only hold edges whose mfid is set.
        int size = mapEdges.length;
        String[] trafficIDs = new String[size];
        int[] edgeIDs = new int[size];
        int[] trafficLengths = new int[size];
        MapEdge mapEdge;
        
        StringBuffer trafficIDsLog = new StringBuffer();
        StringBuffer edgeIDsLog = new StringBuffer();
        StringBuffer trafficLengthLog = new StringBuffer();
        
        for (int i = 0; i < size; i++) {
            mapEdge = mapEdges[i];
            trafficIDs[i] = mapEdge.mfid.getIDString();
			logger.debug("Traffic IDs[" + i + "] = " + trafficIDs[i]);
            trafficIDsLog.append(" IDs[" + i + "] = " + trafficIDs[i] );
            edgeIDs[i] = mapEdge.id;
            logger.debug("Map edge IDs[" + i + "] = " + edgeIDs[i]);
            edgeIDsLog.append(" IDs[" + i + "] = " + edgeIDs[i]);
            trafficLengths[i] = mapEdge.getLength();
            logger.debug("Traffic Lengths[" + i + "] = " + trafficLengths[i]);
            trafficLengthLog.append(" Lengths[" + i + "] = " + trafficLengths[i]);
            logger.debug("Traffic edge street name[" + i + "] = " +
            		mapEdge.getStreetName());
        }
        
        TrafficStatus status = traffic.getTrafficAlerts(trafficIDs, trafficLengths);
        cli.addData("getTrafficAlerts","status="+status.getStatus());
		// A status other than -1 marks the transaction with status "1", completes it and returns
		// null, so callers must handle a null result.
		if(status.getStatus() != -1) 
		{
			logger.info(">>>>>>>>>Get traffic ERROR status from xnav, detail: "
			                   + status.getStatusString() + "<<<<<<<<<<");
			cli.addData("Error","Get traffic ERROR status from xnav, detail: " + status.getStatusString());
			cli.setStatus("1");
			cli.complete();
			//Send Error Clis.
			return null;
		}

        long delay = 0;
        try {
            // Delay is taken from the start of the current edge, with point index and offset both
            // 0.
            delay = route.calcDelayTime(segIndex, edgeIndex, 0, 0);
            cli.addData("calcDelayTime","delay="+delay);
        }
        catch (Exception e) {
        	logger.fatal(e);
        	
            String log = "segIndex:" + segIndex + ",edgeIndex:" + edgeIndex+
            ",seg num:"+route.getNumSegments();
            // The bounds check keeps the log building from failing again; for example segIndex 5
            // on a 3-segment route logs only the segment count.
            if(segIndex<route.vSegments.size() && segIndex>=0)
            	log+=",edge num:"+route.getSegmentAt(segIndex).getNumEdges();
            logger.fatal(log);
            cli.setStatus(e);
            cli.addData("detailLogs",log);
        }

        // The long delay is narrowed to int for TrafficAlerts.
        ta.setTotalDelay( (int) delay);

        //Add user refresh data
        ta.setAlertFreq(getAlertsFreq());

        LinkedList trafficAlerts = status.getAlerts();
        cli.addData("AlertsSize","size="+trafficAlerts.size());
        TrafficAlert alert = null;
        StringBuffer alertLog = new StringBuffer();
        Vector v = new Vector();

        // Null alerts and alerts the converter turns into null are dropped, and alertLog records
        // only the kept ones.
        for (int i = 0; i < trafficAlerts.size(); i++) {
           alert = (TrafficAlert) trafficAlerts.get(i);
           logger.debug("xnav return traffic alert[" + i + "]:----------- "+alert);
           if (alert != null) {
              TrafficIncident incident = TrafficDataUtil.convertTrafficAlert(mapEdges, alert,wrapper,vAlertsIds);
              if(incident!=null){
            	  	v.add(incident);
            	  	alertLog.append("alert["+i+"]:"+alert);
              }
           }
        }
    
        // Incidents are ordered by TrafficDataUtil.sortIncidents against the same edge array used
        // for conversion.
        ta.setIncidents(TrafficDataUtil.sortIncidents(mapEdges,v));
        
        cli.addData("incidentAlerts",alertLog.toString());
        
        cli.complete();
        
        return ta;
    }


    /**
     *
     * @param mapRoute MapRoute
     * @param startSegIndex int
     * @param startEdgeIndex int
     * @param distance int
     */
    public void calculateTrafficEdges(MapRoute mapRoute,int startSegIndex,int startEdgeIndex, int distance) {

        Vector vEdges = new Vector();
        // Starts at -1 and is checked before each edge's length is added, so the edge that crosses
        // the limit is still counted. With distance 100 and edges of 60, 50 and 30: -1 adds 60 to
        // give 59, 59 adds 50 to give 109, then 109 > 100 stops before the third edge.
        int partialRouteLength = -1;
        int maxPartialLength = distance;
        logger.debug("maxPartialLength ="+maxPartialLength);
        Vector v;
        MapSegment seg;
        MapEdge edge;
        int startEdgeIdx;

		int segSize = mapRoute.vSegments.size();

		for (int i = startSegIndex; i < segSize; i++) 
		{
            seg = (MapSegment) mapRoute.vSegments.get(i);
            v = seg.vEdges;

            //startEdgeIdx should be the startEdgeIndex in the first segment.
            // and = 0 in other segments
            startEdgeIdx = (i == startSegIndex) ?
                           ( (startEdgeIndex < v.size()) ? startEdgeIndex : 0) : 0;

            // A startEdgeIndex at or past the first segment's edge count makes that segment start
            // from edge 0 instead of being skipped.
            for (int j = startEdgeIdx; j < v.size(); j++) {
                edge = (MapEdge) v.get(j);
                // The break leaves only this segment's loop, but once the limit is passed every
                // later segment breaks on its first edge, so no more edges are collected.
                if (partialRouteLength > maxPartialLength) {
                	break;
                }
                partialRouteLength += edge.getLength();

                // Edges without an mfid still add to the walked length but are not kept, so they
                // never reach the traffic queries.
                if (edge.mfid != null) {
                    vEdges.add(edge);
                }
            }
        }
        
        vEdgeIDs = vEdges;
    }
    
    /**
     * Returns an empty array when calculateTrafficEdges has not run yet.
     */
    public MapEdge[] getMapEdges(){
        int size=0;
    	if(vEdgeIDs!=null)
    		size = vEdgeIDs.size();
    	MapEdge[] edges = new MapEdge[size];
    	for(int i=0;i<size;i++){
    		edges[i] = (MapEdge)vEdgeIDs.get(i);
    	}
    	
    	return edges;
    }
}
