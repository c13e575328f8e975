/*
 * Throttles navigation calls made on a proxy obtained from NavFactory. Each static method starts
 * an API call under the "NAVSTAR" key, the same key that NavstarOperator uses, and throws
 * ThrottlingException when ThrottlingManager refuses. Otherwise it gets a NavStarProxy from
 * NavFactory.createNavStarProxy, forwards its arguments to the matching instance method and
 * returns the NavResult. Because the proxy is obtained inside the try, a failure while creating it
 * still reaches the finally block. That block ends the call only if the start succeeded.
 */
package com.fenvovel.j2me.server.throttling;

import com.fenvovel.kernel.util.datatypes.TnContext;
import com.fenvovel.navstar.proxy.NavFactory;
import com.fenvovel.navstar.proxy.NavResult;
import com.fenvovel.navstar.proxy.NavStarProxy;
import com.fenvovel.navstar.proxy.facade.NavList;
import com.fenvovel.navstar.proxy.facade.NavPreference;
import com.televigation.proxycommon.ProxyAddress;

/**
 * @see com.fenvovel.j2me.server.throttling.NavstarOperator
 */
public class NavstarStandaloneOperator extends AbstractOperator
{
    /**
     * Alternate route from location measures and a heading, with options carried in NavPreference.
     */
    public static NavResult findAlternateRoute(TnContext tc,
        NavList locationMeasures, double heading, NavPreference preference)
            throws ThrottlingException
    {
        // It stays false if startAPICall throws, so finally never ends a call that was not
        // admitted.
        boolean isStartAPICall = false;
        try
        {
            isStartAPICall = ThrottlingManager.startAPICall("NAVSTAR", tc);

            if (!isStartAPICall)
            {
                throw new ThrottlingException();
            }
            
            // The factory is called only after the throttle admits the request, so a refused
            // request never reaches it; every admitted request asks the factory again.
            NavStarProxy proxy = NavFactory.createNavStarProxy();

            NavResult result = proxy.findAlternateRoute(tc, locationMeasures,
                heading, preference);

            return result;
        }
        finally
        {
            if (isStartAPICall)
            {
                ThrottlingManager.endAPICall("NAVSTAR", tc);
            }
        }
    }

    /**
     * Alternate-route overload that takes a single origin address in place of measures and
     * heading.
     */
    public static NavResult findAlternateRoute(TnContext tc,
        ProxyAddress origin, NavPreference preference)
            throws ThrottlingException
    {
        boolean isStartAPICall = false;
        try
        {
            isStartAPICall = ThrottlingManager.startAPICall("NAVSTAR", tc);

            if (!isStartAPICall)
            {
                throw new ThrottlingException();
            }
            
            NavStarProxy proxy = NavFactory.createNavStarProxy();

            // Any exception from the proxy passes through finally, which ends the call before it
            // propagates.
            NavResult result = proxy.findAlternateRoute(tc, origin, preference);

            return result;
        }
        finally
        {
            if (isStartAPICall)
            {
                ThrottlingManager.endAPICall("NAVSTAR", tc);
            }
        }
    }

    /**
     * Route from location measures and a heading, with the preferences forwarded as they are.
     */
    public static NavResult findRoute(TnContext tc, NavList locationMeasures,
        double heading, NavPreference preference) throws ThrottlingException
    {
        boolean isStartAPICall = false;
        try
        {
            isStartAPICall = ThrottlingManager.startAPICall("NAVSTAR", tc);

            if (!isStartAPICall)
            {
                throw new ThrottlingException();
            }
            
            NavStarProxy proxy = NavFactory.createNavStarProxy();

            NavResult result = proxy.findRoute(tc, locationMeasures, heading,
                preference);

            return result;
        }
        finally
        {
            if (isStartAPICall)
            {
                ThrottlingManager.endAPICall("NAVSTAR", tc);
            }
        }
    }

    /**
     * Route overload that starts from one origin address.
     */
    public static NavResult findRoute(TnContext tc, ProxyAddress origin,
        NavPreference preference) throws ThrottlingException
    {
        boolean isStartAPICall = false;
        try
        {
            isStartAPICall = ThrottlingManager.startAPICall("NAVSTAR", tc);

            if (!isStartAPICall)
            {
                throw new ThrottlingException();
            }
            
            NavStarProxy proxy = NavFactory.createNavStarProxy();

            NavResult result = proxy.findRoute(tc, origin, preference);

            return result;
        }
        finally
        {
            if (isStartAPICall)
            {
                ThrottlingManager.endAPICall("NAVSTAR", tc);
            }
        }
    }

    /**
     * Destination comes before origin in this signature and is passed to proxy.findRoute in that
     * same order, so callers must keep destination first.
     */
    public static NavResult findRoute(TnContext tc,
        ProxyAddress destination, ProxyAddress origin,
        NavPreference preference) throws ThrottlingException
    {
        boolean isStartAPICall = false;
        try
        {
            isStartAPICall = ThrottlingManager.startAPICall("NAVSTAR", tc);

            if (!isStartAPICall)
            {
                throw new ThrottlingException();
            }
            
            NavStarProxy proxy = NavFactory.createNavStarProxy();

            NavResult result = proxy.findRoute(tc, destination, origin,
                preference);

            return result;
        }
        finally
        {
            if (isStartAPICall)
            {
                ThrottlingManager.endAPICall("NAVSTAR", tc);
            }
        }
    }

    /**
     * Forwards routeID and mpID to proxy.retrieveLastResult; neither value is checked here.
     */
    public static NavResult retrieveLastResult(TnContext tc,
        int routeID, int mpID) throws ThrottlingException
    {
        boolean isStartAPICall = false;
        try
        {
            isStartAPICall = ThrottlingManager.startAPICall("NAVSTAR", tc);

            if (!isStartAPICall)
            {
                throw new ThrottlingException();
            }

            NavStarProxy proxy = NavFactory.createNavStarProxy();

            NavResult result = proxy.retrieveLastResult(tc, routeID, mpID);

            return result;
        }
        finally
        {
            if (isStartAPICall)
            {
                ThrottlingManager.endAPICall("NAVSTAR", tc);
            }
        }
    }

    /**
     * Only the context is given, both to the throttle and to proxy.selectAlternateRoute.
     */
    public static NavResult selectAlternateRoute(TnContext tc) throws ThrottlingException
    {
        boolean isStartAPICall = false;
        try
        {
            isStartAPICall = ThrottlingManager.startAPICall("NAVSTAR", tc);

            if (!isStartAPICall)
            {
                throw new ThrottlingException();
            }

            NavStarProxy proxy = NavFactory.createNavStarProxy();
            
            NavResult result = proxy.selectAlternateRoute(tc);

            return result;
        }
        finally
        {
            if (isStartAPICall)
            {
                ThrottlingManager.endAPICall("NAVSTAR", tc);
            }
        }
    }

    /**
     * The selectedOrigin index is passed through unchecked, together with the measures, heading
     * and preference.
     */
    public static NavResult selectOrigin(TnContext tc, NavList locationMeasures,
        double heading, int selectedOrigin, NavPreference preference) throws ThrottlingException
    {
        boolean isStartAPICall = false;
        try
        {
            isStartAPICall = ThrottlingManager.startAPICall("NAVSTAR", tc);

            if (!isStartAPICall)
            {
                throw new ThrottlingException();
            }
            
            NavStarProxy proxy = NavFactory.createNavStarProxy();

            NavResult result = proxy.selectOrigin(tc, locationMeasures,
                heading, selectedOrigin, preference);

            return result;
        }
        finally
        {
            if (isStartAPICall)
            {
                ThrottlingManager.endAPICall("NAVSTAR", tc);
            }
        }        
    }

    /**
     * Forwards the destination address to proxy.startSession inside the same start/end pairing.
     */
    public static NavResult startSession(TnContext tc,
        ProxyAddress destination) throws ThrottlingException
    {
        boolean isStartAPICall = false;
        try
        {
            isStartAPICall = ThrottlingManager.startAPICall("NAVSTAR", tc);

            if (!isStartAPICall)
            {
                throw new ThrottlingException();
            }
            
            NavStarProxy proxy = NavFactory.createNavStarProxy();

            NavResult result = proxy.startSession(tc, destination);

            return result;
        }
        finally
        {
            if (isStartAPICall)
            {
                ThrottlingManager.endAPICall("NAVSTAR", tc);
            }
        }
    }

    /**
     * Forwards the route ID, route path ID, segment, edge and point indices and the float offset
     * unchanged to proxy.calculateDelayTime.
     */
    public static NavResult calculateDelayTime(TnContext tc, int routeId,
        int routePathId, int segIndex, int edgeIndex, int pointIndex, float offset)
        throws ThrottlingException
    {
        boolean isStartAPICall = false;
        try
        {
            isStartAPICall = ThrottlingManager.startAPICall("NAVSTAR", tc);

            if (!isStartAPICall)
            {
                throw new ThrottlingException();
            }
            
            NavStarProxy proxy = NavFactory.createNavStarProxy();

            NavResult result = proxy.calculateDelayTime(tc, routeId, routePathId, segIndex,
                edgeIndex, pointIndex, offset);

            return result;
        }
        finally
        {
            if (isStartAPICall)
            {
                ThrottlingManager.endAPICall("NAVSTAR", tc);
            }
        }
    }

    /**
     * Takes the same position arguments as calculateDelayTime plus the useTraffic flag, all passed
     * to proxy.calculateTravelTime.
     */
    public static NavResult calculateTravelTime(TnContext tc, int routeId,
        int routePathId, int segIndex, int edgeIndex, int pointIndex, float offset, boolean useTraffic)
        throws ThrottlingException
    {
        boolean isStartAPICall = false;
        try
        {
            isStartAPICall = ThrottlingManager.startAPICall("NAVSTAR", tc);

            if (!isStartAPICall)
            {
                throw new ThrottlingException();
            }
            
            NavStarProxy proxy = NavFactory.createNavStarProxy();

            NavResult result = proxy.calculateTravelTime(tc, routeId, routePathId, segIndex, edgeIndex,
                pointIndex, offset, useTraffic);

            return result;
        }
        finally
        {
            // This runs on return and on exception alike, releasing the call only when the start
            // flag is true.
            if (isStartAPICall)
            {
                ThrottlingManager.endAPICall("NAVSTAR", tc);
            }
        }
    }
}
