// Stand-in for the XNav traffic service: segment speeds and incidents read from
// xnav/traffic_incidents.txt on the class path, answered for a route's segments and edges or an area.
// Incidents given by street name belong to the edges on which the routing stand-in, asking for the
// incidents and speeds on its edges, found them.
package com.fenvovel.xnav.client.traffic;

import com.fenvovel.xnav.traffic.BoundingBox;
import com.fenvovel.xnav.traffic.Segment;
import com.fenvovel.xnav.traffic.TrafficAlert;
import com.fenvovel.xnav.traffic.TrafficStatus;
import com.fenvovel.xnav.traffic.route.Edge;
import com.fenvovel.xnav.traffic.route.Route;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.Vector;
import org.apache.log4j.Logger;

public class Traffic {
    private static final Logger logger = Logger.getLogger(Traffic.class);
    private static final String DATA_FILE = "xnav/traffic_incidents.txt";
    private static final int DEFAULT_POSTED_KMH = 50;
    private static final double METERS_PER_DM5 = 1.11;
    /** An incident named by street lies on an edge of that street within this distance of its shape. */
    private static final double INCIDENT_METERS = 50;

    private static Vector incidents;
    /** "edge id|incident id" (TMC and map id) of each incident named by street that edgeSeverity found on an edge. */
    private static final java.util.Map foundOn = java.util.Collections.synchronizedMap(new java.util.LinkedHashMap() {
        protected boolean removeEldestEntry(java.util.Map.Entry eldest) {
            return size() > 20000;
        }
    });
    /** Street name (lower case) to {average, slowest, posted} km/h and trend x 100. */
    private static Hashtable speeds;

    public Traffic() {
    }

    /** The flag chose the live or a canned feed; both come from the same data file here. */
    public Traffic(boolean useFakeTrafficData) {
    }

    /**
     * The traffic on the route's segments from startSegment on, until their length passes
     * maxDistance (DM5; all when <= 0).
     */
    public TrafficStatus getSegmentedReport(Route route, int startSegment, int maxDistance) {
        if (route == null) {
            return new TrafficStatus(TrafficStatus.BAD_REQUEST, "no route", new LinkedList(), new LinkedList());
        }
        load();
        LinkedList segments = new LinkedList();
        LinkedList alerts = new LinkedList();
        LinkedList list = route.getSegmentList();
        int covered = 0;
        for (int i = Math.max(0, startSegment); i < list.size(); i++) {
            if (maxDistance > 0 && covered >= maxDistance) {
                break;
            }
            com.fenvovel.xnav.traffic.route.Segment rs = (com.fenvovel.xnav.traffic.route.Segment) list.get(i);
            Segment s = report(rs);
            covered += rs.getLength();
            segments.add(s);
            for (int k = 0; k < s.getAlerts().length; k++) {
                alerts.add(s.getAlerts()[k]);
            }
        }
        return new TrafficStatus(TrafficStatus.SUCCESS, "OK", segments, alerts);
    }

    /**
     * The incidents on the given edges ("mapId|tmcId" or "tmcId::mapId" each): those with the
     * edges' ids, and those named by street that the routing stand-in found on them.
     */
    public TrafficStatus getTrafficAlerts(String[] trafficIds, int[] lengths) {
        if (trafficIds == null) {
            return new TrafficStatus(TrafficStatus.BAD_REQUEST, "no traffic ids", new LinkedList(), new LinkedList());
        }
        load();
        Set tmcIds = new HashSet();
        Set mapIds = new HashSet();
        for (int i = 0; i < trafficIds.length; i++) {
            String id = trafficIds[i];
            if (id == null) {
                continue;
            }
            int bar = id.indexOf('|');
            int colons = id.indexOf("::");
            if (bar >= 0) {
                mapIds.add(id.substring(0, bar));
                tmcIds.add(id.substring(bar + 1));
            } else if (colons >= 0) {
                tmcIds.add(id.substring(0, colons));
                mapIds.add(id.substring(colons + 2));
            } else {
                tmcIds.add(id);
            }
        }
        LinkedList alerts = new LinkedList();
        for (int i = 0; i < incidents.size(); i++) {
            TrafficAlert a = (TrafficAlert) incidents.elementAt(i);
            if (onEdges(a, tmcIds, mapIds)) {
                alerts.add(a);
            }
        }
        return new TrafficStatus(TrafficStatus.SUCCESS, "OK", new LinkedList(), alerts);
    }

    /** The incidents inside the box. */
    public TrafficStatus getAreaTrafficReport(BoundingBox box, String[] tmcIds) {
        if (box == null || box.getLow() == null || box.getHigh() == null) {
            return new TrafficStatus(TrafficStatus.BAD_REQUEST, "no bounding box", new LinkedList(), new LinkedList());
        }
        load();
        LinkedList alerts = new LinkedList();
        for (int i = 0; i < incidents.size(); i++) {
            TrafficAlert a = (TrafficAlert) incidents.elementAt(i);
            if (box.contains(a.getLatitude(), a.getLongitude())) {
                alerts.add(a);
            }
        }
        return new TrafficStatus(TrafficStatus.SUCCESS, "OK", new LinkedList(), alerts);
    }

    private static Segment report(com.fenvovel.xnav.traffic.route.Segment rs) {
        LinkedList edges = rs.getEdgeList();
        Set tmcIds = new HashSet();
        Set mapIds = new HashSet();
        String[] trafficIds = new String[edges.size()];
        for (int i = 0; i < edges.size(); i++) {
            Edge e = (Edge) edges.get(i);
            tmcIds.add(e.getTmcId());
            mapIds.add(e.getMapId());
            trafficIds[i] = e.getTmcId() + "::" + e.getMapId();
        }
        Vector found = new Vector();
        int worst = 0;
        for (int i = 0; i < incidents.size(); i++) {
            TrafficAlert a = (TrafficAlert) incidents.elementAt(i);
            if (onEdges(a, tmcIds, mapIds)) {
                found.addElement(a);
                worst = Math.max(worst, a.getSeverity());
            }
        }
        int[] sp = rs.getName() == null ? null : (int[]) speeds.get(rs.getName().toLowerCase());
        // a route segment's speed limit comes as km/h x 32768/12976
        int posted = rs.getSpeedLimit() > 0 ? (int) Math.round(rs.getSpeedLimit() * 12976.0 / 32768.0)
                : sp != null ? sp[2] : DEFAULT_POSTED_KMH;
        int average;
        int slowest;
        if (sp != null) {
            average = Math.min(sp[0], posted);
            slowest = Math.min(sp[1], average);
        } else {
            // no speed reading: incidents slow the traffic down by their severity
            average = Math.max(5, (int) (posted * (1.0 - 0.15 * worst)));
            slowest = worst > 0 ? Math.max(5, average / 2) : average;
        }
        double meters = rs.getLength() * METERS_PER_DM5;
        int travelTime = (int) Math.round(meters / (average / 3.6));
        int freeFlow = (int) Math.round(meters / (posted / 3.6));
        float trend = sp != null ? sp[3] / 100.0F : 0F;
        TrafficAlert[] alerts = (TrafficAlert[]) found.toArray(new TrafficAlert[found.size()]);
        return new Segment(rs.getName(), rs.getLength(), posted, average, slowest, travelTime,
                Math.max(0, travelTime - freeFlow), trend, trafficIds, alerts);
    }

    /**
     * The worst severity (0 when none) of the incidents on an edge of a route: those with its TMC or
     * map id, and those named by its street that lie on its shape (lat, lon in degrees).
     */
    public static int edgeSeverity(String street, String tmcId, String mapId, double[] lat, double[] lon) {
        load();
        Set tmcIds = java.util.Collections.singleton(tmcId);
        Set mapIds = java.util.Collections.singleton(mapId);
        int worst = 0;
        for (int i = 0; i < incidents.size(); i++) {
            TrafficAlert a = (TrafficAlert) incidents.elementAt(i);
            boolean byName = a.getTmcId().length() == 0 && a.getMapIds().length == 0 && street != null
                    && street.equalsIgnoreCase(a.getLocationName())
                    && metersToShape(a.getLatitude() / 100000.0, a.getLongitude() / 100000.0, lat, lon) <= INCIDENT_METERS;
            if (byName) {
                foundOn.put(tmcId + "|" + a.getId(), a);
                foundOn.put(mapId + "|" + a.getId(), a);
            }
            if (byName || onEdges(a, tmcIds, mapIds)) {
                worst = Math.max(worst, a.getSeverity());
            }
        }
        return worst;
    }

    /**
     * The speed (m/s) on an edge of the street whose free-flow speed is freeMps: the street's average
     * reading when slower, less 15% a step of the severity of the worst incident on the edge.
     */
    public static double edgeMps(String street, int severity, double freeMps) {
        load();
        int[] sp = street == null ? null : (int[]) speeds.get(street.toLowerCase());
        double mps = sp != null ? Math.min(freeMps, sp[0] / 3.6) : freeMps;
        return Math.max(5 / 3.6, mps * (1.0 - 0.15 * severity));
    }

    private static double metersToShape(double lat, double lon, double[] la, double[] lo) {
        double cos = Math.cos(Math.toRadians(lat));
        double best = Double.MAX_VALUE;
        for (int k = 0; k + 1 < la.length; k++) {
            double ax = (lo[k] - lon) * cos, ay = la[k] - lat;
            double dx = (lo[k + 1] - lo[k]) * cos, dy = la[k + 1] - la[k];
            double len2 = dx * dx + dy * dy;
            double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, -(ax * dx + ay * dy) / len2));
            best = Math.min(best, Math.hypot(ax + t * dx, ay + t * dy) * 111195.0);
        }
        return best;
    }

    /** Whether the incident has the id of one of the edges, or edgeSeverity found it on one by its street. */
    private static boolean onEdges(TrafficAlert a, Set tmcIds, Set mapIds) {
        if (a.getTmcId().length() > 0 && tmcIds.contains(a.getTmcId())) {
            return true;
        }
        for (Iterator it = tmcIds.iterator(); it.hasNext();) {
            if (foundOn.containsKey(it.next() + "|" + a.getId())) {
                return true;
            }
        }
        for (Iterator it = mapIds.iterator(); it.hasNext();) {
            if (foundOn.containsKey(it.next() + "|" + a.getId())) {
                return true;
            }
        }
        for (int k = 0; k < a.getMapIds().length; k++) {
            if (mapIds.contains(a.getMapIds()[k])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rows, '|'-separated ('#' starts a comment):
     * SPEED|street|average km/h|slowest km/h|posted km/h|trend (-1..1), and
     * INCIDENT|id|type|lat|lon (degrees)|street|cross street|severity|lanes closed|description|long description|tmc id|map ids (',').
     */
    private static synchronized void load() {
        if (incidents != null) {
            return;
        }
        Vector inc = new Vector();
        Hashtable sp = new Hashtable();
        InputStream in = Traffic.class.getClassLoader().getResourceAsStream(DATA_FILE);
        if (in == null) {
            logger.error(DATA_FILE + " not found on the class path");
        } else {
            try {
                BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                String line;
                while ((line = r.readLine()) != null) {
                    if (line.trim().length() == 0 || line.startsWith("#")) {
                        continue;
                    }
                    String[] f = line.split("\\|", -1);
                    if (f[0].equals("SPEED") && f.length == 6) {
                        sp.put(f[1].trim().toLowerCase(), new int[] {Integer.parseInt(f[2].trim()),
                            Integer.parseInt(f[3].trim()), Integer.parseInt(f[4].trim()),
                            (int) Math.round(Double.parseDouble(f[5].trim()) * 100)});
                    } else if (f[0].equals("INCIDENT") && f.length == 13) {
                        String maps = f[12].trim();
                        inc.addElement(new TrafficAlert(f[1].trim(), f[2].trim(),
                                (int) Math.round(Double.parseDouble(f[3].trim()) * 100000),
                                (int) Math.round(Double.parseDouble(f[4].trim()) * 100000), f[5].trim(), f[6].trim(),
                                Byte.parseByte(f[7].trim()), Byte.parseByte(f[8].trim()), f[9].trim(), f[10].trim(),
                                f[11].trim(), maps.length() == 0 ? new String[0] : maps.split(",")));
                    } else {
                        logger.warn("bad traffic row: " + line);
                    }
                }
                r.close();
            } catch (IOException e) {
                logger.error("reading " + DATA_FILE, e);
            }
        }
        speeds = sp;
        incidents = inc;
    }
}
