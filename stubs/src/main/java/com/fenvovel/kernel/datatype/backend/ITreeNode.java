// Stand-in for the XNav kernel tree model: one item of a contacts/favorites tree.
package com.fenvovel.kernel.datatype.backend;

public interface ITreeNode {
    int CONTACT = 1;
    int CONTACT_GROUP = 2;
    int FAVORITE = 3;
    int FAVORITE_CATEGORY = 4;
    int RECENT_STOP = 5;

    int getNodeType();

    String getLabel();
}
