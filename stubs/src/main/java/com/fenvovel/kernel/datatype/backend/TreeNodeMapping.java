// Stand-in for the XNav kernel tree model: the ITreeNodeMapping implementation.
package com.fenvovel.kernel.datatype.backend;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class TreeNodeMapping implements ITreeNodeMapping {
    private final Map parents = new LinkedHashMap();

    public synchronized void addOneToOneChildParentMapping(String childLabel, String parentLabel) {
        if (childLabel == null || parentLabel == null) {
            return;
        }
        Set set = (Set) parents.get(childLabel);
        if (set == null) {
            set = new LinkedHashSet();
            parents.put(childLabel, set);
        }
        set.add(parentLabel);
    }

    public synchronized Set getParentLabels(String childLabel) {
        Set set = (Set) parents.get(childLabel);
        return set == null || set.isEmpty() ? null : new LinkedHashSet(set);
    }

    public synchronized void removeChild(String childLabel) {
        parents.remove(childLabel);
    }

    /** Removes a parent label from every child. */
    public synchronized void removeParent(String parentLabel) {
        for (Iterator it = parents.values().iterator(); it.hasNext();) {
            ((Set) it.next()).remove(parentLabel);
        }
    }

    public synchronized void renameParent(String oldLabel, String newLabel) {
        for (Iterator it = parents.values().iterator(); it.hasNext();) {
            Set set = (Set) it.next();
            if (set.remove(oldLabel)) {
                set.add(newLabel);
            }
        }
    }

    /** A copy restricted to the given child labels (all when null). */
    public synchronized TreeNodeMapping copy(Set childLabels) {
        TreeNodeMapping m = new TreeNodeMapping();
        for (Iterator it = parents.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            if (childLabels == null || childLabels.contains(e.getKey())) {
                m.parents.put(e.getKey(), new LinkedHashSet((Set) e.getValue()));
            }
        }
        return m;
    }

    public String toString() {
        return parents.toString();
    }
}
