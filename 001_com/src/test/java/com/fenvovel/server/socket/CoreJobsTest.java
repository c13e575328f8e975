/*
 * Tests the socket server's jobs and handlers without the web app. Most cases build TxNode
 * requests with Requests and pass them through Requests.dispatch. The others run a Job on a
 * loopback socket pair through exchange, which writes raw bytes, half-closes the client's output
 * and collects everything the job writes until it closes. frame builds the socket framing: a
 * 4-byte little-endian length, then the payload. The shutdown flags on SingleJob and HttpJob are
 * static and shared across the JVM, so the shutdown test resets them.
 */
package com.fenvovel.server.socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.fenvovel.cserver.common.resource.ResourceFactory;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.test.Requests;
import com.fenvovel.j2me.server.util.CipherUtilVivo;
import com.fenvovel.j2me.server.util.Decrypt;
import com.fenvovel.j2me.server.util.GpsEncryptor;
import com.fenvovel.j2me.server.util.ResourceConst;
import com.fenvovel.server.pool.Job;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.function.Function;

import org.junit.BeforeClass;
import org.junit.Test;

/** The server core's jobs (heartbeat, keep-alive, echo, HTTP, unknown id, GPS, shutdown, Decrypt). */
public class CoreJobsTest {

    /** What the start does before serving: register the resource holders. */
    @BeforeClass
    public static void registerResourceHolders() {
        ResourceFactory.init();
    }

    /** An action node [id, values | msgs] carrying a user's mandatory nodes, in a request root. */
    private static TxNode request(int id, long[] values, String[] msgs) {
        // Here the user's root itself becomes the action node: its id and any values or msgs go
        // after the mandatory children. dispatch finds no top-level mandatory nodes in this root
        // and sends it unchanged.
        TxNode action = Requests.user("4085551234");
        action.addValue(id);
        for (long v : values) {
            action.addValue(v);
        }
        for (String m : msgs) {
            action.addMsg(m);
        }
        TxNode root = new TxNode();
        root.addChild(action);
        return root;
    }

    private static TxNode heartbeat() {
        TxNode root = new TxNode();
        root.addChild(Requests.action(7, null));
        return root;
    }

    private static byte[] frame(byte[] payload) {
        byte[] f = new byte[payload.length + 4];
        // Little-endian length over four bytes. For example, a 300-byte payload gets 0x2C 0x01
        // 0x00 0x00, so the fourth byte stays 0 below 16 MiB.
        for (int i = 0; i < 4; i++) {
            f[i] = (byte) (payload.length >> (8 * i));
        }
        System.arraycopy(payload, 0, f, 4, payload.length);
        return f;
    }

    /** Runs the job on a socket pair of an ephemeral port, sends the bytes and returns all it answers. */
    private static byte[] exchange(Function<Socket, Job> jobFor, byte[] request) throws Exception {
        InetAddress lo = InetAddress.getLoopbackAddress();
        // The client connects before accept, and the backlog of 1 holds the connection until
        // accept takes it.
        try (ServerSocket server = new ServerSocket(0, 1, lo); Socket client = new Socket(lo, server.getLocalPort())) {
            Job job = jobFor.apply(server.accept());
            // The job runs on its own thread so this thread can write and read at the same time.
            // An exception there does not reach the test directly; it shows as a short or empty
            // reply.
            Thread t = new Thread(() -> {
                try {
                    job.doIt(0);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            t.start();
            OutputStream os = client.getOutputStream();
            os.write(request);
            os.flush();
            // Half-closing the output gives the job end of stream after the request, while the
            // reply can still be read.
            client.shutdownOutput();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            InputStream is = client.getInputStream();
            byte[] buf = new byte[4096];
            // Reads until read returns -1, which happens once the job closes its socket.
            for (int n; (n = is.read(buf)) > 0;) {
                reply.write(buf, 0, n);
            }
            // The join waits up to ten seconds and returns even if the job is still running.
            t.join(10000);
            return reply.toByteArray();
        }
    }

    @Test
    public void heartbeatAnswersTrueOnceResourcesLoaded() throws Exception {
        TxNode reply = Requests.reply(Requests.dispatch(heartbeat()), 7);
        // The loaded flag is checked after dispatch, once the heartbeat has been answered.
        assertTrue(ResourceConst.isResourceLoadedSuccess);
        assertEquals(64, reply.valueAt(2));
        assertEquals("true", reply.msgAt(0));
    }

    @Test
    public void echoAnswersItsMessage() throws Exception {
        // Echo (103) takes one value, 0, and answers with its message unchanged.
        TxNode reply = Requests.dispatch(request(103, new long[] {0}, new String[] {"hello"})).childAt(0);
        assertEquals(64, reply.valueAt(2));
        assertEquals("hello", reply.msgAt(0));
    }

    @Test
    public void echoProxyForwardsToTheNamedServer() throws Exception {
        InetAddress lo = InetAddress.getLoopbackAddress();
        try (ServerSocket server = new ServerSocket(9100, 1, lo)) {
            Thread t = new Thread(() -> {
                try {
                    new SingleJob(server.accept(), new CHandler()).doIt(0);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            t.start();
            // Echo proxy (104) takes the values 0 and the target port, and the msgs for the text
            // and the host.
            TxNode reply = Requests.dispatch(request(104, new long[] {0, server.getLocalPort()},
                    new String[] {"ping", "127.0.0.1"})).childAt(0);
            t.join(10000);
            assertEquals(64, reply.valueAt(2));
            assertEquals("ping", reply.msgAt(0));
        }
        int closedPort;
        // Opening and closing an ephemeral server gives a port with nothing listening, so the
        // proxy's connect fails and the reply carries 65.
        try (ServerSocket s = new ServerSocket(0, 1, lo)) {
            closedPort = s.getLocalPort();
        }
        TxNode failed = Requests.dispatch(request(104, new long[] {0, closedPort}, new String[] {"ping", "127.0.0.1"}));
        assertEquals(65, failed.childAt(0).valueAt(2));
        // a server not in ECHO_PROXY_SERVERS of server.cfg is not connected to
        try (ServerSocket unlisted = new ServerSocket(0, 1, lo)) {
            unlisted.setSoTimeout(1000);
            // A one-element array carries the dispatch result out of the lambda.
            TxNode[] refused = new TxNode[1];
            Thread t = new Thread(() -> {
                try {
                    refused[0] = Requests.dispatch(request(104, new long[] {0, unlisted.getLocalPort()},
                            new String[] {"ping", "127.0.0.1"}));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            t.start();
            assertThrows(SocketTimeoutException.class, () -> unlisted.accept().close());
            t.join(10000);
            assertEquals(65, refused[0].childAt(0).valueAt(2));
        }
    }

    @Test
    public void failedDispatchToCnAnswersTheError() throws Exception {
        // a global client in CN is forwarded to DISPATCH_URL, the web app, which is not running here
        TxNode action = Requests.user("4085551234", "Cingular", "WM", "5.2.11", "en_US", "CN");
        // The id and the airport code are added after the mandatory nodes, and region CN makes
        // this global client one to forward.
        action.addValue(15);
        action.addMsg("PEK");
        TxNode req = new TxNode();
        req.addChild(action);
        TxNode failed = Requests.dispatch(req).childAt(0);
        assertEquals(215, failed.valueAt(1));
        assertEquals(65, failed.valueAt(2));
        // The same request is sent framed over a SingleJob socket, serialized without a charset.
        // The reply's TxNode starts after the 4-byte length header.
        byte[] reply = exchange(s -> new SingleJob(s, new CHandler()), frame(TxNode.toByteArray(req)));
        assertTrue(reply.length > 4);
        TxNode sent = TxNode.fromByteArray(Arrays.copyOfRange(reply, 4, reply.length), 0).childAt(0);
        assertEquals(65, sent.valueAt(2));
        // Both paths must carry the same error message.
        assertEquals(failed.msgAt(0), sent.msgAt(0));
    }

    @Test
    public void unknownActionIdAnswersAbnormalResult8000() throws Exception {
        // An unknown id is answered with 32 and 47 as the first two values and a message
        // containing 8000.
        TxNode reply = Requests.dispatch(request(9999, new long[0], new String[0])).childAt(0);
        assertEquals(32, reply.valueAt(0));
        assertEquals(47, reply.valueAt(1));
        assertTrue(reply.msgAt(0), reply.msgAt(0).contains("8000"));
    }

    @Test
    public void pipeJobEchoesAnEmptyNode() throws Exception {
        // A framed empty node is the keep-alive; PipeJob must send back exactly the same bytes.
        byte[] keepAlive = frame(TxNode.toByteArray(new TxNode()));
        byte[] reply = exchange(s -> new PipeJob(s, new CHandler()), keepAlive);
        assertArrayEquals(keepAlive, reply);
        assertTrue(TxNode.fromByteArray(Arrays.copyOfRange(reply, 4, reply.length), 0).isEmpty());
    }

    @Test
    public void httpJobAnswersLikeThePlainPort() throws Exception {
        byte[] body = TxNode.toByteArray(heartbeat());
        byte[] head = ("POST /cserver HTTP/1.1\r\nHost: 127.0.0.1\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes();
        byte[] request = Arrays.copyOf(head, head.length + body.length);
        System.arraycopy(body, 0, request, head.length, body.length);
        byte[] reply = exchange(s -> new HttpJob(s, new CHandler()), request);
        // ISO-8859-1 maps each byte to one char, so string positions equal byte offsets and the
        // body can be cut out of the raw reply.
        String text = new String(reply, "ISO-8859-1");
        assertTrue(text, text.startsWith("HTTP/1.1 200 OK"));
        int start = text.indexOf("\r\n\r\n") + 4;
        TxNode resp = TxNode.fromByteArray(Arrays.copyOfRange(reply, start, reply.length), 0);
        assertEquals("true", Requests.reply(resp, 7).msgAt(0));
    }

    @Test
    public void httpJobReadsAContentLengthWithoutASpaceAfterTheColon() throws Exception {
        byte[] body = TxNode.toByteArray(heartbeat());
        byte[] head = ("POST /cserver HTTP/1.1\r\nHost: 127.0.0.1\r\nContent-Length:" + body.length + "\r\n\r\n").getBytes();
        byte[] request = Arrays.copyOf(head, head.length + body.length);
        System.arraycopy(body, 0, request, head.length, body.length);
        String text = new String(exchange(s -> new HttpJob(s, new CHandler()), request), "ISO-8859-1");
        assertTrue(text, text.startsWith("HTTP/1.1 200 OK"));
        // Encoding back with ISO-8859-1 restores the body bytes exactly.
        byte[] reply = text.substring(text.indexOf("\r\n\r\n") + 4).getBytes("ISO-8859-1");
        assertEquals("true", Requests.reply(TxNode.fromByteArray(reply, 0), 7).msgAt(0));
    }

    @Test
    public void gpsEncryptHandlerTurnsTriplesIntoOffsetPairs() throws Exception {
        TxNode req = new TxNode();
        for (long v : new long[] {3737000, -12197000, 12345600, 4071000, -7400000, 99999900, 1}) {
            req.addValue(v);
        }
        byte[] reply = exchange(s -> new SingleJob(s, new GpsEncryptHandler()), frame(TxNode.toByteArray(req)));
        TxNode resp = TxNode.fromByteArray(Arrays.copyOfRange(reply, 4, reply.length), 0);
        assertEquals(4, resp.getValuesCount());
        int[] enc = GpsEncryptor.getInstance().encryptGps(4071000, -7400000, 999999);
        assertEquals(enc[0] - 4071000, resp.valueAt(2));
        // Adding 7400000 is enc[1] minus the original longitude, -7400000.
        assertEquals(enc[1] + 7400000, resp.valueAt(3));
    }

    @Test
    public void shutdownHandlerAnswersOneAndRequestsTheExit() throws Exception {
        try {
            TxNode other = new TxNode();
            other.addValue(2);
            // A first value other than 1 gets null. A value of 1 gets a reply holding 1 and sets
            // both shutdown flags.
            assertNull(new ShutdownHandler().handle(other));
            TxNode req = new TxNode();
            req.addValue(1);
            TxNode resp = new ShutdownHandler().handle(req);
            assertEquals(1, resp.valueAt(0));
            assertTrue(SingleJob.isShutdownRequest && HttpJob.isShutdownRequest);
        } finally {
            SingleJob.isShutdownRequest = false;
            HttpJob.isShutdownRequest = false;
        }
    }

    @Test
    public void decryptReversesTheVelbenixCipherAndNeedsItsArgument() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            // Standard output is captured with autoflush so that Decrypt's printed result is in
            // the buffer before it is read.
            System.setOut(new PrintStream(printed, true));
            Decrypt.main(new String[] {CipherUtilVivo.encryptVelbenix("5511987654321")});
        } finally {
            System.setOut(out);
        }
        // trim removes the line end that the print adds.
        assertEquals("5511987654321", printed.toString().trim());
        // args[0] is read before its try block, so no argument ends in an uncaught exception
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> Decrypt.main(new String[0]));
    }
}
