/*
 * Runs address searches, zip lookups and reverse geocoding through AddressRequest and turns each
 * returned AddressData into a Stop. The lookup methods build a fresh request, log and swallow any
 * AddressException, then map the result Vector field by field, splitting the city text with
 * parseCity and building the first address line through Street. Apart from validateZip's early
 * null, the number of stops picks the status: none gives NOT_FOUND, one EXACT_FOUND and more
 * MULTIPLE_MATCH, wrapped in an AddressStatus. The reverse geocoding overloads also keep each
 * result's raw street name and number in arrays parallel to the stops. Calls share no state beyond
 * the logger.
 */
package com.fenvovel.j2me.server.webproxy;

import com.fenvovel.j2me.datatypes.Stop;
import com.fenvovel.j2me.server.util.DataConverter;
import com.televigation.db.address.Street;
import com.televigation.log.TVCategory;
import com.velbenix.apirequest.address.AddressData;
import com.velbenix.apirequest.address.AddressException;
import com.velbenix.apirequest.address.AddressRequest;

import java.util.Vector;

public class AddressCaptureProxy {
    protected static TVCategory logger = (TVCategory) TVCategory.getInstance(
            "com.televigation.j2me.server.webproxy.AddressCaptureProxy");

    /**
     * Search type codes passed unchanged to AddressRequest.validateAddress as its last argument;
     * isInvalidType accepts only these three.
     */
    public static final int SEARCH_BY_NUMBER = 1;
    public static final int SEARCH_BY_XSTREET = 2;
    public static final int SEARCH_BY_CITYSTATE = 3;
    /**
     * Caps how many results validate converts; validateZip and the reverseGeocode overloads
     * convert every result.
     */
    public static final int MAX_RESULT_SIZE = 20;

    /**
     * Returns true for any code other than 1, 2 or 3, so 0 or 4 count as invalid.
     */
    public static boolean isInvalidType(int type) {
        if ((type != SEARCH_BY_CITYSTATE) && (type != SEARCH_BY_NUMBER) &&
                (type != SEARCH_BY_XSTREET)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Validates a free-text address and maps at most MAX_RESULT_SIZE matches into stops. An empty
     * geolang is sent with the request; if the request throws, the error is logged and result
     * stays null, so a thrown request and an empty result both end as NOT_FOUND.
     */
    public static AddressStatus validate(String country, String state,
        String city, String street, String zipcode, String prefix,
        int maxListSize, int type) {
        AddressStatus addressStatus = null;
        AddressRequest addressRequest = null;
        Vector result = null;
        String geolang = "";

        try {
            addressRequest = new AddressRequest();
            addressRequest.setIsDebug(true);
            addressRequest.setPlaceNotFoundException(true);
            result = addressRequest.validateAddress(geolang, country, state,
                    city, zipcode, street, prefix, maxListSize, type);
        } catch (AddressException addressException) {
            logger.error("AddressException:", addressException);
        }

        AddressData addressData = null;
        Stop[] addresses = null;

        if ((result != null) && (result.size() > 0)) {
            Vector filteredAddr = new Vector();
            addresses = new Stop[result.size()];
            // Only the first resultSize entries are converted: with 35 results, 20 stops are built
            // and the status is MULTIPLE_MATCH.
            int resultSize = Math.min(result.size(), MAX_RESULT_SIZE);

            for (int i = 0; i < resultSize; i++) {
                addressData = (AddressData) result.elementAt(i);

                // parseCity returns the city at index 0 and the county at index 1; both are empty
                // strings when the city text is null or empty.
                String[] parsedCity = parseCity(addressData.city);

                Stop address = new Stop();
                address.country = addressData.country;
                address.state = addressData.county;
                address.city = parsedCity[0];
                address.county = parsedCity[1];

                // For cross-street searches the first line comes from the street and cross-street
                // names, with no house number; other types combine number and street.
                if (type == SEARCH_BY_XSTREET) {
                    Street tmpStreet = new Street();
                    tmpStreet.setStreetName(addressData.street);
                    tmpStreet.setXstreetName(addressData.xStreet);
                    address.firstLine = tmpStreet.getFirstLine();
                } else {
                    address.firstLine = new Street(addressData.number,
                            addressData.street).getFirstLine();
                }

                // Latitude and longitude go through DataConverter.convertToDM5 before being
                // stored, the same conversion every lookup in this class uses.
                address.lat = DataConverter.convertToDM5(addressData.latitude);
                address.lon = DataConverter.convertToDM5(addressData.longitude);

                filteredAddr.add(address);
            }

            // filteredAddr holds only the capped entries, so this array replaces the one sized to
            // the full result count.
            addresses = (Stop[]) filteredAddr.toArray(new Stop[0]);
        }

        // Zero stops gives NOT_FOUND with a null array, one gives EXACT_FOUND, two or more
        // MULTIPLE_MATCH.
        if ((addresses == null) || (addresses.length == 0)) {
            addressStatus = new AddressStatus(AddressStatusTypeDef.NOT_FOUND,
                    null);
        } else {
            if (addresses.length == 1) {
                addressStatus = new AddressStatus(AddressStatusTypeDef.EXACT_FOUND,
                        addresses);
            } else {
                addressStatus = new AddressStatus(AddressStatusTypeDef.MULTIPLE_MATCH,
                        addresses);
            }
        }

        return addressStatus;
    }

    /**
     * Looks up addresses by zip code and, when a street or prefix is given, narrows them by street
     * within the city of the first zip match. A null or empty zip returns null instead of an
     * AddressStatus, so callers must check for null.
     */
    public static AddressStatus validateZip(String country, String zipcode,
        String street, String prefix, int maxListSize, int type) {
        AddressStatus addressStatus = null;
        AddressRequest addressRequest = null;
        Vector result = null;

        String geolang = "";

        if ((zipcode == null) || (zipcode.length() == 0)) {
            return null;
        }

        try {
            addressRequest = new AddressRequest();
            addressRequest.setIsDebug(true);
            addressRequest.setPlaceNotFoundException(true);
            result = addressRequest.getAddressByZip(zipcode);
        } catch (AddressException addressException) {
            logger.error("AddressException in validateZip1:code:" +
                addressException.code);
        }

        // The second request passes the zip match's city with null state and zip; if it throws,
        // result still holds the zip lookup results and those are converted instead.
        if (((street != null) && (street.length() > 0)) ||
                ((prefix != null) && (prefix.length() > 0))) {
            if ((result != null) && (result.size() > 0)) {
                // Only the first zip result's city is used, even when the zip lookup returns
                // several entries.
                AddressData addressData = (AddressData) result.elementAt(0);
                String city = addressData.city;

                try {
                    addressRequest = new AddressRequest();
                    addressRequest.setIsDebug(true);
                    addressRequest.setPlaceNotFoundException(true);
                    result = addressRequest.validateAddress(geolang, country,
                            null, city, null, street, prefix, maxListSize, type);
                } catch (AddressException addressException) {
                    logger.error("AddressException in validateZip2:code:" +
                        addressException.code);
                }
            }
        }

        AddressData addressData = null;
        Stop[] addresses = null;

        if ((result != null) && (result.size() > 0)) {
            // Unlike validate, every result is converted without the MAX_RESULT_SIZE cap, and the
            // first line always uses number and street whatever the type.
            addresses = new Stop[result.size()];

            for (int i = 0; i < result.size(); i++) {
                addressData = (AddressData) result.elementAt(i);
                addresses[i] = new Stop();
                addresses[i].country = addressData.country;
                addresses[i].state = addressData.county;
                addresses[i].city = parseCity(addressData.city)[0];
                addresses[i].county = parseCity(addressData.city)[1];
                addresses[i].firstLine = new Street(addressData.number,
                        addressData.street).getFirstLine();

                addresses[i].lat = DataConverter.convertToDM5(addressData.latitude);
                addresses[i].lon = DataConverter.convertToDM5(addressData.longitude);
            }
        }

        // addresses is only allocated for a non-empty result, so a null check is enough to detect
        // no match here.
        if (addresses == null) {
            addressStatus = new AddressStatus(AddressStatusTypeDef.NOT_FOUND,
                    null);
        } else if (addresses.length == 1) {
            addressStatus = new AddressStatus(AddressStatusTypeDef.EXACT_FOUND,
                    addresses);
        } else {
            addressStatus = new AddressStatus(AddressStatusTypeDef.MULTIPLE_MATCH,
                    addresses);
        }

        return addressStatus;
    }

    /**
     * Reverse geocodes double coordinates, sent to AddressRequest.getAddress as a query fragment
     * using Java's default double formatting, e.g. lat 37.5 and lon -122.1 become
     * "&latitude=37.5&longitude=-122.1".
     */
    public static AddressStatus reverseGeocode(double lat, double lon) {
        AddressStatus addressStatus = null;
        Vector result = null;

        String geolang = "";
        String strGeocode = "&latitude=" + lat + "&longitude=" + lon;

        AddressRequest addressRequest = null;

        try {
            addressRequest = new AddressRequest();
            addressRequest.setIsDebug(true);
            addressRequest.setPlaceNotFoundException(true);
            result = addressRequest.getAddress(geolang, strGeocode);
        } catch (AddressException addressException) {
            logger.error("AddressException:code:" + addressException.code);
        }

        AddressData addressData = null;
        Stop[] addresses = null;
        String[] streetNames = null;
        String[] numbers = null;

        if ((result != null) && (result.size() > 0)) {
            // streetNames and numbers run parallel to addresses, index for index, keeping the raw
            // street and house number beside the formatted first line.
            addresses = new Stop[result.size()];
            streetNames = new String[result.size()];
            numbers = new String[result.size()];

            for (int i = 0; i < result.size(); i++) {
                addressData = (AddressData) result.elementAt(i);
                addresses[i] = new Stop();
                addresses[i].country = addressData.country;
                addresses[i].state = addressData.county;
                addresses[i].city = parseCity(addressData.city)[0];
                addresses[i].county = parseCity(addressData.city)[1];
                addresses[i].firstLine = new Street(addressData.number,
                        addressData.street).getFirstLine();
                // Only the reverseGeocode overloads fill zip, taking it from the result's
                // areacode.
                addresses[i].zip = addressData.areacode;
                addresses[i].lat = DataConverter.convertToDM5(addressData.latitude);
                addresses[i].lon = DataConverter.convertToDM5(addressData.longitude);

                streetNames[i] = addressData.street;
                numbers[i] = addressData.number;
            }
        }

        if (addresses == null) {
            addressStatus = new AddressStatus(AddressStatusTypeDef.NOT_FOUND,
                    null);
        } else if (addresses.length == 1) {
            // Street names and numbers are passed only for found results; NOT_FOUND uses the
            // two-argument constructor, so both arrays are null in it.
            addressStatus = new AddressStatus(AddressStatusTypeDef.EXACT_FOUND,
                    addresses, streetNames, numbers);
        } else {
            addressStatus = new AddressStatus(AddressStatusTypeDef.MULTIPLE_MATCH,
                    addresses, streetNames, numbers);
        }

        return addressStatus;
    }

    /**
     * Same flow as the double overload, but each integer coordinate goes through
     * DataConverter.convertToDegree and the two are joined as "lat|lon", a different request
     * string from the double form.
     */
    public static AddressStatus reverseGeocode(int lat, int lon) {
        AddressStatus addressStatus = null;
        Vector result = null;

        String geolang = "";
        String strGeocode = (DataConverter.convertToDegree(lat) + "|") +
            DataConverter.convertToDegree(lon);

        AddressRequest addressRequest = null;

        try {
            addressRequest = new AddressRequest();
            addressRequest.setIsDebug(true);
            addressRequest.setPlaceNotFoundException(true);
            result = addressRequest.getAddress(geolang, strGeocode);
        } catch (AddressException addressException) {
            logger.error("AddressException:code:" + addressException.code);
        }

        AddressData addressData = null;
        Stop[] addresses = null;
        String[] streetNames = null;
        String[] numbers = null;

        if ((result != null) && (result.size() > 0)) {
            addresses = new Stop[result.size()];
            streetNames = new String[result.size()];
            numbers = new String[result.size()];

            for (int i = 0; i < result.size(); i++) {
                addressData = (AddressData) result.elementAt(i);
                addresses[i] = new Stop();
                addresses[i].country = addressData.country;
                addresses[i].state = addressData.county;
                addresses[i].city = parseCity(addressData.city)[0];
                addresses[i].county = parseCity(addressData.city)[1];
                addresses[i].firstLine = new Street(addressData.number,
                        addressData.street).getFirstLine();
                addresses[i].zip = addressData.areacode;
                addresses[i].lat = DataConverter.convertToDM5(addressData.latitude);
                addresses[i].lon = DataConverter.convertToDM5(addressData.longitude);

                streetNames[i] = addressData.street;
                numbers[i] = addressData.number;
            }
        }

        if (addresses == null) {
            addressStatus = new AddressStatus(AddressStatusTypeDef.NOT_FOUND,
                    null);
        } else if (addresses.length == 1) {
            addressStatus = new AddressStatus(AddressStatusTypeDef.EXACT_FOUND,
                    addresses, streetNames, numbers);
        } else {
            addressStatus = new AddressStatus(AddressStatusTypeDef.MULTIPLE_MATCH,
                    addresses, streetNames, numbers);
        }

        return addressStatus;
    }

    /**
     * Splits text shaped as county(city) on the first '(' and first ')': "North(Center)" has '('
     * at 5 and ')' at 12, giving city "Center" and county "North". Without both brackets the whole
     * text is the city and the county is empty.
     */
    public static String[] parseCity(String city) {
        String[] parsedCity = new String[2];
        parsedCity[0] = "";
        parsedCity[1] = "";

        if ((city == null) || (city.length() == 0)) {
            return parsedCity;
        } else {
            parsedCity[0] = city;

            int startIndex = city.indexOf('(');
            int endIndex = city.indexOf(')');

            if ((startIndex != -1) && (endIndex != -1)) {
                parsedCity[0] = city.substring(startIndex + 1, endIndex);
                parsedCity[1] = city.substring(0, startIndex);
            }

            return parsedCity;
        }
    }

    public static void main(String[] args) {
        String country = "br";
        String state = "Sp";
        String city = "sao";
        String street = "YORK";
        int type = AddressCaptureProxy.SEARCH_BY_XSTREET;
        String prefix = "GEORGIA";
        int maxListSize = 20;
    }
}
