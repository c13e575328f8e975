package com.fenvovel.j2me.server.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fenvovel.j2me.datatypes.PoiAds;
import com.fenvovel.j2me.datatypes.Stop;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.test.Requests;
import com.televigation.db.billing.BillingStandIn;


import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The POI jobs: search 26 (near a point, in a city or ZIP, along the route), search with
 * ratings 407, two-box 27, YPC 521, review summary 406, list 408, detail 409, rating 410, ads 404
 * and ad link 417, over the finder data of xnav/pois.txt, categories.txt and reviews.txt.
 */
public class PoiJobsTest {
    /**
     * The MIN sent first in node 86; each request carries it, so every test here shares one
     * phone's session.
     */
    private static final String MIN = "4085551201";
    /** The user id the phone sends in [86] after login. */
    private static final String USER_ID = "91201";

    @BeforeClass
    public static void start() throws Exception {
        Requests.startStandIns();
    }

    /**
     * Builds an address; lat and lon are the integer coordinates the nodes carry, and the country
     * is fixed to US for every stop made here.
     */
    private static Stop stop(int lat, int lon, String firstLine, String city, String state, String zip) {
        Stop s = new Stop();
        s.lat = lat;
        s.lon = lon;
        s.firstLine = firstLine;
        s.city = city;
        s.state = state;
        s.zip = zip;
        s.country = "US";
        return s;
    }

    private static final Stop MURPHY = stop(3737760, -12203000, "102 S Murphy Ave", "Sunnyvale", "CA", "94086");

    /** The action as the phone sends it: its msgs and own children, then the mandatory nodes (client
     * category version catVersion); a GPS fix at MURPHY beside it when gps is set. The whole response. */
    private static TxNode dispatch(int id, String[] msgs, TxNode child, String catVersion, boolean gps) throws Exception {
        // The action's own msgs come first, then its child, then the mandatory nodes, in the order
        // the phone sends them.
        TxNode action = Requests.action(id, msgs);
        if (child != null) {
            action.addChild(child);
        }
        action.addChild(Requests.action(86, new String[] {MIN, "1234", USER_ID}));
        action.addChild(Requests.action(82, new String[] {"ATT", "J2ME", "5.2.01", "default", "1", "0", ""}));
        action.addChild(Requests.action(87, new String[] {"", "", "320", "240", catVersion, "", "", "", "", "", ""}));
        action.addChild(Requests.action(83, new String[] {"1", "0", "0", "0", "en_US", "NA"}));
        action.addChild(Requests.action(85, new String[] {"0", "0", "0", "0", "0", "0", "0", "0", "0"}));
        // The action sits under a bare root node, and the optional GPS node is placed beside it as
        // its sibling, not inside it.
        TxNode request = new TxNode();
        request.addChild(action);
        if (gps) {
            TxNode node = new TxNode();
            node.addValue(51);
            TxNode fix = new TxNode();
            // The first value is the current time in tenths of a second; lat and lon are MURPHY's,
            // widened from int to long.
            long[] v = {System.currentTimeMillis() / 100, MURPHY.lat, MURPHY.lon, 0, 0, 1, 10};
            for (int i = 0; i < v.length; i++) {
                fix.addValue(v[i]);
            }
            node.addChild(fix);
            request.addChild(node);
        }
        return Requests.dispatch(request);
    }

    /** The reply node of the action. */
    private static TxNode send(int id, String[] msgs, TxNode child, String catVersion, boolean gps) throws Exception {
        // Fails the test at once when the response lacks a reply for this id, so callers can read
        // reply values without checking for null.
        TxNode reply = Requests.reply(dispatch(id, msgs, child, catVersion, gps), id);
        assertNotNull("no reply " + id, reply);
        return reply;
    }

    private static TxNode send(int id, String[] msgs, TxNode child) throws Exception {
        // Category version "1" and no GPS fix, the defaults for most searches here.
        return send(id, msgs, child, "1", false);
    }

    /** The brand names of BizPOI nodes (type 30), or of POI nodes (type 196) wrapping them. */
    private static String brands(TxNode parent) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < parent.childrenSize(); i++) {
            // Unwraps a type-196 child to its first child, so a plain BizPOI and a wrapped one
            // both yield the name at msg 1; for example a 196 node wrapping a Starbucks BizPOI
            // adds "Starbucks;".
            TxNode biz = parent.childAt(i).valueAt(0) == 196 ? parent.childAt(i).childAt(0) : parent.childAt(i);
            sb.append(biz.msgAt(1)).append(';');
        }
        return sb.toString();
    }

    @Test
    public void poiSearchNearAPointInACityAndByZip() throws Exception {
        // Keyword "star" near MURPHY within the 8000 radius; 64 in value 2 is the status the
        // successful searches reply with.
        TxNode near = send(26, new String[] {"star", "0", "8000", "1", "10", "0"}, MURPHY.toTxNode());
        assertEquals(64, near.valueAt(2));
        assertEquals("Starbucks;Starbucks;", brands(near));
        assertEquals(3, near.childAt(0).valueAt(2)); // distance 0 is sent as 3
        // An empty keyword with a city-only stop searches inside Mountain View, and the result
        // order is checked along with the names.
        TxNode city = send(26, new String[] {"", "11", "8000", "3", "10", "0"},
                stop(0, 0, "", "Mountain View", "CA", "").toTxNode());
        assertEquals("Red Rock Coffee;Starbucks;", brands(city));
        TxNode zip = send(26, new String[] {"", "0", "8000", "4", "1", "0"}, stop(0, 0, "", "", "", "94103").toTxNode());
        assertEquals(1, zip.valueAt(3)); // one more POI in 94103 beyond the page
        // a zip search without a zip: the finder's invalid-parameter status is a failure, not an empty result
        assertEquals(65, send(26, new String[] {"", "0", "8000", "4", "10", "0"}, stop(0, 0, "", "", "", "").toTxNode())
                .valueAt(2));
        // With no stop child there is no anchor for the search, so it fails with 74 rather than
        // 65.
        assertEquals(74, send(26, new String[] {"star", "0", "8000", "1", "10", "0"}, null).valueAt(2)); // no address: nothing found
    }

    @Test
    public void poiSearchWithANonNumericRadiusRepliesAnError() throws Exception {
        assertEquals(65, send(26, new String[] {"star", "0", "near", "1", "10", "0"}, MURPHY.toTxNode()).valueAt(2));
    }

    @Test
    public void poiSearchSendsTheCategoryTreeToAClientWithAnotherVersion() throws Exception {
        // Category version "0" differs from the server's, so dispatch is used directly to see the
        // whole response and not only the reply.
        TxNode response = dispatch(26, new String[] {"star", "0", "8000", "1", "10", "0"}, MURPHY.toTxNode(), "0", false);
        assertEquals(81, Requests.reply(response, 26).valueAt(2)); // no search, only the tree
        // The tree node arrives as the first response child, ahead of the reply.
        TxNode tree = response.childAt(0);
        assertEquals(31, tree.valueAt(0));
        TxNode hot = tree.childAt(0).childAt(0); // the hot categories of poi_category.properties come first
        assertEquals(2, hot.valueAt(1));
        assertEquals("Gas Stations", hot.msgAt(0));
    }

    @Test
    public void poiSearchAlongTheRouteSetBySetDestination() throws Exception {
        // The route search runs with billing marked paid; the finally restores unpaid so later
        // tests see the default.
        BillingStandIn.setPaidForTests(true);
        try {
            Stop hyatt = stop(3741200, -12202000, "1300 Chesapeake Ter", "Sunnyvale", "CA", "94089");
            hyatt.isGeocoded = true;
            // Action 33 with the geocoded hotel stores a route in the session, and the route
            // search below depends on it.
            assertEquals(64, send(33, new String[] {"0", "1", "", "0"}, hyatt.toTxNode(), "1", true).valueAt(2));
            // The last two msgs are MURPHY's coordinates; msg 6 picks the route and is replaced
            // below with an id that was never set.
            String[] along = {"", "4", "8000", "7", "10", "0", "1", "0", "0", "0", "0", "3737760", "-12203000"};
            assertTrue(brands(send(26, along, null, "1", true)).startsWith("Hyatt Regency;"));
            along[6] = "9"; // no such route in the session
            assertEquals(74, send(26, along, null, "1", true).valueAt(2));
        } finally {
            BillingStandIn.setPaidForTests(false);
        }
    }

    @Test
    public void poiSearchWithRatingsGroupsPoisAndReviewSummaries() throws Exception {
        TxNode reply = send(407, new String[] {"", "11", "20000", "1", "10", "0"}, MURPHY.toTxNode());
        assertEquals(64, reply.valueAt(2));
        // The normal results come first as a type-197 group carrying its own status, and the
        // summaries follow as the third child, type 200.
        TxNode normal = reply.childAt(0);
        assertEquals(197, normal.valueAt(0));
        assertEquals(64, normal.valueAt(1));
        assertTrue(brands(normal).startsWith("Starbucks;Peet's Coffee;Starbucks;"));
        // The first POI carries 1001 in value 4, the same id the review tests below use.
        assertEquals(1001, normal.childAt(0).valueAt(4));
        TxNode summaries = reply.childAt(2);
        assertEquals(200, summaries.valueAt(0));
        assertEquals(64, summaries.valueAt(1));
        // A zip search without a zip finds nothing, so each of the four groups reports 74 as its
        // own status.
        TxNode empty = send(407, new String[] {"", "0", "8000", "4", "10", "0"}, stop(0, 0, "", "", "", "").toTxNode());
        for (int i = 0; i < 4; i++) {
            assertEquals(74, empty.childAt(i).valueAt(1));
        }
    }

    @Test
    public void twoBoxSearchFindsWhatNearWhereWithMapTiles() throws Exception {
        // The what box "coffee" and the where box "Sunnyvale, CA"; the resolved address comes back
        // under child 0 and the POIs under child 1.
        TxNode reply = send(27, new String[] {"coffee", "Sunnyvale, CA", "0", "1", "1", "8000", "0", "5", "0"}, null);
        assertEquals(1, reply.valueAt(2));
        assertEquals("Sunnyvale", reply.childAt(0).childAt(0).msgAt(2));
        assertTrue(brands(reply.childAt(1)).startsWith("Starbucks;Peet's Coffee;"));
        // The four extra msgs ask for map tiles, which come back as a third child holding binary
        // tile data.
        TxNode map = send(27, new String[] {"star", "94103", "0", "0", "0", "8000", "0", "5", "1", "240", "320", "10", "5"},
                null);
        assertEquals("Starbucks;", brands(map.childAt(1)));
        TxNode tiles = map.childAt(2);
        assertEquals(2, tiles.valueAt(0));
        assertTrue(tiles.childrenSize() > 0 && tiles.childAt(0).getBinData().length > 0);
        // A where box that cannot be resolved gives status 7.
        assertEquals(7, send(27, new String[] {"pizza", "Nowhere, ZZ", "0", "0", "0", "8000", "0", "5", "0"}, null)
                .valueAt(2));
    }

    @Test
    public void ypcSearchNearAnAddressOrAStop() throws Exception {
        TxNode reply = send(521, new String[] {"coffee", "102 S Murphy Ave, Sunnyvale, CA 94086", "1", "2", "14460", "1"},
                null);
        assertEquals(64, reply.valueAt(2));
        assertEquals("102 S Murphy Ave", reply.childAt(0).msgAt(1));
        assertEquals(3, reply.childrenSize()); // the address, then a page of 2
        assertEquals("Starbucks", reply.childAt(1).childAt(0).msgAt(1));
        // With an empty address msg the search is anchored on the stop child instead.
        TxNode byStop = send(521, new String[] {"hotel", "", "1", "5", "14460", "2"},
                stop(3778670, -12240790, "201 Powell St", "San Francisco", "CA", "94102").toTxNode());
        assertEquals(2, byStop.childrenSize());
        // Neither an address msg nor a stop: status 74.
        assertEquals(74, send(521, new String[] {"coffee", "", "1", "5", "14460", "1"}, null).valueAt(2));
    }

    @Test
    public void reviewSummaryListDetailAndRating() throws Exception {
        TxNode summary = send(406, new String[] {"1001"}, null).childAt(0);
        assertEquals(192, summary.valueAt(0));
        assertEquals(40, summary.valueAt(3)); // average 4.0 of 3 ratings
        assertEquals(3, summary.valueAt(5));
        TxNode list = send(408, new String[] {"1001", "0", "1"}, null);
        assertEquals(3, list.valueAt(3)); // total reviews
        assertEquals(2, list.childrenSize());
        assertEquals(3, list.childAt(0).valueAt(1)); // newest first
        // Review 2 of POI 1001 is returned with its author in msg 0; an unknown review number, 99,
        // gets 65.
        TxNode detail = send(409, new String[] {"1001", "2"}, null);
        assertEquals(64, detail.valueAt(2));
        assertEquals("bob", detail.childAt(0).msgAt(0));
        assertEquals(65, send(409, new String[] {"1001", "99"}, null).valueAt(2));
        // POI 1006 has no ratings, so the summary reply carries only the text message.
        assertEquals("Not rated yet.", send(406, new String[] {"1006"}, null).msgAt(0));
        // Rating 40 means 4 stars on the same tenfold scale as the summary's average.
        TxNode rated = send(410, new String[] {"1006", "40"}, null);
        assertEquals(64, rated.valueAt(2));
        assertEquals(40, rated.childAt(0).valueAt(0));
        assertEquals(40, send(406, new String[] {"1006"}, null).childAt(0).valueAt(6)); // the user's own rating
        assertEquals(65, send(410, new String[] {"1006", "80"}, null).valueAt(2)); // beyond 5 stars
    }

    @Test
    public void adsAndAdLink() throws Exception {
        // The shipped device properties have no banner ads, so the fetch finds none to send.
        TxNode ads = send(404, new String[] {"3737760", "-12203000"}, null).childAt(0);
        assertEquals(189, ads.valueAt(0));
        assertEquals(65, ads.valueAt(1));
        PoiAds ad = new PoiAds();
        ad.adId = 1002;
        ad.poiId = 1002;
        ad.adLabel = "Peet's Coffee";
        ad.url = "http://127.0.0.1:9250/ads/1002";
        TxNode link = send(417, new String[0], ad.toTxNode());
        assertEquals(64, link.valueAt(2));
        // Goes through dispatch instead of send, reading the first response child rather than
        // looking up the reply of 417.
        assertEquals(47, dispatch(417, new String[0], null, "1", false).childAt(0).valueAt(1)); // no ad: abnormal result
    }
}
