/*
 * Holds one advertisement record and converts it to and from a TxNode. toTxNode puts the marker
 * 189 and then the numeric fields into the node's value list, and the text fields into its message
 * list. fromTxNode reads them back from the same positions, so a field added or moved in one
 * method must be matched in the other.
 */
package com.fenvovel.j2me.datatypes;

public class Ads {
    public String version       = "";

    public long   adsId = 0;
    public int  adsType = 0;
    public String adsBuyerName  = "";
    public String adsLabel      = "";
    public String adsKeyWord    = "";
    public String adsStartTime  = "";
    public String adsEndTime    = "";
    public long startTime = 0;
    public long endTime = 0;

    public long   poiId         = 0;
    public int  radius          = 0;
    public String url           = "";

    public boolean isPoundEnabled = false;
    public boolean isStarEnabled  = false;

	public byte[] images = null;

    public Ads() {
    }

    public TxNode toTxNode(){
        TxNode adsTx = new TxNode();
        // Marker at value index 0. fromTxNode rejects any node whose first value is not 189, so
        // the numeric fields start at index 1.
        adsTx.addValue(189L);
        adsTx.addValue(adsId);
        adsTx.addValue(adsType);
        adsTx.addValue(poiId);
        adsTx.addValue(radius);
        // Each flag is stored as a long: 1 for true and 0 for false.
        adsTx.addValue(isPoundEnabled ? (long)1:(long)0);
        adsTx.addValue(isStarEnabled  ? (long)1:(long)0);
        adsTx.addValue(startTime);
        adsTx.addValue(endTime);

        adsTx.addMsg(version);
        adsTx.addMsg(adsBuyerName);
        adsTx.addMsg(adsLabel);
        adsTx.addMsg(adsKeyWord);
        adsTx.addMsg(adsStartTime);
        adsTx.addMsg(adsEndTime);
        adsTx.addMsg(url);
        // When there are no image bytes, no binary data is set on the node.
        if (images != null) {
            adsTx.setBinData(images);
        }

        return adsTx;
    }
    public static Ads fromTxNode(TxNode node) {
        Ads ads = null;
        // A null node or any other first value gives null instead of an Ads.
        if (node != null && node.valueAt(0) == 189L) {
            ads = new Ads();
            ads.adsId = node.valueAt(1);
            // The int cast keeps only the low 32 bits of the stored long. The same applies to
            // radius and the two flags.
            ads.adsType = (int) node.valueAt(2);
            ads.poiId = node.valueAt(3);
            ads.radius = (int) node.valueAt(4);
            // Only a stored 1 reads back as true, and any other value reads as false.
            ads.isPoundEnabled = (int) node.valueAt(5) == 1;
            ads.isStarEnabled  = (int) node.valueAt(6) == 1;
            ads.startTime  = node.valueAt(7);
            ads.endTime  = node.valueAt(8);

            ads.version         = node.msgAt(0);
            ads.adsBuyerName    = node.msgAt(1);
            ads.adsLabel        = node.msgAt(2);
            ads.adsKeyWord      = node.msgAt(3);
            ads.adsStartTime    = node.msgAt(4);
            ads.adsEndTime      = node.msgAt(5);
            ads.url             = node.msgAt(6);
            ads.images = node.getBinData();
        }
        return ads;
    }
}
