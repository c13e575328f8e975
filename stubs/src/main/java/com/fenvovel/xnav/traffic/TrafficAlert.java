// Stand-in for the XNav traffic incident bean.
package com.fenvovel.xnav.traffic;

public class TrafficAlert {
    private final String id;
    private final String type;
    private final int latitude;
    private final int longitude;
    private final String locationName;
    private final String crossStreet;
    private final byte severity;
    private final byte numLanesClosed;
    private final String description;
    private final String longDescription;
    private final String tmcId;
    private final String[] mapIds;

    public TrafficAlert(String id, String type, int latitude, int longitude, String locationName, String crossStreet,
            byte severity, byte numLanesClosed, String description, String longDescription, String tmcId,
            String[] mapIds) {
        this.id = id;
        this.type = type;
        this.latitude = latitude;
        this.longitude = longitude;
        this.locationName = locationName;
        this.crossStreet = crossStreet;
        this.severity = severity;
        this.numLanesClosed = numLanesClosed;
        this.description = description;
        this.longDescription = longDescription;
        this.tmcId = tmcId;
        this.mapIds = mapIds;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public int getLatitude() {
        return latitude;
    }

    public int getLongitude() {
        return longitude;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getCrossStreet() {
        return crossStreet;
    }

    public byte getSeverity() {
        return severity;
    }

    public byte getNumLanesClosed() {
        return numLanesClosed;
    }

    public String getDescription() {
        return description;
    }

    public String getLongDescription() {
        return longDescription;
    }

    /** The TMC location code, "" when the incident has none. */
    public String getTmcId() {
        return tmcId;
    }

    public String[] getMapIds() {
        return mapIds;
    }

    /** The incident's traffic ids, "tmcId::mapId" each (as the route edges are written). */
    public String[] getTrafficIds() {
        String[] ids = new String[mapIds.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = tmcId + "::" + mapIds[i];
        }
        return ids;
    }

    public String toString() {
        return "TrafficAlert[" + id + ", " + type + ", " + locationName + " at " + latitude + "," + longitude + "]";
    }
}
