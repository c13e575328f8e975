// Stand-in for the XNav back end's per-user tree storage (contacts, favorites, recent stops): items and
// folders kept in memory with change times, so that syncs can answer what changed since a time.
package com.fenvovel.kernel.datatype.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class TreeStore {
    private static long lastTick;

    /** Strictly increasing time stamps, so that a sync time separates earlier and later changes. */
    public static synchronized long tick() {
        long now = System.currentTimeMillis();
        lastTick = now > lastTick ? now : lastTick + 1;
        return lastTick;
    }

    public static class Entry {
        public ITreeNode node;
        public long created;
        public long modified;
        public boolean deleted;
    }

    /** What one sync changed or found changed since the client's last sync time. */
    public static class Changes {
        public final List created = new ArrayList();
        public final List updated = new ArrayList();
        public final List deleted = new ArrayList();
        public final List createdFolders = new ArrayList();
        public final List updatedFolders = new ArrayList();
        public final List deletedFolders = new ArrayList();
        public long syncTime;
        public TreeNodeMapping mapping;
    }

    private final Map items = new LinkedHashMap();
    private final Map folders = new LinkedHashMap();
    private final TreeNodeMapping mapping = new TreeNodeMapping();
    private long nextItemId = 1000;
    private long nextFolderId = 100;

    protected abstract long itemId(ITreeNode item);

    protected abstract void setItemId(ITreeNode item, long id);

    protected abstract ITreeNode copyItem(ITreeNode item);

    protected abstract IFolderNode copyFolder(IFolderNode folder);

    /** Two items that stand for the same thing (an added duplicate replaces the stored one). */
    protected boolean sameItem(ITreeNode a, ITreeNode b) {
        return a.getLabel() != null && a.getLabel().equals(b.getLabel());
    }

    // ---- folders

    public synchronized IFolderNode findFolder(long id, String name) {
        Entry e = (Entry) folders.get(new Long(id));
        if (e != null && !e.deleted) {
            return e.node == null ? null : (IFolderNode) e.node;
        }
        if (name != null) {
            for (Iterator it = folders.values().iterator(); it.hasNext();) {
                Entry f = (Entry) it.next();
                if (!f.deleted && name.equalsIgnoreCase(f.node.getLabel())) {
                    return (IFolderNode) f.node;
                }
            }
        }
        return null;
    }

    public synchronized IFolderNode addFolder(IFolderNode folder, long now) {
        IFolderNode existing = findFolder(folder.getFolderId(), folder.getFolderName());
        if (existing != null) {
            return updateFolder(folder, now);
        }
        IFolderNode copy = copyFolder(folder);
        copy.setFolderId(nextFolderId++);
        Entry e = new Entry();
        e.node = copy;
        e.created = now;
        e.modified = now;
        folders.put(new Long(copy.getFolderId()), e);
        return copy;
    }

    public synchronized IFolderNode updateFolder(IFolderNode folder, long now) {
        IFolderNode existing = findFolder(folder.getFolderId(), folder.getFolderName());
        if (existing == null) {
            return addFolder(folder, now);
        }
        IFolderNode copy = copyFolder(folder);
        copy.setFolderId(existing.getFolderId());
        if (existing.getFolderName() != null && copy.getFolderName() != null
                && !existing.getFolderName().equals(copy.getFolderName())) {
            mapping.renameParent(existing.getFolderName(), copy.getFolderName());
        }
        Entry e = (Entry) folders.get(new Long(existing.getFolderId()));
        e.node = copy;
        e.modified = now;
        return copy;
    }

    public synchronized IFolderNode deleteFolder(IFolderNode folder, long now) {
        IFolderNode existing = findFolder(folder.getFolderId(), folder.getFolderName());
        if (existing == null) {
            return null;
        }
        Entry e = (Entry) folders.get(new Long(existing.getFolderId()));
        e.deleted = true;
        e.modified = now;
        mapping.removeParent(existing.getFolderName());
        return existing;
    }

    public synchronized List liveFolders() {
        List list = new ArrayList();
        for (Iterator it = folders.values().iterator(); it.hasNext();) {
            Entry e = (Entry) it.next();
            if (!e.deleted) {
                list.add(e.node);
            }
        }
        return list;
    }

    // ---- items

    public synchronized ITreeNode findItem(long id, ITreeNode like) {
        Entry e = (Entry) items.get(new Long(id));
        if (e != null && !e.deleted) {
            return e.node;
        }
        if (like != null) {
            for (Iterator it = items.values().iterator(); it.hasNext();) {
                Entry i = (Entry) it.next();
                if (!i.deleted && sameItem(i.node, like)) {
                    return i.node;
                }
            }
        }
        return null;
    }

    public synchronized ITreeNode addItem(ITreeNode item, long now) {
        ITreeNode existing = findItem(-1, item);
        if (existing != null) {
            ITreeNode copy = copyItem(item);
            setItemId(copy, itemId(existing));
            return replace(existing, copy, now);
        }
        ITreeNode copy = copyItem(item);
        setItemId(copy, nextItemId++);
        Entry e = new Entry();
        e.node = copy;
        e.created = now;
        e.modified = now;
        items.put(new Long(itemId(copy)), e);
        return copy;
    }

    public synchronized ITreeNode updateItem(ITreeNode item, long now) {
        ITreeNode existing = findItem(itemId(item), item);
        if (existing == null) {
            return addItem(item, now);
        }
        ITreeNode copy = copyItem(item);
        setItemId(copy, itemId(existing));
        return replace(existing, copy, now);
    }

    private ITreeNode replace(ITreeNode existing, ITreeNode copy, long now) {
        Entry e = (Entry) items.get(new Long(itemId(existing)));
        String oldLabel = existing.getLabel();
        if (oldLabel != null && !oldLabel.equals(copy.getLabel())) {
            Set parents = mapping.getParentLabels(oldLabel);
            mapping.removeChild(oldLabel);
            if (parents != null) {
                for (Iterator it = parents.iterator(); it.hasNext();) {
                    mapping.addOneToOneChildParentMapping(copy.getLabel(), (String) it.next());
                }
            }
        }
        e.node = copy;
        e.modified = now;
        return copy;
    }

    public synchronized ITreeNode deleteItem(ITreeNode item, long now) {
        ITreeNode existing = findItem(itemId(item), item);
        return existing == null ? null : deleteById(itemId(existing), now);
    }

    public synchronized ITreeNode deleteById(long id, long now) {
        Entry e = (Entry) items.get(new Long(id));
        if (e == null || e.deleted) {
            return null;
        }
        e.deleted = true;
        e.modified = now;
        if (!isLabelInUse(e.node.getLabel())) {
            mapping.removeChild(e.node.getLabel());
        }
        return e.node;
    }

    private boolean isLabelInUse(String label) {
        for (Iterator it = items.values().iterator(); it.hasNext();) {
            Entry e = (Entry) it.next();
            if (!e.deleted && label != null && label.equals(e.node.getLabel())) {
                return true;
            }
        }
        return false;
    }

    /** Sets the parents of the given children to exactly those the client sent. */
    public synchronized void applyMapping(ITreeNodeMapping sent, List touchedItems) {
        if (sent == null) {
            return;
        }
        for (Iterator it = touchedItems.iterator(); it.hasNext();) {
            String label = ((ITreeNode) it.next()).getLabel();
            Set parents = sent.getParentLabels(label);
            if (parents == null) {
                continue;
            }
            mapping.removeChild(label);
            for (Iterator p = parents.iterator(); p.hasNext();) {
                String parent = (String) p.next();
                mapping.addOneToOneChildParentMapping(label, parent);
            }
        }
    }

    public synchronized void addParent(String childLabel, String parentLabel) {
        mapping.addOneToOneChildParentMapping(childLabel, parentLabel);
    }

    public synchronized Set getParentLabels(String childLabel) {
        return mapping.getParentLabels(childLabel);
    }

    public synchronized TreeNodeMapping copyMapping() {
        return mapping.copy(null);
    }

    /** Live items, newest change first or in id order. */
    public synchronized List liveItems(boolean newestFirst) {
        List entries = new ArrayList();
        for (Iterator it = items.values().iterator(); it.hasNext();) {
            Entry e = (Entry) it.next();
            if (!e.deleted) {
                entries.add(e);
            }
        }
        if (newestFirst) {
            Collections.sort(entries, new Comparator() {
                public int compare(Object a, Object b) {
                    long d = ((Entry) b).modified - ((Entry) a).modified;
                    return d > 0 ? 1 : d < 0 ? -1 : 0;
                }
            });
        }
        List list = new ArrayList();
        for (int i = 0; i < entries.size(); i++) {
            list.add(((Entry) entries.get(i)).node);
        }
        return list;
    }

    /** Items (and folders) created, updated or deleted after the given time. */
    public synchronized Changes changesSince(long since, long now) {
        Changes c = new Changes();
        collect(items.values(), since, c.created, c.updated, c.deleted);
        collect(folders.values(), since, c.createdFolders, c.updatedFolders, c.deletedFolders);
        c.syncTime = now;
        c.mapping = mapping.copy(null);
        return c;
    }

    private static void collect(java.util.Collection entries, long since, List created, List updated, List deleted) {
        for (Iterator it = entries.iterator(); it.hasNext();) {
            Entry e = (Entry) it.next();
            if (e.modified <= since) {
                continue;
            }
            if (e.deleted) {
                if (e.created <= since) {
                    deleted.add(e.node);
                }
            } else if (e.created > since) {
                created.add(e.node);
            } else {
                updated.add(e.node);
            }
        }
    }

    /** The entries of the list from start (inclusive) to end (exclusive; all when end <= start). */
    public static List page(List list, int start, int end) {
        int from = Math.max(0, start);
        int to = end <= from ? list.size() : Math.min(end, list.size());
        return from >= to ? new ArrayList() : new ArrayList(list.subList(from, to));
    }

    public static boolean matches(String keyword, String[] fields) {
        if (keyword == null || keyword.trim().length() == 0) {
            return true;
        }
        String k = keyword.trim().toLowerCase();
        for (int i = 0; i < fields.length; i++) {
            if (fields[i] != null && fields[i].toLowerCase().indexOf(k) >= 0) {
                return true;
            }
        }
        return false;
    }
}
