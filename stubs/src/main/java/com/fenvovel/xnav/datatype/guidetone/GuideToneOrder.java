// Stand-in for the XNav guide-tone order bean: a tone (numeric id as its name, description, price).
package com.fenvovel.xnav.datatype.guidetone;

public class GuideToneOrder {
    private final String guideToneName;
    private final String productDesc;
    private final int priceCents;

    public GuideToneOrder(String guideToneName, String productDesc, int priceCents) {
        this.guideToneName = guideToneName;
        this.productDesc = productDesc;
        this.priceCents = priceCents;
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
}
