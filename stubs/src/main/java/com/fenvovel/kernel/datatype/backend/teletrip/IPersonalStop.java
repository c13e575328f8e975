// Stand-in for the XNav kernel TeleTrip beans: a saved favorite or recent stop (address or POI).
package com.fenvovel.kernel.datatype.backend.teletrip;

import com.fenvovel.kernel.datatype.backend.ITreeNode;

public interface IPersonalStop extends ITreeNode {
    boolean isFavorite();

    boolean isRecentStop();

    boolean isPoi();

    IPersonalStopAttribute getAttr();

    long getStopId();

    void setStopId(long stopId);

    void setLabel(String label);
}
