/*
 * Wraps a finder client to run point-of-interest searches and turn the finder's records into
 * client-side BizPOI and Stop objects. A constructor fixes the finder's hierarchy and category
 * version, either from constants or from the user's locale, region and carrier. Each search method
 * then fills in a search parameter object, calls one finder method and reads the returned
 * NavFinderStatus. In the area searches status 0 carries results, status 1 means nothing was
 * found, and any other status becomes a ServerException code. Found Poi records pass through
 * convertPOIResults, which converts units, formats phone numbers and adds gas prices built by
 * parseGasPriceData.
 */
package com.fenvovel.j2me.server.manager;

import com.fenvovel.j2me.datatypes.BizPOI;
import com.fenvovel.j2me.datatypes.Stop;
import com.fenvovel.j2me.server.cross_auth.CrossAuthUtil;
import com.fenvovel.j2me.server.entity.PoiSearchResults;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.throttling.ThrottlingException;
import com.fenvovel.j2me.server.util.DataConverter;
import com.fenvovel.j2me.server.util.PoiUtil;
import com.fenvovel.j2me.server.util.ResourceLoader;
import com.fenvovel.j2me.server.util.ResourceUtil;
import com.fenvovel.j2me.server.util.TransactionLogger;
import com.fenvovel.j2me.server.util.navstarStandalone.NSPoiUtil;
import com.fenvovel.xnav.client.telenavfinder.FenvoVelFinder;
import com.fenvovel.xnav.teleaddress.Phone;
import com.fenvovel.xnav.telenavfinder.AreaSearchParam;
import com.fenvovel.xnav.telenavfinder.NavFinderStatus;
import com.fenvovel.xnav.telenavfinder.TwoboxSearchParam;
import com.televigation.db.address.Address;
import com.televigation.db.poi.GasPriceInfo;
import com.televigation.db.poi.Poi;
import com.televigation.log.TVCategory;

import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import org.apache.log4j.Category;

public class PoiFinderManager {
	protected static TVCategory logger = (TVCategory)TVCategory.getInstance("com.fenvovel.j2me.server.PoiFinderManager");
	
	/**
	 * Separate log category used only for the fatal entries written just before a search error is
	 * thrown.
	 */
	protected static Category exLogger = TVCategory.getInstance("com.televigation.j2me.ServerException");

	/**
	 * Converts DM5 distances to kilometres; KM_TO_DM5 is its reciprocal, since 1 / 1.113195e-03 ≈
	 * 898.315. For example, a radius of 1000 DM5 becomes 1.113195 km.
	 */
	public static final double DM5_TO_KM = 1.113195e-03;
	public static final double KM_TO_DM5 = 898.3152098239751;
	public static final int MILE_TO_DM5 = 1446;
	/**
	 * Search types for queryPOI. Around-me, recent stops, airport, address and waypoints search by
	 * distance from the stop's coordinates; city and zip search by the stop's address fields.
	 */
	public final static int SEARCH_AROUND_ME = 0; //search around my location
	public final static int SEARCH_RECENT_STOPS = 1;
	public final static int SEARCH_AIRPORT = 2;
	public final static int SEARCH_CITY = 3;
	public final static int SEARCH_ZIP = 4;
	public final static int SEARCH_ADDRESS = 5;
	public final static int SEARCH_WAYPOINTS = 6;
	public final static int SEARCH_ALONGROUTE = 7;
	
	/**
	 * Status codes that queryTwoBoxPOI stores in the results; they are mapped from the finder
	 * status in that method.
	 */
	private final static int RGC_SUCCESS_POI = 1;
	private final static int RGC_FAILED_POI = 2;
	private final static int RGC_SUCCESS_ADDRESSES = 3;
	private final static int RGC_FAILED_ADDRESSES = 4;
	private final static int SERVIEC_NOT_AVAILABLE = 5;
	private final static int INVALID_ZIP = 6;
	private final static int NO_ADDRESS = 7;

	protected FenvoVelFinder finder;

	public PoiFinderManager()
	{
		// Without user information the finder gets a fixed hierarchy of 1 and a fixed category
		// version, and no context string.
		finder = new FenvoVelFinder(6, 
					1L,
					"YP50");
	}

	public PoiFinderManager(UserInfoWrapper wrapper)
	{
		// In the CN setup the hierarchy is fixed at 2 and no context string is passed; otherwise
		// the hierarchy comes from configuration and the context string from the user's context.
		if (CrossAuthUtil.isCN())
		{
		    finder = new FenvoVelFinder(6, 
				        2L,
				        getPoiFinderVersion(wrapper));
		}
		else	{
			finder = new FenvoVelFinder(6, 
		        getPoiFinderHierarchy(wrapper),
		        getPoiFinderVersion(wrapper),
		        ResourceUtil.getTnContext(wrapper).toContextString());
		}
		
	}
	public static String getPoiFinderVersion(UserInfoWrapper wrapper) {
		Locale locale = wrapper.getLocale();
		// The locale is read only so it can be logged; the version itself comes from the resource
		// loader for the whole wrapper.
		String version = ResourceLoader.getInstance().getPoiCategoryVersion(wrapper);
		if (logger.isDebugEnabled())
			logger.debug("locale: "+locale+",category_version: "+version);
		return version;
    }

	public static long getPoiFinderHierarchy(UserInfoWrapper wrapper){
		// Default hierarchy of 1, kept whenever the configured value cannot be read.
		long rtnHierarchy = 1L;
		// One carrier value bypasses configuration and always gets hierarchy 2.
		if ("Telcel".equals(wrapper.getCarrier()))
			return 2L;
        try {
        	 Locale locale = wrapper.getLocale();
	         String hierarchy = 
	        	 ResourceLoader.getInstance().getCServerProper(locale.toString(),wrapper.getRegion()  +"."+"CATEGORY_HIERARCHY");
	         if (logger.isDebugEnabled())
				logger.debug("locale: "+locale+",category_Hierarchy: "+hierarchy);
			 // A missing or non-numeric value throws here, and the catch below keeps the default
			 // of 1.
			 rtnHierarchy = Long.parseLong(hierarchy);
        }
        catch (Exception ignored) { // keep the default hierarchy
		}
        return rtnHierarchy;
	   }

	public Vector searchPOIBrandNames(String requestCountry, int count) throws ServerException {
		NavFinderStatus status = null;
		status = finder.tlTopBrandNames(requestCountry, count);
		int statusCode = status.getStatus();
		if (statusCode != 0 && statusCode != 1){
			// Status 0 (found) and 1 (none) pass; any other status is offset by 511, so status 2
			// becomes error code 513.
			int errorCode = 511 + statusCode;
			throw new ServerException(errorCode);
		}
		return status == null ? null : status.getTopBrandNames();
	}

	public Vector searchAirportPOIs(String requestCode, String requestCity, String region, TransactionLogger tl, SocketContext context) throws ServerException {
		String code = toUpperCase(requestCode);
		String city = toUpperCase(requestCity);
		// The airport code takes precedence; the city is searched only when the code is null or
		// empty.
		String para1 = code;
		if (para1 == null || para1.length() == 0)
		{
			para1 = city;
		}

		// The request is logged before the search and the finder status after it, each call
		// filling one half of the airport validation fields.
		if( code != null && tl != null)
		{
			tl.addFieldsValidateAirport(code, null);
		}
		else if (tl!= null)
		{
			tl.addFieldsValidateAirport(city, null);
		}

		NavFinderStatus status = null;
		status = finder.tlPoiAirportWildSearch(para1, null, null, 5, region);
		if( status != null)
		{
			if( tl != null)
			{
				tl.addFieldsValidateAirport(null, String.valueOf(status.getStatus()));
			}
			int statusCode = status.getStatus();
			if (statusCode != 0 && statusCode != 1)
			{
				// Failure statuses are not thrown here; they are recorded on the socket context as
				// "X" plus the status, e.g. status 7 gives "X7", and any POIs in the status are
				// still returned.
				String cecCode = "X" + statusCode;
				if (context != null)
					context.setBackendErrCode(cecCode);
			}
		}

		return status == null ? null : status.getPois();
	}

	public Vector searchAirportWithinDistance(double lat, double lon, int number)
	{
		NavFinderStatus status = null;
		status = finder.tlPoiAirportWithinDistance(lat, lon, number);
		// Returns null when the finder gives back no status.
		return status == null ? null : status.getPois();
	}

	protected String toUpperCase(String str)
	{
		return str == null ? null : str.toUpperCase();
	}

	public PoiSearchResults queryPOI(UserInfoWrapper wrapper,
			String strSearch,
			long nCatID, int radius, Stop stop, int searchType,
			int maxResults, int startIndex, boolean isMostPopular, int subPageSize, int sortType) throws ServerException
	{

		PoiSearchResults results = new PoiSearchResults();

		if(logger.isDebugEnabled()) {
			logger.debug("-------------------- POI Search -----------------------");
			logger.debug("\tsearch string: " + strSearch);
			logger.debug("\tlocation : " + stop.toString());
			logger.debug("stop.country : " + stop.country);
			logger.debug("\tsearch settings (type, max, index): " + searchType + ", " + maxResults + ", " + startIndex);
		}

		// A non-positive page size returns an empty result before any search, which also keeps the
		// page division below from dividing by zero.
		if (maxResults <= 0) { return results; }

		Address anchor = null;
		
		// Search types outside the distance-based group anchor on the stop's postal code, city,
		// state and country; the distance-based types anchor on the stop's coordinates, converted
		// to degrees.
		if(SEARCH_ADDRESS  != searchType
				&& SEARCH_AIRPORT  != searchType
				&& SEARCH_RECENT_STOPS  != searchType
				&& SEARCH_AROUND_ME  != searchType
				&& SEARCH_WAYPOINTS  !=  searchType)
		{
			//non gps based search
			anchor = new Address();
				anchor.setPostalCode(stop.zip);
				anchor.setCity(stop.city);
				anchor.setProvince(stop.state);
				anchor.setCountry(stop.country);
		}
		else {
			anchor = new Address();
			anchor.setLat(DataConverter
					.convertToDegree(stop.lat));
			anchor.setLon(DataConverter
					.convertToDegree(stop.lon));
		}

		// Page index used by the finder, e.g. startIndex 25 with maxResults 10 gives page 2.
		int startPage = startIndex / maxResults;

		AreaSearchParam asp = new AreaSearchParam();
		asp.setAnchor(anchor);
		asp.setCategoryId(nCatID);
		asp.setBrandName(strSearch);	
		// Brand names are matched with "PREFIX_HEAD" here, while queryPOIWithinRoute uses
		// "PREFIX".
		asp.setBrandNameMatching("PREFIX_HEAD");
		asp.setPageNumber(startPage);
		asp.setMaxResultCount(maxResults);
		
		// The raw count is needed to work out how many POIs remain after the current page.
		asp.setRawCountNeeded(true);

		logger.debug("[queryPOI]catID:" + nCatID +
				" strSearch:" + strSearch + " startPage:" + startPage + " maxResults:"+maxResults +
				" isMostPopular:"+ isMostPopular + " sortType:" + sortType);
		boolean setDistance = false;
		NavFinderStatus status  = null;
		switch(searchType)
		{
			case SEARCH_AROUND_ME:
			case SEARCH_RECENT_STOPS:
			case SEARCH_AIRPORT:
			case SEARCH_ADDRESS:
			case SEARCH_WAYPOINTS:
				status = finder.tlWithinDistance(radius*DM5_TO_KM, "KM", asp);
				// Only distance searches return meaningful distances, so only they let
				// convertPOIResults fill in the distance field.
				setDistance = true;
				break;
			case SEARCH_CITY:
				status = finder.tlWithinCityState(asp);
				break;
			case SEARCH_ZIP:
				status = finder.tlWithinZipcode(asp);
				break;
			// Types without a finder call here, including along-route, are logged and return an
			// empty result.
			default:
				logger.fatal("unsupported search type = " + searchType);
				return results;
		}


		if(0 == status.getStatus()) {
			logger.debug("Found POI info size:" + (status.getPois() != null ? status.getPois().size() : 0));
			results.setResults(convertPOIResults(status.getPois(), setDistance, wrapper));

			// Remaining POIs after this page, floored at zero; with a raw count of 47, page 2 and
			// 10 per page this gives 47 - 20 - 10 = 17.
			int remainPois = Math.max(0, (int)(status.getRawCount() - startPage*maxResults - maxResults));
			logger.debug("remain pois:" + remainPois);
			results.setRemainingPOINumber(remainPois);
		}else if(1 == status.getStatus()) {
			logger.debug("POI NOT FOUND");
		}else {
			int errorStatus = status.getStatus();
			// Failure statuses are offset by 400, so status 5 is thrown as error code 405.
			int errorCode = 400 + errorStatus;
			exLogger.fatal("processGetPOI error: " + com.fenvovel.xnav.telenavfinder.Error.get(errorStatus)
				+",nCatID=" + nCatID + ",strSearch=" + strSearch + ",startIndex=" + startIndex
				+",radius=" + radius+",location : " + stop.toString());
			exLogger.fatal("\tsearch settings (type, max, index): " + searchType + ", " + maxResults + ", " + startIndex);
			throw new ServerException(errorCode);
		}

		return results;
	}

	public PoiSearchResults queryPOIWithinRoute(UserInfoWrapper wrapper,
			String strSearch,
			long nCatID, int radius, 
			int maxResults, int startIndex, 
			int routeId, int segmentId, int edgeId, int shapePointId, int range, 
			int lat, int lon, boolean isMostPopular, int subPageSize, int sortType) throws ServerException
	{
		PoiSearchResults results = new PoiSearchResults();

		// A non-positive page size returns an empty result before the route is fetched or any
		// division is done.
		if (maxResults <= 0) { return results; }
		
		/*
		 * fetch the route points to search along
		 */
		Vector points = null;
		try {
			// Route points come from the standalone utility or the regular one, depending on
			// configuration.
			if(ResourceLoader.getInstance().isUseNavStarStandalone()){
				points = NSPoiUtil.getRoutePoints(wrapper, routeId, segmentId, edgeId, shapePointId, range, lat, lon);
			}else{
				points = PoiUtil.getRoutePoints(wrapper, routeId, segmentId, edgeId, shapePointId, range, lat, lon);
			}
		} catch (ThrottlingException ignored) {}
		if(points == null || points.size() == 0)
		{
			logger.error("Route points is null");
			return results;
		}

		int startPage = startIndex / maxResults;

		AreaSearchParam asp = new AreaSearchParam();
		Address address = new Address();
		// Coordinates arrive as degrees times 100000, e.g. 3712345 becomes 37.12345.
		address.setLat(lat / 100000.0);
		address.setLon(lon / 100000.0);

		asp.setAnchor(address);
		asp.setCategoryId(nCatID);
		asp.setBrandName(strSearch);	
		asp.setBrandNameMatching("PREFIX");
		asp.setPageNumber(startPage);
		asp.setMaxResultCount(maxResults);
		asp.setRawCountNeeded(true);		
		asp.setSearchUnit("KM");

		logger.debug("[queryPOIWithinRoute]catID:" + nCatID +
				" strSearch:" + strSearch + " startPage:" + startPage + " maxResults:"+maxResults +
				" isMostPopular:"+ isMostPopular + " sortType:" + sortType);
		// Route searches always report distances along with the POIs.
		boolean setDistance = true;
		NavFinderStatus status  = null;
		status = finder.tlWithinRoute(asp, points);

		if(0 == status.getStatus()) {
			results.setResults(convertPOIResults(status.getPois(), setDistance, wrapper));
			results.setRemainingPOINumber(Math.max(0, (int)(status.getRawCount() - startPage*maxResults - maxResults)));
		}else if(1 == status.getStatus()) {
			logger.debug("ALONG ROUTE POI NOT FOUND");
		}else {
			int errorStatus = status.getStatus();
			int errorCode = 400 + errorStatus;
			exLogger.fatal("processGetPOI error: " + com.fenvovel.xnav.telenavfinder.Error.get(errorStatus) 
					+",min=" + wrapper.getMin()
					 + ",nCatID=" + nCatID + ",strSearch=" + strSearch + ",lat=" + lat + ",lon=" + lon 
					+",startIndex=" + startIndex
					+",radius=" + radius);
			// Errors are offset by 400, as in queryPOI.
			throw new ServerException(errorCode);
		}

		return results;
	}

	protected Vector convertPOIResults(Vector results, boolean setDistance, 
			UserInfoWrapper wrapper){
			Vector bizPOIResults = new Vector();
			Enumeration ePoi = results.elements();
			while(ePoi.hasMoreElements()) {
				Poi poi = (Poi)ePoi.nextElement();
				// Non-navigable POIs are kept only for clients that UserManager reports as
				// supporting version "5.5"; other clients get navigable POIs only.
				if (poi.isNavigable() || UserManager.isSupportedVersion(wrapper, "5.5")) {
					BizPOI bizPoi = new BizPOI();
					bizPoi.navigable = poi.isNavigable();
					bizPoi.groupID = -1;

					bizPoi.vendorCode = poi.getVendorCode();
					if(logger.isDebugEnabled()) 
					  logger.debug("vendorCode>>" + poi.getVendorCode() + ",id>>"
									+ poi.getPoiId()
					);
					// The finder distance in km is converted to DM5 and truncated, or set to -1
					// when distances are not wanted; e.g. 2 km gives (int)(2 × 898.315) = 1796.
					bizPoi.distance = setDistance 
											? (int)(poi.getDistance()*KM_TO_DM5)
											: -1;
					// A distance that truncates to 0, such as 0.0005 km giving 0.449, is reported
					// as 3 so it is not zero.
					if (bizPoi.distance == 0)
						bizPoi.distance = 3;
					
					bizPoi.address = new Stop();
					bizPoi.address.firstLine = poi.getAddress().getStreet();
					
					bizPoi.address.city = poi.getAddress().getCity();
					bizPoi.address.state = poi.getAddress().getProvince();
					bizPoi.address.zip = poi.getAddress().getPostalCode();
					// POI coordinates in degrees are converted to the client's DM5 form.
					bizPoi.address.lat = DataConverter.convertToDM5(poi
							.getLat());
					bizPoi.address.lon = DataConverter.convertToDM5(poi
							.getLon());
					logger.debug("lat/lon>>" + bizPoi.address.lat + ","
							+ bizPoi.address.lon);

					bizPoi.address.country = poi.getCountry();
					bizPoi.brand = poi.getBrandName();
					String phoneCode = poi.getPhone();
					if(null != phoneCode && phoneCode.length() > 0) {
					    // The raw phone string is parsed into area code and number.
					    Phone phone = new Phone(phoneCode,2);
					    String phoneNumber = phone.getPhoneNumber();
					    // In the CN setup the number is used as is; otherwise a 7-digit number is
					    // split 3 and 4 and joined with dashes after the area code, e.g. "1234567"
					    // with area code A becomes "A-123-4567".
					    if (CrossAuthUtil.isCN()){
					    	bizPoi.phoneNumber = phoneNumber;
					    }else {
					    	String subPhoneNo = "";
					    	if (phoneNumber.length()==7){
						    	subPhoneNo = phoneNumber.substring(0,3);
						    	phoneNumber = phoneNumber.substring(3,7);
						    }
					    	
					    	phoneNumber = subPhoneNo + "-" + phoneNumber;
					    	bizPoi.phoneNumber = phone.getAreaCode()+"-"+phoneNumber;
					    }
					}else {
						logger.debug("POI phone is null");
					}

					if(null != poi.getGasPrice()) {
					    GasPriceCollection gpc = parseGasPriceData(poi.getGasPrice());
					    String[] priceResult = gpc.priceInfo;
					    // Slot 0 of the parsed prices becomes the main price and the later slots
					    // are joined, one per line, into the supplemental info.
					    if(null != priceResult[0])
					        bizPoi.price = priceResult[0];
					    
					    bizPoi.supplementalInfo = "";
					    for(int i = 1; i< priceResult.length; i++) {
					        if(null != priceResult[i])
					            bizPoi.supplementalInfo += priceResult[i] + "\n";
					    }
					}
					bizPOIResults.add(bizPoi);
				}
	        }
		return bizPOIResults;
	}
	private Vector convertAddrResults(Vector addresses)
	{
			Vector stops = new Vector();
			Stop stop;
			// A null or empty input gives an empty vector, never null.
			if (addresses != null && addresses.size() > 0) {
				for (int i = 0; i < addresses.size(); i++) {
					stop = DataConverter
							.convertAddressToStop((Address) addresses.get(i));
					stops.add(stop);
				}
			}
			return stops;
	}
	
	private static String getTime(GasPriceInfo p)
	{
	    // Last update time as milliseconds since the epoch, in decimal.
	    long time = p.getLastUpdateTime().getTime();
	    return Long.toString(time);
	}
	
	public static GasPriceCollection parseGasPriceData(Vector vPrice) {
		
		GasPriceCollection gpc = new GasPriceCollection();
		String[] priceInfo = gpc.priceInfo;
		String[] lastUpdateTime = gpc.lastUpdateTime;
	    // default
	    double cheapestGas = 100000;
	    
	    for(int j = 0; vPrice != null && j < vPrice.size(); j++) { 
	        GasPriceInfo p = (GasPriceInfo) vPrice.elementAt(j);
	        if (j == 0) {
	            cheapestGas = p.getGasPrice();
	        }
	        
	        // Gas types 0 to 3 fill price slots 1 to 4 and update-time slots 0 to 3 with a label
	        // prefix; unknown types are skipped, and a later entry of the same type overwrites an
	        // earlier one.
	        switch(p.getGasType()) {
	        	case 0:
	        	    priceInfo[1] = "[87] $" + p.getGasPrice();
	        	    lastUpdateTime[0] = "[87] $" + getTime(p);
	        		break;
	        	case 1:
	        	    priceInfo[2] = "[89] $" + p.getGasPrice();
	        	    lastUpdateTime[1] = "[89] $" + getTime(p);
	        		break;
	        	case 2:
	        	    priceInfo[3] = "[91] $" + p.getGasPrice();
	        	    lastUpdateTime[2] = "[91] $" + getTime(p);
	        		break;
	        	case 3:
	        	    priceInfo[4] = "[D] $" + p.getGasPrice();
	        	    lastUpdateTime[3] = "[D] $" + getTime(p);
	        		break;
	        	default:
	        		break;
			}
	    }
	   
	    // Slot 0 always holds the price taken from the first entry, or the default when there are
	    // no entries.
	    priceInfo[0] = "$" + cheapestGas;
	    logger.debug("cheapestGas price = " + priceInfo[0]);
	    return gpc;
	}
	
	/**
	 * Fixed-size holder: priceInfo has slot 0 for the main price and slots 1 to 4 for gas types 0
	 * to 3, and lastUpdateTime has one slot per gas type.
	 */
	public static class GasPriceCollection{
	    
	    public String[] priceInfo;
	    public String[] lastUpdateTime;
	    
	    public GasPriceCollection()
	    {
	        priceInfo = new String[5];
	        lastUpdateTime = new String[4];
	    }
	}

    public PoiSearchResults queryTwoBoxPOI(String searchwhat, String searchwhere, int searchLocationFlag, int maxSearchFlag, 
    		int weightFlag, int maxSearchRadius, int maxResultPage, int startIndex, Stop stop) throws ServerException
    {
        PoiSearchResults results = new PoiSearchResults();
        TwoboxSearchParam parameter = new TwoboxSearchParam();        
        parameter.setBrandName(searchwhat);
        parameter.setWhere(searchwhere);
        parameter.setMaxSearchRadius(maxSearchRadius);
        parameter.setWeightFlag(weightFlag);
        parameter.setMaxItems(maxResultPage);
        if (stop!=null)
        {
        	Address anchor = new Address();
            // Client GPS is set only when the stop has a non-zero coordinate; the address fields
            // are set on the anchor either way.
            if (stop.lat != 0 || stop.lon != 0)
            {
                logger.debug("set client gps>>" + stop.lat +","+stop.lon);
                parameter.setGps(DataConverter.convertToDegree(stop.lat), 
                		DataConverter.convertToDegree(stop.lon));
            }       	
            anchor.setPostalCode(stop.zip);
            anchor.setCity(stop.city);
            anchor.setProvince(stop.state);
            anchor.setStreet(stop.firstLine);
            anchor.setCountry(stop.country);
            parameter.setAnchor(anchor);        
        }
        NavFinderStatus status= finder
        .tlTwoboxSearch(searchLocationFlag, maxSearchFlag, parameter);
        logger.debug("2box result>>" + status);
        // Page index used for the remaining-count math, e.g. startIndex 20 with 10 per page gives
        // page 2.
        int startPage = startIndex / maxResultPage;
        
        boolean setDistance = true;
        int myStatus = SERVIEC_NOT_AVAILABLE;
        // Statuses 0 and 1 map to the POI reverse-geocode codes, and only the first
        // reverse-geocoded address is added to the results.
        if (status.getStatus() == 0 || status.getStatus() == 1){
        	if (status.getRgcAddresses() == null || status.getRgcAddresses().size() ==0){
                myStatus = RGC_FAILED_POI;   
        	}
        	else {
        		myStatus = RGC_SUCCESS_POI;
        		 Vector v = new Vector();
        		 v.add(status.getRgcAddresses().elementAt(0));
     			results.addAddrResults(convertAddrResults(v));	
        	}
        }
        else if (status.getStatus() == 3){
        	if (status.getRgcAddresses() == null || status.getRgcAddresses().size() ==0){
                myStatus = RGC_FAILED_ADDRESSES;   
        	}
        	else{
        		myStatus = RGC_SUCCESS_ADDRESSES;
       		 	Vector v = new Vector();
    		 	v.add(status.getRgcAddresses().elementAt(0));
    		 	results.addAddrResults(convertAddrResults(v));
        	}
			results.addAddrResults(convertAddrResults(status.getAddresses()));		
        }
        else if (status.getStatus() == 24)
        {
        	myStatus = INVALID_ZIP;
        }
        else if (status.getStatus() == 25)
        {
        	myStatus = NO_ADDRESS;
        }
        else {
        	myStatus = SERVIEC_NOT_AVAILABLE;
        }

		results.setStatus(myStatus);
        // POIs and the remaining count are filled in only for status 0, even though status 1 is
        // also mapped to a POI code above.
        if (0 == status.getStatus()) {
            logger.debug("Found POI info size:" + (status.getPois() != null ? status.getPois().size() : 0));
            results.setResults(convertPOIResults(status.getPois(), setDistance, null));

            int remainPois = Math.max(0, (int)(status.getRawCount() - startPage*maxResultPage - maxResultPage));
            logger.debug("remain pois:" + remainPois);
            results.setRemainingPOINumber(remainPois);
        }
   
        return results;
    }
    
	// maps the client's sort type to the xnav sort type
	public int convertSortType(int clientSortType){
		// Returns -1 for any client sort type other than 0 to 4; the mapping is 0→2, 1→0, 2→1, 3→4
		// and 4→3.
		int xnavType = -1;
		if( clientSortType == 2)
			xnavType = 1;
		else if( clientSortType == 0)
			xnavType = 2;
		else if( clientSortType == 1)
			xnavType = 0;
		else if( clientSortType == 3)
			xnavType = 4;
		else if( clientSortType == 4)
			xnavType = 3;			
		
		return xnavType;
	}

}
