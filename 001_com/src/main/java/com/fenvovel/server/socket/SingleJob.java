/*
 * Serves one request per accepted connection. It reads one framed message from the socket, decodes
 * the payload into a TxNode with the encoding named in the message's flag byte, and passes the
 * node and flag to the SocketHandler. Any reply is written back framed the same way. The socket
 * and both streams are then closed, and the shared ActionDispatcherImpl.lConcurantCounter is
 * decremented on every path out. A static shutdown flag, checked after cleanup, lets a finishing
 * job end the JVM.
 */
package com.fenvovel.server.socket;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.infrastructure.impl.ActionDispatcherImpl;
import com.fenvovel.server.pool.Job;
import com.televigation.log.TVCategory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Handles a single request/response exchange on a socket.
 */
public class SingleJob implements Job {
    private static TVCategory logger = (TVCategory) TVCategory.getInstance("com.fenvovel.server.socket.SingleJob");
    /**
     * When true, each job exits the JVM right after its own cleanup; nothing in this class sets
     * it.
     */
    public static boolean isShutdownRequest = false;

    private Socket s = null;
    private SocketHandler handler;

    public SingleJob(Socket s, SocketHandler handler) {
        this.s = s;
        this.handler = handler;
    }

    /**
     * execute the job till the end.
     */
    public void doIt(int handlerID) throws Exception {
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new BufferedInputStream(s.getInputStream());
            os = new BufferedOutputStream(s.getOutputStream());

            DataCarrier dataCarrier = NetworkWrapper.read(is);
            // Returning here still runs the finally block, so the socket is closed and the counter
            // decremented.
            if (dataCarrier == null) return; //no data transmission at all.

            FlagByte flag = dataCarrier.getFlag();
            String encoding = flag.getEncoding();
            if (logger.isDebugEnabled() && encoding != null)
                logger.debug("Client encoding is:" + encoding);

            byte[] buff = dataCarrier.data;
            // A null or empty payload produces no reply; the client only sees the connection
            // close.
            if (buff != null && buff.length > 0) {
                TxNode node = null;
                if (encoding != null && encoding.length() > 0) {
                    node = TxNode.fromByteArray(buff, 0, encoding);
                } else {
                    node = TxNode.fromByteArray(buff, 0);
                }
                TxNode respNode = handler.handle(node, flag);
                if (respNode != null) {
                    byte[] bt = null;
                    // A dispatched response already holds its encoded bytes in its first child, so
                    // they are sent unchanged and the client encoding is not applied.
                    if (ActionDispatcherImpl.isDispatchedResponse(respNode)) {
                        bt = respNode.childAt(0).getBinData();
                    } else {
                        if (encoding != null && encoding.length() > 0) {
                            bt = NetworkWrapper.toByteArray(respNode, encoding);
                        } else {
                            bt = NetworkWrapper.toByteArray(respNode);
                        }
                    }
                    NetworkWrapper.write(os, new DataCarrier(bt));
                }
            }

        } catch (Exception e) {
            // Failures are logged and not rethrown, so the caller of doIt sees a normal return.
            logger.fatal("doIt:" + e.getMessage(), e);
        } finally {
            // Each close has its own try, so a failing close cannot skip the ones after it.
            try {
                if (is != null) is.close();
            } catch (Exception e1) {
            }
            try {
                if (os != null) os.close();
            } catch (Exception e2) {
            }
            try {
                if (s != null) {
                    s.close();
                }
            } catch (Exception e3) {
            }

            synchronized (ActionDispatcherImpl.class) {
                ActionDispatcherImpl.lConcurantCounter--;
            }
        }
        if (isShutdownRequest) {
            logger.debug("SingleJob - System.exit(0)");
            System.exit(0);
        }
    }

}
