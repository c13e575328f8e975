package com.fenvovel.j2me.server.exception;

/**
 * Base checked exception of the server. The code is turned into the client error code by
 * ErrorCode.getServerErrorCode; 0 means no specific code.
 */
public class ServerException extends Exception {
    private static final long serialVersionUID = 1L;

    private int code;

    public ServerException() {
        super();
    }

    public ServerException(int code) {
        super("code=" + code);
        this.code = code;
    }

    public ServerException(int code, String message) {
        super(message);
        this.code = code;
    }

    public ServerException(int code, Throwable cause) {
        super("code=" + code, cause);
        this.code = code;
    }

    public ServerException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public ServerException(Throwable cause) {
        super(cause);
    }

    public int getCode() {
        return code;
    }
}
