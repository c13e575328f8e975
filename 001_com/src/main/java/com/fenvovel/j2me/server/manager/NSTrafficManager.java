/*
 * Gathers traffic information along the remaining part of a navigation route.
 * calculateTrafficEdges walks edges from a start position up to a distance and stores wrappers for
 * edges that have an mfid in vEdgeIDs. queryTrafficSummary calls it first and then reads the
 * result back through getNavEdgeWrappers, so the two share that field. The summary and alert
 * queries ask the Traffic client for a status, treat any value other than -1 as an error, and take
 * the delay from NavstarStandaloneOperator. They then convert xnav segments or alerts through
 * NSTrafficDataUtil, together with the ids set by addAlertsIds.
 */
package com.fenvovel.j2me.server.manager;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.TrafficIncident;
import com.fenvovel.j2me.server.entity.TrafficAlerts;
import com.fenvovel.j2me.server.entity.TrafficSummary;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.resource.DeviceProperties;
import com.fenvovel.j2me.server.resource.DevicePropertiesHolder;
import com.fenvovel.j2me.server.throttling.NavstarStandaloneOperator;
import com.fenvovel.j2me.server.throttling.ThrottlingException;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.ResourceUtil;
import com.fenvovel.j2me.server.util.navstarStandalone.NSTrafficDataUtil;
import com.fenvovel.j2me.server.util.navstarStandalone.NavEdgeWrapper;
import com.fenvovel.navstar.proxy.NavResult;
import com.fenvovel.navstar.proxy.facade.NavEdge;
import com.fenvovel.navstar.proxy.facade.NavList;
import com.fenvovel.navstar.proxy.facade.NavRoutePath;
import com.fenvovel.navstar.proxy.facade.NavSegment;
import com.fenvovel.xnav.client.traffic.Traffic;
import com.fenvovel.xnav.traffic.TrafficAlert;
import com.fenvovel.xnav.traffic.TrafficStatus;
import com.fenvovel.xnav.traffic.route.Route;
import com.fenvovel.xnav.traffic.route.Segment;
import com.televigation.log.TVCategory;

import java.util.LinkedList;
import java.util.Vector;

public class NSTrafficManager {

    protected static TVCategory logger = (TVCategory) TVCategory.getInstance(NSTrafficManager.class);

    public static final int MILE_TO_DM5 = 1446;

    /**
     * Equals 1/1446, the reciprocal of MILE_TO_DM5.
     */
    public static final double DM5_TO_MILE = 0.0006915629322268327;

    /**
     * Traffic client created per manager and used for both segment reports and alerts.
     */
    private Traffic traffic;

    /**
     * Holds NavEdgeWrapper objects, not ids. It is null until calculateTrafficEdges runs and is
     * replaced on each call.
     */
    private Vector vEdgeIDs;
    
    /**
     * Null until addAlertsIds is called, and passed unchanged into every segment and alert
     * conversion.
     */
    private Vector vAlertsIds;

    private UserInfoWrapper wrapper;


    public NSTrafficManager(UserInfoWrapper wrapper) {
        traffic = new Traffic();
        this.wrapper = wrapper;
    }

    public NSTrafficManager(boolean useFakeTrafficData, UserInfoWrapper wrapper) {
        // The flag goes straight to the Traffic constructor.
        this.traffic = new Traffic(useFakeTrafficData);
        this.wrapper = wrapper;
    }
    
    public void addAlertsIds(Vector ids)
    {
    	// Keeps the caller's Vector reference, so later changes the caller makes to it are seen
    	// here.
    	vAlertsIds = ids;
    }

    /**
     * Replaces vEdgeIDs as a side effect. The report covers the route from segIndex and edgeIndex,
     * from 0 up to trafficDistance. The wrapper parameter shadows the field and is the one used
     * for the delay and the conversions.
     */
    public TrafficSummary queryTrafficSummary(NavRoutePath navRoutePath, int segIndex, int edgeIndex, int pointIndex, float offset,
            int trafficDistance, UserInfoWrapper wrapper) throws ThrottlingException {

    	calculateTrafficEdges(navRoutePath, segIndex, edgeIndex, trafficDistance);
        NavEdgeWrapper[] navEdges = getNavEdgeWrappers();
        Route route = NSTrafficDataUtil.convertNavRoutePath2TrafficRoute(navRoutePath, segIndex, edgeIndex);
        TrafficStatus trafficStatus = traffic.getSegmentedReport(route, 0, trafficDistance);
        TrafficSummary ts = new TrafficSummary();
        Vector vSegs = new Vector();
        // -1 is the success status of xnav
        if(trafficStatus.getStatus() != -1){
        	// Error path: no alerts, zero delay, the current time, and segments built from the
        	// route's own segment list rather than from traffic data.
        	ts.setNumAlerts(0);
            ts.setTotalDelay(0);
            ts.setTimestamp(System.currentTimeMillis());
            
            LinkedList errorSegments = route.getSegmentList();
            for(int i=0; i< errorSegments.size(); i++){
            	vSegs.add(NSTrafficDataUtil.convertTrafficSegment((Segment)errorSegments.get(i)));
            }
            ts.setVSegment(vSegs);
        	logger.info(">>>>>>>>>Get traffic ERROR status from xnav, detail: " +trafficStatus.getStatusString()+ "<<<<<<<<<<");
        	return ts;
        }
        ts.setNumAlerts(trafficStatus.getNumIncidents());
        long delay = 0L;
        // If the delay call fails, the failure is logged, the delay stays 0 and the summary is
        // still returned.
        try {
            NavResult res = NavstarStandaloneOperator.calculateDelayTime(ResourceUtil.getTnContext(wrapper), 0,
                    navRoutePath.id(), segIndex, edgeIndex, pointIndex, offset);
            delay = res.getDelayTime();
        } catch (Exception e) {
            logger.error("Exception when route.calcDelayTime, segIndex=" + segIndex + ",edgeIndex=" + edgeIndex+",pointIndex="+pointIndex+",offset="+offset, e);

        }
        logger.debug("delay:" + delay + " |params(" + segIndex + "," + edgeIndex + ","+pointIndex+","+offset+")");
        ts.setTotalDelay(delay);
        ts.setTimestamp(trafficStatus.getTimestamp());

        // setting segments
        LinkedList segments = trafficStatus.getSegments();
        for (int i = 0; i < segments.size(); i++) {
            com.fenvovel.xnav.traffic.Segment seg = (com.fenvovel.xnav.traffic.Segment) segments.get(i);

            if (logger.isDebugEnabled()) {
                logger.debug("Xnav return traffic segment[" + i + "]: ------------" + seg);
            }

            // Null segments are skipped, so vSegs can be shorter than the xnav segment list.
            if (seg == null) {
                continue;
            }

            vSegs.add(NSTrafficDataUtil.convertTrafficSegment(navEdges, seg, wrapper, vAlertsIds));

        }

        ts.setVSegment(vSegs);

        return ts;
    }

    /**
     * Returns 300 when there is no wrapper, otherwise the value from the device properties.
     */
    public int getAlertsFreq() {
    	if(wrapper == null){
    		return 300;// 5 minutes
    	}
        DevicePropertiesHolder dpHolder = DevicePropertiesHolder.getInstance();
        DeviceProperties device = dpHolder.getDeviceProperties(wrapper);
        return device.getAlertsFreq();
    }

    /**
     * Returns the same fixed value as getTrafficAlertDistance.
     */
    public int getTrafficDistance() {
    	return 200000;
    }
    
    public int getTrafficAlertDistance() {
    	return 200000;
    }

    /**
     * Builds three parallel arrays, one entry per wrapper in the same order. Each edge needs an
     * mfid, which wrappers from calculateTrafficEdges always have. navEdgeWrappers must not be
     * null. On an xnav error the transaction is marked "1", completed, and null is returned.
     */
    public TrafficAlerts queryTrafficAlerts(NavRoutePath navRoutePath, int segIndex, int edgeIndex, NavEdgeWrapper[] navEdgeWrappers, UserInfoWrapper wrapper)
            throws ThrottlingException {
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("NewqueryTrafficAlerts");
        TrafficAlerts ta = new TrafficAlerts();
        int size = navEdgeWrappers.length;

        String[] trafficIDs = new String[size];
        int[] edgeIDs = new int[size];
        int[] trafficLengths = new int[size];

        StringBuffer trafficIDsLog = new StringBuffer();
        StringBuffer edgeIDsLog = new StringBuffer();
        StringBuffer trafficLengthLog = new StringBuffer();

        for (int i = 0; i < size; i++) {
            NavEdge navEdge = navEdgeWrappers[i].getNavEdge();
            trafficIDs[i] = navEdge.getMfid().getIDString();
            logger.debug("Traffic IDs[" + i + "] = " + trafficIDs[i]);
            trafficIDsLog.append(" IDs[" + i + "] = " + trafficIDs[i]);

            edgeIDs[i] = navEdge.getId();
            logger.debug("Map edge IDs[" + i + "] = " + edgeIDs[i]);
            edgeIDsLog.append(" IDs[" + i + "] = " + edgeIDs[i]);

            // The length in dm5 is truncated to int.
            trafficLengths[i] = (int) navEdge.getLength().dm5();
            logger.debug("Traffic Lengths[" + i + "] = " + trafficLengths[i]);
            trafficLengthLog.append(" Lengths[" + i + "] = " + trafficLengths[i]);

            logger.debug("Traffic edge street name[" + i + "] = " + navEdgeWrappers[i].getRoadName());
        }

        TrafficStatus tStatus = traffic.getTrafficAlerts(trafficIDs, trafficLengths);

        // Check status of xnav response
        cli.addData("getTrafficAlerts", "status=" + tStatus.getStatus());
        if (tStatus.getStatus() != -1) {
        	logger.info(">>>>>>>>>Get traffic ERROR status from xnav, detail: " +tStatus.getStatusString()+ "<<<<<<<<<<");
            cli.addData("Error", "Get traffic ERROR status from xnav, detail: " + tStatus.getStatusString());
            cli.setStatus("1");
            cli.complete();
            return null;
        }

        long delay = 0L;
        // Delay is measured from the edge start, with point index 0 and offset 0.
        try {
            NavResult res = NavstarStandaloneOperator.calculateDelayTime(ResourceUtil.getTnContext(wrapper), 0,
                    navRoutePath.id(), segIndex, edgeIndex, 0, 0);
            delay = res.getDelayTime();
            cli.addData("calcDelayTime", "delay=" + delay);
        } catch (Exception e) {
            logger.fatal(e);
            cli.setStatus(e);
            NavList navSegments = navRoutePath.getSegments();
            if (navSegments != null) {
                String log = "segIndex:" + segIndex + ",edgeIndex:" + edgeIndex + ",seg num:" + navSegments.size();
                if (segIndex < navSegments.size() && segIndex >= 0) {
                    NavSegment navSegment = (NavSegment) navSegments.get(segIndex);
                    if (navSegment != null && navSegment.getEdges() != null) {
                        NavList navEdges = navSegment.getEdges();
                        if (navEdges != null) {
                            log += ",edge num:" + navEdges.size();
                        }
                    }
                }
                logger.fatal(log);
                cli.addData("detailLogs", log);
            }
        }
        // The long delay is narrowed to int.
        ta.setTotalDelay((int) delay);
        ta.setAlertFreq(getAlertsFreq());

        // setting alerts
        LinkedList trafficAlerts = tStatus.getAlerts();

        cli.addData("AlertsSize", "size=" + trafficAlerts.size());
        StringBuffer alertLog = new StringBuffer();

        Vector v = new Vector();
        for (int i = 0; i < trafficAlerts.size(); i++) {
            TrafficAlert alert = (TrafficAlert) trafficAlerts.get(i);

            logger.debug("xnav return traffic alert[" + i + "]:----------- " + alert);

            if(alert == null)
                continue;

            // Null alerts and alerts that convert to null are skipped, so the incident count can
            // be below the alert count.
            TrafficIncident incident = NSTrafficDataUtil.convertTrafficAlert(navEdgeWrappers, alert, wrapper, vAlertsIds);
            
            // skip alerts that could not be converted
            if(incident != null){
                v.add(incident);
                alertLog.append("alert[" + i + "]:" + alert);
            }
        }
        // Incidents are ordered against the same wrappers that produced the query arrays.
        ta.setIncidents(NSTrafficDataUtil.sortIncidents(navEdgeWrappers, v));
        cli.addData("incidentAlerts", alertLog.toString());
        // The transaction is completed here on both the success path and the delay-failure path.
        cli.complete();
        return ta;
    }

    // Collects the edges with an mfid, from the start position up to the given distance.
    public void calculateTrafficEdges(NavRoutePath navRoutePath, int startSegIndex, int startEdgeIndex, int trafficDistance) {
        Vector vEdges = new Vector();

        int maxPartialLength = trafficDistance;
        logger.debug("maxPartialLength =" + maxPartialLength);
        // Starting at -1 and checking before each add means that the edge crossing the limit is
        // still kept. With a limit of 100 and edges of 60, 60, 60, the totals go 59, then 119,
        // then the loop stops, so two edges are kept. Edges without an mfid still count toward the
        // length.
        int partialRouteLength = -1;

        // The route must have a segment list and each segment an edge list, because neither is
        // checked for null here. The length limit only ends the inner loop, so each later segment
        // stops at its first edge.
        int segSize = navRoutePath.getSegments().size();
        for (int segmentIndex = startSegIndex; segmentIndex < segSize; segmentIndex++) {

            NavSegment navSeg = (NavSegment) navRoutePath.getSegments().get(segmentIndex);

            NavList edgeList = navSeg.getEdges();
            int index = 0;

            // A start edge index beyond the start segment's edges falls back to edge 0 of that
            // segment.
            if (segmentIndex == startSegIndex && startEdgeIndex < edgeList.size()) {
                index = startEdgeIndex;
            }

            for (int i = index; i < edgeList.size(); i++) {
                NavEdge edge = (NavEdge) edgeList.get(i);
                if (partialRouteLength > maxPartialLength) {
                    break;
                } else {
                    partialRouteLength += edge.getLength().dm5();
                }
                if (edge.getMfid() == null) {
                    //TODO check why mfid could be null
                    continue;
                }
                String roadName = navSeg.getRoadName();
                String language = navSeg.getLanguage();
                String country = navSeg.getCountry();
                NavEdgeWrapper navEdgeWrapper = new NavEdgeWrapper(roadName, edge,country,language);
                vEdges.add(navEdgeWrapper);
            }
        }
        vEdgeIDs = vEdges;
    }

    /**
     * Returns an empty array when calculateTrafficEdges has not run yet.
     */
    public NavEdgeWrapper[] getNavEdgeWrappers() {
        int size = 0;
        if (vEdgeIDs != null) {
            size = vEdgeIDs.size();
        }
        NavEdgeWrapper[] edgeWrappers = new NavEdgeWrapper[size];
        for (int i = 0; i < size; i++) {
            edgeWrappers[i] = (NavEdgeWrapper) vEdgeIDs.get(i);
        }
        return edgeWrappers;
    }

}
