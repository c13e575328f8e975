/*
 * Groups one route request's origin location, destination coordinate and computed route path; the
 * constructor sets all three and the class has no setters.
 */
package com.fenvovel.j2me.server.util.navstarStandalone;

import com.fenvovel.navstar.proxy.facade.LatLon;
import com.fenvovel.navstar.proxy.facade.NavLocation;
import com.fenvovel.navstar.proxy.facade.NavRoutePath;

public class NavRouteWrapper {
	
	private NavLocation original;
	private LatLon destination;
	private NavRoutePath routePath;
	public NavRouteWrapper(NavLocation orig, LatLon dest, NavRoutePath path){
		original = orig;
		destination = dest;
		routePath = path;
	}
	
	public NavLocation getOrigin() {
		return original;
	}
	public LatLon getDestination() {
		return destination;
	}
	public NavRoutePath getRoutePath() {
		return routePath;
	}
}
