/*
 * Round-trips a short review entry through a TxNode tagged 191, with the review id and rating as
 * values and the truncated text as the only message. fromTxNode returns null for a null node or a
 * different marker.
 */
package com.fenvovel.j2me.datatypes;

public class PoiReviewTag
{
    public long   reviewId;
    public int rating;
    public String truncatedReview = "";

    public TxNode toTxNode()
    {
        TxNode root = new TxNode();
        root.addValue(191L);
        root.addValue(reviewId);
        root.addValue(rating);
        root.addMsg(truncatedReview);

        return root;
    }

    static public PoiReviewTag fromTxNode(TxNode root)
    {
        PoiReviewTag obj = null;
        if (root != null && root.valueAt(0) == 191L)
        {
            obj = new PoiReviewTag();
            obj.reviewId = root.valueAt(1);
            obj.rating = (byte) root.valueAt(2);
            obj.truncatedReview = root.msgAt(0);
        }
        return obj;
    }
}
