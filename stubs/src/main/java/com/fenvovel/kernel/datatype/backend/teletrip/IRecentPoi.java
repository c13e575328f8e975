// Stand-in for the XNav kernel TeleTrip beans: a recent stop that is a POI.
package com.fenvovel.kernel.datatype.backend.teletrip;

import com.fenvovel.kernel.datatype.backend.telenavfinder.IPoi;

public interface IRecentPoi extends IPersonalStop {
    IPoi getPoi();

    void setPoi(IPoi poi);

    int getRating();

    void setRating(int rating);
}
