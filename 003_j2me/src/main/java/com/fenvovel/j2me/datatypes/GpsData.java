/*
 * Holds one position fix and fills it from explicit values, from a TxNode, or from NMEA RMC and
 * GGA sentence text. Every path that sets speed and heading calls speedAndHeadingToVelocity, so vn
 * and ve follow them. The RMC constructor supplies time, validity, position, speed and heading.
 * setGPGGAString can then add the satellite count, an HDOP-based error size and the altitude. Both
 * text parsers mark the fix invalid instead of throwing.
 */
package com.fenvovel.j2me.datatypes;

import java.util.Calendar;
import java.util.TimeZone;

public class GpsData
{
	/**
	 * Source of the position data.
	 */
	public static final byte TYPE_POSITION = 0;
	public static final byte TYPE_CELLSITE = 1;

	/**
	 * Fixed-point factor applied to the parsed speed (result shifted right by 13).
	 */
	private static final int SPEED_SCALE = 3786;

	/**
	 * GPS time in 1/100 seconds.
	 */
	public long timeTag = 0;

	/**
	 * Local time tag.
	 */
	public long localTime = 0;

	// Position in 1/100000 degrees.
	public int lat = 0;
	public int lon = 0;

	/**
	 * These are computed from speed and heading by speedAndHeadingToVelocity, and velocityToSpeed
	 * turns them back into a speed.
	 */
	public int vn;
	public int ve;

	// Used to derive vn and ve.
	public int speed = 0;
	public int minUsableSpeed = 30;
	public int heading = 0;

	// # of satellites, -1 means nothing
	public byte numSats = (byte) 0xff;

	// GPS altitude, -1 means nothing
	public int altitude = -1;

	// GPS error size, -1 means nothing
	public int errSize = -1;
	public int posUncertainAngle;
	public int posUncertainPerpendicular;
	public int hdop10;

	// true if GPS lock
	public boolean isValid = false;

	// type
	public byte type = TYPE_POSITION;

	public GpsData()
	{
		// Only localTime is stamped here; timeTag stays 0 until a setter or parser fills it.
		localTime = System.currentTimeMillis();
	}

	/**
	 * Initializer.
	 * 
	 * @param time_tag the time tag.
	 * @param Latitude the latitude.
	 * @param Longitude the longitude.
	 * @param Speed the speed.
	 * @param Heading the heading.
	 * @param Altitude the altitude.
	 * @param ErrSize the error size.
	 */
	public GpsData(long time_tag, int Latitude, int Longitude, int Speed, int Heading, int Altitude, int ErrSize)
	{
		localTime = System.currentTimeMillis();
		set(time_tag, Latitude, Longitude, Speed, Heading, Altitude, ErrSize);
	}

	public void set(long time_tag, int Latitude, int Longitude, int Speed,
		int Heading, int Altitude, int ErrSize)
	{
		localTime = System.currentTimeMillis();
		timeTag = time_tag;
		lat = Latitude;
		lon = Longitude;
		speed = Speed;
		heading = Heading;
		altitude = Altitude;
		if (altitude <= 0)
		{
			altitude = -1;
		}
		errSize = ErrSize;
		// Marks the fix valid unconditionally, after recomputing the velocity from the new speed
		// and heading.
		speedAndHeadingToVelocity();
		isValid = true;
	}
	
	/**
	 * Calculate speed based on velocity (Vx,Vy).
	 * 
	 * @return the speed vallue.
	 */
	public long velocityToSpeed()
	{
		speed = DataUtil.rss(vn, ve);
		return speed;
	}

	/**
	 * Calculate Vx and Vy based on speed and heading.
	 */
	public void speedAndHeadingToVelocity()
	{
		vn = (int) DataUtil.xCosY(speed, heading);
		ve = (int) DataUtil.xSinY(speed, heading);
	}

	/**
	 * Convert a TxNode to a GpsData object.
	 * 
	 * @param node a <tt>TxNode</tt> object.
	 * @return a <tt>GpsData</tt> object, marked invalid if the node has no time tag.
	 */
	public static GpsData fromTxNode(TxNode node)
	{
		GpsData gps = new GpsData();
		gps.timeTag = node.valueAt(0);

		// A time tag of 0 or less means no fix. The node's other values are then not read, and the
		// fix keeps its default fields with isValid false.
		if (gps.timeTag > 0)
		{
			gps.lat = (int) node.valueAt(1);
			gps.lon = (int) node.valueAt(2);
			gps.speed = (int) node.valueAt(3);
			gps.heading = (int) node.valueAt(4);
			gps.type = (byte) node.valueAt(5);
			gps.errSize = (int) node.valueAt(6);
			gps.speedAndHeadingToVelocity();
			gps.isValid = true;
		}
		else
		{
			gps.isValid = false;
		}

		return gps;
	}

	/**
	 * Convert a valid <tt>GpsData</tt> object to a <tt>TxNode</tt> object.
	 * 
	 * @param gps
	 *            the <tt>GpsData</tt> object.
	 * @return a <tt>TxNode</tt> object.
	 */
	public static TxNode toTxNode(GpsData gps)
	{
		TxNode node = new TxNode();
		// Written in the same order fromTxNode reads: time tag, lat, lon, speed, heading, type,
		// error size. Altitude and satellite count are not carried.
		node.addValue(gps.timeTag);
		node.addValue(gps.lat);
		node.addValue(gps.lon);
		node.addValue(gps.speed);
		node.addValue(gps.heading);
		node.addValue(gps.type);
		node.addValue(gps.errSize);
		return node;
	}

	public GpsData(String gprmcString)
	{
        try
        {
            int comma;
            comma = gprmcString.indexOf(',');
            // Drops the sentence id before the first comma, so parts[0] is the time field.
            if (comma != -1)
                gprmcString = gprmcString.substring(comma + 1);
            int star = gprmcString.indexOf('*');
            // A sentence without the '*' marker is ignored, leaving isValid false.
            if (star == -1)
                return;

            String[] parts = new String[12];
            parseString(gprmcString, parts);
            // RMC fields: 0 time, 1 status, 2 and 3 latitude and hemisphere, 4 and 5 longitude and
            // hemisphere, 6 speed, 7 course, 8 date.
            timeTag = createTime(parts[0], parts[8]);
            isValid = createValidity(parts[1]);
            lat = convertNmea(parts[2], parts[3]);
            lon = convertNmea(parts[4], parts[5]);
            // Both coordinates at zero is treated as no fix, even when the status field said
            // valid.
            if (lat == 0 && lon == 0)
            {
                isValid = false;
                return;
            }
            speed = createSpeed(parts[6]);
            heading = createHeading(parts[7]);
            speedAndHeadingToVelocity();

        }
        catch (Exception e)
        {
            // Any parse error, including a null part from a short sentence, leaves the fix
            // invalid.
            isValid = false;
        }
      
	}

    /**
     * Splits on commas and trims each field, then stores whatever follows the last comma, checksum
     * included, in the next free slot. For example, "a, b,c*7F" gives "a", "b" and "c*7F". Slots
     * that are not reached stay null, and any fields beyond parts.length are dropped.
     */
    private void parseString(String gprmcString, String[] parts)
    {
        int i = 0;
        int starIndex = 0;
        while (gprmcString != null && i < parts.length)
        {
            starIndex = gprmcString.indexOf(',');
            if (starIndex == -1)
                break;
            parts[i] = gprmcString.substring(0, starIndex).trim();
            gprmcString = gprmcString.substring(starIndex + 1);
            i++;
        }
        if (i < parts.length)
            parts[i] = gprmcString;
    }

	public void setGPGGAString(String GGAString)
	{
		if ((GGAString != null) && (GGAString.length() > 0))
		{
            try 
            {
                int comma;
                comma = GGAString.indexOf(',');
                if (comma != -1)
                    GGAString = GGAString.substring(comma + 1);
                // asterisk represents the end of message
                int star = GGAString.indexOf('*');
                if (star == -1)
                    return;

                // GGA fields after the id are 5 fix quality, 6 satellite count, 7 HDOP and 8
                // altitude. Fields 0 to 4 hold time and position and are not used here.
                String[] parts = new String[15];
                parseString(GGAString, parts);
                numSats = Byte.parseByte(parts[6]);
                calcHdop(parts[7]);
                // Error size is twice the HDOP in tenths: "1.5" gives hdop10 15 and errSize 30. A
                // failed HDOP parse gives -1.
                errSize = (hdop10 < 0) ? -1 : (hdop10 << 1);
                altitude = createAltitude(parts[8]);
                // if GPS is invalid, we incorrectly get "0", reset altitude to -1
                if (altitude <= 0)
                    altitude = -1;
            } 
            catch (Exception e)
            {
                isValid = false;
            }
		}
	}

    private long createTime(String time, String date)
    {
        if (time.length() == 0 || date.length() == 0)
        {
            return -1;
        }
        int dotIndex = time.indexOf(".");
        if ( dotIndex != -1)
            time = time.substring(0, dotIndex);

        // The Calendar fields set below (1, 2, 5, 11, 12, 13, 14) are YEAR, MONTH, DAY_OF_MONTH,
        // HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND. They are set in GMT, and dividing the
        // milliseconds by 10 gives timeTag's 1/100 second unit.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        int day = Integer.parseInt(date.substring(0, 2));
        // This is because the months are in 0-11 format and NOT 1-12
        int month = Integer.parseInt(date.substring(2, 4)) - 1;
        // The two-digit year is taken to fall between 2000 and 2099.
        int year = Integer.parseInt(date.substring(4, 6)) + 2000;
        int hour = Integer.parseInt(time.substring(0, 2));
        int min = Integer.parseInt(time.substring(2, 4));
        int sec = Integer.parseInt(time.substring(4, 6));
        cal.set(1, year);
        cal.set(2, month);
        cal.set(5, day);
        cal.set(11, hour);
        cal.set(12, min);
        cal.set(13, sec);
        cal.set(14, 0);
        return cal.getTime().getTime() / 10;
    }
    
    private boolean createValidity(String validString)
    {
        if (validString.equals("A"))
        {
            return true;
        }
        return false;
    }
    
    private int convertNmea(String degMin, String NSEW)
    {
        // Expects ddmm.mmmm or dddmm.mmmm. Appending "00" ensures four digits after the dot for
        // the substring below. A dot before index 3 leaves room for less than one degree digit
        // plus two minute digits, so it is rejected.
        if (degMin.length() == 0 || NSEW.length() == 0)
        {
            throw new IllegalArgumentException("cannot parse NMEA");
        }
        String degMinPoints = degMin + "00";
        int startIndex = degMinPoints.indexOf('.');
        if (startIndex < 3)
            throw new IllegalArgumentException("cannot parse NMEA");
        int degree = Integer.parseInt(degMinPoints.substring(0, startIndex - 2));
        degree *= 1000;
        degree *= 100;
        // The minute digits plus four decimals form minutes in 1/10000 units, and dividing by 6
        // turns them into 1/100000 degree. For example, "3712.5000" with "S" gives 3700000 +
        // 125000 / 6 = 3720833, which is then negated to -3720833.
        long minute = Long.parseLong(degMinPoints.substring(startIndex - 2, startIndex)
                                     + degMinPoints.substring(startIndex + 1, startIndex + 5));
        minute = minute / 6;
        int nmea = (int) (degree + minute);
        NSEW = NSEW.toUpperCase();
        // we only need to check for 'W' and 'S' since the default is positive (North/East)
        if (NSEW.equals("W") || NSEW.equals("S"))
            nmea = -nmea;
        return nmea;
    }
    
    private int createSpeed(String speedVeryRawString)
    {
        if (speedVeryRawString.length() == 0)
            return -1;
        String speedRawString = getNumber(speedVeryRawString);
        // getNumber keeps one decimal digit and drops the dot, then the result is scaled by
        // SPEED_SCALE / 8192. So "12.3" becomes 123, and 123 * 3786 >> 13 = 56.
        int convertedTxSpeed = (Integer.parseInt(speedRawString) * SPEED_SCALE) >> 13;
        return convertedTxSpeed;
    }
    
    private int createHeading(String headingRawString)
    {
        if (headingRawString.length() == 0)
            return -1;
        // "084.4" becomes 844 tenths, which returns 84 whole degrees.
        int angletimes10 = Integer.parseInt(getNumber(headingRawString));
        return (angletimes10 / 10);
    }
    
    private void calcHdop(String gpgAHdop)
    {
        // Builds the HDOP in tenths from the integer part and at most one decimal digit: "1.25"
        // gives 12 and "2" gives 20. Empty text fails parseInt, so hdop10 becomes -1.
        try
        {
            String strHead = "";
            String strTail = "";
            int dotIndex = gpgAHdop.indexOf(".");
            if (dotIndex != -1)
            {
                strHead = gpgAHdop.substring(0, dotIndex);
                strTail =
                    gpgAHdop.substring(dotIndex + 1,
                                       (gpgAHdop.length() < (dotIndex + 2)) ? gpgAHdop.length() : (dotIndex + 2));
            }
            else if (gpgAHdop.length() > 0)
            {
                strHead = gpgAHdop;
                strTail = "0";
            }
            String strHdop10 = strHead + strTail;
            hdop10 = Integer.parseInt(strHdop10);
        }
        catch (Exception e)
        {
            hdop10 = -1;
            e.printStackTrace();
        }
    }
    
    private int createAltitude(String altitudeRawString)
    {
        try
        {
            // Keeps only the integer part, and unparseable text gives -1.
            String strAltitude = altitudeRawString;
            int dotIndex = strAltitude.indexOf(".");
            if (dotIndex != -1)
            {
                strAltitude = strAltitude.substring(0, dotIndex);
            }
            return Integer.parseInt(strAltitude);
        }
        catch (Exception e)
        {
            return -1;
        }
    }
    
    private String getNumber(String src)
    {
        String desString = "";
        int dotIndex = src.indexOf(".");
        // Truncates to one digit after the dot, then the loop copies every character except the
        // dot, so "12.34" gives "123".
        if (dotIndex != -1 
              && (src.length() - dotIndex) > 2)
        {
            src = src.substring(0, dotIndex + 2);
        }
        
        for (int ii = src.length() - 1; ii >= 0; ii--)
        {
            if (src.charAt(ii) != '.')
            {
                desString = src.charAt(ii) + desString;
            }
        }
        
        return desString;
    }
    
}
