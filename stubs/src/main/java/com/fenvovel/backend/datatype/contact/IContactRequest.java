// Stand-in for the XNav contacts service request (fetch 2028, fetch more 2030, query 2040, sync 2050).
package com.fenvovel.backend.datatype.contact;

import com.fenvovel.kernel.datatype.backend.ITreeNodeMapping;
import com.fenvovel.kernel.datatype.backend.contact.IContact;
import com.fenvovel.kernel.datatype.backend.contact.IContactGroup;
import com.fenvovel.kernel.service.exception.ServiceOperationException;

public interface IContactRequest {
    void setUserId(long userId);

    void setGroupId(long groupId);

    void setKeyword(String keyword);

    void setResultStartIdx(int idx);

    void setResultEndIdx(int idx);

    void setLastSyncTime(long time);

    void setUploadContacts(boolean upload);

    void setMapping(ITreeNodeMapping mapping);

    void setCreatedContacts(IContact[] contacts);

    void setUpdatedContacts(IContact[] contacts);

    void setDeletedContacts(IContact[] contacts);

    void setCreatedGroups(IContactGroup[] groups);

    void setUpdatedGroups(IContactGroup[] groups);

    void setDeletedGroups(IContactGroup[] groups);

    IContactResponse send() throws ServiceOperationException;
}
