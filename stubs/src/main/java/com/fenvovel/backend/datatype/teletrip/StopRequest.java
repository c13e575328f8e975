// Stand-in for the TeleTrip back end: favorites (service 30) and recent-stops (service 70) requests,
// run against the in-memory PersonalStopStore on send().
package com.fenvovel.backend.datatype.teletrip;

import com.fenvovel.kernel.datatype.backend.IFolderNode;
import com.fenvovel.kernel.datatype.backend.ITreeNode;
import com.fenvovel.kernel.datatype.backend.ITreeNodeMapping;
import com.fenvovel.kernel.datatype.backend.TreeNodeContainer;
import com.fenvovel.kernel.datatype.backend.TreeNodeMapping;
import com.fenvovel.kernel.datatype.backend.TreeStore;
import com.fenvovel.kernel.datatype.backend.teletrip.IFavoriteCategory;
import com.fenvovel.kernel.datatype.backend.teletrip.IPersonalStop;
import com.fenvovel.kernel.datatype.backend.teletrip.PersonalStop;
import com.fenvovel.kernel.service.exception.ServiceOperationException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.apache.log4j.Logger;

public class StopRequest implements IFavoriteRequest, IRecentStopRequest {
    private static final Logger logger = Logger.getLogger(StopRequest.class);

    public static final int QUERY_FAVORITES = 3040;
    public static final int SYNC_FAVORITES = 3050;
    public static final int FETCH_RECENT_STOPS = 7040;
    public static final int QUERY_RECENT_STOPS = 7050;
    public static final int SYNC_RECENT_STOPS = 7060;

    private final int operation;
    private long userId = -1;
    private long categoryId = -1;
    private String keyword;
    private int startIdx;
    private int endIdx;
    private int maxResultCount;
    private long lastSyncTime = -1;
    private ITreeNodeMapping mapping;
    private IPersonalStop[] created;
    private IPersonalStop[] updated;
    private IPersonalStop[] deleted;
    private IFavoriteCategory[] createdCategories;
    private IFavoriteCategory[] updatedCategories;
    private IFavoriteCategory[] deletedCategories;

    public StopRequest(int operation) {
        this.operation = operation;
    }

    public Object send() throws ServiceOperationException {
        logger.debug("TeleTrip request " + operation + " user " + userId);
        StopResponse resp = new StopResponse();
        if (userId <= 0) {
            resp.statusCode = StopResponse.NO_USER;
            return resp;
        }
        switch (operation) {
        case QUERY_FAVORITES:
            queryFavorites(resp);
            break;
        case SYNC_FAVORITES:
            sync(PersonalStopStore.favorites(userId), true, resp);
            break;
        case FETCH_RECENT_STOPS:
        case QUERY_RECENT_STOPS:
            List found = PersonalStopStore.recentStops(userId).search(-1, keyword, true);
            found = TreeStore.page(found, 0, maxResultCount);
            resp.nodes = (ITreeNode[]) found.toArray(new ITreeNode[found.size()]);
            resp.lastSyncTime = TreeStore.tick();
            break;
        case SYNC_RECENT_STOPS:
            sync(PersonalStopStore.recentStops(userId), false, resp);
            break;
        default:
            throw new ServiceOperationException("unknown TeleTrip operation " + operation);
        }
        return resp;
    }

    /** A page of the favorites (of one category, matching the keyword) with all categories. */
    private void queryFavorites(StopResponse resp) {
        PersonalStopStore store = PersonalStopStore.favorites(userId);
        List found = TreeStore.page(store.search(categoryId, keyword, false), startIdx, endIdx);
        resp.dataContainer = container(store, found);
        resp.mapping = resp.dataContainer.getMapping();
        resp.lastSyncTime = TreeStore.tick();
    }

    public static TreeNodeContainer container(PersonalStopStore store, List items) {
        Set labels = new HashSet();
        for (int i = 0; i < items.size(); i++) {
            labels.add(((ITreeNode) items.get(i)).getLabel());
        }
        List folders = store.liveFolders();
        TreeNodeMapping m = store.copyMapping().copy(labels);
        return new TreeNodeContainer((IFolderNode[]) folders.toArray(new IFolderNode[folders.size()]),
                (ITreeNode[]) items.toArray(new ITreeNode[items.size()]), m);
    }

    /** Applies the client's changes, then answers every change made after the client's last sync. */
    private void sync(PersonalStopStore store, boolean favorites, StopResponse resp) {
        long now = TreeStore.tick();
        synchronized (store) {
            for (int i = 0; createdCategories != null && i < createdCategories.length; i++) {
                if (createdCategories[i] != null) {
                    store.addFolder(createdCategories[i], now);
                }
            }
            for (int i = 0; updatedCategories != null && i < updatedCategories.length; i++) {
                if (updatedCategories[i] != null) {
                    store.updateFolder(updatedCategories[i], now);
                }
            }
            for (int i = 0; deletedCategories != null && i < deletedCategories.length; i++) {
                if (deletedCategories[i] != null) {
                    store.deleteFolder(deletedCategories[i], now);
                }
            }
            List touched = new ArrayList();
            for (int i = 0; created != null && i < created.length; i++) {
                if (created[i] != null) {
                    touched.add(store.addItem(kind(created[i], favorites), now));
                }
            }
            for (int i = 0; updated != null && i < updated.length; i++) {
                if (updated[i] != null) {
                    touched.add(store.updateItem(kind(updated[i], favorites), now));
                }
            }
            for (int i = 0; deleted != null && i < deleted.length; i++) {
                if (deleted[i] != null) {
                    store.deleteItem(kind(deleted[i], favorites), now);
                }
            }
            store.applyMapping(mapping, touched);
            resp.setChanges(store.changesSince(lastSyncTime, now));
        }
    }

    private static PersonalStop kind(IPersonalStop stop, boolean favorite) {
        PersonalStop s = PersonalStop.copyOf(stop);
        if (s.isFavorite() != favorite) {
            PersonalStop k = s.asKind(favorite);
            k.setStopId(s.getStopId());
            return k;
        }
        return s;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setContextString(String context) {
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setResultStartIdx(int idx) {
        this.startIdx = idx;
    }

    public void setResultEndIdx(int idx) {
        this.endIdx = idx;
    }

    public void setMaxResultCount(int count) {
        this.maxResultCount = count;
    }

    public void setLastSyncTime(long time) {
        this.lastSyncTime = time;
    }

    public void setMapping(ITreeNodeMapping mapping) {
        this.mapping = mapping;
    }

    public void setCreatedItems(IPersonalStop[] items) {
        this.created = items;
    }

    public void setUpdatedItems(IPersonalStop[] items) {
        this.updated = items;
    }

    public void setDeletedItems(IPersonalStop[] items) {
        this.deleted = items;
    }

    public void setCreatedStops(IPersonalStop[] stops) {
        this.created = stops;
    }

    public void setUpdatedStops(IPersonalStop[] stops) {
        this.updated = stops;
    }

    public void setDeletedStops(IPersonalStop[] stops) {
        this.deleted = stops;
    }

    public void setCreatedCategories(IFavoriteCategory[] categories) {
        this.createdCategories = categories;
    }

    public void setUpdatedCategories(IFavoriteCategory[] categories) {
        this.updatedCategories = categories;
    }

    public void setDeletedCategories(IFavoriteCategory[] categories) {
        this.deletedCategories = categories;
    }
}
