// Stand-in for the TeleTrip back end's recent-stops request (fetch 7040, query 7050, sync 7060).
package com.fenvovel.backend.datatype.teletrip;

import com.fenvovel.kernel.datatype.backend.teletrip.IPersonalStop;
import com.fenvovel.kernel.service.exception.ServiceOperationException;

public interface IRecentStopRequest {
    void setUserId(long userId);

    void setContextString(String context);

    void setMaxResultCount(int count);

    void setKeyword(String keyword);

    void setLastSyncTime(long time);

    void setCreatedStops(IPersonalStop[] stops);

    void setUpdatedStops(IPersonalStop[] stops);

    void setDeletedStops(IPersonalStop[] stops);

    Object send() throws ServiceOperationException;
}
