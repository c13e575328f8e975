/*
 * Account-level application exception that the expired, invalid-account and invalid-carrier
 * exceptions extend; each constructor passes its message and cause straight to
 * ApplicationException.
 */
package com.fenvovel.j2me.server.action.exception;

public class AccountException extends ApplicationException 
{
	private static final long serialVersionUID = 3168045491278442228L;
	
	public AccountException() {
		super();
	}
	public AccountException(String message) {
		super(message);
	}
	public AccountException(Throwable t) {
		super(t);
	}
	public AccountException(String message, Throwable t) {
		super(message, t);
	}
}
