/*
 * Stand-in for the XNav POI finder result: status (0 found, 1 nothing found, others see Error),
 * one page of POIs, the raw count of all hits, and the category, brand and address lists.
 */
package com.fenvovel.xnav.telenavfinder;

import com.televigation.db.poi.Poi;

import java.util.Vector;

public class NavFinderStatus {
    private int status;
    private int rawCount;
    private final Vector pois = new Vector();
    private Vector categories;
    private Vector topBrandNames;
    private Vector addresses;
    private Vector rgcAddresses;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRawCount() {
        return rawCount;
    }

    public void setRawCount(int rawCount) {
        this.rawCount = rawCount;
    }

    public Vector getPois() {
        return pois;
    }

    public void addPoi(Poi poi) {
        pois.addElement(poi);
    }

    /** CachedCategory elements. */
    public Vector getCategories() {
        return categories;
    }

    public void setCategories(Vector categories) {
        this.categories = categories;
    }

    /** Brand name strings. */
    public Vector getTopBrandNames() {
        return topBrandNames;
    }

    public void setTopBrandNames(Vector topBrandNames) {
        this.topBrandNames = topBrandNames;
    }

    /** Address elements: the candidates for the "where" of a two-box search. */
    public Vector getAddresses() {
        return addresses;
    }

    public void setAddresses(Vector addresses) {
        this.addresses = addresses;
    }

    /** Address elements: the reverse-geocoded search centre of a two-box search. */
    public Vector getRgcAddresses() {
        return rgcAddresses;
    }

    public void setRgcAddresses(Vector rgcAddresses) {
        this.rgcAddresses = rgcAddresses;
    }

    public String toString() {
        return "NavFinderStatus[status=" + status + " (" + Error.get(status) + "), pois=" + pois.size() + ", raw="
                + rawCount + "]";
    }
}
