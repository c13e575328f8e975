/*
 * Stand-in for the XNav ad service's banner ad (plain stand-in: the banner of a sponsored POI
 * of the data file, shown within RADIUS_DM5 of it).
 */
package com.fenvovel.xnav.datatype.telenavfinder;

import com.fenvovel.kernel.datatype.backend.telenavfinder.IBannerAD;
import com.fenvovel.xnav.telenavfinder.PoiStore;

import java.net.URL;
import java.util.Date;

public class BannerAd implements IBannerAD {
    /** 10 km in 1/100000 degrees. */
    public static final int RADIUS_DM5 = 8983;

    private final PoiAd ad;
    private final PoiStore.Row row;

    public BannerAd(PoiStore.Row row) {
        this.row = row;
        this.ad = PoiAd.of(row, 1);
    }

    public long getAdId() {
        return ad.getAdId();
    }

    public String getAdLabel() {
        return ad.getAdLabel();
    }

    public int getAdType() {
        return ad.getAdType();
    }

    public String getAdBuyerName() {
        return ad.getAdBuyerName();
    }

    public String getKeyWord() {
        return row.name;
    }

    public long getPoiId() {
        return row.id;
    }

    public int getRadius() {
        return RADIUS_DM5;
    }

    public Date getStartTime() {
        return ad.getStartTime();
    }

    public Date getEndTime() {
        return ad.getEndTime();
    }

    public URL getUrl() {
        return ad.getUrl();
    }

    public boolean isPoundEnabled() {
        return ad.isPoundEnabled();
    }

    public boolean isStarEnabled() {
        return ad.isStarEnabled();
    }
}
