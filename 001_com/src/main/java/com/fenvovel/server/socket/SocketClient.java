/*
 * Opens a fresh TCP connection for each request, sends one framed TxNode, reads one framed reply
 * and closes the socket. Class-wide counters track successful, busy, empty and failed exchanges,
 * along with the total and largest round-trip time. A single mutex guards all of these counters.
 * Errors are swallowed: the caller gets null, and only the counters record what went wrong.
 */
package com.fenvovel.server.socket;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.server.pool.ConsumerPool;
import com.televigation.log.TVCategory;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * socket client class. you can use this class to
 * communication with remote server.
 */
public class SocketClient {
    protected static TVCategory logger = (TVCategory) TVCategory.getInstance("com.fenvovel.server.socket.SocketClient");

    public static final int REQ_TYPE_GPS = 0;
    public static final int REQ_TYPE_WEB = 1;
    public static final int REQ_TYPE_POOL = 2;
    public static final int REQ_TYPE_PING = 3;
    public static final int REG_TYPE_CSERVER = 4;

    public static int PING_TIMEOUT = 5000;
    public static int WEB_RGC_TIMEOUT = 30000;
    public static final int WEB_REQ_POOL_SIZE = 10;
    public static final int NUM_WEB_RETRIES = 2;
    public static final int RESP_POOL = 1;
    public static final int RESP_SINGLE = 2;
    public static final int RESP_MAPPROXY = 3;

    private static int portDistIndexWeb = 0;
    private static int portDistIndexGPS = 0;
    private static int portDistIndexPool = 0;

    private static long totalDT = 0;
    private static long maxDT = 0;
    public static long excCounter = 0;
    public static long noRespCounter = 0;
    public static long successCounter = 0;
    public static long buzyCounter = 0;
    public static long notFoundCounter = 0;

    /**
     * Lock for all counter and timing updates, so increments from concurrent callers are not lost.
     */
    private static Object mutex = new Object();

    private static int CLIENT_POOL_SIZE = 2;
    private static ConsumerPool webPool = null;

    protected static Socket socketPool[] = null;
    protected static OutputStream osPool[] = null;
    protected static InputStream isPool[] = null;

    protected static String RGC_SERVER_IP;

    /**
     * Not implemented; always returns null.
     *
     * @param reqNode
     * @return
     * @throws Exception
     */
    public static TxNode sendRequest(TxNode reqNode, int type, String serverIP, long timeout) throws Exception {
        return null;
    }


    /**
     * Sends a request node to the given server and reads the reply node.
     * Returns null if the exchange fails.
     *
     * @param reqNode
     * @param timeout
     * @return
     * @throws Exception
     */
    public static TxNode sendRequestNode(TxNode reqNode, String serverIP, int port, long timeout) throws Exception {
        long t0 = System.currentTimeMillis();
        byte[] buff = TxNode.toByteArray(reqNode);
        TxNode node = null;
        Socket s = null;
        try {
            long t1 = System.currentTimeMillis();
            s = new Socket(serverIP, port);
            // The timeout, in milliseconds, bounds each blocking read on the socket; no connect
            // limit is set here.
            s.setSoTimeout((int) timeout);
            // Disables Nagle's algorithm, so the small request frame is sent without waiting to be
            // coalesced.
            s.setTcpNoDelay(true);

            OutputStream os = s.getOutputStream();
            InputStream is = s.getInputStream();

            long t2 = System.currentTimeMillis();
            //send request to server.
            NetworkWrapper.write(os, new DataCarrier(buff));

            long t3 = System.currentTimeMillis();
            DataCarrier dataCarrier = NetworkWrapper.read(is);
            byte[] replyBuff = dataCarrier.data;
            long t4 = System.currentTimeMillis();
            if (replyBuff != null) {
                node = TxNode.fromByteArray(replyBuff, 0);
                synchronized (mutex) {
                    // The first value of the reply node is read as a status: 1 counts as success,
                    // 2 as busy, and any other value is returned without being counted.
                    if (node.valueAt(0) == 1) {
                        successCounter++;
                    } else if (node.valueAt(0) == 2) {
                        buzyCounter++;
                    }
                }
            } else {
                synchronized (mutex) {
                    noRespCounter++;
                }
            }
            long t5 = System.currentTimeMillis();
        } catch (Exception e) {
            synchronized (mutex) {
                excCounter++;
            }
        } finally {
            if (s != null) {
                try {
                    s.close();
                } catch (Exception e) {
                }
            }
        }
        // The elapsed time covers serialising, connecting, the exchange and closing, and it is
        // recorded for failed calls too. For example, a call that starts at 1000 ms and ends at
        // 1250 ms adds 250 to totalDT and raises maxDT if maxDT was below 250.
        long dt = System.currentTimeMillis() - t0;
        synchronized (mutex) {
            totalDT += dt;
            if (dt > maxDT) maxDT = dt;
        }
        return node;
    }
}
