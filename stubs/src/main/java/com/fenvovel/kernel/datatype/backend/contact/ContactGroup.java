// Stand-in for the XNav kernel contact beans: the IContactGroup implementation.
package com.fenvovel.kernel.datatype.backend.contact;

public class ContactGroup implements IContactGroup {
    private long folderId = -1;
    private String folderName;
    private long parentFolderId = 1L;

    public int getNodeType() {
        return CONTACT_GROUP;
    }

    public String getLabel() {
        return folderName;
    }

    public long getFolderId() {
        return folderId;
    }

    public void setFolderId(long folderId) {
        this.folderId = folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public long getParentFolderId() {
        return parentFolderId;
    }

    public void setParentFolderId(long parentFolderId) {
        this.parentFolderId = parentFolderId;
    }

    public String toString() {
        return "group[id=" + folderId + ", name=" + folderName + "]";
    }
}
