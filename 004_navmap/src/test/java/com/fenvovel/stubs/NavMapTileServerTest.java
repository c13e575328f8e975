package com.fenvovel.stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fenvovel.j2me.core.datatypes.GlobalTileUtil;
import com.fenvovel.j2me.core.datatypes.TileParser;
import com.fenvovel.j2me.core.datatypes.VMTile;
import com.fenvovel.j2me.datatypes.MapTile;
import com.fenvovel.j2me.datatypes.TileEdge;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.navmap.NavMapDirectClient;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The tile server on the ports of the test navmap-client.xml answers NavMapDirectClient. */
public class NavMapTileServerTest {
    private static Vector servers;

    @BeforeClass
    public static void start() throws Exception {
        // before NavMapDirectClient is loaded: its class initializer opens the connection pools
        servers = NavMapTileServer.startConfigured();
    }

    @AfterClass
    public static void stop() throws Exception {
        for (int i = 0; i < servers.size(); i++) {
            ((NavMapTileServer) servers.elementAt(i)).close();
        }
    }

    @Test
    public void answersTileRequestsWithTheGridStreetsOfTheTile() {
        // 37.4 N, 122.0 W lies on a north-south and an east-west grid street
        long id = MapTile.getTileID(3740000, -12200000, 0);
        long vmId = GlobalTileUtil.calcTileId(GlobalTileUtil.earthLonToGlobal(-12200000),
                GlobalTileUtil.earthLatToGlobal(3740000), 10);
        TxNode req = new TxNode();
        req.addChild(tileRequest(1234, id, 0));
        req.addChild(tileRequest(2, vmId, 10));

        TxNode resp = NavMapDirectClient.sendRequest(req);

        assertEquals(2, resp.childrenSize());
        Map tiles = new HashMap();
        for (int i = 0; i < 2; i++) {
            tiles.put(new Long(resp.childAt(i).valueAt(0)), resp.childAt(i));
        }
        TxNode tile = (TxNode) tiles.get(new Long(1234));
        assertEquals(id, tile.valueAt(1));
        int half = MapTile.TILE_SIZE[0] / 2;
        MapTile mapTile = MapTile.unmarshal("ISO-8859-1", tile.getBinData(),
                (int) MapTile.getLatForID(id, 0) + half, (int) MapTile.getLonForID(id, 0) + half);
        assertNotNull(mapTile);
        Map names = new HashMap();
        for (int i = 0; i < mapTile.tileEdges.length; i++) {
            TileEdge e = mapTile.tileEdges[i];
            names.put(e.streetName, e.points.elementAt(0));
        }
        assertEquals(-12200000, ((int[]) names.get(StreetData.nsName("NA", -122.0)))[1]);
        assertEquals(3740000, ((int[]) names.get(StreetData.ewName("NA", 37.4)))[0]);

        VMTile vm = new VMTile(((TxNode) tiles.get(new Long(2))).getBinData());
        TileParser.unmarshal(vm);
        assertEquals(vmId, vm.getTileId());
        assertTrue(vm.edgeSize() > 0);
    }

    private static TxNode tileRequest(long type, long id, int zoom) {
        TxNode n = new TxNode();
        n.addValue(type);
        n.addValue(id);
        n.addValue(zoom);
        return n;
    }
}
