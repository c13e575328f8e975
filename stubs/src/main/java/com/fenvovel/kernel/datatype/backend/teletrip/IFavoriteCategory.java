// Stand-in for the XNav kernel TeleTrip beans: a favorites category (folder).
package com.fenvovel.kernel.datatype.backend.teletrip;

import com.fenvovel.kernel.datatype.backend.IFolderNode;

public interface IFavoriteCategory extends IFolderNode {
    byte getFolderType();

    void setFolderType(byte folderType);
}
