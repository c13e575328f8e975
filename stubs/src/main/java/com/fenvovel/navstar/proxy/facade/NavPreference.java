// Stand-in for the route preferences of the new API; a route id makes findRoute a deviation check.
package com.fenvovel.navstar.proxy.facade;

public class NavPreference {
    public static class RouteStyle {
        private static final RouteStyle STYLE = new RouteStyle();

        public static RouteStyle getRouteStyle(int style) {
            return STYLE;
        }
    }

    private final int routeId;
    private NavList avoidIDs;

    public NavPreference() {
        this(0);
    }

    public NavPreference(int routeId) {
        this.routeId = routeId;
    }

    public int getRouteId() {
        return routeId;
    }

    /** Route styles and filters make no difference to the stand-in's routes. */
    public void setStyle(RouteStyle style) {
    }

    public void setFilters(int filters) {
    }

    public NavList getAvoidIDs() {
        return avoidIDs;
    }

    public void setAvoidIDs(NavList avoidIDs) {
        this.avoidIDs = avoidIDs;
    }

    /** Traffic IDs are always sent. */
    public void setSettingGetMFID(int settingGetMFID) {
    }
}
