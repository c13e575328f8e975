// Stand-in for the factory of the routing server's new-API client.
package com.fenvovel.navstar.proxy;

public class NavFactory {
    public static NavStarProxy createNavStarProxy() {
        return new NavStarProxy();
    }
}
