package com.fenvovel.j2me.server.commute_alert;

import com.fenvovel.j2me.server.exception.ServerException;

/**
 * A commute alert could not be fetched; the code is one of CommuteAlertConstants.
 */
public class CommuteAlertException extends ServerException
{
    private static final long serialVersionUID = 1L;

    public CommuteAlertException(int code)
    {
        super(code);
    }

    public CommuteAlertException(int code, Throwable cause)
    {
        super(code, cause);
    }
}
