/*
 * Converts traffic data from the xnav traffic service and from map routes into the client's
 * TrafficSegment, TrafficIncident and Route objects, and answers a few questions about traffic
 * support. An alert is first matched to its nearest route edge by confirmCurrentIDs. The private
 * convertTrafficAlert then fills it in: it looks up a cross street through the map proxy when none
 * is given, and attaches street audio depending on the user's audio level and the device
 * properties. convertMapRoute2TrafficRoute builds a traffic Route from a map route, starting at a
 * client position, and sortIncidents orders converted incidents along the route edges. All methods
 * are static and share only the logger.
 */
package com.fenvovel.j2me.server.util;

import com.fenvovel.j2me.datatypes.TrafficIncident;
import com.fenvovel.j2me.datatypes.TrafficSegment;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.manager.RouteAudioManager;
import com.fenvovel.j2me.server.manager.UserManager;
import com.fenvovel.j2me.server.resource.DeviceProperties;
import com.fenvovel.j2me.server.resource.DevicePropertiesHolder;
import com.fenvovel.j2me.server.throttling.MapproxyOperator;
import com.fenvovel.j2me.server.throttling.ThrottlingException;
import com.fenvovel.j2me.server.util.prompt.PromptAssemblyInput;
import com.fenvovel.j2me.server.util.prompt.PromptAssemblyManager;
import com.fenvovel.j2me.server.util.prompt.PromptAssemblyOutput;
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
import com.televigation.navstar.datatypes.IPoint;
import com.televigation.navstar.datatypes.impl.MapEdge;
import com.televigation.navstar.datatypes.route.MapRoute;
import com.televigation.navstar.datatypes.route.MapSegment;
import com.televigation.proxycommon.LatLonPoint;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

public class TrafficDataUtil {

    protected static TVCategory logger = (TVCategory) TVCategory.
            getInstance(
            TrafficDataUtil.class.getName());


    /**
     * Copies the xnav segment's fields and converts each of its alerts with needDistance set to
     * false. Alerts that match no route edge come back null and are dropped, so the incidents
     * array can be shorter than the alert list. When the segment has no alerts, ts.incidents is
     * never assigned.
     */
    public static TrafficSegment convertTrafficSegment(MapEdge[] mapEdges,
                                                       Segment seg,
                                                       UserInfoWrapper wrapper,
                                                       Vector alertIds
    ) throws ThrottlingException {
        TrafficSegment ts = new TrafficSegment();
        ts.avgSpeed = seg.getAverageSpeed();
        ts.delay = seg.getDelay();
        ts.length = seg.getLength();
        ts.name = seg.getName();
        ts.postedSpeed = seg.getPostedSpeed();
        ts.slowestSpeed = seg.getSlowestSpeed();
        ts.travelTime = seg.getTravelTime();
        ts.tmcIDs = seg.getTrafficIds();
        // The congestion trend is scaled by 10 and truncated, so a trend of 0.57 becomes 5 and
        // -0.34 becomes -3.
        ts.jamTrend = (int) (seg.getCongestionTrend() * 10.0F);
        int incidentsSize = seg.getAlerts().length;
        if (incidentsSize > 0) {
            ArrayList incidentList = new ArrayList();
            for (int i = 0; i < incidentsSize; i++) {
                TrafficIncident incident = convertTrafficAlert(mapEdges, seg.getAlerts()[i], wrapper, alertIds, false);
                if (incident != null) {
                    incidentList.add(incident);
                }
            }
            ts.incidents = new TrafficIncident[incidentList.size()];
            incidentList.toArray(ts.incidents);
        }
        return ts;
    }

    /**
     * Builds a traffic segment from a route segment, which carries no live speeds. Speeds, travel
     * time and jam trend are set to -1 and delay to 0, so that only length, name and ids carry
     * data.
     */
    public static TrafficSegment convertTrafficSegment(com.fenvovel.xnav.traffic.route.Segment seg) {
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
        for (int i = 0; i < size; i++) {
            Edge edge = (Edge) list.get(i);
            // Each id joins the edge's TMC id and map id with "::", giving one entry per edge in
            // edge-list order.
            tmcIDs[i] = edge.getTmcId() + "::" + edge.getMapId();
        }
        ts.tmcIDs = tmcIDs;
        ts.jamTrend = -1;
        return ts;
    }

    /**
     * Convenience overload that always asks for distance in the assembled alert audio.
     */
    public static TrafficIncident convertTrafficAlert(MapEdge[] edges, TrafficAlert alert, UserInfoWrapper wrapper, Vector alertIds) {
        return convertTrafficAlert(edges, alert, wrapper, alertIds, true);
    }

    /**
     * Returns null when no edge in edges matches the alert, so callers must handle a missing
     * incident. Otherwise the street name, locale and edge id all come from the single matched
     * edge.
     */
    public static TrafficIncident convertTrafficAlert(MapEdge[] edges,
                                                      TrafficAlert alert,
                                                      UserInfoWrapper wrapper,
                                                      Vector alertIds,
                                                      boolean needDistance) {
        TrafficIncident ti = null;
        MapEdge currentEdge = confirmCurrentIDs(edges, alert);
        if (currentEdge != null) {

            // get current language
            String language = currentEdge.getStdStreetName().getLanguage();
            String country = currentEdge.getCountryCode();
            Locale geoLocale = null;
            try {
                // The locale is built from the edge's street-name language and country code. If
                // the country is unknown, it falls back to the JVM default locale so that audio
                // lookup can still go on.
                geoLocale = TnConfigUtil.constructLocale(language, country);
            } catch (NoCountryCodeException e) {
                logger.fatal(e.getMessage() + " for language:" + language + ", country:" + country
                        + ", street:" + currentEdge.getStdStreetName().getOriginalName());
                geoLocale = Locale.getDefault();
            }

            if (logger.isDebugEnabled()) {
                logger.debug("xxxxxxxxxxxxxxxxxxxxxx===========currentEdge:" + currentEdge);
                logger.debug("xxxxxxxxxxxxxxxxxxxxxx===========currentEdge.getStreetName():" + currentEdge.getStreetName());
            }
            ti = convertTrafficAlert(alert, geoLocale, currentEdge.getStreetName(), wrapper, alertIds, needDistance);
            // The edge id links the incident back to its edge; sortIncidents relies on it to group
            // incidents per edge.
            ti.edgeID = currentEdge.id;
        }
        return ti;
    }

    /**
     * Builds one traffic Segment per route summary group, starting at segment segIndex and edge
     * edgeIndex within it. Segments before segIndex are ignored entirely.
     */
    public static Route convertMapRoute2TrafficRoute(MapRoute mapRoute, int segIndex, int edgeIndex) {
        Route route = new Route();
        // group segments by routesummarygroup
        Hashtable groupTable = new Hashtable();
        for (int i = segIndex; i < mapRoute.getSegments().size(); i++) {
            MapSegment mapSegment = (MapSegment) mapRoute.getSegmentAt(i);
            LinkedList segList = (LinkedList) groupTable.get(new Integer(mapSegment.getRouteSummaryGroup()));
            if (segList == null) {
                segList = new LinkedList();
                groupTable.put(new Integer(mapSegment.getRouteSummaryGroup()), segList);
            }
            segList.addLast(mapSegment);
        }

        // construct routesummary from map's route
        for (int i = segIndex; i < mapRoute.getSegments().size(); ) {
            MapSegment mapSegment = (MapSegment) mapRoute.getSegmentAt(i);
            LinkedList segList = (LinkedList) groupTable.get(new Integer(mapSegment.getRouteSummaryGroup()));

            com.fenvovel.xnav.traffic.route.Segment segment = new com.fenvovel.xnav.traffic.route.Segment();
            for (int listIndex = 0; listIndex < segList.size(); listIndex++) {
                MapSegment temp = (MapSegment) segList.get(listIndex);
                int startEdgeIndex = 0;
                // Only the client's current segment is trimmed to start at edgeIndex. The other
                // segments in the group contribute all their edges.
                if (i == segIndex && listIndex == 0) {
                    startEdgeIndex = edgeIndex;
                }
                for (int j = startEdgeIndex; j < temp.vEdges.size(); j++) {
                    MapEdge mapEdge = (MapEdge) temp.vEdges.get(j);
                    Edge edge = new Edge();
                    edge.setLength(mapEdge.getLength());
                    logger.debug("map segment " + i + ": mapEdge length = " + mapEdge.getLength());
                    edge.setTmcId(mapEdge.mfid.getForwardTmcId());
                    logger.debug("map segment " + i + " : mapEdge mfid = " + mapEdge.mfid.getForwardTmcId());
                    edge.setMapId(mapEdge.mfid.getMapId());
                    logger.debug("map segment " + i + " : mapEdge mapid = " + mapEdge.mfid.getMapId());
                    segment.addEdge(edge);
                }
                // Name and speed limit come only from the segment flagged as best name for the
                // group. A group with no flagged segment gets neither.
                if (temp.isBestNameForRouteSummaryGroup) {
                    String streetName = null;
                    if (i == segIndex && listIndex == 0) {
                        // For the current segment the name is taken from the edge the client is
                        // on. An out-of-range edgeIndex falls back to the segment's own name and
                        // is logged rather than failing.
                        if (edgeIndex < temp.getNumEdges() && edgeIndex >= 0) {
                            streetName = temp.getEdgeAt(edgeIndex).getStreetName();
                        } else {
                            streetName = temp.getStreetName();
                            logger.fatal("edgeIndex from client is larger than segment size:" + edgeIndex);
                        }
                    } else {
                        streetName = temp.getStreetName();
                    }
                    
                    // scale the map segment's abstract speed limit to the traffic segment's speed limit
                    int speed = (int) (temp.abstractSpeedLimit.get() * 32768.0 / 12976.0);
                    segment.setSpeedLimit(speed);
                    
                    //set Unicode name
                    segment.setName(EncodingUtil.DecodeHex2UNICODE(streetName));
                    logger.debug("map segment street " + i + " : " + streetName);
                    logger.debug("map segment " + i + " : " + speed);
                }
            }
            route.addSegment(segment);
            i = i + segList.size();
        }
        return route;
    }

    /**
     * Chooses the candidate edge nearest the alert. When the alert has a usable TMC id, candidates
     * are the edges whose forward TMC id matches it. Otherwise, when the alert has no map ids,
     * every edge is a candidate. Failing both, candidates are the edges whose map id appears in
     * the alert's map ids. Returns null when there is no candidate.
     */
    private static MapEdge confirmCurrentIDs(MapEdge[] edges, TrafficAlert alert) {
        // Both sides pass through convertTmcId, so TMC ids are compared in the same form.
        String tmcId = alert.getTmcId() == null ? null : convertTmcId(alert.getTmcId());
        String[] mapIds = alert.getMapIds();

        if (logger.isDebugEnabled()) {
            if (mapIds.length == 0) {
                logger.debug(">>>>>>>>>>>>>>>>>>>>>mapIds length is 0<<<<<<<<<<<<<<<<<<<<<<<<");
            } else {
                for (int i = 0; i < mapIds.length; i++) {
                    logger.debug(">>>>>>>>>>>>>>>>>>>>>>mapIds [" + i + "] = " + mapIds[i]);
                }
            }
        }

        int lat = alert.getLatitude();
        int lon = alert.getLongitude();

        MapEdge currentEdge = null;
        Hashtable edgeMap = new Hashtable();
        for (int i = 0; i < edges.length; i++) {
            String mapId = edges[i].mfid.getMapId();
            // An empty id or the literal text "null" counts as no TMC id, so matching falls
            // through to the map ids.
            if (tmcId != null && !tmcId.equals("") && !tmcId.equalsIgnoreCase("null")) {
                String mfId = convertTmcId(edges[i].mfid.getForwardTmcId());
                if (mfId.equals(tmcId)) {
                    edgeMap.put(edges[i], new Integer(calculateMinDistance(edges[i].points, lat, lon)));
                }
            } else {
                if (mapIds == null || mapIds.length == 0) {
                    logger.debug("edge[" + i + "]");
                    edgeMap.put(edges[i], new Integer(calculateMinDistance(edges[i].points, lat, lon)));
                } else {
                    if (checkIncludingMapId(mapIds, mapId)) {
                        edgeMap.put(edges[i], new Integer(calculateMinDistance(edges[i].points, lat, lon)));
                    }
                }
            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug(">>>>>>>>>>>>>>>>>>>>>>>>>>>edge map = " + edgeMap + "<<<<<<<<<<<<<<<<<<<<<<<<<<<");
        }
        // The smallest distance wins; on a tie, the edge that the Hashtable enumerates first is
        // kept, because the comparison is strict.
        Enumeration keys = edgeMap.keys();
        int min = Integer.MAX_VALUE;
        while (keys.hasMoreElements()) {
            MapEdge edge = (MapEdge) keys.nextElement();
            int value = ((Integer) edgeMap.get(edge)).intValue();
            if (min > value) {
                min = value;
                currentEdge = edge;
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug(">>>>>>>>>>>>>>current edge: " + currentEdge + "<<<<<<<<<<<<<<<<");
        }
        return currentEdge;
    }

    /**
     * Replaces 'P' with '+' and 'N' with '-'.
     *
     * @param id
     * @return
     */
    private static String convertTmcId(String id) {
        return id.replace('P', '+').replace('N', '-');
    }

    /**
     * Each entry is cut to the text after its last ':' and written back into the caller's array.
     * Later calls with the same array therefore see the cut ids. An entry without ':' is compared
     * whole.
     */
    private static boolean checkIncludingMapId(String[] ids, String mapId) {
        for (int i = 0; i < ids.length; i++) {
            int index = ids[i].lastIndexOf(':');
            if (index != -1) {
                ids[i] = ids[i].substring(index + 1);
            }
            if (ids[i].equals(mapId)) return true;
        }
        return false;
    }

    /**
     * Returns the straight-line distance, in the units of the point coordinates, from the given
     * position to the nearest point. An empty vector yields Integer.MAX_VALUE, so an edge with no
     * points never wins the comparison in confirmCurrentIDs.
     */
    private static int calculateMinDistance(Vector vPoints, int lat, int lon) {
        int shortDis = Integer.MAX_VALUE;
        for (int i = 0; i < vPoints.size(); i++) {
            IPoint point = (IPoint) vPoints.get(i);
            // Squares are taken as long to avoid int overflow before the square root. A point at
            // (100, 200) against a position of (103, 204) gives sqrt(9 + 16) = 5.
            int currentValue = (int) Math.sqrt((long) (point.getLatDM5() - lat) * (point.getLatDM5() - lat) + (long) (point.getLonDM5() - lon) * (point.getLonDM5() - lon));
            if (shortDis > currentValue) {
                shortDis = currentValue;
            }
        }
        return shortDis;
    }

    /**
     * Fills an incident from the alert, finds a cross street when the alert has none, then decides
     * on audio in three stages: the street lookup at audio level 3, prompt assembly for any
     * nonzero level when the device uses server audio logic, and a final device-level switch that
     * clears all audio.
     */
    private static TrafficIncident convertTrafficAlert(TrafficAlert alert,
                                                       Locale geoLocale,
                                                       String streetName,
                                                       UserInfoWrapper wrapper,
                                                       Vector alertIds,
                                                       boolean needDistance) {
        TrafficIncident ti = new TrafficIncident();
        ti.type = alertTypeMapping(alert.getType());
        String id = alert.getId();
        if (id != null && id.length() > 0) {
            // Type 7 is what alertTypeMapping returns for "TRAFFIC CAMERA"; such ids are kept as
            // text. Other ids are parsed as numbers, and any that are not numeric are kept as text
            // as well.
            if (ti.type == 7) {
                ti.cameraId = id;
            } else {
                try {
                    ti.Id = Long.parseLong(id);
                } catch (NumberFormatException ex) {
                    ti.cameraId = id;
                    ex.printStackTrace();
                }
            }
        }
        ti.lat = alert.getLatitude();
        ti.lon = alert.getLongitude();
        String desc = alert.getDescription();
        // An empty description, or the literal text "null", is replaced by the long description.
        if (desc == null || desc.equalsIgnoreCase("null") || desc.length() == 0) {
            desc = alert.getLongDescription();
        }
        ti.msg = desc;
        ti.severity = (byte) alert.getSeverity();
        ti.laneClosed = (byte) alert.getNumLanesClosed();

        String crossStreet = "";
        crossStreet = alert.getCrossStreet();


        if (logger.isDebugEnabled()) {
            if (crossStreet == null) {
                logger.debug("+++++++++++++++++++convertTrafficAlert, get cross street from xnav is null");
            } else {
                logger.debug("+++++++++++++++++++convertTrafficAlert, get cross street from xnav: " + crossStreet);
            }
        }
        // get cross street from map server through findnearby cross
        if (crossStreet == null || crossStreet.equalsIgnoreCase("null") || crossStreet.trim().equals("")) {
            // Traffic ids are cut to the text after their last ':', the same form that
            // checkIncludingMapId uses for map ids.
            String[] trafficIds = alert.getTrafficIds();
            Vector vTrafficIds = null;
            for (int i = 0; i < trafficIds.length; i++) {
                if (vTrafficIds == null) {
                    vTrafficIds = new Vector();
                }
                int index = trafficIds[i].lastIndexOf(':');
                if (index == -1) {
                    vTrafficIds.add(trafficIds[i]);
                } else {
                    vTrafficIds.add(trafficIds[i].substring(index + 1));
                }
            }

            // Alert coordinates are integers; dividing by 100000 gives the decimal values that
            // LatLonPoint takes. An alert at 3745000 becomes 37.45.
            LatLonPoint point = new LatLonPoint(ti.lat / 100000.0, ti.lon / 100000.0);
            try {
                // Only the first nearby cross item is used. Proxy and throttling failures are
                // logged and swallowed, leaving the cross street empty, so a map-server outage
                // never stops the conversion.
                NearbyCrossStatus crossStatus =
                        MapproxyOperator.FindNearbyCross(point, alert.getTmcId(), vTrafficIds, streetName, wrapper.getTnContext());
                if (crossStatus != null &&
                        crossStatus.getNearbyCrossItems() != null &&
                        crossStatus.getNearbyCrossItems().size() != 0) {
                    NearbyCrossItem nci = (NearbyCrossItem) crossStatus.getNearbyCrossItems().get(0);
                    crossStreet = nci.getToXStreetName();
                    if (logger.isDebugEnabled()) {
                        logger.debug("+++++++++++++++++++++convertTrafficAlert, get cross street from mapserver: "
                                + crossStreet);
                    }
                }
            } catch (ProxySocketException e) {
                logger.error("ProxySocketException", e);
                // ignore it
            } catch (ThrottlingException e) {
                logger.error(e, e);
                // ignore it
            }
        }
        // The cross street is decoded from hex and then trimmed, so a null or "null" value ends up
        // as an empty string on the incident.
        ti.crossSt = trimStreetName(EncodingUtil.DecodeHex2UNICODE(crossStreet));


        DeviceProperties dp = DevicePropertiesHolder.getInstance().getDeviceProperties(wrapper);

        // At audio level 3, an alert whose id is already in alertIds returns right away with no
        // audio. That early return also skips the prompt-assembly and disable-audio steps below.
        if (wrapper.getAudioLevel() == 3) {
            if (alertIds != null && alertIds.size() > 0) {
                for (int i = 0; i < alertIds.size(); i++) {
                    String alertID = (String) alertIds.get(i);
                    if (ti.type == 7) {
                        if (alertID.equals(ti.cameraId)) {
                            return ti; //this one has been converted to audio enabled.
                        }
                    } else {
                        // A non-numeric alert id stays at -1 after the failed parse and is matched
                        // against the camera id instead.
                        long lAlertID = -1;
                        try {
                            lAlertID = Long.parseLong(alertID);
                        } catch (NumberFormatException ex) {
                            if (alertID.equals(ti.cameraId)) {
                                return ti; //this one has been converted to audio enabled.
                            }
                        }
                        //Process as numeric
                        if (lAlertID == ti.Id) {
                            return ti; //this one has been converted to audio enabled.
                        }
                    }
                }
            }

            // Street and cross-street audio are looked up by name in the edge's locale.
            // Cross-street audio is skipped when the name is null or the literal text "null".
            TxNode streetAudio = RouteAudioManager.getStreetAudiobyName(geoLocale, streetName, wrapper);
            TxNode locationAudio = null;
            if (crossStreet != null && !crossStreet.equalsIgnoreCase("null")) {
                locationAudio = RouteAudioManager.getStreetAudiobyName(geoLocale, crossStreet, wrapper);
            }
            ti.streetAudio = streetAudio;
            if (crossStreet != null && !crossStreet.equalsIgnoreCase("null")) {
                ti.locationAudio = locationAudio;
            }


        }
        if (wrapper.getAudioLevel() != 0) {
            boolean useServerAudioLogic = dp.useServerAudioLogic();
            // Server-side assembly replaces the street audio with the combined prompt and clears
            // the location audio, so the client plays a single clip. It uses the user's locale,
            // not the geographic one.
            if (useServerAudioLogic) {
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

        // This check runs last, so a device that disables traffic audio never receives audio from
        // either earlier stage.
        if (dp.disableTrafficAudio()) {
            ti.streetAudio = null;
            ti.locationAudio = null;
        }
        return ti;
    }

    /**
     * The substrings are tested in a fixed order and the first match wins: "ACCIDENT CONGESTION"
     * gives 1, and "CONGESTION EVENT" gives 2. A type that matches none gives 6.
     */
    public static byte alertTypeMapping(String sType) {
        byte i = 0;
        if (sType.indexOf("ACCIDENT") != -1) { i = 1; }
        else if (sType.indexOf("CONGESTION") != -1) { i = 2; }
        else if (sType.indexOf("CONSTRUCTION") != -1) { i = 3; }
        else if (sType.indexOf("DISABLED") != -1) { i = 4; }
        else if (sType.indexOf("EVENT") != -1) { i = 5; }
        else if (sType.indexOf("TRAFFIC CAMERA") != -1) { i = 7; }
        else { i = 6; }
        return i;
    }

    /**
     * Free versions never get traffic. Otherwise a device property can turn traffic on, and
     * failing that the answer depends on the user's version and product checks.
     */
    public static boolean useTraffic(UserInfoWrapper wrapper) {
        String version = wrapper.getVersion();
        if (version.endsWith("_free")) {
            return false;
        }

        DeviceProperties device = DevicePropertiesHolder.getInstance().getDeviceProperties(wrapper);
        if (device.getBoolean(DeviceProperties.KEY_USE_TRAFFIC, false)) {
            return true;
        }

        return UserManager.isSupportedVersion(wrapper, "5.1") ||
                (wrapper.isSprintNavProduct() && !wrapper.getVersion().equals("1.0.21")) ||
                wrapper.getVersion().equals("1.0.01");
    }

    /**
     * Traffic is assumed supported when no server set covers the point. It is unsupported only
     * when a covering server set's "trafficSupport" setting is missing or is not exactly "true".
     */
    public static boolean isTrafficSupport(double lat, double lon) {
        boolean isSupported = true;
        ServerSet serverSet = MapProxyConfig.getDefaultInstance().getServerSet(lat, lon, false);

        if (serverSet != null) {
            String trafficSupport = serverSet.getServerSetSetting("trafficSupport");
            if (!"true".equals(trafficSupport)) {
                isSupported = false;
            }
        }

        return isSupported;
    }
    
    /**
     * Null, the literal text "null" and blank input all become "". Otherwise the text is cut
     * before its first backslash, but a backslash at position 0 leaves the name unchanged. For
     * example, "Main St\\x" becomes "Main St".
     */
    public static String trimStreetName(String crossStreet)
    {
      String result = crossStreet;
      if (crossStreet != null)
      {
        if ((crossStreet == null) || (crossStreet.equalsIgnoreCase("null")) ||
          (crossStreet.trim().length() == 0))
          result = "";
        else
        {
          int i;
          if ((i = crossStreet.indexOf("\\")) > 0)
          {
            result = crossStreet.substring(0, i);
          }
        }
      }
      else
      {
        result = "";
      }
      return result;
    }

     /**
      * Converts the avoid setting text into a route setting. Null or empty input gives 0.
      */
     public static int getRouteSetting(String avoidSetting){
          int routeSetting = 0;
          if(avoidSetting != null && avoidSetting.length()> 0){
              int avoidSettingValue = Integer.parseInt(avoidSetting);
              // (v & 1) == 1 holds for odd values, so an odd n becomes (n - 1) * 2 and an even n
              // becomes (n + 1) * 2. For example, 0 gives 2, 1 gives 0, 2 gives 6 and 3 gives 4. A
              // non-numeric setting throws NumberFormatException.
              if ((avoidSettingValue & 1) == 1)
                  avoidSettingValue--;
              else
                  avoidSettingValue++;
              routeSetting = (avoidSettingValue) * 2;
          }
          

          if (logger.isDebugEnabled())
              logger.debug("getRouteSetting... avoidSetting=" + avoidSetting + ",RouteSetting=" + routeSetting);
          return routeSetting;
      }

    /**
     * Returns the incidents in route edge order. Incidents on the same edge are ordered by their
     * distance from the edge's first point. Incidents whose edgeID matches no edge are dropped,
     * and an incident whose id matches several edges appears once for each of them.
     */
    public static Vector sortIncidents(MapEdge[] edges ,Vector incidents){
        Vector vRtn = new Vector();
        Map incidentMap = new HashMap();
        for(int i = 0 ; i < edges.length ; i++){
            int currentEdge = edges[i].id;
            for(int j = 0 ; j < incidents.size() ; j ++){
                TrafficIncident ti = (TrafficIncident)incidents.get(j);
                if (currentEdge == ti.edgeID) {
                    // Map keys are the edge's index in the array, as a string, so the second loop
                    // can rebuild edge order. The first incident of an edge is stored without a
                    // distance check.
                    if(incidentMap.get(i + "") == null){
                        Vector temp = new Vector();
                        temp.add(ti);
                        incidentMap.put(i + "", temp);
                    }else{
                        Vector currentEdgeIncidents = (Vector) incidentMap.get(i + "");
                        currentEdgeIncidents = addEdgeIncidentBySort(currentEdgeIncidents,ti,edges[i]);
                        incidentMap.put(i + "",currentEdgeIncidents);
                    }
                }
            }
        }
        for(int i = 0 ; i < edges.length ; i++){
            Vector v = (Vector) incidentMap.get(i + "");
            if(v != null){
                vRtn.addAll(v);
            }
        }
        return vRtn;
    }

    /**
     * Returns a new vector with addedIncident inserted before the first existing incident that
     * lies farther from the edge's first point. With existing distances 3 and 8, a new incident at
     * 5 gives 3, 5, 8. An equal distance goes after the existing one. The edge must have at least
     * one point.
     */
    private static Vector addEdgeIncidentBySort(Vector edgeIncidents, TrafficIncident addedIncident, MapEdge edge){
        if(addedIncident == null){
            return edgeIncidents;
        }
        Vector vRtn  = new Vector();
        IPoint point = (IPoint) edge.points.get(0);
        int lat = addedIncident.lat;
        int lon = addedIncident.lon;
        int distance = (int) Math.sqrt((long) (point.getLatDM5() - lat) * (point.getLatDM5() - lat) + (long) (point.getLonDM5() - lon) * (point.getLonDM5() - lon));
        boolean isLastFlag = true;
        for(int i = 0 ; i < edgeIncidents.size() ; i++){
            TrafficIncident ti =(TrafficIncident) edgeIncidents.get(i);
            int tempDist = (int) Math.sqrt((long) (point.getLatDM5() - ti.lat) * (point.getLatDM5() - ti.lat) + (long) (point.getLonDM5() - ti.lon) * (point.getLonDM5() - ti.lon));
            if(isLastFlag && distance < tempDist){
                vRtn.add(addedIncident);
                isLastFlag = false;
            }
            vRtn.add(ti);
        }
        if(isLastFlag){
            vRtn.add(addedIncident);
        }
        return vRtn;
    }

}
