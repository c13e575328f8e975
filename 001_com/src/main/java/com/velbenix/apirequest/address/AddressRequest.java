/*
 * Builds query URLs for forward geocoding, POI and airport lookups, reverse geocoding and
 * postal-code lookups. It fetches each response over a URLConnection and hands it to a new
 * AddressParser in the configured mode. Base URL, encoding and mode are read from ApiConfig once
 * per instance, when the fields initialize. Each lookup follows the same order: build the URL,
 * open the stream, wrap it in a reader with the configured encoding, parse, close, then turn the
 * parser status into a result or an AddressException. The placenotfoundexception flag decides
 * whether not-found outcomes throw or return lists, and each call that reaches the status check
 * overwrites the log fields.
 */
package com.velbenix.apirequest.address;

import com.televigation.log.TVCategory;
import com.velbenix.apirequest.ApiConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Vector;

public class AddressRequest {
	protected static TVCategory logger = (TVCategory) TVCategory.getInstance("com.velbenix.apirequest.address.AddressRequest");

	private boolean placenotfoundexception; //true: throw exception or false: do not throw exception when search not found

	/**
	 * These initializers run on each construction, so a later change in ApiConfig affects only
	 * instances created afterwards.
	 */
	private boolean propertyfileloaded = ApiConfig.isPropertyfileloaded();
	private String encoding = ApiConfig.getEncoding();
	private String requestUrl = ApiConfig.getRequestUrl();
	private boolean notfoundexception = ApiConfig.isNotfoundexception();
	private boolean isDebug = ApiConfig.isDebug();
	private String mode = ApiConfig.getMode();
	private String cityLookupUrl;
	private static final String CityLookupHost = "http://127.0.0.1:9260/carrier/gns";

	private String logUrl;
	private String logCountry;
	private String logCity;
	private String logStreet;
	
	/**
	 * Holds IS_OK after a passing status check or the failing code otherwise. logWarning is set to
	 * the inverse of placenotfoundexception on each call that reaches that check.
	 */
	private int logIsOk;
	private boolean logWarning;
	
	public AddressRequest(){
		super();
		placenotfoundexception = true;
		
		this.logWarning = false;
		// The lookup base already carries a query string with user, pass and mode, so
		// getAddressVector can append further parameters with '&'.
		this.cityLookupUrl = CityLookupHost + "?user=" + ApiConfig.getUser() + "&pass=" + ApiConfig.getPassword()+ "&mode=" + ApiConfig.getMode();
	}
	
	public void setIsDebug(boolean value){
		this.isDebug = value;
	}
	
	public void setPlaceNotFoundException(boolean pnfe){
		this.placenotfoundexception = pnfe;
	}

	/**
	 * Forward geocoding with no county, category, POI name or detail. searchType decides how
	 * prefix is sent, as described in getAddressVector.
	 */
	public Vector validateAddress(String geolang, String country, String state, String city, String zipcode,
			String street, String prefix,  int maxResult, int searchType) throws AddressException {
		return getAddressVector(geolang, country, state, null, city, zipcode, street, prefix, null, null, 0, maxResult, searchType, false);
	}
	
	/**
	 * A non-empty category or poiname routes the request to requestUrl instead of the city lookup
	 * base.
	 */
	public Vector getPOIWithinCityZip(String geolang, String country, String state, String city, String zipcode, String category, String poiname, int maxResult) throws AddressException {
		return getAddressVector(geolang, country, state, null, city, zipcode, null, null, category, poiname, 0, maxResult, -1, false);
	}
	
	public Vector getAirportWithinCityZip(String geolang, String country, String state, String city, String zipcode, String category, String poiname, int maxResult) throws AddressException {
		return getAddressVector(geolang, country, state, null, city, zipcode, null, null, category, poiname, 0, maxResult, -1, false);
	}
	
	/**
	 * Returns the parsed entries, or throws for a missing property file, an unreachable URL, an
	 * unsupported encoding, a parse failure or a failing status. It also throws for an empty list
	 * when placenotfoundexception is set. Optional arguments are added only when non-null and
	 * non-empty, and maxResult only when positive.
	 */
	public Vector getAddressVector(String geolang, String country, String state, String county,
			String city, String zipcode, String street, String prefix, String category, String poiName,
			int detail, int maxResult, int searchType, boolean isAirport) throws AddressException {
		BufferedReader reader = null;
		StringBuffer urlString = new StringBuffer();
		URL url = null;
		URLConnection connection = null;
		InputStream in = null;
		AddressParser addressParser = null;
		Vector completedAddressVector = null;
				
		if (logger.isDebugEnabled()) logger.debug("---------------- propertyfileloaded:" + propertyfileloaded);
		
		
		if (!propertyfileloaded) {
			throw new AddressException(AddressException.PROPERTYFILE_ERROR);
		}
		
		// The airport branch ignores every argument except city and sends it to a fixed service.
		if(isAirport){
			urlString.append("http://www.portal.example/nav/geoairport/geoairport.php?");
			urlString.append("city=" + URLEncoder.encode(city));
		} else {			
			// A non-empty category or POI name selects the configured requestUrl; otherwise the
			// city lookup base built in the constructor is used.
			if((category != null && category.length() != 0) || (poiName != null && poiName.length() != 0)){
				urlString.append(requestUrl);
			}else{
				urlString.append(this.cityLookupUrl);
			}
			urlString.append("&function=geo");
	
			if (geolang != null && geolang.length() > 0) {
				urlString.append("&geolang=").append(geolang);
			}
				
			if (maxResult > 0) {
				urlString.append("&maxlistsize=").append(maxResult);
			}

			// country, geolang, zipcode and a streetnum prefix are appended without URL encoding.
			// The other text values go through the one-argument URLEncoder.encode, which uses the
			// platform default charset.
			if (country != null && country.length() > 0) {
				urlString.append("&country=").append(country);
			}

			if (city != null && city.length() > 0) {
				urlString.append("&city=").append(URLEncoder.encode(city));
			}

			if (state != null && state.length() > 0) {
				urlString.append("&state=").append(URLEncoder.encode(state));
			}

			if (county != null && county.length() > 0) {
				urlString.append("&county=").append(URLEncoder.encode(county));
			}

			if (zipcode != null && zipcode.length() > 0) {
				urlString.append("&code=").append(zipcode);
			}

			if (street != null && street.length() > 0) {
				urlString.append("&street=").append(URLEncoder.encode(street));
			}

			if (prefix != null && prefix.length() > 0) {
				// searchType 1 sends prefix as a house number, 2 sends it as a second street
				// parameter, and any other value drops it. The POI methods pass -1.
				if (searchType == 1) {
					urlString.append("&streetnum=").append(prefix);
					
				} else if (searchType == 2) {
					urlString.append("&street=").append(URLEncoder.encode(prefix));
				}
			}
			
			// Only a positive integer category is sent: "12" adds &type=12, while "0" adds
			// nothing, and "abc" adds nothing after printing a NumberFormatException.
			if(category != null && category.length() != 0){
				int caID = -1;
				try{
					caID = Integer.parseInt(category);
				}catch(Exception ex){
					ex.printStackTrace();
				}
				
				if(caID > 0){
					urlString.append("&type=").append( URLEncoder.encode(category) );
				}
			}
			
			if(poiName != null &&  poiName.length() > 0){
				urlString.append("&name=").append(URLEncoder.encode(poiName));
			}
				
			if(detail == 1){
				urlString.append("&detail=").append("1");
			}
		}
			if (logger.isDebugEnabled()) {
				logger.debug("---------------- AddressRequest ------------------");
				// The pass value is masked before logging, and the same masking is applied to the
				// URL_NOTFOUND message below.
				logger.debug(urlString.toString().replaceAll("pass=[^&]*", "pass=****"));
				logger.debug("--------------------------------------------------");
			}
		
		try {
			url = new URL(urlString.toString());
			connection = url.openConnection();
			// Disabling caches makes every lookup go to the service. Any IOException while
			// connecting or obtaining the stream becomes URL_NOTFOUND.
			connection.setUseCaches(false);
			in = connection.getInputStream();
			
		} catch (IOException e) {
			throw new AddressException(AddressException.URL_NOTFOUND, urlString.toString().replaceAll("pass=[^&]*", "pass=****"));
		}
		
		try {
			reader = new BufferedReader(new InputStreamReader(in, encoding));
			
		} catch (java.io.UnsupportedEncodingException exception) {
			// The stream is closed here because the parse step's finally block is never reached on
			// this path.
			closeQuietly(in);
			throw new AddressException(AddressException.ENCODING_ERROR, "error encoding:" + encoding);
		}
		
		addressParser = new AddressParser(mode);

		// The finally closes the stream whether parsing succeeds or throws PARSE_ERROR, and that
		// exception propagates without updating the log fields.
		try {
			addressParser.parser(reader);
		} finally {
			closeQuietly(in);
		}

		try {
			if (!this.placenotfoundexception) {
				this.logWarning = true;
			} else {
				this.logWarning = false;
			}
			
			// A failing status is rethrown as a new exception with the same code and message,
			// after logIsOk records the code. The finally stores the request details either way.
			completedAddressVector = addressParser.getAddressVector(this.placenotfoundexception);
			this.logIsOk = AddressException.IS_OK;
			
		} catch (AddressException e) {
			this.logIsOk = e.code;
			throw new AddressException( e.code, e.getMessage()); 
			
		} finally {
			this.logUrl = urlString.toString();
			this.logCountry = country;
			this.logCity = city;
			this.logStreet = street;
		} 
		
		// With the flag set, an empty but successful result still throws: STREET_NOTFOUND when a
		// street was given, otherwise CITY_NOTFOUND. Example: status 200, no navpos and street
		// "Main" give code 632.
		if (completedAddressVector.size() == 0 && 
			this.placenotfoundexception) {
			if (street != null && street.length() > 0) { 
				throw new AddressException(AddressException.STREET_NOTFOUND);
				
			} else {
				throw new AddressException(AddressException.CITY_NOTFOUND);
			}
		}
		
		return completedAddressVector;
	}

	/**
	 * Reverse lookup that appends wgs84 verbatim after &function=pos, so the caller must pass
	 * preformatted, already-encoded parameters starting with '&'. An empty result with the flag
	 * set throws NO_MATCH_FOUND.
	 */
	public Vector getAddress(String geolang, String wgs84) throws AddressException {
		BufferedReader reader = null;
		StringBuffer urlString = new StringBuffer();
		URL url = null;
		URLConnection connection = null;
		InputStream in = null;
		AddressParser addressParser = null;
		Vector completedAddressVector = null;

		if (!propertyfileloaded) {
			throw new AddressException(AddressException.PROPERTYFILE_ERROR);
		}

		
		urlString.append(requestUrl);
		
		urlString.append("&function=pos");

		if (wgs84 != null && wgs84.length() > 0) {
			urlString.append(wgs84);
		}
		
			if (logger.isDebugEnabled()) {
				logger.debug("--------------- AddressRequest (RevGeo) -----------------");
				logger.debug(urlString.toString().replaceAll("pass=[^&]*", "pass=****"));
				logger.debug("---------------------------------------------------------");
			}

		try {
			url = new URL(urlString.toString());
			connection = url.openConnection();
			connection.setUseCaches(false);
			in = connection.getInputStream();
			
		} catch (IOException e) {
			throw new AddressException(AddressException.URL_NOTFOUND, urlString.toString().replaceAll("pass=[^&]*", "pass=****"));
		}

		try {
			reader =new BufferedReader(new InputStreamReader(in, encoding));
			
		} catch (java.io.UnsupportedEncodingException exception) {
			closeQuietly(in);
			throw new AddressException(AddressException.ENCODING_ERROR, "error encoding:" + encoding);
		}

		addressParser = new AddressParser(mode);
		try {
			addressParser.parser(reader);
		} finally {
			closeQuietly(in);
		}

		try {
			if (!this.placenotfoundexception) {
				this.logWarning = true;
				
			} else {
				this.logWarning = false;
			}
			
			completedAddressVector = addressParser.getAddressVector(this.placenotfoundexception);
			this.logIsOk = AddressException.IS_OK;
			
		} catch (AddressException e) {
			this.logIsOk = e.code;
			throw new AddressException(e.code, e.getMessage());
			
		} finally {
			// Only the URL is recorded here, so logCountry, logCity and logStreet keep their
			// values from an earlier call.
			this.logUrl = urlString.toString();
		} 

		if(completedAddressVector.size() == 0 && 
		   this.placenotfoundexception) {
			throw new AddressException(AddressException.NO_MATCH_FOUND);
		}

		return completedAddressVector;
	}
	
	/**
	 * Queries a fixed postal-code service with zipcode appended unencoded. Unlike the other
	 * lookups it skips the property-file check, and an empty result with the flag set throws
	 * CITY_NOTFOUND.
	 */
	public Vector getAddressByZip(String zipcode) throws AddressException {
		BufferedReader reader = null;
		InputStream in = null;
		URL url = null;
		URLConnection connection = null;
		AddressParser addressParser = null;
		Vector completedAddressVector = null;
		
		String strURL = "http://www.portal.example/nav/geocep/geocep.php?zipcode=" + zipcode;

		if (logger.isDebugEnabled()) {
			logger.debug("---------------- getAddressByZip ------------------");
			logger.debug(strURL);
			logger.debug("--------------------------------------------------");
		}
		
		try {
			url = new URL(strURL);
			connection = url.openConnection();
			connection.setUseCaches(false);
			in = connection.getInputStream();
			
		} catch (IOException e) {
			throw new AddressException(AddressException.URL_NOTFOUND, strURL.toString());
		}
		
		try {
			reader = new BufferedReader(new InputStreamReader(in, encoding));
			
		} catch (java.io.UnsupportedEncodingException exception) {
			closeQuietly(in);
			throw new AddressException(AddressException.ENCODING_ERROR, "error encoding:" + encoding);
		}
		
		addressParser = new AddressParser(mode);
		try {
			addressParser.parser(reader);
		} finally {
			closeQuietly(in);
		}

		try {
			if (!this.placenotfoundexception) {
				this.logWarning = true;
				
			} else {
				this.logWarning = false;
			} 
			
		completedAddressVector = addressParser.getAddressVector(this.placenotfoundexception);				
			this.logIsOk = AddressException.IS_OK;
	
		} catch (AddressException e) {
			this.logIsOk = e.code;
			throw new AddressException(e.code, e.getMessage()); 
	    
		} finally {
			this.logUrl = strURL.toString();
		} 
		
		if (completedAddressVector.size() == 0 && 
			this.placenotfoundexception) {
			throw new AddressException(AddressException.CITY_NOTFOUND);
		}
		
		return completedAddressVector;
	}
	
	/**
	 * Close failures are swallowed so they never replace the result or an exception already in
	 * flight.
	 */
	private static void closeQuietly(InputStream in) {
		try {
			in.close();
		} catch (IOException e) {
			// ignore
		}
	}
	
	/**
	 * Returns a new Vector holding each element's string form with s appended, leaving v
	 * unchanged. An empty v gives a one-element vector holding s. Example: ["a","b"] with "x"
	 * gives ["ax","bx"].
	 */
	private Vector vectorAppend(Vector v, String s){
		Vector result = new Vector();
		String newString;
		
		if(v.size() == 0 ){
			result.add(s);
			return result;
			
		} else {
			Enumeration enum1 = v.elements();
			while(enum1.hasMoreElements()){
				newString = String.valueOf(enum1.nextElement());
				newString += s;
				result.add(newString);
			}
			return result;
		}	
	}
}
