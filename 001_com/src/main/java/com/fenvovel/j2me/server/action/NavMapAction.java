/*
 * Serves map tile requests. requestTile either hands clients set up for vector tiles to
 * NavVectorMapAction, or turns the first GPS fix of the connection into a request for the
 * surrounding tiles and runs it through the shared instance. doExecute splits the request's tile
 * children into two groups: type 1242 children go to TrafficNavInfoManager and the rest go to the
 * navmap service through NavmapOperator. Both answers are then appended to the response, map tiles
 * first. Each returned map tile passes through processTileNode, which may re-encode its binary
 * text from ISO-8859-1 to UTF-8. A CLI transaction and a transaction logger record each call and
 * are completed on every path after the empty-request check.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.MapTile;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.cross_auth.CrossAuthUtil;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.manager.TrafficNavInfoManager;
import com.fenvovel.j2me.server.manager.UserManager;
import com.fenvovel.j2me.server.navmap.NavMapDirectClient;
import com.fenvovel.j2me.server.resource.DeviceProperties;
import com.fenvovel.j2me.server.resource.DevicePropertiesHolder;
import com.fenvovel.j2me.server.throttling.NavmapOperator;
import com.fenvovel.j2me.server.throttling.ThrottlingException;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.TransactionLogger;
import com.fenvovel.navstar.proxy.facade.NavMeasurement;
import com.fenvovel.server.socket.FlagByte;
import com.televigation.log.TVCategory;
import com.televigation.navstar.datatypes.impl.Measurement;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

/**
 * This class is responsible to process Navmap related actions.
 * 
 */
public class NavMapAction extends AbstractAction {

    /**
     * Shared instance that the static requestTile uses to run the request it builds.
     */
    private static NavMapAction instance = new NavMapAction();
    
    protected static TVCategory logger = (TVCategory) TVCategory.getInstance("com.fenvovel.j2me.server.action.NavMapAction");
    
    /**
     * request the map tiles surrounding the current gps position
     */
    public static void requestTile(boolean isRoute, TxNode response, SocketContext socketContext) {
        Vector gpsDatas = socketContext.getGpsData();
        UserInfoWrapper infoParser = socketContext.getUserInfo();
        // The vector-tile check runs before the GPS check, so those clients are handed off even
        // when no GPS data has arrived.
        if (infoParser != null) {

            DeviceProperties device  = DevicePropertiesHolder.getInstance().getDeviceProperties(infoParser);
            // RIM clients that pass the 5.3 version check, or any device whose properties set
            // KEY_USE_NEW_VECTOR_TILES, get vector tiles. The default of false keeps every other
            // device on this path.
            if((UserManager.isSupportedVersion(infoParser, "5.3") && infoParser.getPlatform().equals("RIM")) || device.getBoolean(DeviceProperties.KEY_USE_NEW_VECTOR_TILES, false)) {
                NavVectorMapAction.requestTile(isRoute, response, socketContext);
                return;
            }
        }
        // Without a GPS fix there is no position to centre on, so the response is left untouched.
        if (gpsDatas == null || gpsDatas.size() == 0) {
            return;
        }
        Object gps = gpsDatas.firstElement();
        // Only the first fix is used. If it is neither a Measurement nor a NavMeasurement, lat and
        // lon stay 0 and the tiles around 0,0 are requested.
        int lat = 0;
        int lon = 0;
        // gps data is Measurement
        if (gps != null && gps instanceof Measurement) {
            Measurement mesGps = (Measurement) gps;
            // Degrees are scaled to integers in units of 1e-5 degree, truncating toward zero:
            // 37.123456 becomes 3712345 and -122.4 becomes -12240000.
            lat = (int) (mesGps.getLat() * 100000.0);
            lon = (int) (mesGps.getLon() * 100000.0);
        } else if (gps != null && gps instanceof NavMeasurement) {
            // gps data is NavMeasurement
            NavMeasurement navMeaGps = (NavMeasurement) gpsDatas.firstElement();
            lat = (int) (navMeaGps.getPosition().lat() * 100000.0);
            lon = (int) (navMeaGps.getPosition().lon() * 100000.0);
        }
        TxNode request = createNavMapActionRequest(lat, lon, isRoute, infoParser);
        instance.execute(request, response, socketContext);
    }

    
    /**
     * The literals call equals, so a null carrier or platform just fails the match and falls
     * through to the navmap client's default zoom.
     */
    private static int  getDefaultZoom(String carrier, String platform){
        
        if(
            ("Verizon".equals(carrier) && "BREW".equals(platform)) ||
            ("Alltel".equals(carrier) && "BREW".equals(platform)) ||
            "RIM".equals(platform) ||
            "PALM".equals(platform) ||
            "WM".equals(platform)
        ) {
            return 1;
        }
        return NavMapDirectClient.getDefaultZoom();
    }

    /**
     * Creates a request tree
     */
    private static TxNode createNavMapActionRequest(int lat, int lon, boolean isRoute,
            UserInfoWrapper parser) {
        // Builds one child per surrounding tile, each holding three values in order: the tile type
        // (1235 for a route, 1234 otherwise), the tile ID and the zoom. doExecute and
        // processTileNode read the ID at index 1 and the zoom at index 2 of this layout.
        TxNode request = new TxNode();
        // A null parser gives a null carrier and platform, and so the default zoom.
        String carrier = (parser == null) ? null : parser.getCarrier();
        int zoom = getDefaultZoom(carrier, (parser == null) ? null : parser.getPlatform());
        long[] tileIDs = MapTile.getSurroundingTilesID(lat, lon, zoom);

        for (int i = 0; i < tileIDs.length; i++) {
            TxNode tileNode = new TxNode();
            request.addChild(tileNode);
            tileNode.addValue(isRoute ? 1235L : 1234L);
            tileNode.addValue(tileIDs[i]);
            tileNode.addValue(zoom);
        }
        return request;
    }

    @Override
    public void doExecute(TxNode request, TxNode response, SocketContext socketContext)
            throws ServerException {
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("NavMapAction");

        
        // An empty request ends the call with status "1" before any transaction logger is touched.
        if (request == null || request.childrenSize() == 0) {
            cli.addData("ERROR", "request is null or empty");
            cli.setStatus("1");
            cli.complete();
            return;
        }
        
        TransactionLogger tnlogger = socketContext.getTransactionLogger();       
        // When the current logger is not already a "18" transaction, a child logger is made for
        // it, and only that child is written out in the finally block.
        boolean subTransaction = false;
        if(!tnlogger.checkTransaction("18")) {
            subTransaction = true;
            tnlogger = new TransactionLogger(tnlogger, "18");      
        }
        
        try {
            /**for debugging*/
            logger.debug("request node size:"+request.childrenSize());
            tnlogger.addFieldsMapTiles(String.valueOf(request.childrenSize()), null, null, null, null,null);
            
            // Only the first child decides actType, zoom and tileIDInfo for logging and for the
            // traffic flag, even when later children have other types.
            TxNode child0 = request.childAt(0);
            int actType = (int) child0.valueAt(0);
            int zoom = -1;
            String tileIDInfo = "";
            
            switch(actType){
                // These types carry two ID values before the zoom: a first child of 1240, 10, 20,
                // 3 gives zoom 3 and tileIDInfo "10,20".
                case 1239:
                case 1240:
                case 1241:
                    zoom = (int) child0.valueAt(3);
                    tileIDInfo = child0.valueAt(1)+","+child0.valueAt(2);
                    break;
                    
                case 1235:
                case 1234:
                    zoom = (int) child0.valueAt(2);
                    tileIDInfo = ""+child0.valueAt(1);
                    break;
                    
                // Other types are read only when they have at least three values; otherwise zoom
                // stays -1 and tileIDInfo stays empty.
                default:
                    if(child0.getValuesCount()>2){
                        zoom = (int)child0.valueAt(2);
                        tileIDInfo = child0.valueAt(1)+",";
                    }
                    break;
            }
            
            tnlogger.addFieldsMapTiles(null, String.valueOf(actType), String.valueOf(zoom), null, null,null);
            cli.addData("params", "requestNodeSize="+request.childrenSize()+"&actType="+actType+"&zoom="+zoom+"&tileIDInfo="+tileIDInfo);
            if(logger.isDebugEnabled()){
                logger.debug("navmapDirectClient:requestNodeSize="+request.childrenSize()+"&actType="+actType+"&zoom="+zoom);
            }
            TxNode req = null;
            TxNode reqTFCIncident = null;
            // Partitions the children in their original order. Type 1242 goes to the traffic
            // request and every other type to the navmap request; a side that gets no children
            // stays null.
            for(int i = 0; i < request.childrenSize(); i++){
                TxNode child = request.childAt(i);
                if (child.valueAt(0) == 1242L) {
                    if (reqTFCIncident == null) {
                        reqTFCIncident = new TxNode();
                    }
                    reqTFCIncident.addChild(child);
                } else {
                    if (req == null) {
                        req = new TxNode();
                    }
                    req.addChild(child);
                }
            }

            TxNode respNode = null;
            if (req != null) {
                if(logger.isDebugEnabled()){
                    logger.debug(">>>>>>navmap request node:" + req);
                }
                if (socketContext!=null && socketContext.getTnContext()!=null) {
                    req.addMsg(socketContext.getTnContext().toContextString());
                }
                try {
                    respNode = NavmapOperator.sendRequest(req, socketContext.getTnContext());
                }catch(ThrottlingException e) {
                    for(int i=0; i<request.childrenSize(); i++) {
                        TxNode tileNode = request.childAt(i);
                        response.addChild(tileNode);
                    }
                }
            }
            TxNode respTFCIncidentNode = null;
            if (reqTFCIncident != null) {
                TrafficNavInfoManager manager = new TrafficNavInfoManager();
                respTFCIncidentNode = manager.getTFCTileWithIncidents(reqTFCIncident, socketContext);
            }
            if (respNode != null) {
                
                // The traffic flag depends on the first child's type only.
                if( actType == 1240 ||
                    actType == 1241 ||
                    actType == 1242){
                    tnlogger.addFieldTraffic("1");
                }
                
                tnlogger.addFieldsMapTiles(null, null, null, null, null, String.valueOf(respNode.childrenSize()));
                
                if(respNode.childrenSize()>0){
                    /**    for debugging*/
                    cli.addData("result", "childSize="+respNode.childrenSize());
                    
                    // A null child is appended as null without processing, which keeps the
                    // service's order.
                    for(int i=0; i<respNode.childrenSize(); i++) {
                        TxNode tileNode = respNode.childAt(i);
                        if(tileNode != null){ 
                            tileNode = processTileNode(socketContext, tileNode);
                        }
                        response.addChild(tileNode);
                    } 
                } else{
                    // An empty reply is recorded as a failure status, but the call still returns
                    // normally and traffic tiles are still appended.
                    cli.setStatus(new Exception("NavMapDirectClient, childSize="+respNode.childrenSize()));
                }                
            } else if (req != null) {
                cli.setStatus(new Exception("NavMapDirectClient respNode is null"));
            }

            // Traffic tiles always follow all map tiles in the response.
            if (respTFCIncidentNode != null && respTFCIncidentNode.childrenSize() > 0) {
                for (int i = 0; i < respTFCIncidentNode.childrenSize(); i++) {
                    TxNode tileNode = respTFCIncidentNode.childAt(i);
                    response.addChild(tileNode);
                }
            }
            
        } catch (Exception ex) {
            cli.setStatus(ex);
            // The status is set before the exception is rethrown as ServerException code 5; the
            // finally block still completes both loggers.
            throw new ServerException(5, ex);
        } finally{
            tnlogger.addLogCompleted();
            if(subTransaction)
                tnlogger.logWrite();
            cli.complete();
        }        
    }
    
    /**
     * Rewrites the node's binary in place and returns the same node. Tiles with no binary data, or
     * of a type other than 1234 or 1235, are returned untouched.
     */
    protected TxNode processTileNode(SocketContext socketContext, TxNode tileNode){ 
        int actionType = (int) tileNode.valueAt(0);
        byte[] data = tileNode.getBinData(); 
        if(data==null)
            return tileNode;
        
        if (actionType == 1234 
                || actionType == 1235) {
            
        	FlagByte flag = socketContext.getFlag();
        	
            // Conversion needs the connection flag to request UTF-8 and either CrossAuthUtil.isEU
            // or isNA to hold.
            if (flag != null && flag.enableUTF8Encoding() && (CrossAuthUtil.isEU() || CrossAuthUtil.isNA())) {
                long start = System.currentTimeMillis();
                long tileID = tileNode.valueAt(1);
                int zoom = (int) tileNode.valueAt(2);
                // The reference point used by both unmarshal and marshal is the value from
                // getLatForID/getLonForID plus half of TILE_SIZE[zoom]. For example, 3700000 with
                // a size of 2000 gives 3701000.
                int lat = (int) MapTile.getLatForID(tileID, zoom);
                int lon = (int) MapTile.getLonForID(tileID, zoom);
                MapTile mapTile = MapTile.unmarshal("ISO-8859-1", data, lat + MapTile.TILE_SIZE[zoom] / 2,
                                                    lon + MapTile.TILE_SIZE[zoom] / 2);
                Vector edgeList = getArrayAsVector(mapTile.tileEdges);
                // Edges are written first, in UTF-8, and POIs after them into the same stream, so
                // the new binary keeps that order. The initial capacity is only a size hint.
                ByteArrayOutputStream baos = new ByteArrayOutputStream(data.length + 32);
                MapTile.marshalEdges("UTF-8", baos, edgeList, lat + MapTile.TILE_SIZE[zoom] / 2,
                                     lon + MapTile.TILE_SIZE[zoom] / 2, MapTile.TILE_SIZE[zoom]);
                Vector pois = getArrayAsVector(mapTile.tilePois);
                MapTile.marshalPois(baos, pois, lat + MapTile.TILE_SIZE[zoom] / 2,
                                    lon + MapTile.TILE_SIZE[zoom] / 2);
                byte[] newData = baos.toByteArray();
                tileNode.setBinData(newData);
                if(logger.isDebugEnabled()){
                    logger.debug("ISO-8859-1 to UTF-8 costs :" + (System.currentTimeMillis() - start)
                            + " ms.");
                    logger.debug("Original size: " + data.length + ", after converting "
                            + " size:" + newData.length);
                }
            }
        } 
        return tileNode;
    }
    
    /**
     * A null array gives an empty Vector rather than null, so the marshal calls always receive a
     * list.
     */
    private Vector getArrayAsVector(Object[] objs) {
        int size = (objs == null) ? 0 : objs.length;
        Vector v = new Vector(size);
        for (int i = 0; i < size; i++) {
            v.add(objs[i]);
        }
        return v;
    }
    
}
