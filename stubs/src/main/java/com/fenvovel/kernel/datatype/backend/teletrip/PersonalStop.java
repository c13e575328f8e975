// Stand-in for the XNav kernel TeleTrip beans: one implementation of all four stop kinds
// (favorite/recent x address/POI); the kind is fixed at construction.
package com.fenvovel.kernel.datatype.backend.teletrip;

import com.fenvovel.kernel.datatype.backend.teleaddress.IAddress;
import com.fenvovel.kernel.datatype.backend.telenavfinder.IPoi;

public class PersonalStop implements IFavoritePoi, IFavoriteStop, IRecentPoi, IRecentStop {
    private final boolean favorite;
    private final boolean poiKind;
    private long stopId = -1;
    private String label;
    private IAddress address;
    private IPoi poi;
    private int rating;
    private IPersonalStopAttribute attr;

    public PersonalStop(boolean favorite, boolean poiKind) {
        this.favorite = favorite;
        this.poiKind = poiKind;
    }

    public PersonalStop copy() {
        PersonalStop s = new PersonalStop(favorite, poiKind);
        s.stopId = stopId;
        s.label = label;
        s.address = address;
        s.poi = poi;
        s.rating = rating;
        s.attr = attr;
        return s;
    }

    /** A copy of another implementation's stop of the same kind. */
    public static PersonalStop copyOf(IPersonalStop other) {
        if (other instanceof PersonalStop) {
            return ((PersonalStop) other).copy();
        }
        PersonalStop s = new PersonalStop(other.isFavorite(), other.isPoi());
        s.stopId = other.getStopId();
        s.label = other.getLabel();
        s.attr = other.getAttr();
        if (other instanceof IFavoritePoi) {
            s.poi = ((IFavoritePoi) other).getPoi();
            s.rating = ((IFavoritePoi) other).getRating();
        } else if (other instanceof IRecentPoi) {
            s.poi = ((IRecentPoi) other).getPoi();
            s.rating = ((IRecentPoi) other).getRating();
        } else if (other instanceof IFavoriteStop) {
            s.address = ((IFavoriteStop) other).getAddress();
        } else if (other instanceof IRecentStop) {
            s.address = ((IRecentStop) other).getAddress();
        }
        return s;
    }

    /** The same stop turned into the other list (favorite or recent). */
    public PersonalStop asKind(boolean toFavorite) {
        PersonalStop s = new PersonalStop(toFavorite, poiKind);
        s.stopId = -1;
        s.label = label;
        s.address = address;
        s.poi = poi;
        s.rating = rating;
        s.attr = attr;
        return s;
    }

    public int getNodeType() {
        return favorite ? FAVORITE : RECENT_STOP;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isRecentStop() {
        return !favorite;
    }

    public boolean isPoi() {
        return poiKind;
    }

    public IPersonalStopAttribute getAttr() {
        return attr;
    }

    public void setAttr(IPersonalStopAttribute attr) {
        this.attr = attr;
    }

    public long getStopId() {
        return stopId;
    }

    public void setStopId(long stopId) {
        this.stopId = stopId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public IAddress getAddress() {
        return address;
    }

    public void setAddress(IAddress address) {
        this.address = address;
    }

    public IPoi getPoi() {
        return poi;
    }

    public void setPoi(IPoi poi) {
        this.poi = poi;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public String toString() {
        return (favorite ? "favorite" : "recent") + (poiKind ? " poi" : " stop") + "[id=" + stopId + ", label=" + label
                + (attr != null ? ", from=" + attr.getSenderPTN() : "") + "]";
    }
}
