// Stand-in for the TeleTrip back end's favorites response.
package com.fenvovel.backend.datatype.teletrip;

import com.fenvovel.kernel.datatype.backend.ITreeNode;
import com.fenvovel.kernel.datatype.backend.ITreeNodeContainer;
import com.fenvovel.kernel.datatype.backend.ITreeNodeMapping;
import com.fenvovel.kernel.datatype.backend.teletrip.IFavoriteCategory;
import com.fenvovel.kernel.datatype.backend.teletrip.IPersonalStop;

public interface IFavoriteResponse {
    int getStatusCode();

    long getLastSyncTime();

    ITreeNodeContainer getDataContainer();

    ITreeNode[] getFavorites();

    ITreeNodeMapping getMapping();

    IPersonalStop[] getCreatedItems();

    IPersonalStop[] getUpdatedItems();

    IPersonalStop[] getDeletedItems();

    IFavoriteCategory[] getCreatedCategories();

    IFavoriteCategory[] getUpdatedCategories();

    IFavoriteCategory[] getDeletedCategories();
}
