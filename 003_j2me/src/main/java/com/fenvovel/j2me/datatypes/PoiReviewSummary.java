/*
 * Uses the same positional TxNode scheme as the review detail record, with the marker 192. It
 * writes seven values (the marker, the id, the type, the average rating, two counts and the
 * previous user rating), then three messages. fromTxNode must read each slot in the order toTxNode
 * wrote it.
 */
package com.fenvovel.j2me.datatypes;

public class PoiReviewSummary
{
    public long poiId;
    public int reviewType;
    public int avgRating;
    public long numberOfRatings;
    public long numberOfReviews;
    public int previousUserRating;
    public String categoryPath = "";
    public String reviewTxt    = "";
    public String avgPrice = "";

    public TxNode toTxNode()
    {
        TxNode root = new TxNode();
        root.addValue(192L);
        root.addValue(poiId);
        root.addValue(reviewType);
        root.addValue(avgRating);
     
        root.addValue(numberOfRatings);
        root.addValue(numberOfReviews);
        root.addValue(previousUserRating);

        root.addMsg(categoryPath);
        root.addMsg(reviewTxt);
        root.addMsg(avgPrice);

        return root;
    }

    static public PoiReviewSummary fromTxNode(TxNode root)
    {
        PoiReviewSummary obj = null;
        // A null node, or a first value other than 192, yields null rather than a partly filled
        // object.
        if (root != null && root.valueAt(0) == 192L)
        {
            obj = new PoiReviewSummary();

            obj.poiId = root.valueAt(1);
            // The value is narrowed through byte before widening to int, so a stored 200 reads
            // back as -56; only -128 to 127 survive a round trip unchanged.
            obj.reviewType = (byte)root.valueAt(2);
            obj.avgRating = (int) root.valueAt(3);
            obj.numberOfRatings = root.valueAt(4);
            obj.numberOfReviews = root.valueAt(5);
            obj.previousUserRating = (int)root.valueAt(6);
            obj.categoryPath = root.msgAt(0);
            obj.reviewTxt = root.msgAt(1);
            obj.avgPrice = root.msgAt(2);
        }
        return obj;
    }
    
    public String toString()
    {
        // The key written for numberOfRatings is numberOfRating.
        return "poiId=" + poiId + "&reviewType=" + reviewType + "&avgRating=" + avgRating + "&numberOfRating=" + numberOfRatings + "&numberOfReviews=" + numberOfReviews + "&previousUserRating=" + previousUserRating + "&categoryPath=" + categoryPath + "&reviewTxt=" + reviewTxt + "&avgPrice=" + avgPrice;
    }
}
