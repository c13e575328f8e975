package com.fenvovel.j2me.server.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.action.billing.CancellationActionHolder;
import com.fenvovel.j2me.server.action.billing.PurchaseActionHolder;
import com.fenvovel.j2me.server.entity.MandatoryNodes;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.manager.EntitlementManager;
import com.fenvovel.j2me.server.resource.BillingManagerHolder;
import com.fenvovel.j2me.server.test.Requests;
import com.televigation.db.billing.BillingStandIn;

/**
 * Subscription jobs: entitlement 300/2300, start-up info 2414, purchase 301/2301,
 * cancellation 303/2303, renewal 211/2211 and renew service 212, and the billing rules they rest on.
 * Billing answers unpaid unless a test sets the stand-in to paid.
 */
public class SubscriptionJobsTest {
    /**
     * Shared by every test in the run and never reset, so each min() call yields a number not
     * handed out before.
     */
    private static int nextMin = 0;

    @BeforeClass
    public static void start() throws Exception {
        // Started once before any test of the class, because every request goes through
        // Requests.dispatch.
        Requests.startStandIns();
    }

    @After
    public void unpaid() {
        // Runs after each test, so a test that switched billing to paid cannot leave later tests,
        // which assume unpaid, seeing paid answers.
        BillingStandIn.setPaidForTests(false);
    }

    /** A fresh phone number of the test run. */
    private static String min() {
        // Ten digits: the first call gives 4085510000, the second 4085510001, and so on while the
        // counter stays below 90000.
        return "40855" + (10000 + nextMin++) + "";
    }

    /** The action node with the mandatory nodes inside it, as the phone sends it. */
    private static TxNode action(int id, String min, String carrier, String platform, String version, String product, String region, String[] msgs) {
        // The action's own messages come from msgs, and the four nodes added below follow it in
        // the order 86, 82, 87, 83.
        TxNode act = Requests.action(id, msgs);
        // Node 86 carries the phone number first, so a test that reuses a number reaches the same
        // account across requests.
        act.addChild(Requests.action(86, new String[] {min, "1234", ""}));
        // Carrier, platform, version and product here are what the billing rules in the last test
        // select on, e.g. SprintPCS/J2ME/1.0.21/SN against SprintPCS/J2ME/5.2.01/SN.
        act.addChild(Requests.action(82, new String[] {carrier, platform, version, "default", "1", "0", product}));
        act.addChild(Requests.action(87, new String[] {"", "", "320", "240", "", "", "", "", "", "", ""}));
        // The locale follows the region: "EU" gives en_GB, and any other value gives en_US,
        // including null, because equals is called on the literal.
        act.addChild(Requests.action(83, new String[] {"1", "0", "0", "0", "EU".equals(region) ? "en_GB" : "en_US", region}));
        return act;
    }

    private static TxNode send(int id, String min, String carrier, String platform, String version, String product, String region, String... msgs) throws Exception {
        // The action is the only child of a fresh root, and the whole dispatched tree is returned
        // so callers can check sibling nodes such as 58 as well as the reply.
        TxNode root = new TxNode();
        root.addChild(action(id, min, carrier, platform, version, product, region, msgs));
        return Requests.dispatch(root);
    }

    private static UserInfoWrapper user(String carrier, String platform, String version, String product, String region) {
        // Built from the same mandatory nodes a request carries, with a fixed number and no action
        // messages, so the billing holders can be queried without dispatching.
        return new UserInfoWrapper(new MandatoryNodes(action(1, "4085550000", carrier, platform, version, product, region, null)), 1);
    }

    private static TxNode child(TxNode node, long type) {
        // Scans direct children only; the first whose value 0 equals type wins, and null comes
        // back when none matches, which the asserts on node 58 rely on.
        for (int i = 0; i < node.childrenSize(); i++) {
            if (node.childAt(i).valueAt(0) == type) {
                return node.childAt(i);
            }
        }
        return null;
    }

    @Test
    public void entitlement300And2300() throws Exception {
        // old 300: SN client kept on the old billing (WM 5.2); unpaid = expired, the entitlement node 59 comes along
        String m = min();
        TxNode r = Requests.reply(send(300, m, "SprintPCS", "WM", "5.2.01", "SN", "NA", "1"), 300);
        assertEquals(64, r.valueAt(2));
        assertEquals("Sn error account expired.", r.msgAt(0));
        assertEquals(126, child(r, 59).valueAt(1));
        // paid, with an old rule version: valid, rule node 58 and the client update node 113
        BillingStandIn.setPaidForTests(true);
        // Same number m as the unpaid request, now with billing paid, so only the paid flag
        // differs between the two replies.
        TxNode resp = send(300, m, "SprintPCS", "WM", "5.2.01", "SN", "NA", "0");
        assertNotNull(child(resp, 58));
        r = Requests.reply(resp, 300);
        assertEquals(0, r.msgsSize());
        assertEquals(0, child(r, 59).valueAt(1));
        assertNotNull(child(r, 113));
        // 2300 (migrated SN user): unpaid expired, no rule node for an expired account
        BillingStandIn.setPaidForTests(false);
        // A fresh number and J2ME instead of WM send this to the migrated variant, with billing
        // unpaid again.
        resp = send(300, min(), "SprintPCS", "J2ME", "5.2.01", "SN", "NA", "0");
        assertNull(child(resp, 58));
        r = Requests.reply(resp, 300);
        assertEquals(64, r.valueAt(2));
        assertEquals("Sn error account expired.", r.msgAt(0));
    }

    @Test
    public void startUpInfo2414() throws Exception {
        // Six messages follow the mandatory nodes; the second request below sends none of them to
        // reach the error path.
        TxNode r = Requests.reply(send(414, min(), "SprintPCS", "J2ME", "5.2.01", "SN", "NA", "1797474800000", "3737000", "-12212000", "5.2.01", "1", "SN"), 414);
        assertEquals(64, r.valueAt(2));
        assertEquals(126, child(r, 59).valueAt(1));
        // missing fields: the server error reply
        TxNode resp = send(414, min(), "SprintPCS", "J2ME", "5.2.01", "SN", "NA");
        // The error reply is read from the first child of the dispatched tree, not through
        // Requests.reply.
        assertEquals(32, resp.childAt(0).valueAt(0));
        // no plain 414 class: an old-billing user gets the unknown-action reply
        assertNull(Requests.reply(send(414, min(), "ATT", "J2ME", "5.2.01", "", "NA", "1"), 414));
    }

    @Test
    public void purchase301Branches() throws Exception {
        // Sprint RIM 1.0: WAP store link (63) and "by credit card"
        TxNode r = Requests.reply(send(301, min(), "SprintPCS", "RIM", "1.0.01", "", "NA", "0"), 301);
        assertEquals(65, r.valueAt(2));
        // Only the fixed prefix is compared, so whatever follows sptn= is left unchecked.
        assertTrue(child(r, 63).msgAt(0).startsWith("http://127.0.0.1:9250/wap/?ls=snc&carrier=4&sptn="));
        // AT&T product: billing purchase not completed unpaid, completed paid
        String m = min();
        // The same number m goes out twice with product AN and message tn_att_mrc, and only the
        // paid flag changes between the two.
        r = Requests.reply(send(301, m, "ATT", "J2ME", "5.2.01", "AN", "NA", "tn_att_mrc"), 301);
        assertEquals(65, r.valueAt(2));
        assertEquals("Purchase error invalid purchase.", r.msgAt(0));
        BillingStandIn.setPaidForTests(true);
        // Billing stays paid from here to the end of the test, so the Vivo request below also runs
        // paid.
        assertEquals(64, Requests.reply(send(301, m, "ATT", "J2ME", "5.2.01", "AN", "NA", "tn_att_mrc"), 301).valueAt(2));
        // Vivo (old billing): Vivo store link, the encrypted PTN appended to the setting's query as "&M="
        r = Requests.reply(send(301, min(), "VIVOGSM", "J2ME", "5.0.01", "", "NA", "0"), 301);
        assertTrue(child(r, 63).msgAt(0).startsWith("http://127.0.0.1:9250/vivo/?carrier=7&M="));
    }

    @Test
    public void purchase2301Variants() throws Exception {
        // SN user signed in by the entitlement check, then buys: not completed unpaid, entitlement node when paid
        String m = min();
        // Its reply is ignored; the purchases below use the same number m.
        send(300, m, "SprintPCS", "J2ME", "5.2.01", "SN", "NA", "1");
        TxNode r = Requests.reply(send(301, m, "SprintPCS", "J2ME", "5.2.01", "SN", "NA", "0"), 301);
        assertEquals("Purchase error invalid purchase.", r.msgAt(0));
        BillingStandIn.setPaidForTests(true);
        r = Requests.reply(send(301, m, "SprintPCS", "J2ME", "5.2.01", "SN", "NA", "0"), 301);
        assertEquals(64, r.valueAt(2));
        assertEquals(0, child(r, 59).valueAt(1));
        // a migrated carrier without a purchase variant
        BillingStandIn.setPaidForTests(false);
        // Billing is set back to unpaid by hand because the test goes on after the paid case.
        assertEquals("FATAL: No implementation", Requests.reply(send(301, min(), "T-Mobile", "J2ME", "5.2.01", "", "NA", "0"), 301).msgAt(0));
    }

    @Test
    public void cancellation303And2303() throws Exception {
        // old 303, Alltel: nothing cancelled
        TxNode r = Requests.reply(send(303, min(), "Alltel", "J2ME", "5.2.01", "", "NA"), 303);
        assertEquals(65, r.valueAt(2));
        assertEquals("Alltel account cancellation exception.", r.msgAt(0));
        // 2303, AT&T on RIM: status node 233 with the Cingular text
        r = Requests.reply(send(303, min(), "ATT", "RIM", "5.2.01", "", "NA"), 303);
        assertEquals(64, r.valueAt(2));
        // Value 2 of node 233 equals the action id 303.
        assertEquals(303, child(r, 233).valueAt(2));
    }

    @Test
    public void renewal211And2211AndRenewService() throws Exception {
        // The activation code sits in the eighth message (index 7); the seven empty strings before
        // it only hold the places.
        String[] withCode = {"", "", "", "", "", "", "", "ACT123"};
        // Each platform gets a fresh number and runs unpaid with a code, unpaid without one, then
        // paid, in that order.
        for (String platform : new String[] {"J2ME", "WM"}) { // J2ME: old 211, WM: 2211
            String m = min();
            TxNode r = Requests.reply(send(211, m, "Hutchison3G", platform, "5.2.01", "", "EU", withCode), 211);
            assertEquals(65, r.valueAt(2));
            // Same number but no action messages at all, so the code is absent rather than wrong.
            assertEquals("H3g missing active code.", Requests.reply(send(211, m, "Hutchison3G", platform, "5.2.01", "", "EU"), 211).msgAt(0));
            BillingStandIn.setPaidForTests(true);
            assertEquals(64, Requests.reply(send(211, m, "Hutchison3G", platform, "5.2.01", "", "EU", withCode), 211).valueAt(2));
            // Reset inside the loop so the WM round starts unpaid, like the J2ME round.
            BillingStandIn.setPaidForTests(false);
        }
        // 212 renews by a login with the code: refused unpaid (H3G with a code, a known AT&T user with none)
        String h3g = min(), att = min();
        assertEquals(65, Requests.reply(send(212, h3g, "Hutchison3G", "J2ME", "5.2.01", "", "EU", "ACT9"), 212).valueAt(2));
        // This first AT&T request only makes the number known; its reply goes unchecked, and the
        // second one is asserted.
        send(212, att, "ATT", "J2ME", "5.2.01", "", "NA", "");
        TxNode r = Requests.reply(send(212, att, "ATT", "J2ME", "5.2.01", "", "NA", ""), 212);
        assertEquals("The renew failed. Please check your activation code.", r.msgAt(0));
        BillingStandIn.setPaidForTests(true);
        // With billing paid, the same two requests with the same numbers and codes must now
        // succeed; @After restores unpaid.
        assertEquals(64, Requests.reply(send(212, h3g, "Hutchison3G", "J2ME", "5.2.01", "", "EU", "ACT9"), 212).valueAt(2));
        assertEquals(64, Requests.reply(send(212, att, "ATT", "J2ME", "5.2.01", "", "NA", ""), 212).valueAt(2));
    }

    @Test
    public void billingRulesPickManagersAndVariants() {
        // The first five columns feed user(). The rest are the expected simple class names and the
        // migration flag, where null means the holder finds no implementation.
        String[][] rows = { // carrier, platform, version, product, region, billing manager, migrated, purchase, cancellation, entitlement
            {"ATT", "J2ME", "5.2.01", "", "NA", "ATTWhiteLabelBillingManager", "false", "PurchaseActionATT", "CancellationActionATT", "USEntitlementManager"},
            {"ATT", "RIM", "5.2.01", "", "NA", "ATTWhiteLabelBillingManager", "true", "PurchaseActionATT", "CancellationActionATT", "CommonEntitlementManager"},
            {"Alltel", "RIM", "5.2.01", "", "NA", "AlltelWhiteLabelBillingManager", "true", "PurchaseActionAlltel", "CancellationActionAlltel", "CommonEntitlementManager"},
            {"BellMob", "RIM", "5.2.01", "", "NA", "BellBillingManager", "true", "PurchaseActionBell", null, "CommonEntitlementManager"},
            {"SprintPCS", "J2ME", "5.2.01", "SN21", "NA", "SN21WhiteLabelBillingManager", "true", "PurchaseActionSN21", "CancellationActionSprintPCS", "USEntitlementManager"},
            {"SprintPCS", "RIM", "5.2.01", "SN", "NA", "SprintPCSWhiteLabelBillingManager", "true", "PurchaseActionSNWap", "CancellationActionSprintPCS", "USEntitlementManager"},
            {"SprintPCS", "J2ME", "1.0.21", "SN", "NA", "SprintPCSWhiteLabelBillingManager", "true", "PurchaseActionSNCheckPurchasable", "CancellationActionSprintPCS", "USEntitlementManager"},
            {"SprintPCS", "J2ME", "5.2.01", "SN", "NA", "SprintPCSWhiteLabelBillingManager", "true", "PurchaseActionSN", "CancellationActionSprintPCS", "USEntitlementManager"},
            {"VIVOGSM", "J2ME", "5.2.01", "", "NA", "VivoGSMBillingManager", "true", "PurchaseActionVivo", null, "VivoEntitlementManager"},
            {"VIVOGSM", "J2ME", "5.0.01", "", "NA", "VivoGSMBillingManager", "false", "PurchaseActionVivo", null, "USEntitlementManager"},
            {"Any", "RIM", "5.2.01", "RIM_STORE", "NA", "RIMStoreBillingManager", "true", null, null, "NoCheckEntitlementManager"},
            {"ChinaMobile", "RIM", "5.0.01", "", "CN", "DefaultBillingManager", "true", null, null, "CNOldEntitlementManager"},
            {"ChinaMobile", "RIM", "5.2.01", "", "CN", "DefaultBillingManager", "true", null, null, "CNEntitlementManager"},
            {"Cingular", "WM", "5.2.09", "", "NA", "DefaultBillingManagerReSetEQPin", "true", "PurchaseActionATT", "CancellationActionATT", "CommonEntitlementManager"},
            {"Cingular", "IPHONE", "5.2.01", "", "NA", "IPhoneBillingManager", "true", "PurchaseActionATT", "CancellationActionATT", "CommonEntitlementManager"},
            {"Alltel", "PALM", "5.2.01", "", "NA", "PProxyBillingManager", "true", "PurchaseActionAlltel", "CancellationActionAlltel", "CommonEntitlementManager"},
            {"T-Mobile", "DANGER", "5.2.01", "", "NA", "TMobileDangerBillingManager", "true", null, null, "CommonEntitlementManager"},
            {"Hutchison3G", "WM", "5.2.01", "", "EU", "EUBillingManager", "true", null, null, "CommonEntitlementManager"},
            {"Hutchison3G", "J2ME", "5.2.01", "", "EU", "EUBillingManager", "false", null, null, "USEntitlementManager"},
            {"Unknown", "J2ME", "5.2.01", "", "NA", "PProxyBillingManager", "false", null, null, "USEntitlementManager"},
        };
        BillingManagerHolder holder = BillingManagerHolder.getInstance();
        for (String[] row : rows) {
            UserInfoWrapper u = user(row[0], row[1], row[2], row[3], row[4]);
            // Used as the assert message so a failing row names its device, e.g.
            // SprintPCS/J2ME/1.0.21/SN.
            String who = String.join("/", row[0], row[1], row[2], row[3]);
            assertEquals(who, row[5], holder.getBillingManager(u).getClass().getSimpleName());
            // Boolean.valueOf turns the text column into a value that compares equal to the boxed
            // result.
            assertEquals(who, Boolean.valueOf(row[6]), holder.isMigrateToNewBilling(u));
            Object p = PurchaseActionHolder.getInstance().getImplementationInstance(u);
            // Class names are compared rather than instances, and a null implementation maps to a
            // null name so the table's null cells match.
            assertEquals(who, row[7], p == null ? null : p.getClass().getSimpleName());
            Object c = CancellationActionHolder.getInstance().getImplementationInstance(u);
            assertEquals(who, row[8], c == null ? null : c.getClass().getSimpleName());
            assertEquals(who, row[9], EntitlementManager.getEntitlementManager(u).getClass().getSimpleName());
        }
    }
}
