// Stand-in for the XNav contacts back end's storage: contacts and groups per user, in memory.
package com.fenvovel.backend.datatype.contact;

import com.fenvovel.kernel.datatype.backend.IFolderNode;
import com.fenvovel.kernel.datatype.backend.ITreeNode;
import com.fenvovel.kernel.datatype.backend.TreeStore;
import com.fenvovel.kernel.datatype.backend.contact.Contact;
import com.fenvovel.kernel.datatype.backend.contact.ContactGroup;
import com.fenvovel.kernel.datatype.backend.contact.IContact;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ContactStore extends TreeStore {
    private static final Hashtable STORES = new Hashtable();

    public static ContactStore of(long userId) {
        synchronized (STORES) {
            Long key = new Long(userId);
            ContactStore s = (ContactStore) STORES.get(key);
            if (s == null) {
                s = new ContactStore();
                STORES.put(key, s);
            }
            return s;
        }
    }

    protected long itemId(ITreeNode item) {
        return ((IContact) item).getContactId();
    }

    protected void setItemId(ITreeNode item, long id) {
        ((IContact) item).setContactId(id);
    }

    protected ITreeNode copyItem(ITreeNode item) {
        return Contact.copyOf((IContact) item);
    }

    protected IFolderNode copyFolder(IFolderNode folder) {
        ContactGroup g = new ContactGroup();
        g.setFolderId(folder.getFolderId());
        g.setFolderName(folder.getFolderName());
        g.setParentFolderId(folder.getParentFolderId());
        return g;
    }

    /** Contacts of a group (all when groupId <= 1, the root) matching the keyword, sorted by name. */
    public List search(long groupId, String keyword) {
        String group = null;
        if (groupId > 1) {
            IFolderNode f = findFolder(groupId, null);
            if (f == null) {
                return new ArrayList();
            }
            group = f.getFolderName();
        }
        List all = liveItems(false);
        List result = new ArrayList();
        for (int i = 0; i < all.size(); i++) {
            IContact c = (IContact) all.get(i);
            if (group != null) {
                Set parents = getParentLabels(c.getLabel());
                if (parents == null || !parents.contains(group)) {
                    continue;
                }
            }
            if (matches(keyword, new String[] {c.getContactName(), c.getContactNumber()})) {
                result.add(c);
            }
        }
        Collections.sort(result, new Comparator() {
            public int compare(Object a, Object b) {
                String x = String.valueOf(((IContact) a).getContactName());
                String y = String.valueOf(((IContact) b).getContactName());
                return x.compareToIgnoreCase(y);
            }
        });
        return result;
    }

    /** The phone numbers of all contacts in the given groups. */
    public Set groupMemberNumbers(long[] groupIds) {
        Set numbers = new LinkedHashSet();
        for (int i = 0; groupIds != null && i < groupIds.length; i++) {
            if (groupIds[i] <= 1 && findFolder(groupIds[i], null) == null) {
                continue;
            }
            List members = search(groupIds[i], null);
            for (int j = 0; j < members.size(); j++) {
                String n = ((IContact) members.get(j)).getContactNumber();
                if (n != null) {
                    numbers.add(n);
                }
            }
        }
        return numbers;
    }
}
