/*
 * Puts throttling in front of NavStarProxy navigation operations. Every static method starts an
 * API call under the shared "NAVSTAR" key and throws ThrottlingException if ThrottlingManager
 * refuses. Otherwise it forwards its arguments unchanged to the matching static NavStarProxy
 * method and returns that CdmResult. Each finally block calls endAPICall only when the start
 * returned true. So a refused or failed start never ends a call, while an exception from the proxy
 * still releases the admitted one. The overloads differ only in which route inputs they pass
 * along.
 */
package com.fenvovel.j2me.server.throttling;

import com.fenvovel.kernel.util.datatypes.TnContext;
import com.televigation.mapproxy.datatypes.TrafficEdgeID;
import com.televigation.navstar.datatypes.impl.CdmResult;
import com.televigation.navstar.datatypes.impl.NavSettings;
import com.televigation.navstar.proxy.NavStarProxy;
import com.televigation.proxycommon.ProxyAddress;

import java.util.Vector;

public class NavstarOperator extends AbstractOperator
{
    /**
     * Forwards the location measures, last known heading and route ID to
     * NavStarProxy.confirmDeviation; tc goes both to ThrottlingManager and to the proxy.
     */
    public static CdmResult confirmDeviation(TnContext tc,
        Vector strLocationMeasures, double strLastKnownHeading, int strRouteID)
        throws ThrottlingException
    {
        // It is declared before try so that finally can read it; false means no call has been
        // started yet.
        boolean isStartAPICall = false;
        try
        {
            isStartAPICall = ThrottlingManager.startAPICall("NAVSTAR", tc);

            // A refused start throws here while the flag is still false, so finally skips
            // endAPICall for it.
            if (!isStartAPICall)
            {
                throw new ThrottlingException();
            }

            CdmResult result = NavStarProxy.confirmDeviation(tc,
                strLocationMeasures, strLastKnownHeading, strRouteID);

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
     * Origin–destination overload that passes only the two addresses and the route style to
     * NavStarProxy.initializationOD.
     */
    public static CdmResult initializationOD(TnContext tc,
        ProxyAddress orgLocation, ProxyAddress destLocation, int strRouteStyle)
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

            CdmResult result = NavStarProxy.initializationOD(tc, orgLocation,
                destLocation, strRouteStyle);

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
     * This origin–destination overload also passes a last known heading, an output type and an
     * array of blocked traffic edges; the array is handed over without being checked.
     */
    public static CdmResult initializationOD(TnContext tc,
        ProxyAddress orgLocation, ProxyAddress destLocation,
        double strLastKnownHeading, int strRouteStyle, int strOutputType,
        TrafficEdgeID[] blockedEdgeIDs) throws ThrottlingException
    {
        boolean isStartAPICall = false;
        try
        {
            isStartAPICall = ThrottlingManager.startAPICall("NAVSTAR", tc);

            if (!isStartAPICall)
            {
                throw new ThrottlingException();
            }

            CdmResult result = NavStarProxy.initializationOD(tc, orgLocation,
                destLocation, strLastKnownHeading, strRouteStyle, strOutputType,
                blockedEdgeIDs);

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
     * Forwards the measures and heading to NavStarProxy.requestMoreData inside the same start/end
     * pairing.
     */
    public static CdmResult requestMoreData(TnContext tc,
        Vector strLocationMeasures, double strLastKnownHeading)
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

            CdmResult result = NavStarProxy.requestMoreData(tc,
                strLocationMeasures, strLastKnownHeading);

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
     * It declares Exception instead of ThrottlingException, so callers must handle the general
     * checked type, although the refusal path still throws ThrottlingException.
     */
    public static CdmResult setDestination(TnContext tc,
        ProxyAddress destLocation) throws Exception
    {
        boolean isStartAPICall = false;
        try
        {
            isStartAPICall = ThrottlingManager.startAPICall("NAVSTAR", tc);

            if (!isStartAPICall)
            {
                throw new ThrottlingException();
            }

            CdmResult result = NavStarProxy.setDestination(tc, destLocation);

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
     * This initialization overload starts from location measures, heading and a NavSettings
     * object.
     */
    public static CdmResult initialization(TnContext tc,
        Vector strLocationMeasures, double strLastKnownHeading,
        NavSettings navSettings) throws ThrottlingException
    {
        boolean isStartAPICall = false;
        try
        {
            isStartAPICall = ThrottlingManager.startAPICall("NAVSTAR", tc);

            if (!isStartAPICall)
            {
                throw new ThrottlingException();
            }

            CdmResult result = NavStarProxy.initialization(tc,
                strLocationMeasures, strLastKnownHeading, navSettings);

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
     * This initialization overload starts from location measures and heading, with route style,
     * output type and blocked edges given separately instead of as NavSettings.
     */
    public static CdmResult initialization(TnContext tc,
        Vector strLocationMeasures, double strLastKnownHeading,
        int strRouteStyle, int strOutputType, TrafficEdgeID[] blockedEdgeIDs)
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

            CdmResult result = NavStarProxy.initialization(tc,
                strLocationMeasures, strLastKnownHeading, strRouteStyle,
                strOutputType, blockedEdgeIDs);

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
     * This initialization overload starts from a single ProxyAddress origin plus NavSettings, with
     * no measures or heading.
     */
    public static CdmResult initialization(TnContext tc,
        ProxyAddress orgLocation, NavSettings navSettings)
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

            CdmResult result = NavStarProxy.initialization(tc, orgLocation,
                navSettings);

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
     * This initialization overload starts from a ProxyAddress origin with explicit heading, route
     * style, output type and blocked edges.
     */
    public static CdmResult initialization(TnContext tc,
        ProxyAddress orgLocation, double strLastKnownHeading, int strRouteStyle,
        int strOutputType, TrafficEdgeID[] blockedEdgeIDs)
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

            CdmResult result = NavStarProxy.initialization(tc, orgLocation,
                strLastKnownHeading, strRouteStyle, strOutputType,
                blockedEdgeIDs);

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
     * Passes the chosen street index, together with the measures and heading, to
     * NavStarProxy.setUserSelection.
     */
    public static CdmResult setUserSelection(TnContext tc,
        Vector strLocationMeasures, int strStreetIndex,
        double strLastKnownHeading) throws ThrottlingException
    {
        boolean isStartAPICall = false;
        try
        {
            isStartAPICall = ThrottlingManager.startAPICall("NAVSTAR", tc);

            if (!isStartAPICall)
            {
                throw new ThrottlingException();
            }

            CdmResult result = NavStarProxy.setUserSelection(tc,
                strLocationMeasures, strStreetIndex, strLastKnownHeading);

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
     * Passes both a single blockEdgeID and an array of blocked edges through to
     * NavStarProxy.findAlternateRoute, along with the request type string and the route style.
     */
    public static CdmResult findAlternateRoute(TnContext tc,
        Vector strLocationMeasures, double strLastKnownHeading,
        String strRequestType, int strRouteStyle, int blockEdgeID,
        TrafficEdgeID[] blockedEdgeIDs) throws ThrottlingException
    {
        boolean isStartAPICall = false;
        try
        {
            isStartAPICall = ThrottlingManager.startAPICall("NAVSTAR", tc);

            if (!isStartAPICall)
            {
                throw new ThrottlingException();
            }

            CdmResult result = NavStarProxy.findAlternateRoute(tc,
                strLocationMeasures, strLastKnownHeading, strRequestType,
                strRouteStyle, blockEdgeID, blockedEdgeIDs);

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
     * Only the context is passed, both to the throttle and to NavStarProxy.selectAlternateRoute.
     */
    public static CdmResult selectAlternateRoute(TnContext tc)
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

            CdmResult result = NavStarProxy.selectAlternateRoute(tc);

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
     * Alternate-route overload that starts from a ProxyAddress origin instead of location measures
     * and heading.
     */
    public static CdmResult findAlternateRoute(TnContext tc,
        ProxyAddress orgLocation, int strRouteStyle, int blockEdgeID,
        TrafficEdgeID[] blockedEdgeIDs) throws ThrottlingException
    {
        boolean isStartAPICall = false;
        try
        {
            isStartAPICall = ThrottlingManager.startAPICall("NAVSTAR", tc);

            if (!isStartAPICall)
            {
                throw new ThrottlingException();
            }

            CdmResult result = NavStarProxy.findAlternateRoute(tc, orgLocation,
                strRouteStyle, blockEdgeID, blockedEdgeIDs);

            return result;
        }
        finally
        {
            // Also reached when NavStarProxy throws; the admitted call is ended before the
            // exception leaves the method.
            if (isStartAPICall)
            {
                ThrottlingManager.endAPICall("NAVSTAR", tc);
            }
        }
    }
}
