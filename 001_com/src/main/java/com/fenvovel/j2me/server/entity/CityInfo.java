/*
 * Collects city entries around a reference latitude/longitude and turns them into bytes for
 * transport. Callers add, insert, remove or sort CityInfoItem entries in a Vector, then call
 * toTxNode, which packs the reference point, the radius and the binary city list built by
 * cityDataToByteArray. The encoding set through setEncoding applies to every item. When it is
 * non-empty, each item writes length-prefixed, encoded fields that include country; otherwise a
 * fixed-width layout without country is used. fromTxNode rebuilds only the reference point from
 * such a node.
 */
package com.fenvovel.j2me.server.entity;

import com.fenvovel.j2me.datatypes.DataUtil;
import com.fenvovel.j2me.datatypes.TxNode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class CityInfo {
	private int lat;
	private int lon;
	/**
	 * Default radius sent by toTxNode when setRadius is never called; no unit is stored with it.
	 */
	private int radius = 500;
	
	/**
	 * Ordered list of CityInfoItem entries; setCityData may replace it wholesale.
	 */
	private Vector cityData = new Vector();

	public CityInfo(int lat, int lon)
	{
		this.lat = lat;
		this.lon = lon;
	}

	/**
	 * Null or empty selects the fixed-width layout in cityDataToByteArray and the platform default
	 * charset in getBytes.
	 */
	private String encoding = null; 
	
	public void setEncoding(String encoding)
	{
		this.encoding = encoding;
	}
	
	
	public CityInfo()
	{		
	}

	/**
	 * Only this overload stores a country; the other two add methods leave it null.
	 */
	public void addCity(int lat, int lon, String country, String state, String city, String zipCode)
	{
		CityInfoItem cityInfo = new CityInfoItem();
		cityInfo.setLat(lat);
		cityInfo.setLon(lon);
		cityInfo.setState(state);
		cityInfo.setCity(city);
		cityInfo.setZipCode(zipCode);
		cityInfo.setCountry(country);
		cityData.add(cityInfo);
	}
	
	public void addCity(int lat, int lon, String state, String city, String zipCode)
	{
		CityInfoItem cityInfo = new CityInfoItem();
		cityInfo.setLat(lat);
		cityInfo.setLon(lon);
		cityInfo.setState(state);
		cityInfo.setCity(city);
		cityInfo.setZipCode(zipCode);
		cityData.add(cityInfo);
	}
	
	/**
	 * Vector.add(index, ...) shifts later entries right and throws if index is negative or greater
	 * than citySize().
	 */
	public void addCityAt(int lat, int lon, String state, String city, String zipCode, int index)
	{
		CityInfoItem cityInfo = new CityInfoItem();
		cityInfo.setLat(lat);
		cityInfo.setLon(lon);
		cityInfo.setState(state);
		cityInfo.setCity(city);
		cityInfo.setZipCode(zipCode);
		cityData.add(index, cityInfo);
	}

	/**
	 * Only the upper bound is checked. An index at or past the end returns false, while a negative
	 * index reaches the Vector and throws.
	 */
	public boolean removeCityAt(int index)
	{
		if(cityData.size() > index){
			cityData.remove(index);
			return true;
		}
		return false;
	}

	/**
	 * Uses the same bound check as removeCityAt: it returns null past the end and throws for a
	 * negative index.
	 */
	public CityInfoItem cityAt(int index)
	{
		if(cityData.size() > index){
			return (CityInfoItem) cityData.elementAt(index);
		}
		return null;
	}

	/**
	 * Orders by String.compareTo on the city names, which is case-sensitive, so "Zion" sorts
	 * before "austin". An item with a null city makes the sort throw.
	 */
	public void sortByName()
	{
		if(cityData != null && cityData.size() > 0)
		{
			Collections.sort(cityData, new CityNameComparator());
		}
	}

	public int citySize()
	{
		return cityData.size();		
	}	

	public void clear()
	{
		cityData.clear();
	}
	
	/**
	 * Keeps the caller's Vector itself, so later changes made through either reference are seen by
	 * both.
	 */
	public void setCityData(Vector vector)
	{
		this.cityData = vector;
	}

	public int getLat() {
		return lat;
	}

	public void setLat(int lat) {
		this.lat = lat;
	}
	public int getLon() {
		return lon;
	}

	public void setLon(int lon) {
		this.lon = lon;
	}
	
	public void setRadius(int radius)
	{
		this.radius = radius;
	}
	
	/**
	 * Returns null when there are no cities, so callers must handle a missing node. The first
	 * value, 22, is the type tag that fromTxNode checks. Lat, lon and radius are sent as decimal
	 * strings.
	 */
	public TxNode toTxNode()
	{
		if(cityData.size() > 0)
		{
			TxNode node = new TxNode();
        	node.addValue(22L);	// type
        	node.addMsg("" + lat);
        	node.addMsg("" + lon);
        	node.addMsg("" + radius);
            node.setBinData(cityDataToByteArray());
        	return node;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Accepts only nodes whose first value is 22. The radius and binary city data are not read
	 * back, so the result holds no cities and the default radius of 500. A non-numeric lat or lon
	 * message makes Integer.parseInt throw.
	 */
	public static CityInfo fromTxNode(TxNode txnode)
	{
		if(txnode != null && txnode.valueAt(0) == 22L)
		{
			CityInfo info = new CityInfo();
			info.setLat(Integer.parseInt(txnode.msgAt(0)));
			info.setLon(Integer.parseInt(txnode.msgAt(1)));
			return info;
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Builds "city|state|lat|lon#" for each item, so Austin, TX, 30, -97 gives
	 * "Austin|TX|30|-97#". A null field appends the text "null", and the country itself is not
	 * written.
	 */
	public byte[] countryDataToByteArray()
	{
	     StringBuffer sb = new StringBuffer();
	     String metaDelimiter = "#"; 
	     for (int i = 0; i < cityData.size(); i++) 
	    {
	          CityInfoItem item = (CityInfoItem) cityData.elementAt(i);
	          if (item != null) {
	               sb.append(item.toCountryData()).append(metaDelimiter);
	          }
	     }   

		return getBytes(sb.toString());
	}
	
	/**
	 * Falls back to the platform default charset when encoding is null, empty or not supported by
	 * the runtime.
	 */
	protected byte[] getBytes(String s)
	{
		if(encoding != null && encoding.length() > 0)
		{						
			try {
				return s.getBytes(encoding);
			} catch (UnsupportedEncodingException e) {
			}			
		}
		return s.getBytes();		
	}

	/**
	 * Concatenates the bytes of every item with no separator or count. Null items are skipped, and
	 * an item whose encoded write throws IOException is silently left out. The starting capacity
	 * of 32 bytes per item only sizes the buffer.
	 */
	public byte[] cityDataToByteArray()
	{
		ByteArrayOutputStream os = new ByteArrayOutputStream(cityData.size() * 32);
        int buffsize = 0;
		byte [] buffer;
        for (int i = 0; i < cityData.size(); i++)
        {
              CityInfoItem item = (CityInfoItem) cityData.elementAt(i);
              buffer = null;
              if (item != null) {
            	  if(encoding != null && encoding.length() > 0)
            	  {
					try 
					{
						buffer = item.toByteArrayWithEncoding();
					} catch (IOException e) 
					{						
					}
            	  }
            	  else
            	  {
            		  buffer = item.toByteArray();
            	  }
              }
              if(buffer != null) 
              {
            	  try {
            		  os.write(buffer);
        		  } catch (IOException e) {
        		  }
              }
        }    
    	return os.toByteArray();		
	}
	
	/**
	 * A non-static inner class, so toByteArrayWithEncoding can call the enclosing CityInfo's
	 * getBytes and use its encoding.
	 */
	class CityInfoItem 
	{		
	     private String city;
	     private String state;
	     private int lat;
	     private int lon;
	     private String country;
	     private String zipCode;

	     public CityInfoItem ()
	     {
	     }
	     
	     public String toCountryData()
	     {
	          StringBuffer sb = new StringBuffer();
	          String itemDelimiter = "|"; 
	          sb.append(city).append(itemDelimiter);
	          sb.append(state).append(itemDelimiter);
	          sb.append(lat).append(itemDelimiter).append(lon);	          
	          return sb.toString();
	     }
	     
	     /**
	      * Fixed layout: 2 state bytes, 5 zip bytes, a 4-byte lat, a 4-byte lon, one length byte,
	      * then the city name. State must yield at least 2 bytes and zip at least 5, or arraycopy
	      * throws.
	      */
	     public byte[] toByteArray()
	     {
	    	 int length = calculateLength();
	    	 byte [] b = new byte[length];
	    	 int index = 0;
	    	 // 2-byte state code, 5-byte zip code
	    	 System.arraycopy(state.getBytes(), 0, b, index, 2);
	    	 index += 2;
	    	 System.arraycopy(zipCode.getBytes(), 0, b, index, 5);
	    	 index += 5;
	    	 DataUtil.writeInt(b, lat, index);
	    	 index += 4;
	    	 DataUtil.writeInt(b, lon, index);
	    	 index += 4;
	    	 // Only the low 8 bits of the name length fit in this byte.
	    	 b[index++] = (byte) (city.length());
	    	 System.arraycopy(city.getBytes(), 0, b, index, city.length());
	    	 return b;	    		 
	     }

	     /**
	      * Layout: length byte + country, length byte + state, length byte + zip, a 4-byte lat, a
	      * 4-byte lon, then length byte + city. Each length goes through
	      * ByteArrayOutputStream.write(int), which keeps only its low 8 bits.
	      */
	     public byte[] toByteArrayWithEncoding() throws IOException
	     {
	    	 byte [] stateBytes = getBytes(state);
	    	 byte [] zipCodeBytes = getBytes(zipCode);
	    	 byte [] cityBytes = getBytes(city);
	    	 byte [] countryBytes = getBytes(country);
	    	 ByteArrayOutputStream os = new ByteArrayOutputStream();
	    	 os.write((byte)countryBytes.length);
	    	 os.write(countryBytes);
	    	 os.write((byte)stateBytes.length);
	    	 os.write(stateBytes);
	    	 os.write((byte)zipCodeBytes.length);
	    	 os.write(zipCodeBytes);
	    	 byte[] temp = new byte[4];
	    	 DataUtil.writeInt(temp, lat, 0);
	    	 os.write(temp);
	    	 temp = new byte[4];
	    	 DataUtil.writeInt(temp, lon, 0);	    	 
	    	 os.write(temp);
	    	 os.write((byte)cityBytes.length);
	    	 os.write(cityBytes);	    	 
	    	 
	    	 return os.toByteArray();	    		 
	     }

	     public int calculateLength()
	     {
	    	 // 2 state + 5 zip + 4 lat + 4 lon = 15, plus one length byte and the city name, so
	    	 // "Austin" gives 15 + 6 + 1 = 22.
	    	 return 15 + city.length() + 1;
	     }
	     
	     public String getCity() 
	     {
	          return city;
	     }

	     public void setCity(String city) 
	     {
	          this.city = city;
	     }

	     public int getLat() {
	          return lat;
	     }
	     public void setLat(int lat) {
	          this.lat = lat;
	     }
	     public int getLon() {
	          return lon;
	     }
	     public void setLon(int lon) {
	          this.lon = lon;
	     }
	     public String getState() {
	          return state;
	     }
	     public void setState(String state) {
	          this.state = state;
	     }
	     
	     public String getCountry() 
	     {
	          return country;
	     }

	     public void setCountry(String country) 
	     {
	          this.country = country;
	     }
	     
	     public String getZipCode()
	     {
	    	 return zipCode;
	     }
	     
	     public void setZipCode(String zipCode)
	     {
	    	 this.zipCode = zipCode;
	     }
	}
	
	class CityNameComparator implements Comparator 
	{
	     public int compare(Object obj1, Object obj2) 
	     {
	          CityInfoItem item1 =(CityInfoItem)obj1;
	          CityInfoItem item2 =(CityInfoItem)obj2;
	          String city1 = item1.getCity();
	          String city2 = item2.getCity();
	          return city1.compareTo(city2);
	     }
	} 	
}
