// Stand-in for the TeleTrip back end: the favorites and recent-stops response bean.
package com.fenvovel.backend.datatype.teletrip;

import com.fenvovel.kernel.datatype.backend.ITreeNode;
import com.fenvovel.kernel.datatype.backend.ITreeNodeContainer;
import com.fenvovel.kernel.datatype.backend.ITreeNodeMapping;
import com.fenvovel.kernel.datatype.backend.TreeStore;
import com.fenvovel.kernel.datatype.backend.teletrip.IFavoriteCategory;
import com.fenvovel.kernel.datatype.backend.teletrip.IPersonalStop;
import java.util.List;

public class StopResponse implements IFavoriteResponse, IRecentStopResponse {
    public static final int SUCCESS = 10000;
    public static final int NO_USER = 20001;

    int statusCode = SUCCESS;
    long lastSyncTime;
    ITreeNodeContainer dataContainer;
    ITreeNode[] nodes;
    ITreeNodeMapping mapping;
    IPersonalStop[] created;
    IPersonalStop[] updated;
    IPersonalStop[] deleted;
    IFavoriteCategory[] createdCategories;
    IFavoriteCategory[] updatedCategories;
    IFavoriteCategory[] deletedCategories;

    void setChanges(TreeStore.Changes c) {
        lastSyncTime = c.syncTime;
        mapping = c.mapping;
        created = (IPersonalStop[]) c.created.toArray(new IPersonalStop[c.created.size()]);
        updated = (IPersonalStop[]) c.updated.toArray(new IPersonalStop[c.updated.size()]);
        deleted = (IPersonalStop[]) c.deleted.toArray(new IPersonalStop[c.deleted.size()]);
        createdCategories = categories(c.createdFolders);
        updatedCategories = categories(c.updatedFolders);
        deletedCategories = categories(c.deletedFolders);
    }

    private static IFavoriteCategory[] categories(List list) {
        return (IFavoriteCategory[]) list.toArray(new IFavoriteCategory[list.size()]);
    }

    public int getStatusCode() {
        return statusCode;
    }

    public long getLastSyncTime() {
        return lastSyncTime;
    }

    public ITreeNodeContainer getDataContainer() {
        return dataContainer;
    }

    public ITreeNode[] getFavorites() {
        return nodes;
    }

    public ITreeNode[] getRecentStops() {
        return nodes;
    }

    public ITreeNodeMapping getMapping() {
        return mapping;
    }

    public IPersonalStop[] getCreatedItems() {
        return created;
    }

    public IPersonalStop[] getUpdatedItems() {
        return updated;
    }

    public IPersonalStop[] getDeletedItems() {
        return deleted;
    }

    public IPersonalStop[] getCreatedStops() {
        return created;
    }

    public IPersonalStop[] getUpdatedStops() {
        return updated;
    }

    public IPersonalStop[] getDeletedStops() {
        return deleted;
    }

    public IFavoriteCategory[] getCreatedCategories() {
        return createdCategories;
    }

    public IFavoriteCategory[] getUpdatedCategories() {
        return updatedCategories;
    }

    public IFavoriteCategory[] getDeletedCategories() {
        return deletedCategories;
    }
}
