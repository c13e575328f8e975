/*
 * Orders street-type strings for a sorted map: longer strings sort first, and strings of equal
 * length fall in reverse natural order, so two distinct strings never compare as equal.
 */
package com.fenvovel.j2me.server.util.streetprompt;

import java.util.Comparator;

// ==========================================================================
//class typeComparator
//class typeComparator sorts the street type list, longest types first.
// ==========================================================================
class typeComparator implements Comparator {
    public int compare(Object strType1, Object strType2) {
        int iLen1 = ((String) strType1).length();
        int iLen2 = ((String) strType2).length();
        int iDiff = iLen1 - iLen2;

        if (iDiff == 0) {
            return -(((String) strType1).compareTo((String) strType2));
        }

        // Negating the length difference puts the longer string first: lengths 2 and 1 give iDiff
        // 1, returned as -1.
        return -iDiff;
    }

    public boolean equals(Object obj) {
        return obj == this;
    }
}
