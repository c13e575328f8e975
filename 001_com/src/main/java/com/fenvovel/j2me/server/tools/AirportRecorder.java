package com.fenvovel.j2me.server.tools;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.util.ResourceLoader;

/**
 * Records the airport node of each region, as the resource loader built it from the POI service,
 * to airport/airport_node_&lt;region&gt;.bin.
 */
public class AirportRecorder {

    /**
     * True when at least one region's node was written; a region without a node is skipped.
     */
    public boolean recordAirportsNode() throws Exception {
        ResourceLoader loader = ResourceLoader.getInstance();
        boolean recorded = false;
        for (int i = 0; i < loader.regionlist.length; i++) {
            TxNode airports = loader.getAirportsNode(loader.regionlist[i]);
            if (airports != null) {
                RecordUtil.write("airport/airport_node_" + loader.regionlist[i] + ".bin", airports);
                recorded = true;
            }
        }
        return recorded;
    }
}
