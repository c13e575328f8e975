// Stand-in for the routing server's common error code of a result.
package com.televigation.navstar.datatypes.impl;

public class CecCode {
    private final String code;

    public CecCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
