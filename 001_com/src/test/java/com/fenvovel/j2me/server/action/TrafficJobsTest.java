/*
 * Exercises the traffic actions on routes planned in the test itself. Each route test first sends
 * SetDestination through route, then asks for summaries (200), alerts (201), previews, reroutes
 * and detours with the same phone number, naming the route by its id. Every request goes through
 * send, which adds the user's mandatory nodes, node 85 and a GPS node of three fixes, dispatches
 * the tree and returns the reply for that action id. Billing is paid for the whole class. The
 * router choice is switched by reflection on a ResourceLoader field, and each test that changes it
 * restores it in a finally block. The remaining tests call the GPS packet encoders and the
 * commute-alert manager directly.
 */
package com.fenvovel.j2me.server.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenvovel.j2me.datatypes.Stop;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.commute_alert.CommuteAlertException;
import com.fenvovel.j2me.server.commute_alert.CommuteAlertManager;
import com.fenvovel.j2me.server.entity.TrafficSummary;
import com.fenvovel.j2me.server.test.Requests;
import com.fenvovel.j2me.server.util.ResourceLoader;
import com.fenvovel.kernel.util.datatypes.TnContext;
import com.fenvovel.navstar.proxy.facade.NavMeasurement;
import com.fenvovel.navstar.proxy.facade.NavRoadSpeed;
import com.fenvovel.navstar.proxy.facade.Unit;
import com.fenvovel.xnav.datatype.traffic.UserTrafficInfo;
import com.televigation.db.billing.BillingStandIn;
import com.televigation.navstar.datatypes.impl.Measurement;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Traffic jobs: a route set by SetDestination (33) runs north on Main Street and east on
 * Washington Boulevard, past incidents 1001 and 1002 of xnav/traffic_incidents.txt.
 */
public class TrafficJobsTest {

    @BeforeClass
    public static void start() throws Exception {
        Requests.startStandIns();
        // Set once for the whole class and undone after the last test.
        BillingStandIn.setPaidForTests(true);
    }

    @AfterClass
    public static void stop() {
        BillingStandIn.setPaidForTests(false);
    }

    private static TxNode send(String min, int id, String[] msgs, TxNode[] children) throws Exception {
        // The default GPS position is the origin of the default route in route(min).
        return send(min, id, msgs, children, 3737000, -12197500);
    }

    /** The request as the phone sends it: the action's own children, then the mandatory nodes; a GPS node (lat, lon DM5) beside. */
    private static TxNode send(String min, int id, String[] msgs, TxNode[] children, int lat, int lon) throws Exception {
        TxNode action = Requests.action(id, msgs);
        // children may be null; the action's own children come before the mandatory nodes.
        for (int i = 0; children != null && i < children.length; i++) {
            action.addChild(children[i]);
        }
        TxNode user = Requests.user(min);
        // The children of the Requests.user node are added one by one, so the mandatory nodes sit
        // directly under the action.
        for (int i = 0; i < user.childrenSize(); i++) {
            action.addChild(user.childAt(i));
        }
        // Node 85 with eight zero messages goes with every request.
        action.addChild(Requests.action(85, new String[] {"0", "0", "0", "0", "0", "0", "0", "0"}));
        TxNode gps = new TxNode();
        gps.addValue(51);
        // Three fixes one second apart: time is in tenths of a second (millis / 100), so -20 + i *
        // 10 gives 2 s ago, 1 s ago and now, and latitude grows by 2 DM5 per fix, i.e. moving
        // north.
        for (int i = 0; i < 3; i++) {
            TxNode fix = new TxNode();
            long[] v = {System.currentTimeMillis() / 100 - 20 + i * 10, lat + i * 2, lon, 10, 0, 1, 10};
            for (int k = 0; k < v.length; k++) {
                fix.addValue(v[k]);
            }
            gps.addChild(fix);
        }
        // GPS node 51 is a sibling of the action under the root, not a child of it.
        TxNode request = new TxNode();
        request.addChild(action);
        request.addChild(gps);
        TxNode reply = Requests.reply(Requests.dispatch(request), id);
        // Failing here keeps callers from going on to childAt(0) on a null reply.
        assertNotNull("no reply " + id, reply);
        return reply;
    }

    private static void route(String min) throws Exception {
        // The origin equals the GPS default, and the stop lies 2000 DM5 further in both latitude
        // and longitude.
        route(min, 3737000, -12197500, 3739000, -12195500, "1 Washington Boulevard", "Sunnyvale", "CA");
    }

    /** SetDestination (33) from a GPS fix at oLat, oLon to the stop (DM5). */
    private static void route(String min, int oLat, int oLon, int lat, int lon, String line, String city, String state) throws Exception {
        Stop dest = new Stop();
        dest.lat = lat;
        dest.lon = lon;
        dest.firstLine = line;
        dest.city = city;
        dest.state = state;
        dest.isGeocoded = true;
        // The stop travels as the action's only child, and the GPS fixes start at the origin
        // passed in.
        send(min, 33, new String[] {"0", "8", "", ""}, new TxNode[] {dest.toTxNode()}, oLat, oLon);
    }

    private static TxNode ids(String[] edgeIds) {
        TxNode node = new TxNode();
        for (int i = 0; i < edgeIds.length; i++) {
            node.addMsg(edgeIds[i]);
        }
        return node;
    }

    private static long incidentId(TxNode segmentOrAlerts, int child) {
        // Value 4 of a segment's child (summary) or of an alert node (alerts reply) is the
        // incident id compared with traffic_incidents.txt.
        return segmentOrAlerts.childAt(child).valueAt(4);
    }

    @Test
    public void summaryAndAlertsShowTheIncidentsOnTheRoute() throws Exception {
        route("4085551401");
        // The first message is the route id: 1 is the route just set, and the 77 below is unknown.
        TxNode summary = send("4085551401", 200, new String[] {"1", "0", "0"}, null).childAt(0);
        assertEquals(2, summary.valueAt(0));
        assertEquals("Main Street", summary.childAt(0).msgAt(0));
        assertEquals(1001, incidentId(summary.childAt(0), 0));
        assertEquals(1002, incidentId(summary.childAt(1), 0));

        TxNode alerts = send("4085551401", 201, new String[] {"1", "0", "0"}, null);
        assertEquals(64, alerts.valueAt(2));
        assertEquals(2, alerts.childAt(0).childrenSize());
        assertEquals(1001, incidentId(alerts.childAt(0), 0));
        // an unknown route id is answered 65
        assertEquals(65, send("4085551401", 201, new String[] {"77", "0", "0"}, null).valueAt(2));
    }

    @Test
    public void rerouteAroundTheIncidentsIsPreviewedAndTaken() throws Exception {
        route("4085551402");
        TxNode first = send("4085551402", 200, new String[] {"1", "0", "0"}, null).childAt(0);
        // The edge id is value 7 of the first incident node; it is sent back as text through
        // ids().
        String edge = first.childAt(0).childAt(0).valueAt(7) + "";
        TxNode preview = send("4085551402", 203, new String[] {"0", "8", "1", "0", "0", "0", "0", "Main Street", "120", "100"},
                new TxNode[] {ids(new String[] {edge})});
        assertEquals(64, preview.valueAt(2));
        assertTrue(preview.childAt(0).getBinData().length > 0);
        // 206 takes the previewed detour, and the summary after it asks for route id 2.
        assertEquals(64, send("4085551402", 206, new String[] {"", "false"}, null).valueAt(2));

        TxNode second = send("4085551402", 200, new String[] {"2", "0", "0"}, null).childAt(0);
        assertEquals(0, second.valueAt(0));
        assertEquals("Lake Street", second.childAt(0).msgAt(0));
        // the way back round runs into the incidents, so no minimum-delay detour is offered
        assertEquals(90, send("4085551402", 205, new String[] {"0", "8", "2", "0", "0", "0", "0", "Lake Street", "120", "100"}, null).valueAt(2));
    }

    /** 204 (1204 standalone) takes the faster way round the incidents, and keeps a route without any. */
    @Test
    public void avoidIncidentsTakesTheFasterWayRoundInBothSettings() throws Exception {
        for (int on = 0; on < 2; on++) {
            // A separate number per setting, 4085551410 and 4085551411, so the second round never
            // meets the first round's route.
            String min = "408555141" + on;
            // Switched before route() so the whole round, SetDestination included, runs with the
            // chosen router.
            setStandalone(on == 1);
            try {
                route(min);
                TxNode first = send(min, 200, new String[] {"1", "0", "0"}, null).childAt(0);
                assertTrue(first.valueAt(1) > 0);
                assertEquals(64, send(min, 204, new String[] {"0", "8", "1", "0", "0", "0", "0", "Main Street"}, null).valueAt(2));
                TxNode second = send(min, 200, new String[] {"2", "0", "0"}, null).childAt(0);
                assertEquals("Lake Street", second.childAt(0).msgAt(0));
                // Value 1 of the summary must fall after the detour.
                assertTrue(second.valueAt(1) < first.valueAt(1));
                assertEquals(90, send(min, 204, new String[] {"0", "8", "2", "0", "0", "0", "0", "Lake Street"}, null).valueAt(2));
            } finally {
                // Reset even when an assert fails, since the field is read by every later test.
                setStandalone(false);
            }
        }
    }

    /**
     * An incident named by street belongs to the edges where the router finds it, in 200 and 201
     * (1200, 1201 standalone) alike, with no summary asked for first.
     */
    @Test
    public void incidentsNamedByStreetAreTheOnesTheRouterFindsInBothSettings() throws Exception {
        for (int on = 0; on < 2; on++) {
            setStandalone(on == 1);
            try {
                // New York: north on Lincoln Avenue past 1004, east on a Park Avenue far from 1003's in Sunnyvale
                String ny = "408555142" + on;
                route(ny, 4073500, -7396000, 4075500, -7394500, "1 Park Avenue", "New York", "NY");
                // The GPS fixes sit at the New York origin too, not at the Sunnyvale default.
                TxNode summary = send(ny, 200, new String[] {"1", "0", "0"}, null, 4073500, -7396000).childAt(0);
                assertEquals(1, summary.valueAt(0));
                assertEquals(1004, incidentId(summary.childAt(0), 0));
                assertEquals("Park Avenue", summary.childAt(1).msgAt(0));
                assertEquals(0, summary.childAt(1).childrenSize());
                assertEquals(50, summary.childAt(1).valueAt(5));

                // Sunnyvale: north on Main Street past 1001, east on Park Avenue past 1003; alerts first
                String sv = "408555143" + on;
                route(sv, 3737500, -12197500, 3739500, -12195500, "1 Park Avenue", "Sunnyvale", "CA");
                // Alerts are asked for before any summary, so the incident match cannot depend on
                // an earlier 200 request.
                TxNode alerts = send(sv, 201, new String[] {"1", "0", "0"}, null, 3737500, -12197500);
                assertEquals(2, alerts.childAt(0).childrenSize());
                // The second alert (index 1) is 1003 on Park Avenue.
                assertEquals(1003, incidentId(alerts.childAt(0), 1));
            } finally {
                setStandalone(false);
            }
        }
    }

    private static void setStandalone(boolean on) throws Exception {
        // A private field on the ResourceLoader singleton, changed through reflection.
        Field f = ResourceLoader.class.getDeclaredField("useNavstarStandalone");
        f.setAccessible(true);
        f.set(ResourceLoader.getInstance(), on);
    }

    /** A probe fix at 35 m/s (highway speed) is sent as 314 (speed * 10 / 1.113194908), in both settings. */
    @Test
    public void probeFixKeepsAHighwaySpeed() throws Exception {
        Measurement meas = new Measurement();
        meas.setSpeed(35);
        // The default encoder takes a Measurement and the standalone one a NavMeasurement; both
        // must write the speed as a short at byte 11.
        byte[] data = new TrafficAlertsMovingMapAction().encodeGpsFixPacket(new UserTrafficInfo(), meas);
        // 35 * 10 / 1.113194908 is about 314.4, read back as 314.
        assertEquals(314, ByteBuffer.wrap(data).getShort(11));
        // Speed given explicitly in metres per second, matching the 35 set on the Measurement.
        NavMeasurement nav = new NavMeasurement(37.37, -121.975, new NavRoadSpeed(35, Unit.Speed.MPS), 0, 10, 0, 0);
        data = new com.fenvovel.j2me.server.action.navstarStandalone.TrafficAlertsMovingMapAction().encodeGpsFixPacket(
                new UserTrafficInfo(), nav);
        assertEquals(314, ByteBuffer.wrap(data).getShort(11));
    }

    @Test
    public void preTripDetoursFromAStopAndFromACommuteAlert() throws Exception {
        route("4085551403");
        Stop orig = new Stop();
        orig.lat = 3737000;
        orig.lon = -12197500;
        orig.firstLine = "1 Main Street";
        orig.isGeocoded = true;
        // The origin stop is the action's only child.
        assertEquals(64, send("4085551403", 208, new String[] {"1", "120", "100"}, new TxNode[] {orig.toTxNode()}).valueAt(2));
        // 207 gets the stop plus an ids node as children, and 1001 is one of the incidents on this
        // route.
        assertEquals(64, send("4085551403", 207, new String[] {"99", "120", "100", "1001"},
                new TxNode[] {orig.toTxNode(), ids(new String[] {"1"})}).valueAt(2));
    }

    @Test
    public void commuteAlertDetailsCarryTheTrafficReportAndStops() throws Exception {
        // No route is set first; the alert id 1001 in the first message is what 421 works from.
        TxNode reply = send("4085551404", 421, new String[] {"1001", "6"}, null);
        assertEquals(64, reply.valueAt(2));
        // The summary sits one level deeper, under node 231.
        TxNode summary = reply.childAt(0).childAt(0);
        assertEquals(231, reply.childAt(0).valueAt(0));
        assertEquals(2, summary.valueAt(0));
        assertEquals(3, summary.childrenSize());
        assertEquals("US-101 S", summary.childAt(1).msgAt(0));
        assertEquals(232, reply.childAt(1).valueAt(0));
        assertEquals("100 Park Avenue, San Jose, CA", reply.childAt(1).childAt(0).msgAt(0));
        // a missing alert id is answered 65
        assertEquals(65, send("4085551404", 421, new String[] {"", "2"}, null).valueAt(2));
    }

    @Test
    public void commuteSummaryAddsUpTheRoadsAndUnknownAlertsFail() throws Exception {
        TnContext tc = new TnContext();
        // Called directly with a new context, outside any request.
        TrafficSummary summary = CommuteAlertManager.getTrafficSummary(1003, tc);
        assertEquals(1, summary.getNumAlerts());
        assertEquals(2, summary.getVSegment().size());
        assertTrue(summary.getTotalDelay() > 0);
        // An unknown id must throw; reaching fail() means the call returned normally.
        try {
            CommuteAlertManager.getTrafficSummary(9999, tc);
            fail();
        } catch (CommuteAlertException e) {
            // The code carried by the exception is checked, not its message.
            assertEquals(91, e.getCode());
        }
    }
}
