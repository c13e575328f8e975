// Stand-in for the routing server's static client (old API): each call is answered in process by
// the stand-in planner com.fenvovel.stubs.RoutePlanner, per user (TnContext "login").
package com.televigation.navstar.proxy;

import com.fenvovel.kernel.util.datatypes.TnContext;
import com.fenvovel.stubs.RoutePlanner;
import com.televigation.mapproxy.datatypes.TrafficEdgeID;
import com.televigation.navstar.datatypes.impl.CdmResult;
import com.televigation.navstar.datatypes.impl.MapData;
import com.televigation.navstar.datatypes.impl.MapEdge;
import com.televigation.navstar.datatypes.impl.Measurement;
import com.televigation.navstar.datatypes.impl.NavSettings;
import com.televigation.navstar.datatypes.impl.RouteSet;
import com.televigation.navstar.datatypes.route.MapRoute;
import com.televigation.navstar.datatypes.route.MapSegment;
import com.televigation.navstar.datatypes.route.RouteResult;
import com.televigation.navstar.datatypes.route.RouteSolutions;
import com.televigation.navstar.datatypes.route.SolutionIndicies;
import com.televigation.navstar.server.datatypes.FilteredResult;
import com.televigation.proxycommon.ProxyAddress;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;
import java.util.Vector;

public class NavStarProxy {
    public static CdmResult setDestination(TnContext tc, ProxyAddress dest) throws Exception {
        RoutePlanner.Fix d = fix(dest);
        if (d == null) {
            return failed("destination has no position");
        }
        return result(RoutePlanner.setDestination(RoutePlanner.user(tc), d.lat, d.lon, dest.getCity(), dest.getState()));
    }

    public static CdmResult initialization(TnContext tc, Vector locationMeasures, double heading, NavSettings settings) {
        return result(RoutePlanner.route(RoutePlanner.user(tc), last(locationMeasures), -1,
                avoid(settings == null ? null : settings.getBlocked(), -1)));
    }

    public static CdmResult initialization(TnContext tc, Vector locationMeasures, double heading, int routeStyle,
            int outputType, TrafficEdgeID[] blocked) {
        return result(RoutePlanner.route(RoutePlanner.user(tc), last(locationMeasures), -1, avoid(blocked, -1)));
    }

    public static CdmResult initialization(TnContext tc, ProxyAddress origin, NavSettings settings) {
        return result(RoutePlanner.route(RoutePlanner.user(tc), fix(origin), -1,
                avoid(settings == null ? null : settings.getBlocked(), -1)));
    }

    public static CdmResult initialization(TnContext tc, ProxyAddress origin, double heading, int routeStyle,
            int outputType, TrafficEdgeID[] blocked) {
        return result(RoutePlanner.route(RoutePlanner.user(tc), fix(origin), -1, avoid(blocked, -1)));
    }

    public static CdmResult initializationOD(TnContext tc, ProxyAddress origin, ProxyAddress dest, int routeStyle) {
        return initializationOD(tc, origin, dest, -999, routeStyle, 0, null);
    }

    public static CdmResult initializationOD(TnContext tc, ProxyAddress origin, ProxyAddress dest, double heading,
            int routeStyle, int outputType, TrafficEdgeID[] blocked) {
        RoutePlanner.Fix d = fix(dest);
        if (d == null) {
            return failed("destination has no position");
        }
        return result(RoutePlanner.route(RoutePlanner.user(tc), fix(origin), d, -1, avoid(blocked, -1)));
    }

    public static CdmResult confirmDeviation(TnContext tc, Vector locationMeasures, double lastKnownHeading,
            int routeID) {
        Vector fixes = new Vector();
        for (int i = 0; locationMeasures != null && i < locationMeasures.size(); i++) {
            fixes.addElement(fix((Measurement) locationMeasures.elementAt(i)));
        }
        return result(RoutePlanner.checkDeviation(RoutePlanner.user(tc), routeID, fixes));
    }

    /** More data of the user's current route. */
    public static CdmResult requestMoreData(TnContext tc, Vector locationMeasures, double heading) {
        return result(RoutePlanner.last(RoutePlanner.user(tc), 0));
    }

    public static CdmResult setUserSelection(TnContext tc, Vector locationMeasures, int streetIndex, double heading) {
        return result(RoutePlanner.select(RoutePlanner.user(tc), streetIndex));
    }

    public static CdmResult findAlternateRoute(TnContext tc, Vector locationMeasures, double heading,
            String requestType, int routeStyle, int blockEdgeID, TrafficEdgeID[] blocked) {
        return result(RoutePlanner.alternate(RoutePlanner.user(tc), last(locationMeasures), avoid(blocked, blockEdgeID)));
    }

    public static CdmResult findAlternateRoute(TnContext tc, ProxyAddress origin, int routeStyle, int blockEdgeID,
            TrafficEdgeID[] blocked) {
        return result(RoutePlanner.alternate(RoutePlanner.user(tc), fix(origin), avoid(blocked, blockEdgeID)));
    }

    public static CdmResult selectAlternateRoute(TnContext tc) {
        return result(RoutePlanner.selectAlternate(RoutePlanner.user(tc)));
    }

    private static RoutePlanner.Fix fix(Measurement m) {
        return m == null ? null
                : new RoutePlanner.Fix(m.getLat(), m.getLon(), m.getTime(), m.getSpeed(), m.getHeading(), m.getErrorSize());
    }

    private static RoutePlanner.Fix last(Vector measures) {
        return measures == null || measures.isEmpty() ? null : fix((Measurement) measures.lastElement());
    }

    private static RoutePlanner.Fix fix(ProxyAddress a) {
        return RoutePlanner.fix(a);
    }

    private static Set avoid(TrafficEdgeID[] blocked, int blockEdgeID) {
        return RoutePlanner.edgeIds(blocked == null ? new ArrayList() : Arrays.asList(blocked), blockEdgeID);
    }

    private static CdmResult failed(String message) {
        return result(RoutePlanner.failed(message));
    }

    private static CdmResult result(RoutePlanner.Outcome o) {
        RouteSet routes = null;
        RouteSet alternates = null;
        if (o.route != null) {
            SolutionIndicies at = null;
            if (o.position != null) {
                at = new SolutionIndicies();
                at.segmentIndex = o.position.leg;
                at.edgeIndex = o.position.edge;
                at.shapeIndex = o.position.point;
                at.lat = o.position.lat;
                at.lon = o.position.lon;
            }
            routes = routeSet(new MapRoute(o.route), at);
            if (o.alternate != null) {
                alternates = routeSet(new MapRoute(o.alternate), null);
            }
        }
        FilteredResult filtered = o.candidates == null ? null : new FilteredResult(o.candidates);
        return new CdmResult(o.status, o.message, routes, alternates, filtered, o.time);
    }

    private static RouteSet routeSet(MapRoute route, SolutionIndicies at) {
        RouteSolutions solutions = new RouteSolutions();
        solutions.add(new RouteResult(route, at));
        MapData data = new MapData();
        for (int i = 0; i < route.vSegments.size(); i++) {
            Vector edges = ((MapSegment) route.vSegments.elementAt(i)).vEdges;
            for (int j = 0; j < edges.size(); j++) {
                data.addEdge((MapEdge) edges.elementAt(j));
            }
        }
        return new RouteSet(solutions, data);
    }
}
