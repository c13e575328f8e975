/*
 * AccountException subtype for an invalid carrier; it adds no state, and each constructor forwards
 * its optional message and cause unchanged to AccountException.
 */
package com.fenvovel.j2me.server.action.exception;

public class InvalidCarrierException extends AccountException 
{
	private static final long serialVersionUID = -5640388804268067849L;
	
	public InvalidCarrierException() {
		super();
	}
	public InvalidCarrierException(String message) {
		super(message);
	}
	public InvalidCarrierException(Throwable t) {
		super(t);
	}
	public InvalidCarrierException(String message, Throwable t) {
		super(message, t);
	}
}
