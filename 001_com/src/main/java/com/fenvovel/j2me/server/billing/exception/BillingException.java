package com.fenvovel.j2me.server.billing.exception;

import com.fenvovel.j2me.server.exception.ServerException;

/**
 * A billing call failed; the code says where (50 unsupported, 52 remote call, 53 no reply,
 * 54/55 throttled or no stub).
 */
public class BillingException extends ServerException {
    private static final long serialVersionUID = 1L;

    public BillingException(int code) {
        super(code);
    }

    public BillingException(int code, Exception cause) {
        super(code, cause);
    }
}
