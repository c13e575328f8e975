// Stand-in for the routing server's new-API client: each call is answered in process by the
// stand-in planner com.fenvovel.stubs.RoutePlanner, per user (TnContext "login").
package com.fenvovel.navstar.proxy;

import com.fenvovel.kernel.util.datatypes.TnContext;
import com.fenvovel.navstar.proxy.facade.NavList;
import com.fenvovel.navstar.proxy.facade.NavMeasurement;
import com.fenvovel.navstar.proxy.facade.NavPreference;
import com.fenvovel.stubs.RoutePlanner;
import com.televigation.proxycommon.ProxyAddress;

import java.util.ArrayList;
import java.util.Set;
import java.util.Vector;

public class NavStarProxy {
    public NavResult startSession(TnContext tc, ProxyAddress destination) {
        RoutePlanner.Fix d = RoutePlanner.fix(destination);
        if (d == null) {
            return failed("destination has no position");
        }
        return new NavResult(RoutePlanner.setDestination(RoutePlanner.user(tc), d.lat, d.lon, destination.getCity(),
                destination.getState()));
    }

    /** A route from the last fix, or with a route id in the preference a deviation check of that route. */
    public NavResult findRoute(TnContext tc, NavList locationMeasures, double heading, NavPreference pref) {
        if (pref != null && pref.getRouteId() > 0) {
            Vector fixes = new Vector();
            for (int i = 0; locationMeasures != null && i < locationMeasures.size(); i++) {
                fixes.addElement(fix((NavMeasurement) locationMeasures.get(i)));
            }
            return new NavResult(RoutePlanner.checkDeviation(RoutePlanner.user(tc), pref.getRouteId(), fixes));
        }
        return new NavResult(RoutePlanner.route(RoutePlanner.user(tc), last(locationMeasures), -1, avoid(pref)));
    }

    public NavResult findRoute(TnContext tc, ProxyAddress origin, NavPreference pref) {
        return new NavResult(RoutePlanner.route(RoutePlanner.user(tc), RoutePlanner.fix(origin), -1, avoid(pref)));
    }

    public NavResult findRoute(TnContext tc, ProxyAddress destination, ProxyAddress origin, NavPreference pref) {
        RoutePlanner.Fix d = RoutePlanner.fix(destination);
        if (d == null) {
            return failed("destination has no position");
        }
        return new NavResult(RoutePlanner.route(RoutePlanner.user(tc), RoutePlanner.fix(origin), d, -1, avoid(pref)));
    }

    public NavResult findAlternateRoute(TnContext tc, NavList locationMeasures, double heading, NavPreference pref) {
        return new NavResult(RoutePlanner.alternate(RoutePlanner.user(tc), last(locationMeasures), avoid(pref)));
    }

    public NavResult findAlternateRoute(TnContext tc, ProxyAddress origin, NavPreference pref) {
        return new NavResult(RoutePlanner.alternate(RoutePlanner.user(tc), RoutePlanner.fix(origin), avoid(pref)));
    }

    public NavResult selectAlternateRoute(TnContext tc) {
        return new NavResult(RoutePlanner.selectAlternate(RoutePlanner.user(tc)));
    }

    public NavResult selectOrigin(TnContext tc, NavList locationMeasures, double heading, int selectedOrigin,
            NavPreference pref) {
        return new NavResult(RoutePlanner.select(RoutePlanner.user(tc), selectedOrigin));
    }

    public NavResult retrieveLastResult(TnContext tc, int routeID, int mpID) {
        return new NavResult(RoutePlanner.last(RoutePlanner.user(tc), mpID));
    }

    /** Traffic delay (seconds over free flow) from the position (offset in meters) to the destination. */
    public NavResult calculateDelayTime(TnContext tc, int routeId, int routePathId, int segIndex, int edgeIndex,
            int pointIndex, float offset) {
        RoutePlanner.Outcome o = RoutePlanner.last(RoutePlanner.user(tc), routePathId);
        long d = o.route == null ? 0
                : Math.round(RoutePlanner.remainingDelay(o.route, segIndex, edgeIndex, pointIndex, offset));
        return new NavResult(o, d, 0);
    }

    /** Seconds from the position (offset in meters) to the destination, in today's traffic or at free flow. */
    public NavResult calculateTravelTime(TnContext tc, int routeId, int routePathId, int segIndex, int edgeIndex,
            int pointIndex, float offset, boolean useTraffic) {
        RoutePlanner.Outcome o = RoutePlanner.last(RoutePlanner.user(tc), routePathId);
        long t = o.route == null ? 0
                : Math.round(RoutePlanner.remainingSeconds(o.route, segIndex, edgeIndex, pointIndex, offset, useTraffic));
        return new NavResult(o, 0, t);
    }

    private static RoutePlanner.Fix fix(NavMeasurement m) {
        return new RoutePlanner.Fix(m.getPosition().lat(), m.getPosition().lon(), m.getTime(),
                m.getSpeed() == null ? 0 : m.getSpeed().mps(), (int) m.getHeading(), m.getErrorSize());
    }

    private static RoutePlanner.Fix last(NavList measures) {
        return measures == null || measures.size() == 0 ? null : fix((NavMeasurement) measures.last());
    }

    private static Set avoid(NavPreference pref) {
        NavList ids = pref == null ? null : pref.getAvoidIDs();
        ArrayList list = new ArrayList();
        for (int i = 0; ids != null && i < ids.size(); i++) {
            list.add(ids.get(i));
        }
        return RoutePlanner.edgeIds(list, -1);
    }

    private static NavResult failed(String message) {
        return new NavResult(RoutePlanner.failed(message));
    }
}
