/*
 * Converts a review record to and from a TxNode. toTxNode writes the marker 193 and four numbers
 * as values, then three strings as messages. fromTxNode reads them back from the same positions.
 */
package com.fenvovel.j2me.datatypes;

public class PoiReviewDetail
{
    public long   poiId;
    public long   reviewId;
    public int reviewType;
    public int rating;
    public String reviwerName = "";
    public String reviewTime = "";
    public String detail     = "";

    public TxNode toTxNode()
    {
        TxNode root = new TxNode();
        root.addValue(193L);
        root.addValue(poiId);
        root.addValue(reviewId);
        root.addValue(reviewType);
        root.addValue(rating);

        root.addMsg(reviwerName);
        root.addMsg(reviewTime);
        root.addMsg(detail);

        return root;
    }

    static public PoiReviewDetail fromTxNode(TxNode root)
    {
        PoiReviewDetail obj = null;
        // Returns null unless the node exists and its first value is 193, so a node written by
        // another record type is rejected.
        if (root != null && root.valueAt(0) == 193L)
        {
            obj = new PoiReviewDetail();
            obj.poiId = root.valueAt(1);
            obj.reviewId = root.valueAt(2);
            obj.reviewType = (int) root.valueAt(3);
            obj.rating = (int) root.valueAt(4);
            obj.reviwerName = root.msgAt(0);
            obj.reviewTime = root.msgAt(1);
            obj.detail = root.msgAt(2);
        }
        return obj;
    }
    
    public String toString()
    {
        // Joins the fields as key=value pairs separated by &; the key written for reviwerName is
        // reviewerName.
        return "poiId=" + poiId + "&reviewType=" + reviewType + "&reviewId=" + reviewId + "&rating=" + rating + "&reviewerName=" + reviwerName + "&reviewTime=" + reviewTime + "&detail=" + detail;
    }
}
