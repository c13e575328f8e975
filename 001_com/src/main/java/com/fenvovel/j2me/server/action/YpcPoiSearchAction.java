/*
 * Runs a paged business-listing search near an address and writes the outcome as one child node of
 * the response. doExecute parses the query, page, radius and sort index from request messages. It
 * takes the search centre from a Stop child or else geocodes the where-text, then builds a
 * GeneralContentRequest sent through FenvoVelFinder.poiContentSearch, and getYpcPoi turns each
 * result into a POI. Progress is recorded in a CliTransaction and a TransactionLogger, and the
 * finally block attaches the reply and closes both on every path that enters the try.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.content.common.GeneralContentRequest;
import com.fenvovel.content.common.GeneralContentResponse;
import com.fenvovel.content.common.GeneralSearchResult;
import com.fenvovel.content.common.StatusCode;
import com.fenvovel.j2me.datatypes.BizPOI;
import com.fenvovel.j2me.datatypes.POI;
import com.fenvovel.j2me.datatypes.Stop;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.GeoCodeUtil;
import com.fenvovel.j2me.server.util.ResourceUtil;
import com.fenvovel.j2me.server.util.TransactionLogger;
import com.fenvovel.kernel.util.datatypes.TnContext;
import com.fenvovel.poi.common.content.ContentSearchType;
import com.fenvovel.xnav.client.telenavfinder.FenvoVelFinder;
import com.televigation.log.TVCategory;

import java.util.Vector;

public class YpcPoiSearchAction extends AbstractAction {
    protected static TVCategory logger = (TVCategory)TVCategory.getInstance("com.fenvovel.j2me.server.action.YpcPoiSearchAction");
    /**
     * Sort indexes sent by the client in message 5; doExecute maps distance, rating, popularity
     * and top-tier ads to content sort values, while price, relevance, alpha and any unknown index
     * fall back to featured.
     */
    public static final int INDEX_SORT_BY_POPULARITY = 0;
    public static final int INDEX_SORT_BY_DISTANCE = 1;
    public static final int INDEX_SORT_BY_RATING = 2;
    public static final int INDEX_SORT_BY_PRICE = 3;
    public static final int INDEX_SORT_BY_RELEVANCE = 4;
    public static final int INDEX_SORT_BY_TOPTIER_ADS = 5;
    public static final int INDEX_SORT_BY_ALPHA = 6;

    public void doExecute(TxNode request, TxNode response, SocketContext context) {
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("YpcPoiSearch");
        UserInfoWrapper wrapper = context.getUserInfo();
        TnContext tnContext = ResourceUtil.getTnContext(wrapper);
        TransactionLogger tnlogger = context.getTransactionLogger();
        tnlogger.addSharedFields((String)null, "203", wrapper.getMin(), (String)null, wrapper.getCarrier(), wrapper.getVersion(), wrapper.getMandatoryNodes().getPrefsInfo(), tnContext);
        String searchwhat = request.msgAt(0);
        String searchwhere = request.msgAt(1);
        // These parses sit outside the try, so a non-numeric message ends the call with
        // NumberFormatException before any reply node is attached.
        int pageNumber = Integer.parseInt(request.msgAt(2));
        int pageSize = Integer.parseInt(request.msgAt(3));
        if(logger.isDebugEnabled()) {
            logger.debug("searchwhat=" + searchwhat + "&searchwhere=" + searchwhere + "&pageNumber=" + pageNumber + "&pageSize=" + pageSize);
        }

        cli.addData("ClientParam", "searchwhat=" + searchwhat + "&searchwhere=" + searchwhere + "&pageNumber=" + pageNumber + "&pageSize=" + pageSize);
        // The client radius is divided by 1446 and passed on as a decimal string, e.g. "14460"
        // becomes "10.0"; getYpcPoi multiplies result distances by the same factor.
        String radius = String.valueOf(Double.parseDouble(request.msgAt(4)) / (double)1446L);
        int clientSortType = Integer.parseInt(request.msgAt(5));
        String sortType = GeneralContentRequest.SORTING_VALUE_FEATURED;
        if(clientSortType == INDEX_SORT_BY_DISTANCE) {
            sortType = GeneralContentRequest.SORTING_VALUE_DISTANCE;
        } else if(clientSortType == INDEX_SORT_BY_RATING) {
            sortType = GeneralContentRequest.SORTING_VALUE_RATING;
        } else if(clientSortType == INDEX_SORT_BY_POPULARITY) {
            sortType = GeneralContentRequest.SORTING_VALUE_POPULAR;
        } else if(clientSortType == INDEX_SORT_BY_TOPTIER_ADS) {
            sortType = GeneralContentRequest.SORTING_VALUE_TIER;
        }

        TxNode resp = new TxNode();
        // Reply layout: 0, the action type, then one status value, then child nodes that depend on
        // the path taken.
        resp.addValue(0L);
        resp.addValue(this.getActionType());

        try {
            Stop addr = null;
            // A Stop in the first child skips geocoding entirely.
            if(request.childrenSize() > 0) {
                addr = Stop.fromTxNode(request.childAt(0));
            }

            if(addr == null) {
                Vector stops = new Vector();
                byte status = GeoCodeUtil.geoCode(searchwhere, stops, wrapper);
                cli.addData("GeoCodeUtil.geoCode", "status=" + status);
                logger.debug("GeoCodeUtil.geoCode: status=" + status);
                // For status 74 the reply holds only the status; for 73 it holds the status plus
                // every geocode candidate as children, and no search is run.
                if(status == 74) {
                    resp.addValue((long)status);
                    return;
                }

                if(status == 73) {
                    resp.addValue((long)status);
                    int i = 0;

                    while(true) {
                        if(i >= stops.size()) {
                            return;
                        }

                        resp.addChild((TxNode)stops.get(i));
                        ++i;
                    }
                }

                // Only status 64 proceeds, using the first geocoded stop; any other status is
                // returned as-is with no children.
                if(status == 64) {
                    addr = Stop.fromTxNode((TxNode)stops.get(0));
                } else {
                    resp.addValue((long)status);
                    return;
                }
            }

            // 64 is written before the search runs, so it stays even if the search fails or
            // returns a non-success code, leaving only the address child.
            resp.addValue(64L);
            resp.addChild(addr.toTxNode());
            // Stop coordinates are integers scaled by 100000, e.g. lat 3739000 becomes 37.39.
            double lat = (double)addr.lat / 100000.0D;
            double lon = (double)addr.lon / 100000.0D;
            cli.addData("address", "lat=" + lat + ", lon=" + lon);
            if(logger.isDebugEnabled()) {
                logger.debug("address: lat=" + lat + ", lon=" + lon);
            }

            // The property is added before tnContext.toString() is called, so both the finder and
            // the CONTEXTSTRING field carry it.
            tnContext.addProperty("poidataset", "YPCWEBSERVICE");
            FenvoVelFinder tester = new FenvoVelFinder(tnContext.toString());
            GeneralContentRequest contentRequest = new GeneralContentRequest();
            contentRequest.set(GeneralContentRequest.CONTEXTSTRING, tnContext.toString());
            contentRequest.set(GeneralContentRequest.SEARCHTYPE, ContentSearchType.POI_DISTANCE.toString());
            contentRequest.set(GeneralContentRequest.PARTNERID, GeneralContentRequest.PARTNERID_FOR_RUBICON_API);
            contentRequest.set(GeneralContentRequest.APIKEY, GeneralContentRequest.API_KEY);
            contentRequest.set(GeneralContentRequest.QUERYSTRING, searchwhat);
            contentRequest.set(GeneralContentRequest.LAT, Double.toString(lat));
            contentRequest.set(GeneralContentRequest.LON, Double.toString(lon));
            contentRequest.set(GeneralContentRequest.RADIUS, radius);
            // Page numbers are 1-based: page 3 of size 10 gives offset 20, and page 0 would give a
            // negative offset.
            int offSet = (pageNumber - 1) * pageSize;
            contentRequest.set(GeneralContentRequest.OFFSET, String.valueOf(offSet));
            contentRequest.set(GeneralContentRequest.PAGESIZE, String.valueOf(pageSize));
            contentRequest.set(GeneralContentRequest.SORTING, sortType);
            if(logger.isDebugEnabled()) {
                logger.debug("QUERYSTRING=" + searchwhat + "&LAT=" + Double.toString(lat) + "&LON=" + Double.toString(lon) + "&RADIUS=" + radius + "&OFFSET=" + offSet + "&PAGESIZE=" + pageSize + "&SORTING=" + sortType);
            }

            cli.addData("YPCParam", "QUERYSTRING=" + searchwhat + "&LAT=" + Double.toString(lat) + "&LON=" + Double.toString(lon) + "&RADIUS=" + radius + "&OFFSET=" + offSet + "&PAGESIZE=" + pageSize + "&SORTING=" + sortType);
            // This call records query and location; a later call fills in the result count, with
            // "0" on exception.
            tnlogger.addFieldsGetPOI("5", (String)null, searchwhat, addr.city, addr.state, addr.zip, String.valueOf(radius), (String)null, (String)null);
            GeneralContentResponse contentResponse = tester.poiContentSearch(contentRequest);
            StatusCode code = contentResponse.getStatusCode();
            cli.addData("StatusCode", "code=" + code.getInfo());
            if(logger.isDebugEnabled()) {
                logger.debug("StatusCode : code=" + code.getInfo());
            }

            // On any other status code no POI children are added and no result count is logged.
            if(code == StatusCode.Success) {
                GeneralSearchResult[] results = contentResponse.getContentSearchResult();
                tnlogger.addFieldsGetPOI((String)null, (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, String.valueOf(results.length), (String)null);

                for(int i = 0; i < results.length; ++i) {
                    resp.addChild(getYpcPoi(results[i]).toTxNode());
                }
            }
        } catch (Exception e) {
            // The return still runs finally, so the partly built reply, with whatever status and
            // children were added before the exception, is sent.
            cli.addData("message", e.getMessage());
            tnlogger.addFieldsGetPOI((String)null, (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, "0", (String)null);
            logger.error("Search exception" + e.getMessage());
            return;
        } finally {
            // Reached by every path inside the try, including the early geocode returns, so resp
            // is attached and the logger and transaction are closed exactly once.
            if(logger.isDebugEnabled()) {
                logger.debug("resp: " + resp);
            }

            response.addChild(resp);
            tnlogger.addLogCompleted();
            cli.complete();
        }

    }

    /**
     * Builds a POI wrapping a BizPOI and Stop from one result; latitude, longitude and distance
     * must parse as numbers, otherwise the exception reaches doExecute's catch and the remaining
     * results are dropped.
     */
    private static POI getYpcPoi(GeneralSearchResult result) {
        BizPOI bizpoi = new BizPOI();
        Stop stop = new Stop();
        stop.city = result.get(GeneralSearchResult.CITY);
        stop.firstLine = result.get(GeneralSearchResult.ADDRESS);
        // Back to the scaled-integer form, truncated toward zero: 37.391234 becomes 3739123.
        stop.lat = (int)(Double.parseDouble(result.get(GeneralSearchResult.LATITUDE)) * 100000.0D);
        stop.lon = (int)(Double.parseDouble(result.get(GeneralSearchResult.LONGITUDE)) * 100000.0D);
        stop.state = result.get(GeneralSearchResult.STATE);
        stop.zip = result.get(GeneralSearchResult.ZIP);
        bizpoi.address = stop;
        bizpoi.brand = result.get(GeneralSearchResult.NAME);
        // Distance is multiplied by 1446 and truncated, e.g. 2.5 becomes 3615.
        bizpoi.distance = (int)(Double.parseDouble(result.get(GeneralSearchResult.DISTANCE)) * 1446.0D);
        bizpoi.phoneNumber = result.get(GeneralSearchResult.PHONE);
        POI poi = new POI();
        poi.bizPoi = bizpoi;

        try {
            // Ratings are scaled by 20, e.g. 4.5 gives 90; a missing or non-numeric rating becomes
            // 0 instead of failing the result.
            poi.avgRating = (int)(Double.parseDouble(result.get(GeneralSearchResult.RATING)) * 20.0D);
        } catch (Exception e) {
            poi.avgRating = 0;
        }

        poi.setExtraProperty(POI.KEY_GENERAL_INFO, result.get(GeneralSearchResult.GENERALINFO));
        poi.setExtraProperty(POI.KEY_HAS_MORE_INFO, result.get(GeneralSearchResult.HASMOREINFO));
        poi.setExtraProperty(POI.KEY_OPEN_HOURS, result.get(GeneralSearchResult.OPENHOURS));
        poi.setExtraProperty(POI.KEY_PAYMENT_METHODS, result.get(GeneralSearchResult.PAYMENTMETHODS));
        poi.setExtraProperty(POI.KEY_THIRD_PARTY_ID, result.get(GeneralSearchResult.POIID));
        // Boolean.valueOf yields true only for "true" in any case; null or other text gives false.
        poi.setExtraProperty(POI.KEY_PRIORITY_SHADING, Boolean.valueOf(result.get(GeneralSearchResult.PRIORITYSHADING)));
        poi.setExtraProperty(POI.KEY_RED_LISTING, Boolean.valueOf(result.get(GeneralSearchResult.REDLISTING)));
        String listingType = result.get(GeneralSearchResult.LISTINGTYPE);
        // Only the listing type "business" sets the advertised flag; for other types the property
        // is left unset rather than set to false.
        if(listingType != null && listingType.equals("business")) {
            poi.setExtraProperty(POI.KEY_IS_ADVERTISED_POI, new Boolean(true));
        }

        return poi;
    }
}
