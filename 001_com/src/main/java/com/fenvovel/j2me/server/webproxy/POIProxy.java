/*
 * Runs point-of-interest searches against external address, POI and positioning request services
 * and turns each hit into a Poi inside a NavFinderStatus. Most searches read the anchor, category,
 * brand name and paging values from an AreaSearchParam. Each issues one remote query, or one per
 * reverse-geocoded address, then filters hits by a case-insensitive substring match on brand name
 * or city and copies the page chosen by pageNumber and maxResults. Service exceptions are logged
 * rather than thrown, and status 0 signals hits while 1 signals none. Distances come from
 * caculateDistance, and the route search builds its polygon through getVRFromVector, SurroundRoute
 * and convertVR in that order.
 */
package com.fenvovel.j2me.server.webproxy;

import com.fenvovel.j2me.datatypes.Stop;
import com.fenvovel.j2me.server.bandhull.SurroundRoute;
import com.fenvovel.xnav.telenavfinder.AreaSearchParam;
import com.fenvovel.xnav.telenavfinder.NavFinderStatus;
import com.televigation.db.address.Address;
import com.televigation.db.address.Street;
import com.televigation.db.poi.Poi;
import com.televigation.log.TVCategory;
import com.velbenix.apirequest.address.AddressData;
import com.velbenix.apirequest.address.AddressException;
import com.velbenix.apirequest.address.AddressRequest;
import com.velbenix.apirequest.poi.PoiData;
import com.velbenix.apirequest.poi.PoiException;
import com.velbenix.apirequest.poi.PoiRequest;
import com.velbenix.apirequest.positioning.PosData;
import com.velbenix.apirequest.positioning.PositioningException;
import com.velbenix.apirequest.positioning.PositioningRequest;

import java.awt.Point;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

public class POIProxy {
    /**
     * Meters per kilometre; tlWithinDistance multiplies the radius in km by it, so 2.5 becomes
     * 2500 after the cast to long.
     */
    public static final long KM = 1000;
    protected static TVCategory logger =
            (TVCategory) TVCategory.getInstance("com.fenvovel.j2me.server.webproxy.POIProxy");

    /**
     * Approximately pi/180; multiplying degrees by it gives the radians that the trigonometric
     * calls in caculateDistance expect.
     */
    private static final double DEGTORAD = 0.01745329252;

    /**
     * Scaled Earth radius that caculateDistance divides by a unit constant: 63.78137 / dKM gives
     * 6378.137 km.
     */
    private static final double EARTH_RADIUS = 63.78137;
    /**
     * Unit divisor passed to caculateDistance for results in kilometres.
     */
    public static final double dKM = 0.01;
    /**
     * Alternative unit divisor; with it caculateDistance scales the angle by 63.78137 / 0.016,
     * about 3986.3 per radian.
     */
    public static final double dMILE = 0.016;

    /**
     * Finds POIs inside the anchor's city and postal code through AddressRequest, keeps those
     * whose city contains the anchor city, sorts them by brand name and returns one page; the
     * geocoding language is fixed to "en".
     */
    public static NavFinderStatus tlWithinCityZip(AreaSearchParam asp) {

        Address anchor = asp.getAnchor();
        //TODO country
        String country = "br";
        String state = anchor.getProvince();
        String city = anchor.getCity();
        String zipcode = anchor.getPostalCode();

        long categoryId = asp.getCategoryId();
        String poiName = asp.getBrandName();

        int pageNumber = asp.getPageNumber();
        int maxResults = asp.getMaxResultCount();

        NavFinderStatus navFinderStatus = new NavFinderStatus();

        AddressRequest addressRequest = null;
        Vector result = null;
        String geolang = "en";
        // Upper bound on hits requested from the service, applied before city filtering and
        // paging.
        int maxListSize = 100;
        try {
            addressRequest = new AddressRequest();
            addressRequest.setIsDebug(true);
            addressRequest.setPlaceNotFoundException(true);

            // Category 50000 is sent as an empty category string and any other id as its decimal
            // text, e.g. 9993 becomes "9993".
            result = addressRequest.getPOIWithinCityZip(geolang, country, state,
                    city, zipcode,
                    (categoryId == 50000) ? "" : new Long(categoryId).toString(),
                    poiName, maxListSize);

        } catch (AddressException addressException) {
            // A failed request leaves result null, which skips the copy loop and ends in status 1
            // with no POIs.
            logger.error("AddressException:error code:" + addressException.code,
                    addressException);
        }

        AddressData addressData = null;
        // City filtering runs before the name sort so only matches are sorted; PoiNameComparator
        // needs a non-null brandname on every surviving entry.
        if (result != null && result.size() > 0) {
            //filter result by city
            result = filterPOIByCity(result, city);

            //sort POI by name
            Collections.sort(result, new PoiNameComparator());

            // Raw count is the number of city-matched hits before paging, so callers can tell how
            // many pages exist.
            navFinderStatus.setRawCount(result.size());

            // Pages are zero-based: pageNumber 2 with maxResults 10 copies indices 20 to 29,
            // stopping early at the list end; a page past the end adds nothing but still gets
            // status 0.
            for (int i = pageNumber * maxResults;
                    i < result.size() && i < (pageNumber + 1) * maxResults; i++) {
                addressData = (AddressData) result.elementAt(i);
                Poi poi = new Poi();

                poi.setCountry(addressData.country);
                // The service's county value fills the POI province.
                poi.setProvince(addressData.county);
                poi.setCity(addressData.city);
                poi.setPostalCode(addressData.areacode);

                poi.setStreet(new Street(addressData.number, addressData.street).
                        getFirstLine());
                poi.setLat(addressData.latitude);
                poi.setLon(addressData.longitude);
                poi.setBrandName(addressData.brandname);

                /*
                 * AddressData in tl-api-address
                 * The id of the POI if source == POI
                 * The id of the city if source == CITY_STREET,HOUSENUMBER
                 * The id of the airport if source == AIRPORT
                 * categoryId could be value= "null"
                 */
                String cateId = addressData.categoryId;
                // Empty text and the literal "null" leave the category unset; any other value must
                // parse as an int or a NumberFormatException escapes.
                if (cateId != null && cateId.length() != 0 &&
                        !cateId.equalsIgnoreCase("null")) {
                    poi.setCategoryId(Integer.parseInt(cateId));
                }
                navFinderStatus.addPoi(poi);
            }

        }

        // Checked after filtering, so status is 1 when the request failed, returned nothing, or no
        // hit matched the city.
        if (result != null && result.size() > 0) {
            navFinderStatus.setStatus(0);
        } else {
            navFinderStatus.setStatus(1);
        }
        return navFinderStatus;
    }

    /**
     * Keeps entries whose city contains the given city as a case-insensitive substring, so "Rio"
     * keeps both "RIO DE JANEIRO" and "RIO CLARO"; the city argument and every entry's city must
     * be non-null.
     */
    private static Vector filterPOIByCity(Vector vPoi, String city) {
        Vector result = new Vector();
        city = city.toUpperCase();
        for (int i = 0; i < vPoi.size(); i++) {
            AddressData address = (AddressData) vPoi.elementAt(i);
            String poiCity = address.city.toUpperCase();

            logger.debug("==:" + poiCity);
            if (poiCity.indexOf(city) != -1) {
                result.add(address);
            }
        }
        return result;
    }

    /**
     * Reverse-geocodes the anchor coordinates and queries PoiRequest once per returned address. It
     * keeps hits whose name contains the brand name, computes each one's great-circle distance in
     * km and returns the nearest-first page. It returns null when reverse geocoding yields
     * nothing.
     */
    public static NavFinderStatus tlWithinLatLon(double radius, AreaSearchParam asp) {

        Address anchor = asp.getAnchor();
        double originLatitude = anchor.getLat();
        double originLongitude = anchor.getLon();
        long categoryId = asp.getCategoryId();
        String poiName = asp.getBrandName();

        int pageNumber = asp.getPageNumber();
        int maxResults = asp.getMaxResultCount();


        // Cap per address query, so the combined list can hold up to 50 hits for each
        // reverse-geocoded address.
        int maxListSize = 50;

        if (logger.isDebugEnabled()) {
            logger.debug("latitude>" + originLatitude + ",longitude>" +
                    originLongitude);
        }

        NavFinderStatus navFinderStatus = new NavFinderStatus();    //final result

        AddressStatus addStatus = AddressCaptureProxy.reverseGeocode(originLatitude,
                originLongitude);
        // Callers must handle a null return here, while the other searches return a status object.
        if (addStatus == null) {
            return null;
        }

        PoiRequest poiRequest = null;
        Vector results = null;
        try {
            poiRequest = new PoiRequest();
            if (addStatus.getAddresses() != null &&
                    addStatus.getAddresses().length > 0) {
                results = new Vector();
                // getStreetName and getNumber are read with the same index as getAddresses, so the
                // three arrays are parallel and the first two must be at least as long.
                for (int i = 0; i < addStatus.getAddresses().length; i++) {
                    Stop stop = addStatus.getAddresses()[i];
                    String streetName = addStatus.getStreetName()[i];
                    String number = addStatus.getNumber()[i];

                    // Null address slots are skipped, and hits from every queried address are
                    // appended into one combined list.
                    if (stop != null) {
                        Vector result = poiRequest.getPoiByAddress(stop.country, stop.city, stop.state,
                                streetName, number, poiName, maxListSize);
                        for (int j = 0; j < result.size(); j++) {
                            results.add(result.elementAt(j));
                        }
                    }
                }
            }

        }
        catch (PoiException ex) {
            // A PoiException stops the remaining address queries but keeps hits already appended,
            // because results was created before the loop.
            logger.error("PoiException : " + ex);

        }

        PoiData poiData = null;
        //filter by brand name
        Vector tmpVec = new Vector();

        if (results != null) {
            for (int i = 0; i < results.size() && i < results.size(); i++) {
                poiData = (PoiData) results.elementAt(i);

                logger.debug(poiData.name + "," + poiData.street + "," +
                        poiData.streetNumber +
                        " - " + poiData.city + " (" + poiData.latitude +
                        "|" + poiData.longitude + ")");
                // The name match is a case-insensitive substring test; poiName must be non-null,
                // and an empty brand name matches every named hit.
                if (poiData.name != null) { //found the poi

                    int num = poiData.name.toUpperCase().
                            indexOf(poiName.toUpperCase());

                    if (num != -1) {
                        // Distance in kilometres, rounded to two decimals by caculateDistance.
                        double distance = caculateDistance(poiData.latitude,
                                poiData.longitude,
                                originLatitude, originLongitude, dKM);

                        Poi poi = new Poi();

                        poi.setCountry(poiData.country);
                        poi.setProvince(poiData.state);
                        poi.setCity(poiData.city);
                        poi.setPostalCode(poiData.areacode);

                        poi.setStreet(new Street(poiData.streetNumber,
                                poiData.street).
                                getFirstLine());

                        poi.setLat(poiData.latitude);
                        poi.setLon(poiData.longitude);
                        poi.setBrandName(poiData.name);

                        poi.setDistance(distance);

                        // The POI record's id is stored as the category id through a string round
                        // trip.
                        String cateId = Integer.toString(poiData.id);
                        if (cateId != null) {
                            poi.setCategoryId(Integer.parseInt(cateId));
                        }

                        tmpVec.add(poi);

                        // Updated on each match, so it ends at the total matched count before
                        // paging.
                        navFinderStatus.setRawCount(tmpVec.size());

                    }
                }
            }

            //sort
            List totalList = tmpVec.subList(0, tmpVec.size());
            // The subList spans the whole vector and is backed by it, so sorting it reorders
            // tmpVec itself into nearest-first order before the page is cut.
            Collections.sort(totalList, new distanceComparator());

            //cut by pageNumber and maxResults
            for (int i = pageNumber * maxResults;
                    i < tmpVec.size() && i < (pageNumber + 1) * maxResults; i++) {
                navFinderStatus.addPoi( (Poi) tmpVec.get(i));
            }
        }
        // Status 0 requires at least one name match; a failed or empty query gives 1.
        if (results != null && tmpVec.size() > 0) {
            navFinderStatus.setStatus(0);
        } else {
            navFinderStatus.setStatus(1);
        }

        return navFinderStatus;

    }

    /**
     * Asks PositioningRequest for POIs within radius kilometres of the anchor, then applies the
     * same brand filter, km distance, nearest-first sort and paging as tlWithinLatLon.
     */
    public static NavFinderStatus tlWithinDistance(double radius, AreaSearchParam asp) {

        Address anchor = asp.getAnchor();
        double originLatitude = anchor.getLat();
        double originLongitude = anchor.getLon();
        // Coordinates travel to the service as Double.toString text, e.g. -23.5 becomes "-23.5".
        String latitude = String.valueOf(originLatitude);
        String longitude = String.valueOf(originLongitude);

        long categoryId = asp.getCategoryId();
        String poiName = asp.getBrandName();

        int pageNumber = asp.getPageNumber();
        int maxResults = asp.getMaxResultCount();

        int maxListSize = 50;

        if (logger.isDebugEnabled()) {
            logger.debug("latitude>" + latitude + ",longitude>" + longitude);
        }

        NavFinderStatus navFinderStatus = new NavFinderStatus();    //final result
        PositioningRequest positioningRequest = null;
        Vector result = null;
        try {

            //Find POI within a distance (radius in km) of the origin
            positioningRequest = new PositioningRequest();
            logger.debug("------------ new PositioningRequest ---- ------------");
            positioningRequest.setIsDebug(true);
            positioningRequest.setNotFoundException(true);

            // The radius is converted to whole meters with truncation; category 50000 is sent as
            // "poi" and any other id as its decimal text.
            result = positioningRequest.getPoiWithinDistance(latitude,
                    longitude, (long) (radius * KM),
                    (categoryId == 50000) ? "poi" : new Long(categoryId).toString(),
                    poiName, maxListSize);
        } catch (PositioningException addressException) {
            // On failure result stays null, which skips filtering and gives status 1.
            logger.error("AddressException:error code:" + addressException.code,
                    addressException);
        }

        PosData posData = null;
        //filter by brand name
        Vector tmpVec = new Vector();

        if (result != null) {
            for (int i = 0; i < result.size() && i < result.size(); i++) {
                posData = (PosData) result.elementAt(i);

                logger.debug(posData.brandname + "," + posData.street + "," +
                        posData.number +
                        " - " + posData.city + " - " + posData.state + " (" +
                        posData.latitude +
                        "|" + posData.longitude + ")");
                // Hits without a brand name are dropped; the rest must contain poiName
                // case-insensitively.
                if (posData.brandname != null) {
                    int num = posData.brandname.toUpperCase().
                            indexOf(poiName.toUpperCase());
                    if (num != -1) {
                        double distance = caculateDistance(posData.latitude,
                                posData.longitude,
                                originLatitude, originLongitude, dKM);
                        Poi poi = new Poi();

                        poi.setCountry(posData.country);
                        poi.setProvince(posData.state);
                        poi.setCity(posData.city);
                        poi.setPostalCode(posData.areacode);

                        poi.setStreet(new Street(posData.number, posData.street).
                                getFirstLine());

                        poi.setLat(posData.latitude);
                        poi.setLon(posData.longitude);
                        poi.setBrandName(posData.brandname);

                        poi.setDistance(distance);

                        String cateId = posData.categoryId;
                        if (cateId != null) {
                            // Any non-null categoryId must parse as an int, or a
                            // NumberFormatException escapes the method.
                            poi.setCategoryId(Integer.parseInt(cateId));
                        }

                        tmpVec.add(poi);

                        navFinderStatus.setRawCount(tmpVec.size());
                    }
                }
            }

            //sort
            List totalList = tmpVec.subList(0, tmpVec.size());
            // Sorting the backed subList reorders tmpVec, so the paging loop below reads it
            // nearest-first.
            Collections.sort(totalList, new distanceComparator());

            //cut by pageNumber and maxResults
            for (int i = pageNumber * maxResults;
                    i < tmpVec.size() && i < (pageNumber + 1) * maxResults; i++) {
                navFinderStatus.addPoi( (Poi) tmpVec.get(i));
            }
        }
        if (result != null && tmpVec.size() > 0) {
            navFinderStatus.setStatus(0);
        } else {
            navFinderStatus.setStatus(1);
        }

        return navFinderStatus;

    }

    // builds "count,x1,y1,x2,y2,..." from a vector of points
    protected static String getVRFromVector(Vector points) {
        // Points (3,4) and (5,6) give "2,3,4,5,6", and an empty vector gives "0"; every element
        // must be a java.awt.Point.
        int pointNumber = points.size();
        StringBuffer pointBuffer = new StringBuffer();
        pointBuffer.append(pointNumber);
        for (int count = 0; count < pointNumber; count++) {
            pointBuffer.append("," + (long) ( (Point) points.elementAt(count)).x);
            pointBuffer.append("," + (long) ( (Point) points.elementAt(count)).y);
        }
        return pointBuffer.toString();
    }


    /**
     * Buffers the route points into a polygon via SurroundRoute and fetches the POIs inside it. It
     * pages the raw hits before the brand filter, so a page can hold fewer than maxResults POIs.
     */
    public static NavFinderStatus tlWithinRoute(AreaSearchParam asp, Vector points, int radius) {

        Address anchor = asp.getAnchor();
        double originLatitude = anchor.getLat();
        double originLongitude = anchor.getLon();

        long categoryId = asp.getCategoryId();
        String poiName = asp.getBrandName();

        int pageNumber = asp.getPageNumber();
        int maxResults = asp.getMaxResultCount();

        int maxListSize = 100;

        String VR = "";

        // The corridor width is twice the radius and both ends get a margin equal to the radius,
        // e.g. radius 500 gives width 1000 and margins of 500.
        double width = radius * 2;
        double originMargin = radius;
        double destMargin = radius;

        SurroundRoute sr = new SurroundRoute();
        // SurroundRoute must receive input, then process, before output is read; its output goes
        // to convertVR, which expects the count-prefixed delta format.
        sr.input(width, originMargin, destMargin, getVRFromVector(points));
        sr.process();
        VR = convertVR(sr.output());

        logger.debug("VR:\n" + VR);

        NavFinderStatus navFinderStatus = new NavFinderStatus();    //final result
        PositioningRequest positioningRequest = null;
        Vector result = null;
        try {

            //Find POI within the polygon around the route
            positioningRequest = new PositioningRequest();
            positioningRequest.setIsDebug(true);
            positioningRequest.setNotFoundException(true);

            result = positioningRequest.getPoiWithinPolygon(VR,
                    categoryId,
                    poiName, maxListSize);
        } catch (PositioningException addressException) {
            // Failures are logged at debug level only; result stays null and status becomes 1.
            logger.debug("AddressException:error code:" + addressException.code);
        }

        PosData posData = null;
        if (result != null) {
            // Raw count covers every polygon hit, before paging and brand filtering.
            navFinderStatus.setRawCount(result.size());
            // Indices come from the unfiltered result: page 1 of size 10 inspects hits 10 to 19
            // and keeps only those whose brand name contains poiName, in service order.
            for (int i = pageNumber * maxResults;
                    i < result.size() && i < (pageNumber + 1) * maxResults; i++) {
                posData = (PosData) result.elementAt(i);

                logger.debug(posData.brandname + "," + posData.street +
                        " - " +
                        posData.city + " - " +
                        " (" +
                        posData.latitude +
                        "|" + posData.longitude + ")");
                if (posData.brandname != null) {
                    int num = posData.brandname.toUpperCase().
                            indexOf(poiName.toUpperCase());
                    if (num != -1) {
                        // Here distance is the planar Euclidean gap in degrees, not kilometres:
                        // offsets of 0.03 and 0.04 degrees give 0.05.
                        double distance =
                                Math.sqrt( (posData.latitude - originLatitude) *
                                        (posData.latitude -
                                                originLatitude) +
                                        (posData.longitude -
                                                originLongitude) *
                                        (posData.longitude -
                                                originLongitude));
                        Poi poi = new Poi();

                        poi.setCountry(posData.country);
                        poi.setProvince(posData.state);
                        poi.setCity(posData.city);
                        poi.setPostalCode(posData.areacode);

                        poi.setStreet(new Street(posData.number, posData.street).
                                getFirstLine());

                        poi.setLat(posData.latitude);
                        poi.setLon(posData.longitude);
                        poi.setBrandName(posData.brandname);

                        poi.setDistance(distance);

                        String cateId = posData.categoryId;
                        if (cateId != null) {
                            poi.setCategoryId(Integer.parseInt(cateId));
                        }

                        navFinderStatus.addPoi(poi);
                    }
                }
            }
        }
        // Status follows the POIs actually added to this page, so a page with no brand matches
        // reports 1 even when rawCount is positive.
        if (navFinderStatus.getPois() != null && navFinderStatus.getPois().size() > 0) {
            navFinderStatus.setStatus(0);
        } else {
            navFinderStatus.setStatus(1);
        }

        return navFinderStatus;

    }


    //airport search by city and name
    public static NavFinderStatus tlPoiAirportByCityAndName(String city,
            String name) {
        // Searches airports by name in the given city with the country fixed to "br", and returns
        // all hits without paging. When city is non-empty, each airport's city is parsed and the
        // airport is kept only if one name contains the other.
        NavFinderStatus navFinderStatus = new NavFinderStatus();

        AddressRequest addressRequest = null;
        Vector result = null;

        String country = "br";
        String geolang = "en";
        int maxListSize = 100;
        // Sent as the type argument of getAirportWithinCityZip.
        String ariportType = "1987";

        try {
            addressRequest = new AddressRequest();
            addressRequest.setIsDebug(true);
            addressRequest.setPlaceNotFoundException(true);
            // State and postal code are passed as null, so from this side only the city, the
            // airport type and the name narrow the request.
            result = addressRequest.getAirportWithinCityZip(geolang,
                    country,
                    null,
                    city,
                    null,
                    ariportType,
                    name,
                    maxListSize);

        } catch (AddressException addressException) {
            logger.debug("AddressException:error code:" + addressException.code);
        }

        AddressData addressData = null;
        if (result != null && result.size() > 0) {
            for (int i = 0; i < result.size(); i++) {
                addressData = (AddressData) result.elementAt(i);

                Poi poi = new Poi();

                poi.setCountry(addressData.country);
                poi.setProvince(addressData.county);

                if (city != null && city.length() > 0) {

                    String[] parsedCity = AddressCaptureProxy.parseCity(addressData.
                            city);

                    if (logger.isDebugEnabled()) {
                        logger.debug("addressData.city=" + addressData.city);
                    }

                    // && binds tighter than ||, so wrongCity is true when parsing failed or when
                    // neither name contains the other after trimming and uppercasing; a requested
                    // "Sao Paulo - SP" keeps a parsed "Sao Paulo".
                    boolean wrongCity = parsedCity == null ||
                            parsedCity[0].toUpperCase().indexOf( (city.trim().
                            toUpperCase())) == -1
                            && city.trim().toUpperCase().indexOf(parsedCity[0].
                            toUpperCase()) == -1;

                    if (parsedCity == null || wrongCity) {
                        continue; //filter out the airports not belong to the right city
                    } else {
                        // Index 0 of the parsed city holds the city name and index 1 the county.
                        poi.setCity( (String) parsedCity[0]);
                        poi.setCounty(parsedCity[1]);
                    }
                } else {
                    // Without a requested city the service's city text is stored unparsed and no
                    // airport is filtered out.
                    poi.setCity(addressData.city);
                }

                poi.setPostalCode(addressData.areacode);

                poi.setStreet(new Street(addressData.number, addressData.street).
                        getFirstLine());

                poi.setLat(addressData.latitude);
                poi.setLon(addressData.longitude);
                poi.setBrandName(addressData.brandname);

                /*
                 * AddressData in tl-api-address
                 * The id of the POI if source == POI
                 * The id of the city if source == CITY_STREET,HOUSENUMBER
                 * The id of the airport if source == AIRPORT
                 * categoryId could be value= "null"
                 */
                String cateId = addressData.categoryId;
                // A non-null value other than literal "null" must parse as a long.
                if (cateId != null && !cateId.equalsIgnoreCase("null")) {
                    poi.setCategoryId(Long.parseLong(cateId));
                }
                navFinderStatus.addPoi(poi);
            }
        }

        // Status follows the airports actually added, so it is 1 when the city filter drops
        // every airport.
        if (navFinderStatus.getPois() != null && navFinderStatus.getPois().size() > 0) {
            navFinderStatus.setStatus(0);
        } else {
            navFinderStatus.setStatus(1);
        }

        return navFinderStatus;
    }

    /**
     * Computes great-circle distance by the spherical law of cosines. The cosine of the central
     * angle is clamped to 1, so rounding just above 1 cannot make acos return NaN, and identical
     * points give 0. The angle times EARTH_RADIUS / unit gives the distance.
     */
    private static double caculateDistance(double poiLat, double poiLon,
            double originLat, double originLon,
            double unit) {

        double distance = Math.acos(Math.min(1.0, Math.sin(poiLat * DEGTORAD) * Math.sin(originLat * DEGTORAD) +
                Math.cos(poiLat * DEGTORAD) * Math.cos(originLat * DEGTORAD) *
                        Math.cos( (poiLon - originLon) * DEGTORAD))) *
                EARTH_RADIUS / unit;

        DecimalFormat df;
        // Locale.US fixes '.' as the decimal separator so Double.parseDouble can read the text
        // back; the round trip keeps at most two decimals, e.g. 12.3456 becomes 12.35.
        df = new DecimalFormat("############.##", new DecimalFormatSymbols(Locale.US));

        String d = df.format(distance);
        distance = Double.parseDouble(d);
        return distance;
    }

    // converts "count,lat0,lon0,dLat1,dLon1,..." (delta-encoded, 1e-5 degrees)
    // into "lat0|lon0|lat1|lon1|..."
    private static String convertVR(String points) {
        StringBuffer buff = new StringBuffer();
        StringTokenizer tokenizer = new StringTokenizer(points, ",");
        // The leading count is halved into a number of points, so it counts coordinates:
        // "4,100000,200000,50000,-100000" yields points (1.0, 2.0) and (1.5, 1.0) and returns
        // "1.0|2.0|1.5|1.0".
        int size = Integer.parseInt(tokenizer.nextToken()) / 2;

        double[] lats = new double[size];
        double[] lons = new double[size];

        // Only the first pair is absolute and the count must give at least one point; each later
        // point is the previous one plus its delta, so every point depends on all earlier deltas.
        lats[0] = Double.parseDouble(tokenizer.nextToken()) / 100000;
        lons[0] = Double.parseDouble(tokenizer.nextToken()) / 100000;

        for (int i = 0; i < size - 1; i++) {
            double prevLat = lats[i];
            double prevLon = lons[i];

            lats[i + 1] = prevLat + Double.parseDouble(tokenizer.nextToken()) /
                    100000;
            lons[i + 1] = prevLon + Double.parseDouble(tokenizer.nextToken()) /
                    100000;
        }

        for (int j = 0; j < size; j++) {
            buff.append(lats[j]).append("|").append(lons[j]).append("|");
        }

        String result = buff.toString();
        // Drops the trailing "|" appended after the last longitude.
        result = result.substring(0, result.length() - 1);
        return result;
    }

    public static void main(String[] args) {
        AreaSearchParam asp = new AreaSearchParam();
        asp.setCategoryId(9993);
        asp.setBrandName("BROOK");
        asp.setRawCountNeeded(true);
    }
}
