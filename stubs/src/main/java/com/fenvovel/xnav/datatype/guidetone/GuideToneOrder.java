// Stand-in for the XNav guide-tone order bean: a tone (numeric id as its name, description, price) and,
// once ordered, who ordered it and when.
package com.fenvovel.xnav.datatype.guidetone;

public class GuideToneOrder {
    private final String guideToneName;
    private final String productDesc;
    private final int priceCents;
    private long userId = -1;
    private long orderTime;

    public GuideToneOrder(String guideToneName, String productDesc, int priceCents) {
        this.guideToneName = guideToneName;
        this.productDesc = productDesc;
        this.priceCents = priceCents;
    }

    public GuideToneOrder orderedBy(long userId, long orderTime) {
        GuideToneOrder o = new GuideToneOrder(guideToneName, productDesc, priceCents);
        o.userId = userId;
        o.orderTime = orderTime;
        return o;
    }

    public String getGuideToneName() {
        return guideToneName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public int getPriceCents() {
        return priceCents;
    }

    public long getUserId() {
        return userId;
    }

    public long getOrderTime() {
        return orderTime;
    }
}
