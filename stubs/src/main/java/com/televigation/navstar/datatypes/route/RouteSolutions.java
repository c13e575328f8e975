// Stand-in for the route solutions of a routing result; the first one is the selected route.
package com.televigation.navstar.datatypes.route;

import com.fenvovel.stubs.RoutePlanner;
import com.televigation.navstar.datatypes.impl.MapEdge;

import java.util.Enumeration;
import java.util.Vector;

public class RouteSolutions {
    private final Vector results = new Vector();

    public void add(RouteResult r) {
        results.addElement(r);
    }

    public RouteResult getSelectedRoute() {
        return results.isEmpty() ? null : (RouteResult) results.firstElement();
    }

    public RouteResult getRoute(Integer routeId) {
        for (int i = 0; i < results.size(); i++) {
            RouteResult r = (RouteResult) results.elementAt(i);
            if (r.route.routeID.equals(routeId)) {
                return r;
            }
        }
        return null;
    }

    public Enumeration getRouteIDs() {
        Vector ids = new Vector();
        for (int i = 0; i < results.size(); i++) {
            ids.addElement(((RouteResult) results.elementAt(i)).route.routeID);
        }
        return ids.elements();
    }

    public Enumeration getRouteSolutions() {
        return results.elements();
    }

    /** The first edge of the selected route that every other route also uses, or null. */
    public MapEdge findEarliestCommonEdge() {
        Vector others = new Vector();
        for (int i = 1; i < results.size(); i++) {
            others.addElement(((RouteResult) results.elementAt(i)).route.getPlan());
        }
        MapRoute selected = getSelectedRoute().route;
        int id = RoutePlanner.earliestCommonEdge(selected.getPlan(), others);
        for (int i = 0; id >= 0 && i < selected.vSegments.size(); i++) {
            Vector edges = ((MapSegment) selected.vSegments.elementAt(i)).vEdges;
            for (int j = 0; j < edges.size(); j++) {
                if (((MapEdge) edges.elementAt(j)).id.intValue() == id) {
                    return (MapEdge) edges.elementAt(j);
                }
            }
        }
        return null;
    }
}
