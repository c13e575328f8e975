// Stand-in for the XNav kernel TeleTrip beans: the IFavoriteCategory implementation.
package com.fenvovel.kernel.datatype.backend.teletrip;

public class FavoriteCategory implements IFavoriteCategory {
    private long folderId = -1;
    private String folderName;
    private long parentFolderId = 1L;
    private byte folderType;

    public FavoriteCategory copy() {
        FavoriteCategory c = new FavoriteCategory();
        c.folderId = folderId;
        c.folderName = folderName;
        c.parentFolderId = parentFolderId;
        c.folderType = folderType;
        return c;
    }

    public int getNodeType() {
        return FAVORITE_CATEGORY;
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

    public byte getFolderType() {
        return folderType;
    }

    public void setFolderType(byte folderType) {
        this.folderType = folderType;
    }

    public String toString() {
        return "category[id=" + folderId + ", name=" + folderName + "]";
    }
}
