package com.fenvovel.j2me.server.commute_alert;

import com.fenvovel.j2me.datatypes.Stop;
import com.fenvovel.kernel.util.datatypes.TnContext;
import com.fenvovel.ws.datatypes.alerts.AlertDetails;
import com.fenvovel.ws.datatypes.alerts.CommuteAlert;

/**
 * This class is a wrapper of Commute Alert Details structure.
 */
public class CommuteAlertDetails
{
    private long alertId = -1;

    private String name = "";

    private Stop origin = null;

    private Stop destination = null;

    /**
     * The alert inside detail must be a CommuteAlert; any other type makes the cast throw
     * ClassCastException.
     */
    public CommuteAlertDetails(AlertDetails detail, TnContext tc)
    {
        CommuteAlert alert = (CommuteAlert) detail.getAlert();

        this.name = alert.getName();
        this.alertId = alert.getId();

        String originLabel = alert.getOriginLabel();
        // The text label is converted into a Stop using the request context tc. Whatever the
        // conversion returns is stored unchanged.
        this.origin = AlertUtil.convertLableToStop(originLabel, tc);

        String destinationLabel = alert.getDestinationLabel();
        this.destination = AlertUtil.convertLableToStop(destinationLabel, tc);
    }

    /**
     * @return Returns the alertId.
     */
    public long getAlertId()
    {
        return alertId;
    }

    /**
     * @param alertId The alertId to set.
     */
    public void setAlertId(long alertId)
    {
        this.alertId = alertId;
    }

    /**
     * @return Returns the destination.
     */
    public Stop getDestination()
    {
        return destination;
    }

    /**
     * @param destination The destination to set.
     */
    public void setDestination(Stop destination)
    {
        this.destination = destination;
    }

    /**
     * @return Returns the name.
     */
    public String getName()
    {
        return name;
    }

    /**
     * @param name The name to set.
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * @return Returns the origin.
     */
    public Stop getOrigin()
    {
        return origin;
    }

    /**
     * @param origin The origin to set.
     */
    public void setOrigin(Stop origin)
    {
        this.origin = origin;
    }
}
