// Stand-in for the navmap tile servers that NavMapDirectClient connects to: a socket server on this
// machine answering tile requests (4-byte little-endian frames of a TxNode) with tiles of the
// street grid of the stand-in data (StreetData) and the finder's POIs (PoiStore), in the layouts of
// 003's tile classes; a tile off the earth comes back without data (a vector tile as NO_TILE).
package com.fenvovel.stubs;

import com.fenvovel.j2me.core.datatypes.GlobalTileUtil;
import com.fenvovel.j2me.core.datatypes.TileMark;
import com.fenvovel.j2me.core.datatypes.TileParser;
import com.fenvovel.j2me.core.datatypes.VMTile;
import com.fenvovel.j2me.datatypes.MapTile;
import com.fenvovel.j2me.datatypes.TileEdge;
import com.fenvovel.j2me.datatypes.TilePoi;
import com.fenvovel.j2me.datatypes.TrafficIncident;
import com.fenvovel.j2me.datatypes.TrafficMapTile;
import com.fenvovel.j2me.datatypes.TrafficTileEdge;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.pngmap.PngTile;
import com.fenvovel.j2me.server.navmap.NavMapClientConfig;
import com.fenvovel.server.socket.SocketUtil;
import com.fenvovel.xnav.client.traffic.Traffic;
import com.fenvovel.xnav.telenavfinder.PoiStore;
import com.fenvovel.xnav.traffic.BoundingBox;
import com.fenvovel.xnav.traffic.LatLonPoint;
import com.fenvovel.xnav.traffic.TrafficAlert;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Iterator;
import java.util.Vector;
import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

/**
 * Each instance owns one bound server socket and one accept thread, and every accepted connection
 * gets its own thread. The tile builders below are static and keep no fields, so connections share
 * no state of this class.
 */
public class NavMapTileServer {
    private static final Logger logger = Logger.getLogger(NavMapTileServer.class);
    /** Grid spacing in DM5 (degrees x 100000). */
    private static final int GRID = (int) Math.round(StreetData.GRID * 100000);
    /**
     * The most grid streets emitted per direction in one tile; streets() widens its step to keep
     * the count at or below this.
     */
    private static final int MAX_LINES = 16;
    /**
     * The width and height of every PNG tile image, in pixels.
     */
    private static final int PNG_PIXELS = 100;
    /** The traffic service's alert types at the index of the matching TrafficIncident type. */
    private static final String[] ALERT_TYPES = {"", "ACCIDENT", "CONGESTION", "CONSTRUCTION", "DISABLED", "EVENT"};

    private final ServerSocket server;

    /**
     * Binding happens here, so a port already in use fails the constructor with IOException. The
     * accept thread is a daemon and does not keep the JVM alive.
     */
    public NavMapTileServer(String host, int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName(host));
        Thread t = new Thread("NavMapTileServer-" + port) {
            public void run() {
                accept();
            }
        };
        t.setDaemon(true);
        t.start();
        logger.info("navmap tile server listening on " + host + ":" + port);
    }

    /** Starts a server on the port and the pool port (port + 1) of every navmap server in navmap-client.xml. */
    public static Vector startConfigured() throws IOException {
        // Two servers per configured entry, on its port and on port + 1, added in config order.
        Vector servers = new Vector();
        for (Iterator it = NavMapClientConfig.getAllServerConfigs().iterator(); it.hasNext();) {
            NavMapClientConfig.ServerConfig c = (NavMapClientConfig.ServerConfig) it.next();
            servers.addElement(new NavMapTileServer(c.getServeIp(), c.getServerPort()));
            servers.addElement(new NavMapTileServer(c.getServeIp(), c.getServerPort() + 1));
        }
        return servers;
    }

    /**
     * Closing the socket makes the blocked accept throw and the loop end; connections already
     * accepted keep running on their own threads.
     */
    public void close() throws IOException {
        server.close();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                final Socket s = server.accept();
                // The connection thread inherits daemon status from the accept thread that creates
                // it.
                new Thread("NavMapTileServer-conn") {
                    public void run() {
                        serve(s);
                    }
                }.start();
            } catch (IOException e) {
                // After close the accept failure is expected, so only failures on a still-open
                // socket are logged.
                if (!server.isClosed()) {
                    logger.error("accept failed", e);
                }
            }
        }
    }

    /** Answers frames until the peer closes; a request without children (the handshake) is echoed. */
    private void serve(Socket s) {
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new BufferedInputStream(s.getInputStream());
            os = new BufferedOutputStream(s.getOutputStream());
            // Frames are read with no size limit; a null from end of stream, time-out or I/O error
            // ends the loop.
            for (byte[] req = SocketUtil.read(is, -1); req != null; req = SocketUtil.read(is, -1)) {
                TxNode node = TxNode.fromByteArray(req, 0);
                // A request without children goes back as its raw bytes; otherwise every child is
                // answered and the reply node re-encoded.
                byte[] reply = node.childrenSize() == 0 ? req : TxNode.toByteArray(answer(node));
                // A failed write means the peer can no longer be reached, so the connection is
                // dropped.
                if (!SocketUtil.write(os, reply)) {
                    break;
                }
            }
        } catch (Exception e) {
            // A decoding or answering error ends only this connection; finally closes both streams
            // and the socket.
            logger.error("tile request failed", e);
        } finally {
            SocketUtil.close(is);
            SocketUtil.close(os);
            SocketUtil.close(s);
        }
    }

    /** [1] with one tile child per request child: the child's values and the tile as binary data. */
    static TxNode answer(TxNode request) throws IOException {
        TxNode resp = new TxNode();
        // The reply's single value is 1, ahead of the tile children.
        resp.addValue(1);
        for (int i = 0; i < request.childrenSize(); i++) {
            TxNode req = request.childAt(i);
            TxNode tile = new TxNode();
            // Copying every request value into the tile lets the client match each tile to the key
            // it asked for.
            for (int v = 0; v < req.getValuesCount(); v++) {
                tile.addValue(req.valueAt(v));
            }
            int type = (int) req.valueAt(0);
            // When getZoomPos gives 3, the zoom sits at value 3, in the layout [type, lat, lon,
            // zoom]; every other type uses [type, id, zoom].
            boolean png = NavMapClientConfig.getZoomPos(type) == 3;
            if (!exists(req, type, png)) {
                // no such tile: the node comes back without data; a vector tile says NO_TILE
                if (!png && type != 1234 && type != 1235) {
                    VMTile none = new VMTile(req.valueAt(1), (int) req.valueAt(2));
                    none.setState(com.fenvovel.j2me.core.datatypes.MapTile.NO_TILE);
                    TileParser.marshal(none);
                    tile.setBinData(none.getCompressedData());
                }
            } else if (png) {
                // Type 9000 in the PNG layout is answered with traffic edges; every other PNG type
                // gets an image.
                tile.setBinData(type == 9000 ? trafficTile(req) : pngTile(req));
            } else if (type == 1234 || type == 1235) {
                tile.setBinData(edgeTile(req));
            } else if (type == 1243) {
                tile.setBinData(vectorTrafficTile(req));
            } else {
                tile.setBinData(vectorTile(req));
            }
            resp.addChild(tile);
        }
        return resp;
    }

    /** Whether the tile lies on the earth: [type, id, zoom] of its grid, or [type, lat, lon, zoom]. */
    private static boolean exists(TxNode req, int type, boolean png) {
        // A PNG request passes when its zoom indexes PngTile.TILE_SIZE and its point lies within
        // ±90° latitude and ±180° longitude in DM5.
        if (png) {
            int zoom = (int) req.valueAt(3);
            return zoom >= 0 && zoom < PngTile.TILE_SIZE.length && Math.abs(req.valueAt(1)) <= 9000000
                    && Math.abs(req.valueAt(2)) <= 18000000;
        }
        long id = req.valueAt(1);
        int zoom = (int) req.valueAt(2);
        if (type == 1234 || type == 1235) {
            // This check comes first because TILE_SIZE[zoom] would otherwise index out of range.
            if (zoom < 0 || zoom >= MapTile.TILE_SIZE.length) {
                return false;
            }
            // The number of ids is the columns across 360° times the rows across 180°, with each
            // division dropping a partial tile. A size of 100000 (one degree) would allow 360 ×
            // 180 = 64800 ids, 0 to 64799.
            long size = MapTile.TILE_SIZE[zoom];
            return id >= 0 && id < (36000000 / size) * (18000000 / size);
        }
        // Global ids must be non-negative with their top 16 bits clear, and both grid indexes must
        // lie below the tile count for the zoom.
        return zoom >= 0 && zoom <= GlobalTileUtil.MAX_ZOOM_LEVEL && id >= 0 && (id >> 48) == 0
                && GlobalTileUtil.calcGlobalXIndex(id) < GlobalTileUtil.getTileNum(zoom)
                && GlobalTileUtil.calcGlobalYIndex(id) < GlobalTileUtil.getTileNum(zoom);
    }

    /** [type, id, zoom]: datatypes.MapTile edges and POIs, relative to the tile centre. */
    private static byte[] edgeTile(TxNode req) {
        long id = req.valueAt(1);
        int zoom = (int) req.valueAt(2);
        // exists() has already bounded the zoom, so this index is in range.
        int size = MapTile.TILE_SIZE[zoom];
        // The box runs size DM5 north and east from the id's lat and lon, so they act as the
        // tile's south-west corner.
        int lat = (int) MapTile.getLatForID(id, zoom);
        int lon = (int) MapTile.getLonForID(id, zoom);
        Vector edges = new Vector();
        Vector streets = streets(lat, lat + size, lon, lon + size);
        for (int i = 0; i < streets.size(); i++) {
            Street st = (Street) streets.elementAt(i);
            TileEdge e = new TileEdge();
            // Every generated street gets the same road type and a speed limit of 50.
            e.roadType = 4;
            e.streetName = st.name;
            e.speedLimit = 50;
            e.points = st.points();
            edges.addElement(e);
        }
        Vector pois = new Vector();
        Vector rows = pois(lat, lat + size, lon, lon + size);
        for (int i = 0; i < rows.size(); i++) {
            PoiStore.Row row = (PoiStore.Row) rows.elementAt(i);
            TilePoi p = new TilePoi();
            // Degrees times 100000, rounded, give DM5, the unit the streets use.
            p.lat = (int) Math.round(row.lat * 100000);
            p.lon = (int) Math.round(row.lon * 100000);
            p.category = (int) row.categoryId;
            pois.addElement(p);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The area is looked up at the tile corner: CN areas write names as UTF-8, all others as
        // ISO-8859-1.
        String encode = "CN".equals(StreetData.area(lat / 100000.0, lon / 100000.0)) ? "UTF-8" : "ISO-8859-1";
        // Edges and then POIs go into one stream, both placed relative to the tile centre.
        MapTile.marshalEdges(encode, out, edges, lat + size / 2, lon + size / 2, size);
        MapTile.marshalPois(out, pois, lat + size / 2, lon + size / 2);
        return out.toByteArray();
    }

    /** [type, id, zoom] on the global tile grid: a vector tile as TileParser reads it. */
    private static byte[] vectorTile(TxNode req) {
        long id = req.valueAt(1);
        int zoom = (int) req.valueAt(2);
        // One box bounds both the street search and the POI search.
        int[] box = globalBox(id, zoom);
        VMTile tile = new VMTile(id, zoom);
        Vector streets = streets(box[0], box[1], box[2], box[3]);
        for (int i = 0; i < streets.size(); i++) {
            Street st = (Street) streets.elementAt(i);
            com.fenvovel.j2me.core.datatypes.TileEdge e = new com.fenvovel.j2me.core.datatypes.TileEdge();
            e.roadType = 4;
            e.streetName = st.name;
            e.points = st.points();
            tile.addEdge(e);
        }
        Vector rows = pois(box[0], box[1], box[2], box[3]);
        for (int i = 0; i < rows.size(); i++) {
            PoiStore.Row row = (PoiStore.Row) rows.elementAt(i);
            TileMark m = new TileMark();
            // Each POI becomes a plain place-name mark of size 1 at its rounded DM5 point.
            m.type = TileMark.TYPE_POI_PLACE_NAME;
            m.style = TileMark.STYLE_PLAIN;
            m.size = 1;
            m.name = row.name;
            m.latlon = new int[] {(int) Math.round(row.lat * 100000), (int) Math.round(row.lon * 100000)};
            tile.addMark(m);
        }
        // A tile whose box holds no streets is EMPTY_TILE even when POI marks were added.
        tile.setState(streets.isEmpty() ? com.fenvovel.j2me.core.datatypes.MapTile.EMPTY_TILE
                : com.fenvovel.j2me.core.datatypes.MapTile.NORMAL_TILE);
        // getCompressedData is read only after TileParser.marshal has encoded the tile, the same
        // order as in the NO_TILE branch.
        TileParser.marshal(tile);
        return tile.getCompressedData();
    }

    /**
     * [1243, id, zoom] on the global tile grid: a core.datatypes.TrafficMapTile (the centre, the
     * grid streets with their TMC ids, and the incidents of the stand-in traffic service inside).
     */
    private static byte[] vectorTrafficTile(TxNode req) {
        long id = req.valueAt(1);
        int zoom = (int) req.valueAt(2);
        int[] box = globalBox(id, zoom);
        int minLat = box[0], maxLat = box[1], minLon = box[2], maxLon = box[3];
        Vector streets = streets(minLat, maxLat, minLon, maxLon);
        com.fenvovel.j2me.core.datatypes.TrafficMapTile tile = new com.fenvovel.j2me.core.datatypes.TrafficMapTile();
        // tileEdges and tmcIds are parallel arrays, so tmcIds[i] is the id of tileEdges[i].
        tile.tileEdges = new TrafficTileEdge[streets.size()];
        String[] tmcIds = new String[streets.size()];
        for (int i = 0; i < streets.size(); i++) {
            Street st = (Street) streets.elementAt(i);
            TrafficTileEdge e = new TrafficTileEdge();
            e.roadType = 4;
            e.directionality = TrafficTileEdge.BOTH_DIRECTION;
            e.speedLimit = 50;
            // the street's reading of the traffic service, as the routing stand-in takes it
            e.trafficSpeed = (short) Math.round(Traffic.edgeMps(st.name, 0, 50 / 3.6) * 3.6);
            e.tmcId = tmcIds[i] = tmcId(st);
            e.points = st.points();
            tile.tileEdges[i] = e;
        }
        // The tile box becomes a BoundingBox in the same DM5 integers the streets use.
        LatLonPoint low = new LatLonPoint();
        low.setLatitude(minLat);
        low.setLongitude(minLon);
        LatLonPoint high = new LatLonPoint();
        high.setLatitude(maxLat);
        high.setLongitude(maxLon);
        BoundingBox area = new BoundingBox();
        area.setLow(low);
        area.setHigh(high);
        // The report is asked for the box and for the tile's TMC ids.
        TrafficAlert[] alerts = new Traffic().getAreaTrafficReport(area, tmcIds).getTrafficAlerts();
        tile.incidents = new TrafficIncident[alerts.length];
        for (int i = 0; i < alerts.length; i++) {
            TrafficIncident t = new TrafficIncident();
            // Index 0 is skipped because the empty string is found in every type. Later matches
            // overwrite earlier ones, and a type with no match leaves t.type at its initial value.
            for (byte k = 1; k < ALERT_TYPES.length; k++) {
                if (alerts[i].getType().indexOf(ALERT_TYPES[k]) >= 0) {
                    t.type = k;
                }
            }
            t.lat = alerts[i].getLatitude();
            t.lon = alerts[i].getLongitude();
            t.severity = alerts[i].getSeverity();
            t.laneClosed = alerts[i].getNumLanesClosed();
            t.crossSt = alerts[i].getCrossStreet();
            t.msg = alerts[i].getDescription();
            tile.incidents[i] = t;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Positions are encoded relative to the box centre, at this zoom.
        com.fenvovel.j2me.core.datatypes.TrafficMapTile.marshalTile(out, tile, (minLat + maxLat) / 2,
                (minLon + maxLon) / 2, zoom);
        return out.toByteArray();
    }

    private static String tmcId(Street st) {
        // The id is "105+", then N for a north-south street or E for an east-west one, then the
        // line in DM5; a north-south street at 3700000 gives 105+N3700000.
        return "105+" + (st.ns ? "N" : "E") + st.line;
    }

    /** [type, lat, lon, zoom]: the traffic edges of the PNG tile holding the point. */
    private static byte[] trafficTile(TxNode req) {
        int zoom = (int) req.valueAt(3);
        int size = PngTile.TILE_SIZE[zoom];
        // The point is snapped to the PNG tile that holds it, and the tile's corner comes back
        // from that id.
        long id = MapTile.getTileID(req.valueAt(1), req.valueAt(2), zoom, size);
        int lat = (int) MapTile.getLatForID(id, zoom, size);
        int lon = (int) MapTile.getLonForID(id, zoom, size);
        Vector edges = new Vector();
        Vector streets = streets(lat, lat + size, lon, lon + size);
        for (int i = 0; i < streets.size(); i++) {
            Street st = (Street) streets.elementAt(i);
            TrafficTileEdge e = new TrafficTileEdge();
            e.roadType = 4;
            e.directionality = TrafficTileEdge.BOTH_DIRECTION;
            e.speedLimit = 50;
            e.tmcId = tmcId(st);
            e.points = st.points();
            edges.addElement(e);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Edges are written relative to the tile centre, along with the tile size.
        TrafficMapTile.marshalEdges(out, edges, lat + size / 2, lon + size / 2, size);
        return out.toByteArray();
    }

    /** [type, lat, lon, zoom]: a PNG image of the tile holding the point, its streets drawn. */
    private static byte[] pngTile(TxNode req) throws IOException {
        int zoom = (int) req.valueAt(3);
        int size = PngTile.TILE_SIZE[zoom];
        long id = MapTile.getTileID(req.valueAt(1), req.valueAt(2), zoom, size);
        int lat = (int) MapTile.getLatForID(id, zoom, size);
        int lon = (int) MapTile.getLonForID(id, zoom, size);
        BufferedImage img = new BufferedImage(PNG_PIXELS, PNG_PIXELS, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        // A light background is filled first, then the streets are drawn as 2-pixel gray lines.
        g.setColor(new Color(0xEEEEE0));
        g.fillRect(0, 0, PNG_PIXELS, PNG_PIXELS);
        g.setColor(Color.GRAY);
        g.setStroke(new BasicStroke(2));
        Vector streets = streets(lat, lat + size, lon, lon + size);
        for (int i = 0; i < streets.size(); i++) {
            Street st = (Street) streets.elementAt(i);
            // p is the street's offset from the tile's west or south edge, scaled to pixels; the
            // long product cannot overflow int. With a size of 20000 and an offset of 5000, p is
            // 25.
            int p = (int) ((long) (st.line - (st.ns ? lon : lat)) * PNG_PIXELS / size);
            if (st.ns) {
                g.drawLine(p, 0, p, PNG_PIXELS);
            } else {
                // Image rows grow downward while latitude grows north, so east-west lines are
                // drawn at PNG_PIXELS - p.
                g.drawLine(0, PNG_PIXELS - p, PNG_PIXELS, PNG_PIXELS - p);
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** {minLat, maxLat, minLon, maxLon} (DM5) of a tile of the global grid. */
    private static int[] globalBox(long id, int zoom) {
        // Half the tile's side in global units, added to and taken from the centre.
        int half = GlobalTileUtil.getTileSize(zoom) / 2;
        int cx = GlobalTileUtil.calcGlobalCenterX(id, zoom);
        int cy = GlobalTileUtil.calcGlobalCenterY(id, zoom);
        // The larger global y gives the minimum latitude, so global y runs against latitude. y is
        // clamped to 0..GLOBAL_LENGTH; x is not.
        return new int[] {GlobalTileUtil.globalToEarthLat(Math.min(GlobalTileUtil.GLOBAL_LENGTH, cy + half)),
                GlobalTileUtil.globalToEarthLat(Math.max(0, cy - half)), GlobalTileUtil.globalToEarthLon(cx - half),
                GlobalTileUtil.globalToEarthLon(cx + half)};
    }

    /** The stand-in finder's POIs inside the box (DM5), at most 127 (a tile's count is one byte). */
    private static Vector pois(int minLat, int maxLat, int minLon, int maxLon) {
        Vector v = new Vector();
        // Iteration stops once 127 rows are kept, so later rows in the store are never looked at.
        for (Iterator it = PoiStore.pois().iterator(); it.hasNext() && v.size() < 127;) {
            PoiStore.Row row = (PoiStore.Row) it.next();
            double lat = row.lat * 100000, lon = row.lon * 100000;
            // Minimum bounds are inclusive and maximum bounds exclusive, so a POI on a shared
            // border falls in one tile only.
            if (lat >= minLat && lat < maxLat && lon >= minLon && lon < maxLon) {
                v.addElement(row);
            }
        }
        return v;
    }

    /** A grid street crossing a tile: its line (DM5 lon if ns, else lat) and the tile's span along it. */
    private static class Street {
        boolean ns;
        int line, from, to;
        String name;

        /**
         * Both points are {lat, lon}. A north-south street keeps its lon at line and runs from
         * `from` to `to` in latitude; an east-west street keeps its lat at line and runs in
         * longitude.
         */
        Vector points() {
            Vector v = new Vector();
            v.addElement(ns ? new int[] {from, line} : new int[] {line, from});
            v.addElement(ns ? new int[] {to, line} : new int[] {line, to});
            return v;
        }
    }

    /** The grid streets inside the box (DM5), at most MAX_LINES a direction (every n-th line beyond). */
    private static Vector streets(int minLat, int maxLat, int minLon, int maxLon) {
        // Dividing the sum by 200000.0 averages the two bounds and turns DM5 into degrees in one
        // step.
        String area = StreetData.area((minLat + maxLat) / 200000.0, (minLon + maxLon) / 200000.0);
        Vector v = new Vector();
        // Pass 0 emits north-south streets at constant longitude; pass 1 emits east-west streets
        // at constant latitude.
        for (int d = 0; d < 2; d++) {
            boolean ns = d == 0;
            int lo = ns ? minLon : minLat;
            int hi = ns ? maxLon : maxLat;
            // The step stays one grid spacing while the span is under 16 spacings. A span of 40
            // spacings gives 40 / 16 + 1 = 3, so every third line is kept, about 14 lines in all.
            int step = GRID * Math.max(1, (hi - lo) / GRID / MAX_LINES + 1);
            // Lines are the multiples of step from the first one at or above lo up to hi
            // inclusive; a long line lets line += step go past the int range without wrapping.
            for (long line = (long) Math.ceil(lo / (double) step) * step; line <= hi; line += step) {
                Street st = new Street();
                st.ns = ns;
                st.line = (int) line;
                // Each street spans the whole box across its direction.
                st.from = ns ? minLat : minLon;
                st.to = ns ? maxLat : maxLon;
                // Names come from the centre's area and the line converted to degrees.
                st.name = ns ? StreetData.nsName(area, line / 100000.0) : StreetData.ewName(area, line / 100000.0);
                v.addElement(st);
            }
        }
        return v;
    }
}
