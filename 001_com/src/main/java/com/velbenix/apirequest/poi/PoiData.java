/*
 * Serializable record of one point of interest, filled by PoiParser from a navpos element;
 * latitude and longitude start at 360, beyond any real coordinate, until a navid element sets
 * them.
 */
package com.velbenix.apirequest.poi;

import java.io.Serializable;

public class PoiData implements Serializable {

	public String name;
	public double latitude=360;
	public double longitude=360;
	public String streetNumber;
	public String streetType;
	public String street;
	public String city;
	public String county;
	public String country;
	public String state;
	public String code;
	public String phonenumber;
	
	public int distance;
	public int travtime;
	
	public String icon;
	public String areacode;
	public int id;
	public String[][] moreinfo;
	
	public PoiData() {
	}

}
