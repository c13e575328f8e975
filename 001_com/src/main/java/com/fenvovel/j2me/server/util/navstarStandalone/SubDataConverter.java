/*
 * Converts GPS positions between the upstream route types, the legacy GpsData record and the
 * downstream Measurement type, storing degrees as integers scaled by 100000. Address locations
 * become GpsData, GpsData becomes a Measurement with optional coordinate encryption, and a
 * Measurement can be copied one time unit later.
 */
package com.fenvovel.j2me.server.util.navstarStandalone;

import com.fenvovel.j2me.datatypes.GpsData;
import com.fenvovel.j2me.server.util.DataConverter;
import com.fenvovel.j2me.server.util.GpsEncryptor;
import com.televigation.navstar.datatypes.impl.Measurement;
import com.televigation.navstar.datatypes.route.AddressLocation;
import com.televigation.navstar.datatypes.route.ShapePoint;

public class SubDataConverter extends DataConverter {

    public static long[] convertShapePoint(ShapePoint pt) {
		long[] point = null;
		if (pt != null) {
			// Only slots 0 and 1 are filled and slot 2 stays 0. Scaling truncates toward zero, so
			// 37.123456 degrees becomes 3712345. A null point logs an error and returns null.
			point = new long[3];
			point[0] =(long) (pt.getLat() * 100000);
			point[1] = (long) (pt.getLon() * 100000);
		} else
			logger.error("SHAPE POINT IS NULL !!!");
		return point;
	}
    
    /**
	 * Convert an AddressLocation ( upper stream data ) into the old data type, GpsData
	 * @param loc AddressLocation
	 * @return GpsData
	 */
	public static GpsData convertAddressLocationToGPSData(AddressLocation loc) {
		
		GpsData data = null;
		if (loc != null) {
			data = new GpsData();
			data.lat = (int) (loc.getLat() * 100000);
			data.lon = (int) (loc.getLon() * 100000);
			// Stores time in hundredths of the input unit: an input of 2.5 becomes 250.
			// convertGPSDataToMeasurement reverses this.
			data.timeTag = (long) (loc.getTime() * 1000 / 10.0);
			// Multiplies by a factor that is the reciprocal of the 1.113194908 used on the way
			// back, then by 10. Example: speed 10 gives 89.83, which truncates to 89; converting
			// back gives 89 * 1.113194908 / 10 = 9.907.
			data.speed =  (int) (loc.getSpeed() * 0.8983152840652411 * 10);
			data.heading = loc.getHeading();
			// Must run after speed and heading are set, since it derives the velocity from them.
			data.speedAndHeadingToVelocity();
		} else
			logger.error("ADDR LOC IS NULL !!!");
		return data;
	}
	
	/**
	 * Convert the old data type, GpsData, into a Measurement ( down stream data )
	 * @param gpsData GpsData
	 * @param needEncrypt specify whether it need gps encryption
	 * @return Measurement
	 */
	public static Measurement convertGPSDataToMeasurement(GpsData gpsData, boolean needEncrypt) {
		// gpsData is dereferenced without a check, so it must not be null.
		Measurement meas = new Measurement();
		int[] encGps = new int[2];
		encGps[0] = gpsData.lat;
		encGps[1] = gpsData.lon;
		
		logger.debug("mea:"+gpsData.lat+","+gpsData.lon+","+gpsData.speed+","+(long) gpsData.timeTag+","+gpsData.heading+","+gpsData.errSize);
		if(needEncrypt) {
			// Passes the time converted back to the input unit and truncated to int: timeTag 250
			// gives 2. The returned pair replaces the plain coordinates.
			encGps = GpsEncryptor.getInstance().encryptGps(encGps[0], encGps[1], (int) (gpsData.timeTag * 10.0 / 1000.0));
			logger.debug("enc mea:"+encGps[0]+","+encGps[1]);
		}

		// Divides the fixed-point values back to degrees, whether or not they were encrypted.
		meas.setLat(encGps[0] / 100000.0);
		meas.setLon(encGps[1] / 100000.0);

		meas.setTime(gpsData.timeTag * 10.0 / 1000.0);
		meas.setSpeed(gpsData.speed * 1.113194908 / 10);
		meas.setHeading(gpsData.heading);
		// The error size uses the same factor as speed but without the division by 10.
		meas.setErrorSize(gpsData.errSize * 1.113194908);
		return meas;
	}
	
	public static Measurement nextFixedMeasurement(Measurement oldMeasurement) {
		Measurement meas = new Measurement();
		meas.setLat(oldMeasurement.getLat());
		meas.setLon(oldMeasurement.getLon());

		// Copies every field unchanged except time, which advances by exactly 1.
		meas.setTime(oldMeasurement.getTime()+1);
		meas.setSpeed(oldMeasurement.getSpeed());
		meas.setHeading(oldMeasurement.getHeading());
		meas.setErrorSize(oldMeasurement.getErrorSize());
		return meas;
	}

}
