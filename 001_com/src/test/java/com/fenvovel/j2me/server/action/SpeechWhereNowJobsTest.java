/*
 * Exercises the speech, WhereNow, location search, browser and referral actions end to end. Each
 * test builds TxNode requests, passes them through Requests.dispatch and picks out the reply to
 * the sent action id with Requests.reply. A request holds one action node followed by the
 * mandatory nodes of a user made by user(). Tests that rebind action 420 with map420 or flip
 * DSR_USE_HTTP put back DSRAction20 and HTTP in a finally block, so later tests see the default
 * binding. One test also drives a StreamingPipeJob over a loopback socket with length-prefixed
 * frames.
 */
package com.fenvovel.j2me.server.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenvovel.j2me.datatypes.Stop;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.dsr.DSRThreadLocal;
import com.fenvovel.j2me.server.infrastructure.impl.SingletonXmlActionMapping;
import com.fenvovel.j2me.server.test.Requests;
import com.fenvovel.j2me.server.util.BrowserUtil;
import com.fenvovel.j2me.server.util.ResourceLoader;
import com.fenvovel.server.socket.CHandler;
import com.fenvovel.server.socket.StreamingPipeJob;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.FutureTask;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Speech recognition 420 (DSRAction20 as mapped; DSRAction and StreamingDSRAction through
 * the mapping and DSR_USE_HTTP that select them) against the speech stand-in, which takes the audio
 * bytes as the spoken text; WhereNow 509-519 and 2509 over the WhereNow stand-in
 * (wherenow/wherenow-users.txt); location search 422, web browser 423 and referral 218.
 */
public class SpeechWhereNowJobsTest {
    /**
     * John's phone number; other tests reuse it with a wrong PIN or an unknown user id to get the
     * 226 and 65 answers.
     */
    private static final String MIN = "4085550001";

    @BeforeClass
    public static void start() throws Exception {
        // Runs once before any test, so every test in the class works against the same started
        // services and whatever state earlier requests left in them.
        Requests.startStandIns();
    }

    /** A phone user; a WhereNow client sends its WhereNow user id in [86] and product "WB". */
    private static TxNode user(String min, String pin, String userId, String platform) {
        TxNode root = new TxNode();
        root.addChild(Requests.action(86, new String[] {min, pin, userId}));
        // The platform is the only field that differs between JOHN and MARY here; the 517 help
        // test expects it back, "default" for J2ME and "RIM" for MARY.
        root.addChild(Requests.action(82, new String[] {"ATT", platform, "5.2.01", "default", "1", "0", "WB"}));
        root.addChild(Requests.action(87, new String[] {"", "", "320", "240", "", "", "", "", "", "", ""}));
        root.addChild(Requests.action(83, new String[] {"1", "0", "0", "0", "en_US", "NA"}));
        root.addChild(Requests.action(85, new String[] {"0", "0", "0", "0", "0", "0", "0", "0", "0"}));
        return root;
    }

    /**
     * Built once when the class loads and reused by every request; 509 returns the third [86]
     * message (1000001 or 1000002) as its fourth value, and 515 names a friend by that id.
     */
    private static final TxNode JOHN = user(MIN, "1234", "1000001", "J2ME");
    private static final TxNode MARY = user("4085550002", "2345", "1000002", "RIM");

    /** The reply of the action sent with the user's mandatory nodes (none when user is null). */
    private static TxNode send(TxNode action, TxNode user) throws Exception {
        TxNode request = new TxNode();
        request.addChild(action);
        // The null check sits in the loop guard, so a null user sends the action alone, as the
        // final chunk of a streamed recognition does.
        for (int i = 0; user != null && i < user.childrenSize(); i++) {
            request.addChild(user.childAt(i));
        }
        // The reply is matched by the action's first value, its id, which valueAt returns as a
        // long and so is cast back to int.
        return Requests.reply(Requests.dispatch(request), (int) action.valueAt(0));
    }

    private static TxNode send(int id, String[] msgs, TxNode user) throws Exception {
        TxNode reply = send(Requests.action(id, msgs), user);
        assertNotNull("no reply " + id, reply);
        return reply;
    }

    /** A 420 action: recognize node [type, geocode, last] with codec, audio and an optional stop. */
    private static TxNode speech(int type, int last, String codec, String audio, Stop stop) {
        TxNode node = new TxNode();
        node.addValue(type);
        // The geocode flag is always 0 here; the two-city case still comes back geocoded.
        node.addValue(0);
        node.addValue(last);
        // A null codec adds no message at all, as later chunks of a stream do, while an empty
        // string sends an empty codec that the action answers with 65.
        if (codec != null) {
            node.addMsg(codec);
        }
        // The recognized text comes from these bytes, and a "|" splits several matches:
        // "Sunnyvale, CA|San Jose, CA" yields two city children.
        node.setBinData(audio.getBytes());
        if (stop != null) {
            node.addChild(stop.toTxNode());
        }
        // The action carries no messages of its own; the recognize node is its only child.
        TxNode action = Requests.action(420, null);
        action.addChild(node);
        return action;
    }

    private static Stop sunnyvale() {
        Stop s = new Stop();
        s.city = "Sunnyvale";
        s.state = "CA";
        s.country = "US";
        return s;
    }

    /** Binds 420 to the class, as a mapping line would. */
    private static void map420(final Class<?> action) {
        // Only the instance initializer's registerAction call matters; the created object is not
        // kept.
        new SingletonXmlActionMapping() {
            {
                registerAction("420", action.getName());
            }
        };
    }

    private static void useHttp(boolean http) throws Exception {
        // DSR_USE_HTTP is private, so reflection opens it and writes it on the ResourceLoader
        // instance; setBoolean requires the field to be a boolean.
        Field f = ResourceLoader.class.getDeclaredField("DSR_USE_HTTP");
        f.setAccessible(true);
        f.setBoolean(ResourceLoader.getInstance(), http);
    }

    @Test
    public void speechRecognitionOverHttpSpeaksASingleMatch() throws Exception {
        // Type 501 with last set to 1 is a complete request; the reply echoes the type as its
        // fourth value.
        TxNode one = send(speech(501, 1, "audio/amr", "Starbucks", null), JOHN);
        assertEquals(64, one.valueAt(2));
        assertEquals(501, one.valueAt(3));
        TxNode match = one.childAt(0).childAt(0);
        assertEquals("STARBUCKS", match.msgAt(0));
        assertEquals(64, match.valueAt(0)); // the TTS audio of the single match
        // ISO-8859-1 maps each byte to one char, so the binary audio can be checked for the AMR
        // file header "#!AMR".
        assertTrue(new String(match.getBinData(), "ISO-8859-1").startsWith("#!AMR"));
        // two cities: both geocoded (the default device forces it), no audio
        TxNode cities = send(speech(101, 1, "audio/amr", "Sunnyvale, CA|San Jose, CA", null), JOHN).childAt(0);
        assertEquals(2, cities.childrenSize());
        assertEquals("San Jose", Stop.fromTxNode(cities.childAt(1).childAt(0)).city);
        assertNull(cities.childAt(1).getBinData());
        // the airport named by its code
        TxNode airport = send(speech(201, 1, "audio/amr", "SJC", null), JOHN).childAt(0).childAt(0);
        assertEquals("SJC", Stop.fromTxNode(airport.childAt(0)).label);
        TxNode invalid = send(speech(501, 1, "", "Starbucks", null), JOHN);
        assertEquals(65, invalid.valueAt(2)); // no codec
        assertEquals(65, send(speech(501, 1, "audio/amr", "", null), JOHN).valueAt(2)); // no audio
    }

    /**
     * The same Starbucks and Peets audio goes through DSRAction, and then through
     * StreamingDSRAction with HTTP both on and off.
     */
    @Test
    public void speechRecognitionThroughTheWebServiceAndTheStreamingPath() throws Exception {
        try {
            map420(DSRAction.class);
            // The Sunnyvale stop goes along as the area to search in.
            TxNode poi = send(speech(501, 1, "audio/amr", "Peets Coffee", sunnyvale()), JOHN);
            assertEquals("PEETS COFFEE", poi.childAt(0).childAt(0).msgAt(0));
            assertEquals(65, send(speech(501, 1, "", "Peets Coffee", sunnyvale()), JOHN).valueAt(2));

            // the streaming port's job starts DSRThreadLocal per connection; chunks come on one thread
            map420(StreamingDSRAction.class);
            DSRThreadLocal.start();
            for (boolean http : new boolean[] {true, false}) {
                useHttp(http);
                // A non-final chunk (last 0) carries the user and gets a reply of just two values
                // with RESPONSE_NULL metadata; the final chunk sends no codec and no user, and its
                // audio completes "Starb" + "ucks" into STARBUCKS, with Peets Coffee as the second
                // match.
                assertEquals(2, send(speech(501, 0, "audio/amr", "Starb", null), JOHN).getValuesCount()); // not sent
                assertEquals(DSRThreadLocal.RESPONSE_NULL, DSRThreadLocal.getMetaData().responseType);
                TxNode last = send(speech(501, 1, null, "ucks|Peets Coffee", null), null);
                assertEquals(64, last.valueAt(2));
                assertEquals("STARBUCKS", last.childAt(0).childAt(0).msgAt(0));
                assertEquals(2, last.childAt(0).childrenSize());
            }
        } finally {
            useHttp(true);
            map420(DSRAction20.class);
            DSRThreadLocal.clean();
        }
    }

    @Test
    public void streamingPortKeepsAStreamsChunksAndAnswersTheRequestAfterAnUnfinishedOne() throws Exception {
        // Stream one is split over two chunks, stream two opens with "Peets" but never finishes,
        // and action 7 follows it.
        TxNode[] actions = {speech(501, 0, "audio/amr", "Starb", null), speech(501, 1, null, "ucks", null),
                speech(501, 0, "audio/amr", "Peets", null), Requests.action(7, null)};
        ByteArrayOutputStream frames = new ByteArrayOutputStream();
        for (int i = 0; i < actions.length; i++) {
            // i % 2 == 0 picks actions 0 and 2, the openings of the two streams; the second chunk
            // and action 7 carry no user nodes.
            for (int j = 0; i % 2 == 0 && j < JOHN.childrenSize(); j++) {
                actions[i].addChild(JOHN.childAt(j)); // the first chunk of a stream carries the user
            }
            TxNode request = new TxNode();
            request.addChild(actions[i]);
            byte[] body = TxNode.toByteArray(request, "UTF-8");
            // Three length bytes, low byte first, then a fixed 1; a 300-byte body is framed as 44,
            // 1, 0, 1, so a body must stay below 2^24 bytes.
            frames.write(new byte[] {(byte) body.length, (byte) (body.length >> 8), (byte) (body.length >> 16), 1});
            frames.write(body);
        }
        InetAddress lo = InetAddress.getLoopbackAddress();
        // Port 0 picks a free port and the backlog of 1 queues the client's connection, so it can
        // connect before accept is called.
        try (ServerSocket ss = new ServerSocket(0, 1, lo); Socket client = new Socket(lo, ss.getLocalPort())) {
            send(7, null, null); // loads the action mapping before 420 is bound
            map420(StreamingDSRAction.class);
            StreamingPipeJob job = new StreamingPipeJob(ss.accept(), new CHandler());
            // The job runs on its own thread so this thread can write the frames and read the
            // replies; FutureTask turns the returning lambda into a Runnable.
            new Thread(new FutureTask<Void>(() -> { job.doIt(0); return null; })).start();
            // Makes a missing reply fail the read after 20 seconds instead of blocking the test.
            client.setSoTimeout(20000);
            client.getOutputStream().write(frames.toByteArray());
            // Closing the output side gives the job end of stream after the four frames.
            client.shutdownOutput();
            DataInputStream in = new DataInputStream(client.getInputStream());
            TxNode[] replies = new TxNode[2]; // none for the unfinished streams' chunks
            for (int i = 0; i < replies.length; i++) {
                byte[] reply = new byte[Integer.reverseBytes(in.readInt())]; // 4-byte little-endian length
                in.readFully(reply);
                replies[i] = TxNode.fromByteArray(reply, 0, "UTF-8");
            }
            // Only two replies arrive: the finished Starbucks stream, then action 7, even though
            // the Peets stream before it was never closed.
            assertEquals("STARBUCKS", Requests.reply(replies[0], 420).childAt(0).childAt(0).msgAt(0));
            assertEquals("true", Requests.reply(replies[1], 7).msgAt(0));
        } finally {
            map420(DSRAction20.class);
        }
    }

    @Test
    public void speechIntersectionAndCityWithItsStateAreValidated() throws Exception {
        Stop street = sunnyvale();
        street.firstLine = "S Mathilda Ave";
        // Type 402 takes the stop's street as the first road and the audio as the crossing one,
        // which gives "S Mathilda Ave at W Evelyn Ave".
        TxNode crossing = send(speech(402, 1, "audio/amr", "W Evelyn Ave", street), JOHN).childAt(0);
        assertEquals(1, crossing.childrenSize());
        assertEquals("S Mathilda Ave at W Evelyn Ave", Stop.fromTxNode(crossing.childAt(0).childAt(0)).firstLine);
        try {
            map420(DSRAction.class); // it validates the city words and the state word as one line
            // Lower-case "sunnyvale ca" still resolves to the single city Sunnyvale.
            TxNode city = send(speech(101, 1, "audio/amr", "sunnyvale ca", null), JOHN).childAt(0);
            assertEquals(1, city.childrenSize());
            assertEquals("Sunnyvale", Stop.fromTxNode(city.childAt(0).childAt(0)).city);
        } finally {
            map420(DSRAction20.class);
        }
    }

    @Test
    public void speechStreetNamesKeepEveryMatch() throws Exception {
        // Type 401 with two street matches keeps both, in the order they were spoken.
        TxNode streets = send(speech(401, 1, "audio/amr", "W Evelyn Ave|W Washington Ave", sunnyvale()), JOHN).childAt(0);
        assertEquals(2, streets.childrenSize());
        assertEquals("W Evelyn Ave", Stop.fromTxNode(streets.childAt(0).childAt(0)).firstLine);
        assertEquals("W Washington Ave", Stop.fromTxNode(streets.childAt(1).childAt(0)).firstLine);
    }

    @Test
    public void whereNowLogin() throws Exception {
        TxNode ok = send(509, new String[] {MIN, "1234"}, JOHN);
        assertEquals(64, ok.valueAt(2));
        assertEquals(1000001, ok.valueAt(3));
        TxNode billing = user(MIN, "1234", "", "J2ME"); // the billing twin answers as 509
        // Index 0 puts 2509 ahead of the user nodes, the same order send uses; the user nodes are
        // John's with no user id, yet the reply carries Mary's 1000002, taken from the action's
        // number and PIN.
        billing.insertChildAt(Requests.action(2509, new String[] {"4085550002", "2345"}), 0);
        assertEquals(1000002, Requests.reply(Requests.dispatch(billing), 509).valueAt(3));
        // 225 answers a number with no account and 226 a wrong PIN.
        assertEquals(225, send(509, new String[] {"4085559999", "1234"}, JOHN).valueAt(2)); // no account
        assertEquals(226, send(509, new String[] {MIN, "9999"}, JOHN).valueAt(2)); // wrong PIN
    }

    @Test
    public void whereNowStartupRefreshAndFriends() throws Exception {
        TxNode startup = send(511, new String[] {"1.0.01"}, JOHN);
        assertEquals(64, startup.valueAt(2));
        TxNode list = startup.childAt(0);
        assertEquals(221, list.valueAt(0));
        assertEquals("John", list.childAt(0).msgAt(0)); // the user first, then the friends
        // The first child of the list is the user, so a size of 4 means three friends.
        assertEquals(3, list.childrenSize() - 1);
        assertEquals(223, startup.childAt(1).valueAt(0)); // recent locations and messages
        assertEquals(64, send(516, null, JOHN).valueAt(2));
        // The same user id with PIN 0000 gets 226 from 516.
        assertEquals(226, send(516, null, user(MIN, "0000", "1000001", "J2ME")).valueAt(2));
        TxNode byName = send(513, new String[] {"chen"}, MARY);
        assertEquals("Wei", byName.childAt(0).childAt(0).msgAt(0));
        // A user id the WhereNow data does not know gets 226 from 511 and 65 from 513.
        TxNode unknown = send(511, null, user(MIN, "1234", "999", "J2ME"));
        assertEquals(226, unknown.valueAt(2));
        assertEquals(65, send(513, new String[] {"x"}, user(MIN, "1234", "999", "J2ME")).valueAt(2));
    }

    @Test
    public void whereNowUpdateLocationIsFoundByLocationAndNudgeReachesTheFriend() throws Exception {
        Stop here = sunnyvale();
        here.lat = 3737760;
        here.lon = -12203000;
        here.firstLine = "102 S Murphy Ave";
        TxNode update = Requests.action(512, new String[] {"", "", "Coffee break"});
        update.addChild(here.toTxNode());
        assertEquals(64, send(update, JOHN).valueAt(2));
        // Mary looks 40 latitude units north of John's new position, with the same longitude, and
        // John comes first with his status text as the fifth message.
        TxNode near = send(514, new String[] {"3737800", "-12203000"}, MARY).childAt(0);
        assertEquals("John", near.childAt(0).msgAt(0)); // nearest first
        assertEquals("Coffee break", near.childAt(0).msgAt(4));
        assertEquals(64, send(515, new String[] {"1000002"}, JOHN).valueAt(2));
        // After the 515 nudge, the message from John shows up in the second child of Mary's 511
        // startup reply.
        TxNode messages = send(511, null, MARY).childAt(1).childAt(1);
        assertEquals("John", messages.childAt(0).msgAt(0));
        // 1000005 is not one of John's friends, so the nudge gets 65.
        TxNode notFriend = send(515, new String[] {"1000005"}, JOHN);
        assertEquals(65, notFriend.valueAt(2));
    }

    @Test
    public void whereNowHelpGeocodeAndReverseGeocode() throws Exception {
        TxNode help = send(517, null, JOHN).childAt(0);
        assertEquals("default", help.msgAt(0));
        assertEquals("What is WhereNow?", help.childAt(0).msgAt(0));
        assertEquals("RIM", send(517, null, MARY).childAt(0).msgAt(0));
        TxNode geo = send(518, new String[] {"102 S Murphy Ave, Sunnyvale, CA"}, JOHN);
        assertEquals("94086", Stop.fromTxNode(geo.childAt(0)).zip);
        // An empty address gets 74 from 518, and 519 answers the point 0, 0 with 65.
        assertEquals(74, send(518, new String[] {""}, JOHN).valueAt(2));
        TxNode rev = send(519, new String[] {"3737760", "-12203000"}, JOHN);
        assertEquals("Sunnyvale", Stop.fromTxNode(rev.childAt(0)).city);
        assertEquals(65, send(519, new String[] {"0", "0"}, JOHN).valueAt(2));
    }

    @Test
    public void locationSearchAndReferral() throws Exception {
        // 422 sends no messages; the location comes from the phone number, and 4085550009 gets 65.
        TxNode found = send(422, null, JOHN);
        assertEquals(64, found.valueAt(2));
        assertEquals(3737850, found.childAt(0).valueAt(0));
        assertEquals(150, found.childAt(0).valueAt(2));
        assertEquals(65, send(422, null, user("4085550009", "1234", "", "J2ME")).valueAt(2)); // too coarse
        TxNode request = user(MIN, "1234", "", "J2ME");
        request.insertChildAt(Requests.action(218, new String[] {"ABC123"}), 0);
        // The referral 218 is answered under id 2, not 218.
        assertEquals(64, Requests.reply(Requests.dispatch(request), 2).valueAt(2)); // its reply is [0, 2, 64]
    }

    /** A browser request: the session, the browser server's URL and the page name as the body. */
    private static TxNode browse(String session, String page) {
        TxNode action = Requests.action(423, new String[] {session, "http://127.0.0.1:9250/browser"});
        action.setBinData(page.getBytes());
        return action;
    }

    @Test
    public void webBrowserForwardsPagesWithTheSession() throws Exception {
        // A null session and URL with an empty body ask for the start page, and the reply's first
        // message is the session that later requests send back.
        TxNode start = Requests.action(423, new String[] {null, null});
        start.setBinData(new byte[0]);
        TxNode page = send(start, JOHN);
        assertEquals(64, page.valueAt(2));
        assertTrue(new String(page.getBinData(), "UTF-8").contains("<h1>Start</h1>"));
        String session = page.msgAt(0);
        TxNode weather = send(browse(session, "weather.html"), JOHN);
        assertTrue(new String(weather.getBinData(), "UTF-8").contains("Sunny"));
        assertEquals(session, weather.msgAt(0));
        // A page the browser server does not have gets 65.
        assertEquals(65, send(browse(session, "nosuch.html"), JOHN).valueAt(2));
        TxNode params = new TxNode();
        // With a null second argument, addBrowserVersion still adds BROWSER_VERSION=1.0 as the
        // first message.
        BrowserUtil.addBrowserVersion(params, null);
        assertEquals("BROWSER_VERSION=1.0", params.msgAt(0));
    }
}
