// Stand-in for the route preferences sent with an initialization.
package com.televigation.navstar.datatypes.impl;

import com.televigation.mapproxy.datatypes.TrafficEdgeID;

public class NavSettings {
    private final TrafficEdgeID[] blocked;

    public NavSettings(double heading, int routeStyle, TrafficEdgeID[] blocked, int routeSetting, boolean flag) {
        this.blocked = blocked;
    }

    public TrafficEdgeID[] getBlocked() {
        return blocked;
    }
}
