/*
 * Requests map tiles, vector tiles, traffic tiles and filtered tiles around one fixed point, and
 * decodes what comes back. send routes a request through the dispatcher as a given user and
 * returns only the tile children of the response. run instead builds a SocketContextImpl with GPS
 * fixes, a user wrapper, the UTF-8 flag and a transaction logger, then calls one action directly.
 * If run gets no action, it calls NavMapAction.requestTile. Helpers rebuild a MapTile around its
 * tile centre or parse a VMTile, so the tests can check streets, POIs and marks.
 */
package com.fenvovel.j2me.server.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenvovel.j2me.core.datatypes.DataUtil;
import com.fenvovel.j2me.core.datatypes.GlobalTileUtil;
import com.fenvovel.j2me.core.datatypes.TileParser;
import com.fenvovel.j2me.core.datatypes.VMTile;
import com.fenvovel.j2me.datatypes.MapTile;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.MandatoryNodes;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.impl.SocketContextImpl;
import com.fenvovel.j2me.server.test.Requests;
import com.fenvovel.j2me.server.util.TransactionLogger;
import com.fenvovel.server.socket.FlagByte;
import com.televigation.navstar.datatypes.impl.Measurement;

import java.util.Arrays;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Map jobs: tiles from the navmap tile server stand-in (grid streets of the stand-in
 * data, the finder's POIs, the traffic service's incidents) around 37.3776 N, 122.03 W.
 */
public class MapJobsTest {
    /**
     * The point is in 1e-5 degrees: 37.3776 N, 122.03 W.
     */
    private static final int LAT = 3737760;
    private static final int LON = -12203000;

    @BeforeClass
    public static void start() throws Exception {
        Requests.startStandIns();
    }

    /**
     * Each value becomes a node value in order. Tests pass a tile type first, then either a tile
     * id and zoom or a latitude, longitude and zoom.
     */
    private static TxNode tile(long... values) {
        TxNode n = new TxNode();
        for (int i = 0; i < values.length; i++) {
            n.addValue(values[i]);
        }
        return n;
    }

    private static long vectorId(int lat, int lon, int zoom) {
        // Vector tile ids are computed from the global projection, unlike the MapTile ids that the
        // 199 requests use.
        return GlobalTileUtil.calcTileId(GlobalTileUtil.earthLonToGlobal(lon), GlobalTileUtil.earthLatToGlobal(lat), zoom);
    }

    /** The tile children of the phone's request [id, tiles..., mandatory nodes] through CHandler. */
    private static Vector send(int id, TxNode... tiles) throws Exception {
        TxNode request = Requests.user("4085550177");
        TxNode action = Requests.action(id, null);
        for (int i = 0; i < tiles.length; i++) {
            action.addChild(tiles[i]);
        }
        request.addChild(action);
        TxNode resp = Requests.dispatch(request);
        // For 198 the tiles sit under the reply node for 198. For other ids they are direct
        // children of the response.
        if (id == 198) {
            resp = Requests.reply(resp, 198);
            assertNotNull(resp);
        }
        Vector v = new Vector();
        for (int i = 0; i < resp.childrenSize(); i++) {
            TxNode c = resp.childAt(i);
            // Children whose first value is 0 or 155 are left out, so the vector holds only tile
            // nodes, in request order.
            if (c.valueAt(0) != 0 && c.valueAt(0) != 155) {
                v.addElement(c);
            }
        }
        return v;
    }

    /** An action run as the dispatcher runs it, for the given user and GPS fixes. */
    private static TxNode run(AbstractAction action, String platform, String version, Vector gps, TxNode... tiles) {
        TxNode request = Requests.action(199, null);
        for (int i = 0; i < tiles.length; i++) {
            request.addChild(tiles[i]);
        }
        TxNode user = Requests.user("4085550177", "ATT", platform, version, "en_US", "NA");
        // The user's nodes are read without being removed, so they are shared with request and not
        // moved the way AddressJobsTest moves them.
        for (int i = 0; i < user.childrenSize(); i++) {
            request.addChild(user.childAt(i));
        }
        // The GPS vector handed to the context is what requestTile uses when the request has no
        // tile children.
        SocketContextImpl context = new SocketContextImpl(gps, new UserInfoWrapper(new MandatoryNodes(request), 199));
        context.setFlag(new FlagByte((byte) FlagByte.ENABLE_UTF8_ENCODING));
        context.setTransactionLogger(new TransactionLogger("CServer5x", 199, "18"));
        TxNode response = new TxNode();
        if (action == null) {
            // Passing false and no action node lets the tiles be chosen from the context, namely
            // around the GPS fix.
            NavMapAction.requestTile(false, response, context);
        } else {
            action.execute(request, response, context);
        }
        return response;
    }

    private static MapTile mapTile(TxNode node) {
        long id = node.valueAt(1);
        int zoom = (int) node.valueAt(2);
        // unmarshal needs the tile's centre, so half the tile size at this zoom is added to the
        // corner that getLatForID and getLonForID give.
        int half = MapTile.TILE_SIZE[zoom] / 2;
        return MapTile.unmarshal("UTF-8", node.getBinData(), (int) MapTile.getLatForID(id, zoom) + half,
                (int) MapTile.getLonForID(id, zoom) + half);
    }

    private static VMTile vmTile(TxNode node) {
        VMTile vm = new VMTile(node.getBinData());
        TileParser.unmarshal(vm);
        return vm;
    }

    private static String magic(byte[] data, int from) {
        // Takes three bytes from the given offset. A PNG has "PNG" at offset 1 after its first
        // signature byte, and a GIF has "GIF" at offset 0.
        return new String(Arrays.copyOfRange(data, from, from + 3));
    }

    @Test
    public void mapTiles199ForTileIdsAtTwoZoomsAndAroundAPosition() throws Exception {
        long id0 = MapTile.getTileID(LAT, LON, 0);
        long id3 = MapTile.getTileID(LAT, LON, 3);
        // Two tiles are asked for by id, at zooms 0 and 3, with type 1234, and one by position
        // with type 1239. The replies come back in the same order.
        Vector tiles = send(199, tile(1234, id0, 0), tile(1234, id3, 3), tile(1239, LAT, LON, 2));

        assertEquals(3, tiles.size());
        MapTile small = mapTile((TxNode) tiles.elementAt(0));
        MapTile large = mapTile((TxNode) tiles.elementAt(1));
        assertEquals(id0, ((TxNode) tiles.elementAt(0)).valueAt(1));
        assertEquals("Maple Avenue", small.tileEdges[0].streetName);
        // The zoom 3 tile holds more edges than the zoom 0 tile.
        assertTrue(large.tileEdges.length > small.tileEdges.length);
        assertTrue(large.tilePois.length > 0);
        TxNode png = (TxNode) tiles.elementAt(2);
        assertEquals(1239, png.valueAt(0));
        assertEquals("PNG", magic(png.getBinData(), 1));
    }

    @Test
    public void vectorTiles198AtTwoZooms() throws Exception {
        long id3 = vectorId(LAT, LON, 3);
        long id10 = vectorId(LAT, LON, 10);
        Vector tiles = send(198, tile(2, id3, 3), tile(2, id10, 10));

        assertEquals(2, tiles.size());
        VMTile near = vmTile((TxNode) tiles.elementAt(0));
        VMTile wide = vmTile((TxNode) tiles.elementAt(1));
        assertEquals(id3, near.getTileId());
        assertEquals(10, wide.getZoom());
        // Both tiles carry edges, and the zoom 10 tile has more of them than the zoom 3 tile.
        assertTrue(near.edgeSize() > 0 && wide.edgeSize() > near.edgeSize());
        assertEquals("Starbucks", wide.markAt(0).name);
    }

    @Test
    public void trafficTilesCarryTheIncidentsOfTheirArea() throws Exception {
        // incident 1001 (Main Street at 1st Street), as PNG tile 1242 and as vector traffic tile 1243
        Vector png = send(199, tile(1242, 3738000, -12197500, 3));
        TxNode t = (TxNode) png.elementAt(0);
        assertEquals(1242, t.valueAt(0));
        assertEquals("PNG", magic(t.getBinData(), 1));
        assertEquals(1, t.childrenSize());
        assertEquals(1001, t.childAt(0).valueAt(4));

        Vector vector = send(198, tile(1243, vectorId(3738000, -12197500, 3), 3));
        byte[] b = ((TxNode) vector.elementAt(0)).getBinData();
        com.fenvovel.j2me.core.datatypes.TrafficMapTile tmt = com.fenvovel.j2me.core.datatypes.TrafficMapTile
                .unmarshal(Arrays.copyOfRange(b, 8, b.length), DataUtil.readInt(b, 0), DataUtil.readInt(b, 4));
        assertEquals(1, tmt.incidents.length);
        assertEquals("Accident on Main Street", tmt.incidents[0].msg);
        assertTrue(tmt.tileEdges[0].tmcId.startsWith("105+"));
        // Main Street at the traffic service's reading, 1st Street (no reading) at its limit
        assertEquals(22, tmt.tileEdges[0].trafficSpeed);
        assertEquals(50, tmt.tileEdges[1].trafficSpeed);
    }

    @Test
    public void gifAndFilteredFormsOfTheTiles() {
        // With the GIF action, type 1239 comes back as a GIF and type 1240 stays a PNG.
        TxNode gif = run(new NavGifMapAction(), "J2ME", "5.2.01", new Vector(), tile(1239, LAT, LON, 2), tile(1240, LAT, LON, 2));
        assertEquals("GIF", magic(gif.childAt(0).getBinData(), 0));
        assertEquals("PNG", magic(gif.childAt(1).getBinData(), 1));

        long id = vectorId(LAT, LON, 10);
        // Type 3 asks for the marks only and type 4 for the edges only. Both use the same zoom 10
        // tile.
        TxNode filtered = run(new NavVectorFilterAction(), "J2ME", "5.2.01", new Vector(), tile(3, id, 10), tile(4, id, 10));
        VMTile marks = vmTile(filtered.childAt(0));
        assertEquals(3, filtered.childAt(0).valueAt(0));
        assertEquals(0, marks.edgeSize());
        assertTrue(marks.markSize() > 0);
        // edges only: the header says no marks, each edge keeps its road type and points but no name
        byte[] edges = filtered.childAt(1).getBinData();
        // pos is a one-element array that DataUtil.readValue moves forward, and reading starts
        // after byte 0.
        int[] pos = {1};
        for (int i = 0; i < 4; i++) {
            DataUtil.readValue(edges, pos);
        }
        assertTrue(DataUtil.readValue(edges, pos) > 0);
        assertEquals(0, DataUtil.readValue(edges, pos));
        assertEquals(4, edges[pos[0] + 9]);
        assertEquals(2, DataUtil.readShort(edges, pos[0] + 10));

        // beside other types each tile comes back as its own type asks
        TxNode mixed = run(new NavVectorFilterAction(), "J2ME", "5.2.01", new Vector(), tile(2, id, 10), tile(3, id, 10), tile(1243, id, 10));
        assertEquals(2, mixed.childAt(0).valueAt(0));
        assertTrue(vmTile(mixed.childAt(0)).edgeSize() > 0);
        assertEquals(0, vmTile(mixed.childAt(1)).edgeSize());
        assertEquals(1243, mixed.childAt(2).valueAt(0));
    }

    @Test
    public void tilesThatDoNotExistComeBackWithoutData() throws Exception {
        // A tile id that does not exist still gets a reply node, but without binary data.
        Vector tiles = send(199, tile(1234, MapTile.getTileID(LAT, LON, 0), 0), tile(1234, 99999999999L, 0));
        assertEquals(2, tiles.size());
        assertNotNull(((TxNode) tiles.elementAt(0)).getBinData());
        assertNull(((TxNode) tiles.elementAt(1)).getBinData());

        // one column east of the last one of zoom 3
        Vector vector = send(198, tile(2, vectorId(LAT, LON, 3) + ((long) GlobalTileUtil.getTileNum(3) << 24), 3));
        // Instead of missing data, the vector tile reports the NO_TILE state.
        assertEquals(com.fenvovel.j2me.core.datatypes.MapTile.NO_TILE, vmTile((TxNode) vector.elementAt(0)).getState());
    }

    @Test
    public void tilesAroundTheGpsFixAreVectorTilesForRim53() {
        Measurement fix = new Measurement();
        // Measurement takes degrees, so the 1e-5 integers are divided back: 3737760 becomes
        // 37.3776.
        fix.setLat(LAT / 100000.0);
        fix.setLon(LON / 100000.0);
        Vector gps = new Vector();
        gps.addElement(fix);

        TxNode plain = run(null, "J2ME", "5.2.01", gps);
        // The plain J2ME client gets the 3 x 3 block around the fix. Index 4 of
        // getSurroundingTilesID is its centre tile, which is also child 4.
        assertEquals(9, plain.childrenSize());
        long[] around = MapTile.getSurroundingTilesID(LAT, LON, 1);
        assertEquals(around[4], plain.childAt(4).valueAt(1));
        assertTrue(mapTile(plain.childAt(4)).tileEdges.length > 0);

        // For RIM 5.3.01 the response instead holds one node with value 1 set to 198, whose
        // children are vector tiles.
        TxNode rim = run(null, "RIM", "5.3.01", gps).childAt(0);
        assertEquals(198, rim.valueAt(1));
        assertTrue(rim.childrenSize() > 0);
        assertTrue(vmTile(rim.childAt(0)).edgeSize() > 0);
    }
}
