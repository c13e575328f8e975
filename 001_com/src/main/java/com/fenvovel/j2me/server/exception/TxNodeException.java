package com.fenvovel.j2me.server.exception;

/**
 * <p/>
 * Thrown when there is an exception involved abnormal in building TXNode
 * message.
 *
 */
public class TxNodeException extends ServerException {
    /**
     * Every constructor passes this fixed code, so all TxNode building failures report the same
     * error code.
     */
    public static final int ERROR_CODE = 8002;

    public TxNodeException() {
        super(ERROR_CODE);
    }

	public TxNodeException(String message)
	{
	    super(ERROR_CODE, message);
	}

	public TxNodeException(Throwable cause)
	{
	    super(ERROR_CODE, cause);
	}

	public TxNodeException(String message, Throwable cause)
	{
	    super(ERROR_CODE, message, cause);
	}
}
