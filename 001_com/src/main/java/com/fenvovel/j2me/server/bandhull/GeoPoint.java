/*
 * Holds a latitude/longitude pair in degrees and encodes a list of such points as one
 * comma-separated string: the point count, then each point's latitude and longitude scaled by
 * 100000, rounded, and stored as the difference from the previous point.
 */
package com.fenvovel.j2me.server.bandhull;

import java.util.ArrayList;

/**
 * represents a geograph point (lon,lat) with lon,lat in degrees
 */
public class GeoPoint
{
    public double m_dLon; //degree
    public double m_dLat; //degree

    /* constructor */
    public GeoPoint()
    {
        m_dLon = (double)0.0;
        m_dLat = (double)0.0;        
    }

    /**
     * The arguments run latitude first, then longitude, the opposite of the field order.
     */
    public GeoPoint(double lat, double lon)
    {
        m_dLon = lon;
        m_dLat = lat;        
    }

    //the results are guaranteed to round off
    private int getScaledRoundoffLat()
    {
        // Adding 0.5 before floor rounds halves upward; 37.123456 gives floor(3712346.1) =
        // 3712346, and -1.234566 gives floor(-123456.1) = -123457.
        return (int)Math.floor(m_dLat*100000.0+0.5);
    }
    
    private int getScaledRoundoffLon()
    {
        return (int)Math.floor(m_dLon*100000.0+0.5);
    }

    /**
     * The first pair is relative to zero and so holds absolute values; e.g. points (1.0, 2.0) and
     * (1.00001, 2.0) encode as "2,100000,200000,1,0", and an empty list gives "0".
     */
    public static String toDM5String(ArrayList vPoints)
    {
        String strDM5 = "";

        StringBuffer oss = new StringBuffer();

        int nNumPts = vPoints.size();
        oss.append(nNumPts + ",");

        int nPrevLat = 0;
        int nPrevLon = 0;
        int nCurrentLat = 0;
        int nCurrentLon = 0;

        int j = 0;
        for(j = 0; j < nNumPts; j++)
        {
            GeoPoint gp = (GeoPoint)vPoints.get(j);
            nCurrentLat = gp.getScaledRoundoffLat();
            nCurrentLon = gp.getScaledRoundoffLon();

            oss.append(nCurrentLat - nPrevLat+","+(nCurrentLon - nPrevLon)+",");

            nPrevLat = nCurrentLat;
            nPrevLon = nCurrentLon;                
        }
        strDM5 = oss.toString();
        if(strDM5.length() > 0)
        {
            // Removes the trailing comma; the string always holds at least the count, so it is
            // never empty here.
            strDM5 = strDM5.substring(0, strDM5.length()-1);
        }
        return strDM5;
    }
}
