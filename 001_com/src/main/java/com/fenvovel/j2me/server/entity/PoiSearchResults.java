package com.fenvovel.j2me.server.entity;

import java.util.Vector;

/**
 * This is the entity class for POI search result.
 *
 *
 */
public class PoiSearchResults {
    // contains poi and addresses
    private Vector results;

    // contains poi address and city
    private Vector addrResults = new Vector();
    /**
     * There is no default, so this is 0 until setStatus is called.
     */
    private int status;

    // contains review summaries
    private Vector poiReviewSummarys;

    // the container for sponsor poi
    private Vector sponsorPois;

    // contains poi(and extra tips) ad information
    private Vector adsPois;

    // radius for the destination
    private int radius;

    // sponsor poi number
    private int sponsorPOISize = 0;
    /**
     * Defaults to 0. It is set only through setRemainingPOINumber and is not derived from results.
     */
    private int remainingPOIs;

    /**
     * Defaults to false, so audio is off unless setNeedAudio(true) is called.
     */
    private boolean needAudio = false;

    /**
     * set list of POI results.
     * @param results list of POI results.
     */
    public void setResults(Vector results) {
        // Stores the caller's Vector itself, so later changes made through either reference are
        // seen by both.
        this.results = results;
    }


    public void setRemainingPOINumber(int c){
        this.remainingPOIs = c;
    }

    /**
     * get the list of POI results.
     * @return the list of POI results.
     */
    public Vector getResults() {
        // Returns null until setResults has been called.
        return results;
    }

    public int getRemainingPOIs() {
        return remainingPOIs;
    }

    public Vector getAddrResults() {
        // Never null, because the list starts empty. This returns the live list, so changes to it
        // change this entity.
        return addrResults;
    }

    /**
     * append the address result to the list, a null list is ignored.
     * @param addrResults
     */
    public void addAddrResults(Vector addrResults) {
        if (addrResults != null) {
            // Appends and does not replace, so repeated calls accumulate entries and keep
            // duplicates.
            this.addrResults.addAll(addrResults);
        }
    }

    /**
     * get status.
     * @return status code.
     */
    public int getStatus() {
        return status;
    }

    /**
     * set status.
     * @param status status code.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * get list of sponsor pois.
     * @return the list of sponsor pois.
     */
    public Vector getSponsorPois() {
        return sponsorPois;
    }

    /**
     * set list of sponsor pois.
     * @param sponsorPois list of sponsor pois.
     */
    public void setSponsorPois(Vector sponsorPois) {
        this.sponsorPois = sponsorPois;
    }

    /**
     * get radius of current destination address.
     * @return radius.
     */
    public int getRadius() {
        return radius;
    }

    /**
     * set radius of current destination address.
     * @param radius radius.
     */
    public void setRadius(int radius) {
        this.radius = radius;
    }


    /**
     * get main poi's review summary.
     * @return  main poi's review summary.
     */
    public Vector getPoiReviewSummarys() {
        return poiReviewSummarys;
    }

    /**
     * set main poi's review summary.
     * @param poiReviewSummarys main poi's review summary.
     */
    public void setPoiReviewSummarys(Vector poiReviewSummarys) {
        this.poiReviewSummarys = poiReviewSummarys;
    }

    /**
     * get sponsor poi number.
     * @return sponsor poi number.
     */
    public int getSponsorPOISize() {
        return sponsorPOISize;
    }

    /**
     * set sponsor poi number.
     * @param sponsorPOISize sponsor poi number.
     */
    public void setSponsorPOISize(int sponsorPOISize) {
        // This count is stored on its own and is not kept in sync with the size of sponsorPois.
        this.sponsorPOISize = sponsorPOISize;
    }


    /**
     * get ads poi list.
     * @return poi ads information.
     */
    public Vector getAdsPois() {
        return adsPois;
    }

    /**
     * set ads poi list.
     * @param adsPois poi ads information.
     */
    public void setAdsPois(Vector adsPois) {
        this.adsPois = adsPois;
    }

    public boolean isNeedAudio() {
        return needAudio;
    }

    public void setNeedAudio(boolean needAudio) {
        this.needAudio = needAudio;
    }
}
