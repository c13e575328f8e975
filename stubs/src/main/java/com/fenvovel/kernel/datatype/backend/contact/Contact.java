// Stand-in for the XNav kernel contact beans: the IContact implementation.
package com.fenvovel.kernel.datatype.backend.contact;

public class Contact implements IContact {
    private long contactId = -1;
    private String contactName;
    private String contactNumber;
    private byte contactType;
    private long userId;

    public Contact copy() {
        Contact c = new Contact();
        c.contactId = contactId;
        c.contactName = contactName;
        c.contactNumber = contactNumber;
        c.contactType = contactType;
        c.userId = userId;
        return c;
    }

    public static Contact copyOf(IContact other) {
        if (other instanceof Contact) {
            return ((Contact) other).copy();
        }
        Contact c = new Contact();
        c.contactId = other.getContactId();
        c.contactName = other.getContactName();
        c.contactNumber = other.getContactNumber();
        c.contactType = other.getContactType();
        c.userId = other.getUserId();
        return c;
    }

    public int getNodeType() {
        return CONTACT;
    }

    /** The key the label mapping uses: name and number joined by a colon. */
    public String getLabel() {
        return contactName + ":" + contactNumber;
    }

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public byte getContactType() {
        return contactType;
    }

    public void setContactType(byte contactType) {
        this.contactType = contactType;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String toString() {
        return "contact[id=" + contactId + ", " + getLabel() + "]";
    }
}
