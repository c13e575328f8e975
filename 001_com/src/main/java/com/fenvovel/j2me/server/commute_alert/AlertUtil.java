package com.fenvovel.j2me.server.commute_alert;

import com.fenvovel.j2me.datatypes.Stop;
import com.fenvovel.j2me.server.util.DataConverter;
import com.fenvovel.kernel.util.datatypes.TnContext;
import com.fenvovel.xnav.client.teleaddress.ValidateAddress;
import com.fenvovel.xnav.teleaddress.AddressStatus;
import com.televigation.log.TVCategory;
import com.televigation.proxycommon.ProxyAddress;

/**
 * Helpers for commute alerts.
 */
public class AlertUtil
{
    protected static TVCategory logger = (TVCategory) TVCategory.getInstance(AlertUtil.class);

    /**
     * Geocodes the one-line label of an alert's origin or destination. The first match is used;
     * when nothing matches, the label is returned as an ungeocoded stop.
     */
    public static Stop convertLableToStop(String label, TnContext tc)
    {
        if (label == null)
        {
            label = "";
        }
        Stop stop = null;
        try
        {
            ValidateAddress taService = new ValidateAddress(tc);
            AddressStatus status = taService.validateWithContext(new ProxyAddress(label, ""));
            switch (status.getStatus())
            {
            case 0:
            case 1:
            case 2:
            case 10:
            case 11:
            case 12:
            case 15:
            case 21:
                stop = DataConverter.convertAddressToStop(status.getAddressAt(0));
                break;
            default:
                logger.warn("label not geocoded: " + label + ", status " + status.getStatus());
            }
        }
        catch (Exception e)
        {
            logger.error("geocoding label failed: " + label, e);
        }

        if (stop == null)
        {
            stop = new Stop();
            stop.firstLine = label;
        }
        stop.label = label;
        return stop;
    }
}
