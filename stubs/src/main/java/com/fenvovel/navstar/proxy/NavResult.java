// Stand-in for a result of the routing server's new API: status, route, active and alternate paths.
package com.fenvovel.navstar.proxy;

import com.fenvovel.navstar.proxy.facade.LatLon;
import com.fenvovel.navstar.proxy.facade.NavEdge;
import com.fenvovel.navstar.proxy.facade.NavList;
import com.fenvovel.navstar.proxy.facade.NavLocation;
import com.fenvovel.navstar.proxy.facade.NavRoadSpeed;
import com.fenvovel.navstar.proxy.facade.NavRoute;
import com.fenvovel.navstar.proxy.facade.NavRoutePath;
import com.fenvovel.navstar.proxy.facade.NavSegment;
import com.fenvovel.navstar.proxy.facade.NavStarStatusCode;
import com.fenvovel.navstar.proxy.facade.NavStatus;
import com.fenvovel.navstar.proxy.facade.Unit;
import com.fenvovel.stubs.RoutePlanner;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public class NavResult {
    private final NavStatus status;
    private NavList routes = new NavList(null);
    private Map activePaths;
    private Map alternatePaths;
    private NavRoutePath preferredActive, preferredAlternate;
    private NavList candidates;
    private long delayTime, travelTime;
    private final RoutePlanner.Plan activePlan, alternatePlan;

    NavResult(RoutePlanner.Outcome o) {
        status = new NavStatus(NavStarStatusCode.valueOf(o.status), o.message);
        activePlan = o.route;
        alternatePlan = o.alternate;
        if (o.candidates != null) {
            candidates = new NavList(new ArrayList(o.candidates));
        }
        if (o.route != null) {
            RoutePlanner.Fix f = o.route.origin;
            NavLocation origin = new NavLocation(new LatLon(f.lat, f.lon), (long) f.time,
                    new NavRoadSpeed(f.speed, Unit.Speed.MPS), f.heading);
            ArrayList list = new ArrayList();
            list.add(new NavRoute(origin, new LatLon(o.route.dLat, o.route.dLon)));
            routes = new NavList(list);
            preferredActive = new NavRoutePath(o.route);
            activePaths = new TreeMap();
            activePaths.put(new Integer(preferredActive.id()), preferredActive);
        }
        if (o.alternate != null) {
            preferredAlternate = new NavRoutePath(o.alternate);
            alternatePaths = new TreeMap();
            alternatePaths.put(new Integer(preferredAlternate.id()), preferredAlternate);
        }
    }

    NavResult(RoutePlanner.Outcome o, long delayTime, long travelTime) {
        this(o);
        this.delayTime = delayTime;
        this.travelTime = travelTime;
    }

    public NavStatus getStatus() {
        return status;
    }

    public NavList getRoutes() {
        return routes;
    }

    public Map getActiveRoutePaths() {
        return activePaths;
    }

    public NavRoutePath getActiveRoutePath(int routeIndex, int routePathId) {
        return activePaths == null ? null : (NavRoutePath) activePaths.get(new Integer(routePathId));
    }

    public Map getAlternateRoutePaths() {
        return alternatePaths;
    }

    public NavRoutePath getPreferredActiveRoutePath() {
        return preferredActive;
    }

    public NavRoutePath getPreferredAlternateRoutePath() {
        return preferredAlternate;
    }

    public NavList getCandidates() {
        return candidates;
    }

    public long getDelayTime() {
        return delayTime;
    }

    public long getTravelTime() {
        return travelTime;
    }

    /** The first edge of the active path that the alternate path also uses, or null. */
    public NavEdge getEarliestCommonEdge(int routeIndex) {
        if (activePlan == null || alternatePlan == null) {
            return null;
        }
        Vector others = new Vector();
        others.addElement(alternatePlan);
        int id = RoutePlanner.earliestCommonEdge(activePlan, others);
        NavList segs = preferredActive.getSegments();
        for (int i = 0; id >= 0 && i < segs.size(); i++) {
            NavEdge e = ((NavSegment) segs.get(i)).getEdge(new Integer(id));
            if (e != null) {
                return e;
            }
        }
        return null;
    }
}
