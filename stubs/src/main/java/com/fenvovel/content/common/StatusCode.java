// Stand-in for the general content search status (compared by identity).
package com.fenvovel.content.common;

public class StatusCode {
    public static final StatusCode Success = new StatusCode("success");
    public static final StatusCode NoResult = new StatusCode("no result");
    public static final StatusCode InvalidParameter = new StatusCode("invalid parameter");

    private final String info;

    private StatusCode(String info) {
        this.info = info;
    }

    public String getInfo() {
        return info;
    }

    public String toString() {
        return info;
    }
}
