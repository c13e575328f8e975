// Stands in for the paid state of every billing service (plain stand-in for the billing services): the answer
// is always "unpaid". Every billing answer of the stand-ins asks isPaid().
package com.televigation.db.billing;

public final class BillingStandIn {
    /** Length of a subscription period bought while paid (tests only). */
    public static final long PERIOD_MILLIS = 30L * 24 * 60 * 60 * 1000;

    private static volatile boolean paid = false;

    private BillingStandIn() {
    }

    /** Only test code calls this, to reach the paths behind the subscription checks. Nothing else sets it. */
    public static void setPaidForTests(boolean paidForTests) {
        paid = paidForTests;
    }

    public static boolean isPaid() {
        return paid;
    }
}
