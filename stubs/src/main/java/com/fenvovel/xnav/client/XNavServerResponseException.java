// Stand-in for the XNav client exception raised when a back end answers with an error.
package com.fenvovel.xnav.client;

public class XNavServerResponseException extends Exception {
    public XNavServerResponseException(String message) {
        super(message);
    }
}
