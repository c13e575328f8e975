// Stand-in for the DSM context manager's result: status -1 means the context was registered or updated.
package com.fenvovel.client.dsm;

public class ContextMgrStatus {
    public static final int SUCCESS = -1;
    public static final int FAILED = 1;

    private final int statusCode;

    public ContextMgrStatus(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
