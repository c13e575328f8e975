/*
 * Plain data holder for one road edge of a traffic tile, with public mutable fields and no
 * behaviour.
 */
package com.fenvovel.j2me.datatypes;

import java.util.Vector;

public class TrafficTileEdge
{
    public byte roadType;
    public byte directionality;
    public short speedLimit;
    public short trafficSpeed;
    public String tmcId;
    public int tmcIdIndex;
    public Vector points;
    /**
     * Constants for directionality: 1 for positive, -1 for negative, and 0 for both directions.
     */
    public static final byte POSITIVE_DIRECTION = 1;
    public static final byte BOTH_DIRECTION = 0;
    public static final byte NEGATIVE_DIRECTION = -1;
}
