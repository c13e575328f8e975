package com.fenvovel.j2me.server.manager.impl;

import com.fenvovel.j2me.datatypes.Stop;
import com.fenvovel.j2me.server.entity.PoiSearchResults;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.manager.PoiFinderManager;
import com.fenvovel.j2me.server.util.DataConverter;
import com.fenvovel.j2me.server.util.PoiUtil;
import com.fenvovel.j2me.server.util.ResourceLoader;
import com.fenvovel.j2me.server.util.TransactionLogger;
import com.fenvovel.j2me.server.util.navstarStandalone.NSPoiUtil;
import com.fenvovel.j2me.server.webproxy.POIProxy;
import com.fenvovel.xnav.telenavfinder.AreaSearchParam;
import com.fenvovel.xnav.telenavfinder.NavFinderStatus;
import com.televigation.db.address.Address;
import com.televigation.navstar.datatypes.route.ShapePoint;

import java.util.Vector;

/**
 * The PoiFinderManager is responsible for finding POIs based on a search string
 * and/or category ID.
 */
public class BRPoiFinderManager extends PoiFinderManager{

    /**
     * The radius to search for POI results not along the user's current route.
     */
    private static final int MAX_SEARCH_DIST = 10000;

	
	/**
	 * Queries the Navstar POI server for POI results.
	 * @param wrapper User info (min, password, carrier, device, version)
	 * @param strSearch The search string entered by the user (optional)
	 * @param nCatID The category ID selected by the user (optional)
	 * @param radius The radius around the location
	 * @param stop The pivot location
	 * @param searchType The type of search: 0, 1, 2, 5 and 6 search around the stop's
				coordinates, 3 and 4 search within the stop's city/zip
	 * @param maxResults The number of POIs to fetch from the server 
	 * @param startIndex The starting index of the POIs to render to the client screen
	 * @param isMostPopular The most popular flag (only logged)
	 * @param subPageSize The sub page size (not used)
	 * @param sortType The sort type (only logged)
	 * 
	 * @return a PoiSearchResults object containing fetched POI results or an
	 * 		   empty list if no results were found
	 * @throws ServerException If the Navstar servers are unavailable
	 */
	@Override
	public PoiSearchResults queryPOI(
		UserInfoWrapper wrapper, 
		String strSearch, 
		long nCatID, 
		int radius, 
		Stop stop, 
		int searchType, 
		int maxResults, 
		int startIndex,
		boolean isMostPopular,
		int subPageSize,
		int sortType
    )    throws ServerException {
	
        // Every early exit returns this object as it is, so callers get an empty result rather
        // than null.
        PoiSearchResults results = new PoiSearchResults();

        if (logger.isDebugEnabled()){
            logger.debug("-------------------- POI Search -----------------------");
            logger.debug("\tsearch string: " + strSearch);
            logger.debug("\tlocation : " + stop.toString());
            logger.debug("stop.country : " + stop.country);
            logger.debug("\tsearch settings (type, max, index): " + searchType + ", " + maxResults + ", " + startIndex);
        }

        // Typically means don't want any results at all
        if( maxResults <= 0 ){
            // This guard also keeps the startIndex / maxResults division below from dividing by
            // zero.
            return results;
        }
        
        Address anchor = null;

		// Coordinate based search types anchor on the stop's lat/lon
        if (5 == searchType
        		|| 2 == searchType
    			|| 1 == searchType
        		|| 0 == searchType
        		|| 6 == searchType){
        	anchor = new Address();
        	anchor.setLat(DataConverter.convertToDegree(stop.lat));
        	anchor.setLon(DataConverter.convertToDegree(stop.lon));
        }
        //only get the address component in stop object
        else{
        	// Any type not in the coordinate list takes this branch, including unsupported types
        	// that the switch rejects later. Only zip, city, state and country are copied.
        	anchor = new Address();
        	anchor.setPostalCode(stop.zip);
        	anchor.setCity(stop.city);
        	anchor.setProvince(stop.state);
        	anchor.setCountry(stop.country);
        }
		
		// Integer division: startIndex 25 with maxResults 10 gives page 2, so an index that is not
		// on a page boundary rounds down to the start of its page.
		int startPage = startIndex / maxResults;
        
        AreaSearchParam asp = new AreaSearchParam();
        asp.setAnchor(anchor);
        asp.setCategoryId(nCatID);
        asp.setBrandName(strSearch);
        // Brand names match with "PREFIX_HEAD" here, while the along-route search uses "PREFIX".
        asp.setBrandNameMatching("PREFIX_HEAD");
        asp.setPageNumber(startPage);
        asp.setMaxResultCount(maxResults);
        asp.setRawCountNeeded(true);
        
        logger.debug("[queryPOI]catID:" + nCatID + " strSearch:" + strSearch + " startPage:" + startPage
                 + " maxResults:" + maxResults + " isMostPopular:" + isMostPopular + " sortType:" + sortType );
        
		// Only coordinate searches set this, so convertPOIResults gets true for types 0, 1, 2, 5
		// and 6 and false for the city/zip types.
		boolean setDistance = false;

        NavFinderStatus status = null;
        
        switch(searchType){
        	case 0:
        	case 1:
        	case 2:
        	case 5:
        	case 6:
        		if (nCatID > 0){
        			// The radius is scaled by 0.001113195 before the call, so radius 5000 gives
        			// 5.565975. A category ID above zero selects the distance search; otherwise
        			// the lat/lon search runs.
        			status = POIProxy.tlWithinDistance(radius * 0.001113195, asp);            
        		}
        		else{
        			status = POIProxy.tlWithinLatLon(radius*0.001113195, asp);
        		}
        		setDistance = true; 
        		break;
            case 3:
            case 4:
            	// City/zip search does not use the radius and anchors only on the address fields.
            	status = POIProxy.tlWithinCityZip(asp);
           		break;
            default:
            	// unsupported search type
            	logger.fatal("unsupported search type = " + searchType);
        		// Unknown types make no server call and return the empty result.
        		return results;
        }
		
		// Status 0 fills the results. Status 1 leaves them empty. Any other status is logged and
		// thrown as a ServerException with code 400 plus the status.
		if (0 == status.getStatus() ){
			logger.debug("Found POI info size:"+ (status.getPois() != null ? status.getPois().size(): 0));
		    results.setResults(convertPOIResults(status.getPois(), setDistance, wrapper));
			/*Check if there are remaining POIs. Continue to fetch POIs if yes*/
			int remainPois = Math.max(0, (int)(status.getRawCount() - startPage*maxResults - maxResults));
			// The remaining count is the raw count minus everything up to the end of this page,
			// with a floor of 0. For example, rawCount 47 on page 2 with 10 per page gives 47 - 20
			// - 10 = 17, and on the last page it is 0.
			logger.debug("remain pois:" + remainPois);
			results.setRemainingPOINumber(remainPois);
		}
		else if (1 == status.getStatus()) {
			logger.debug("POI NOT FOUND");	    			
		} 
		else {
		    int errorStatus = status.getStatus();
			int errorCode = 400 + errorStatus;
            exLogger.fatal("processGetPOI error: " + com.fenvovel.xnav.telenavfinder.Error.get(errorStatus) + ",nCatID=" + nCatID 
		        + ",strSearch=" + strSearch 
		        + ",startIndex=" + startIndex 
		        + ",radius=" + radius	
		        + ",location : " + stop.toString());
			exLogger.fatal("\tsearch settings (type, max, index): " + searchType + ", " + maxResults + ", " + startIndex);
			throw new ServerException(errorCode);
		}
	
		return results;
	}
    
    /**
     * Calculate the distance between two shape points.
     * @param p1 The first shape point
     * @param p2 The second shape point
     * @return the distance
     */
    private static double caculateDistance(ShapePoint p1, ShapePoint p2) {
        double lat1 = p1.m_dLat;
        double lon1 = p1.m_dLon;
        double lat2 = p2.m_dLat;
        double lon2 = p2.m_dLon;

        // This is a straight-line distance on the lat/lon differences, scaled by 100000. Two
        // points 0.001 apart in latitude with equal longitude give 100.
        return 100000 * Math.sqrt((lat1 - lat2) * (lat1 - lat2) + (lon1 - lon2) * (lon1 - lon2));
    }

    /**
     * Queries the Navstar POI server for POI results along the current route.
     * @param wrapper User info (min, password, carrier, device, version)
     * @param strSearch The search string entered by the user (optional)
     * @param nCatID The category ID selected by the user (optional)
     * @param radius The radius around the current route
     * @param maxResults The number of POIs to fetch from the server
     * @param startIndex The starting index of the POIs to render to the client screen
     * @param routeId The route ID of the current route
     * @param segmentId The current route segment index
     * @param edgeId The current route segment edge index
     * @param shapePointId The current route segment edge shape point index
     * @param range The range of route points to use
     * @param lat The latitude value at the user's current location
     * @param lon The longitude value at the user's current location
     * @param isMostPopular The most popular flag (only logged)
     * @param subPageSize The sub page size (not used)
     * @param sortType The sort type (only logged)
     *
     * @return a PoiSearchResults object containing fetched POI results or an
     *         empty list if no results were found
     * @throws ServerException If the Navstar servers are unavailable
     */
	@Override
	public PoiSearchResults queryPOIWithinRoute(
			UserInfoWrapper wrapper, 	
			String strSearch, 
			long nCatID, 
			int radius, 
			int maxResults, 
			int startIndex, 
			int routeId, 
			int segmentId, 
			int edgeId, 
			int shapePointId, 
			int range, 
			int lat, 
			int lon,
            boolean isMostPopular,
            int subPageSize,
			int sortType
	    )    throws ServerException{
	
		// Like queryPOI, every early exit returns this empty object rather than null.
		PoiSearchResults results = new PoiSearchResults();

        // Typically means don't want anything...
        if( maxResults <= 0 ){
            // This guard also protects the startIndex / maxResults division below.
            return results;
        }
		
		// Use edge_index and shape_point_index to calculate route points.
		Vector points = null;
		
		// Route points come from NSPoiUtil when the standalone flag is set and from PoiUtil
		// otherwise. Both calls take the same arguments.
		if (ResourceLoader.getInstance().isUseNavStarStandalone()){
			points = NSPoiUtil.getRoutePoints(wrapper, routeId, segmentId, edgeId, shapePointId, range, lat, lon);
		}
		else{
			points = PoiUtil.getRoutePoints(wrapper, routeId, segmentId, edgeId, shapePointId, range, lat, lon);
		}
		
		if( (points == null) || (points.size() == 0) ){
            logger.error("Route points is null");
            // Without route points no proxy call is made.
            return results;
        }

		int startPage = startIndex / maxResults;
		
		AreaSearchParam asp = new AreaSearchParam();
		Address address = new Address();
        // The integer coordinates are scaled down by 100000, so lat 3712345 becomes 37.12345.
        address.setLat(lat/100000.0);
        address.setLon(lon/100000.0);
        asp.setAnchor(address);
        asp.setCategoryId(nCatID);
        asp.setBrandName(strSearch);
        asp.setBrandNameMatching("PREFIX");
        asp.setPageNumber(startPage);
        asp.setMaxResultCount(maxResults);
        asp.setRawCountNeeded(true);
        asp.setSearchUnit("KM");
        
        logger.debug("[queryPOIWithinRoute]catID:" + nCatID + " strSearch:" + strSearch + " startPage:" + startPage
                 + " maxResults:" + maxResults + " isMostPopular:" + isMostPopular + " sortType:" + sortType );        
        
        boolean setDistance = true;
        NavFinderStatus status = null;
        // Unlike queryPOI, the radius goes to the proxy unscaled, with the search unit set to
        // "KM".
        status = POIProxy.tlWithinRoute(asp, points, radius);
		
		// Status handling is the same as in queryPOI: 0 fills the results and the remaining count
		// using the same formula, 1 leaves them empty, and other codes are logged and thrown.
		if (0 == status.getStatus() ){
		    results.setResults(convertPOIResults(status.getPois(), setDistance, wrapper));
			/*Check if there are remaining POIs. Continue to fetch POIs if yes*/
            results.setRemainingPOINumber(Math.max(0, (int)(status.getRawCount() - startPage*maxResults - maxResults)));
		}
		else if (1 == status.getStatus()) {
			logger.debug("ALONG ROUTE POI NOT FOUND");				
		} 
		else {
		    int errorStatus = status.getStatus();
            int errorCode = 400 + errorStatus;
		    exLogger.fatal("processGetPOI error: " + com.fenvovel.xnav.telenavfinder.Error.get(errorStatus) + ",min=" + wrapper.getMin()
		        + ",nCatID=" + nCatID 
		        + ",strSearch=" + strSearch 
		        + ",lat=" + lat
		        + ",lon=" + lon
		        + ",startIndex=" + startIndex 
		        + ",radius=" + radius);
		    throw new ServerException(errorCode);
		}

        return results;
	}

    /**
     * Find airport POIs using the POI proxy.
     * @param requestCode The airport search code (not used in this server)
     * @param requestCity The search city
     * @param region The region
     * @param tl The transaction logger
     * @param context The socket context
     *
     * @return The list of Poi object responses
     * @throws ServerException If the POI proxy is unavailable
     */
    @Override
    public Vector searchAirportPOIs(String requestCode, String requestCity, String region, TransactionLogger tl, SocketContext context)  throws ServerException {
        // The city is upper-cased before both the transaction log entry and the proxy lookup.
        // requestCode and region are not used.
        String city = toUpperCase(requestCity);
		if (tl != null) {
			tl.addFieldsValidateAirport(city, null);			
		}
		
		NavFinderStatus status = null;
		// The name is empty, so the lookup runs on the city alone.
		status = POIProxy.tlPoiAirportByCityAndName(city, "");
		
		if (status != null) {
			if (tl != null) {
				tl.addFieldsValidateAirport(null, String.valueOf(status.getStatus()));				
			}
		    int statusCode = status.getStatus();
		    // Statuses 0 and 1 are not errors. Any other status becomes the backend error code "X"
		    // plus the status, so status 5 gives "X5".
		    if (statusCode != 0 && statusCode != 1) {
                String cecCode = "X"+ statusCode;
                if (context != null) {
                    context.setBackendErrCode(cecCode);
                }
		    }
		}
		
		// Returns null when the proxy gave no status; otherwise it returns the status's POI list,
		// even for error statuses.
		return (status == null) ? null : status.getPois();
	}
	
	public static void main(String[] args) throws Exception{

	}

}
