// Stand-in for the XNav contacts service (service 20): runs fetch, query and sync against ContactStore.
package com.fenvovel.backend.datatype.contact;

import com.fenvovel.kernel.datatype.backend.IFolderNode;
import com.fenvovel.kernel.datatype.backend.ITreeNode;
import com.fenvovel.kernel.datatype.backend.ITreeNodeMapping;
import com.fenvovel.kernel.datatype.backend.TreeNodeContainer;
import com.fenvovel.kernel.datatype.backend.TreeStore;
import com.fenvovel.kernel.datatype.backend.contact.IContact;
import com.fenvovel.kernel.datatype.backend.contact.IContactGroup;
import com.fenvovel.kernel.service.exception.ServiceOperationException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.apache.log4j.Logger;

public class ContactRequest implements IContactRequest {
    private static final Logger logger = Logger.getLogger(ContactRequest.class);

    public static final int FETCH_CONTACTS = 2028;
    public static final int FETCH_MORE_CONTACTS = 2030;
    public static final int QUERY_CONTACTS = 2040;
    public static final int SYNC_CONTACTS = 2050;

    private final int operation;
    private long userId = -1;
    private long groupId = 1;
    private String keyword;
    private int startIdx;
    private int endIdx;
    private long lastSyncTime = -1;
    private boolean upload;
    private ITreeNodeMapping mapping;
    private IContact[] created;
    private IContact[] updated;
    private IContact[] deleted;
    private IContactGroup[] createdGroups;
    private IContactGroup[] updatedGroups;
    private IContactGroup[] deletedGroups;

    public ContactRequest(int operation) {
        this.operation = operation;
    }

    public IContactResponse send() throws ServiceOperationException {
        logger.debug("contact request " + operation + " user " + userId);
        ContactResponse resp = new ContactResponse();
        if (userId <= 0) {
            resp.statusCode = ContactResponse.NO_USER;
            resp.contacts = new ITreeNode[0];
            return resp;
        }
        ContactStore store = ContactStore.of(userId);
        switch (operation) {
        case FETCH_CONTACTS: {
            List page = TreeStore.page(store.search(groupId, null), startIdx, endIdx);
            Set labels = new HashSet();
            for (int i = 0; i < page.size(); i++) {
                labels.add(((ITreeNode) page.get(i)).getLabel());
            }
            List folders = store.liveFolders();
            resp.mapping = store.copyMapping().copy(labels);
            resp.dataContainer = new TreeNodeContainer((IFolderNode[]) folders.toArray(new IFolderNode[folders.size()]),
                    (ITreeNode[]) page.toArray(new ITreeNode[page.size()]), resp.mapping);
            resp.lastSyncTime = TreeStore.tick();
            break;
        }
        case FETCH_MORE_CONTACTS:
        case QUERY_CONTACTS: {
            List page = TreeStore.page(store.search(groupId, keyword), startIdx, endIdx);
            resp.contacts = (ITreeNode[]) page.toArray(new ITreeNode[page.size()]);
            resp.lastSyncTime = TreeStore.tick();
            break;
        }
        case SYNC_CONTACTS:
            sync(store, resp);
            break;
        default:
            throw new ServiceOperationException("unknown contact operation " + operation);
        }
        return resp;
    }

    /** Applies the client's changes, then answers every change made after the client's last sync. */
    private void sync(ContactStore store, ContactResponse resp) {
        long now = TreeStore.tick();
        synchronized (store) {
            if (upload) {
                logger.debug("client uploads its contacts");
            }
            for (int i = 0; createdGroups != null && i < createdGroups.length; i++) {
                if (createdGroups[i] != null) {
                    store.addFolder(createdGroups[i], now);
                }
            }
            for (int i = 0; updatedGroups != null && i < updatedGroups.length; i++) {
                if (updatedGroups[i] != null) {
                    store.updateFolder(updatedGroups[i], now);
                }
            }
            for (int i = 0; deletedGroups != null && i < deletedGroups.length; i++) {
                if (deletedGroups[i] != null) {
                    store.deleteFolder(deletedGroups[i], now);
                }
            }
            List touched = new ArrayList();
            for (int i = 0; created != null && i < created.length; i++) {
                if (created[i] != null) {
                    touched.add(store.addItem(created[i], now));
                }
            }
            for (int i = 0; updated != null && i < updated.length; i++) {
                if (updated[i] != null) {
                    touched.add(store.updateItem(updated[i], now));
                }
            }
            for (int i = 0; deleted != null && i < deleted.length; i++) {
                if (deleted[i] != null) {
                    store.deleteItem(deleted[i], now);
                }
            }
            store.applyMapping(mapping, touched);
            resp.setChanges(store.changesSince(lastSyncTime, now));
        }
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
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

    public void setLastSyncTime(long time) {
        this.lastSyncTime = time;
    }

    public void setUploadContacts(boolean upload) {
        this.upload = upload;
    }

    public void setMapping(ITreeNodeMapping mapping) {
        this.mapping = mapping;
    }

    public void setCreatedContacts(IContact[] contacts) {
        this.created = contacts;
    }

    public void setUpdatedContacts(IContact[] contacts) {
        this.updated = contacts;
    }

    public void setDeletedContacts(IContact[] contacts) {
        this.deleted = contacts;
    }

    public void setCreatedGroups(IContactGroup[] groups) {
        this.createdGroups = groups;
    }

    public void setUpdatedGroups(IContactGroup[] groups) {
        this.updatedGroups = groups;
    }

    public void setDeletedGroups(IContactGroup[] groups) {
        this.deletedGroups = groups;
    }
}
