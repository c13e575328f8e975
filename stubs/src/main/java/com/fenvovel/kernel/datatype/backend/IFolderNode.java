// Stand-in for the XNav kernel tree model: a folder (contact group, favorite category).
package com.fenvovel.kernel.datatype.backend;

public interface IFolderNode extends ITreeNode {
    long getFolderId();

    void setFolderId(long folderId);

    String getFolderName();

    void setFolderName(String folderName);

    long getParentFolderId();

    void setParentFolderId(long parentFolderId);
}
