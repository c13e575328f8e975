/*
 * Serializable holder for one parsed location result. AddressParser fills its public fields from
 * one response entry, and AddressRequest returns lists of these.
 */
package com.velbenix.apirequest.address;

import java.io.Serializable;

public class AddressData implements Serializable {
	public String country;
	public String city;
	public String areacode;
	public String state;
	public String county;
	public String street;
	public String xStreet;

	public String number;
	public double latitude;
	public double longitude;
	public boolean hasStreets;
	public boolean numbers;
	public String brandname;
	public String phoneNo;
	public String categoryName;
	public String categoryId;
}
