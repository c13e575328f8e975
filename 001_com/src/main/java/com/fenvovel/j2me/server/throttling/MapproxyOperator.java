/*
 * Wraps map-server requests in throttling. Each static method asks ThrottlingManager to start an
 * API call under the "MAPSERVER" key and throws ThrottlingException when that start is refused.
 * Otherwise it runs the request. A finally block ends the call only when the start returned true,
 * so every admitted request gets exactly one endAPICall, even when the proxy or lookup throws.
 */
package com.fenvovel.j2me.server.throttling;

import com.fenvovel.kernel.util.datatypes.TnContext;
import com.televigation.mapproxy.ImageSettings;
import com.televigation.mapproxy.MapserverProxy;
import com.televigation.mapproxy.NearbyCrossLookup;
import com.televigation.mapproxy.NearbyCrossStatus;
import com.televigation.mapproxy.ProxySocketException;
import com.televigation.mapproxy.datatypes.mapserverstatus.ImageStatus;
import com.televigation.proxycommon.LatLonPoint;

import java.util.Vector;

public class MapproxyOperator extends AbstractOperator
{
    public static ImageStatus queryMapImage(ImageSettings imageSetting,
        TnContext context) throws ThrottlingException
    {
        // This starts as false so that if startAPICall itself throws, the finally block does not
        // end a call that never began.
        boolean isStartAPICall = false;
        try
        {
            isStartAPICall = ThrottlingManager.startAPICall("MAPSERVER",
                context);

            if (!isStartAPICall)
            {
                throw new ThrottlingException();
            }

            // A new MapserverProxy is built for each request from the context alone; the two null
            // arguments are passed as they stand.
            return new MapserverProxy(context, null, null)
                .queryMapImage(imageSetting);
        }
        finally
        {
            if (isStartAPICall)
            {
                ThrottlingManager.endAPICall("MAPSERVER", context);
            }
        }
    }

    public static NearbyCrossStatus FindNearbyCross(LatLonPoint LLPoint,
        String strTMCID, Vector edgeIDs, String StreetName, TnContext tc)
        throws ThrottlingException, ProxySocketException
    {
        boolean isStartAPICall = false;
        try
        {
            isStartAPICall = ThrottlingManager.startAPICall("MAPSERVER", tc);

            if (!isStartAPICall)
            {
                throw new ThrottlingException();
            }

            // Here the context is used only for throttling; the lookup receives just the point,
            // TMC ID, edge IDs and street name. A ProxySocketException from the lookup reaches the
            // caller after the call has been ended.
            return NearbyCrossLookup
                .FindNearbyCross(LLPoint, strTMCID, edgeIDs, StreetName);
        }
        finally
        {
            if (isStartAPICall)
            {
                ThrottlingManager.endAPICall("MAPSERVER", tc);
            }
        }
    }
}
