// Stand-in for the XNav kernel tree model: folders and items with their child-to-parent label mapping.
package com.fenvovel.kernel.datatype.backend;

public interface ITreeNodeContainer {
    IFolderNode[] getFolders();

    ITreeNode[] getItems();

    ITreeNodeMapping getMapping();
}
