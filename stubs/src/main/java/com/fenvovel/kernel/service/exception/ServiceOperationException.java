// Stand-in for the XNav kernel service-layer exception.
package com.fenvovel.kernel.service.exception;

import com.fenvovel.xnav.client.XNavServerResponseException;

public class ServiceOperationException extends Exception {
    public ServiceOperationException(String message) {
        super(message);
    }

    public ServiceOperationException(XNavServerResponseException cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }
}
