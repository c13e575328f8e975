/*
 * Holds one advertisement tied to a place and converts it to and from a TxNode, which carries
 * numbers and strings in two separate indexed lists. fromTxNode reads each field from a fixed
 * position, and toTxNode writes the fields back in the same order, so the two methods must change
 * together. The first value, 210, marks the node as this kind of record. Nodes without the
 * trailing pay-per-call/click values or the source and id strings are still accepted, and those
 * fields keep their defaults.
 */
package com.fenvovel.j2me.datatypes;

/*
 * define the data structure of POI - Advertisement items.
 *
 */
public class PoiAds {
	public long adId;
	public int adType;
	public long poiId;
	public int fenvovelCategoryId;
	public int ranking;
	
	public boolean isPoundEnabled;
	public boolean isStarEnabled;
	public long startTime;
	public long endTime;
	
	public String adBuyerName = "";
	public String adLabel = "";
	public String customMessage = "";
	public String adStartTime = "";
	public String adEndTime = "";
	public String url = "";
	public String adSource = "";
	public String adStringId = "";
	public boolean isPayPerCall = false;
	public boolean isPayPerClick = false;
	
	public static PoiAds fromTxNode(TxNode node) {
		PoiAds ads = null;
		// A null node, or one whose first value is not 210, yields null, so callers must check the
		// result.
		if (node != null && node.valueAt(0) == 210L) {
			ads = new PoiAds();
			ads.adId = node.valueAt(1);
			ads.adType = (int)node.valueAt(2);
			ads.poiId = node.valueAt(3);
			ads.fenvovelCategoryId = (int)node.valueAt(4);
			ads.ranking = (int)node.valueAt(5);
			// A flag is true only when the value, after the int cast, is exactly 1; 2 or -1 gives
			// false.
			ads.isPoundEnabled = (int)node.valueAt(6) == 1;
			ads.isStarEnabled = (int)node.valueAt(7) == 1;
			ads.startTime = node.valueAt(8);
			ads.endTime = node.valueAt(9);
			// Both flags need positions 10 and 11, so the node needs at least 12 values; with
			// exactly 11 values both flags stay false.
			if (node.getValuesCount() > 11) {
				ads.isPayPerCall = (int)node.valueAt(10) == 1;
				ads.isPayPerClick = (int)node.valueAt(11) == 1;
			}

			ads.adBuyerName = node.msgAt(0);
			ads.adLabel = node.msgAt(1);
			ads.customMessage = node.msgAt(2);
			ads.adStartTime = node.msgAt(3);
			ads.adEndTime = node.msgAt(4);
			ads.url = node.msgAt(5);
			// Eight strings are needed to read index 7; with seven, adSource and adStringId both
			// stay "".
			if (node.msgsSize() > 7) {
				ads.adSource = node.msgAt(6);
				ads.adStringId = node.msgAt(7);
			}
		}
		return ads;
	}
	
	/**
	 * Always writes 12 values and 8 strings, so its output passes both size checks in fromTxNode.
	 */
	public TxNode toTxNode() {
		TxNode node = new TxNode();
		node.addValue(210L);
		node.addValue(adId);
		node.addValue(adType);
		node.addValue(poiId);
		node.addValue(fenvovelCategoryId);
		node.addValue(ranking);
		node.addValue(isPoundEnabled?1L:0L);
		node.addValue(isStarEnabled?1L:0L);
		node.addValue(startTime);
		node.addValue(endTime);
		node.addValue(isPayPerCall?1L:0L);
		node.addValue(isPayPerClick?1L:0L);
		
		node.addMsg(adBuyerName);
		node.addMsg(adLabel);
		node.addMsg(customMessage);
		node.addMsg(adStartTime);
		node.addMsg(adEndTime);
		node.addMsg(url);
		node.addMsg(adSource);
		node.addMsg(adStringId);
		return node;
	}
}
