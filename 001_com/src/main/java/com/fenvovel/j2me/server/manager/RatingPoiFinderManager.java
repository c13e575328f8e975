/*
 * Runs POI searches that carry ratings, reviews and ads, and turns the service response into a
 * PoiSearchResults for the client. queryPOI anchors the search at a Stop, and queryPOIWithinRoute
 * anchors it at a scaled coordinate and passes rectangles along a route. Both build an
 * AreaSearchParam, send it, and on status 0 pass the response through the private helpers that
 * convert sponsored POIs, regular POIs, review summaries and ads. Sponsored results are gathered
 * only on the first page (offset 0) and not for most-popular searches, and their slot count
 * shrinks both the regular POI page and the remaining-count arithmetic. Each helper returns null
 * for empty input, so result fields may be null.
 */
package com.fenvovel.j2me.server.manager;

import com.fenvovel.backend.datatype.telenavfinder.IPoiSearchResponse;
import com.fenvovel.j2me.datatypes.POI;
import com.fenvovel.j2me.datatypes.PoiAds;
import com.fenvovel.j2me.datatypes.PoiReviewSummary;
import com.fenvovel.j2me.datatypes.Stop;
import com.fenvovel.j2me.server.entity.PoiSearchResults;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.resource.DeviceProperties;
import com.fenvovel.j2me.server.resource.DevicePropertiesHolder;
import com.fenvovel.j2me.server.throttling.ThrottlingException;
import com.fenvovel.j2me.server.util.DataConverter;
import com.fenvovel.j2me.server.util.PoiUtil;
import com.fenvovel.j2me.server.util.ResourceLoader;
import com.fenvovel.j2me.server.util.navstarStandalone.NSPoiUtil;
import com.fenvovel.kernel.datatype.backend.telenavfinder.IPoiAd;
import com.fenvovel.kernel.datatype.backend.telenavfinder.IPoiRatingReviewSummary;
import com.fenvovel.kernel.service.ServiceManager;
import com.fenvovel.kernel.service.exception.ServiceOperationException;
import com.fenvovel.xnav.telenavfinder.AreaSearchParam;
import com.televigation.db.address.Address;
import com.televigation.db.poi.Poi;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class RatingPoiFinderManager extends PoiFinderManager
{
	/**
	 * Kept from the constructor because the conversion helpers use this field, not the wrapper
	 * passed to queryPOI or queryPOIWithinRoute. The two can differ if a caller passes another
	 * wrapper.
	 */
	private UserInfoWrapper wrapper;
	/**
	 * Caps how many sponsored POIs getSponsorPoiResults looks at; any further entries in the
	 * response are ignored.
	 */
	public static final int MAX_SPONSORED_NUM = 2;

	public RatingPoiFinderManager(UserInfoWrapper wrapper)
    {
		super(wrapper);
		this.wrapper = wrapper;
	}
	
	/**
	 * Maps the category id 50000 to -1.
	 * */
	private static long fixCatID(long nCatID)
	{
	  if (nCatID == 50000)
		{
		  if (logger.isDebugEnabled())
		  {
		    logger.debug("\tfixCatID: " + nCatID + ", to -1.");
		  }
      nCatID = -1;
		}
		return nCatID;
	}
    
    /**
     * Searches around a stop and fills a PoiSearchResults. A non-positive maxResults, an
     * unsupported searchType, status 1 (no result) and any other non-zero status all return the
     * results object with nothing set on it. A failed request creation or send is rethrown as
     * ServerException.
     */
    public PoiSearchResults queryPOI(UserInfoWrapper wrapper, String poiName, long catID, 
            int radius, Stop stop, int searchType, int maxResults, int resultOffSet, 
            boolean mostPop, int subPageSize, int sortType) throws ServerException
    {
    	PoiSearchResults searchResults = new PoiSearchResults();
        catID = fixCatID(catID);
        if (logger.isDebugEnabled())
        {
          logger.debug("-------------------- Rating POI Search -----------------------");
          logger.debug("\tsearch string: " + poiName);
          logger.debug("\tlocation : " + stop.toString());
          logger.debug("\tsearch settings (type, max, index): " + searchType 
                       + ", " + maxResults + ", " + resultOffSet);
        }
        // Returns early so that the division resultOffSet/maxResults below never divides by zero.
        if (maxResults <= 0) 
        {        	
            return searchResults;
        }
        
        Address anchor = null;

        // these search types only need the coordinates as anchor
        if (5 == searchType || 2 == searchType || 1 == searchType ||  0 == searchType || 6 == searchType)
        {
        	anchor = new Address();
            anchor.setLat(DataConverter.convertToDegree(stop.lat));
            anchor.setLon(DataConverter.convertToDegree(stop.lon));
        }
        else
        {
        		logger.debug("[RatingPoiFinderManager,queryPOI1]stop.country:" + stop.country);
        		anchor = new Address();
            anchor.setPostalCode(stop.zip);
            anchor.setCity(stop.city);
            anchor.setProvince(stop.state);
            anchor.setCountry(stop.country);
            anchor.setLat(DataConverter.convertToDegree(stop.lat));
            anchor.setLon(DataConverter.convertToDegree(stop.lon));
        }	

        // Integer division gives the page index: offset 20 with maxResults 10 gives page 2, and
        // offset 25 also gives page 2.
        int startPage = resultOffSet/maxResults;
        
        AreaSearchParam asp = null;
		try {
			asp = (AreaSearchParam) ServiceManager.getManager().createServiceRequest(35, 3502);
		} catch (ServiceOperationException e) {
			throw new ServerException(e);
		}
        DeviceProperties device = DevicePropertiesHolder.getInstance()
				.getDeviceProperties(wrapper);
        asp.setVersion(PoiFinderManager.getPoiFinderVersion(wrapper));
        asp.setHierarchyId(PoiFinderManager.getPoiFinderHierarchy(wrapper));
        
        // Sponsored POIs are asked for only when the device properties allow them and this is not
        // a most-popular search. The same rule appears in queryPOIWithinRoute.
        if (device.isUseSponsorPOI() && !mostPop)
        {
            asp.setNeedSponsor(true);
        }
        else
        {
            asp.setNeedSponsor(false);
        }

        // Long.parseLong throws NumberFormatException if the user id is not numeric. That
        // exception is not caught here.
        asp.setUserId(Long.parseLong(wrapper.getUserId()));
        asp.setNeedUserPreviousRating(true);
        asp.setAnchor(anchor);
        asp.setCategoryId(catID);
        asp.setBrandName(poiName);
        asp.setBrandNameMatching("PREFIX_HEAD");
        asp.setNPageNumber(startPage);
        asp.setNMaxResultCount(maxResults);
        asp.setNeedRawCount(true);
        // The radius is scaled before it is sent with unit "KM". For example, a radius of 1000
        // becomes 1.113195.
        asp.setSearchRadius(radius * 0.001113195);
        asp.setSearchUnit("KM");
        asp.setMostPopularFlag(mostPop);
        
        // A converted value of -1 leaves the request's sort type unset, so the service falls back
        // to its own default order.
        int xnavSortType = convertSortType(sortType);
        if(xnavSortType != -1)
        	asp.setSortType(xnavSortType);

        // pass the tn context along with the request
        asp.setContextString(wrapper.getTnContext().toContextString());
        logger.debug("[queryPOI1]catID:" + catID + " strSearch:" + poiName + " startPage:"
                + startPage + " maxResults:" + maxResults + " isMostPopular:" + mostPop
                + " sortType:" + sortType + " production type : " + wrapper.getProductType());
        IPoiSearchResponse searchResponse = null;
        // Tells the POI converters whether to fill in distance. It becomes true only in the
        // branches that use service item 3502.
        boolean setDistance = false;
        // get the service item code by search type
        switch (searchType)
        {
            case 0:
            case 1:
            case 2:
            case 5:            	
            case 6:            	
                asp.setServiceItemCode(3502);
                setDistance = true;
                break;
                
            case 3:
                // For type 3, the three wrapper checks choose service item 3502 with distance;
                // otherwise it uses 3501 without distance.
                if(wrapper.isATTRIM15() || wrapper.isCingularJ2ME52() || wrapper.isATTWM12())
                {
                    asp.setServiceItemCode(3502);
                    setDistance = true;
                }           
                else
                {
                    asp.setServiceItemCode(3501);
                }
                break;
            case 4:
                asp.setServiceItemCode(3504);
                break;

            // Unsupported types return before the request is sent, so the request built above is
            // discarded.
            default:
                logger.fatal("unsupported search type = " + searchType);
                return searchResults;
        }
		try {
			searchResponse = (IPoiSearchResponse) asp.send();
		} catch (ServiceOperationException e) {
			logger.fatal("----", e);
			throw new ServerException();
		}
        // status 0 means the search succeeded
        if (0 == searchResponse.getStatus())
        {
            // Process the POI results
        	logger.debug("Found Rating POI info size:" + 
        			((null != searchResponse.getPois()) ? searchResponse.getPois().size() : 0));
        	int sponsorPoiSize = 0;
        	
        	// Sponsored POIs are read only on the first page of a non-most-popular search. On
        	// later pages sponsorPoiSize stays 0, so regular POIs fill the whole page.
        	if (!mostPop && 0 == resultOffSet)
        	{
	            Vector sponsorPOISet = getSponsorPoiResults(searchResponse.getSponsorPois(), setDistance);
	            // Reserves subPageSize slots, not the number of sponsored POIs actually converted,
	            // whenever at least one was converted.
	            sponsorPoiSize = ((null != sponsorPOISet) && sponsorPOISet.size() > 0) ? subPageSize : 0;            
	          	searchResults.setSponsorPOISize(sponsorPoiSize);
	          	searchResults.setSponsorPois(sponsorPOISet);
        	}
            // Get the POI info
           Vector poiResults = getPoiResults(searchResponse.getPois(), sponsorPoiSize,
                    maxResults, setDistance);
            
            searchResults.setResults(poiResults);
            
            searchResults.setPoiReviewSummarys(getPoiReviewSummarys(searchResponse));
            
            searchResults.setAdsPois(getPoiAds(searchResponse));
            
            // Estimates how many raw results remain after this page, with each page holding
            // maxResults minus the sponsor slots. For example, rawCount 57, page 0, maxResults 10
            // and 2 sponsor slots gives 57 - 8 = 49. The result is clamped at 0.
            int remainPoiResults = Math.max(0, (int) (searchResponse.getRawCount()
                    - ((startPage + 1) * (maxResults - sponsorPoiSize))));
          	logger.debug("remain pois>>>>" + remainPoiResults);
            searchResults.setRemainingPOINumber(remainPoiResults);
        }
        else if (1 == searchResponse.getStatus()) //no result
        {
        	logger.debug("POI NOT FOUND");
        }
        else
        {
        	// Any status other than 0 or 1 is only logged with its error name. The caller still
        	// receives the empty results object.
        	int statusCode = 400 + searchResponse.getStatus();
	        String error = com.fenvovel.xnav.telenavfinder.Error.get(searchResponse.getStatus());
	        
	        exLogger.fatal("processGetPOI error: " + error + ",nCatID=" + catID + 
	                       ",strSearch=" + poiName + ",startIndex=" + resultOffSet + 
	                       ",radius=" + Integer.toString(radius));            
        }
        return searchResults;
    }
    
    /**
     * Searches along a route near the given coordinate. It follows the same request, status and
     * paging rules as queryPOI, but the anchor comes from localFP_Lat and localFP_Lon and the
     * route points are passed as rectangles. Distance is always set on the converted POIs.
     */
    public PoiSearchResults queryPOIWithinRoute(UserInfoWrapper wrapper, String strSearch, long nCatID,
            int radius, int maxResults, int startIndex, int routeId, int segId, int edgeId,
            int shapePointId, int shapePOIDist, int localFP_Lat, int localFP_Lon, boolean mostPop,
            int subPageSize, int sortType)
            throws ServerException
    {        
    	nCatID = fixCatID(nCatID);    	
    	
    	PoiSearchResults defaultResults = new PoiSearchResults();
        if (maxResults <=0)
        {
            return defaultResults;
        }

        // get the points around the route
        Vector routePoints = null;
		try {
			// The route points come from NSPoiUtil when the resource loader enables NavStar
			// standalone, and from PoiUtil otherwise.
			if(ResourceLoader.getInstance().isUseNavStarStandalone())
				routePoints = NSPoiUtil.getRoutePoints(wrapper, routeId, segId, edgeId, shapePointId,
					shapePOIDist, localFP_Lat, localFP_Lon);			
			else
				routePoints = PoiUtil.getRoutePoints(wrapper, routeId, segId, edgeId, shapePointId,
	      		shapePOIDist, localFP_Lat, localFP_Lon);
		} catch (ThrottlingException e) {
			
		}

        // A ThrottlingException above leaves routePoints null, so it ends up here and returns
        // empty results instead of propagating.
        if (null == routePoints || 0 == routePoints.size())
        {
            logger.error("Route points is null");
            return defaultResults;
        }
        // This is safe from division by zero because of the maxResults check above. For example,
        // startIndex 15 with maxResults 5 gives page 3.
        int startPage = startIndex /maxResults;
        
        AreaSearchParam asp = null;
		try {
			asp = (AreaSearchParam) ServiceManager.getManager().createServiceRequest(35, 3503);
		} catch (ServiceOperationException e) {
			throw new ServerException();
		}

		asp.setVersion(PoiFinderManager.getPoiFinderVersion(wrapper));
        asp.setHierarchyId(PoiFinderManager.getPoiFinderHierarchy(wrapper));
        asp.setUserId(Long.parseLong(wrapper.getUserId()));
        asp.setNeedUserPreviousRating(true);

        Address address = new Address();
        // The coordinates are integers scaled by 100000. For example, 3737000 becomes 37.37
        // degrees.
        address.setLat(localFP_Lat / 100000.0);
        address.setLon(localFP_Lon / 100000.0);
        asp.setAnchor(address);
        
        DeviceProperties device = DevicePropertiesHolder.getInstance().getDeviceProperties(wrapper);
        if (device.isUseSponsorPOI() && !mostPop)
        {
            asp.setNeedSponsor(true);
        }
        else
        {
            asp.setNeedSponsor(false);
        }

        asp.setMostPopularFlag(mostPop);
        asp.setCategoryId(nCatID);
        asp.setBrandName(strSearch);
        // Uses "PREFIX" brand-name matching, whereas queryPOI uses "PREFIX_HEAD".
        asp.setBrandNameMatching("PREFIX");
        asp.setNPageNumber(startPage);
        asp.setNMaxResultCount(maxResults);
        asp.setNeedRawCount(true);
        int xnavSortType = convertSortType(sortType);
        if(xnavSortType != -1)
        	asp.setSortType(xnavSortType);
                
        asp.setRects(routePoints);
        asp.setEngine(-1);

        // pass the tn context along with the request
        asp.setContextString(wrapper.getTnContext().toContextString());
        
        logger.debug("[queryPOIWithinRoute1]catID:" + nCatID + " strSearch:" + strSearch + " startPage:"
                + startPage + " maxResults:" + maxResults + " isMostPopular:" + mostPop
                + " sortType:" + sortType);
        boolean setDistance = true;
        IPoiSearchResponse searchResponse = null;
		try {
			searchResponse = (IPoiSearchResponse) asp.send();
		} catch (ServiceOperationException e) {
            logger.fatal("----", e);
			throw new ServerException();
		}
        // status 0 means the search succeeded
        if (0 == searchResponse.getStatus())
        {
        	logger.debug("Found Rating POI info size:" + 
        			((null != searchResponse.getPois()) ? searchResponse.getPois().size() : 0));
        	int sponsorPoiSize = 0;        
            // Get the POI info
            if (!mostPop && 0 == startIndex)
            {
                Vector sponsorPoiResults = getSponsorPoiResults(searchResponse.getSponsorPois(), setDistance);
                sponsorPoiSize = ((null != sponsorPoiResults) && sponsorPoiResults.size() > 0) ? subPageSize : 0;
                defaultResults.setSponsorPois(sponsorPoiResults);
            }
            
            Vector poiResults = getPoiResults(searchResponse.getPois(), sponsorPoiSize, 
                    maxResults, setDistance);
            defaultResults.setResults(poiResults);
            
            defaultResults.setPoiReviewSummarys(getPoiReviewSummarys(searchResponse));
            defaultResults.setAdsPois(getPoiAds(searchResponse));
            
            // Uses the same remaining-count formula as queryPOI. For example, rawCount 30, page 1,
            // maxResults 10 and no sponsor slots gives 30 - 20 = 10.
            int remainPoiNum = Math.max(0, (int) (searchResponse.getRawCount()
                    - ((startPage + 1) * (maxResults - sponsorPoiSize))));
          	logger.debug("remain pois:" + remainPoiNum);
            defaultResults.setRemainingPOINumber(remainPoiNum);
        }
        else if (1 == searchResponse.getStatus()) //no result
        {
        	logger.debug("ALONG ROUTE POI NOT FOUND");
        }
        else
        {
        	int statusCode = 400 + searchResponse.getStatus();
	        String error = com.fenvovel.xnav.telenavfinder.Error.get(searchResponse.getStatus());
	                        
	        logger.fatal("processGetPOI error: " + error + ",min=" + wrapper.getMin() +
	                       ",nCatID=" + nCatID + ",strSearch=" + strSearch + ",lat=" + localFP_Lat + 
	                       ",lon=" + localFP_Lon + ",startIndex=" + startIndex + 
	                       ",radius=" + Integer.toString(radius));
        }
        return defaultResults;
    }
    
    /**
     * Converts the leading regular POIs so that they and the sponsor slots fit in one page of
     * routePOIPage entries; callers pass maxResults as routePOIPage. Returns null for null or
     * empty input. POIs that convert to null are dropped, so the Vector can hold fewer than
     * poiSize entries.
     */
    private Vector getPoiResults(Vector xnavPois, int sponsorPOIPage, int routePOIPage, boolean setDistance)
    {
        /* process POI search results */
    	if (null == xnavPois || 0 == xnavPois.size())
    		return null;
    	
        int poiSize = 0;
        Vector poiResults;
        // If everything fits, all POIs are taken; otherwise only the slots left after sponsors are
        // filled. For example, 10 POIs with 2 sponsor slots and a page of 10 gives 12 > 10, so 8
        // are converted.
        if (xnavPois.size() + sponsorPOIPage <= routePOIPage)
        {
    	    poiSize = xnavPois.size();
        }
        else
        {
        	poiSize = routePOIPage - sponsorPOIPage;
        }
        poiResults = new Vector(poiSize);
        for (int i = 0; i < poiSize; i++)
        {
        	POI po = null;
        	po = DataConverter.convertDBPoi2POI(setDistance, (Poi) xnavPois.get(i), this.wrapper);
        	if (null != po)
        	{
               	poiResults.add(po);
        	}
        }
        return poiResults;    	
    }
    
    /**
     * Converts at most MAX_SPONSORED_NUM sponsored POIs to client POIs
     * @param xnavSponsorPois sponsored POI array
     * @return sponsored POI Vector
     */
    private Vector getSponsorPoiResults(Poi [] xnavSponsorPois, boolean setDistance) {
        /* process sponsored POI search results */
        if (null == xnavSponsorPois || 0 == xnavSponsorPois.length)
    		return null;
        
        Vector sponsorPoiResults = new Vector(xnavSponsorPois.length);        
        for(int i=0; (i < xnavSponsorPois.length) && (i < MAX_SPONSORED_NUM); i++)
        {
        	if (logger.isDebugEnabled())
        		logger.debug("SponsorPoiResults Poi ID = " + xnavSponsorPois[i].getPoiId() 
        				+ ", brandName = " + xnavSponsorPois[i].getBrandName());
        	POI po = null;
        	po = DataConverter.convertDBPoi2POI(setDistance, xnavSponsorPois[i], this.wrapper);
        	if (null != po)
        	{
        	    sponsorPoiResults.add(po);
        	}
        }
        return sponsorPoiResults;
   }
    
    /**
     * Builds one transmission node per review summary in the response. Each node is joined with
     * the user's earlier rating, which is looked up by the summary's POI id as a Long key. Returns
     * null when there are no summaries. Order follows the summary map's key iteration.
     */
    private Vector getPoiReviewSummarys(IPoiSearchResponse xnavPoiSearchResponse)
    {    	
    	Map poiReviewSummaryMap = xnavPoiSearchResponse.getPoiReviewSummaryMap();
    	Map myRatingPoiMap = xnavPoiSearchResponse.getPoiUserPreviousRatingMap();
    	
    	if(null == poiReviewSummaryMap || 0 == poiReviewSummaryMap.size())
    		return null;
    	
    	Vector v = new Vector();
    	for(Iterator iter = poiReviewSummaryMap.keySet().iterator(); iter.hasNext();)
    	{
    		IPoiRatingReviewSummary prrs = (IPoiRatingReviewSummary) 
    				poiReviewSummaryMap.get(iter.next());
    		Long key = new Long(prrs.getPoiId());
    		Integer myRating = null;
    		// A missing rating map or a missing entry leaves myRating null, which
    		// toPoiReviewSummary turns into 0.
    		if (null != myRatingPoiMap && myRatingPoiMap.containsKey(key))
    		{
    			myRating = (Integer) myRatingPoiMap.get(key);
    		}    		
    		v.add(toPoiReviewSummary(prrs, myRating).toTxNode());
    	}
    	
    	return v;
    }
    
    /**
     * Converts every ad in the response to a PoiAds, sorts them by ranking, and returns their
     * transmission nodes. Returns null when the ad map is null or empty. The map keys must be Long
     * POI ids, or the cast below throws ClassCastException.
     */
    private Vector getPoiAds(IPoiSearchResponse xnavPoiSearchResponse)
    {
        Map poiAdMap = xnavPoiSearchResponse.getPoiAdMap();
        if(null == poiAdMap || 0 == poiAdMap.size())
            return null;
        
        Vector v = new Vector();
        if (logger.isDebugEnabled())
        	logger.debug("getPoiAds: " + poiAdMap);

        // The array is sized to the key count so that every ad has a slot before sorting.
        PoiAds [] ads = new PoiAds[poiAdMap.keySet().size()];
        int idx = 0;
        for (Iterator iter = poiAdMap.keySet().iterator(); iter.hasNext();)
        {
            Long key = (Long) iter.next();
            IPoiAd poiAd = (IPoiAd) poiAdMap.get(key);
            // A null ad value makes toPoiAds throw IllegalArgumentException, which aborts the
            // whole search call.
            ads[idx] = toPoiAds(key, poiAd);            
            idx++;
        }
        
        // sort based on ranking
        Arrays.sort(ads, new AdsComparator());
        
        for(int i=0; i < ads.length; i++)
        {            
            PoiAds a = ads[i];
            logger.debug(">> sorted ads:" + a.adBuyerName + "\t" + a.ranking);
            v.add(ads[i].toTxNode());
        }
        
        return v;
    }
    
    /**
     * Orders PoiAds by ascending client ranking; for example, ranking 1 sorts before ranking 3.
     * Any pair that is not two PoiAds compares as 1. It is an inner class only so that it can use
     * the enclosing logger.
     */
    class AdsComparator implements Comparator
    {
        public int compare(Object o1, Object o2)
        {
            if (o1 instanceof PoiAds && o2 instanceof PoiAds)
            {
                PoiAds ads1 = (PoiAds) o1;
                PoiAds ads2 = (PoiAds) o2;
                
                return (new Integer(ads1.ranking).compareTo(new Integer(ads2.ranking)));
            }
            
            logger.debug("comparing not poiAds....!!!");
            return 1;
        }   

    }
    
    /**
     * Copies one service ad into a client PoiAds under the given POI id. The ranking goes through
     * the client rating conversion. The start and end times are stored both as epoch milliseconds
     * and as "yyyy-MM-dd HH:mm:ss" strings. A null ad throws IllegalArgumentException.
     */
    private PoiAds toPoiAds(long poiId, IPoiAd xnavPoiAd)
    {
        if (null == xnavPoiAd)
            throw new IllegalArgumentException("PoiAd object is null");
            
        PoiAds ads = new PoiAds();
        ads.adId = xnavPoiAd.getAdId();
        ads.adType = xnavPoiAd.getAdType();
        ads.poiId = poiId;
        ads.fenvovelCategoryId = xnavPoiAd.getFenvovelCategoryId();
        ads.ranking = DataConverter.convertToClientRating(xnavPoiAd.getRanking());
        ads.isPoundEnabled = xnavPoiAd.isPoundEnabled();
        ads.isStarEnabled = xnavPoiAd.isStarEnabled();
        ads.startTime = xnavPoiAd.getStartTime().getTime();
        ads.endTime = xnavPoiAd.getEndTime().getTime();
        ads.adBuyerName = xnavPoiAd.getAdBuyerName();        
    	// The ad label and custom message are copied only when the resource loader enables them;
    	// otherwise those fields keep the PoiAds defaults.
    	if (ResourceLoader.getInstance().isUseAdLabel())
    		ads.adLabel = xnavPoiAd.getAdLabel();
    	if (ResourceLoader.getInstance().isUseCustomMsg())
    		ads.customMessage = xnavPoiAd.getCustomMessage(); 
        // A fresh SimpleDateFormat is created for each ad because the formatter is not
        // thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ads.adStartTime = sdf.format(xnavPoiAd.getStartTime());
        ads.adEndTime = sdf.format(xnavPoiAd.getEndTime());
        // The URL is copied only when present, so url keeps its default when the ad has none.
        if (null != xnavPoiAd.getUrl())
            ads.url = xnavPoiAd.getUrl().toExternalForm();
        ads.isPayPerCall = xnavPoiAd.isPayPerCall();
        ads.isPayPerClick = xnavPoiAd.isPayPerClick();
        ads.adSource = xnavPoiAd.getAdSource();
        ads.adStringId = xnavPoiAd.getStrAdId();
        return ads;
    }

    /**
     * Copies one service review summary into a client PoiReviewSummary. The average and previous
     * ratings go through the client rating conversion. A null summary throws
     * IllegalArgumentException.
     */
    private static PoiReviewSummary toPoiReviewSummary(IPoiRatingReviewSummary prrs, Integer previousUserRating)
    {
    	if(null == prrs)
    		throw new IllegalArgumentException("IPoiRatingReviewSummary object is null");
    	
    	PoiReviewSummary reviewSummary = new PoiReviewSummary();
        reviewSummary.poiId = prrs.getPoiId();
        reviewSummary.reviewType = prrs.getReviewType();
        reviewSummary.avgRating = DataConverter.convertToClientRating(prrs.getAverageRating());
        reviewSummary.numberOfReviews = prrs.getNumOfReview();
        reviewSummary.numberOfRatings = prrs.getNumOfRating();
        
        // A null previous rating means the user never rated this POI and is sent as 0; any other
        // value is converted.
        reviewSummary.previousUserRating = (null == previousUserRating) ? 0 : DataConverter.convertToClientRating(previousUserRating.intValue());
        
        // Category path, review text and average price are assigned only when non-null, so absent
        // values leave the PoiReviewSummary defaults in place.
        if(null != prrs.getCategoryPath())
        	reviewSummary.categoryPath = prrs.getCategoryPath();
        
        if(null != prrs.getTruncatedReview())
        	reviewSummary.reviewTxt = prrs.getTruncatedReview();
        
        if (null != prrs.getAveragePrice())
        	reviewSummary.avgPrice = prrs.getAveragePrice();
        
		return reviewSummary;
	}
    
}
