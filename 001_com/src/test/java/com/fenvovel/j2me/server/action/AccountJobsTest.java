/*
 * Drives the account actions end to end through Requests.dispatch and checks the reply nodes.
 * request builds what a phone sends: the action with its msgs, then header nodes 86, 82, 87, 83
 * and 85, then any extra nodes. us fills in version 5.2.01, locale en_US and region NA, and child
 * finds a reply node by type and id. Billing and region are shared static state, so tests that
 * need a paid account or the CN region set it first.
 */
package com.fenvovel.j2me.server.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.cross_auth.CrossAuthManager;
import com.fenvovel.j2me.server.entity.MandatoryNodes;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.resource.LoginHandlerHolder;
import com.fenvovel.j2me.server.resource.UserManagerHolder;
import com.fenvovel.j2me.server.test.Requests;
import com.fenvovel.j2me.server.util.ResourceLoader;
import com.televigation.db.billing.BillingStandIn;
import com.televigation.db.user.UserManagerImp;

import org.junit.After;
import org.junit.Test;

/**
 * The account jobs: login 1/2001 (US, CN, CN-old; carrier login handlers and user managers),
 * Vivo login 510/2510, terms 4, PTN 501, NAI 302, fetch PIN 37, forget PIN 39, create account 210.
 */
public class AccountJobsTest {
    /** The login node's msgs: 2/3 name, 4/5 lat/lon, 6 e-mail, 7 activation code, 8 first login after purchase. */
    private static final String[] LOGIN_MSGS = {"", "", "John", "Doe", "3737000", "-12199000", "john@example.com", "", "0"};

    /**
     * Runs after every test so that paid billing or the CN region does not leak into the next
     * test.
     */
    @After
    public void unpaid() {
        BillingStandIn.setPaidForTests(false);
        CrossAuthManager.getInstance().setCurrentRegion("NA");
    }

    /** One action node as the phone sends it: msgs, then the mandatory nodes, then any header nodes. */
    private static TxNode request(int id, String[] msgs, String min, String carrier, String platform, String version,
            String product, String locale, String region, TxNode... extra) {
        TxNode action = Requests.action(id, msgs);
        // Node 86 carries the phone number with a fixed PIN 1234; node 82 carries carrier,
        // platform, version and product; node 83 ends with locale and region.
        action.addChild(Requests.action(86, new String[] {min, "1234", ""}));
        action.addChild(Requests.action(82, new String[] {carrier, platform, version, "default", "1", "0", product}));
        action.addChild(Requests.action(87, new String[] {"", "", "320", "240", "", "", "", "", "", "", ""}));
        action.addChild(Requests.action(83, new String[] {"1", "0", "0", "0", locale, region}));
        action.addChild(Requests.action(85, new String[] {"0", "0", "0", "0", "0", "0", "0", "0", "0"}));
        // Extra nodes, such as the header nodes 224, 62 and 60 used below, follow the mandatory
        // ones.
        for (TxNode node : extra) {
            action.addChild(node);
        }
        // The action goes under an empty root; wrapper takes it back out with childAt(0).
        TxNode root = new TxNode();
        root.addChild(action);
        return root;
    }

    private static TxNode us(int id, String[] msgs, String min, String carrier, String platform, String product,
            TxNode... extra) throws Exception {
        return Requests.dispatch(request(id, msgs, min, carrier, platform, "5.2.01", product, "en_US", "NA", extra));
    }

    /** The first reply child whose first value is the given type (and second the given id, if not -1). */
    private static TxNode child(TxNode response, long type, long id) {
        for (int i = 0; i < response.childrenSize(); i++) {
            TxNode c = response.childAt(i);
            // An id of -1 matches on type alone; otherwise the node needs a second value equal to
            // id, so child(r, 0, 1) is the status of action 1.
            if (c.valueAt(0) == type && (id < 0 || (c.getValuesCount() > 1 && c.valueAt(1) == id))) {
                return c;
            }
        }
        return null;
    }

    private static TxNode node(long type, String msg) {
        // Gives a one-msg node of the given type, e.g. node(224, ptn).
        return Requests.action((int) type, new String[] {msg});
    }

    @Test
    public void loginUsByCarrierUnpaidThenPaid() throws Exception {
        // Unpaid, the first carrier with product AN still gets 64 and a purchase prompt, the
        // second gets node 233/11 with 301, and the rest get 65 with the expired message.
        TxNode att = us(1, LOGIN_MSGS, "4085560001", "ATT", "J2ME", "AN");
        assertEquals("Purchase free trial.", child(att, 233, 0).msgAt(0));
        assertEquals(64, child(att, 0, 1).valueAt(2));
        TxNode alltel = us(1, LOGIN_MSGS, "4085560002", "Alltel", "J2ME", "ALLTEL");
        assertEquals(301, child(alltel, 233, 11).valueAt(2));
        TxNode verizon = us(1, LOGIN_MSGS, "4085560003", "Verizon", "J2ME", "");
        assertEquals(65, child(verizon, 0, 1).valueAt(2));
        assertEquals("Error account expired.", child(verizon, 0, 1).msgAt(0));
        // Telefonica is checked like the others: no setting lets it in unpaid
        TxNode telefonica = us(1, LOGIN_MSGS, "4085560004", "Telefonica", "J2ME", "");
        assertEquals("Error account expired.", child(telefonica, 0, 1).msgAt(0));

        // Once paid, the same number gets 64 and a permissions node whose first msg is the stored
        // user id.
        BillingStandIn.setPaidForTests(true);
        verizon = us(1, LOGIN_MSGS, "4085560003", "Verizon", "J2ME", "");
        assertEquals(64, child(verizon, 0, 1).valueAt(2));
        TxNode permissions = child(verizon, 37, -1).childAt(0);
        // findLogin reads the account this login created, so the expected id comes from that
        // login.
        assertEquals(String.valueOf(UserManagerImp.findLogin("4085560003").getUserId()), permissions.msgAt(0));
        assertEquals("Verizon agreement.", child(verizon, 32, 48).msgAt(0));
    }

    @Test
    public void loginWithAnEmptyPositionSucceeds() throws Exception {
        BillingStandIn.setPaidForTests(true);
        String[] msgs = LOGIN_MSGS.clone();
        // Blank lat/lon msgs 4 and 5 must not make the login fail.
        msgs[4] = "";
        msgs[5] = "";
        TxNode verizon = us(1, msgs, "4085560005", "Verizon", "J2ME", "");
        assertEquals(64, child(verizon, 0, 1).valueAt(2));
    }

    @Test
    public void loginCnRegionAndOldClients() throws Exception {
        CrossAuthManager.getInstance().setCurrentRegion("CN");
        // signIn creates the CN account first; the unknown number below has none and gets 65.
        UserManagerImp.signIn("13800560001", "1234", "1");
        TxNode expired = Requests.dispatch(request(1, LOGIN_MSGS, "13800560001", "ChinaMobile", "J2ME", "5.2.01", "",
                "zh_CN", "CN"));
        assertEquals("Error account expired.", child(expired, 0, 1).msgAt(0));

        BillingStandIn.setPaidForTests(true);
        TxNode cn = Requests.dispatch(request(1, LOGIN_MSGS, "13800560001", "ChinaMobile", "J2ME", "5.2.01", "",
                "zh_CN", "CN"));
        assertEquals(64, child(cn, 0, 1).valueAt(2));
        assertEquals(2, child(cn, 37, -1).childAt(0).msgsSize());   // CNLoginManager: user id, e-PIN
        UserManagerImp.signIn("13800560002", "1234", "1");
        TxNode old = Requests.dispatch(request(1, LOGIN_MSGS, "13800560002", "ChinaMobile", "J2ME", "5.0.05", "",
                "zh_CN", "CN"));
        assertEquals(4, child(old, 37, -1).childAt(0).msgsSize());  // CNOldLoginManager: id, PIN, e-PIN, PTN
        TxNode unknown = Requests.dispatch(request(1, LOGIN_MSGS, "13800560009", "ChinaMobile", "J2ME", "5.2.01",
                "", "zh_CN", "CN"));
        assertEquals(65, child(unknown, 0, 1).valueAt(2));
    }

    @Test
    public void loginNewBillingThroughHandlers() throws Exception {
        // RIM_STORE is migrated: id 1 runs as 2001 and LoginHandlerRimStore adds the account status.
        TxNode rimStore = us(1, LOGIN_MSGS, "4085560011", "ATT", "RIM", "RIM_STORE");
        // Unpaid, the store login adds node 233/10 and still ends with status 65.
        assertNotNull(child(rimStore, 233, 10));
        assertEquals(65, child(rimStore, 0, 1).valueAt(2));

        BillingStandIn.setPaidForTests(true);
        TxNode telcel = us(1, LOGIN_MSGS, "4085560012", "Telcel", "J2ME", "");
        assertEquals(64, child(telcel, 0, 1).valueAt(2));
        assertEquals("By using this service you agree to the terms of use.", child(telcel, 32, 48).msgAt(0));
        // Action 2001 with an empty phone number gives 65 even with paid billing.
        TxNode noMin = us(2001, LOGIN_MSGS, "", "Verizon", "J2ME", "");
        assertEquals(65, child(noMin, 0, 1).valueAt(2));
    }

    private static UserInfoWrapper wrapper(String carrier, String platform, String product, String region) {
        // Builds the wrapper directly from the action node with no msgs, so the rule lookups run
        // without a dispatch.
        return new UserInfoWrapper(new MandatoryNodes(request(1, null, "4085560099", carrier, platform, "5.2.01",
                product, "en_US", region).childAt(0)), 1);
    }

    @Test
    public void rulesPickEachLoginHandlerAndUserManager() {
        // Each row is carrier, platform, product and the expected suffix of the login handler's
        // class name; the last row expects LoginHandlerDefault.
        String[][] handlers = {
            {"ATT", "RIM", "RIM_STORE", "RimStore"}, {"SprintPCS", "J2ME", "SN21", "SN21"},
            {"SprintPCS", "J2ME", "SN", "SN"}, {"Cingular", "IPHONE", "", "IPhone"}, {"ATT", "J2ME", "", "ATT"},
            {"Alltel", "J2ME", "", "Alltel"}, {"BellMob", "J2ME", "", "Bell"},
            {"CincinnatiBell", "J2ME", "", "CincinatiBell"}, {"Hutchison3G", "J2ME", "", "H3G"},
            {"Rogers", "J2ME", "", "Rogers"}, {"Jasper", "WM", "", "Shotgun"},
            {"T-Mobile", "ANDROID", "", "TMobileAndroid"}, {"T-Mobile", "DANGER", "", "TMobileDanger"},
            {"T-Mobile", "J2ME", "", "TMobileJ2ME"}, {"T-Mobile", "WM", "", "TMobile"}, {"Telcel", "J2ME", "", "Telcel"},
            {"Verizon", "J2ME", "", "Verizon"}, {"VIVOGSM", "RIM", "", "Vivo"}, {"Nextel", "J2ME", "", "Default"}};
        for (String[] h : handlers) {
            assertEquals(h[0] + "/" + h[1], "LoginHandler" + h[3], LoginHandlerHolder.getInstance()
                    .getImplementationInstance(wrapper(h[0], h[1], h[2], "NA")).getClass().getSimpleName());
        }
        // Rows are carrier, platform, product, region and the expected user manager class; region
        // takes part, e.g. the EU row expects USBillingUserManager and the CN row CNUserManager.
        String[][] managers = {
            {"SprintPCS", "J2ME", "SN", "NA", "SNUserManager"}, {"Cingular", "J2ME", "YPC", "NA", "YPCNavUserManager"},
            {"Boost", "J2ME", "", "NA", "SprintPCSUserManager"}, {"ATT", "IPHONE", "", "NA", "IPhoneUserManager"},
            {"Hutchison3G", "J2ME", "", "NA", "H3GUserManager"}, {"BellMob", "J2ME", "", "NA", "SNUserManager"},
            {"Telefonica", "J2ME", "", "NA", "USUserManager"},
            {"Orange", "J2ME", "", "EU", "USBillingUserManager"}, {"ChinaMobile", "J2ME", "", "CN", "CNUserManager"},
            {"Verizon", "J2ME", "", "NA", "USUserManager"}};
        for (String[] m : managers) {
            assertEquals(m[0], m[4], UserManagerHolder.getUserManager(wrapper(m[0], m[1], m[2], m[3])).getClass()
                    .getSimpleName());
        }
    }

    @Test
    public void vivoLoginByCarrierHeaderPtn() throws Exception {
        // Action 510 reads the phone number from header node 224, and the status's first child
        // echoes type 224 with that number.
        TxNode resp = Requests.dispatch(request(510, new String[] {""}, "", "VIVOGSM", "RIM", "5.0.01", "", "pt_BR",
                "NA", node(224, "5511987560001")));
        TxNode status = child(resp, 0, 510).childAt(0);
        assertEquals(224, status.valueAt(0));
        assertEquals("5511987560001", status.msgAt(0));
        TxNode noPtn = Requests.dispatch(request(510, new String[] {""}, "", "VIVOGSM", "RIM", "5.0.01", "", "pt_BR",
                "NA"));
        // Without node 224, the status child's second value is -1.
        assertEquals(-1, child(noPtn, 0, 510).childAt(0).valueAt(1));
        // first msg 1 names the VIVO_TEST_PTN_1 account, none while it is unset (5.0 runs 510, 5.1 runs 2510)
        for (String version : new String[] {"5.0.01", "5.1.01"}) {
            TxNode test1 = Requests.dispatch(request(510, new String[] {"1"}, "", "VIVOGSM", "RIM", version, "",
                    "pt_BR", "NA"));
            assertEquals(version, -1, child(test1, 0, 510).childAt(0).valueAt(1));
        }
    }

    @Test
    public void termsForEveryoneAndSnTelcel() throws Exception {
        assertEquals("Get terms.", child(us(4, null, "4085560021", "ATT", "J2ME", ""), 0, 4).msgAt(0));
        // Action 4 returns the general terms; this carrier's 1.0.01 client gets its own terms plus
        // node 92 holding the gateway URL from ResourceLoader.
        TxNode telcel = Requests.dispatch(request(4, null, "4085560022", "Telcel", "J2ME", "1.0.01", "", "en_US",
                "NA"));
        assertEquals("Get terms telcel.", child(telcel, 0, 4).msgAt(0));
        assertEquals(ResourceLoader.getInstance().getTMobileGWUrl(), child(telcel, 92, -1).msgAt(0));
    }

    @Test
    public void ptnFromCarrierHeaderNode() throws Exception {
        // Action 501 returns the number from header node 62; without that node the status is 65.
        TxNode resp = us(501, null, "", "T-Mobile", "J2ME", "", node(62, "4255560031"));
        assertEquals("4255560031", child(resp, 0, 501).childAt(0).msgAt(0));
        assertEquals(65, child(us(501, null, "", "T-Mobile", "J2ME", ""), 0, 501).valueAt(2));
    }

    @Test
    public void naiDecryption() throws Exception {
        // Action 302 answers with the number the test expects for the NAI in node 60; without the
        // node it gives 65.
        TxNode resp = us(302, null, "", "SprintPCS", "J2ME", "", node(60, "user@sprintpcs.com"));
        assertEquals("5550000000", child(resp, 0, 302).msgAt(0));
        assertEquals(65, child(us(302, null, "", "SprintPCS", "J2ME", ""), 0, 302).valueAt(2));
    }

    @Test
    public void fetchPinOfKnownUser() throws Exception {
        // The login creates the account; action 37 then returns the stored password as msg 1, and
        // an unknown number gets no node 37.
        us(1, LOGIN_MSGS, "4085560041", "Verizon", "J2ME", "");
        TxNode permissions = child(us(37, null, "4085560041", "Verizon", "J2ME", ""), 37, -1).childAt(0);
        assertEquals(UserManagerImp.findLogin("4085560041").getPassword(), permissions.msgAt(1));
        assertNull(child(us(37, null, "4085560049", "Verizon", "J2ME", ""), 37, -1));
    }

    @Test
    public void forgetPinByXNavAndVivoSms() throws Exception {
        us(1, LOGIN_MSGS, "4085560051", "Verizon", "J2ME", "");
        // Action 39 gives 64 for a number that has logged in and 65 for one never seen.
        assertEquals(64, child(us(39, null, "4085560051", "Verizon", "J2ME", ""), 0, 39).valueAt(2));
        assertEquals(65, child(us(39, null, "4085560059", "Verizon", "J2ME", ""), 0, 39).valueAt(2));
        // The carrier's path needs an existing account, made here with signIn; an unknown number
        // on a 5.1 client gets the not-found message.
        UserManagerImp.signIn("5511987560051", "4321", "VIVOGSM");
        TxNode vivo = Requests.dispatch(request(39, null, "5511987560051", "VIVOGSM", "RIM", "5.0.01", "", "pt_BR",
                "NA"));
        assertEquals(64, child(vivo, 0, 39).valueAt(2));
        TxNode unknown = Requests.dispatch(request(39, null, "5511987560059", "VIVOGSM", "WM", "5.1.01", "", "pt_BR",
                "NA"));
        assertEquals("Error account not found.", child(unknown, 0, 39).msgAt(0));
    }

    @Test
    public void createVivoAccountBySms() throws Exception {
        // Action 210 creates an account from the number in msg 0; an empty number gives 65.
        TxNode resp = Requests.dispatch(request(210, new String[] {"5511987560061"}, "", "VIVOGSM", "RIM", "5.0.01",
                "", "pt_BR", "NA"));
        assertEquals(64, child(resp, 0, 210).valueAt(2));
        TxNode empty = Requests.dispatch(request(210, new String[] {""}, "", "VIVOGSM", "RIM", "5.0.01", "", "pt_BR",
                "NA"));
        assertTrue(child(empty, 0, 210).valueAt(2) == 65);
    }
}
