package com.fenvovel.j2me.server.tools;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.util.ResourceLoader;

/**
 * Records the POI brand-name node, as the resource loader built it from the POI service, to
 * poibrandname/poibrandname.bin.
 */
public class PoiBrandNameRecorder {

    /**
     * False when the loader has no brand-name node.
     */
    public boolean recordPoiBrandNameNode() throws Exception {
        TxNode brandNames = ResourceLoader.getInstance().getPoiBrandNamesNode();
        if (brandNames == null) {
            return false;
        }
        RecordUtil.write("poibrandname/poibrandname.bin", brandNames);
        return true;
    }
}
