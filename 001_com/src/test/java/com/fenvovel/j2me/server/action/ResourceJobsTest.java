/*
 * Drives the resource, customization, feedback and client-log actions through Requests, with a
 * Phone helper that builds each action followed by the mandatory nodes in the order the server
 * reads them. Each test uses its own MIN, so users and sessions created by one test do not affect
 * another, and the @After method resets billing to unpaid and the region to NA for the next test.
 * child finds a node by its type among the response children. inventory rebuilds the inventory
 * string a phone would report for the icons or prompts it holds, which lets the sync test show
 * that a fully stocked phone is sent nothing. The final test loads every holder registered in the
 * resource configuration directly and checks that the rule manager switches with the region.
 */
package com.fenvovel.j2me.server.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenvovel.cserver.common.resource.AbstractResourceHolder;
import com.fenvovel.cserver.common.resource.ResourceFactory;
import com.fenvovel.j2me.datatypes.InventoryUtil;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.cross_auth.CrossAuthManager;
import com.fenvovel.j2me.server.entity.MandatoryNodes;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.manager.RuleManager;
import com.fenvovel.j2me.server.manager.impl.CNRuleManager;
import com.fenvovel.j2me.server.manager.impl.USRuleManager;
import com.fenvovel.j2me.server.test.Requests;
import com.fenvovel.j2me.server.util.ResourceLoader;
import com.fenvovel.stubs.StandInServers;
import com.fenvovel.ws.datatypes.feedback.Feedback;
import com.fenvovel.ws.services.feedback.FeedbackServiceStub;
import com.fenvovel.xnav.client.feedback.FeedbackManager;
import com.fenvovel.xnav.feedback.FeedbackData;
import com.televigation.db.billing.BillingStandIn;
import com.televigation.db.user.UserManagerImp;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Resource and customization jobs, feedback and client logs: sync resources 8,
 * remaining resources 209/2209, product tours 403/522, preferences 416, save preference 418,
 * switch locale 216/2216 and region 217/2217, feedback 3, new feedback 5, client log 110, send
 * log 102, through CHandler.
 */
public class ResourceJobsTest {

    /**
     * The nine msgs of a login action; the tests that need a stored user send it first as action
     * 1, so the MIN exists for the lookups that follow.
     */
    private static final String[] LOGIN = {"", "", "John", "Doe", "3737000", "-12199000", "john@example.com", "", "0"};

    @BeforeClass
    public static void start() throws Exception {
        // the file server (icons, prompts) before the resources load
        StandInServers.startAll();
    }

    @After
    public void unpaid() {
        BillingStandIn.setPaidForTests(false);
        CrossAuthManager.getInstance().setCurrentRegion("NA");
    }

    /** A phone: [82] carrier/platform/version, [87] client info, [83] locale and region, [85] rule versions. */
    private static class Phone {
        /**
         * Each field is public to the test and may be changed between sends; every send reads the
         * current values, so a change applies to every later request.
         */
        String min, carrier = "ATT", platform = "J2ME", version = "5.2.01", locale = "en_US", region = "NA";
        /**
         * Eleven client-info slots by default; the sync test replaces the array with 22 slots to
         * report inventories and versions.
         */
        String[] info = {"", "", "320", "240", "", "", "", "", "", "", ""};
        String[] rules = {"0", "0", "0", "0", "0", "0", "0", "0", "0"};

        Phone(String min) {
            this.min = min;
        }

        /** The action node as the phone sends it: its values, msgs, children or bytes, then the mandatory nodes. */
        TxNode action(int id, Object... data) {
            // Data items are added by their runtime type: Long becomes a value, byte[] the binary
            // data, TxNode a child, and anything else, null included, is cast to String and added
            // as a msg.
            TxNode action = Requests.action(id, null);
            for (Object d : data) {
                if (d instanceof TxNode) {
                    action.addChild((TxNode) d);
                } else if (d instanceof Long) {
                    action.addValue((Long) d);
                } else if (d instanceof byte[]) {
                    action.setBinData((byte[]) d);
                } else {
                    action.addMsg((String) d);
                }
            }
            // The login node sends an empty user id, unlike PoiJobsTest, so the server works from
            // the MIN alone.
            action.addChild(Requests.action(86, new String[] {min, "1234", ""}));
            action.addChild(Requests.action(82, new String[] {carrier, platform, version, "default", "1", "0", ""}));
            action.addChild(Requests.action(87, info));
            action.addChild(Requests.action(83, new String[] {"1", "0", "0", "0", locale, region}));
            action.addChild(Requests.action(85, rules));
            return action;
        }

        TxNode send(int id, Object... data) throws Exception {
            // Each send builds a fresh root with only this action and returns the whole response,
            // so callers choose between Requests.reply and child.
            TxNode root = new TxNode();
            root.addChild(action(id, data));
            return Requests.dispatch(root);
        }
    }

    /** The first reply child of the given type. */
    private static TxNode child(TxNode response, long type) {
        // Returns null when no child has that type, so callers that chain a call on the result
        // fail with a NullPointerException instead of an assertion.
        for (int i = 0; i < response.childrenSize(); i++) {
            if (response.childAt(i).valueAt(0) == type) {
                return response.childAt(i);
            }
        }
        return null;
    }

    /**
     * The inventory of a phone that stored every icon or prompt of the node: bitmap words, then
     * their size in bytes as counted in sizes (a node of the same kind).
     */
    private static String inventory(TxNode stored, TxNode sizes) {
        // Ids are flag indices, so a resource id of 1024 or more would throw
        // ArrayIndexOutOfBoundsException here.
        int[] flags = new int[1024];
        for (int i = 0; i < stored.childrenSize(); i++) {
            flags[(int) stored.childAt(i).valueAt(1)] = 1;
        }
        int size = 0;
        // Only children that have binary data and whose id is flagged count; for example with
        // stored ids 0 and 3 and a 10-byte id 3 in sizes, size is 10.
        for (int i = 0; i < sizes.childrenSize(); i++) {
            TxNode c = sizes.childAt(i);
            if (c.getBinData() != null && flags[(int) c.valueAt(1)] == 1) {
                size += c.getBinData().length;
            }
        }
        StringBuilder sb = new StringBuilder();
        for (int word : InventoryUtil.createInventoryInt(flags)) {
            sb.append(word).append(',');
        }
        // Gives the bitmap words then the byte total, comma-separated, e.g. "9,10" for a single
        // word of 9.
        return sb.append(size).toString();
    }

    @Test
    public void emptyInventoryGetsResourcesFullInventoryNone() throws Exception {
        // A phone with empty inventories gets icons (34), prompts (33) and each listed node in one
        // response.
        TxNode sync = new Phone("4085557101").send(8);
        assertEquals(64, Requests.reply(sync, 8).valueAt(2));
        TxNode icons = child(sync, 34);
        TxNode prompts = child(sync, 33);
        assertTrue(icons.childrenSize() > 0 && prompts.childrenSize() > 0);
        for (long type : new long[] {31, 101, 102, 150, 151, 152, 153, 154, 162, 220, 56, 46}) {
            assertNotNull("node " + type, child(sync, type));
        }
        assertEquals("Home", child(sync, 102).childAt(0).msgAt(0));

        // a phone holding everything it was sent (its inventories and versions) gets nothing
        Phone full = new Phone("4085557102");
        // 22 slots: the icon and prompt inventories at 0 and 1, versions at 4 to 19, and the map
        // version at 21.
        full.info = new String[22];
        Arrays.fill(full.info, "");
        full.info[0] = inventory(icons, icons);
        // prompt sizes as the server counts them: its prompt store, read at start
        full.info[1] = inventory(prompts, ResourceLoader.getInstance().getAudioToStore(0, 0));
        // Index i names the node whose version msg fills info[i]; zero leaves the slot empty, so
        // for example info[4] gets msg 0 of node 31.
        long[] types = {0, 0, 0, 0, 31, 101, 102, 150, 151, 49, 0, 158, 0, 0, 0, 0, 0, 117, 162, 216};
        for (int i = 4; i < types.length; i++) {
            if (types[i] != 0) {
                full.info[i] = child(sync, types[i]).msgAt(0);
            }
        }
        full.info[21] = "NA=" + ResourceLoader.getMapVersion("NA");
        // Rule slots 1 to 5 take the version msgs of nodes 152, 153, 154, 56 and 118, and the
        // other slots stay "0".
        full.rules = new String[] {"0", child(sync, 152).msgAt(0), child(sync, 153).msgAt(0), child(sync, 154).msgAt(0),
            child(sync, 56).msgAt(0), child(sync, 118).msgAt(0), "0", "0", "0"};
        // Both the 209 and 2209 variants may reply only with type-155 nodes; any other resource
        // type fails with its type in the message.
        for (int id : new int[] {209, 2209}) {
            TxNode none = full.send(id);
            for (int i = 0; i < none.childrenSize(); i++) {
                assertEquals(id + " sent resource " + none.childAt(i).valueAt(0), 155, none.childAt(i).valueAt(0));
            }
        }
        // the same phone without its prompts gets only those
        full.info[1] = "";
        TxNode remain = full.send(209);
        // The prompts are re-sent in full, while node 101, whose version still matches, is left
        // out.
        assertEquals(prompts.childrenSize(), child(remain, 33).childrenSize());
        assertNull(child(remain, 101));
    }

    @Test
    public void productTours403And522() throws Exception {
        Phone phone = new Phone("4085557103");
        // Action 403 returns the whole tour as a type-187 node with two images, each with its
        // caption in msg 0 and its picture in binary data.
        TxNode tour = Requests.reply(phone.send(403), 403);
        assertEquals(64, tour.valueAt(2));
        TxNode images = tour.childAt(0);
        assertEquals(187, images.valueAt(0));
        assertEquals(2, images.childrenSize());
        assertEquals("Search for places near you.", images.childAt(0).msgAt(0));
        assertTrue(images.childAt(1).getBinData().length > 0);

        // the 5.7 protocol from the second image on: one image of two
        TxNode tour57 = Requests.reply(phone.send(522, 1L, "5700"), 522);
        assertEquals(64, tour57.valueAt(2));
        assertEquals(1, tour57.childAt(0).childrenSize());
        assertEquals(2, tour57.childAt(0).valueAt(2));
        assertEquals("Get spoken turn-by-turn directions.", tour57.childAt(0).childAt(0).msgAt(0));

        // a device without a tour (Cingular RIM: tour image index -1) gets an empty one
        Phone rim = new Phone("4085557104");
        // Only the carrier and platform change, so the device's own tour setting is what empties
        // the reply.
        rim.carrier = "Cingular";
        rim.platform = "RIM";
        TxNode none = Requests.reply(rim.send(403), 403);
        assertEquals(64, none.valueAt(2));
        assertEquals(0, none.childAt(0).childrenSize());
    }

    @Test
    public void preferences416And418() throws Exception {
        Phone phone = new Phone("4085557105");
        // The cast passes the LOGIN strings as the varargs array itself, so each is added as a
        // separate msg.
        phone.send(1, (Object[]) LOGIN);
        TxNode sync = Requests.reply(phone.send(416), 416);
        assertEquals(64, sync.valueAt(2));
        TxNode prefs = sync.childAt(0);
        assertEquals(101, prefs.valueAt(0));
        // Four preference children, the route type first and the guide tone fourth.
        assertEquals(4, prefs.childrenSize());
        assertEquals("Fastest", prefs.childAt(0).msgAt(1));
        // the guide tone: the preference's own tone, the free tone, the tone on sale
        TxNode tone = prefs.childAt(3);
        assertEquals(Arrays.asList("Guide Tone", "Sara(default)@1", "female@1", "male"),
            Arrays.asList(tone.msgAt(0), tone.msgAt(1), tone.msgAt(2), tone.msgAt(3)));

        // A type-219 node of NAME=value msgs is sent as the child of 418; the stored user is then
        // read back to check the last name and the email.
        TxNode names = Requests.action(219, new String[] {"FIRSTNAME=Jane", "LASTNAME=Roe", "EMAIL=jane@example.com"});
        assertEquals(64, Requests.reply(phone.send(418, names), 418).valueAt(2));
        long userId = UserManagerImp.findLogin("4085557105").getUserId();
        assertEquals("Roe", UserManagerImp.fetchUser(userId).getLastName());
        assertEquals("jane@example.com", UserManagerImp.fetchUser(userId).getEmail());

        // This MIN never logged in, so saving fails with 65 and an error text.
        TxNode unknown = Requests.reply(new Phone("4085557199").send(418, names), 418);
        assertEquals(65, unknown.valueAt(2));
        assertEquals("Save preference error.", unknown.msgAt(0));
    }

    @Test
    public void switchLocaleAndRegionWithTwins() throws Exception {
        Phone phone = new Phone("4085557106");
        // Unpaid, the locale switch answers with an error node of type 32 instead of resources.
        assertEquals("Error account expired.", child(phone.send(216), 32).msgAt(0));

        BillingStandIn.setPaidForTests(true);
        // the phone holds the English preferences and places, then switches to French
        phone.info[5] = "1";
        phone.info[6] = "1";
        phone.locale = "fr_FR";
        // 216 and 2216 must give the same French preferences, places, strings and parameters.
        for (int id : new int[] {216, 2216}) {
            TxNode fr = phone.send(id);
            assertEquals("Type d'itin\u00e9raire", child(fr, 101).childAt(0).msgAt(0));
            assertEquals("Domicile", child(fr, 102).childAt(0).msgAt(0));
            assertEquals("1_fr_FR", child(fr, 150).msgAt(0));
            assertEquals("Oui", child(fr, 150).childAt(3).msgAt(1));
            // Support text is carried among the NAME=value msgs of the first child of node 220, so
            // all of them are collected before the check.
            TxNode parameters = child(fr, 220).childAt(0);
            List<String> msgs = new ArrayList<String>();
            for (int i = 0; i < parameters.msgsSize(); i++) {
                msgs.add(parameters.msgAt(i));
            }
            assertTrue(msgs.contains("SUPPORT_TEXT=Erreur inconnue. Veuillez r\u00e9essayer plus tard."));
            assertEquals("Fenvovel navigation", child(fr, 211).msgAt(0));
        }

        // now holding the French ones, it moves to Europe in English
        phone.info[5] = "1_fr";
        phone.info[6] = "1_fr";
        phone.locale = "en_GB";
        phone.region = "EU";
        // 217 and 2217 both answer the region change with a node 151 holding "1" and "LHR", while
        // the places return to English.
        for (int id : new int[] {217, 2217}) {
            TxNode eu = phone.send(id);
            assertEquals(Arrays.asList("1", "LHR"), Arrays.asList(child(eu, 151).msgAt(0), child(eu, 151).msgAt(1)));
            assertEquals("Home", child(eu, 102).childAt(0).msgAt(0));
        }
    }

    @Test
    public void feedback3And5StoredAndReadBack() throws Exception {
        Phone phone = new Phone("4085557107");
        phone.send(1, (Object[]) LOGIN);
        long userId = UserManagerImp.findLogin("4085557107").getUserId();

        // Two topic ids, then their answers; the stored answers are read back, and the second has
        // topic 2 and "Always".
        assertEquals(64, Requests.reply(phone.send(3, "1", "2", "Easy", "Always"), 3).valueAt(2));
        Vector<FeedbackData> answers = new FeedbackManager().fetchFeedbackAnswers(userId);
        assertEquals(2, answers.size());
        assertEquals(2, answers.get(1).getTopicId());
        assertEquals("Always", answers.get(1).getAnswer());
        // Topic 9 with a single answer is refused with an error node.
        assertEquals("Process feedback error.", child(phone.send(3, "9", "Maybe"), 32).msgAt(0));

        // The GPS node carries a point whose coordinates are read back as degrees, 3737000
        // becoming 37.37.
        TxNode fix = Requests.action(51, null);
        TxNode point = new TxNode();
        point.addValue(0);
        point.addValue(3737000);
        point.addValue(-12199000);
        fix.addChild(point);
        // Topic 2, title, comment, a time msg and the fix child; the stub then holds one feedback
        // with topic NAVIGATION.
        assertEquals(64, Requests.reply(phone.send(5, "2", "Route screen", "Missed a turn", "1700000000000", fix), 5).valueAt(2));
        List<Feedback> stored = FeedbackServiceStub.getFeedbackOf(userId);
        assertEquals(1, stored.size());
        assertEquals("Route screen", stored.get(0).getTitle());
        assertEquals("Missed a turn", stored.get(0).getComments().get(0).getComments());
        assertEquals("NAVIGATION", String.valueOf(stored.get(0).getTopic()));
        assertEquals(37.37, stored.get(0).getNavContext().getCurrentLocations().get(0).getLatitude(), 1e-9);
        // a topic that is no number
        assertNotNull(child(phone.send(5, "x", "t", "c", "1"), 32));
        // The refused feedback stored nothing, so the count is still 1.
        assertEquals(1, FeedbackServiceStub.getFeedbackOf(userId).size());
    }

    @Test
    public void clientLog110AndSendLog102() throws Exception {
        final List<String> lines = new ArrayList<String>();
        // Records each event as the logger name and its rendered message, so the assertion checks
        // both the level's logger and the text.
        AppenderSkeleton appender = new AppenderSkeleton() {
            protected void append(LoggingEvent event) {
                lines.add(event.getLoggerName() + " " + event.getRenderedMessage());
            }

            public void close() {
            }

            public boolean requiresLayout() {
                return false;
            }
        };
        // The appender goes on both the info and the error client loggers and is removed in the
        // finally, so it does not outlive this test.
        Logger.getLogger("fenvovel.info.ClientLogger").addAppender(appender);
        Logger.getLogger("fenvovel.error.ClientLogger").addAppender(appender);
        Phone phone = new Phone("4085557108");
        try {
            assertEquals(64, Requests.reply(phone.send(110, "GPS fix lost"), 110).valueAt(2));
            // A null msg still gets 64, but it is logged on the error logger instead of the info
            // one.
            assertEquals(64, Requests.reply(phone.send(110, (Object) null), 110).valueAt(2));
        } finally {
            Logger.getLogger("fenvovel.info.ClientLogger").removeAppender(appender);
            Logger.getLogger("fenvovel.error.ClientLogger").removeAppender(appender);
        }
        // Each line starts with the MIN and a tab, then the message.
        assertEquals(Arrays.asList("fenvovel.info.ClientLogger 4085557108\tGPS fix lost",
            "fenvovel.error.ClientLogger 4085557108\tlog Message from client is null"), lines);

        // The log files land in "unknown" under the working directory; the finally deletes both
        // files before the folder, since File.delete fails on a folder that is not empty.
        File dir = new File("unknown");
        File log = new File(dir, "resource-jobs-test.log");
        File bin = new File(dir, "resource-jobs-test.bin");
        try {
            // "new" creates the file and "append" adds to it, so the content is both lines in
            // order.
            assertEquals(64, Requests.reply(phone.send(102, "new", log.getName(), "first line\n"), 102).valueAt(2));
            assertEquals(64, Requests.reply(phone.send(102, "append", log.getName(), "second line\n"), 102).valueAt(2));
            assertEquals("first line\nsecond line\n", new String(Files.readAllBytes(log.toPath()), "UTF-8"));
            byte[] bytes = {1, 2, 3};
            // "binary" writes the action's bytes rather than the text msg.
            assertEquals(64, Requests.reply(phone.send(102, "binary", bin.getName(), "", bytes), 102).valueAt(2));
            assertTrue(Arrays.equals(bytes, Files.readAllBytes(bin.toPath())));
            // no file name: the log folder itself cannot be written
            assertEquals(69, Requests.reply(phone.send(102, "new", "", "x"), 102).valueAt(2));
        } finally {
            log.delete();
            bin.delete();
            dir.delete();
        }
    }

    @Test
    public void everyHolderLoadsAndRulesFollowTheRegion() throws Exception {
        Phone phone = new Phone("4085557109");
        phone.send(1, (Object[]) LOGIN);
        // The user is built from the mandatory nodes of a sync action, as the server would build
        // it.
        UserInfoWrapper user = new UserInfoWrapper(new MandatoryNodes(phone.action(8)), 8);
        Element registration = (Element) ResourceFactory.createResource(ResourceFactory.DEFAULT_RESOURCE_CONFIG,
            ResourceFactory.TYPE_XML);
        // Every holder named in the default resource configuration must give non-null content for
        // this user.
        NodeList holders = registration.getElementsByTagName("holder");
        for (int i = 0; i < holders.getLength(); i++) {
            String name = ((Element) holders.item(i)).getAttribute("name");
            assertNotNull(name, ((AbstractResourceHolder) ResourceFactory.getHolder(name)).getResourceContent(user));
        }

        // threshold rules: sent while the phone's rule version differs, not once it has them
        assertTrue(RuleManager.getInstance() instanceof USRuleManager);
        TxNode us = RuleManager.getInstance().updateRules(user);
        assertEquals(46, us.valueAt(0));
        // Switching the region to CN swaps the rule manager instance; @After switches it back.
        CrossAuthManager.getInstance().setCurrentRegion("CN");
        assertTrue(RuleManager.getInstance() instanceof CNRuleManager);
        TxNode cn = RuleManager.getInstance().updateRules(user);
        assertEquals(46, cn.valueAt(0));
        // Once the phone reports the CN rules' version in rule slot 0, updateRules has nothing to
        // send and returns null.
        phone.rules[0] = cn.msgAt(0);
        assertNull(RuleManager.getInstance().updateRules(new UserInfoWrapper(new MandatoryNodes(phone.action(8)), 8)));
    }
}
