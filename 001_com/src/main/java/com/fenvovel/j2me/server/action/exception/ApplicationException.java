package com.fenvovel.j2me.server.action.exception;

/**
 * Base type of the account and purchase failures that actions answer with a message.
 */
public class ApplicationException extends Exception 
{
	private static final long serialVersionUID = 1L;
	
	public ApplicationException() {
		super();
	}
	public ApplicationException(String message) {
		super(message);
	}
	public ApplicationException(Throwable t) {
		super(t);
	}
	public ApplicationException(String message, Throwable t) {
		super(message, t);
	}
}
