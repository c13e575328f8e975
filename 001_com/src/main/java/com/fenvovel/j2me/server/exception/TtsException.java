package com.fenvovel.j2me.server.exception;

/**
 * Thrown when the text-to-speech service gives no usable audio.
 */
public class TtsException extends ServerException {
    private static final long serialVersionUID = 1L;

    public TtsException() {
        super();
    }
}
