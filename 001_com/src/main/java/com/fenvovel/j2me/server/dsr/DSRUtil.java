/*
 * Resolves user-supplied places into Stop objects by calling the address validation, POI finder,
 * reverse geocoding and nearby-city services, then converting their results with DataConverter.
 * Coordinates arrive as integers scaled by MULTIPLE and are divided back into degrees before any
 * service call. The resolver methods log a failure and return null instead of throwing. All
 * members are static, and validateAirport relies on the single shared finder. normalizeforTTS is a
 * separate helper that rewrites text before it is sent to speech synthesis.
 */
package com.fenvovel.j2me.server.dsr;

import com.fenvovel.address.engine.index.CityPoint;
import com.fenvovel.address.engine.index.Destination;
import com.fenvovel.address.util.KDTreeUtil;
import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.Stop;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.DataConverter;
import com.fenvovel.j2me.server.util.ResourceLoader;
import com.fenvovel.kernel.util.datatypes.TnContext;
import com.fenvovel.voice.util.TnStringUtil_Navteq;
import com.fenvovel.xnav.client.teleaddress.ValidateAddress;
import com.fenvovel.xnav.client.telenavfinder.FenvoVelFinder;
import com.fenvovel.xnav.teleaddress.AddressStatus;
import com.fenvovel.xnav.teleaddress.AddressStatusTypeDef;
import com.fenvovel.xnav.telenavfinder.NavFinderStatus;
import com.televigation.db.poi.Poi;
import com.televigation.log.TVCategory;
import com.televigation.proxycommon.ProxyAddress;

import java.util.Vector;

/**
 * Destination Resolver. It resolves Stop objects by using TeleAddress,
 * FenvoVelFinder, Address and POI utilities from FenvoVel.
 */
public class DSRUtil {
    //logger
    protected static TVCategory logger = (TVCategory) TVCategory
            .getInstance(DSRUtil.class);
    //the utility to search for POI from FenvoVel
    static FenvoVelFinder finder = new FenvoVelFinder(6, 1L, "YP50");
    
    //the multiplier used for coordinate value
    public static final int MULTIPLE = 100000;

    /**
     * Translate input address into a cooked address.
     * 
     * @param inputOneLineAddress
     *            One line String type of New, Home or Work address.
     * @return Cooked address.
     */
    public static Stop validateAddress(String inputOneLineAddress,
            TnContext tnContext) {
        
        //cli transaction
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        // The transaction is opened here, receives output or error data below, and is completed
        // before the method returns.
        cli.setFunctionName("validateAddress");
        
        //transform string to ProxyAddress
        ProxyAddress proxyAddr = new ProxyAddress(inputOneLineAddress, "");
        if (logger.isDebugEnabled()) {
            logger.debug("validate output Stop:" 
                    + inputOneLineAddress 
                    + "\tproxyAddr:" 
                    + proxyAddr);
        }
        
        //validate address
        ValidateAddress taService = new ValidateAddress(tnContext);
        // The status code returned by validateWithContext alone decides whether a Stop is
        // produced.
        AddressStatus status = taService.validateWithContext(proxyAddr);
        
        //return valid address
        Stop outputStop = null;
        int statusCode = status.getStatus();
        // Any of these listed codes counts as success, and only the first address in the status is
        // converted. Code 1 is included here, so this overload returns a single Stop even where
        // the Stop-based overload would return every candidate.
        switch (statusCode) {
        case 0:
        case 1:
        case 2:
        case 10:
        case 11:
        case 12:
        case 15:
        case 21:
            outputStop = DataConverter.convertAddressToStop(status
                    .getAddressAt(0));
            break;
        // Any other code leaves outputStop null. The message is logged and also recorded under
        // ERROR in the transaction.
        default:
            logger.error("validate address error:" 
                    + AddressStatusTypeDef.getMessage(statusCode) + ",stop:" 
                    + inputOneLineAddress);
            cli.addData("ERROR", 
                    "validate address error:" 
                    + AddressStatusTypeDef.getMessage(statusCode) 
                    + ",stop:" 
                    + inputOneLineAddress);
            break;
        }
        
        // output_address is recorded only on success, so a failed transaction carries only the
        // ERROR entry.
        if(outputStop!=null){
            cli.addData("output_address",outputStop.toString());
        }
        
        // complete runs on both the success and the failure path, because the switch never returns
        // early.
        cli.complete();

        if (logger.isDebugEnabled()) {
            logger.debug("validate output Stop:" + outputStop);
        }
        return outputStop;
    }
    
    
    /**
     * Translate input address into a cooked address.
     * 
     * @param inputStop
     *            Rough address.
     * @param tnContext TN context used here.
     * @return Detailed address, or all candidates when ambiguous.
     */
    public static Stop[] validateAddress(Stop inputStop, TnContext tnContext) {
        Stop[] stopArray = null;
        if (logger.isDebugEnabled())
            logger.debug("validate input Stop:" + inputStop);
        ProxyAddress pa = DataConverter.convertStopToProxyAddress(inputStop);
        
        ValidateAddress taService = new ValidateAddress(tnContext);
        
        // Uses smartValidate rather than validateWithContext, with city and address bounds read
        // from the ResourceLoader singleton.
        AddressStatus status = taService.smartValidate(pa, false,
                ResourceLoader.getInstance().getCityBound(),
                ResourceLoader.getInstance().getAddressBound());
        
        Stop outputStop = null;
        int statusCode = status.getStatus();
        // Unlike the String overload, code 1 is not in this single-result set and is handled
        // separately below.
        switch (statusCode) {
        case 0:
        case 2:
        case 10:
        case 11:
        case 12:
        case 15:
        case 21:
            outputStop = DataConverter.convertAddressToStop(status
                    .getAddressAt(0));
            // The caller's label is copied onto the single result. Stops built in case 1 do not
            // receive it.
            outputStop.label = inputStop.label;
            stopArray =new Stop[1];
            stopArray[0]=outputStop;
            break;
        // Builds one Stop per address in the status, sized by getNumAddresses. If that count is 0,
        // the result is an empty array rather than null.
        case 1:
        {
            int numOfAddress = status.getNumAddresses();
            stopArray = new Stop[numOfAddress];
            for (int i=0;i<numOfAddress;i++) {
                stopArray[i] = DataConverter.convertAddressToStop(status.getAddressAt(i));
            }
            break;
        }
            
        // An unlisted code leaves stopArray null, so callers must check for null as well as for
        // length.
        default:
            logger.error("validate address error:" 
                    + AddressStatusTypeDef.getMessage(statusCode) + ",stop:" 
                    + inputStop);
            break;
        }
        // outputStop is set only on the single-result path, so after case 1 this logs null even
        // though stopArray is filled.
        if (logger.isDebugEnabled())
            logger.debug("validate output Stop:" + outputStop);
        return stopArray;
    }

    /**
     * Translate airport IATA abbreviated code into concrete address
     * 
     * @param airportCode
     *            Airport IATA abbreviated code.
     * @return Concrete address with name given by FenvoVel.
     */
    public static Stop[] validateAirport(String airportCode) {
        if (logger.isDebugEnabled())
            logger.debug("validate code:" + airportCode);
        Stop[] stops = null;
        NavFinderStatus status = null;
        // Uses the class-wide finder created with fixed constructor arguments, so every call
        // shares one instance.
        status = finder.tlPoiAirportByCode(airportCode);

        if (status != null) {
            int statusCode = status.getStatus();
            // Only status codes 0 and 1 go on to read POIs. Anything else returns null straight
            // away.
            if (statusCode != 0
                    && statusCode != 1) {
                logger.error("validate airport error:" 
                        + ": code:" + statusCode 
                        + ", airportCode:" 
                        + airportCode);
                return null;
            }
            Vector v = status.getPois();
            // An empty POI vector is treated the same as a null one: logged and returned as null,
            // never as an empty array.
            if (v != null && v.size() != 0) {
                int numberOfAirports = v.size();
                stops = new Stop[numberOfAirports];
                for (int i = 0; i < numberOfAirports; i++) {
                    Poi airport = (Poi) v.elementAt(i);
                    stops[i] = DataConverter.convertAddressToStop(airport
                            .getAddress());
                    // The converted address is overwritten with the POI's brand name as firstLine
                    // and its feature name as label.
                    stops[i].firstLine = airport.getBrandName();
                    stops[i].label = airport.getFeatureName();
                    if (logger.isDebugEnabled())
                        logger.debug("validated airport:" + stops[i]);
                }
            } else {
                logger.error("validate airport error:"
                        + ": status.getPois() is null, airportCode:" 
                        + airportCode);
                return null;
            }

        } else {
            logger.error("validate airport error:"
                    + ": null start, airportCode:" + airportCode);
            return null;
        }
        return stops;
    }

    /**
     * Reverse to geographic information from geographic cordinates.
     * 
     * @param lat
     *            Latitude value of input Stop.
     * @param lon
     *            Longitude value of input Stop.
     * @param tc TN context 
     * @return Detail address infomation(if exists) of input geographic
     *         cordinates.
     */
    public static Stop reverseGeoCoding(int lat, int lon, TnContext tc) {
        if (logger.isDebugEnabled()) {
            logger.debug("reverseGeoCoding "
                    + "input Stop:lat="
                    + lat
                    + "lon="
                    + lon);
        }
        Stop outputStop = null;
        // Undoes the integer scaling in floating point, so fractions are kept. For example,
        // 3737000 / 100000 gives 37.37 degrees.
        double dLat = (double) lat / MULTIPLE;
        double dLon = (double) lon / MULTIPLE;
        ValidateAddress taService = new ValidateAddress(tc);
        AddressStatus status = taService.reverseGeocode(
                dLat, dLon, -1.0, -1.0);
        if(logger.isDebugEnabled()){
            logger.debug("status = "+status.toString());
        }
        // Success needs both isSuccessful and at least one address. Only the first address is
        // used, even when several come back.
        if (status.isSuccessful()&&status.getAddresses().length!=0) {
            outputStop = DataConverter
                    .convertAddressToStop(status.getAddresses()[0]); 
            if (logger.isDebugEnabled()) {
                logger.debug("reverseGeo output:" + outputStop);
            }  
            return outputStop;
        } else {
            // Covers both an unsuccessful status and a successful one with no addresses. Either
            // way the method falls through and returns null.
            logger.error("reverseGeoCoding error: "
                    + AddressStatusTypeDef.getMessage(status.getStatus())
                    + ",stop.lat="
                    + lat
                    + "stop.lon="
                    + lon);
        }
        return null;
    }

    /**
     * Returns a collection of closest cities given a particular location.
     * 
     * @param lat
     *            Latitude of Default grounded.
     * @param lon
     *            Longitude of Default grounded.
     * @param count
     *            Maximum of Cities return.
     * @return nearby cities, or null if none found
     */
    public static Stop[] getCities(int lat, int lon, int count) {
        if (logger.isDebugEnabled()) {
            logger.debug("city lat/lon:" + lat + "," + lon);
        }
        // Same scaling as reverseGeoCoding, done through a double temporary. For example, lon
        // -12203000 becomes -122.03.
        double temp = lat;
        temp /= MULTIPLE;
        double lat2 = temp;
        temp = lon;
        temp /= MULTIPLE;
        double lon2 = temp;
        // count is passed straight to the KD-tree search as the maximum number of cities to
        // return.
        Destination[] dests = KDTreeUtil.searchNearbyCities(lat2, lon2, count);
        // An empty search result is reported as null, not as an empty array.
        if (dests == null || dests.length == 0) {
            logger.fatal("Can not get nearest cities.");
            return null;
        }
        if (logger.isDebugEnabled()) {
            logger.debug("city count:" + dests.length);
        }
        Stop[] stops = new Stop[dests.length];
        for (int i = 0; i < dests.length; i++) {
            CityPoint cityPoint = dests[i].getCity();

            String state = cityPoint.getStatename();
            String city = cityPoint.getCityname();
            if (logger.isDebugEnabled()) {
                logger.debug(
                    "city[" 
                    + i 
                    + "]:" 
                    + "city=" 
                    + city 
                    + ",state=" 
                    + state);
            }
            // state name may carry the country as "state|country"
            int k = state.indexOf('|');
            // country stays empty when there is no separator. With "AA|BB", k is 2, so country
            // becomes "BB" and state becomes "AA".
            String country = "";
            if (k > -1) {
                country = state.substring(k + 1);
                state = state.substring(0, k);
            }
            // Each Stop is filled only with city, state and country. It has no street line and no
            // coordinates.
            stops[i] = new Stop();
            stops[i].city = city;
            stops[i].state = state;
            stops[i].country = country;
            if (logger.isDebugEnabled()) {
                logger.debug(
                    "stop[" 
                    + i 
                    + "]:" 
                    + "city=" 
                    + city 
                    + ",state=" 
                    + state 
                    + ",country=" 
                    + country);
            }
        }
        return stops;
    }
    
    /**
     * Replace comma with white space and expand keywords.
     */
    public static String normalizeforTTS(String tts) {
        if(tts==null)return null;

        // Commas are turned into spaces before keyword expansion, so "Main St,Elm" is passed on as
        // "Main St Elm". Null input returns null without calling the expander.
        tts = tts.replaceAll(",", " ");
        return TnStringUtil_Navteq.expandKeywords(tts);
    }
    
    /**
     * Manual driver that prints normalizeforTTS output for sample street strings.
     */
    public static void main(String args[])
    {
        String str = "S 1 rd"; 
        System.out.println(normalizeforTTS(str));
        
        Stop initialStop = new Stop();
        String firstLine = "santa Ana Ct at santa Ana Ct";
        initialStop.firstLine = firstLine;
        initialStop.city = "sunnyvale";
        initialStop.state = "CA";
        
        
        str = "SANTA ANA RD at SKYLINE BLVD";
        // Splits an intersection string on " at ". The k + 4 offset skips those four characters,
        // so each street name is normalized on its own and then rejoined.
        int k = str.indexOf(" at ");
        String s1 = str.substring(0,k);
        String s2 = str.substring(k+4);
        System.out.println(normalizeforTTS(s1)+" at "+normalizeforTTS(s2));
        
        
    }
}
