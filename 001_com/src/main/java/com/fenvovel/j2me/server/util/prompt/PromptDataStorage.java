/*
 * Reads prompt audio files into TxNode messages through ResourceLoader and keeps a per-instance
 * cache keyed by file name, handing callers copies of cached nodes. Caching can be switched off
 * for all instances through a static flag, after which every request reads the file again.
 */
package com.fenvovel.j2me.server.util.prompt;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.util.ResourceLoader;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class PromptDataStorage {
    /**
     * Shared by all instances. Once disableCache sets it to false, nothing here sets it back.
     */
    static boolean cacheEnabled = true;
    private HashMap promptNodeCache = new HashMap(128);

    /**
     * Sums the binary data length of every cached node; nodes without binary data count as zero.
     */
    public long getSize() {
        long size = 0;
        synchronized (promptNodeCache) {
            Collection values = promptNodeCache.values();
            Iterator iter = values.iterator();
            while (iter.hasNext()) {
                TxNode node = (TxNode) iter.next();
                byte[] data = node.getBinData();

                if (data != null)
                    size += data.length;
            }
        }

        return size;
    }

    public static void disableCache() {
        cacheEnabled = false;
    }

    public TxNode getPromptTxNode(String fileName, int type, boolean cache) {
        if (cacheEnabled && cache) {
            TxNode node;
            synchronized (promptNodeCache) {
                node = (TxNode) promptNodeCache.get(fileName);
            }
            if (node != null) {
                return clone(node);
            }

            synchronized (promptNodeCache) {
                node = (TxNode) promptNodeCache.get(fileName);
                if (node == null) {
                    // The read happens under the lock, so concurrent misses for the same file read
                    // it only once. A null result is not cached, so the next call tries the file
                    // again.
                    node = ResourceLoader.readFileIntoMsg(fileName, type,
                            false);
                    if (node != null) {
                        promptNodeCache.put(fileName, node);
                    }
                }
            }
            return clone(node);
        } else {
            // Bypasses the cache both ways: nothing is read from it or stored in it.
            return ResourceLoader.readFileIntoMsg(fileName, type, false);
        }
    }

    /**
     * Builds a new TxNode with the same values in order and the same binary data. Callers that
     * change the returned node's value list leave the cached node unchanged.
     */
    private TxNode clone(TxNode node) {
        if (node == null) {
            return null;
        }
        TxNode retNode = new TxNode();
        int j = 0;
        for (j = 0; j < node.getValuesCount(); j++)
            retNode.addValue(node.valueAt(j));
        retNode.setBinData(node.getBinData());
        return retNode;
    }
}
