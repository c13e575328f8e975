/*
 * Converts position and motion data between the device-side GpsData and shape-point form and the
 * NavStar facade types, in both directions. Coordinates travel as doubles in degrees on the
 * NavStar side and as integers scaled by 100000 on the device side. Times and speeds are rescaled
 * with TIME_MULTIPLIER and MS_IN_SEC, and convertGPSDataToNavMeasurement can encrypt coordinates
 * before building a NavMeasurement. All methods are static, and the only shared state is the
 * logger.
 */
package com.fenvovel.j2me.server.util.navstarStandalone;

import com.fenvovel.j2me.datatypes.GpsData;
import com.fenvovel.j2me.server.util.DataConverter;
import com.fenvovel.j2me.server.util.GpsEncryptor;
import com.fenvovel.navstar.proxy.facade.LatLon;
import com.fenvovel.navstar.proxy.facade.NavList;
import com.fenvovel.navstar.proxy.facade.NavLocation;
import com.fenvovel.navstar.proxy.facade.NavMeasurement;
import com.fenvovel.navstar.proxy.facade.NavRoadSpeed;
import com.fenvovel.navstar.proxy.facade.Unit;
import com.televigation.log.TVCategory;
import com.televigation.proxycommon.LatLonPoint;

import java.util.ArrayList;
import java.util.Vector;

public class NSDataConverter extends DataConverter {

    protected static TVCategory logger = (TVCategory) TVCategory.getInstance(NSDataConverter.class);
    /**
     * Scales time and speed between the two sides: times are multiplied by MS_IN_SEC and divided
     * by this, and speeds are multiplied by it in one direction and divided by it in the other.
     */
    public final static int TIME_MULTIPLIER = 10;
    public final static int MS_IN_SEC = 1000;

    /**
     * convert shape point (SP)
     * translate the lat lon point from Navstar to SP
     *
     * @param pt original lat lon
     * @return SP point
     */
    public static long[] convertShapePoint(LatLon pt) {
        long[] point = null;
        if (pt != null) {
            // The third slot is never written, so it stays 0.
            point = new long[3];
            // The cast truncates toward zero, so 37.123456 becomes 3712345.
            point[0] = (long) (pt.lat() * 100000.0);
            point[1] = (long) (pt.lon() * 100000.0);
        } else {
            logger.error("SHAPE POINT IS NULL !!!");

        }
        // Null when pt is null, so callers must check before indexing.
        return point;
    }

    /**
     * convert GPS data
     * construct the GpsData object by NavLocation object
     *
     * @param loc the NavLocation
     * @return GPsData object
     */
    public static GpsData convertLocationToGPSData(NavLocation loc) {
        GpsData data = null;
        if (loc != null && loc.getPoint() != null) {
            data = new GpsData();
            // lat lon

            data.lat = (int) (loc.getPoint().lat() * 100000.0);
            data.lon = (int) (loc.getPoint().lon() * 100000.0);

            // in milisec
            data.timeTag = (loc.getTime() * MS_IN_SEC) / TIME_MULTIPLIER;
            data.speed = (int) (loc.getSpeed().mps() * 0.8983152840652411 * TIME_MULTIPLIER);
            data.heading = (int) (loc.getHeading());
            // Must come after speed and heading are set, since it derives the velocity from them.
            data.speedAndHeadingToVelocity();
        } else {
            logger.error("ADDR LOC IS NULL !!!");
        }
        // Null when loc or its point is null.
        return data;
    }

    /**
     * convert GPSData to NavMeasurement data
     *
     * @param gpsData the GPS fix to convert
     * @param needEncrypt whether the lat lon are encrypted first
     * @return the NavMeasurement
     */
    public static NavMeasurement convertGPSDataToNavMeasurement(GpsData gpsData, boolean needEncrypt) {
        int[] encGps = new int[2];
        encGps[0] = gpsData.lat;
        encGps[1] = gpsData.lon;
        logger.debug("mea:" + gpsData.lat + "," + gpsData.lon + "," + gpsData.speed + "," + gpsData.timeTag + "," + gpsData.heading + "," + gpsData.errSize);
        if (needEncrypt) {
            encGps = GpsEncryptor.getInstance()
                    .encryptGps(encGps[0],
                            encGps[1],
                            (int) (gpsData.timeTag * TIME_MULTIPLIER / MS_IN_SEC));
            logger.debug("enc mea:" + encGps[0] + "," + encGps[1]);
        }
        double dLat = (double) encGps[0] / 100000.0;
        double dLon = (double) encGps[1] / 100000.0;
        double heading = gpsData.heading;
        double error = (double) gpsData.errSize * 1.113194908;
        long time = (gpsData.timeTag * (long) TIME_MULTIPLIER) / (long) MS_IN_SEC;

        // The division by TIME_MULTIPLIER undoes the multiplication in convertLocationToGPSData.
        NavRoadSpeed speed = new NavRoadSpeed((double) gpsData.speed * 1.113194908 / TIME_MULTIPLIER, Unit.Speed.MPS);

        // The same time is used as both the measurement time and the received time.
        NavMeasurement meas = new NavMeasurement(dLat, dLon, speed, heading, error, time, time);
        return meas;
    }

    /**
     * Copies the elements in order into an ArrayList for NavList. An empty Vector gives an empty
     * NavList.
     */
    public static NavList convertNavMeasurementsVecToNavList(Vector measurements) {
        ArrayList tempmeas = new ArrayList();
        for (int i = 0; i < measurements.size(); i++) {
            tempmeas.add(measurements.get(i));
        }
        NavList measList = new NavList(tempmeas);
        return measList;
    }

    public static NavMeasurement nextFixedNavMeasurement(NavMeasurement oldMeasurement) {

        double dLat = oldMeasurement.getPosition().lat();
        double dLon = oldMeasurement.getPosition().lon();
        // Copies every field of the old measurement and advances both the time and the received
        // time by 1.
        NavMeasurement meas = new NavMeasurement(dLat,
                                                 dLon,
                                                 oldMeasurement.getSpeed(),
                                                 oldMeasurement.getHeading(),
                                                 oldMeasurement.getErrorSize(),
                                                 oldMeasurement.getTime() + 1L,
                                                 oldMeasurement.getReceivedTime() + 1L);
        return meas;

    }

    public static LatLonPoint convertLatLonToLatLonPoint(LatLon latLon) {
        final LatLonPoint latLonPoint = new LatLonPoint();
        // With a null latLon, the point keeps whatever values the LatLonPoint constructor sets.
        if (latLon != null) {
            latLonPoint.m_dLat = latLon.lat();
            latLonPoint.m_dLon = latLon.lon();
        }
        return latLonPoint;
    }
}
