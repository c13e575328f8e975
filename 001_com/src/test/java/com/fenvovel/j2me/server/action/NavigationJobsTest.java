/*
 * Runs routing jobs through the dispatcher for a series of phone numbers. Most tests start by
 * setting a route with action 33 and then use the route id it returns for audio, edges, decimated
 * route, image and deviation requests. Every request carries a GPS fix, and an error size sets how
 * sure that fix is. Some tests switch ResourceLoader's private standalone flag by reflection and
 * switch it back in a finally block, so the same requests run the other way. The last two tests
 * call TrafficDataUtil, NSTrafficDataUtil and the prompt assembly manager directly. Billing is
 * marked paid only while this class runs.
 */
package com.fenvovel.j2me.server.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.fenvovel.j2me.datatypes.DecimatedRoute;
import com.fenvovel.j2me.datatypes.Edge;
import com.fenvovel.j2me.datatypes.GpsData;
import com.fenvovel.j2me.datatypes.Route;
import com.fenvovel.j2me.datatypes.RouteSegment;
import com.fenvovel.j2me.datatypes.Stop;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.MandatoryNodes;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.test.Requests;
import com.fenvovel.j2me.server.util.ResourceLoader;
import com.fenvovel.j2me.server.util.TrafficDataUtil;
import com.fenvovel.j2me.server.util.navstarStandalone.NSTrafficDataUtil;
import com.fenvovel.j2me.server.util.prompt.PromptAssemblyInput;
import com.fenvovel.j2me.server.util.prompt.PromptAssemblyManager;
import com.televigation.db.billing.BillingStandIn;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Navigation jobs: a route from a GPS fix at 37.37,-121.92 north on Cedar Street, then
 * left onto Lake Street to 37.40,-121.927 (routing stand-in), its extras, deviation checks, and
 * the same jobs as their NavStar-standalone twins.
 */
public class NavigationJobsTest {
    /**
     * Holds the full dispatcher response of the latest send, so a test can look up a second reply
     * in it, such as the 55 reply of the Palm pre-trip route.
     */
    private static TxNode lastResponse;
    /** Seconds added to the time of the GPS fix sent. */
    private static long laterSeconds;

    @BeforeClass
    public static void start() throws Exception {
        Requests.startStandIns();
        // The paid flag is set before any test and cleared in stop after all of them.
        BillingStandIn.setPaidForTests(true);
    }

    @AfterClass
    public static void stop() {
        BillingStandIn.setPaidForTests(false);
    }

    private static TxNode stop(String line, String city, double lat, double lon, boolean geocoded) {
        Stop s = new Stop();
        s.firstLine = line;
        s.city = city;
        s.state = "CA";
        s.country = "US";
        // Degrees are stored as rounded 1e-5 integers, so 37.40 becomes 3740000.
        s.lat = (int) Math.round(lat * 1e5);
        s.lon = (int) Math.round(lon * 1e5);
        s.isGeocoded = geocoded;
        return s.toTxNode();
    }

    /** The action with its children and the mandatory nodes (audio level 3), a [51] GPS fix beside it. */
    private static TxNode send(String min, int id, String[] msgs, double lat, double lon, int errSize, TxNode... children)
            throws Exception {
        TxNode action = Requests.action(id, msgs);
        for (int i = 0; i < children.length; i++) {
            action.addChild(children[i]);
        }
        TxNode user = Requests.user(min);
        for (int i = 0; i < user.childrenSize(); i++) {
            // The user's node 83 is skipped and replaced below by one with audio level "3", locale
            // en_US and region NA.
            if (user.childAt(i).valueAt(0) != 83) {
                action.addChild(user.childAt(i));
            }
        }
        action.addChild(Requests.action(83, new String[] {"3", "0", "0", "0", "en_US", "NA"}));
        action.addChild(Requests.action(85, new String[] {"0", "0", "0", "0", "0", "0", "0", "0"}));
        TxNode gps = new TxNode();
        gps.addValue(51);
        // The time is in hundredths of a second, so laterSeconds is multiplied by 100. For
        // example, 54 seconds adds 5400 to the fix time.
        gps.addChild(GpsData.toTxNode(new GpsData(System.currentTimeMillis() / 10 + laterSeconds * 100, (int) Math.round(lat * 1e5),
                (int) Math.round(lon * 1e5), 100, 0, 0, errSize)));
        TxNode request = new TxNode();
        // The GPS node comes before the action in the request.
        request.addChild(gps);
        request.addChild(action);
        TxNode response = Requests.dispatch(request);
        lastResponse = response;
        // Id 133 is answered under 33. When no reply for the id exists, the whole response is
        // returned, and callers then read its error child 0.
        TxNode reply = Requests.reply(response, id == 133 ? 33 : id);
        return reply != null ? reply : response;
    }

    /** Sets a route (33) and returns its id. */
    private static long route(String min) throws Exception {
        // The destination stop is already geocoded. The fix has error size 10, which unlike 500
        // returns a route directly.
        TxNode reply = send(min, 33, new String[] {"90", "1", "", "0"}, 37.37, -121.92, 10,
                stop("1 Main Street", "Santa Clara", 37.40, -121.927, true));
        assertEquals(64, reply.valueAt(2));
        TxNode routes = reply.childAt(0);
        assertEquals(15, routes.valueAt(0));
        // Child 0 of the reply is node 15 with two segments, and its value 1 is the route id used
        // by later requests.
        assertEquals(2, routes.childAt(0).childrenSize());
        return routes.valueAt(1);
    }

    private static void setStandalone(boolean on) throws Exception {
        // The flag is a private field of the ResourceLoader singleton, so it is set by reflection
        // and every caller must reset it in a finally block.
        Field f = ResourceLoader.class.getDeclaredField("useNavstarStandalone");
        f.setAccessible(true);
        f.set(ResourceLoader.getInstance(), on);
    }

    @Test
    public void setDestination33() throws Exception {
        assertTrue(route("4085550133") > 0);
    }

    @Test
    public void setDestination2RepliesAs33() throws Exception {
        TxNode reply = send("4085550134", 133, new String[] {"90", "1", "", "0"}, 37.37, -121.92, 10,
                stop("1 Main Street", "Santa Clara", 37.40, -121.927, true));
        assertEquals(33, reply.valueAt(1));
        assertEquals(64, reply.valueAt(2));
        assertEquals(15, reply.childAt(0).valueAt(0));
    }

    @Test
    public void setDestinationWithoutHeadingFails() throws Exception {
        TxNode response = send("4085550135", 33, new String[] {"", "1", "", "0"}, 37.37, -121.92, 10,
                stop("1 Main Street", "Santa Clara", 37.40, -121.927, true));
        // Emptying the first message makes the dispatcher answer with node 32, whose message names
        // CS33.
        assertEquals(32, response.childAt(0).valueAt(0));
        assertTrue(response.childAt(0).msgAt(0).contains("CS33"));
    }

    @Test
    public void preTripRoute34() throws Exception {
        TxNode reply = send("4085550136", 34, new String[] {"1"}, 37.37, -121.92, 10,
                stop("1 Main Street", "Santa Clara", 37.40, -121.927, true), stop("9 Pine Street", "San Jose", 37.37, -121.92, true));
        // Pre-trip routing reports 68 rather than 64, with the route node 15 as child 0.
        assertEquals(68, reply.valueAt(2));
        assertEquals(15, reply.childAt(0).valueAt(0));
    }

    /** Both stops geocoded by the address stand-in, and a route image of the requested size. */
    @Test
    public void preTripRouteForPalm134() throws Exception {
        TxNode reply = send("4085550137", 134, new String[] {"1", "1", "176", "208"}, 37.37, -121.92, 10,
                stop("500 Castro St", "Mountain View", 0, 0, false), stop("300 W Evelyn Ave", "Sunnyvale", 0, 0, false));
        assertEquals(68, reply.valueAt(2));
        assertEquals(15, reply.childAt(0).valueAt(0));
        // Only the full response holds the route image reply, so it is read from lastResponse.
        assertEquals(64, Requests.reply(lastResponse, 55).valueAt(2));
    }

    @Test
    public void extraAudioEdgesDecimatedAndImageOfOneRoute() throws Exception {
        String min = "4085550138";
        String id = String.valueOf(route(min));
        // street audio of segment 0: "onto", LAKE (fetched audio), STREET (static prompt 300)
        TxNode audio = send(min, 35, new String[] {"2", "0", "2", id, "0", "0"}, 37.37, -121.92, 10);
        TxNode street = audio.childAt(0).childAt(0);
        assertEquals(43, street.valueAt(0));
        assertEquals(482, street.childAt(0).valueAt(1));
        assertNotNull(street.childAt(1).getBinData());
        assertEquals(300, street.childAt(2).valueAt(1));

        TxNode edges = send(min, 38, new String[] {id, "0", "1"}, 37.37, -121.92, 10);
        assertEquals(64, edges.valueAt(2));
        // The extra edges reply carries node 18 as its first child.
        assertEquals(18, edges.childAt(0).valueAt(0));

        TxNode decimated = send(min, 202, new String[] {id}, 37.37, -121.92, 10);
        assertEquals(64, decimated.valueAt(2));
        assertTrue(decimated.getBinData().length > 0);

        TxNode image = send(min, 55, new String[] {"176", "208", id}, 37.37, -121.92, 10);
        assertEquals(64, image.valueAt(2));
        // The returned image is decoded, and its width must equal the requested 176.
        assertEquals(176, ImageIO.read(new ByteArrayInputStream(image.getBinData())).getWidth());

        // Asking for audio of route id 99 gives an error message instead of audio.
        TxNode unknown = send(min, 35, new String[] {"2", "0", "2", "99", "0", "0"}, 37.37, -121.92, 10);
        assertTrue(unknown.msgAt(0).startsWith("Get extra audio error."));
    }

    /** A long last leg west: the decimated route (202) still ends at the destination. */
    @Test
    public void decimatedRouteEndsAtAFarDestination() throws Exception {
        String min = "4085550150";
        TxNode reply = send(min, 33, new String[] {"90", "1", "", "0"}, 37.37, -121.92, 10,
                stop("1 Main Street", "Santa Clara", 37.40, -124.0, true));
        assertEquals(64, reply.valueAt(2));
        TxNode decimated = send(min, 202, new String[] {String.valueOf(reply.childAt(0).valueAt(1))}, 37.37, -121.92, 10);
        assertEquals(64, decimated.valueAt(2));
        Edge edge = DecimatedRoute.fromByteArray(decimated.getBinData()).segmentAt(0).edges[0];
        int last = edge.getPointSize() - 1;
        // The end point may be off by up to 64 units of 1e-5 degrees.
        assertEquals(3740000, edge.getLat(last), 64);
        assertEquals(-12400000, edge.getLon(last), 64);
    }

    @Test
    public void extraEdgesOfAnUnknownRouteIdFail() throws Exception {
        String min = "4085550147";
        route(min);
        TxNode response = send(min, 38, new String[] {"99", "0", "1"}, 37.37, -121.92, 10);
        assertEquals(32, response.childAt(0).valueAt(0)); // no edges of another route sent as 64
    }

    @Test
    public void decimatedRouteOfAnUnknownRouteIdRepliesCannotCalculate() throws Exception {
        String min = "4085550146";
        route(min);
        // An unknown route id makes 202 answer 69, the "Cannot calculate" status.
        assertEquals(69, send(min, 202, new String[] {"99"}, 37.37, -121.92, 10).valueAt(2));
    }

    @Test
    public void standaloneDecimatedRouteOfAnUnknownRouteIdRepliesCannotCalculate() throws Exception {
        String min = "4085550151";
        setStandalone(true);
        try {
            route(min);
            assertEquals(69, send(min, 202, new String[] {"99"}, 37.37, -121.92, 10).valueAt(2));
        } finally {
            setStandalone(false);
        }
    }

    @Test
    public void deviationOnAndOffRoute31() throws Exception {
        String min = "4085550139";
        long id = route(min);
        // A fix close to the route keeps the same route id. A fix at 37.36,-121.90 gets 64 with a
        // new route.
        TxNode on = send(min, 31, new String[] {"0", "0", "0", "0", String.valueOf(id)}, 37.38, -121.9201, 10);
        assertEquals(id, on.childAt(0).valueAt(1));
        TxNode off = send(min, 31, new String[] {"0", "0", "0", "0", String.valueOf(id)}, 37.36, -121.90, 10);
        assertEquals(64, off.valueAt(2));
        assertNotEquals(id, off.childAt(0).valueAt(1));
        TxNode unknown = send(min, 31, new String[] {"0", "0", "0", "0", "99"}, 37.38, -121.92, 10);
        // An unknown route id makes the deviation check answer 69.
        assertEquals(69, unknown.valueAt(2));
    }

    /** USE_NAVSTAR_STANDALONE on: the same ids run as id + 1000, and 1032 picks the origin street. */
    @Test
    public void standaloneTwins() throws Exception {
        String min = "4085550140";
        setStandalone(true);
        try {
            long id = route(min);
            String rid = String.valueOf(id);
            // Here the audio reply's first child is node 19, not the node 43 chain that action 35
            // returns otherwise.
            assertEquals(19, send(min, 35, new String[] {"2", "0", "2", rid, "0", "0"}, 37.37, -121.92, 10).childAt(0).valueAt(0));
            assertEquals(18, send(min, 38, new String[] {rid, "0", "1"}, 37.37, -121.92, 10).childAt(0).valueAt(0));
            assertEquals(64, send(min, 202, new String[] {rid}, 37.37, -121.92, 10).valueAt(2));
            assertEquals(64, send(min, 55, new String[] {"176", "208", rid}, 37.37, -121.92, 10).valueAt(2));
            assertEquals(id, send(min, 31, new String[] {"0", "0", "0", "0", rid}, 37.38, -121.9201, 10).childAt(0).valueAt(1));
            assertNotEquals(id, send(min, 31, new String[] {"0", "0", "0", "0", rid}, 37.36, -121.90, 10).childAt(0).valueAt(1));
            assertEquals(68, send(min, 34, new String[] {"1"}, 37.37, -121.92, 10, stop("1 Main Street", "Santa Clara", 37.40,
                    -121.927, true), stop("9 Pine Street", "San Jose", 37.37, -121.92, true)).valueAt(2));
            // an unsure fix (error 500) asks for the origin street, 1032 takes the second choice
            TxNode choice = send(min, 133, new String[] {"90", "1", "", "0"}, 37.37, -121.92, 500,
                    stop("1 Main Street", "Santa Clara", 37.40, -121.927, true));
            // An error size of 500 makes 133 answer 72 with two messages, one per street choice.
            assertEquals(72, choice.valueAt(2));
            assertEquals(2, choice.msgsSize());
            assertEquals(64, send(min, 32, new String[] {"1", "90", "", "0"}, 37.37, -121.92, 500).valueAt(2));
            // The choice is used up by the first 32, so sending the same 32 again answers 69.
            assertEquals(69, send(min, 32, new String[] {"1", "90", "", "0"}, 37.37, -121.92, 500).valueAt(2));
        } finally {
            setStandalone(false);
        }
    }

    /** 1055 standalone: a route image request without a height is answered with the map error. */
    @Test
    public void standaloneRouteImageWithoutHeightFails() throws Exception {
        setStandalone(true);
        try {
            TxNode image = send("4085550146", 55, new String[] {"176"}, 37.37, -121.92, 10);
            assertEquals(65, image.valueAt(2));
            assertTrue(image.msgAt(0).length() > 0);
        } finally {
            setStandalone(false);
        }
    }

    /** 55: a route image request without a height is answered with the map error. */
    @Test
    public void routeImageWithoutHeightFails() throws Exception {
        TxNode image = send("4085550146", 55, new String[] {"176"}, 37.37, -121.92, 10);
        assertEquals(55, image.valueAt(1));
        assertEquals(65, image.valueAt(2));
        assertTrue(image.msgAt(0).length() > 0);
    }

    /** Both settings: an off-route check 54 s (fix time) after a reroute reroutes again. */
    @Test
    public void secondRerouteAfter54Seconds31() throws Exception {
        for (int i = 0; i < 2; i++) {
            // Two phone numbers, 4085550142 and 4085550143, so each setting starts without the
            // other's route.
            String min = "408555014" + (2 + i);
            setStandalone(i == 1);
            try {
                String[] check = {"0", "0", "0", "0", String.valueOf(route(min))};
                // The off-route check's new route id replaces the old one, so the second check
                // applies to the reroute.
                check[4] = String.valueOf(send(min, 31, check, 37.36, -121.90, 10).childAt(0).valueAt(1));
                laterSeconds = 54;
                // The second check uses a fix time 54 seconds later and a farther position, and it
                // must still succeed with 64.
                assertEquals(64, send(min, 31, check, 37.35, -121.88, 10).valueAt(2));
            } finally {
                laterSeconds = 0;
                setStandalone(false);
            }
        }
    }

    /** Both settings: an empty, ungeocoded stop (0,0) as destination gets the no-route error. */
    @Test
    public void destinationWithoutPosition33() throws Exception {
        for (int i = 0; i < 2; i++) {
            setStandalone(i == 1);
            try {
                TxNode reply = send("4085550144", 33, new String[] {"90", "1", "", "0"}, 37.37, -121.92, 10,
                        stop("", "", 0, 0, false));
                assertEquals(69, reply.valueAt(2));
                // Both settings give the same error text when the destination is at 0,0.
                assertEquals("Cannot calculate error.[1111]", reply.msgAt(0));
            } finally {
                setStandalone(false);
            }
        }
    }

    /** The old-API street choice 32 after an unsure fix; choices 0 and 1 differ, a repeat fails. */
    @Test
    public void streetChoice32() throws Exception {
        String min = "4085550145";
        String[] streets = new String[2];
        for (int choice = 0; choice < 2; choice++) {
            // Each round sends 133 again so that a street choice is pending before 32 picks it.
            assertEquals(72, send(min, 133, new String[] {"90", "1", "", "0"}, 37.37, -121.92, 500,
                    stop("1 Main Street", "Santa Clara", 37.40, -121.927, true)).valueAt(2));
            TxNode reply = send(min, 32, new String[] {String.valueOf(choice), "90", "", "0"}, 37.37, -121.92, 500);
            assertEquals(64, reply.valueAt(2));
            // The chosen street name is read from child 1's child 1, msg 0.
            streets[choice] = reply.childAt(1).childAt(1).msgAt(0);
        }
        assertNotEquals(streets[0], streets[1]);
        // No 133 was sent since the last 32, so this repeat fails with the "Cannot calculate"
        // message.
        TxNode repeat = send(min, 32, new String[] {"1", "90", "", "0"}, 37.37, -121.92, 500);
        assertEquals("Cannot calculate error.[1111]", repeat.msgAt(0));
    }

    /** The avoid setting sent with 33 swaps its low bit and doubles, in both settings (the stand-ins ignore it). */
    @Test
    public void avoidSettingBecomesRouteSetting() {
        assertEquals(2, TrafficDataUtil.getRouteSetting("0"));
        // The low bit is swapped and the result doubled: "0" gives 1 and then 2, and "3" gives 2
        // and then 4.
        assertEquals(4, TrafficDataUtil.getRouteSetting("3"));
        assertEquals(2, NSTrafficDataUtil.getRouteSetting("0"));
        assertEquals(4, NSTrafficDataUtil.getRouteSetting("3"));
    }

    /** A tight turn: its action audio is the turn, the street reference, "and then" (481) and the next action. */
    @Test
    public void promptAssemblyOfTightTurn() {
        // The node is built like send's action, with value 33, the user's nodes except 83, and its
        // own 83 with audio level 3.
        TxNode node = new TxNode();
        node.addValue(33);
        TxNode user = Requests.user("4085550141");
        for (int i = 0; i < user.childrenSize(); i++) {
            if (user.childAt(i).valueAt(0) != 83) {
                node.addChild(user.childAt(i));
            }
        }
        node.addChild(Requests.action(83, new String[] {"3", "0", "0", "0", "en_US", "NA"}));
        UserInfoWrapper wrapper = new UserInfoWrapper(new MandatoryNodes(node), 33);
        Route route = new Route();
        // Only segment 0 is given a segment type and edge ids. Segment 1 supplies the next action,
        // turn type 3.
        route.segments = new RouteSegment[] {new RouteSegment(), new RouteSegment()};
        route.segments[0].segmentType = 1;
        route.segments[0].turnType = 7;
        route.segments[0].roadType = 4;
        route.segments[0].edgeIDs = new Integer[] {new Integer(5)};
        route.segments[1].turnType = 3;
        route.segments[1].roadType = 4;
        PromptAssemblyInput input = new PromptAssemblyInput();
        input.setClientInfo(wrapper);
        input.setRoute(route);
        input.setSegmentIndex(0);
        // assemble writes its result into route.segments[0].actionAudio, which the assertions
        // below read.
        PromptAssemblyManager.getInstance().assemble(input, "en_US");
        TxNode action = route.segments[0].actionAudio;
        assertEquals(37, action.childAt(0).childAt(0).valueAt(1));
        assertEquals(51, action.childAt(0).childAt(1).valueAt(1));
        assertEquals(481, action.childAt(1).valueAt(1));
        assertEquals(13, action.childAt(2).childAt(0).valueAt(1));
    }
}
