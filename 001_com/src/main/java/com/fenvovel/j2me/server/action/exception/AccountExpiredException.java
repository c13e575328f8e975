/*
 * AccountException subtype for an expired account; it adds no state, and each constructor forwards
 * its optional message and cause unchanged to AccountException.
 */
package com.fenvovel.j2me.server.action.exception;

public class AccountExpiredException extends AccountException 
{
	private static final long serialVersionUID = 3168045491278442228L;
	
	public AccountExpiredException() {
		super();
	}
	public AccountExpiredException(String message) {
		super(message);
	}
	public AccountExpiredException(Throwable t) {
		super(t);
	}
	public AccountExpiredException(String message, Throwable t) {
		super(message, t);
	}
}
