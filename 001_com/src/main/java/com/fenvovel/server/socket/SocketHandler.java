package com.fenvovel.server.socket;

import com.fenvovel.j2me.datatypes.TxNode;

/**
 * Handles a request node received over a socket.
 */
public interface SocketHandler {
    public TxNode handle(TxNode node) throws Exception;

    /**
     * Variant that also receives the request's flag, which carries the client encoding.
     */
    public TxNode handle(TxNode node, FlagByte flag) throws Exception;
}
