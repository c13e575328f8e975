/*
 * Finds the cities nearest a point with a kd-tree search and caches them as city and country byte
 * arrays, along with a covering radius and a status. loadCities scales the integer center back to
 * degrees for the search and scales each found city to integers. It keeps the farthest city's
 * distance as the radius, adds each city to CityInfo and sorts before storing. Each call rebuilds
 * the data, since there is no once-only flag.
 */
package com.fenvovel.j2me.server.entity.impl;

import com.fenvovel.address.engine.index.CityPoint;
import com.fenvovel.address.engine.index.Destination;
import com.fenvovel.address.util.KDTreeUtil;
import com.fenvovel.j2me.server.entity.CacheCities;
import com.fenvovel.j2me.server.entity.CityInfo;
import com.televigation.log.TVCategory;

/**
 * Loads nearby cities from memory.
 *
 *
 * 
 */
public class CacheCitiesImpl implements CacheCities {

    protected  static TVCategory logger = (TVCategory)TVCategory.getInstance("com.fenvovel.j2me.server.action.CacheCitiesAction");

    private int lat, lon, radius, unit;

    private byte[] cityData, countryData;

    private byte status;

    // the constant to translate from double precision to integer.
    public final int MULTIPLE = 100000;


    /**
     *
     * @return center latitude
     */
    public int getLat() {
        return lat;
    }

    /**
     *
     * @return center longitude
     */
    public int getLon() {
        return lon;
    }

    /**
     *
     * @return radius
     */
    public int getRadius() {
        return radius;
    }

    /**
     *
     * @return unit.
     */
    public int getUnit() {
        return unit;
    }

    /**
     *
     * @return nearby cities or countries data converted to bytes.
     */
    public byte[] getCitiesInfo(boolean isCountry) {
        if(isCountry)
            return countryData;
        return cityData;
    }

    /**
     *
     * @return status code.
     */
    public byte getStatus() {
        return status;
    }

    /**
     * does nothing.
     * @param lat
     * @param lon
     */
    public void setLatLon(int lat, int lon) {

    }

    /**
     * Loads nearby cities from kd-tree memory structure
     *
     * @param lat center latitude
     * @param lon center longitude
     * @param count nearby cities count
     */
    public void loadCities(int lat, int lon, int count) {
         // Passing a null encoding sends every city through the five-argument addCity branch
         // below.
         loadCities(null, lat, lon,count);
    }

     public void loadCities(String encoding, int lat, int lon, int count) {
        CityInfo cityInfo = new CityInfo(lat, lon);
        cityInfo.setEncoding(encoding);
        logger.debug("city lat/lon:" + lat + "," + lon + ",encoding:" + encoding);

            Destination[] dests = KDTreeUtil.searchNearbyCities(((double) lat) / MULTIPLE, ((double) lon) / MULTIPLE, count);
            double radius = 0;
            // With no results the status becomes 69 and the method returns before cityData,
            // countryData or radius are touched, so they keep whatever an earlier call left.
            if (dests == null || dests.length == 0) {
                logger.fatal("Can not get nearest cities.");
                status = 69;
                return;
            }

                logger.debug("city count:" + dests.length);
                for (int i = 0; i < dests.length; i++) {
                    // Null entries are skipped and add nothing to the radius; if every entry is
                    // null the load still ends with status 64, radius 0 and data from an empty
                    // CityInfo.
                    if (dests[i] == null) {
                        continue;
                    }

                    CityPoint city = dests[i].getCity();
                    int slat = (int) (city.getLat() * MULTIPLE);
                    int slon = (int) (city.getLon() * MULTIPLE);

                    // Each difference is widened to double before squaring, because a longitude
                    // gap of tens of millions in scaled units would overflow int. A center at
                    // (3700000, -12200000) and a city at (3703000, -12196000) give sqrt(3000² +
                    // 4000²) = 5000, and the largest such distance becomes the radius.
                    double distance = Math.sqrt((double) (slat - lat) * (slat - lat) + (double) (slon - lon) * (slon - lon));
                    if (distance > radius) {
                        radius = distance;
                    }

                    String ins = city.getStatename();

               // With an encoding, a state name "A|B" is split at the first '|' into state "A" and
               // a separate part "B"; with no '|' the separate part is "".
               if(encoding != null){// state name may carry the country after '|'
                   int k = ins.indexOf('|');
                   String sinsname = "";
                   if (k > -1) {
                        sinsname = ins.substring(k + 1);
                        ins = ins.substring(0, k);
                       }
                   cityInfo.addCity(slat, slon, sinsname, ins, city.getCityname(), "");
               }else{
                   cityInfo.addCity(slat, slon, ins, city.getCityname(),"12345");
               }
            }

            cityInfo.sortByName();
            //add citinames to cache.
            cityData = cityInfo.cityDataToByteArray();
                countryData = cityInfo.countryDataToByteArray();      
            this.radius = (int) radius;
            unit = 0;
            status = 64;
    }

}
