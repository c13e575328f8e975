/*
 * Serves vector tile requests where the client asks for only the marks (type 3) or only the edges
 * (type 4) of a tile. doExecute rewrites those children as type 2 requests and sends every
 * non-1242 child to NavMapDirectClient, while type 1242 children go to TrafficNavInfoManager. It
 * records each navmap child's original type in requestIndex and pairs the replies with that list
 * in order. A type 2 reply to a type 3 or 4 request is relabelled and cut down by
 * transferMapTileBinary2OnlyTileMarks or transferMapTileBinary2OnlyTileEdges. Both trimmers walk
 * one layout: a first byte, four header values, edge and mark counts, nine fixed bytes, then the
 * edge records.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.DataUtil;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.manager.TrafficNavInfoManager;
import com.fenvovel.j2me.server.navmap.NavMapDirectClient;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.TransactionLogger;
import com.televigation.log.TVCategory;

import java.util.Vector;

public class NavVectorFilterAction extends AbstractAction {
    private static final int TYPE_VECTOR_MARK_TILE = 3;
    private static final int TYPE_VECTOR_EDGE_TILE = 4;
    protected static TVCategory logger = (TVCategory) TVCategory.getInstance("com.fenvovel.j2me.server.action.NavVectorFilterAction");

    @Override
    public void doExecute(TxNode request, TxNode response, SocketContext socketContext) throws ServerException {
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("NavVectorFilterAction");
        // An empty request ends with status "1" before any transaction logger is touched.
        if (request == null || request.childrenSize() == 0) {
            cli.addData("ERROR", "request is null or empty");
            cli.setStatus("1");
            cli.complete();
            return;
        }

        TransactionLogger tnlogger = socketContext.getTransactionLogger();
        // As in NavMapAction, a child "18" logger is made when the current one is not that
        // transaction, and only the child is written in the finally block.
        boolean subTransaction = false;
        if (!tnlogger.checkTransaction("18")) {
            subTransaction = true;
            tnlogger = new TransactionLogger(tnlogger, "18");
        }

        try {
            /**for debugging*/
            logger.debug("request node size:" + request.childrenSize());
            tnlogger.addFieldsMapTiles(String.valueOf(request.childrenSize()), null, null, null, null, null);

            TxNode child0 = request.childAt(0);
            int actType = (int)child0.valueAt(0);
            // zoom is never read from the request here, so -1 is always what gets logged.
            int zoom = -1;
            String tileIDInfo = "";

            tnlogger.addFieldsMapTiles(null, String.valueOf(actType), String.valueOf(zoom), null, null,
                                       null);
            if (logger.isDebugEnabled()) {
                logger.debug("navmapDirectClient:requestNodeSize=" + request.childrenSize() + "&actType=" + actType
                        + "&zoom=" + zoom);
            }
            TxNode req = null;
            TxNode reqTFCIncident = null;
            // Holds the original type of each tile child sent to navmap, in request order. The
            // response loop pairs these, in order, with the tiles that come back.
            Vector requestIndex = new Vector();
            for (int i = 0; i < request.childrenSize(); i++) {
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
                    // A mark or edge request is replaced by a new type 2 node with the same tile
                    // ID and zoom; other children go as they are. In both cases requestIndex keeps
                    // the type the client asked for.
                    if (child.valueAt(0) == TYPE_VECTOR_MARK_TILE || child.valueAt(0) == TYPE_VECTOR_EDGE_TILE) {
                        req.addChild(change2Vec(child));
                    } else {
                        req.addChild(child);
                    }
                    // Example: children of types 3, 1242 and 4 give a navmap request of two type 2
                    // nodes, a traffic request of one node, and requestIndex "3", "4".
                    requestIndex.addElement(Long.toString(child.valueAt(0)));
                }
            }

            TxNode respNode = null;
            if (req != null) {
                if (logger.isDebugEnabled()) {
                    logger.debug(">>>>>>navmap request node:" + req);
                }
                if (socketContext != null && socketContext.getTnContext() != null) {
                    req.addMsg(socketContext.getTnContext().toContextString());
                }

                // Unlike NavMapAction there is no throttling catch here, so any failure goes to
                // the catch below.
                respNode = NavMapDirectClient.sendRequest(req);
            }
            TxNode respTFCIncidentNode = null;
            if (reqTFCIncident != null) {
                TrafficNavInfoManager manager = new TrafficNavInfoManager();
                respTFCIncidentNode = manager.getTFCTileWithIncidents(reqTFCIncident, socketContext);
            }
            if (respNode != null) {

                tnlogger.addFieldsMapTiles(null, null, null, null, null,
                                           String.valueOf(respNode.childrenSize()));

                if (respNode.childrenSize() > 0) {
                    // index counts the replies consumed. It advances for each non-null reply
                    // checked against the list and for each null reply, so the pairing holds only
                    // while the service answers in request order.
                    int index = 0;
                    for (int i = 0; i < respNode.childrenSize(); i++) {
                        TxNode tileNode = respNode.childAt(i);
                        if (tileNode != null) {
                            int act = -1;
                            // Each answer consumes its request's entry. A type 2 answer takes the
                            // requested type; for any other tile act stays -1, and processTileNode
                            // returns it as is.
                            if (requestIndex != null && requestIndex.size() > 0 &&
                                requestIndex.elementAt(index) != null) {
                                long tileType = tileNode.valueAt(0);
                                logger.debug(" ---> tileNode act type : " + tileNode.valueAt(0));
                                // With the example above, two type 2 replies get act 3 and then
                                // act 4, and come back as a mark tile and an edge tile.
                                if (tileType == 2L) {
                                    act = (int)Long.parseLong((String)requestIndex.elementAt(index));
                                }
                                index++;
                                logger.debug(" ===> act : " + act + " index : " + index);
                            }

                            tileNode = processTileNode(socketContext, tileNode, act);
                        } else {
                            index++;
                        }
                        // A null reply is added to the response as null.
                        response.addChild(tileNode);
                    }
                } else {
                    cli.setStatus(new Exception("NavMapDirectClient, childSize=" + respNode.childrenSize()));
                }
            } else if (req != null) {
                cli.setStatus(new Exception("NavMapDirectClient respNode is null"));
            }

            // Traffic tiles follow all navmap tiles in the response.
            if (respTFCIncidentNode != null && respTFCIncidentNode.childrenSize() > 0) {
                for (int i = 0; i < respTFCIncidentNode.childrenSize(); i++) {
                    TxNode tileNode = respTFCIncidentNode.childAt(i);
                    response.addChild(tileNode);
                }
            }

        } catch (Exception ex) {
            cli.setStatus(ex);
            throw new ServerException(5, ex);
        } finally {
            tnlogger.addLogCompleted();
            if (subTransaction)
                tnlogger.logWrite();
            cli.complete();
        }
    }

    /**
     * Only a type 2 reply whose request was type 3 or 4 is rebuilt as a new node. Its binary comes
     * from the reply's data, and a null binary stays null after trimming. Every other tile is
     * returned unchanged.
     */
    private TxNode processTileNode(SocketContext context, TxNode tileNode, long actType) {
        int actionType = (int)tileNode.valueAt(0);
        byte[] data = tileNode.getBinData();

        if (actType == TYPE_VECTOR_MARK_TILE && actionType == 2) {
            TxNode markTile = vec2MarkTile(tileNode);
            markTile.setBinData(transferMapTileBinary2OnlyTileMarks(data));
            return markTile;
        } else if (actType == TYPE_VECTOR_EDGE_TILE && actionType == 2) {
            TxNode edgeTile = vec2TileEdge(tileNode);
            edgeTile.setBinData(transferMapTileBinary2OnlyTileEdges(data));
            return edgeTile;
        } 

        return tileNode;
    }

    /**
     * The new node keeps only the tile ID and zoom; any other values of the client's node are not
     * carried over.
     */
    private TxNode change2Vec(TxNode txNode) {

        long tileID = txNode.valueAt(1);
        long zoom = txNode.valueAt(2);
        TxNode node = new TxNode();
        node.addValue(2L);
        node.addValue(tileID);
        node.addValue(zoom);
        return node;
    }

    /**
     * Carries only the tile ID and zoom over from the reply; processTileNode sets the trimmed
     * binary afterwards.
     */
    private TxNode vec2MarkTile(TxNode txNode) {

        long tileID = txNode.valueAt(1);
        long zoom = txNode.valueAt(2);
        TxNode node = new TxNode();
        node.addValue(TYPE_VECTOR_MARK_TILE);
        node.addValue(tileID);
        node.addValue(zoom);
        return node;
    }

    /**
     * Same as vec2MarkTile, but labelled with the edge tile type.
     */
    private TxNode vec2TileEdge(TxNode txNode) {

        long tileID = txNode.valueAt(1);
        long zoom = txNode.valueAt(2);
        TxNode node = new TxNode();
        node.addValue(TYPE_VECTOR_EDGE_TILE);
        node.addValue(tileID);
        node.addValue(zoom);
        return node;
    }


    /**
     * Remove all the edge data from the original map tile binary,
     * keeping only the tile marks.
     */
    private static byte[] transferMapTileBinary2OnlyTileMarks(byte[] buff) {
        // Null input gives null, and a tile with no edges and no marks is returned as the same
        // array.
        if (buff == null)
            return null;
        // Reading starts at byte 1, and byte 0 is copied with the header unchanged.
        int[] offset = new int[] {
                               1
        };
               
        DataUtil.readValue(buff, offset); //tile_id
        DataUtil.readValue(buff, offset); //ref_lat
        DataUtil.readValue(buff, offset); //ref_lon 
        DataUtil.readValue(buff, offset); //tile_size 
        
        // tileInfoLen is where the edge count starts, and originEdgeSizeLen is how many bytes that
        // count took.
        int tileInfoLen = offset[0];

        
        int edgeSize = (int) DataUtil.readValue(buff, offset);
        int originEdgeSizeLen = offset[0] - tileInfoLen;
        
        
        /*
         *      offset 0               offset tileInfoLen            offset headLen
         *       [tile info]      [map edge size] [map mark size]    [map mark data ]
         */        
        int  headLen;
        
        // mark tiles
        int  quadSize = (int)DataUtil.readValue(buff, offset);
        if (edgeSize == 0 && quadSize == 0)
            return buff;
        // Skips nine fixed bytes (eight, then the tile level), so headLen is where the first edge
        // record begins.
        offset[0] += 8;
        // tile level        
        offset[0] += 1;
        // update new header size without edge size
        headLen = offset[0];
        
        // edges count
        for (int i = 0; i < edgeSize; i++) {
            // link ID
            offset[0] += 1;
            // street name length
            int streetNameLen = (int) DataUtil.readValue(buff, offset);
            // Each edge record is one link ID byte, a name length value and that many name bytes,
            // a two-byte point count, then two values per point. The walk only moves offset to the
            // end of all edges.
            offset[0] += streetNameLen;
            // shape points count
            int pointsCount = DataUtil.readShort(buff, offset[0]);
            offset[0] += 2;
            for (int j = 0; j < pointsCount; j++) {
                DataUtil.readValue(buff, offset);
                DataUtil.readValue(buff, offset);
            }
        }
        // now we have total length of header and edges data
        // so we can create our own new tile
        // |--- new header data with edges size is zero --- | -- marks data --|
        int len = buff.length - (offset[0] - headLen);
        // len drops exactly the edge bytes: a 100-byte tile whose edges span bytes 30 to 70 gives
        // len 60.
        byte[] data = new byte[len];
        
        // copy header and tile info
        System.arraycopy(buff, 0, data, 0, headLen);
        // let's override edge size
        int edgeSizeLen = DataUtil.writeValue(data, 0, tileInfoLen);
        // writeValue puts 0 at the edge count position and returns its width. If that width
        // differs from the old count's, the array is rebuilt: bytes before the count are copied,
        // zero is written, the rest of the header shifts, and headLen moves by the difference. So
        // if a count that took 2 bytes is replaced by a 1-byte zero, the tile is one byte shorter.
        if (edgeSizeLen != originEdgeSizeLen){
            len += (edgeSizeLen -originEdgeSizeLen);
            data = new byte[len];
            System.arraycopy(buff, 0, data, 0, tileInfoLen);
            DataUtil.writeValue(data, 0, tileInfoLen);
            System.arraycopy(buff, tileInfoLen+originEdgeSizeLen, data, tileInfoLen+edgeSizeLen,
                             headLen-(tileInfoLen+originEdgeSizeLen));
            headLen += (edgeSizeLen -originEdgeSizeLen);
        }
        // copy marks data
        System.arraycopy(buff, offset[0], data, headLen, buff.length - offset[0]);
        
        // The result is the header with an edge count of zero, followed by the mark bytes as they
        // were.
        return data;
    }
    
    /**
     * Build a tile binary holding only the edges (link ID and shape points, without street names);
     * the mark data is dropped and the mark size is set to zero.
     */
    private static byte[] transferMapTileBinary2OnlyTileEdges(byte[] buff) {
        // Null input gives null, and a tile with no edges and no marks is returned as the same
        // array.
        if (buff == null)
            return null;
        int[] offset = new int[] { 1};
               
        DataUtil.readValue(buff, offset); //tile_id
        DataUtil.readValue(buff, offset); //ref_lat
        DataUtil.readValue(buff, offset); //ref_lon 
        DataUtil.readValue(buff, offset); //tile_size 
        
        int  headLen;
        int edgeSize = (int) DataUtil.readValue(buff, offset);
        // markSizeOffset is where the mark count starts and originMarkSizeLen is its width. The
        // count itself only feeds the empty check, because all mark bytes are dropped.
        int markSizeOffset = offset[0];
        int markSize = (int)DataUtil.readValue(buff, offset);
        int originMarkSizeLen = offset[0] - markSizeOffset;

        // With edges absent but marks present, the result is just the header with a mark count of
        // zero.
        if (edgeSize == 0 && markSize == 0){
            return buff;
        }
        
        offset[0] += 8;
        // tile level        
        offset[0] += 1;
        // update new header size
        headLen = offset[0];
        
        int edgeShapeLen = 0;
        // For each edge, edgeLens holds the whole record length and edgeShapeLens the link ID byte
        // plus the point data, so the street name is what gets cut. Example: a 1-byte ID, a 1-byte
        // name length of 5, 5 name bytes, a 2-byte count of 1 and two 1-byte values give edgeLens
        // 11 and edgeShapeLens 5.
        int edgeShapeLens[] = new int[edgeSize];
        int edgeLens[] = new int[edgeSize];
        for (int i = 0; i < edgeSize; i++) {
            int edgeStartOffset = offset[0];
            // link ID
            offset[0] += 1;
            // street name length
            int streetNameLen = (int) DataUtil.readValue(buff, offset);
            offset[0] += streetNameLen;
            int count = offset[0];
            // shape points count
            int pointsCount = DataUtil.readShort(buff, offset[0]);
            offset[0] += 2;
            for (int j = 0; j < pointsCount; j++) {
                DataUtil.readValue(buff, offset);
                DataUtil.readValue(buff, offset);
            }
            // The +1 counts the link ID byte, which is kept.
            edgeShapeLens[i] = offset[0] - count + 1;
            edgeShapeLen += edgeShapeLens[i];
            edgeLens[i] = offset[0] - edgeStartOffset;
        }
        
        // now we have total length of header and edges shape data
        // so we can create our own new tile
        int len = headLen + edgeShapeLen;
        byte[] data = new byte[len];
        
        // copy header and tile info
        System.arraycopy(buff, 0, data, 0, headLen);
        // let's override mark size
        int markSizeLen = DataUtil.writeValue(data, 0, markSizeOffset);
        // Rebuilds when the written zero's width differs from the old mark count's: it copies up
        // to the count, writes zero, then copies the nine fixed bytes after it. len moves by the
        // difference, and headLen is not used after this point.
        if (markSizeLen != originMarkSizeLen){
            len += (markSizeLen -originMarkSizeLen);
            data = new byte[len];
            System.arraycopy(buff, 0, data, 0, markSizeOffset);
            DataUtil.writeValue(data, 0, markSizeOffset);
            System.arraycopy(buff, markSizeOffset+originMarkSizeLen, data, markSizeOffset+markSizeLen,
                             9);
        }
        
        // start positions of the first edge block
        int destPos = markSizeOffset+markSizeLen+9;
        int originPos = markSizeOffset+originMarkSizeLen+9;
        
        //copy edge data blocks
        for (int i = 0; i < edgeSize; i++) {
            // Copies the link ID byte, then skips the old record's name length and name (edgeLens
            // minus edgeShapeLens bytes after the ID) and copies the point data. In the example
            // the source skips 1 + 6 = 7 bytes and copies 4.
            data[destPos] = buff[originPos];
            System.arraycopy(buff, originPos + 1 +(edgeLens[i]-edgeShapeLens[i]),
                             data, destPos + 1, edgeShapeLens[i] - 1);
            destPos+= edgeShapeLens[i];
            originPos+= edgeLens[i];
        }        
        return data;
    }
}
