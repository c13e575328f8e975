// Stand-in for the XNav kernel contact beans: one address-book entry.
package com.fenvovel.kernel.datatype.backend.contact;

import com.fenvovel.kernel.datatype.backend.ITreeNode;

public interface IContact extends ITreeNode {
    long getContactId();

    void setContactId(long contactId);

    String getContactName();

    void setContactName(String contactName);

    String getContactNumber();

    void setContactNumber(String contactNumber);

    byte getContactType();

    void setContactType(byte contactType);

    long getUserId();

    void setUserId(long userId);
}
