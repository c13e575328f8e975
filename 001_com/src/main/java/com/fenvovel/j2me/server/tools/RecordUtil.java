package com.fenvovel.j2me.server.tools;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.util.ResourceLoader;
import com.televigation.log.TVCategory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a cache node as UTF-8 TxNode bytes under CSERVER_RESOURCE_PATH, where ResourceLoader reads
 * it back when LOAD_FROM_LOCAL is set.
 */
class RecordUtil {
    protected static TVCategory logger = (TVCategory) TVCategory.getInstance(RecordUtil.class);

    static void write(String relativePath, TxNode node) throws IOException {
        File file = new File(ResourceLoader.getInstance().CSERVER_RESOURCE_PATH, relativePath);
        file.getParentFile().mkdirs();
        FileOutputStream os = new FileOutputStream(file);
        try {
            os.write(TxNode.toByteArray(node, "UTF-8"));
        } finally {
            os.close();
        }
        logger.info("recorded " + file);
    }
}
