// Stand-in for the XNav traffic route edge bean: length (DM5) and traffic ids.
package com.fenvovel.xnav.traffic.route;

public class Edge {
    private int length;
    private String tmcId;
    private String mapId;

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getTmcId() {
        return tmcId;
    }

    public void setTmcId(String tmcId) {
        this.tmcId = tmcId;
    }

    public String getMapId() {
        return mapId;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }
}
