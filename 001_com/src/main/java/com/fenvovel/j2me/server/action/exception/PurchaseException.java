/*
 * Purchase failure exception, a sibling of AccountException under ApplicationException; each of
 * its four constructors forwards an optional message and cause unchanged.
 */
package com.fenvovel.j2me.server.action.exception;

public class PurchaseException extends ApplicationException 
{
	public PurchaseException() {
		super();
	}
	
	public PurchaseException(String message) {
		super(message);
	}

	public PurchaseException(Throwable t) {
		super(t);
	}

	public PurchaseException(String message, Throwable t) {
		super(message, t);
	}
}
