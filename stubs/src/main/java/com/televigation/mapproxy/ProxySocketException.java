// Stand-in for the map proxy's failure to reach its server.
package com.televigation.mapproxy;

public class ProxySocketException extends Exception {
    public ProxySocketException(String message) {
        super(message);
    }
}
