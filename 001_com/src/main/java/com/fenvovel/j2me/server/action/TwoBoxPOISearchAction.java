/*
 * Runs a two-field search, what and where, for points of interest and addresses, and builds the
 * client reply. doExecute parses fixed positional request fields, optional map screen fields and
 * an optional anchor Stop, then calls PoiFinderManager.queryTwoBoxPOI. The result node gets the
 * search status, an address child and a POI child and, when a map is requested and POIs were
 * found, a tile child whose zoom and center come from getMapNode and MapTileTool. addPoiNode
 * copies POIs into the POI child and drops those outside the map border at zoom 8. The transaction
 * logger and the CLI record are closed in the finally block.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.BizPOI;
import com.fenvovel.j2me.datatypes.Stop;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.PoiSearchResults;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.manager.MessageManager;
import com.fenvovel.j2me.server.manager.PoiFinderManager;
import com.fenvovel.j2me.server.navmap.MapTileTool;
import com.fenvovel.j2me.server.navmap.MapTileToolRequestWrapper;
import com.fenvovel.j2me.server.navmap.MapTileToolResponseWrapper;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.TransactionLogger;
import com.fenvovel.kernel.util.datatypes.TnContext;
import com.televigation.log.TVCategory;

import java.util.Iterator;
import java.util.Vector;

public class TwoBoxPOISearchAction extends AbstractAction
{
    protected static TVCategory logger = (TVCategory)TVCategory.getInstance("com.fenvovel.j2me.server.action.TwoBoxPOISearchAction");
    
    /**
     * These codes are written as the first value of the address, POI and map child nodes so the
     * client can tell the children apart.
     */
    private static int TYPE_ADDRESS = 0;
    private static int TYPE_POI = 1;
    private static int TYPE_MAP = 2;

    public void doExecute(TxNode request, TxNode response, SocketContext socketContext) 
    {
        //init cli log
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("TwoBoxPoiSearch");
        //begin to read request
        String searchwhat = request.msgAt(0);        
        String searchwhere = request.msgAt(1);
        cli.addData("search", searchwhat+","+searchwhere);
        // Indices 2 through 7 must parse as ints; these parses run before the try, so a
        // non-numeric field throws out of doExecute before the transaction logger is set up and
        // without reaching the finally block.
        int searchLocationFlag = Integer.parseInt(request.msgAt(2));
        int maxSearchFlag = Integer.parseInt(request.msgAt(3));
        int weightFlag = Integer.parseInt(request.msgAt(4));
        int maxSearchRadius = Integer.parseInt(request.msgAt(5));
        
        //page result request
        int startIndex = Integer.parseInt(request.msgAt(6));
        int maxResultPage = Integer.parseInt(request.msgAt(7));        
                
        // Only the exact string "1" requests a map; then indices 9 and 10 are required, while 11
        // and 12 are read only when the message count reaches 12 and 13.
        String needMap = request.msgAt(8);
        int screenWidth = 0;
        int screenHeight = 0;
        int poiMargin = 0;     
        int maxMapPoiSize = 0;      
        // poiMargin and maxMapPoiSize default to 0 when absent. With maxMapPoiSize 0, getMapNode
        // uses all POIs.
        if("1".equals(needMap))
        {
            screenWidth = Integer.parseInt(request.msgAt(9));
            screenHeight = Integer.parseInt(request.msgAt(10));
            if(request.msgsSize() >= 12)
            {
                poiMargin = Integer.parseInt(request.msgAt(11));
            }
            if(request.msgsSize() >= 13)
            {
                maxMapPoiSize = Integer.parseInt(request.msgAt(12));
            }
        }
        
        
        Stop addr = null;
        // Without a child node addr stays null and is passed to the search as null.
        if(request.childrenSize() > 0)
        {
            addr = Stop.fromTxNode(request.childAt(0));
        }
        
        UserInfoWrapper uiw = socketContext.getUserInfo();
        TnContext tc = socketContext.getTnContext();
        //init data logger
        TransactionLogger tnlogger = socketContext.getTransactionLogger();
        tnlogger.addSharedFields(null,"202",uiw.getMin(),null,
                uiw.getCarrier(),uiw.getVersion(),uiw.getMandatoryNodes().getPrefsInfo(),tc);        
        // The last field, the POI count, is left null here and is filled in later by addPoiNode.
        tnlogger.addFieldsGetTwoBoxPOI(searchwhat,searchwhere,String.valueOf(searchLocationFlag),
                String.valueOf(maxSearchFlag),String.valueOf(weightFlag),String.valueOf(maxSearchRadius),needMap,null);
        
              
        
        
        
        if(logger.isDebugEnabled())
        {
            logger.debug("Two box poi search input"
                       + "\nsearchwhat=" + searchwhat
                       + ",searchwhere=" + searchwhere
                       + ",searchLocationFlag=" + searchLocationFlag
                       + ",maxSearchFlag=" + maxSearchFlag
                       + ",weightFlag=" + weightFlag
                       + ",maxSearchRadius=" + maxSearchRadius
                       + ",startIndex=" + startIndex
                       + ",maxResultPage=" + maxResultPage
                       + ",maxMapPoiSize=" + maxMapPoiSize);       
            logger.debug("addr>>"+addr);
        }
        
        UserInfoWrapper user = socketContext.getUserInfo();
        PoiFinderManager poiFinder = new PoiFinderManager(user);
        // Only ServerException is caught; any other runtime exception still runs the finally block
        // and then propagates.
        try
        {
            PoiSearchResults results = poiFinder.queryTwoBoxPOI(searchwhat,
                    searchwhere, searchLocationFlag, maxSearchFlag,
                    weightFlag, maxSearchRadius, maxResultPage, startIndex, addr);

            //process result: construct response node:
            TxNode twoBoxResults = new TxNode();
            twoBoxResults.addValue(0);
            twoBoxResults.addValue(27);

            // The values end up as 0, 27, the status and, only when POIs were found, the
            // remaining-POI count; the address child and the POI child are always added, even when
            // empty.
            int status = results.getStatus();
            logger.debug("status>>"+status);
            twoBoxResults.addValue(status);
            //address node
            TxNode addressNode = new TxNode();
            addressNode.addValue(TYPE_ADDRESS);
            twoBoxResults.addChild(addressNode);
            
            // poi node
            TxNode poiNode = new TxNode();
            poiNode.addValue(TYPE_POI);
            twoBoxResults.addChild(poiNode);
            
            //fill address
            Vector addresses = results.getAddrResults();
            if(addresses != null && addresses.size() > 0)
            {
                for(int i=0;i<addresses.size();i++)
                {
                    Stop stop = (Stop)addresses.get(i);
                    addressNode.addChild(stop.toTxNode());
                }
            }
            
            //fill poi
            Vector poiResults = results.getResults();
            if(poiResults != null && poiResults.size() > 0)
            {
                // The tile node is added after the address and POI children, so it becomes the
                // third child, carrying TYPE_MAP, the 2D zoom and the center latitude and
                // longitude sent in the map request.
                if("1".equals(needMap))
                {
                    //fill map
                    MapTileToolRequestWrapper mapRequest = getMapNode(screenWidth,screenHeight,poiMargin,poiResults,maxMapPoiSize);                
                    MapTileToolResponseWrapper map = MapTileTool.getInstance().calculateZoomAndTilesNeeded(mapRequest,socketContext.getTnContext());  
                    TxNode tileNode = map.getTileNode();
                    tileNode.addValue(TYPE_MAP);
                    tileNode.addValue(map.getZoom2d());
                    tileNode.addValue(mapRequest.latDM5);
                    tileNode.addValue(mapRequest.lonDM5);
                    twoBoxResults.addChild(tileNode);
                    
                    //poi
                    twoBoxResults.addValue(results.getRemainingPOIs()); // how many were not displayed on the screen
                    // The map's border and zoom are passed so that POIs off the map can be dropped
                    // at zoom 8.
                    addPoiNode(poiNode,poiResults,map.getBorder(),map.getZoom2d(),tnlogger);
                }
                else
                {
                    //remaining pois
                    twoBoxResults.addValue(results.getRemainingPOIs());
                    // With an empty border and zoom 0, addPoiNode keeps every POI.
                    addPoiNode(poiNode,poiResults,new int[0][2],0,tnlogger);
                }                        
            }            
            // When the search returns no POIs, neither the remaining count nor a map is added and
            // the POI child stays empty.
            response.addChild(twoBoxResults);
        }
        catch (ServerException se)
        {
            logger.fatal("TwoBoxPOISearchAction exception:",se);
            exLogger.fatal("TwoBoxPOISearchAction exception",se);
            cli.setStatus(se);
            // The error reply is built from the exception code alone; the partly built result node
            // is not added.
            MessageManager.handleAbnormalResult(response,se.getCode(),null);
        }
        finally
        {
        	tnlogger.addLogCompleted();
			cli.complete();
        }
        
    }
    /**
     * Adds the POIs to the node. At zoom 8, POIs outside the bounding box
     * of the border points are filtered out.
     * @param poiNode
     * @param poiResults
     * @param border
     * border points, each as {lat, lon}
     */
    private void addPoiNode(TxNode poiNode,Vector poiResults,int[][] border,int zoom,TransactionLogger tnlogger)
    {
        // The bounds start at opposite extremes so the first border point sets both minimum and
        // maximum; with an empty border they stay there, and at zoom 8 every POI would then be
        // filtered out.
        int maxLat = Integer.MIN_VALUE;
        int minLat = Integer.MAX_VALUE;
        int maxLon = Integer.MIN_VALUE;
        int minLon = Integer.MAX_VALUE;
        for(int i=0; i<border.length; i++)
        {
            int[] location = border[i];
            
            int lat = location[0];
            if(lat > maxLat)
            {
                maxLat = lat;
            }
            if(lat < minLat)
            {
                minLat = lat;
            }
            
            int lon = location[1];
            if(lon > maxLon)
            {
                maxLon = lon;
            }
            if(lon < minLon)
            {
                minLon = lon;
            }
        }
        
        //log result
        tnlogger.addFieldsGetTwoBoxPOI(null,null,null,null,null,null,null,String.valueOf(poiResults.size()));
        //end logger
        
        for(int i=0;i<poiResults.size();i++)
        {
            // The POI count logged just above is the size before filtering, not the number of POIs
            // added.
            BizPOI bizPoi = (BizPOI)poiResults.elementAt(i);
            int lat = bizPoi.address.lat;
            int lon = bizPoi.address.lon;
            // Filtering applies only at zoom 8; at any other zoom every POI is added. A POI lying
            // exactly on a bound is kept, because the tests are strict.
            if(zoom == 8 && (lat > maxLat || lat < minLat || lon > maxLon || lon < minLon))
            {
                logger.debug("filter:"+bizPoi);
            }
            else
            {
                poiNode.addChild(bizPoi.toTxNode());
            }
        }
    }
    
    /**
     * Builds a map request centered on the bounding box of the first maxMapPoiSize POIs.
     * @param screenWidth
     * @param screenHeight
     * @param poiMargin
     * @param poiResults
     * @param maxMapPoiSize
     * @return
     */
    private MapTileToolRequestWrapper getMapNode(int screenWidth,int screenHeight,int poiMargin,Vector poiResults,int maxMapPoiSize)
    {
        // getMapNode is only called with a non-empty POI vector, so the loop always replaces these
        // extremes with real coordinates.
        int maxLat = Integer.MIN_VALUE;
        int minLat = Integer.MAX_VALUE;
        int maxLon = Integer.MIN_VALUE;
        int minLon = Integer.MAX_VALUE;
        
        Iterator iter = poiResults.iterator();
        int count = 0;
        // When maxMapPoiSize is positive, only the first maxMapPoiSize POIs in vector order shape
        // the map. Later POIs are still sent in the POI node and may lie off the map.
        while(iter.hasNext() && (maxMapPoiSize <= 0 || count < maxMapPoiSize))
        {
            // count rises before each POI is read, so the loop condition stops after exactly
            // maxMapPoiSize POIs.
            ++count;
            
            BizPOI poi = (BizPOI)iter.next();
            int lat = poi.address.lat;
            if(lat > maxLat)
            {
                maxLat = lat;
            }
            if(lat < minLat)
            {
                minLat = lat;
            }
            
            int lon = poi.address.lon;
            if(lon > maxLon)
            {
                maxLon = lon;
            }
            if(lon < minLon)
            {
                minLon = lon;
            }
        }
        
        // need to consider the distance between latitude in the east/west direction
        
        int mapWidth = (int)((maxLon - minLon)*Math.cos(minLat*3.14d/1.8E07d));
        int mapHeight = maxLat - minLat;
        // The center is the minimum plus half the span, rounded down by integer division; for
        // minLat 100 and maxLat 105 centerLat is 102.
        int centerLat = minLat+(maxLat-minLat)/2;
        int ceterLon = minLon+(maxLon-minLon)/2;
        
        logger.debug("----------->"+mapWidth+","+mapHeight+","+centerLat+","+ceterLon+","+screenWidth+","+screenHeight);
        MapTileToolRequestWrapper wrapper = new MapTileToolRequestWrapper(screenWidth,screenHeight,poiMargin,mapWidth,mapHeight,centerLat,ceterLon);
        
        return wrapper;
    }

    /**
     * Prints the cosine of one sample latitude three ways: the scaled value taken as radians, the
     * degrees converted exactly with toRadians, and the 3.14/1.8E07 expression that getMapNode
     * uses.
     */
    public static void main(String[] args)
    {
        int lat = 3888433;
        System.out.println(Math.cos(lat/100000.0d));
        System.out.println(Math.cos(Math.toRadians(lat/100000.0d)));
        System.out.println(Math.cos(lat*3.14d/1.8E07d));
    }
}
