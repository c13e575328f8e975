// Stand-in for the XNav contacts service response.
package com.fenvovel.backend.datatype.contact;

import com.fenvovel.kernel.datatype.backend.ITreeNode;
import com.fenvovel.kernel.datatype.backend.ITreeNodeContainer;
import com.fenvovel.kernel.datatype.backend.ITreeNodeMapping;
import com.fenvovel.kernel.datatype.backend.contact.IContact;
import com.fenvovel.kernel.datatype.backend.contact.IContactGroup;

public interface IContactResponse {
    int getStatusCode();

    long getLastSyncTime();

    ITreeNodeContainer getDataContainer();

    ITreeNode[] getContacts();

    ITreeNodeMapping getMapping();

    IContact[] getCreatedContacts();

    IContact[] getUpdatedContacts();

    IContact[] getDeletedContacts();

    IContactGroup[] getCreatedGroups();

    IContactGroup[] getUpdatedGroups();

    IContactGroup[] getDeletedGroups();
}
