// Stand-in for the XNav traffic area bean: the low and high corners of a box.
package com.fenvovel.xnav.traffic;

public class BoundingBox {
    private LatLonPoint low;
    private LatLonPoint high;

    public LatLonPoint getLow() {
        return low;
    }

    public void setLow(LatLonPoint low) {
        this.low = low;
    }

    public LatLonPoint getHigh() {
        return high;
    }

    public void setHigh(LatLonPoint high) {
        this.high = high;
    }

    public boolean contains(int lat, int lon) {
        return low != null && high != null
                && lat >= Math.min(low.getLatitude(), high.getLatitude())
                && lat <= Math.max(low.getLatitude(), high.getLatitude())
                && lon >= Math.min(low.getLongitude(), high.getLongitude())
                && lon <= Math.max(low.getLongitude(), high.getLongitude());
    }
}
