package com.fenvovel.j2me.server.commute_alert;

/**
 * A collection of status constants used in Commute Alert processing.
 */
public interface CommuteAlertConstants
{
    public final static int STATUS_OK = 0;

    public final static int STATUS_CANNOT_CONNECTTO_WS = 90;

    public final static int STATUS_WS_EXCEPTION = 91;

    public final static int STATUS_WS_NULL_TRAFFIC_SUMMARY = 92;

    public final static int STATUS_WS_NULL_ALERT = 93;

    public final static int STATUS_GENERAL_ERROR = 99;
}
