/*
 * Signals that a throttled service call was refused. Each constructor passes the fixed code 1000
 * to ServerException.
 */
package com.fenvovel.j2me.server.throttling;

import com.fenvovel.j2me.server.exception.ServerException;

public class ThrottlingException extends ServerException {

	public ThrottlingException() {
		super(1000);
	}
	
	public ThrottlingException(String message, Throwable cause) {
		super(1000, message, cause);
	}

	public ThrottlingException(String message) {
		super(1000, message);
	}
}
