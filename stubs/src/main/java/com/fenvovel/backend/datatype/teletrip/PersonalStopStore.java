// Stand-in for the TeleTrip back end's storage: favorites (with categories) and recent stops per user,
// in memory, plus the times shared addresses arrived.
package com.fenvovel.backend.datatype.teletrip;

import com.fenvovel.kernel.datatype.backend.IFolderNode;
import com.fenvovel.kernel.datatype.backend.ITreeNode;
import com.fenvovel.kernel.datatype.backend.TreeStore;
import com.fenvovel.kernel.datatype.backend.teleaddress.IAddress;
import com.fenvovel.kernel.datatype.backend.teleaddress.IStreet;
import com.fenvovel.kernel.datatype.backend.telenavfinder.IPoi;
import com.fenvovel.kernel.datatype.backend.teletrip.FavoriteCategory;
import com.fenvovel.kernel.datatype.backend.teletrip.IFavoriteCategory;
import com.fenvovel.kernel.datatype.backend.teletrip.IPersonalStop;
import com.fenvovel.kernel.datatype.backend.teletrip.PersonalStop;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class PersonalStopStore extends TreeStore {
    public static final String RECEIVED_CATEGORY = "Received Addresses";

    private static final Hashtable FAVORITES = new Hashtable();
    private static final Hashtable RECENT = new Hashtable();

    /** Arrival times (Long) of shared addresses, per user. */
    private final Vector received = new Vector();

    public static synchronized PersonalStopStore favorites(long userId) {
        return get(FAVORITES, userId);
    }

    public static synchronized PersonalStopStore recentStops(long userId) {
        return get(RECENT, userId);
    }

    private static PersonalStopStore get(Hashtable stores, long userId) {
        Long key = new Long(userId);
        PersonalStopStore s = (PersonalStopStore) stores.get(key);
        if (s == null) {
            s = new PersonalStopStore();
            stores.put(key, s);
        }
        return s;
    }

    protected long itemId(ITreeNode item) {
        return ((IPersonalStop) item).getStopId();
    }

    protected void setItemId(ITreeNode item, long id) {
        ((IPersonalStop) item).setStopId(id);
    }

    protected ITreeNode copyItem(ITreeNode item) {
        return PersonalStop.copyOf((IPersonalStop) item);
    }

    protected IFolderNode copyFolder(IFolderNode folder) {
        if (folder instanceof FavoriteCategory) {
            return ((FavoriteCategory) folder).copy();
        }
        FavoriteCategory c = new FavoriteCategory();
        c.setFolderId(folder.getFolderId());
        c.setFolderName(folder.getFolderName());
        c.setParentFolderId(folder.getParentFolderId());
        if (folder instanceof IFavoriteCategory) {
            c.setFolderType(((IFavoriteCategory) folder).getFolderType());
        }
        return c;
    }

    /** Stores a stop shared by another user in the "Received Addresses" category. */
    public synchronized IPersonalStop receive(PersonalStop stop) {
        long now = tick();
        if (findFolder(-1, RECEIVED_CATEGORY) == null) {
            FavoriteCategory c = new FavoriteCategory();
            c.setFolderName(RECEIVED_CATEGORY);
            addFolder(c, now);
        }
        IPersonalStop stored = (IPersonalStop) addItem(stop, now);
        addParent(stored.getLabel(), RECEIVED_CATEGORY);
        received.addElement(new Long(now));
        return stored;
    }

    public synchronized int countReceivedSince(long since) {
        int n = 0;
        for (int i = 0; i < received.size(); i++) {
            if (((Long) received.elementAt(i)).longValue() > since) {
                n++;
            }
        }
        return n;
    }

    /** Live stops, optionally only those in a category, matching a keyword. */
    public List search(long categoryId, String keyword, boolean newestFirst) {
        String category = null;
        if (categoryId > 1) {
            IFolderNode f = findFolder(categoryId, null);
            if (f == null) {
                return new ArrayList();
            }
            category = f.getFolderName();
        }
        List all = liveItems(newestFirst);
        List result = new ArrayList();
        for (int i = 0; i < all.size(); i++) {
            IPersonalStop s = (IPersonalStop) all.get(i);
            if (category != null) {
                java.util.Set parents = getParentLabels(s.getLabel());
                if (parents == null || !parents.contains(category)) {
                    continue;
                }
            }
            if (matches(keyword, searchText(s))) {
                result.add(s);
            }
        }
        return result;
    }

    private static String[] searchText(IPersonalStop s) {
        PersonalStop p = PersonalStop.copyOf(s);
        IAddress a = p.getAddress();
        IPoi poi = p.getPoi();
        String brand = null;
        if (poi != null) {
            brand = poi.getBrandName();
            a = poi.getAddress();
        }
        String street = null;
        if (a != null) {
            IStreet st = a.getStreetInfo();
            street = st == null ? null : st.getFirstLine();
        }
        return new String[] {p.getLabel(), brand, street, a == null ? null : a.getCity(),
            a == null ? null : a.getProvince(), a == null ? null : a.getPostalCode()};
    }

    /** The stops that follow the one with the given id (from the start when id <= 0), at most count. */
    public List after(long stopId, int count, boolean newestFirst) {
        List all = liveItems(newestFirst);
        int from = 0;
        if (stopId > 0) {
            from = all.size();
            for (int i = 0; i < all.size(); i++) {
                if (((IPersonalStop) all.get(i)).getStopId() == stopId) {
                    from = i + 1;
                    break;
                }
            }
        }
        return page(all, from, count > 0 ? from + count : 0);
    }
}
