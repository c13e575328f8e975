// Stand-in for the TeleTrip back end's favorites request (query 3040, sync 3050); send() runs it.
package com.fenvovel.backend.datatype.teletrip;

import com.fenvovel.kernel.datatype.backend.ITreeNodeMapping;
import com.fenvovel.kernel.datatype.backend.teletrip.IFavoriteCategory;
import com.fenvovel.kernel.datatype.backend.teletrip.IPersonalStop;
import com.fenvovel.kernel.service.exception.ServiceOperationException;

public interface IFavoriteRequest {
    void setUserId(long userId);

    void setContextString(String context);

    void setCategoryId(long categoryId);

    void setKeyword(String keyword);

    void setResultStartIdx(int idx);

    void setResultEndIdx(int idx);

    void setLastSyncTime(long time);

    void setMapping(ITreeNodeMapping mapping);

    void setCreatedItems(IPersonalStop[] items);

    void setUpdatedItems(IPersonalStop[] items);

    void setDeletedItems(IPersonalStop[] items);

    void setCreatedCategories(IFavoriteCategory[] categories);

    void setUpdatedCategories(IFavoriteCategory[] categories);

    void setDeletedCategories(IFavoriteCategory[] categories);

    Object send() throws ServiceOperationException;
}
