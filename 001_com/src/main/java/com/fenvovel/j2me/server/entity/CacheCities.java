package com.fenvovel.j2me.server.entity;

/**
 * CacheCities object to interact with CityCache.
 */
public interface CacheCities 
{
	/**
	 * To get the latitude query reference point set by <code>setLatLon()</code> or <code>loadCities()</code>.
	 * @return int latitude (int representation)
	 */
	public int getLat();
	/**
	 * To get the longitude query reference point set by <code>setLatLon()</code> or <code>loadCities()</code>.
	 * @return int longitude (int representation)
	 */
	public int getLon();
	
	/**
	 * To get the query radius set by <code>loadCities()</code>. 
	 * @return int radius in meter.
	 */
	public int getRadius();
	
	/**
	 * To get the distance unit used in this CacheCities object/class (must set by <code>loadCities()</code> or <code>load()</code>).
	 * @return int distance unit. One of constants defined in class <code>com.fenvovel.datatypes.BoxSearchData</code>
	 */
	public int getUnit();
	
	/**
	 * To download city list within the query radius from the reference point. <br>
	 * Note: Before calling this method, call method <code>setLatLon()</code> or <code>setStartPoint()</code>
   	 * to set the reference point.
	 * @param radius int. Default is 500 miles.
	 * @param unit int. Distance unit. One of constants defined in <code>com.fenvovel.datatypes.BoxSearchData</code>
	 * @param encoding see System constants.
	 */
	public void loadCities(int radius, int unit, int encoding); 

	/**
	 * To set the latitude/longitude reference point to be used for city list query. 
	 * @param latitude int
	 * @param longitude int
	 */
	public void setLatLon(int latitude, int longitude);
	/**
	 * Status of the last city load. The byte values it can take are defined by each
	 * implementation.
	 */
	public byte getStatus();
	/**
	 * Returns the loaded city list as bytes. The flag is passed to the implementation to decide
	 * whether countries are merged.
	 */
	public byte [] getCitiesInfo(boolean mergeAllCountries);
	/**
	 * A second way to load cities that takes a string and three ints instead of a radius. Each
	 * implementation decides how it uses these arguments.
	 */
	public void loadCities(String alphabet, int charSet, int unusedStateSpaceIndicator, int length);
}
