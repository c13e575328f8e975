/*
 * Builds city and country byte data from a text file named by the server bundle key
 * CITIES_DATA_FILE, and serves it through one shared instance. loadCities turns each line into
 * scaled integer coordinates, hands them to CityInfo, sorts by name and stores both byte arrays
 * with a status byte; the getters then return that cached data. A successful load sets a flag so
 * that later calls return at once.
 */
package com.fenvovel.j2me.server.entity.impl;

import com.fenvovel.j2me.server.entity.CacheCities;
import com.fenvovel.j2me.server.entity.CityInfo;
import com.fenvovel.j2me.server.util.ResourceLoader;
import com.televigation.log.TVCategory;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

/**
 * Loads cities from the configured cities data file.
 *
 *
 * 
 */
public class CNCacheCities implements CacheCities {
    protected static TVCategory logger = (TVCategory) TVCategory.getInstance(CNCacheCities.class);
    private int lat, lon, radius, unit;
    private byte[] cityData, countryData;
    private byte status;

    // the constant to translate from double precision to integer.
    public final int MULTIPLE = 100000;

    public int getLat() {
        return lat;
    }

    public int getLon() {
        return lon;
    }

    public int getRadius() {
        return radius;
    }

    public int getUnit() {
        return unit;
    }

    public byte[] getCitiesInfo(boolean isCountry) {
        if (isCountry) {
            return countryData;
        }
        return cityData;
    }

    public byte getStatus() {
        return status;
    }

    public void setLatLon(int lat, int lon) {
    }

    /**
     * for singleton
     *
     */
    private CNCacheCities() {
    }

    static CNCacheCities instance = new CNCacheCities();

    public static CNCacheCities getInstance() {
        return instance;
    }

    // the data file is read only once
    boolean hasLoaded = false;

    public void loadCities(int lat, int lon, int count) {
        loadCities(null, lat, lon, count);
    }

    /**
     * Loads cities from the data file, lines are "state!city!lat!lon".
     *
     * @param encoding encoding
     * @param lat center latitude
     * @param lon center longitude
     * @param count nearby cities count
     */
    public synchronized void loadCities(String encoding, int lat, int lon, int count) {
        // Only a successful read sets hasLoaded, so after an IOException the next call reads the
        // file again; the method is synchronized so that two concurrent callers cannot both parse
        // it.
        if(hasLoaded) return;
        // lat and lon only seed CityInfo here, and count is not used by this loader.
        CityInfo cityInfo = new CityInfo(lat, lon);
        cityInfo.setEncoding(encoding);
        logger.debug("city lat/lon:" + lat + "," + lon + ",encoding:" + encoding);
        String configName = ResourceLoader.getInstance().getServerBundle().getString("CITIES_DATA_FILE");
        logger.debug("data file name:" + configName);
        FileReader fr = null;
        try {
            fr = new FileReader(configName);
            BufferedReader br = new BufferedReader(fr);
            for (String str = br.readLine(); str != null; str = br.readLine()) {
            StringTokenizer st = new StringTokenizer(str, "!");
            // Lines that do not split into exactly four '!'-separated tokens are skipped without a
            // log entry.
            if (st.countTokens() != 4) continue;

            String statename = st.nextToken().trim();
            String cityname = st.nextToken().trim();
            String dlat = st.nextToken().trim();
            String dlon = st.nextToken().trim();
            // The cast truncates toward zero, so 37.123456 degrees becomes 3712345 and -122.5
            // becomes -12250000. A value that is not a number throws NumberFormatException, which
            // this method does not catch, so hasLoaded stays false.
            int slat = (int) (Double.parseDouble(dlat) * MULTIPLE);
            int slon = (int) (Double.parseDouble(dlon) * MULTIPLE);

            cityInfo.addCity(slat, slon, "", statename, cityname, "");
        }
            cityInfo.sortByName();
        //add citinames to cache.
            cityData = cityInfo.cityDataToByteArray();
        countryData = cityInfo.countryDataToByteArray();


        status = 64;
            hasLoaded = true;
        } catch (IOException e) {
            logger.error("", e);
            // The status becomes 69 when reading fails and 64 after a full load, and getStatus
            // reports whichever was set last.
            status = 69;
        } finally {
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    logger.error("", e);
                }
            }
        }
    }
}
