/*
 * Answers a shutdown request: a node whose first value is 1 sets the isShutdownRequest flags on
 * SingleJob and HttpJob and gets a reply holding 1, a null request gets a reply holding 5, and any
 * other request gets null.
 */
package com.fenvovel.server.socket;

import com.fenvovel.j2me.datatypes.TxNode;
import com.televigation.log.TVCategory;

public class ShutdownHandler implements SocketHandler {
    protected static TVCategory logger = (TVCategory) TVCategory.getInstance(ShutdownHandler.class.getName());
    
    @Override
    public TxNode handle(TxNode node) throws Exception {
        TxNode respNode = null;
        if (null != node) {
            if (node.valueAt(0) == 1L) {
                logger.debug("ShutdownHandler - REQ_SHUTDOWN");
                SingleJob.isShutdownRequest = true;
                HttpJob.isShutdownRequest = true;
                respNode = new TxNode();
                respNode.addValue(1L);
                logger.debug("ShutdownHandler - REQ_SHUTDOWN - respNode");
            }
        } else {
            respNode = new TxNode();
            respNode.addValue(5L);
        }
        return respNode;
    }

    /**
     * The flag byte is ignored, so both overloads behave the same.
     */
    @Override
    public TxNode handle(TxNode reqNode, FlagByte flag) throws Exception {
        return handle(reqNode);
    }
}
