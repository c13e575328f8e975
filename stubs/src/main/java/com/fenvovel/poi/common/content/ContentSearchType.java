// Stand-in for the general content search types.
package com.fenvovel.poi.common.content;

public enum ContentSearchType {
    POI_DISTANCE
}
