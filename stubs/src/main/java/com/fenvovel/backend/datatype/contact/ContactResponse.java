// Stand-in for the XNav contacts service: the IContactResponse bean.
package com.fenvovel.backend.datatype.contact;

import com.fenvovel.kernel.datatype.backend.ITreeNode;
import com.fenvovel.kernel.datatype.backend.ITreeNodeContainer;
import com.fenvovel.kernel.datatype.backend.ITreeNodeMapping;
import com.fenvovel.kernel.datatype.backend.TreeStore;
import com.fenvovel.kernel.datatype.backend.contact.IContact;
import com.fenvovel.kernel.datatype.backend.contact.IContactGroup;
import java.util.List;

public class ContactResponse implements IContactResponse {
    public static final int SUCCESS = 10000;
    public static final int NO_USER = 20001;

    int statusCode = SUCCESS;
    long lastSyncTime;
    ITreeNodeContainer dataContainer;
    ITreeNode[] contacts;
    ITreeNodeMapping mapping;
    IContact[] created;
    IContact[] updated;
    IContact[] deleted;
    IContactGroup[] createdGroups;
    IContactGroup[] updatedGroups;
    IContactGroup[] deletedGroups;

    void setChanges(TreeStore.Changes c) {
        lastSyncTime = c.syncTime;
        mapping = c.mapping;
        created = contacts(c.created);
        updated = contacts(c.updated);
        deleted = contacts(c.deleted);
        createdGroups = groups(c.createdFolders);
        updatedGroups = groups(c.updatedFolders);
        deletedGroups = groups(c.deletedFolders);
    }

    private static IContact[] contacts(List list) {
        return (IContact[]) list.toArray(new IContact[list.size()]);
    }

    private static IContactGroup[] groups(List list) {
        return (IContactGroup[]) list.toArray(new IContactGroup[list.size()]);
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

    public ITreeNode[] getContacts() {
        return contacts;
    }

    public ITreeNodeMapping getMapping() {
        return mapping;
    }

    public IContact[] getCreatedContacts() {
        return created;
    }

    public IContact[] getUpdatedContacts() {
        return updated;
    }

    public IContact[] getDeletedContacts() {
        return deleted;
    }

    public IContactGroup[] getCreatedGroups() {
        return createdGroups;
    }

    public IContactGroup[] getUpdatedGroups() {
        return updatedGroups;
    }

    public IContactGroup[] getDeletedGroups() {
        return deletedGroups;
    }
}
