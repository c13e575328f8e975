// Stand-in for the XNav kernel tree model: the ITreeNodeContainer implementation.
package com.fenvovel.kernel.datatype.backend;

public class TreeNodeContainer implements ITreeNodeContainer {
    private final IFolderNode[] folders;
    private final ITreeNode[] items;
    private final ITreeNodeMapping mapping;

    public TreeNodeContainer(IFolderNode[] folders, ITreeNode[] items, ITreeNodeMapping mapping) {
        this.folders = folders;
        this.items = items;
        this.mapping = mapping;
    }

    public IFolderNode[] getFolders() {
        return folders;
    }

    public ITreeNode[] getItems() {
        return items;
    }

    public ITreeNodeMapping getMapping() {
        return mapping;
    }
}
