package com.fenvovel.j2me.server.test;

import com.fenvovel.cserver.common.resource.ResourceFactory;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.server.socket.CHandler;
import com.fenvovel.server.socket.FlagByte;
import com.fenvovel.stubs.StandInServers;

import java.util.Vector;

/**
 * Builds requests the way the phone does (the mandatory nodes inside each action node) and runs
 * them through CHandler and the dispatcher with the real mapping and settings, started as
 * SocketServer.main starts them, after the stand-in servers the start fetches files from.
 */
public class Requests {
    private static boolean standInsStarted;

    private static final String MANDATORY = ",86,82,87,83,85,91,100,";

    static {
        try {
            startStandIns();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        ResourceFactory.init();
    }

    /** A user's mandatory nodes: [86] login (min, PIN, user id), [82] carrier/platform/version/
     * device, [87] client info, [83] preferences (audio level, language, ..., locale, region),
     * [85] rule versions. */
    public static TxNode user(String min, String carrier, String platform, String version, String locale, String region) {
        TxNode root = new TxNode();
        root.addChild(action(86, new String[] {min, "1234", ""}));
        root.addChild(action(82, new String[] {carrier, platform, version, "default", "1", "0", ""}));
        root.addChild(action(87, new String[] {"", "", "320", "240", "", "", "", "", "", "", ""}));
        root.addChild(action(83, new String[] {"1", "0", "0", "0", locale, region}));
        root.addChild(action(85, new String[] {"0", "0", "0", "0", "0", "0", "0", "0", "0"}));
        return root;
    }

    /** A US user of the default carrier. */
    public static TxNode user(String min) {
        return user(min, "ATT", "J2ME", "5.2.01", "en_US", "NA");
    }

    /** An action node: its id, then the given msgs. */
    public static TxNode action(int id, String[] msgs) {
        TxNode node = new TxNode();
        node.addValue(id);
        for (int i = 0; msgs != null && i < msgs.length; i++) {
            node.addMsg(msgs[i]);
        }
        return node;
    }

    /**
     * Sends the request through CHandler, UTF-8 encoded as the phone's flag byte says. Mandatory
     * nodes given beside the actions (as user(...) builds them) are first put at the end of the
     * first action node, where the dispatcher looks for them.
     */
    public static TxNode dispatch(TxNode request) throws Exception {
        TxNode phoneRequest = new TxNode();
        Vector mandatory = new Vector();
        for (int i = 0; i < request.childrenSize(); i++) {
            TxNode child = request.childAt(i);
            if (child.getValuesCount() > 0 && MANDATORY.indexOf("," + child.valueAt(0) + ",") >= 0) {
                mandatory.addElement(child);
            }
        }
        for (int i = 0; i < request.childrenSize(); i++) {
            TxNode child = request.childAt(i);
            if (!mandatory.contains(child)) {
                for (int j = 0; phoneRequest.childrenSize() == 0 && j < mandatory.size(); j++) {
                    child.addChild((TxNode) mandatory.elementAt(j));
                }
                phoneRequest.addChild(child);
            }
        }
        byte[] bytes = TxNode.toByteArray(phoneRequest, "UTF-8");
        return new CHandler().handle(TxNode.fromByteArray(bytes, 0, "UTF-8"), new FlagByte((byte) FlagByte.ENABLE_UTF8_ENCODING));
    }

    /** The reply child of the given action id, or null. */
    public static TxNode reply(TxNode response, int actionId) {
        for (int i = 0; i < response.childrenSize(); i++) {
            TxNode child = response.childAt(i);
            if (child.getValuesCount() > 1 && child.valueAt(1) == actionId) {
                return child;
            }
        }
        return null;
    }

    /** Starts the stand-in servers (tiles, speech, files) once for the test JVM. */
    public static synchronized void startStandIns() throws Exception {
        if (!standInsStarted) {
            StandInServers.startAll();
            standInsStarted = true;
        }
    }
}
