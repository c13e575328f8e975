/*
 * Round-trips the client data types through their TxNode conversions and the byte form, and the
 * map tiles through TileParser. Each domain test converts an object to a node, passes it through
 * viaBytes, converts it back and compares fields. The route test also compares the bytes of the
 * original node with those of the rebuilt one. The tile tests marshal a tile, build a new tile
 * from its compressed data only, and unmarshal that copy before checking it.
 */
package com.fenvovel.j2me.datatypes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

import com.fenvovel.j2me.core.datatypes.PngTile;
import com.fenvovel.j2me.core.datatypes.TileEdge;
import com.fenvovel.j2me.core.datatypes.TileMark;
import com.fenvovel.j2me.core.datatypes.TileParser;
import com.fenvovel.j2me.core.datatypes.VMTile;

/** Stop, POI, Route and tiles through their own serializers and TxNode bytes. */
public class DataTypesTxNodeTest {

    private static TxNode viaBytes(TxNode node) {
        // Encodes and decodes with UTF-8 on both sides so strings come back unchanged; offset 0
        // starts at the version value.
        return TxNode.fromByteArray(TxNode.toByteArray(node, "UTF-8"), 0, "UTF-8");
    }

    private static Stop newStop() {
        Stop stop = new Stop();
        stop.label = "Home";
        stop.firstLine = "1 Main St";
        stop.city = "Sunnyvale";
        stop.state = "CA";
        stop.zip = "94086";
        stop.country = "US";
        stop.lat = 3737000;
        stop.lon = -12203000;
        stop.stopType = Stop.STOP_FAVORITE;
        // Called after every field is set; stopRoundTrip compares the copy's hashCode field with
        // this one.
        stop.calcHashCode();
        return stop;
    }

    @Test
    public void stopRoundTrip() {
        Stop stop = newStop();
        Stop back = Stop.fromTxNode(viaBytes(stop.toTxNode()));
        assertTrue(stop.equalsIgnoreCase(back));
        assertEquals("Home", back.label);
        assertEquals(stop.hashCode, back.hashCode);
        assertEquals(Stop.STOP_FAVORITE, back.stopType);
    }

    @Test
    public void poiRoundTrip() {
        POI poi = new POI();
        poi.poiId = 9876543210L;
        poi.avgRating = 4;
        poi.isRatingEnable = true;
        poi.bizPoi.brand = "Cafe";
        poi.bizPoi.phoneNumber = "4085551234";
        poi.bizPoi.address = newStop();
        // Extra properties of two kinds, a String and a Long, check that each keeps its type
        // through the node, since the Long is compared with equals.
        poi.setExtraProperty(POI.KEY_OPEN_HOURS, "9-5");
        poi.setExtraProperty(POI.KEY_THIRD_PARTY_ID, new Long(-5L));
        poi.setRecommendedPOIIds(new long[] { 1L, 2L });

        POI back = POI.fromTxNode(viaBytes(poi.toTxNode()));
        assertEquals(9876543210L, back.poiId);
        assertEquals(4, back.avgRating);
        assertTrue(back.isRatingEnable);
        assertEquals("Cafe", back.bizPoi.brand);
        // supportInfo was never set, so it must come back null rather than as an empty value.
        assertNull(back.bizPoi.supportInfo);
        assertTrue(poi.bizPoi.address.equalsIgnoreCase(back.bizPoi.address));
        assertEquals("9-5", back.getExtraProperty(POI.KEY_OPEN_HOURS));
        assertEquals(new Long(-5L), back.getExtraProperty(POI.KEY_THIRD_PARTY_ID));
        assertArrayEquals(new long[] { 1L, 2L }, back.getRecommendedPOIIds());
    }

    @Test
    public void routeRoundTrip() throws Exception {
        RouteSegment seg = new RouteSegment();
        seg.length = 500;
        seg.turnType = 4;
        seg.roadType = 2;
        seg.streetNameID = new Integer(7);
        // A null alias next to a set name ID checks that the two optional IDs stay distinct
        // through the node.
        seg.streetAliasID = null;
        seg.exitName = "Exit 5";
        seg.edgeIDs = new Integer[] { new Integer(100), new Integer(-2) };
        Route route = new Route();
        route.routeID = 42;
        route.originTimeStamp = 1234567890123L;
        route.originVn = -3;
        route.segments = new RouteSegment[] { seg };

        TxNode node = route.toTxNode();
        Route back = Route.fromTxNode(viaBytes(node));
        assertEquals(42, back.routeID);
        assertEquals(1234567890123L, back.originTimeStamp);
        assertEquals(-3, back.originVn);
        RouteSegment s = back.segmentAt(0);
        assertEquals(500, s.length);
        assertEquals(7, s.streetNameID.intValue());
        assertNull(s.streetAliasID);
        assertEquals("Exit 5", s.exitName);
        assertEquals(-2, s.edgeIDs[1].intValue());
        // Comparing the bytes of the original and rebuilt nodes checks the fields the asserts
        // above do not cover.
        assertArrayEquals(TxNode.toByteArray(node), TxNode.toByteArray(back.toTxNode()));
    }

    @Test
    public void vectorTile() {
        VMTile tile = new VMTile(1234567L, 5);
        tile.setState((byte) 0);
        TileEdge edge = new TileEdge();
        edge.streetName = "Main St";
        edge.roadType = 3;
        edge.points = new Vector();
        edge.points.addElement(new int[] { 3737000, -12203000 });
        edge.points.addElement(new int[] { 3737100, -12202950 });
        edge.points.addElement(new int[] { 3736990, -12203010 });
        tile.addEdge(edge);
        TileMark mark = new TileMark();
        mark.name = "Park";
        mark.type = TileMark.TYPE_AREA_PARK;
        mark.heading = 90;
        mark.latlon = new int[] { 3737050, -12202990 };
        tile.addMark(mark);
        // The copy below is built only from getCompressedData, so every asserted field must have
        // passed through marshal and unmarshal.
        TileParser.marshal(tile);

        VMTile back = new VMTile(tile.getCompressedData());
        TileParser.unmarshal(back);
        assertEquals(1234567L, back.getTileId());
        assertEquals(5, back.getZoom());
        TileEdge e = back.edgeAt(0);
        assertEquals("Main St", e.streetName);
        assertEquals(3, e.points.size());
        // The last point lowers both coordinates relative to the one before it, and it must come
        // back exactly.
        assertArrayEquals(new int[] { 3736990, -12203010 }, (int[]) e.points.elementAt(2));
        assertEquals("Park", back.markAt(0).name);
        assertEquals(90, back.markAt(0).heading);
        assertArrayEquals(mark.latlon, back.markAt(0).latlon);
    }

    @Test
    public void pngTile() {
        // Long.MIN_VALUE + 1 puts the tile id at the edge of the long range, and three PNG bytes
        // check that the payload is carried through unchanged.
        PngTile tile = new PngTile(Long.MIN_VALUE + 1, 3, new byte[] { 1, 2, 3 });
        TileParser.marshal(tile);
        PngTile back = new PngTile(tile.getCompressedData());
        TileParser.unmarshal(back);
        assertEquals(Long.MIN_VALUE + 1, back.getTileId());
        assertArrayEquals(new byte[] { 1, 2, 3 }, back.getPngData());
    }
}
