package com.fenvovel.server.servlet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenvovel.j2me.core.datatypes.GlobalTileUtil;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.test.Requests;
import com.fenvovel.j2me.server.util.GpsEncryptor;
import com.fenvovel.j2me.server.util.ResourceLoader;
import com.fenvovel.server.socket.CHandler;
import com.fenvovel.server.socket.SingleJob;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The web app (src/main/webapp/WEB-INF/web.xml) in Jetty 9.4 at 127.0.0.1:8080/cserver,
 * the address DISPATCH_URL names, and dispatch to the CN server through it.
 */
public class WebAppJobsTest {
    /**
     * The raw-socket caller in serviceStatusForAllowedCallersOnly connects to this same host and
     * port, so both must change together; if another process holds port 8080, startWebApp fails.
     */
    private static final String BASE = "http://127.0.0.1:8080/cserver/";
    private static Server server;

    @BeforeClass
    public static void startWebApp() throws Exception {
        // Calling this more than once starts nothing new, because Requests keeps a started flag,
        // and its static initializer has already called it.
        Requests.startStandIns();
        WebAppContext app = new WebAppContext();
        app.setContextPath("/cserver");
        app.setDescriptor(new File("src/main/webapp/WEB-INF/web.xml").getAbsolutePath());
        // The resource base is a fresh, empty temporary directory, so the app is set up only by
        // the descriptor and has no static files of its own.
        app.setResourceBase(Files.createTempDirectory("webapp").toString());
        // With parent loader priority, the web app resolves classes from the test classpath first,
        // so the servlets and this test share one copy of each class and its static state.
        app.setParentLoaderPriority(true);
        server = new Server(new InetSocketAddress("127.0.0.1", 8080));
        server.setHandler(app);
        server.start();
    }

    @AfterClass
    public static void stopWebApp() throws Exception {
        server.stop();
    }

    /** An action node carrying the mandatory nodes of a user, in a request root. */
    private static TxNode request(int id, String carrier, String platform, String version, String region, String... msgs) {
        // The action node gets its id and msgs first, then the user's mandatory nodes as children,
        // which is where the dispatcher looks for them.
        TxNode action = Requests.user("4085550101", carrier, platform, version, "en_US", region);
        TxNode node = Requests.action(id, msgs);
        for (int i = 0; i < action.childrenSize(); i++) {
            node.addChild(action.childAt(i));
        }
        TxNode root = new TxNode();
        root.addChild(node);
        return root;
    }

    /** A vector-tile request (198) for the tile at lat/lon (1e-5 degrees). */
    private static TxNode tileRequest(int lat, int lon, String carrier, String platform, String version) {
        TxNode root = request(198, carrier, platform, version, "NA");
        TxNode tile = new TxNode();
        // The tile node holds three values: 2, the tile id at level 10 from global coordinates,
        // and 10. It is inserted at index 0, ahead of the mandatory nodes.
        tile.addValue(2);
        tile.addValue(GlobalTileUtil.calcTileId(GlobalTileUtil.earthLonToGlobal(lon), GlobalTileUtil.earthLatToGlobal(lat), 10));
        tile.addValue(10);
        root.childAt(0).insertChildAt(tile, 0);
        return root;
    }

    private static HttpURLConnection post(String path, byte[] body, String... headers) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(BASE + path).openConnection();
        c.setDoOutput(true);
        // Headers come as name/value pairs, so an odd count throws ArrayIndexOutOfBoundsException
        // on the last name.
        for (int i = 0; i < headers.length; i += 2) {
            c.setRequestProperty(headers[i], headers[i + 1]);
        }
        // Setting doOutput and writing a body makes this a POST. The caller then reads the
        // response through getInputStream or getContentType.
        c.getOutputStream().write(body);
        return c;
    }

    private static byte[] body(HttpURLConnection c) throws Exception {
        return body(c.getInputStream());
    }

    private static byte[] body(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads one byte at a time until read returns -1. The server must close or end the body,
        // or this blocks.
        for (int b; (b = in.read()) >= 0; ) {
            out.write(b);
        }
        return out.toByteArray();
    }

    private static String get(String path) throws Exception {
        return new String(body((HttpURLConnection) new URL(BASE + path).openConnection()), "UTF-8");
    }

    private static TxNode nav(TxNode request, String... headers) throws Exception {
        // The reply is decoded as UTF-8, matching the encoding of the request.
        byte[] reply = body(post("NavServlet?flag=1&ts=1700000000000", TxNode.toByteArray(request, "UTF-8"), headers));
        return TxNode.fromByteArray(reply, 0, "UTF-8");
    }

    @Test
    public void navServletAnswersOverHttpWithCarrierHeadersAsNodes() throws Exception {
        // A heartbeat (action 7) carries no mandatory nodes and is still answered with the message
        // "true".
        TxNode heartbeat = new TxNode();
        heartbeat.addChild(Requests.action(7, null));
        assertEquals("true", Requests.reply(nav(heartbeat), 7).msgAt(0));

        // The msisdn header is turned into a node. The reply to 501 carries 64 at index 2 and the
        // header's number as the first message of its first child.
        TxNode ptn = Requests.reply(nav(request(501, "ATT", "J2ME", "5.2.01", "NA"), "msisdn", "14085551234"), 501);
        assertEquals(64, ptn.valueAt(2));
        assertEquals("14085551234", ptn.childAt(0).msgAt(0));
        TxNode nai = request(302, "ATT", "J2ME", "5.2.01", "NA");
        // Action 302 carries 64 at index 2 when the ClientID and x-up-subno headers are present,
        // and 65 when the same request is sent without them.
        assertEquals(64, Requests.reply(nav(nai, "ClientID", "nai-1", "x-up-subno", "sub-1"), 302).valueAt(2));
        assertEquals(65, Requests.reply(nav(nai), 302).valueAt(2));

        // For the Vivo request with an x-up-ch-msisdn header, only the response content type is
        // checked.
        HttpURLConnection vivo = post("NavServlet?flag=1", TxNode.toByteArray(request(510, "Vivo", "J2ME", "5.2.01", "NA"), "UTF-8"),
                "x-up-ch-msisdn", "5511999998888");
        assertEquals("application/octet-stream", vivo.getContentType());
    }

    @Test
    public void monitorServletAnswersTheHeartbeatTemplate() throws Exception {
        // The whole body must match this template exactly, including the empty message and detail
        // elements.
        assertEquals("<heartbeat><server>CServer5x_HTTP</server><status>ok</status><message></message><detail></detail></heartbeat>",
                get("MonitorServlet"));
    }

    @Test
    public void serviceStatusForAllowedCallersOnly() throws Exception {
        assertEquals("ok", get("MarkUpServlet?service=BILLING"));
        assertEquals("fail", get("MarkUpServlet?service=NOPE"));
        assertEquals("query result: true", get("ServiceQueryServlet?service=BILLING"));
        assertEquals("query result: false", get("ServiceQueryServlet?service=NOPE"));

        // a caller from 127.0.1.1 is outside WHITE_IP_LIST (127.0.0.1,127.0.0.*)
        try (Socket s = new Socket()) {
            s.bind(new InetSocketAddress("127.0.1.1", 0));
            s.connect(new InetSocketAddress("127.0.0.1", 8080));
            // HTTP/1.0 makes the server close the connection after its reply, and that close is
            // what ends the read loop in body(InputStream).
            s.getOutputStream().write("GET /cserver/MarkUpServlet?service=BILLING HTTP/1.0\r\nHost: 127.0.0.1\r\n\r\n".getBytes("UTF-8"));
            String reply = new String(body(s.getInputStream()), "UTF-8");
            // The rejection text must be the whole body, directly after the blank line that ends
            // the headers.
            assertTrue(reply, reply.endsWith("\r\n\r\nIP isn't in white list"));
        }
    }

    @Test
    public void gpsEncryptServletAnswersOffsetPairs() throws Exception {
        // Two triples of latitude, longitude and a third value. The servlet answers with two
        // offset pairs, four values in all.
        long[] triples = {3712345, -12198765, 123456789, 3140000, 12150000, 123456799};
        TxNode req = new TxNode();
        for (long v : triples) {
            req.addValue(v);
        }
        // This request is serialized without a charset, unlike the NavServlet posts.
        TxNode resp = TxNode.fromByteArray(body(post("GpsEncryptServlet", TxNode.toByteArray(req))), 0);
        assertEquals(4, resp.getValuesCount());
        for (int i = 0; i < 2; i++) {
            int lat = (int) triples[3 * i], lon = (int) triples[3 * i + 1];
            // The third value is divided by 100 before encryptGps, so 123456789 becomes 1234567.
            // Each answered value is the encrypted coordinate minus the original.
            int[] enc = GpsEncryptor.getInstance().encryptGps(lat, lon, (int) (triples[3 * i + 2] / 100));
            assertEquals(enc[0] - lat, resp.valueAt(2 * i));
            assertEquals(enc[1] - lon, resp.valueAt(2 * i + 1));
        }
    }

    @Test
    public void recordServletWritesTheCachesThatLoadFromLocalReadsBack() throws Exception {
        ResourceLoader rl = ResourceLoader.getInstance();
        // The cache files are deleted first so the servlet must write them anew. delete simply
        // returns false when a file is already absent.
        File dir = new File(rl.CSERVER_RESOURCE_PATH);
        for (String f : new String[] {"airport/airport_node_CN.bin", "feedback/feedback_node_en_US.bin", "poibrandname/poibrandname.bin"}) {
            new File(dir, f).delete();
        }
        assertEquals("record result: true", get("RecordServelet?action=airport"));
        assertEquals("record result: true", get("RecordServelet?action=feedback"));
        assertEquals("record result: true", get("RecordServelet?action=poibrandname"));
        assertEquals("record result: false", get("RecordServelet?action=unknown"));

        // The nodes held in memory are captured before the reload, to be compared with what the
        // files give back.
        TxNode airports = rl.getAirportsNode("CN");
        TxNode brands = rl.getPoiBrandNamesNode();
        TxNode[] topics = rl.getFeedbackListNodes("en_US");
        // LOAD_FROM_LOCAL makes the private load methods, called here by reflection, read the
        // files the servlet just wrote. The finally block turns it off again for later tests.
        rl.LOAD_FROM_LOCAL = true;
        try {
            for (String load : new String[] {"loadAirportsNode", "loadPoiBrandNamesNode", "loadFeedbackData"}) {
                Method m = ResourceLoader.class.getDeclaredMethod(load);
                m.setAccessible(true);
                m.invoke(rl);
            }
        } finally {
            rl.LOAD_FROM_LOCAL = false;
        }
        // A reload must give a new object whose serialized bytes match the old one. Feedback is
        // compared only by topic count and the first topic's first message.
        assertNotSame(airports, rl.getAirportsNode("CN"));
        assertArrayEquals(TxNode.toByteArray(airports, "UTF-8"), TxNode.toByteArray(rl.getAirportsNode("CN"), "UTF-8"));
        assertNotSame(brands, rl.getPoiBrandNamesNode());
        assertArrayEquals(TxNode.toByteArray(brands, "UTF-8"), TxNode.toByteArray(rl.getPoiBrandNamesNode(), "UTF-8"));
        assertEquals(topics.length, rl.getFeedbackListNodes("en_US").length);
        assertEquals(topics[0].msgAt(0), rl.getFeedbackListNodes("en_US")[0].msgAt(0));
    }

    /** The socket server's single-request job on an ephemeral port: framed request in, framed reply out. */
    private static byte[] viaSocketServer(TxNode request) throws Exception {
        // The socket server's frame is three little-endian length bytes, then 1 as the fourth
        // byte. For example, a 300-byte body is sent as 0x2C 0x01 0x00 0x01.
        byte[] body = TxNode.toByteArray(request, "UTF-8");
        InetAddress lo = InetAddress.getLoopbackAddress();
        // The client connects before accept is called, and the backlog of 1 holds the connection
        // until then.
        try (ServerSocket ss = new ServerSocket(0, 1, lo); Socket client = new Socket(lo, ss.getLocalPort())) {
            SingleJob job = new SingleJob(ss.accept(), new CHandler());
            OutputStream os = client.getOutputStream();
            os.write(new byte[] {(byte) body.length, (byte) (body.length >> 8), (byte) (body.length >> 16), 1});
            os.write(body);
            // The job runs on this thread after the whole request has been written. Its reply
            // waits in the socket until it is read below.
            job.doIt(0);
            DataInputStream in = new DataInputStream(client.getInputStream());
            byte[] len = new byte[4];
            in.readFully(len);
            // Only the first three header bytes give the reply length; the fourth byte is read and
            // ignored.
            byte[] reply = new byte[(len[0] & 255) | (len[1] & 255) << 8 | (len[2] & 255) << 16];
            in.readFully(reply);
            return reply;
        }
    }

    @Test
    public void globalClientInCnIsDispatchedAndTheRemoteBytesReachTheClient() throws Exception {
        // A Cingular WM 5.2.11 client in region CN counts as a global client, so the airport
        // request (15) is forwarded, unlike the ATT J2ME case in dispatchRules.
        TxNode req = request(15, "Cingular", "WM", "5.2.11", "CN", "PEK", "Beijing", "4007990", "11660310");
        // The forward reply carries 215 at index 1 and 64 at index 2. Its binary data is the
        // remote server's serialized response, which holds the airport reply 15 for PEK.
        TxNode forwarded = Requests.dispatch(req).childAt(0);
        assertEquals(215, forwarded.valueAt(1));
        assertEquals(64, forwarded.valueAt(2));
        byte[] remote = forwarded.getBinData();
        TxNode airport = Requests.reply(TxNode.fromByteArray(remote, 0), 15);
        assertEquals(64, airport.valueAt(2));
        assertEquals("PEK", airport.childAt(0).msgAt(0));

        // The plain socket path and NavServlet must hand the client exactly the remote bytes.
        assertArrayEquals(remote, viaSocketServer(req));
        assertArrayEquals(remote, body(post("NavServlet?flag=1", TxNode.toByteArray(req, "UTF-8"))));
    }

    @Test
    public void dispatchRules() throws Exception {
        // a tile in the CN area goes to CN whatever the region; a US tile stays
        assertEquals(215, Requests.dispatch(tileRequest(3990000, 11640000, "Cingular", "WM", "5.2.11")).childAt(0).valueAt(1));
        assertNotNull(Requests.reply(Requests.dispatch(tileRequest(3762130, -12237900, "Cingular", "WM", "5.2.11")), 198));
        // not a global client
        assertNotNull(Requests.reply(Requests.dispatch(request(15, "ATT", "J2ME", "5.2.01", "CN", "PEK", "", "4007990", "11660310")), 15));
        // a request that was forwarded already ([93,1]) is answered here, not forwarded again
        TxNode again = request(15, "Cingular", "WM", "5.2.11", "CN", "PEK", "Beijing", "4007990", "11660310");
        // The [93,1] node is appended after the mandatory nodes inside the action node.
        TxNode mark = new TxNode();
        mark.addValue(93);
        mark.addValue(1);
        again.childAt(0).addChild(mark);
        TxNode resp = Requests.dispatch(again);
        // There is no forward reply 215, and the local reply 15 carries 64.
        assertNull(Requests.reply(resp, 215));
        assertEquals(64, Requests.reply(resp, 15).valueAt(2));
    }
}
