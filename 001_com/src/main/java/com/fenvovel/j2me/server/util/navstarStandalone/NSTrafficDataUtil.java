/*
 * Converts traffic data from the xnav traffic service and navstar route structures into the
 * device-facing TrafficSegment, TrafficIncident and Route types. Each alert is first tied to the
 * closest matching route edge, by TMC id, map id or position. It then gets a cross-street name,
 * from the map proxy when xnav has none, and street audio, depending on the user's audio level and
 * device properties. Route paths are cut from a given segment and edge index into xnav routes, and
 * incidents can be reordered along the route's edges. The remaining helpers decide traffic
 * eligibility, regional traffic support and the avoid-setting mapping; every method is static and
 * the logger is the only shared state.
 */
package com.fenvovel.j2me.server.util.navstarStandalone;

import com.fenvovel.j2me.datatypes.TrafficIncident;
import com.fenvovel.j2me.datatypes.TrafficSegment;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.manager.NSRouteAudioManager;
import com.fenvovel.j2me.server.resource.DeviceProperties;
import com.fenvovel.j2me.server.resource.DevicePropertiesHolder;
import com.fenvovel.j2me.server.throttling.MapproxyOperator;
import com.fenvovel.j2me.server.throttling.ThrottlingException;
import com.fenvovel.j2me.server.util.EncodingUtil;
import com.fenvovel.j2me.server.util.VersionUtil;
import com.fenvovel.j2me.server.util.prompt.PromptAssemblyInput;
import com.fenvovel.j2me.server.util.prompt.PromptAssemblyManager;
import com.fenvovel.j2me.server.util.prompt.PromptAssemblyOutput;
import com.fenvovel.navstar.proxy.facade.LatLon;
import com.fenvovel.navstar.proxy.facade.NavEdge;
import com.fenvovel.navstar.proxy.facade.NavList;
import com.fenvovel.navstar.proxy.facade.NavRoutePath;
import com.fenvovel.navstar.proxy.facade.NavSegment;
import com.fenvovel.navstar.proxy.facade.NavSummaryGroup;
import com.fenvovel.voice.util.NoCountryCodeException;
import com.fenvovel.voice.util.TnConfigUtil;
import com.fenvovel.xnav.traffic.Segment;
import com.fenvovel.xnav.traffic.TrafficAlert;
import com.fenvovel.xnav.traffic.route.Edge;
import com.fenvovel.xnav.traffic.route.Route;
import com.televigation.log.TVCategory;
import com.televigation.mapproxy.NearbyCrossStatus;
import com.televigation.mapproxy.ProxySocketException;
import com.televigation.mapproxy.config.MapProxyConfig;
import com.televigation.mapproxy.config.ServerSet;
import com.televigation.mapproxy.datatypes.NearbyCrossItem;
import com.televigation.proxycommon.LatLonPoint;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

public class NSTrafficDataUtil {
    protected static TVCategory logger = (TVCategory) TVCategory.getInstance(NSTrafficDataUtil.class);
    
    /**
	 * Convert xnav.traffic.Segment to datatypes.TrafficSegment
	 * 
	 * @param navEdgeWrappers
	 * @param seg
	 * @param wrapper
	 * @param alertIds
	 * @return TrafficSegment
	 * @throws ThrottlingException 
	 */
    public static TrafficSegment convertTrafficSegment(NavEdgeWrapper[] navEdgeWrappers, Segment seg, UserInfoWrapper wrapper, Vector alertIds) throws ThrottlingException {
        // Copies the xnav segment's fields and converts each of its alerts with needDistance
        // false; the incidents array is only assigned when the segment has at least one alert.
        TrafficSegment ts = new TrafficSegment();
        ts.avgSpeed = seg.getAverageSpeed();
        ts.delay = seg.getDelay();
        ts.length = seg.getLength();
        ts.name = seg.getName();
        ts.postedSpeed = seg.getPostedSpeed();
        ts.slowestSpeed = seg.getSlowestSpeed();
        ts.travelTime = seg.getTravelTime();
        ts.tmcIDs = seg.getTrafficIds();
        // The congestion trend is scaled by 10 and truncated toward zero, e.g. 0.37 gives 3 and
        // -0.25 gives -2.
        ts.jamTrend = (int) (seg.getCongestionTrend() * 10);  
        int incidentsSize = seg.getAlerts().length;
        if (incidentsSize > 0) {
            ArrayList incidentList = new ArrayList();
            for (int i = 0; i < incidentsSize; i++) {
            	TrafficIncident incident = convertTrafficAlert(navEdgeWrappers, seg.getAlerts()[i], wrapper, alertIds, false);
                if (incident != null)
                {
                    incidentList.add(incident);
                }
            }
            // Alerts that match no edge come back as null and are skipped, so the array is sized
            // to the incidents actually kept and can be shorter than the alert list.
            ts.incidents = new TrafficIncident[incidentList.size()];
            incidentList.toArray(ts.incidents);         
        }
        
        return ts;
    }
    
    /**
     * Convert xnav.traffic.route.Segment to datatypes.TrafficSegment
     * 
     * @param seg
     * @return TrafficSegment
     */
    public static TrafficSegment convertTrafficSegment(com.fenvovel.xnav.traffic.route.Segment seg)
    {
        // A route segment supplies only length, name and edges, so speeds, travel time and jam
        // trend are set to -1 and delay to 0.
        TrafficSegment ts = new TrafficSegment();
        ts.avgSpeed = -1;
        ts.delay = 0;
        ts.length = seg.getLength();
        ts.name = seg.getName();
        ts.postedSpeed = -1;
        ts.slowestSpeed = -1;
        ts.travelTime = -1;
        LinkedList list = seg.getEdgeList();
        int size = list.size();
        String[] tmcIDs = new String[size];
        for (int i = 0; i < size; i++)
        {
            Edge edge = (Edge) list.get(i);
            // One id per edge in edge-list order, formed as tmcId then "::" then mapId; e.g. tmc
            // "123P45" with map id "77" gives "123P45::77".
            tmcIDs[i] = edge.getTmcId() + "::" + edge.getMapId();
        }
        ts.tmcIDs = tmcIDs;
        ts.jamTrend = -1;
        return ts;
    }
    
    /**
     * Convert xnav.traffic.TrafficAlert to datatypes.TrafficIncident
     * 
     * @param navEdgeWrappers
     * @param alert
     * @param wrapper
     * @param alertIds
     * @return TrafficIncident
     */
    public static TrafficIncident convertTrafficAlert(NavEdgeWrapper[] navEdgeWrappers, TrafficAlert alert, UserInfoWrapper wrapper, Vector alertIds)
    {
    	// Same conversion with needDistance true; the segment conversion path passes false
    	// instead.
    	return convertTrafficAlert(navEdgeWrappers, alert, wrapper, alertIds, true);
    }
    
    /**
     * Convert xnav.traffic.TrafficAlert to datatypes.TrafficIncident
     * 
     * @param navEdgeWrappers
     * @param alert
     * @param wrapper
     * @param alertIds
     * @param needDistance
     * @return TrafficIncident
     */
    public static TrafficIncident convertTrafficAlert(NavEdgeWrapper[] navEdgeWrappers, TrafficAlert alert, UserInfoWrapper wrapper, Vector alertIds, boolean needDistance)
    {
    	
        // Stays null when no edge matches the alert, so callers must handle a null incident.
        TrafficIncident ti = null;
        NavEdgeWrapper currentEdgeWrapper = confirmCurrentIDs(navEdgeWrappers, alert);
        if (currentEdgeWrapper != null)
        {
            String language = currentEdgeWrapper.getLanguage();
            String country = currentEdgeWrapper.getCountry();
            Locale geoLocale = null;
            try {
                // The locale comes from the matched edge's language and country; a missing country
                // code is logged and the JVM default locale is used instead.
                geoLocale = TnConfigUtil.constructLocale(language,country);
            }catch (NoCountryCodeException e) {
            	logger.fatal(e.getMessage() + " for language:" + language+ ", country:" + country + ", street:" + currentEdgeWrapper.getRoadName());
                geoLocale = Locale.getDefault();
            }
            
            if (logger.isDebugEnabled())
            {
                logger.debug("xxxxxxxxxxxxxxxxxxxxxx" + "===========" + "currentEdge:" + currentEdgeWrapper);
                logger.debug("xxxxxxxxxxxxxxxxxxxxxx" + "===========" + "currentEdge.getStreetName():"+currentEdgeWrapper.getRoadName());
            }
            
            ti = convertTrafficAlert(alert, geoLocale, currentEdgeWrapper.getRoadName(), wrapper, alertIds, needDistance);
            // The matched edge id is stored on the incident so that sortIncidents can later group
            // incidents by edge.
            ti.edgeID = currentEdgeWrapper.getNavEdge().getId();
        }
        return ti;
    }
    
    /**
     * convert NavRoutePath to xnav.traffic.route.Route
     * 
     * @param navRoutePath
     * @param segIndex
     * @param edgeIndex
     * @return Route
     */
    public static Route convertNavRoutePath2TrafficRoute(NavRoutePath navRoutePath, int segIndex, int edgeIndex)
    {
        // segIndex counts segments across all summary groups. Groups lying wholly before it are
        // skipped while subSegIndex is reduced to an index inside the first group taken. For
        // example, with groups of 3 and 4 segments and segIndex 5, the first group is skipped,
        // subSegIndex becomes 2, and the second group is read from its third segment. Each group
        // taken yields one route segment holding the edges of all its remaining nav segments. A
        // segIndex past the last segment yields an empty route.
        Route route = new Route();
        NavList summaryGroups = navRoutePath.getSummaryGroups();
        Iterator groupsIter = summaryGroups.listIterator();
        int totalSegSize = 0;
        int subSegIndex = segIndex;
        int startSegGroupFlag = 0;
        while (groupsIter.hasNext())
        {
            NavSummaryGroup group = (NavSummaryGroup) groupsIter.next();
            NavList segments = group.getSegments();
            int groupSegSize = segments.size();
            totalSegSize += groupSegSize;
            
            // totalSegSize is the index just past this group's last segment, so a segIndex at or
            // beyond it means the start lies in a later group.
            if(segIndex >= totalSegSize){
            	subSegIndex -= groupSegSize;
                continue;
            }
        	
            
            // The segment's name and speed limit are set again for each nav segment in the loop
            // below, so the group's last nav segment decides them.
            com.fenvovel.xnav.traffic.route.Segment segment = new com.fenvovel.xnav.traffic.route.Segment();
            // The flag is 1 only for the first group taken. In that group only the starting
            // segment's edges start at edgeIndex; all other segments start at 0.
            startSegGroupFlag++;

            for (int i = subSegIndex; i < groupSegSize; i++)
            {
                NavSegment navSeg = (NavSegment) segments.get(i);
                int startEdgeIndex = 0;
                if(startSegGroupFlag == 1 && i == subSegIndex){
                    startEdgeIndex = edgeIndex;
                }
                NavList edgeList = navSeg.getEdges();
                if(edgeList != null){
	                for (int j = startEdgeIndex; j < edgeList.size(); j++)
	                {
	                	
	                    NavEdge navEdge = (NavEdge) edgeList.get(j);
	                    Edge edge = new Edge();
	                    // The edge length is taken in the dm5 unit and truncated to an int.
	                    edge.setLength((int) navEdge.getLength().dm5());
	                    logger.debug("group id = " + group.id() + " navEdge length = " + navEdge.getLength().dm5());
	                    edge.setTmcId(navEdge.getMfid().getForwardTmcId());
	                    logger.debug("navEdge mfid = " + navEdge.getMfid().getForwardTmcId());
	                    edge.setMapId(navEdge.getMfid().getMapId());
	                    logger.debug("navEdge mapid = " + navEdge.getMfid().getMapId());
	                    segment.addEdge(edge);
	            }
	                startEdgeIndex = 0;
                }
                String streetName = navSeg.getRoadName();
                
                // NavSeg roadName is a Hex String, we need to convert it into unicode characters.
                segment.setName(EncodingUtil.DecodeHex2UNICODE(streetName));
                // The road speed in kph is scaled by 32768/12976 and truncated, e.g. 100 kph gives
                // 252.
                int speed = (int)(navSeg.getRoadSpeed().kph() * 32768.0/12976.0);
                segment.setSpeedLimit(speed);
                logger.debug("segment street name: "+streetName +" speed: "+ speed);
            }
            // Only the first group taken starts part way in; every later group is read from its
            // first segment.
            subSegIndex = 0;
            route.addSegment(segment);
        }
        return route;
    }
    
    /*
     * Finds the edge this alert belongs to:
     * 1. If the alert has a tmcId, edges are matched by their forward tmcId.
     * 2. Otherwise, if the alert has mapIds, edges are matched by mapId.
     * 3. Otherwise every edge is a candidate.
     * Among the candidates the edge with the shortest distance to the alert wins.
     * */
    private static NavEdgeWrapper confirmCurrentIDs(NavEdgeWrapper[] navEdgeWrappers, TrafficAlert alert)
    {
        // Both the alert's tmcId and each edge's forward tmcId go through convertTmcId, so 'P'/'N'
        // forms and '+'/'-' forms compare equal; an empty or "null" tmcId counts as absent below.
        String tmcId = alert.getTmcId() == null ? null : convertTmcId(alert.getTmcId());
        String[] mapIds = alert.getMapIds();
        
        if(logger.isDebugEnabled())
        {
	        if(mapIds.length==0)
	        {
	            logger.debug(">>>>>>>>>>>>>>>>>>>>>mapIds length is 0<<<<<<<<<<<<<<<<<<<<<<<<");
	        }else{
	            for (int i = 0; i < mapIds.length; ++i)
	            {
	                logger.debug(">>>>>>>>>>>>>>>>>>>>>>mapIds ["+i+"] = " + mapIds[i]);
	            }
	        }
        }
        int lat = alert.getLatitude();
        int lon = alert.getLongitude();
        
        NavEdgeWrapper currentEdgeWrapper = null;
        Hashtable edgeWrapperMap = new Hashtable();
        // Each candidate edge is scored by the shortest distance from the alert position to any of
        // its shape points.
        for (int i = 0; i < navEdgeWrappers.length; i++)
        {
            String mapId = navEdgeWrappers[i].getNavEdge().getMfid().getMapId();
            if (tmcId == null || tmcId.equals("")||tmcId.equalsIgnoreCase("null"))
            {
            	if(mapIds == null || mapIds.length==0)
            	{
            		// no tmcId and no mapIds, only compare the lat/lon.
            		 logger.debug("edge[" + i + "]");
                     edgeWrapperMap.put(navEdgeWrappers[i], new Integer(calculateMinDistance(navEdgeWrappers[i].getNavEdge().getPoints(), lat, lon)));
            	}else{
            		// checkIncludingMapId writes the stripped ids back into the mapIds array, so
            		// every later edge compares against the stripped form.
            		if(checkIncludingMapId(mapIds, mapId))
            		{
            		    edgeWrapperMap.put(navEdgeWrappers[i], new Integer(calculateMinDistance(navEdgeWrappers[i].getNavEdge().getPoints(), lat, lon)));
            		}
            	}
            } else
            {
                String mfId = convertTmcId(navEdgeWrappers[i].getNavEdge().getMfid().getForwardTmcId());
                if (mfId.equals(tmcId))
                {
                    edgeWrapperMap.put(navEdgeWrappers[i], new Integer(calculateMinDistance(navEdgeWrappers[i].getNavEdge().getPoints(), lat, lon)));
                }
            }
        }
        
        if (logger.isDebugEnabled())
            logger.debug(">>>>>>>>>>>>>>>>>>>>>>>>>>>edge map = " + edgeWrapperMap + "<<<<<<<<<<<<<<<<<<<<<<<<<<<");
        // Takes the candidate with the strictly smallest distance; ties depend on Hashtable
        // enumeration order, an empty map gives null, and an edge scored Integer.MAX_VALUE (no
        // points) is never chosen.
        Enumeration keys = edgeWrapperMap.keys();
        int min = Integer.MAX_VALUE;
        while (keys.hasMoreElements())
        {
            NavEdgeWrapper edgeWrapper = (NavEdgeWrapper) keys.nextElement();
            int value = ((Integer) edgeWrapperMap.get(edgeWrapper)).intValue();
            
            if (min > value)
            {
                min = value;
                currentEdgeWrapper = edgeWrapper;
            }
        }
        
        if (logger.isDebugEnabled())
            logger.debug(">>>>>>>>>>>>>>current edge: " + currentEdgeWrapper + "<<<<<<<<<<<<<<<<");
        return currentEdgeWrapper;

    }
    
    
    /**
     * Replaces every 'P' with '+' and then every 'N' with '-', in any position, e.g. "105P04N12"
     * becomes "105+04-12".
     */
    private static String convertTmcId(String s)
    {
        s = s.replace('P', '+');
        return s.replace('N', '-');
    }
    
    /* Strips everything up to the last ':' from each entry of s1 and checks whether s2 is among them */
    private static boolean checkIncludingMapId(String[] s1, String s2)
    {
        for (int i=0;i<s1.length;i++)
        {
            int index = s1[i].lastIndexOf(':');
            if(index != -1){
            	// Keeps only the text after the last ':', e.g. "a:b:123" becomes "123"; entries
            	// without ':' are compared unchanged.
            	s1[i] = s1[i].substring(index+1);
            }
            if (s1[i].equals(s2))
                return true;
        }
        return false;
    }
    
    /**
     * Returns Integer.MAX_VALUE for an empty point list, so such an edge loses to any edge with
     * points.
     */
    private static int calculateMinDistance(NavList points, int lat, int lon)
    {
        int shortDis = Integer.MAX_VALUE;
        for (int i = 0; i < points.size(); i++)
        {
            LatLon point = (LatLon) points.get(i);
            // Degrees are scaled by 100000 to the same integer unit as the alert coordinates. For
            // example, a point at 37.12345 and -122.00010 becomes 3712345 and -12200010; against
            // an alert at 3712348 and -12200006 the differences are 3 and 4, giving a distance of
            // 5.
            int iLat = (int)(point.lat() * 100000);
            int iLon = (int)(point.lon() * 100000);
            // The squared terms are computed in long, so large coordinate differences cannot
            // overflow int before the square root.
            int currentValue = (int) Math.sqrt((long)(iLat - lat)*(iLat - lat)+(long)(iLon - lon)*(iLon - lon));
            if(shortDis > currentValue)
                shortDis = currentValue;
        }
        return shortDis;
    }
    
    private static TrafficIncident convertTrafficAlert(TrafficAlert alert, Locale geoLocale, String streetName, UserInfoWrapper wrapper, Vector alertIds, boolean needDistance)
    {
        // Fills the incident in three stages: alert fields, then the cross street, then the audio,
        // which depends on the user's audio level and the device properties.
        TrafficIncident ti = new TrafficIncident();
        ti.type = alertTypeMapping(alert.getType());
        String id = alert.getId();
        if(id != null && id.length() > 0 )
        {
        	// Camera alerts (type 7) keep their id as cameraId. Other alerts parse it as a long
        	// into Id, and a non-numeric id falls back to cameraId.
        	if(ti.type == 7)
        	{
        		ti.cameraId = id;
        	}else{
		        try {
		            ti.Id = Long.parseLong(id);
		        }catch (NumberFormatException ex) {
		        	ti.cameraId = id;
		            ex.printStackTrace();
		        }
        	}
        }
        ti.lat = alert.getLatitude();
        ti.lon = alert.getLongitude();
        String desc = alert.getDescription();
        // An empty or literal "null" description is replaced by the long description.
        if(desc == null || desc.equalsIgnoreCase("null") || desc.length() == 0)
        {
                desc = alert.getLongDescription();
           
        }
        ti.msg = desc;
        ti.severity = (byte)alert.getSeverity();
        ti.laneClosed = (byte)alert.getNumLanesClosed();
        
        /*
         * If xnav cannot get the cross street, we try to get it from the map server
         * using the tmc id.
         */
        String crossStreet = "";
        crossStreet = alert.getCrossStreet();
        if(logger.isDebugEnabled()){
	        if(crossStreet == null)
	        {
	            logger.debug("+++++++++++++++++++convertTrafficAlert, get cross street from xnav is null");
	        }else{
	            logger.debug("+++++++++++++++++++convertTrafficAlert, get cross street from xnav: "+ crossStreet);
	        }
        }
        // When xnav has no cross street, the map proxy is asked for the nearest cross street. Each
        // traffic id is cut to the text after its last ':', and the first returned item's
        // to-street name is used. Socket or throttling failures are only logged, which leaves
        // crossStreet as it was, possibly null. With no traffic ids at all, vTrafficIds stays
        // null.
        if(crossStreet == null || crossStreet.equalsIgnoreCase("null")|| crossStreet.trim().equals("") )
        {
        	String[] trafficIds = alert.getTrafficIds();
            Vector vTrafficIds = null;
            for(int i=0;i<trafficIds.length;i++)
            {
                if(vTrafficIds == null)
                	vTrafficIds = new Vector();
                int index = trafficIds[i].lastIndexOf(':');
                if(index == -1){
                	vTrafficIds.add(trafficIds[i]);
                }else{
                	vTrafficIds.add(trafficIds[i].substring(index+1));
                }
            }        	
            
            // Turns the integer coordinates back into degrees, e.g. 3712345 becomes 37.12345.
            LatLonPoint point = new LatLonPoint(ti.lat/100000.0, ti.lon/100000.0);
            try {
                NearbyCrossStatus crossStatus = MapproxyOperator.FindNearbyCross(point, alert.getTmcId(), vTrafficIds, streetName, wrapper.getTnContext());
                if (crossStatus != null 
                		&& crossStatus.getNearbyCrossItems() != null 
                		&& crossStatus.getNearbyCrossItems().size() != 0)
                {
                    NearbyCrossItem nci = (NearbyCrossItem)crossStatus.getNearbyCrossItems().get(0);
                    crossStreet = nci.getToXStreetName();
                    if(logger.isDebugEnabled()){
                        logger.debug("+++++++++++++++++++++convertTrafficAlert, get cross street from mapserver: "+crossStreet);
                    }
                }
            }catch (ProxySocketException e) {
                logger.error("ProxySocketException", e);
            }catch (ThrottlingException e) {
                logger.error(e,e);
            }
        }
        // The decoded cross street is passed through trimStreetName, which turns null, "null" or
        // blank into "" and cuts at the first backslash.
        ti.crossSt = trimStreetName(EncodingUtil.DecodeHex2UNICODE(crossStreet));
        DeviceProperties dp = DevicePropertiesHolder.getInstance().getDeviceProperties(wrapper);        
        // At audio level 3, an alert whose id is already in alertIds is returned at once. That
        // skips the street audio lookup, server prompt assembly and the disableTrafficAudio step,
        // so it comes back with no audio set.
        if(wrapper.getAudioLevel() == 3)
        {
	        // if this alert is already in alertIds, return it without audio
	        if(alertIds != null && alertIds.size()>0)
	        {
	            for (int i = 0; i < alertIds.size(); i++)
	            {
	                String alertID = (String) alertIds.get(i);
	                // Camera alerts are matched by string against cameraId. For other alerts a
	                // numeric entry is compared with Id, and a non-numeric entry is compared with
	                // cameraId instead.
	                if(ti.type == 7)
	                {
	                	if(alertID.equals(ti.cameraId))
	                    return ti;
	                }else{
		                long lAlertID = -1;
		                try {
		                    lAlertID = Long.parseLong(alertID);
		                }catch (NumberFormatException ex) {
		                	if(alertID.equals(ti.cameraId))
		                    return ti;
		                }
		                
		                if(lAlertID == ti.Id)
		                    return ti;
	                }
	            }
	        }
	        TxNode streetAudio = NSRouteAudioManager.getStreetAudiobyName(geoLocale, streetName, wrapper);
	        
	        TxNode locationAudio = null;
	        // The cross-street audio is looked up from the raw crossStreet value, not from the
	        // trimmed ti.crossSt.
	        if (crossStreet != null && ! crossStreet.equalsIgnoreCase("null"))
	        {
	            locationAudio = NSRouteAudioManager.getStreetAudiobyName(geoLocale, crossStreet, wrapper);
	        }

		    ti.streetAudio = streetAudio ;
	        if (crossStreet != null && ! crossStreet.equalsIgnoreCase("null"))
	        {
	            ti.locationAudio = locationAudio;
	        }
        }
        
        
        // assemble the alert audio on the server when the device asks for it
        if(wrapper.getAudioLevel() != 0)
        {
            // For any non-zero audio level, a device that uses server audio logic gets one
            // assembled prompt from the street audio, cross-street audio, incident and
            // needDistance. The result replaces streetAudio and clears locationAudio. Below level
            // 3 the street and cross-street audio passed in are whatever the incident holds, as
            // they were not filled above.
            boolean useServerAudioLogic = dp.useServerAudioLogic();
            if(useServerAudioLogic)
            {
                PromptAssemblyManager promptAssemblyManager = PromptAssemblyManager.getInstance();
                Locale locale = wrapper.getLocale();
                PromptAssemblyInput input = new PromptAssemblyInput();
                input.setClientInfo(wrapper);
                input.setProperty("STREET_ADUIO", ti.streetAudio);
                input.setProperty("CROSS_STREET_ADUIO", ti.locationAudio);
                input.setProperty("TRAFFIC_INCIDENT", ti);
                input.setProperty("NEED_DISTANCE", needDistance);
                PromptAssemblyOutput output = promptAssemblyManager.assembleAlertAudio(input, locale);
                
                ti.streetAudio = output.getResultAudio();
                ti.locationAudio = null;
            }
        }
        
        // Applied last, so a device with traffic audio disabled gets no audio whatever was
        // assembled above.
        if (dp.disableTrafficAudio())
        {
        	ti.streetAudio = null;
            ti.locationAudio = null;
        }
        return ti;
    }
    
    /**
     * Checks substrings in a fixed order, case-sensitively, and the first match wins.
     * "ACCIDENT_CONGESTION" gives 1 because ACCIDENT is checked first. 7 marks a traffic camera,
     * and any unmatched type gives 6.
     */
    public static byte alertTypeMapping(String sType)
    {
        byte i=0;
        if(sType.indexOf("ACCIDENT")!= -1)
            i=1;
        else if(sType.indexOf("CONGESTION")!= -1)
            i=2;
        else if(sType.indexOf("CONSTRUCTION")!= -1)
            i=3;
        else if(sType.indexOf("DISABLED")!= -1)
            i=4;
        else if(sType.indexOf("EVENT")!= -1)
            i=5;
        else if(sType.indexOf("TRAFFIC CAMERA")!= -1)
            i=7;
        else
            i=6;
        return i;
    }
    
    /**
     * A version ending in "_free" is always refused, and the device property KEY_USE_TRAFFIC set
     * to true always allows traffic. Otherwise traffic needs version 5.1 support, the wrapper's
     * nav-product flag with any version but "1.0.21", or exactly version "1.0.01".
     */
    public static boolean useTraffic(UserInfoWrapper wrapper)
    {
        String version = wrapper.getVersion();    
        if(version.endsWith("_free"))
            return false;
        
        DeviceProperties device = DevicePropertiesHolder.getInstance().getDeviceProperties(wrapper);
        if (device.getBoolean(DeviceProperties.KEY_USE_TRAFFIC,false))
        {
            return true;
        }

        return VersionUtil.isSupportedVersion(wrapper, "5.1") || (wrapper.isSprintNavProduct() && ! wrapper.getVersion().equals("1.0.21")) || wrapper.getVersion().equals("1.0.01");
    }

    /**
     * Check if the location has a server set and the server set has the setting "trafficSupport=true"
     *
     * @param lat
     * @param lon
     * @return false if a server set exists without trafficSupport=true, otherwise true
     */
    public static boolean isTrafficSupport(double lat, double lon) {
        boolean isSupported = true;
        ServerSet serverSet = MapProxyConfig.getDefaultInstance().getServerSet(lat, lon, false);
        if (serverSet != null ) {
            // A location with no server set counts as supported. With a server set, the setting
            // must equal "true" exactly, case included.
            if ( !"true".equals(serverSet.getServerSetSetting("trafficSupport"))) {
                isSupported = false;
            }
        }

        return isSupported;
    }
    
    /*
	 * Trim the street name at the first backslash; null or "null" becomes empty.
	 * */
    public static String trimStreetName(String crossStreet) {
        String result = crossStreet;
        int i;
        if(crossStreet!=null)
        {
            // Only a backslash after the first character cuts the name, e.g. "Main St\ext" gives
            // "Main St", while a name that starts with a backslash is kept whole.
            if(crossStreet == null || crossStreet.equalsIgnoreCase("null") || crossStreet.trim().length() == 0)
            {
                result = "";
            }else if((i = crossStreet.indexOf("\\"))>0)
            {
                result = crossStreet.substring(0, i);
            }
        }
        else
        {
            result = "";
        }
        return result;
    }
    
    public static int getRouteSetting(String avoidSetting){
    	int routeSetting = 0;
    	if(avoidSetting != null && avoidSetting.length()>0){
	    	// Non-numeric input throws NumberFormatException. Odd values satisfy (v & 1) == 1
	    	// and are decremented; even values are incremented. The result is then doubled: 0
	    	// gives 2, 1 gives 0, 2 gives 6, 3 gives 4, and null or empty gives 0.
	    	int avoidSettingValue = Integer.parseInt(avoidSetting);
	    	// Negative input follows the same rule through two's complement: -1 is odd, becomes -2
	    	// and gives -4; -2 is even, becomes -1 and gives -2.
	    	if((avoidSettingValue & 1) == 1)
	    		avoidSettingValue = avoidSettingValue - 1;
	    	else
	    		avoidSettingValue = avoidSettingValue + 1;
	    	routeSetting = avoidSettingValue * 2;
    	}
    	if (logger.isDebugEnabled()) {
			logger.debug("getRouteSetting... avoidSetting=" + avoidSetting
					+ ",RouteSetting=" + routeSetting);
		}    	
		return routeSetting;
    }
    
    public static Vector sortIncidents(NavEdgeWrapper[] navEdgeWrappers, Vector incidents) {
    	// Groups incidents by matching their edgeID to each wrapper's edge id, keyed by the
    	// wrapper index as a string, then concatenates the groups in wrapper order. An incident
    	// whose edgeID matches no wrapper is dropped. One matching several wrappers with the same
    	// edge id appears once under each.
    	Vector vRtn = new Vector();
    	Map incidentMap = new HashMap();
    	
    	// find out edges and their incidents;
    	for(int i=0;i < navEdgeWrappers.length;i++){
    		int currentEdge = navEdgeWrappers[i].getNavEdge().getId();
    		for(int j=0;j< incidents.size();j++){
    			TrafficIncident ti = (TrafficIncident)incidents.get(j);
    			if(currentEdge == ti.edgeID){
    				// The first incident for an edge starts its list unsorted; each later one is
    				// placed by distance from the edge's first point.
    				if(incidentMap.get(i+"")==null){
						Vector temp = new Vector();
						temp.add(ti);
						incidentMap.put(i+"",temp);
    				}else{
						Vector currentEdgeIncidents = (Vector) incidentMap.get(i+"");
						currentEdgeIncidents = addEdgeIncidentBySort(currentEdgeIncidents, ti, navEdgeWrappers[i].getNavEdge());
						incidentMap.put(i+"",currentEdgeIncidents);
					}
    			} 			
    		}
    	}
    	
    	for(int i=0;i < navEdgeWrappers.length;i++){
    		Vector v = (Vector)incidentMap.get(i+"");
    		if(v != null)
    			vRtn.addAll(v);
    	}
    	return vRtn;
    }
    
    /**
     * Builds a new list rather than changing the given one. A null incident returns the given list
     * unchanged, and the edge must have at least one point.
     */
    private static Vector addEdgeIncidentBySort(Vector edgeIncidents, TrafficIncident addedIncident, NavEdge navEdge){
		if(addedIncident == null)
			return edgeIncidents;
		Vector vRtn = new Vector();
		LatLon point = (LatLon)navEdge.getPoints().get(0);
		int lat = addedIncident.lat;
		int lon = addedIncident.lon;
		int pointLatDM5 = (int)(point.lat() * 100000);
		int pointLonDM5 = (int)(point.lon() * 100000);		
		// Distance is measured from the edge's first shape point in the same 100000-scaled integer
		// units as the incident coordinates.
		int distance = (int) Math.sqrt((long)(pointLatDM5 - lat)*(pointLatDM5 - lat)+(long)(pointLonDM5 - lon)*(pointLonDM5 - lon));
		boolean isLastFlag = true;
		for(int i=0;i<edgeIncidents.size();i++){
			TrafficIncident ti = (TrafficIncident)edgeIncidents.get(i);
			int tempDist = (int) Math.sqrt((long)(pointLatDM5 - ti.lat)*(pointLatDM5 - ti.lat)+(long)(pointLonDM5 - ti.lon)*(pointLonDM5 - ti.lon));
			// insert the new incident only once, before the first farther one
			if(isLastFlag && distance < tempDist){
				vRtn.add(addedIncident);
				isLastFlag = false;
			}
			vRtn.add(ti);
		}
		if(isLastFlag)
			vRtn.add(addedIncident);
		return vRtn;			
	}
}
