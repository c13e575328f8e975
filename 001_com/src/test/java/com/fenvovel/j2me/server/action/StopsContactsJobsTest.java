/*
 * Checks the stops and contacts actions by sending each through send, which signs the phone in
 * with UserManagerImp.signIn, adds the Requests.user mandatory nodes and returns the reply to the
 * action's id. Each test uses its own phone number, so the stops and contacts stored by one test
 * are never read by another. Sync actions 60, 413 and 400 store data first, and the search, fetch,
 * sharing and login requests then read it back. node() assembles nested request nodes from values
 * and data types, while labels(), stopId() and id() pull the names and ids out of replies. The
 * billing paid flag is cleared after every test.
 */
package com.fenvovel.j2me.server.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.fenvovel.j2me.datatypes.Contact;
import com.fenvovel.j2me.datatypes.FavoriteCategory;
import com.fenvovel.j2me.datatypes.Stop;
import com.fenvovel.j2me.datatypes.StopPoiWrapper;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.test.Requests;
import com.televigation.db.billing.BillingStandIn;
import com.televigation.db.user.UserManagerImp;

import java.util.Vector;

import org.junit.After;
import org.junit.Test;

/**
 * The stops and contacts jobs through CHandler: old stop API 60, 61, 62, 19, 20; new stop
 * API 411, 412, 413; contacts 400, 401, 402; address sharing 405; refer a friend 415; and the stops
 * and contacts a paid login reads back through FetchStopsManager, FetchFavoriteManager and
 * FetchContactsManager.
 */
public class StopsContactsJobsTest {

    @After
    public void unpaid() {
        // paidLoginReadsBackStopsAndContacts sets the flag to true; clearing it here keeps any
        // test that runs after it from logging in as a paid user.
        BillingStandIn.setPaidForTests(false);
    }

    /** The action node sent by a signed-in phone (mandatory nodes beside it); its reply child. */
    private static TxNode send(String min, TxNode action) throws Exception {
        return send(min, "5.2.01", action);
    }

    private static TxNode send(String min, String version, TxNode action) throws Exception {
        // Signs the phone in before every request with PIN 1234 on carrier ATT, so no test needs
        // its own setup for the account.
        UserManagerImp.signIn(min, "1234", "ATT");
        TxNode root = Requests.user(min, "ATT", "J2ME", version, "en_US", "NA");
        root.addChild(action);
        // The reply is matched on the action's first value, its id, for example 60 or 413.
        return Requests.reply(Requests.dispatch(root), (int) action.valueAt(0));
    }

    /** A node of the given values; kids are data types, TxNodes or msgs. */
    private static TxNode node(long[] values, Object... kids) {
        TxNode n = new TxNode();
        for (long v : values) {
            n.addValue(v);
        }
        for (Object k : kids) {
            if (k instanceof Stop) {
                n.addChild(((Stop) k).toTxNode());
            } else if (k instanceof StopPoiWrapper) {
                n.addChild(((StopPoiWrapper) k).toTxNode());
            } else if (k instanceof Contact) {
                n.addChild(((Contact) k).toTxNode());
            } else if (k instanceof FavoriteCategory) {
                n.addChild(((FavoriteCategory) k).toTxNode());
            } else if (k instanceof TxNode) {
                n.addChild((TxNode) k);
            } else {
                n.addMsg((String) k);
            }
        }
        return n;
    }

    private static TxNode node(long value, Object... kids) {
        return node(new long[] {value}, kids);
    }

    /**
     * Every test stop has the same state and coordinates. An empty id marks a stop to be added,
     * and the server's id is later found by label with stopId().
     */
    private static Stop stop(String id, String label, String street, String city) {
        Stop s = new Stop();
        s.stopId = id;
        s.label = label;
        s.firstLine = street;
        s.city = city;
        s.state = "CA";
        s.lat = 3737000;
        s.lon = -12203000;
        return s;
    }

    /**
     * The wrapper's stop reuses its label, and the categories are plain names such as "Health".
     */
    private static StopPoiWrapper wrap(int type, long id, String label, String street, String... categories) {
        StopPoiWrapper w = new StopPoiWrapper();
        w.type = (byte) type;
        w.id = id;
        w.label = label;
        w.stop = stop("", label, street, "Sunnyvale");
        w.categories = new Vector();
        for (String c : categories) {
            w.categories.add(c);
        }
        return w;
    }

    private static Contact contact(long id, String name, String phone, String... groups) {
        Contact c = new Contact();
        c.id = id;
        c.name = name;
        c.phoneNumber = phone;
        c.groupNames = new Vector();
        for (String g : groups) {
            c.groupNames.add(g);
        }
        return c;
    }

    private static Contact group(String name) {
        // A group is a contact with id -1 and no phone number, marked CONTACT_GROUP.
        Contact c = contact(-1, name, null);
        c.contactType = Contact.CONTACT_GROUP;
        return c;
    }

    /** The labels of the Stop, StopPoiWrapper (199) or Contact (168) children, joined by commas. */
    private static String labels(TxNode n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n.childrenSize(); i++) {
            TxNode c = n.childAt(i);
            // Children with other first values, such as deleted-id or category nodes, are skipped;
            // children 28, 28 and 104 labelled Home, Office and an id give "Home,Office".
            if (c.valueAt(0) == 28 || c.valueAt(0) == 199 || c.valueAt(0) == 168) {
                b.append(b.length() > 0 ? "," : "").append(c.msgAt(0));
            }
        }
        return b.toString();
    }

    /**
     * Matches on the label of the Stop read back from each child and returns null when none
     * matches.
     */
    private static String stopId(TxNode stops, String label) {
        for (int i = 0; i < stops.childrenSize(); i++) {
            Stop s = Stop.fromTxNode(stops.childAt(i));
            if (label.equals(s.label)) {
                return s.stopId;
            }
        }
        return null;
    }

    private static long id(TxNode nodes, String label) {
        for (int i = 0; i < nodes.childrenSize(); i++) {
            if (label.equals(nodes.childAt(i).msgAt(0))) {
                // Nodes whose first value is 195 keep the id in their third value, all others in
                // their fourth; -1 means no child had that label.
                return nodes.childAt(i).valueAt(nodes.childAt(i).valueAt(0) == 195 ? 2 : 3);
            }
        }
        return -1;
    }

    /** Old API: recent stops Home, Office, Park (in that order) and favourite Gym for the phone. */
    private static TxNode oldStops(String min) throws Exception {
        // Both sections carry 0 as their second value, and node 103 lists the stops to add: three
        // recent ones and one favourite.
        return send(min, node(60, node(new long[] {112, 0}, node(103, stop("", "Home", "1 Main St", "Sunnyvale"),
                stop("", "Office", "100 Mathilda Ave", "Sunnyvale"), stop("", "Park", "9 Park Ave", "San Jose"))),
                node(new long[] {111, 0}, node(103, stop("", "Gym", "5 Fair Oaks Ave", "Sunnyvale")))));
    }

    @Test
    public void syncStopsAddsUpdatesDeletesAndReadsBack() throws Exception {
        TxNode first = oldStops("4085561601");
        assertEquals(64, first.valueAt(2));
        TxNode recent = first.childAt(0);
        // The recent section reports its type, a count of 3 and the three stops in the order they
        // were sent.
        assertEquals("112 3 Home,Office,Park", recent.valueAt(0) + " " + recent.valueAt(2) + " " + labels(recent.childAt(0)));
        assertEquals("111 1 Gym", first.childAt(1).valueAt(0) + " " + first.childAt(1).valueAt(2) + " "
                + labels(first.childAt(1).childAt(0)));

        String home = stopId(recent.childAt(0), "Home");
        String office = stopId(recent.childAt(0), "Office");
        // The second sync passes back the recent section's second value from the first reply,
        // updates Office's street with 105 and deletes Home by id with 104.
        TxNode second = send("4085561601", node(60, node(new long[] {112, recent.valueAt(1)},
                node(105, stop(office, "Office", "200 Mathilda Ave", "Sunnyvale")), node(104, home))));
        assertEquals("Office", labels(second.childAt(0).childAt(0)));
        assertEquals(home, second.childAt(0).childAt(1).msgAt(0));

        // Sections with no change nodes read the stored stops back: Home is gone and Office keeps
        // its new street.
        TxNode next = send("4085561601", node(60, node(new long[] {112, 0}), node(new long[] {111, 0})));
        assertEquals("Office,Park", labels(next.childAt(0).childAt(0)));
        assertEquals("200 Mathilda Ave", Stop.fromTxNode(next.childAt(0).childAt(0).childAt(0)).firstLine);
        assertEquals("Gym", labels(next.childAt(1).childAt(0)));

        // Action 60 with no sections must get exactly one reply whose second value is 60, carrying
        // status 89.
        TxNode root = Requests.user("4085561601", "ATT", "J2ME", "5.2.01", "en_US", "NA");
        root.addChild(node(60));
        TxNode response = Requests.dispatch(root);
        int replies = 0;
        for (int i = 0; i < response.childrenSize(); i++) {
            TxNode c = response.childAt(i);
            replies += c.getValuesCount() > 1 && c.valueAt(1) == 60 ? 1 : 0;
        }
        assertEquals("one reply, no change: 89", "1 89", replies + " " + Requests.reply(response, 60).valueAt(2));
    }

    @Test
    public void fetchMoreRecentStopsPagesAfterAStop() throws Exception {
        oldStops("4085561602");
        // 61 takes a count and the id of the stop to page after, where "0" starts at the front;
        // after Office only Park is left.
        TxNode page1 = send("4085561602", node(61, "2", "0"));
        assertEquals(64, page1.valueAt(2));
        assertEquals("Home,Office", labels(page1));
        TxNode page2 = send("4085561602", node(61, "2", Stop.fromTxNode(page1.childAt(1)).stopId));
        assertEquals("Park", labels(page2));
        // An unknown stop id gets 65 with a message, and a missing second argument gets 65 as
        // well.
        TxNode unknown = send("4085561602", node(61, "2", "999999"));
        assertEquals("65 No more recent stops.", unknown.valueAt(2) + " " + unknown.msgAt(0));
        assertEquals(65, send("4085561602", node(61, "2")).valueAt(2));
    }

    @Test
    public void fetchMoreFavoriteStops() throws Exception {
        oldStops("4085561603");
        TxNode page = send("4085561603", node(62, "5", "0"));
        assertEquals("64 Gym", page.valueAt(2) + " " + labels(page));
        // A count of "x" gets a bare reply of three values ending in 65.
        TxNode bad = send("4085561603", node(62, "x", "0"));
        assertEquals(3, bad.getValuesCount());
        assertEquals(65, bad.valueAt(2));
    }

    @Test
    public void searchRecentStopByKeyword() throws Exception {
        oldStops("4085561604");
        // The keyword matches street and city text regardless of case: "mathilda" finds Office and
        // "san jose" finds Park.
        assertEquals("Office", labels(send("4085561604", node(19, "mathilda", "5", "0"))));
        assertEquals("Park", labels(send("4085561604", node(19, "san jose", "5", "0"))));
        TxNode none = send("4085561604", node(19, "nowhere", "5", "0"));
        assertEquals("65 No more recent stops.", none.valueAt(2) + " " + none.msgAt(0));
        // Without the third argument the search is rejected with 65.
        assertEquals(65, send("4085561604", node(19, "park", "5")).valueAt(2));
    }

    @Test
    public void searchFavoriteStopByKeyword() throws Exception {
        oldStops("4085561605");
        TxNode found = send("4085561605", node(20, "fair oaks", "5", "0"));
        assertEquals("64 Gym", found.valueAt(2) + " " + labels(found));
        // Office is a recent stop, not a favourite, so the favourite search finds nothing.
        TxNode none = send("4085561605", node(20, "office", "5", "0"));
        assertEquals("65 No more favorite stops.", none.valueAt(2) + " " + none.msgAt(0));
    }

    @Test
    public void oldStopApiKeepsTheCountry() throws Exception {
        Stop home = stop("", "Home", "1 Main St", "Sunnyvale");
        Stop gym = stop("", "Gym", "5 Fair Oaks Ave", "Sunnyvale");
        home.country = "US";
        gym.country = "US";
        // The country set on the stored stops must come back from each of the four read actions
        // 19, 20, 61 and 62.
        send("4085561606", node(60, node(new long[] {112, 0}, node(103, home)), node(new long[] {111, 0}, node(103, gym))));
        for (TxNode found : new TxNode[] {send("4085561606", node(19, "main", "5", "0")),
            send("4085561606", node(20, "fair", "5", "0")), send("4085561606", node(61, "5", "0")),
            send("4085561606", node(62, "5", "0"))}) {
            assertEquals("US", Stop.fromTxNode(found.childAt(0)).country);
        }
    }

    /** New API: recent Cafe, Bakery, favourites Dentist (category Health) and Library. */
    private static TxNode newStops(String min) throws Exception {
        FavoriteCategory health = new FavoriteCategory();
        health.id = -1;
        health.name = "Health";
        // Each section adds through its own node type: 0x6C for recent stops, 0xA5 for categories
        // and 0x6E for favourites. Dentist names "Health", the category created with id -1 in the
        // same request.
        return send(min, node(413,
                node(new long[] {112, 0}, node(0x6C, wrap(3, -1, "Cafe", "1 Murphy Ave"), wrap(3, -1, "Bakery", "10 Castro St"))),
                node(new long[] {164, 0}, node(0xA5, health)),
                node(new long[] {111, 0}, node(0x6E, wrap(1, -1, "Dentist", "3 El Camino Real", "Health"),
                        wrap(1, -1, "Library", "665 W Olive Ave")))));
    }

    @Test
    public void syncNewStopsAddsUpdatesDeletesAndReadsBack() throws Exception {
        TxNode first = newStops("4085561611");
        assertEquals(64, first.valueAt(2));
        assertEquals("Cafe,Bakery", labels(first.childAt(0).childAt(0)));
        assertEquals("Dentist,Library", labels(first.childAt(1).childAt(0)));
        // The favourite's fourth message holds its category name, and the third section lists the
        // categories themselves.
        assertEquals("Health", first.childAt(1).childAt(0).childAt(0).msgAt(3));
        assertEquals("Health", first.childAt(2).childAt(0).childAt(0).msgAt(0));

        TxNode rs = first.childAt(0).childAt(0);
        TxNode fv = first.childAt(1).childAt(0);
        StopPoiWrapper cafe = StopPoiWrapper.fromTxNode(rs.childAt(0));
        StopPoiWrapper dentist = StopPoiWrapper.fromTxNode(fv.childAt(0));
        dentist.stop.firstLine = "5 El Camino Real";
        // 0x6B removes Cafe from recent, 0x74 stores Dentist's new street and 0x6D removes
        // Library; the favourite section passes back its second value from the first reply.
        TxNode second = send("4085561611", node(413, node(new long[] {112, 0}, node(0x6B, cafe)),
                node(new long[] {111, first.childAt(1).valueAt(1)}, node(0x74, dentist),
                        node(0x6D, StopPoiWrapper.fromTxNode(fv.childAt(1))))));
        // The reply holds the updated entry at child 1 and the removed entries at child 2 of their
        // section.
        assertEquals("Cafe", labels(second.childAt(0).childAt(2)));
        assertEquals("Dentist", labels(second.childAt(1).childAt(1)));
        assertEquals("Library", labels(second.childAt(1).childAt(2)));

        // Only the favourite section is sent, yet the reply has the recent section as its first
        // child as well.
        TxNode next = send("4085561611", node(413, node(new long[] {111, 0})));
        assertEquals("Bakery", labels(next.childAt(0).childAt(0)));
        assertEquals("Dentist", labels(next.childAt(1).childAt(0)));
        assertEquals("5 El Camino Real", StopPoiWrapper.fromTxNode(next.childAt(1).childAt(0).childAt(0)).stop.firstLine);
    }

    @Test
    public void searchNewRecentStopByKeywordAndCount() throws Exception {
        newStops("4085561612");
        // 411 takes a count and a keyword: a count of 1 keeps only Cafe, and "castro" matches
        // Bakery's street.
        assertEquals("Cafe,Bakery", labels(send("4085561612", node(411, "5", ""))));
        assertEquals("Cafe", labels(send("4085561612", node(411, "1", ""))));
        assertEquals("Bakery", labels(send("4085561612", node(411, "5", "castro"))));
        TxNode none = send("4085561612", node(411, "5", "zzz"));
        // Unlike the old API, an empty search here answers 64 with the message.
        assertEquals("64 No more recent stops.", none.valueAt(2) + " " + none.msgAt(0));
    }

    @Test
    public void searchNewFavoriteStopInCategoryPagedByKeyword() throws Exception {
        TxNode sync = newStops("4085561613");
        long health = id(sync.childAt(2).childAt(0), "Health");
        // 412 takes a category id, a start, a count and a keyword; the reply also carries the
        // category, with Health as child 1.
        TxNode inHealth = send("4085561613", node(412, "" + health, "0", "10", ""));
        assertEquals("64 Dentist", inHealth.valueAt(2) + " " + labels(inHealth));
        assertEquals("Health", inHealth.childAt(1).msgAt(0));
        // Category -1 spans both favourites, so starting at 1 with a count of 2 leaves only
        // Library.
        assertEquals("Library", labels(send("4085561613", node(412, "-1", "1", "2", ""))));
        assertEquals("Library", labels(send("4085561613", node(412, "-1", "0", "10", "olive"))));
        // A category id that does not exist gives an empty list, not an error.
        assertEquals("", labels(send("4085561613", node(412, "77777", "0", "10", ""))));
    }

    /** Contacts Bob, Carol, Dan (Bob and Dan in group Friends) and the group Friends. */
    private static TxNode contacts(String min) throws Exception {
        // The empty node(0) opens the action; 170 adds the contacts under section 169, and 184
        // adds the group under section 183.
        return send(min, node(400, node(0),
                node(new long[] {169, 0}, node(170, contact(-1, "Bob", "4085561702", "Friends"),
                        contact(-1, "Carol", "4085561703"), contact(-1, "Dan", "4085561704", "Friends"))),
                node(new long[] {183, 0}, node(184, group("Friends")))));
    }

    @Test
    public void syncContactsAddsUpdatesDeletesAndReadsBack() throws Exception {
        TxNode first = contacts("4085561701");
        assertEquals(64, first.valueAt(2));
        assertEquals("Bob,Carol,Dan", labels(first.childAt(0).childAt(0)));
        // The contact's third message holds its group names, Friends for Bob.
        assertEquals("Friends", first.childAt(0).childAt(0).childAt(0).msgAt(2));
        assertEquals("Friends", labels(first.childAt(1).childAt(0)));

        TxNode added = first.childAt(0).childAt(0);
        // 181 renames Carol to Caroline and 180 deletes Dan, both found by the ids from the first
        // reply.
        TxNode second = send("4085561701", node(400, node(new long[] {169, first.childAt(0).valueAt(1)},
                node(181, contact(id(added, "Carol"), "Caroline", "4085561703")),
                node(180, contact(id(added, "Dan"), "Dan", "4085561704")))));
        assertEquals("Caroline", labels(second.childAt(0).childAt(1)));
        assertEquals("Dan", labels(second.childAt(0).childAt(2)));

        TxNode next = send("4085561701", node(400, node(new long[] {169, 0})));
        assertEquals("Bob,Caroline", labels(next.childAt(0).childAt(0)));
    }

    @Test
    public void searchContactsInGroupByKeyword() throws Exception {
        TxNode sync = contacts("4085561705");
        long friends = id(sync.childAt(1).childAt(0), "Friends");
        // With group "1" and keyword "car" only Carol matches; the Friends group's id returns its
        // two members.
        assertEquals("Carol", labels(send("4085561705", node(401, "1", "0", "10", "car"))));
        assertEquals("Bob,Dan", labels(send("4085561705", node(401, "" + friends, "0", "10", ""))));
        TxNode unknown = send("4085561705", node(401, "99999", "0", "10", ""));
        // An unknown group id gets 65 with "Void fetch error."
        assertEquals("65 Void fetch error.", unknown.valueAt(2) + " " + unknown.msgAt(0));
    }

    @Test
    public void fetchMoreContactsPagesFromStartIndex() throws Exception {
        contacts("4085561706");
        // Start index 0 to 2 returns Bob and Carol, and 2 to 4 returns Dan.
        assertEquals("Bob,Carol", labels(send("4085561706", node(402, "1", "2", "0", "2"))));
        TxNode page2 = send("4085561706", node(402, "1", "2", "2", "4"));
        assertEquals("64 Dan", page2.valueAt(2) + " " + labels(page2));
        assertEquals(65, send("4085561706", node(402, "99999", "2", "0", "2")).valueAt(2));
    }

    @Test
    public void addressSharingArrivesInRecipientsStops() throws Exception {
        // Both recipients are signed in first: Eve, named directly, and Bob, who is reached
        // through the Friends group.
        UserManagerImp.signIn("4085561708", "1234", "ATT");
        UserManagerImp.signIn("4085561702", "1234", "ATT");
        TxNode sync = contacts("4085561707");
        long friends = id(sync.childAt(1).childAt(0), "Friends");
        // 405 takes the address, then a node with group ids and a node with contacts; Eve is named
        // by contact and gets Pizza Place.
        TxNode shared = send("4085561707", node(405, wrap(1, -1, "Pizza Place", "150 S Murphy Ave"), node(0),
                node(0, contact(0, "Eve", "4085561708"))));
        assertEquals("64 Address sharing success.", shared.valueAt(2) + " " + shared.msgAt(0));
        assertEquals(64, send("4085561707", node(405, wrap(1, -1, "Tea House", "200 Castro St"),
                node(0, "" + friends), node(0))).valueAt(2));

        TxNode received = send("4085561708", node(413, node(new long[] {111, 0})));
        TxNode fav = received.childAt(1).childAt(0);
        assertEquals("Pizza Place", labels(fav));
        StopPoiWrapper pizza = StopPoiWrapper.fromTxNode(fav.childAt(0));
        // The shared stop arrives as a favourite with the sender's number in sharedFromPTN and the
        // category "Received Addresses".
        assertEquals("4085561707 Received Addresses", pizza.sharedFromPTN + " " + pizza.categories.get(0));
        assertEquals(true, pizza.stop.isShareAddress);
        // Bob, a member of Friends, receives Tea House as his only favourite.
        assertEquals("Tea House", labels(send("4085561702", node(412, "-1", "0", "10", ""))));

        // Sharing with no group and no contact gets 65 with "Address sharing error."
        TxNode nobody = send("4085561707", node(405, wrap(1, -1, "Pizza Place", "150 S Murphy Ave"), node(0), node(0)));
        assertEquals("65 Address sharing error.", nobody.valueAt(2) + " " + nobody.msgAt(0));
    }

    @Test
    public void referFriendToContactsAndGroups() throws Exception {
        TxNode sync = contacts("4085561709");
        long friends = id(sync.childAt(1).childAt(0), "Friends");
        // 415 uses the same group and contact nodes as 405, without an address.
        TxNode toContact = send("4085561709", node(415, node(0), node(0, contact(0, "Carol", "4085561703"))));
        assertEquals("64 Refer friend success.", toContact.valueAt(2) + " " + toContact.msgAt(0));
        assertEquals(64, send("4085561709", node(415, node(0, "" + friends), node(0))).valueAt(2));
        TxNode nobody = send("4085561709", node(415, node(0), node(0)));
        assertEquals("65 Refer friend error.", nobody.valueAt(2) + " " + nobody.msgAt(0));
    }

    /** The first response child whose first value is the given section type. */
    private static TxNode section(TxNode response, long type) {
        // Returns null when no child has that type, which is how the unpaid login check works.
        for (int i = 0; i < response.childrenSize(); i++) {
            if (response.childAt(i).valueAt(0) == type) {
                return response.childAt(i);
            }
        }
        return null;
    }

    private static TxNode login(String min, String version) throws Exception {
        TxNode root = Requests.user(min, "ATT", "J2ME", version, "en_US", "NA");
        // The login action's messages carry a name and a coordinate pair; the version argument
        // picks the reply format the test checks.
        root.addChild(Requests.action(1, new String[] {"", "", "Ann", "Lee", "3737000", "-12199000", "", "", "0"}));
        return Requests.dispatch(root);
    }

    @Test
    public void paidLoginReadsBackStopsAndContacts() throws Exception {
        oldStops("4085561720");
        newStops("4085561721");
        contacts("4085561721");
        // Before billing marks the user as paid, the login reply has no 27 section.
        assertNull(section(login("4085561720", "5.0.01"), 27));

        BillingStandIn.setPaidForTests(true);
        TxNode old = login("4085561720", "5.0.01");
        // Version 5.0.01 gets the old API stops: recent ones in section 27 and favourites in 52.
        assertEquals("Home,Office,Park", labels(section(old, 27)));
        assertEquals("Gym", labels(section(old, 52)));

        TxNode current = login("4085561721", "5.2.01");
        assertEquals("Cafe,Bakery", labels(section(current, 27)));
        assertEquals("Dentist,Library", labels(section(current, 52)));
        assertNotNull(section(current, 168));
        // Version 5.2.01 gets the new stops plus section 168, where the group Friends follows the
        // three contacts.
        assertEquals("Bob,Carol,Dan,Friends", labels(section(current, 168)));
    }
}
