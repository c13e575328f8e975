// Stand-in for the XNav kernel contact beans: a contact group (folder).
package com.fenvovel.kernel.datatype.backend.contact;

import com.fenvovel.kernel.datatype.backend.IFolderNode;

public interface IContactGroup extends IFolderNode {
}
