/*
 * Holds route map data: edges are kept as compressed bytes in an injected CacheManager, and string
 * texts sit in a Hashtable keyed by Integer id, next to rule tables decoded from rule nodes.
 * appendMap decodes an incoming tree into both stores, and toTxNode writes them back in the same
 * layout. Both methods, like clearMapData, run between lock() and unLock(key), a lock with a
 * single holder whose returned key must be handed back. Every read rebuilds edges through the
 * overridable createEdge factory, so a subclass picks the concrete Edge type. setCacheManager must
 * be called before any method that reaches the cache.
 */
package com.fenvovel.j2me.datatypes;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MapManager {
    /**
     * It is volatile so that the unsynchronized first check in getInstance sees a fully built
     * instance created by another thread.
     */
    private static volatile MapManager manager = null;
    static Object instanceMutex = new Object();
    private Hashtable routeStrings = new Hashtable();
    private int[] thresholdRules;

    private byte[] zoomRules;
    private int[] regainerRules;
    /**
     * Token of the current lock holder, or null when nobody holds the lock; it is read and written
     * only while holding lockMutex.
     */
    private Object key = null;
    private Object lockMutex = new Object();
    private int[][] kTables;
    private int[] devTuningRules;
    /**
     * It starts null and is set only through setCacheManager, so an instance from either factory
     * needs it before edges are added, read or cleared.
     */
    private CacheManager routeCacheManager;

    protected MapManager() {
    }

    /**
     * Creates the shared instance lazily; the second null check inside the synchronized block
     * stops two threads that both saw null from each building one.
     */
    public static MapManager getInstance() {
        if (null == manager) {
            synchronized (instanceMutex) {
                if (null == manager) {
                    manager = new MapManager();
                }
            }
        }
        return manager;
    }

    public void setCacheManager(CacheManager routeCacheManager) {
        this.routeCacheManager = routeCacheManager;
    }

    public void appendMap(TxNode routeTree) {
        // A null or childless tree returns here, before the lock is taken.
        if (routeTree == null || routeTree.childrenSize() == 0) {
            return;
        }
        verifyNodeType(routeTree, 18);
        Object key = null;
        try {
            key = lock();

            TxNode edgesNode = routeTree.childAt(0);
            verifyNodeType(edgesNode, 13);
            byte[] binData = edgesNode.getBinData();
            int offset = 0;

            // Child 0 holds edges packed back to back. fromCompressedBinary returns the number of
            // bytes it consumed, which moves offset to the next edge. Each edge is compressed
            // again and stored under its own id.
            while (offset < binData.length) {
                Edge edge = createEdge();
                offset += edge.fromCompressedBinary(binData, offset);
                routeCacheManager.add(edge.getId(), edge.toCompressedBinary());
            }

            if (routeTree.childrenSize() > 1) {
                TxNode stringsNode = routeTree.childAt(1);
                verifyNodeType(stringsNode, 21);
                if (stringsNode.getBinData() != null) {
                    // each string id takes 4 bytes of the binary data
                    int index = stringsNode.getBinData().length >> 2;
                    for (int i = 0; i < index; i++) {
                        // The i-th id is read at byte offset i*4 and paired with the i-th message.
                        // A 12-byte block gives 3 ids at offsets 0, 4 and 8, and trailing bytes
                        // under 4 are ignored. A repeated id overwrites the earlier string.
                        routeStrings.put(new Integer(DataUtil.readInt(
                                stringsNode.getBinData(), (i << 2))),
                                stringsNode.msgAt(i));
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is printed and swallowed, so edges and strings stored before the failure
            // stay in place.
            e.printStackTrace();
        } finally {
            try {
                // Runs on every path so that threads waiting in lock() are released.
                unLock(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void verifyNodeType(TxNode mapTree, int type) {
    }

    public Object lock() {
        return lock(true);
    }

    public void unLock(Object key) {
        unLock(key, true);
    }

    /**
     * Get the lock on the database. Waits until no other key is held and
     * returns a key to use to unlock the database.
     * 
     * @param blockFlag
     *            ignored.
     * @return key to unlock the database
     */
    private Object lock(boolean blockFlag) {
        // Callers block here until the holder calls unLock. Each lock creates a fresh Object, so
        // only that exact reference passes checkKey.
        synchronized (lockMutex) {
            while (null != key) {
                // someone else has a key
                try {
                    // wait releases lockMutex while sleeping, which lets unLock get in and clear
                    // the key. The loop checks again because another waiter may take the key
                    // first.
                    lockMutex.wait();
                }
                // shouldn't happen
                catch (InterruptedException e) {
                }
            }
            key = new Object();
        }
        return key;
    }

    /**
     * Unlock the database by the passed in key.
     * 
     * @param key
     *            key to unlock the database
     * @param blockFlag
     *            ignored.
     */
    private void unLock(Object key, boolean blockFlag) {
        synchronized (lockMutex) {
            checkKey(key);
            this.key = null;
            // notify wakes a single waiter, which is enough because only one thread can hold the
            // key at a time.
            lockMutex.notify();
        }
    }

    private void checkKey(Object key) {
        // The comparison is by identity, so an equal but different object fails. It throws both
        // when no lock is held and when the key belongs to someone else, which means unLock(null)
        // also throws.
        if ((null != this.key) && (key == this.key)) {
            return;
        }
        throw new RuntimeException("no internal key or suppiled key (" + key
                + ") does not match internal key (" + this.key + ")");
    }

    /**
     * Clear all the map related data held in the route cache and the route
     * strings. The clearing is synchronized.
     */
    public void clearMapData() {
        Object key = null;
        try {
            // An exception from any step is ignored, so the stores may end up only partly cleared.
            key = lock(true); // clear the map will always block
            routeCacheManager.clear();
            routeStrings.clear();
        } catch (Exception ex) {
            // ignore
        } finally {
            try {
                unLock(key, true); // clear the map will always block
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The caller must hold the lock and pass the key returned by lock(); otherwise checkKey throws
     * before anything is stored.
     */
    public void addEdge(Edge edge, Object key) {
        checkKey(key);
        routeCacheManager.add(edge.getId(), edge.toCompressedBinary());
    }

    public void addString(Integer stringId, String str, Object key) {
        checkKey(key);
        routeStrings.put(stringId, str);
    }

    public Edge getEdge(Integer edgeId) {
        // A new Edge is decompressed on each call, so changes to the returned edge are not written
        // back, and a missing id returns null. No lock is taken.
        byte[] data = routeCacheManager.get(edgeId);
        if (data == null) {
            return null;
        }

        Edge edge = createEdge();
        edge.fromCompressedBinary(data, 0);
        return edge;
    }

    /**
     * Remove the edge specified by the edge id from the route cache.
     */
    public void removeEdge(Integer edgeId) {
        routeCacheManager.remove(edgeId);
    }

    public String getString(Integer stringId) {
        return (String) routeStrings.get(stringId);
    }

    public void setThresholdRules(int[] rules) {
        thresholdRules = rules;
    }

    public int[] getThresholdRules() {
        return thresholdRules;
    }

    public int[] getRegainerRules() {
        return regainerRules;
    }

    public void setRegainerRules(int[] regainerRules) {
        this.regainerRules = regainerRules;
    }

    public int getNumRouteEdges() {
        return routeCacheManager.size();
    }

    public int getNumStrings() {
        return routeStrings.size();
    }

    public int[][] getKTables() {
        return kTables;
    }

    public void setKTables(int[][] kTables) {
        this.kTables = kTables;
    }

    public int[] getDevTuningRules() {
        // When no rules were set, the default array is returned and kept by reference rather than
        // copied.
        if (devTuningRules == null) {
            devTuningRules = DataConstants.DEFAULT_DEVIATION_TUNING_RULES;
        }
        return devTuningRules;
    }

    public void setDevTuningRules(int[] devTuningRules) {
        this.devTuningRules = devTuningRules;
    }

    /**
     * Creates a MapManager that is not the shared singleton.
     * 
     * @return created MapManager
     */
    public static MapManager getNonSingletonInstance() {
        // The new instance gets its own strings table and lock, but no cache manager until
        // setCacheManager is called.
        return new MapManager();
    }

    /**
     * Creates a TxNode from the held map data. The node will be a
     * TYPE_WAYCALC_MAP node with 2 child nodes. The first child node will be a
     * TYPE_ROUTE_EDGE node with binary data of all held edges. The second child
     * node will be a TYPE_WAYCALC_STRING node with binary data of all held
     * strings.
     * 
     * @return a TxNode representing the stored map data
     * @throws Exception
     */
    public TxNode toTxNode() throws Exception {
        // Writes the same layout appendMap reads: edges concatenated in child 0, and 4-byte string
        // ids in child 1 in step with its messages. Edge order follows Hashtable enumeration. If
        // the body fails, the exception is passed on to the caller.
        Object key = null;
        TxNode rootNode = new TxNode();
        try {
            key = lock();

            rootNode.addValue(18L);

            TxNode edgesNode = new TxNode();
            edgesNode.addValue(13L);

            // getRouteEdges decompresses every cached edge, and each one is compressed again just
            // below.
            Hashtable edges = getRouteEdges();
            Vector compressedEdges = new Vector();
            int totalSize = 0;
            Enumeration values = edges.elements();
            while (values.hasMoreElements()) {
                Edge edge = (Edge) values.nextElement();
                byte[] compressedEdge = edge.toCompressedBinary();
                compressedEdges.addElement(compressedEdge);
                totalSize += compressedEdge.length;
            }

            // totalSize is the sum of all compressed lengths, so the copy loop fills binaryEdges
            // exactly, placing each edge at the running index.
            byte[] binaryEdges = new byte[totalSize];

            int index = 0;
            for (int i = 0; i < compressedEdges.size(); i++) {
                byte[] compressedEdge = (byte[]) compressedEdges
                        .elementAt(i);
                System.arraycopy(compressedEdge, 0, binaryEdges, index,
                        compressedEdge.length);
                index += compressedEdge.length;
            }

            edgesNode.setBinData(binaryEdges);

            TxNode stringsNode = new TxNode();
            stringsNode.addValue(21L);

            // Four bytes per id, so 5 strings give 20 bytes. A single enumeration step writes id i
            // at offset i*4 and adds its message, which keeps ids and messages in step.
            byte[] data = new byte[routeStrings.size() << 2];
            stringsNode.setBinData(data);

            Enumeration stringIds = routeStrings.keys();
            index = 0;
            while (stringIds.hasMoreElements()) {
                Integer id = (Integer) stringIds.nextElement();
                DataUtil.writeInt(stringsNode.getBinData(), id
                        .intValue(), (index << 2));
                stringsNode.addMsg((String) routeStrings.get(id));
                index++;
            }

            rootNode.addChild(edgesNode);
            rootNode.addChild(stringsNode);
        } catch (Exception e) {
            throw e;
        } finally {
            try {
                // If unLock throws, its exception replaces any earlier one from the body.
                unLock(key);
            } catch (Exception e) {
                throw e;
            }
        }
        return rootNode;
    }

    /**
     * Unlike addEdge, this neither takes nor checks the lock, and entries are keyed by the table's
     * keys rather than by edge.getId().
     */
    public void addEdges(Hashtable edges) {
        Enumeration ids = edges.keys();

        while (ids.hasMoreElements()) {
            Object id = ids.nextElement();
            Edge edge = (Edge) edges.get(id);
            routeCacheManager.add(id, edge.toCompressedBinary());
        }
    }

    /**
     * Copies the entries into the live strings table without a key check, and repeated ids
     * overwrite.
     */
    public void addStrings(Hashtable strings) {
        Enumeration ids = strings.keys();

        while (ids.hasMoreElements()) {
            Object id = ids.nextElement();
            routeStrings.put(id, strings.get(id));
        }
    }

    public void setThresholdRules(TxNode rulesNode) {
        // A fresh 32-slot array replaces the old one before any value is read, so an exception
        // midway leaves this partly filled array in place. Node values 1–12 go to slots 0–11 as
        // ints.
        thresholdRules = new int[32];
        for (int i = 1; i <= 12; i++) {
            thresholdRules[i - 1] = (int) rulesNode.valueAt(i);
        }
        for (int i = 13; i <= 18; i++) {
            // The byte cast keeps only the low 8 bits, so 200 becomes -56, and slots 12–17 hold
            // values from -128 to 127.
            thresholdRules[i - 1] = (byte) rulesNode.valueAt(i);
        }
        // Without a child node, slots 18–31 stay 0 and no special rules are read.
        if (rulesNode.childrenSize() > 0) {
            TxNode intRuleNode = rulesNode.childAt(0);

            for (int i = 19; i <= 22; i++) {
                // Child values 1–4 fill slots 18–21, values 5–10 fill slots 22–27 with the same
                // byte truncation, and values 11–14 fill slots 28–31.
                thresholdRules[i - 1] = (int) intRuleNode.valueAt(i - 18);
            }

            for (int i = 23; i <= 28; i++) {
                thresholdRules[i - 1] = (byte) intRuleNode.valueAt(i - 18);
            }

            thresholdRules[28] = (int) intRuleNode.valueAt(11);
            thresholdRules[29] = (int) intRuleNode.valueAt(12);
            thresholdRules[30] = (int) intRuleNode.valueAt(13);
            thresholdRules[31] = (int) intRuleNode.valueAt(14);

            // extract nested nodes for special rules
            if (rulesNode.childrenSize() > 1) {
                // Every child after the first carries its type in value 0, followed by its data.
                // Only the arrays whose type appears are replaced.
                for (int i = 1; i < rulesNode.childrenSize(); i++) {
                    TxNode specialRulesNode = rulesNode.childAt(i);
                    // type is in rule index 0
                    int type = (int) specialRulesNode.valueAt(0);
                    if (type == 26) {
                        // The length is the value count minus the type slot, so a node with 5
                        // values gives 4 rules taken from values 1–4.
                        regainerRules = new
                                int[specialRulesNode.getValuesCount() - 1];
                        for (int j = 0; j < specialRulesNode.getValuesCount() -
                                1; j++) {
                            regainerRules[j] = (int) specialRulesNode
                                    .valueAt(j + 1);
                        }
                    } else if (type == 16) {
                        zoomRules = new byte[specialRulesNode.getValuesCount() -
                                1];
                        for (int j = 0; j < specialRulesNode.getValuesCount() -
                                1; j++) {
                            zoomRules[j] = (byte) specialRulesNode
                                    .valueAt(j + 1);
                        }
                    } else if (type == 20) {
                        byte[] kBin = specialRulesNode.getBinData();
                        if ((kBin != null) && (kBin.length > 0)) {
                            // Each 16-byte record holds eight 2-byte shorts, one per table. For
                            // example, 48 bytes give kSize 3, and table t of record x is read at
                            // x*16 + 2t, so table 3 of record 2 is at offset 38. Bytes past the
                            // last full record are ignored.
                            int kSize = kBin.length >> 4;
                            kTables = new int[8][kSize];

                            // traverse the table and deserialize into kTables
                            // array
                            for (int x = 0; x < kSize; x++) {
                                kTables[0][x] =
                                        DataUtil.readShort(kBin, x << 4);
                                kTables[1][x] =
                                        DataUtil.readShort(kBin, (x << 4) + 2);
                                kTables[2][x] =
                                        DataUtil.readShort(kBin, (x << 4) + 4);
                                kTables[3][x] =
                                        DataUtil.readShort(kBin, (x << 4) + 6);
                                kTables[4][x] =
                                        DataUtil.readShort(kBin, (x << 4) + 8);
                                kTables[5][x] =
                                        DataUtil.readShort(kBin, (x << 4) + 10);
                                kTables[6][x] =
                                        DataUtil.readShort(kBin, (x << 4) + 12);
                                kTables[7][x] =
                                        DataUtil.readShort(kBin, (x << 4) + 14);
                            }
                        } else {
                            throw new RuntimeException("### K NODE EMPTY ");
                        }
                    } else {
                        // Any other type stops parsing, and rules already read from earlier
                        // children stay set.
                        throw new RuntimeException(
                                "### INVALID RULES CHILD TYPE = " + type);
                    }
                }
            }
        }
    }

    /**
     * Converts this MapManager's map data into a Hashtable.
     * 
     * @return the edges keyed by their ids
     */
    public Hashtable getRouteEdges() {
        // Builds new Edge objects decoded from the cache, so edits to them do not reach the cache.
        Hashtable data = routeCacheManager.getAll();
        Hashtable edges = new Hashtable();
        Enumeration ids = data.keys();
        while (ids.hasMoreElements()) {
            Object id = ids.nextElement();
            byte[] edgeData = (byte[]) data.get(id);

            Edge edge = createEdge();
            edge.fromCompressedBinary(edgeData, 0);
            edges.put(id, edge);
        }

        return edges;
    }

    /**
     * Returns this MapManager's string data as a Hashtable.
     * 
     * @return the strings keyed by their ids
     */
    public Hashtable getRouteStrings() {
        // The live table is returned, so a caller's changes alter the stored strings without the
        // lock.
        return routeStrings;
    }

    /**
     * This array factory is overridden together with createEdge so that arrays match a subclass's
     * edge type.
     */
    protected Edge[] createEdge(int edgeCount) {
        return new Edge[edgeCount];
    }

    /**
     * Every decode in this class goes through here, so an override changes the type of every edge
     * read back.
     */
    protected Edge createEdge() {
        return new Edge();
    }
}
