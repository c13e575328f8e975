/*
 * Validates a navigation CdmResult before use. It walks the result, its route set and the route
 * solutions, logging a fatal message at the first level that is null, and logs every route id it
 * finds. When a route id is given, that route must also exist; any failure makes the method return
 * false.
 */
package com.fenvovel.j2me.server.util;

import com.televigation.log.TVCategory;
import com.televigation.navstar.datatypes.impl.CdmResult;
import com.televigation.navstar.datatypes.route.RouteSolutions;

import java.util.Enumeration;

public class NavStarUtil {

    protected static TVCategory logger = (TVCategory)TVCategory.getInstance("com.fenvovel.j2me.server.util.NavstarUtil");
    
    public static boolean assertNavStarResult(CdmResult res){
    	// The one-argument form skips the per-route check.
    	return assertNavStarResult(res, (Integer)null);
    }
    public static boolean assertNavStarResult(CdmResult res, Integer routeId){
		boolean valid = true;

		logger.debug("assert navstar result...............................start");

		if (res == null) {
			logger.fatal("cmdresult is null");
			valid = false;
		} else {
			if (res.getRouteSet() == null) {
				logger.fatal("res.getRouteSet is null");
				valid = false;
			} else {
				if (res.getRouteSet().routes == null) {
					logger.fatal("res.getRouteSet().routes is null");
					valid = false;
				} else {
					RouteSolutions solution = res.getRouteSet().routes;
					Enumeration it = solution.getRouteIDs();
					// This loop only logs; a null enumeration is skipped.
					while (it != null && it.hasMoreElements()) {
						Integer id = (Integer) it.nextElement();
						logger.info("route id:" + id);
					}
					if (routeId!=null && res.getRouteSet().routes.getRoute(routeId) == null) {
						logger.fatal("res.getRouteSet().routes.getRoute(" + routeId + ") is null");
						valid = false;
					}
				}

			}
		}
		logger.debug("assert navstar result.............................-->" + valid);
		return valid;
	}
	

}
