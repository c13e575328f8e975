/*
 * Stand-in for the XNav ad service's sponsored listing (plain stand-in: a sponsored POI of the
 * data file gets a pay-per-call listing running from today for 30 days).
 */
package com.fenvovel.xnav.datatype.telenavfinder;

import com.fenvovel.kernel.datatype.backend.telenavfinder.IPoiAd;
import com.fenvovel.xnav.telenavfinder.PoiStore;
import com.fenvovel.xnav.telenavfinder.XNavData;

import java.net.URL;
import java.util.Date;

public class PoiAd implements IPoiAd {
    public static final long DAY_MS = 86400000L;

    private long adId;
    private int adType;
    private String adSource;
    private String adLabel;
    private String adBuyerName;
    private String customMessage;
    private URL url;
    private int fenvovelCategoryId;
    private double ranking;
    private Date startTime;
    private Date endTime;
    private boolean payPerCall;
    private boolean payPerClick;
    private boolean poundEnabled;
    private boolean starEnabled;

    public PoiAd() {
    }

    /** The listing of a sponsored POI at the given ranking (1 = first). */
    public static PoiAd of(PoiStore.Row row, int ranking) {
        PoiAd ad = new PoiAd();
        ad.adId = row.id;
        ad.adType = 1;
        ad.adSource = "XNAV";
        ad.adLabel = row.name;
        ad.adBuyerName = row.name;
        ad.fenvovelCategoryId = (int) row.categoryId;
        ad.ranking = ranking;
        long today = System.currentTimeMillis() / DAY_MS * DAY_MS;
        ad.startTime = new Date(today);
        ad.endTime = new Date(today + 30 * DAY_MS);
        ad.payPerCall = !XNavData.isEmpty(row.phone);
        ad.poundEnabled = ad.payPerCall;
        return ad;
    }

    public long getAdId() {
        return adId;
    }

    public void setAdId(long adId) {
        this.adId = adId;
    }

    public String getStrAdId() {
        return String.valueOf(adId);
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public String getAdSource() {
        return adSource;
    }

    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    public String getAdLabel() {
        return adLabel;
    }

    public void setAdLabel(String adLabel) {
        this.adLabel = adLabel;
    }

    public String getAdBuyerName() {
        return adBuyerName;
    }

    public void setAdBuyerName(String adBuyerName) {
        this.adBuyerName = adBuyerName;
    }

    public String getCustomMessage() {
        return customMessage;
    }

    public void setCustomMessage(String customMessage) {
        this.customMessage = customMessage;
    }

    public URL getUrl() {
        return url;
    }

    public void setUrl(URL url) {
        this.url = url;
        this.starEnabled = url != null;
        this.payPerClick = url != null;
    }

    public int getFenvovelCategoryId() {
        return fenvovelCategoryId;
    }

    public double getRanking() {
        return ranking;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public boolean isPayPerCall() {
        return payPerCall;
    }

    public boolean isPayPerClick() {
        return payPerClick;
    }

    public boolean isPoundEnabled() {
        return poundEnabled;
    }

    public boolean isStarEnabled() {
        return starEnabled;
    }

    public String toString() {
        return "PoiAd[" + adId + ", " + adBuyerName + ", " + url + "]";
    }
}
