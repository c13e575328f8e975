package com.fenvovel.j2me.server.util.navstarStandalone;

import com.fenvovel.navstar.proxy.NavResult;
import com.fenvovel.navstar.proxy.facade.NavMeasurement;
import com.fenvovel.navstar.proxy.facade.NavRoutePath;
import com.televigation.log.TVCategory;

public class NSNavStarUtil {

    protected static TVCategory logger = (TVCategory) TVCategory.getInstance(NSNavStarUtil.class);

    /**
     * check whether the navstar result is valid or not, without a route id<br>
     * it runs the checks of assertNavStarResult(NavResult, Integer) with a null routeId<br>
     *
     * @param res NavResult of NavStar
     * @return true if valid, false if not
     */
    public static boolean assertNavStarResult(NavResult res) {
        // A null routeId skips the route path check, so only the routes and active route paths
        // are checked. It logs which check failed, if any.
        return assertNavStarResult(res, null);
    }

    /**
     * check whether the navstar result is valid or not<br>
     * it will check the following fields:<br>
     * 1. Routes in NavResult<br>
     * 2. ActiveRoutePaths in NavResult<br>
     * 3. RoutePath of the specified routeId<br>
     *
     * @param res      NavResult of NavStar
     * @param routeId      the route path id (or route id)
     * @return true if valid false if not
     */
    public static boolean assertNavStarResult(NavResult res, Integer routeId) {
        // Checks run in order and stop at the first failure. Every failure is logged as fatal;
        // a null routeId skips the route path check.
        boolean valid = true;
        logger.debug("assert navstar result...............................start");
        // if null pointer encountered, print some information
        if (res == null) {
            logger.fatal("cmdresult is null");
            valid = false;
        } else {
            // An empty route list counts as invalid, the same as null.
            if (res.getRoutes() == null || res.getRoutes().size() == 0) {
                logger.fatal("res.getRoutes is null");
                valid = false;
            } else if (res.getActiveRoutePaths() == null) {
                logger.fatal("res.getActiveRoutePaths() is null");
                valid = false;
            } else if (routeId == null) {
                valid = true;
            } else {
                // routeId is known to be non-null here, so unboxing it cannot throw.
                NavRoutePath routePath = fetchActiveRoutePath(res, routeId);
                if(routePath == null) {
                    logger.fatal("res.getRouteSet().routes.getRoute(" + routeId + ") is null");
                    valid = false;
                }
            }
        }
        logger.debug("assert navstar result.............................-->" + valid);
        return valid;
    }
    
    /**
     * res is not checked here, so callers must pass a non-null result.
     */
    public static NavRoutePath fetchActiveRoutePath(NavResult res,int routeId) {
        return res.getActiveRoutePath(0,routeId);
    }

    /**
     * mea, its position and its speed must not be null. Fields are joined as key=value pairs
     * separated by "&".
     */
    public static String navMeasurementToString(NavMeasurement mea) {

        StringBuffer sb = new StringBuffer();
        sb.append("NavMeasurement: lat=" + mea.getPosition().lat() +
                "&lon=" + mea.getPosition().lon() +
                "&speed=" + mea.getSpeed().toString() +
                "&heading=" + mea.getHeading() +
                "&error=" + mea.getErrorSize() +
                "&time=" + mea.getTime() +
                "&receiveTime=" + mea.getReceivedTime());
        return sb.toString();
    }
}
