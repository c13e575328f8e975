// Stand-in for the TeleTrip back end's recent-stops response.
package com.fenvovel.backend.datatype.teletrip;

import com.fenvovel.kernel.datatype.backend.ITreeNode;
import com.fenvovel.kernel.datatype.backend.teletrip.IPersonalStop;

public interface IRecentStopResponse {
    int getStatusCode();

    long getLastSyncTime();

    ITreeNode[] getRecentStops();

    IPersonalStop[] getCreatedStops();

    IPersonalStop[] getUpdatedStops();

    IPersonalStop[] getDeletedStops();
}
