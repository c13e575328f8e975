/*
 * Serializable record of one positioning result, filled by PositioningParser; latitude and
 * longitude stay at 360, outside any real coordinate, until a navid element sets them.
 */
package com.velbenix.apirequest.positioning;

import java.io.Serializable;

public class PosData implements Serializable {

	public double latitude=360;
	public double longitude=360;
	public String country;
	public String state;
	public String street;
	public String number;
	public String city;

	public String areacode;
	public String categoryId;
	public String categoryName;
	public String brandname;
	public String phoneNo;
}
