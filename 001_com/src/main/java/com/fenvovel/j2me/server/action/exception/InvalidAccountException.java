/*
 * AccountException subtype for an invalid account; it adds no state, and each constructor forwards
 * its optional message and cause unchanged to AccountException.
 */
package com.fenvovel.j2me.server.action.exception;

public class InvalidAccountException extends AccountException 
{
	private static final long serialVersionUID = 6558314478539952916L;
	
	public InvalidAccountException() {
		super();
	}
	public InvalidAccountException(String message) {
		super(message);
	}
	public InvalidAccountException(Throwable t) {
		super(t);
	}
	public InvalidAccountException(String message, Throwable t) {
		super(message, t);
	}
}
