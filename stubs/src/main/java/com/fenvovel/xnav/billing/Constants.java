// Stands in for the XNav billing service's constants (plain stand-in for the billing service).
package com.fenvovel.xnav.billing;

public class Constants {
    public static final int CARRIER_BELL_CANADA = 30;
    public static final String PLATFORM_J2ME = "J2ME";
    public static final String PLATFORM_RIM = "RIM";
    public static final String PRODUCT_FAMILY_SN = "SN";
}
