// Stand-in for the XNav kernel tree model: child label to parent (folder) labels.
package com.fenvovel.kernel.datatype.backend;

import java.util.Set;

public interface ITreeNodeMapping {
    void addOneToOneChildParentMapping(String childLabel, String parentLabel);

    /** The parent labels of a child, or null when it has none. */
    Set getParentLabels(String childLabel);
}
