/*
 * Holds one labeled map feature as public fields with no behavior of its own: a numeric type code
 * from the grouped TYPE_ constants, a label style, size, heading, name, an int coordinate array
 * and a Vector of related points. Callers read and write the fields directly.
 */
package com.fenvovel.j2me.core.datatypes;

import java.util.Vector;

public class TileMark {

	/**
	 * Style codes are separate bits, 0x01 and 0x02, unlike the type codes below, which are plain
	 * sequential numbers.
	 */
	public static final byte STYLE_PLAIN = 0x01;
	public static final byte STYLE_ITALIC = 0x02;

	public static final byte TYPE_GEO_COUNTRY = 0;
	public static final byte TYPE_GEO_STATE = 1;

	/**
	 * City codes run against their suffix: TYPE_CITY_5 is 2 and TYPE_CITY_1 is 6.
	 */
	public static final byte TYPE_CITY_5 = 2;
	public static final byte TYPE_CITY_4 = 3;
	public static final byte TYPE_CITY_3 = 4;
	public static final byte TYPE_CITY_2 = 5;
	public static final byte TYPE_CITY_1 = 6;

	public static final byte TYPE_AREA_WATER = 11;
	public static final byte TYPE_AREA_PARK = 12;
	public static final byte TYPE_AREA_CAMPUS = 13;
	public static final byte TYPE_AREA_BUILDING = 14;

	public static final byte TYPE_ROAD_STREET = 21;
	public static final byte TYPE_ROAD_ARTERIAL = 22;
	public static final byte TYPE_ROAD_HIGHWAY = 23;

	public static final byte TYPE_ICON_FLAG = 31;

	public static final byte TYPE_LINE_DIRECT_POSITIVE = 32;
	public static final byte TYPE_LINE_DIRECT_NEGATIVE = 33;
	public static final byte TYPE_LINE_TO = 34;

	/**
	 * POI codes start at 100 and skip 109, and every code stays below 127, the largest value a
	 * Java byte holds.
	 */
	public static final byte TYPE_POI_SCHOOL = 100;
	public static final byte TYPE_POI_GOVERNMENT = 101;
	public static final byte TYPE_POI_BANK = 102;
	public static final byte TYPE_POI_POST = 103;
	public static final byte TYPE_POI_FIRE = 104;
	public static final byte TYPE_POI_POLICE = 105;
	public static final byte TYPE_POI_PARK = 106;
	public static final byte TYPE_POI_HOSPITAL = 107;
	public static final byte TYPE_POI_HOTEL = 108;
	public static final byte TYPE_POI_DOCK = 110;
	public static final byte TYPE_POI_AIRPORT = 111;
	public static final byte TYPE_POI_RAILWAY = 112;
	public static final byte TYPE_POI_SWIMMING_POOL = 113;

	public static final byte TYPE_POI_PLACE_NAME = 114;

	public byte type;
	public byte labelType;
	public short heading;
	public byte style;
	public byte size;
	public String name;
	public int[] latlon;
	public Vector relatedPoints;

}
