// Stand-in core of the routing server (NavStar), shared by its old and new client API: L-shaped
// routes on the street grid of StreetData, kept per user under route ids, deviation checks,
// alternates and travel times, with the speeds and incidents of the traffic stand-in (xnav Traffic).
package com.fenvovel.stubs;

import com.fenvovel.kernel.util.datatypes.TnContext;
import com.fenvovel.xnav.client.traffic.Traffic;
import com.televigation.mapproxy.datatypes.TrafficEdgeID;
import com.televigation.proxycommon.ProxyAddress;

import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class RoutePlanner {
    public static final int SYS_OK = 1000;
    public static final int UNIQUE_SELECTION = 2000;
    public static final int MULTI_SELECTION = 2001;
    public static final int NO_DEVIATION = 2005;
    public static final int DEVIATION_FREQUENCY_TOO_HIGH = 2008;
    public static final int ROUTE_OD_TOO_CLOSE = 1101;
    public static final int ROUTE_CALCULATION_FAILED = 1111;
    public static final int UNKNOWN_ROUTE = 2015;

    /** Turn types as sent to the phone (the old and new API use these numbers). */
    public static final int TURN_CONTINUE = 1;
    public static final int TURN_RIGHT = 3;
    public static final int TURN_LEFT = 7;

    public static final double DEVIATION_METERS = 60;
    public static final double TOO_CLOSE_METERS = 30;
    public static final double UNSURE_FIX_METERS = 100;
    /** A second reroute within this many seconds (fix time) is refused. */
    public static final double MIN_REROUTE_SECONDS = 10;
    static final double LIMITED_MIN_METERS = 5000;
    static final double ARTERIAL_MPS = 13.9;
    static final double LIMITED_MPS = 29.0;
    static final double EDGE_METERS = 400;
    static final double TIGHT_METERS = 1000;
    static final int MAX_EDGES = 8;

    public static class Fix {
        public double lat, lon, time, speed, errorSize;
        public int heading;

        public Fix(double lat, double lon, double time, double speed, int heading, double errorSize) {
            this.lat = lat;
            this.lon = lon;
            this.time = time;
            this.speed = speed;
            this.heading = heading;
            this.errorSize = errorSize;
        }
    }

    public static class Edge {
        public int id;
        public double[] lat, lon;
        public double meters, mps, seconds;
        /** Seconds in today's traffic and the severity of the worst incident on the edge (0 none). */
        public double trafficSeconds;
        public int incident;
        public boolean limited;
        public String name;
    }

    /** The turn of a leg is the one at its end, onto the next leg (the last leg's is continue). */
    public static class Leg {
        public String name;
        public int turn;
        /** The next leg is shorter than TIGHT_METERS, so the next turn follows at once. */
        public boolean limited, tight;
        public double meters, seconds;
        public Vector edges = new Vector();
    }

    public static class Plan {
        public int id, variant;
        public Fix origin;
        public double dLat, dLon, meters, seconds;
        public String area, destCity, destState;
        public Vector legs = new Vector();

        public Vector edgeIds() {
            Vector ids = new Vector();
            for (int i = 0; i < legs.size(); i++) {
                Vector es = ((Leg) legs.elementAt(i)).edges;
                for (int j = 0; j < es.size(); j++) {
                    ids.addElement(new Integer(((Edge) es.elementAt(j)).id));
                }
            }
            return ids;
        }
    }

    /** A point on a route: leg, edge, start index of the shape segment, the point and its distance from the fix. */
    public static class Position {
        public int leg, edge, point;
        public double lat, lon, meters;
    }

    public static class Outcome {
        public int status;
        public String message;
        public Plan route, alternate;
        public Position position;
        public Vector candidates;
        public double time;

        Outcome(int status, String message) {
            this.status = status;
            this.message = message;
        }
    }

    static class Session {
        boolean hasDest;
        double dLat, dLon;
        String city, state;
        Plan current, alternate;
        Hashtable plans = new Hashtable();
        int nextId = 1;
        double lastReroute = -1e12;
        Fix pending;
    }

    private static final Hashtable sessions = new Hashtable();

    private static synchronized Session session(String user) {
        Session s = (Session) sessions.get(user);
        if (s == null) {
            s = new Session();
            sessions.put(user, s);
        }
        return s;
    }

    public static Outcome setDestination(String user, double lat, double lon, String city, String state) {
        Session s = session(user);
        synchronized (s) {
            s.hasDest = true;
            s.dLat = lat;
            s.dLon = lon;
            s.city = city;
            s.state = state;
            s.current = null;
            s.alternate = null;
            return new Outcome(SYS_OK, "destination set");
        }
    }

    /**
     * Routes from the fix to the user's destination. firstLeg -1 lets the server choose (and asks
     * the user when the fix is unsure), 0 starts north-south, 1 east-west. Edges whose id is in
     * avoid make the server take the other way.
     */
    public static Outcome route(String user, Fix origin, int firstLeg, Set avoid) {
        Session s = session(user);
        synchronized (s) {
            if (!s.hasDest) {
                return new Outcome(ROUTE_CALCULATION_FAILED, "no destination set");
            }
            if (origin == null) {
                return new Outcome(ROUTE_CALCULATION_FAILED, "no origin");
            }
            if (s.dLat == 0 && s.dLon == 0) {
                return new Outcome(ROUTE_CALCULATION_FAILED, "no route to a destination with no position (0,0)");
            }
            if (meters(origin.lat, origin.lon, s.dLat, s.dLon) < TOO_CLOSE_METERS) {
                return new Outcome(ROUTE_OD_TOO_CLOSE, "origin and destination too close");
            }
            String area = StreetData.area(origin.lat, origin.lon);
            if (firstLeg < 0 && origin.errorSize > UNSURE_FIX_METERS) {
                s.pending = origin;
                Outcome o = new Outcome(MULTI_SELECTION, "origin street unsure");
                o.candidates = new Vector();
                o.candidates.addElement(encode(area, StreetData.nsName(area, origin.lon)));
                o.candidates.addElement(encode(area, StreetData.ewName(area, origin.lat)));
                return o;
            }
            Plan p = build(s, origin, firstLeg < 0 ? 0 : firstLeg);
            if (firstLeg < 0 && avoid != null && hits(p, avoid)) {
                p = build(s, origin, 1);
            }
            keep(s, p);
            s.current = p;
            s.alternate = null;
            Outcome o = new Outcome(firstLeg < 0 ? SYS_OK : UNIQUE_SELECTION, "route found");
            o.route = p;
            o.time = origin.time;
            return o;
        }
    }

    public static Outcome route(String user, Fix origin, Fix dest, int firstLeg, Set avoid) {
        setDestination(user, dest.lat, dest.lon, null, null);
        return route(user, origin, firstLeg, avoid);
    }

    /** The user picked candidate streetIndex of the last MULTI_SELECTION. */
    public static Outcome select(String user, int streetIndex) {
        Session s = session(user);
        Fix f = s.pending;
        if (f == null || streetIndex < 0 || streetIndex > 1) {
            return new Outcome(ROUTE_CALCULATION_FAILED, "no such street choice");
        }
        s.pending = null;
        return route(user, f, streetIndex, null);
    }

    /**
     * Measures the fixes against route routeId: if one lies within DEVIATION_METERS the user is on
     * the route (NO_DEVIATION, position of the nearest); otherwise the route is computed again from
     * the last fix.
     */
    public static Outcome checkDeviation(String user, int routeId, Vector fixes) {
        Session s = session(user);
        synchronized (s) {
            Plan p = (Plan) s.plans.get(new Integer(routeId));
            if (p == null || fixes == null || fixes.isEmpty()) {
                return new Outcome(ROUTE_CALCULATION_FAILED, "unknown route " + routeId);
            }
            Position best = null;
            for (int i = 0; i < fixes.size(); i++) {
                Fix f = (Fix) fixes.elementAt(i);
                Position pos = nearest(p, f.lat, f.lon);
                if (best == null || pos.meters < best.meters) {
                    best = pos;
                }
            }
            Fix last = (Fix) fixes.lastElement();
            if (best.meters <= DEVIATION_METERS) {
                Outcome o = new Outcome(NO_DEVIATION, "on route, " + (int) best.meters + " m");
                o.route = p;
                o.position = best;
                o.time = last.time;
                return o;
            }
            if (last.time - s.lastReroute < MIN_REROUTE_SECONDS) {
                return new Outcome(DEVIATION_FREQUENCY_TOO_HIGH, "rerouted " + (last.time - s.lastReroute) + " s ago");
            }
            Outcome o = route(user, last, p.variant, null);
            if (o.route != null) {
                s.lastReroute = last.time;
                o.status = SYS_OK;
                o.message = "deviated " + (int) best.meters + " m, rerouted";
            }
            return o;
        }
    }

    /**
     * An alternate to the current route from the fix (or the current route's origin): it starts
     * the other way round and, if it can, avoids the given edges and the edges with incidents. When
     * only the current route's way avoids them, that way is kept and no alternate is found.
     */
    public static Outcome alternate(String user, Fix from, Set avoid) {
        Session s = session(user);
        synchronized (s) {
            if (s.current == null) {
                return new Outcome(ROUTE_CALCULATION_FAILED, "no route to find an alternate to");
            }
            Fix origin = from != null ? from : s.current.origin;
            if (meters(origin.lat, origin.lon, s.dLat, s.dLon) < TOO_CLOSE_METERS) {
                return new Outcome(ROUTE_OD_TOO_CLOSE, "origin and destination too close");
            }
            Plan alt = build(s, origin, 1 - s.current.variant);
            Plan same = build(s, origin, s.current.variant);
            Set blocked = avoid == null ? new HashSet() : new HashSet(avoid);
            blocked.addAll(incidentEdges(alt));
            blocked.addAll(incidentEdges(same));
            if (hits(alt, blocked) && !hits(same, blocked)) {
                s.alternate = null;
                Outcome o = new Outcome(SYS_OK, "no better route: the current one avoids the edges");
                o.route = s.current;
                o.time = origin.time;
                return o;
            }
            keep(s, alt);
            s.alternate = alt;
            Outcome o = new Outcome(SYS_OK, "alternate found");
            o.route = s.current;
            o.alternate = alt;
            o.time = origin.time;
            return o;
        }
    }

    public static Outcome selectAlternate(String user) {
        Session s = session(user);
        synchronized (s) {
            if (s.alternate == null) {
                return new Outcome(ROUTE_CALCULATION_FAILED, "no alternate route");
            }
            s.current = s.alternate;
            s.alternate = null;
            Outcome o = new Outcome(SYS_OK, "alternate selected");
            o.route = s.current;
            o.time = o.route.origin.time;
            return o;
        }
    }

    /** The current route (routeId <= 0) or the route kept under routeId. */
    public static Outcome last(String user, int routeId) {
        Session s = session(user);
        synchronized (s) {
            Plan p = routeId > 0 ? (Plan) s.plans.get(new Integer(routeId)) : s.current;
            if (p == null) {
                return new Outcome(UNKNOWN_ROUTE, "unknown route " + routeId);
            }
            Outcome o = new Outcome(SYS_OK, "route " + p.id);
            o.route = p;
            o.alternate = s.alternate;
            o.time = p.origin.time;
            return o;
        }
    }

    /**
     * Seconds from the position (leg, edge, shape point, meters along that shape segment) to the
     * end, in today's traffic or at free flow.
     */
    public static double remainingSeconds(Plan p, int leg, int edge, int point, double offset, boolean traffic) {
        double t = 0;
        for (int i = leg; i < p.legs.size(); i++) {
            Vector es = ((Leg) p.legs.elementAt(i)).edges;
            for (int j = (i == leg ? edge : 0); j < es.size(); j++) {
                Edge e = (Edge) es.elementAt(j);
                double secs = traffic ? e.trafficSeconds : e.seconds;
                if (i == leg && j == edge) {
                    double shapeMeters = e.meters / (e.lat.length - 1);
                    double done = (point + Math.max(0, Math.min(1, offset / shapeMeters))) / (e.lat.length - 1);
                    t += secs * Math.max(0, 1 - done);
                } else {
                    t += secs;
                }
            }
        }
        return t;
    }

    /** The traffic delay (seconds over free flow) from the position to the end. */
    public static double remainingDelay(Plan p, int leg, int edge, int point, double offset) {
        return remainingSeconds(p, leg, edge, point, offset, true) - remainingSeconds(p, leg, edge, point, offset, false);
    }

    /** Ids of the edges of the route with an incident on them. */
    private static Set incidentEdges(Plan p) {
        Set ids = new HashSet();
        for (int i = 0; i < p.legs.size(); i++) {
            Vector es = ((Leg) p.legs.elementAt(i)).edges;
            for (int j = 0; j < es.size(); j++) {
                Edge e = (Edge) es.elementAt(j);
                if (e.incident > 0) {
                    ids.add(new Integer(e.id));
                }
            }
        }
        return ids;
    }

    /** The user a call is for: the "login" of its context. */
    public static String user(TnContext tc) {
        return tc == null ? "" : tc.getProperty("login", "");
    }

    public static Outcome failed(String message) {
        return new Outcome(ROUTE_CALCULATION_FAILED, message);
    }

    /** The position of a geocoded address, or null. */
    public static Fix fix(ProxyAddress a) {
        return a == null || a.getLatLon() == null ? null
                : new Fix(a.getLatLon().getLat(), a.getLatLon().getLon(), 0, 0, 0, 0);
    }

    /** The ids of this server's edges among the traffic IDs (others are ignored), plus edgeId if > 0. */
    public static Set edgeIds(Collection trafficIds, int edgeId) {
        Set ids = new HashSet();
        for (Iterator it = trafficIds.iterator(); it.hasNext();) {
            try {
                ids.add(Integer.valueOf(((TrafficEdgeID) it.next()).getMapId()));
            } catch (NumberFormatException e) {
                // not an edge of this server
            }
        }
        if (edgeId > 0) {
            ids.add(new Integer(edgeId));
        }
        return ids;
    }

    /** Id of the first edge of route a that every other route also uses, or -1. */
    public static int earliestCommonEdge(Plan a, Vector others) {
        Vector ids = a.edgeIds();
        for (int i = 0; !others.isEmpty() && i < ids.size(); i++) {
            boolean inAll = true;
            for (int k = 0; k < others.size() && inAll; k++) {
                inAll = ((Plan) others.elementAt(k)).edgeIds().contains(ids.elementAt(i));
            }
            if (inAll) {
                return ((Integer) ids.elementAt(i)).intValue();
            }
        }
        return -1;
    }

    public static Position nearest(Plan p, double lat, double lon) {
        Position best = null;
        double cos = Math.cos(Math.toRadians(lat));
        for (int i = 0; i < p.legs.size(); i++) {
            Vector es = ((Leg) p.legs.elementAt(i)).edges;
            for (int j = 0; j < es.size(); j++) {
                Edge e = (Edge) es.elementAt(j);
                for (int k = 0; k + 1 < e.lat.length; k++) {
                    double ax = (e.lon[k] - lon) * cos, ay = e.lat[k] - lat;
                    double bx = (e.lon[k + 1] - lon) * cos, by = e.lat[k + 1] - lat;
                    double dx = bx - ax, dy = by - ay;
                    double len2 = dx * dx + dy * dy;
                    double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, -(ax * dx + ay * dy) / len2));
                    double pLat = e.lat[k] + t * (e.lat[k + 1] - e.lat[k]);
                    double pLon = e.lon[k] + t * (e.lon[k + 1] - e.lon[k]);
                    double d = meters(lat, lon, pLat, pLon);
                    if (best == null || d < best.meters) {
                        best = new Position();
                        best.leg = i;
                        best.edge = j;
                        best.point = k;
                        best.lat = pLat;
                        best.lon = pLon;
                        best.meters = d;
                    }
                }
            }
        }
        return best;
    }

    public static double meters(double lat1, double lon1, double lat2, double lon2) {
        double x = Math.toRadians(lon2 - lon1) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
        double y = Math.toRadians(lat2 - lat1);
        return Math.sqrt(x * x + y * y) * 6371000.0;
    }

    /** Street names in the form of the area's server: hex for CN. */
    public static String encode(String area, String name) {
        return "CN".equals(area) ? StreetData.toHex(name) : name;
    }

    private static boolean hits(Plan p, Set avoid) {
        Vector ids = p.edgeIds();
        for (int i = 0; i < ids.size(); i++) {
            if (avoid.contains(ids.elementAt(i))) {
                return true;
            }
        }
        return false;
    }

    private static void keep(Session s, Plan p) {
        p.id = s.nextId++;
        s.plans.put(new Integer(p.id), p);
        s.plans.remove(new Integer(p.id - 20));
    }

    /** Variant 0 goes north-south first, variant 1 east-west; a straight trip's variant 1 makes a detour. */
    private static Plan build(Session s, Fix o, int variant) {
        Plan p = new Plan();
        p.variant = variant;
        p.origin = o;
        p.dLat = s.dLat;
        p.dLon = s.dLon;
        p.destCity = s.city;
        p.destState = s.state;
        p.area = StreetData.area(o.lat, o.lon);
        Vector pts = new Vector();
        pts.addElement(new double[] {o.lat, o.lon});
        boolean nsOnly = Math.abs(s.dLon - o.lon) < 1e-4;
        boolean ewOnly = Math.abs(s.dLat - o.lat) < 1e-4;
        if (!nsOnly && !ewOnly) {
            pts.addElement(variant == 0 ? new double[] {s.dLat, o.lon} : new double[] {o.lat, s.dLon});
        } else if (variant == 1 && nsOnly) {
            double off = Math.max(StreetData.GRID, Math.abs(s.dLat - o.lat) * 0.2);
            pts.addElement(new double[] {o.lat, o.lon + off});
            pts.addElement(new double[] {s.dLat, o.lon + off});
        } else if (variant == 1) {
            double off = Math.max(StreetData.GRID, Math.abs(s.dLon - o.lon) * 0.2);
            pts.addElement(new double[] {o.lat + off, o.lon});
            pts.addElement(new double[] {o.lat + off, s.dLon});
        }
        pts.addElement(new double[] {s.dLat, s.dLon});
        double[] prevDir = null;
        for (int i = 0; i + 1 < pts.size(); i++) {
            double[] a = (double[]) pts.elementAt(i);
            double[] b = (double[]) pts.elementAt(i + 1);
            double[] dir = {(b[1] - a[1]) * Math.cos(Math.toRadians(a[0])), b[0] - a[0]};
            Leg leg = new Leg();
            boolean ns = Math.abs(dir[1]) >= Math.abs(dir[0]);
            leg.name = encode(p.area, ns ? StreetData.nsName(p.area, a[1]) : StreetData.ewName(p.area, a[0]));
            leg.turn = TURN_CONTINUE;
            if (prevDir != null) {
                Leg prev = (Leg) p.legs.lastElement();
                prev.turn = prevDir[0] * dir[1] - prevDir[1] * dir[0] > 0 ? TURN_LEFT : TURN_RIGHT;
            }
            leg.meters = meters(a[0], a[1], b[0], b[1]);
            leg.limited = leg.meters > LIMITED_MIN_METERS;
            int n = (int) Math.min(MAX_EDGES, Math.max(1, Math.ceil(leg.meters / EDGE_METERS)));
            for (int k = 0; k < n; k++) {
                Edge e = new Edge();
                e.lat = new double[3];
                e.lon = new double[3];
                for (int m = 0; m < 3; m++) {
                    double f = (k + m / 2.0) / n;
                    e.lat[m] = a[0] + f * (b[0] - a[0]);
                    e.lon[m] = a[1] + f * (b[1] - a[1]);
                }
                e.id = (int) ((Math.round(e.lat[0] * 1e5) * 31 + Math.round(e.lon[0] * 1e5)) * 31
                        + Math.round(e.lat[2] * 1e5) * 17 + Math.round(e.lon[2] * 1e5)) & 0x7fffffff;
                e.meters = leg.meters / n;
                e.limited = leg.limited;
                e.mps = leg.limited ? LIMITED_MPS : ARTERIAL_MPS;
                e.seconds = e.meters / e.mps;
                e.name = leg.name;
                String street = "CN".equals(p.area) ? StreetData.fromHex(e.name) : e.name;
                TrafficEdgeID tid = TrafficEdgeID.forEdge(e.id);
                e.incident = Traffic.edgeSeverity(street, tid.getForwardTmcId(), tid.getMapId(), e.lat, e.lon);
                e.trafficSeconds = e.meters / Traffic.edgeMps(street, e.incident, e.mps);
                leg.edges.addElement(e);
                leg.seconds += e.seconds;
            }
            if (!p.legs.isEmpty()) {
                ((Leg) p.legs.lastElement()).tight = leg.meters < TIGHT_METERS;
            }
            p.legs.addElement(leg);
            p.meters += leg.meters;
            p.seconds += leg.seconds;
            prevDir = dir;
        }
        return p;
    }
}
