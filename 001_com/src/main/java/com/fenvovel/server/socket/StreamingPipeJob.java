/*
 * Serves many requests over one connection that stays open. Each pass reads a framed message and
 * decodes it with the flag byte's encoding. It then either echoes an empty request straight back
 * or hands the request to the SocketHandler and writes the reply. A per-thread DSRThreadLocal
 * response type, reset before each request and possibly changed by the handler, chooses between
 * the normal reply, an empty keep-alive reply, or no reply. Cleanup closes everything and
 * decrements the shared concurrency counter.
 */
package com.fenvovel.server.socket;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.dsr.DSRThreadLocal;
import com.fenvovel.j2me.server.infrastructure.impl.ActionDispatcherImpl;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Pipe job that keeps serving requests on the same socket while it stays alive.
 */
public class StreamingPipeJob extends PipeJob {
    /**
     * PipeJob stores the socket and handler; doIt uses them, and the logger, as inherited members.
     */
    public StreamingPipeJob(Socket s, SocketHandler handler) {
        super(s, handler);
    }

    /**
     * execute the job till the end.
     */
    @Override
    public void doIt(int handlerID) throws Exception {
        InputStream is = null;
        OutputStream os = null;
        boolean isSocketAlive = true;

        try {
            is = new BufferedInputStream(s.getInputStream());
            os = new BufferedOutputStream(s.getOutputStream());

            // Started once per connection, before the loop: a streamed request keeps its state in
            // it from chunk to chunk. The response type is reset for each request.
            DSRThreadLocal.start();
            while (isSocketAlive) {
                DSRThreadLocal.setNeedResponse(DSRThreadLocal.RESPONSE_NORMAL);
                // This flag is checked only between requests, so a connection blocked in read
                // notices shutdown only when its next message arrives or the read fails.
                if (SocketServer.isShutdown) {
                    logger.info("C-server shutdown - return");
                    break;
                }

                long start = System.currentTimeMillis();
                DataCarrier dataCarrier = NetworkWrapper.read(is);
                long readCost = System.currentTimeMillis() - start;
                // A null carrier means nothing more was read; leaving here ends the connection
                // normally.
                if (dataCarrier == null) break;

                FlagByte flag = dataCarrier.getFlag();
                String encoding = flag.getEncoding();
                if (logger.isDebugEnabled() && encoding != null)
                    logger.debug("Client encoding is:" + encoding);

                TxNode reqNode = null;
                if (encoding != null && encoding.length() > 0) {
                    reqNode = TxNode.fromByteArray(dataCarrier.data, 0, encoding);
                } else {
                    reqNode = TxNode.fromByteArray(dataCarrier.data, 0);
                }
                if (logger.isDebugEnabled()) logger.debug("Request size:" + dataCarrier.data.length);
                if (logger.isDebugEnabled()) logger.debug("Request :" + reqNode);

                TxNode respNode = null;

                if (!reqNode.isEmpty()) {
                    respNode = handler.handle(reqNode, flag);
                } else { // empty request: echo it back as a heartbeat
                    // write reports whether the frame went out, and false ends the loop once this
                    // pass finishes. The response type is still checked below, but with respNode
                    // null nothing more is sent unless it asks for keep-alive.
                    isSocketAlive = NetworkWrapper.write(os, dataCarrier);
                }

                // The handler may have changed the response type during handle; for an echoed
                // heartbeat it still holds the value set at the top of the loop.
                int responseType = DSRThreadLocal.getMetaData().responseType;
                if (responseType == DSRThreadLocal.RESPONSE_KEEPALIVE) {
                    respNode = new TxNode();
                    byte[] respBuff = TxNode.toByteArray(respNode, encoding);
                    isSocketAlive = NetworkWrapper.write(os, new DataCarrier(respBuff));
                    // The connection stays open after this empty reply while the write succeeds.
                    continue;
                } else if (responseType == DSRThreadLocal.RESPONSE_NULL) {
                    // Discards whatever the handler returned, so this request gets no reply and
                    // the loop waits for the next one.
                    respNode = null;
                }

                if (logger.isDebugEnabled()) logger.debug("Final response:" + respNode);

                if (respNode != null) {
                    byte[] bt = null;
                    if (ActionDispatcherImpl.isDispatchedResponse(respNode)) {
                        bt = respNode.childAt(0).getBinData();
                    } else {
                        if (encoding != null && encoding.length() > 0) {
                            bt = NetworkWrapper.toByteArray(respNode, encoding);
                        } else {
                            bt = NetworkWrapper.toByteArray(respNode);
                        }
                    }
                    isSocketAlive = NetworkWrapper.write(os, new DataCarrier(bt));
                }
            } // while(isSocketAlive)
        } catch (Exception e) {
            // Decoding, handler and socket errors all end the connection here; they are logged at
            // info level and not rethrown.
            logger.info("PipeJob::socket closed:" + e.getMessage(), e);
        } finally {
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
                    logger.debug("socket closed.");
                }
            } catch (Exception e3) {
            }
            synchronized (ActionDispatcherImpl.class) {
                ActionDispatcherImpl.lConcurantCounter--;
            }
        }
        // Reached only when the loop exits by break, by a failed write or by an exception.
        if (SocketServer.isShutdown) {
            logger.info("CServer - shutdown");
            // Exits the JVM from this worker only after its socket is closed and the counter
            // decremented.
            System.exit(0);
        }
    } // doIt()
}
