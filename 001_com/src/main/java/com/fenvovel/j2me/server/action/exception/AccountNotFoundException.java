package com.fenvovel.j2me.server.action.exception;

/**
 * No account exists for the phone number.
 */
public class AccountNotFoundException extends AccountException 
{
	private static final long serialVersionUID = 1L;
	
	public AccountNotFoundException(String message) {
		super(message);
	}
}
