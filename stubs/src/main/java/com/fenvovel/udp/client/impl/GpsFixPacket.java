// Stand-in for the GPS probe packet of the traffic probe client: one fix written big-endian as
// version byte 1, lat and lon (int, 1/100000 degree), heading and speed (short), fix time (long, ms),
// then track id, traffic id and source (modified UTF-8 strings).
package com.fenvovel.udp.client.impl;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class GpsFixPacket {
    public static final int VERSION = 1;

    private int latitude;
    private int longitude;
    private int heading;
    private int speed;
    private long fixTime;
    private String trackId = "";
    private String trafficId = "";
    private String source = "";

    public void setLatitude(int latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(int longitude) {
        this.longitude = longitude;
    }

    public void setHeading(int heading) {
        this.heading = heading;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setFixTime(long fixTime) {
        this.fixTime = fixTime;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId == null ? "" : trackId;
    }

    public void setTrafficId(String trafficId) {
        this.trafficId = trafficId == null ? "" : trafficId;
    }

    public void setSource(String source) {
        this.source = source == null ? "" : source;
    }

    public byte[] toBytes() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(64);
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(VERSION);
        out.writeInt(latitude);
        out.writeInt(longitude);
        out.writeShort(heading);
        out.writeShort(speed);
        out.writeLong(fixTime);
        out.writeUTF(trackId);
        out.writeUTF(trafficId);
        out.writeUTF(source);
        out.flush();
        return bytes.toByteArray();
    }

    public String toString() {
        return "GpsFix[lat=" + latitude + ",lon=" + longitude + ",heading=" + heading + ",speed=" + speed + ",time="
                + fixTime + ",track=" + trackId + ",traffic=" + trafficId + ",source=" + source + "]";
    }
}
