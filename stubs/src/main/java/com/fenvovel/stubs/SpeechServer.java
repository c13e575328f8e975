// Stand-in for the speech-recognition (DSR) servers: a plain stand-in on this machine that takes the
// audio bytes as the spoken text (UTF-8, alternatives separated by '|'), so the matches follow
// from the input. Three entries, with ports from the config.web-services bundle:
//  - SPEECH_RECOGNIZE_SERVICE_URL: HTTP POST of a TxNode speech request, answered with a TxNode;
//  - dsrHttpServerHost/Port: HTTP POST of framed audio, answered with a length-prefixed result;
//  - streamingServerHost/Port: TCP socket of framed audio, each request answered the same way.
package com.fenvovel.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.Executors;

import org.apache.log4j.Logger;

public class SpeechServer {
    /** First value of a speech request and of its answer (DSRRequest.SPEECH_REQ, DSRService.SPEECH_RESP). */
    static final long SPEECH_REQ = 88101;
    static final long SPEECH_RESP = 88102;
    static final int STATUS_SUCCESS = 1;
    static final int STATUS_FAILURE = 2;
    static final int INVALID_PARAM = 6002;
    static final int GW_NO_AUDIO_DETECTED = 6102;

    private static final Logger logger = Logger.getLogger(SpeechServer.class);
    private static final String TXNODE = "com.fenvovel.j2me.datatypes.TxNode";
    private static boolean started;

    /** Starts the three entries on the ports of the config.web-services bundle; later calls do nothing. */
    public static synchronized void start() throws IOException {
        if (started) {
            return;
        }
        ResourceBundle bundle = ResourceBundle.getBundle("config.web-services");
        Map<Integer, HttpServer> servers = new HashMap<Integer, HttpServer>();
        URL speechUrl = new URL(bundle.getString("SPEECH_RECOGNIZE_SERVICE_URL"));
        String path = speechUrl.getPath().length() == 0 ? "/" : speechUrl.getPath();
        http(servers, speechUrl.getHost(), speechUrl.getPort()).createContext(path, new TxNodeHandler());
        http(servers, bundle.getString("dsrHttpServerHost"), Integer.parseInt(bundle.getString("dsrHttpServerPort")))
                .createContext("/", new FramedHandler());
        for (HttpServer server : servers.values()) {
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        String host = bundle.getString("streamingServerHost");
        int port = Integer.parseInt(bundle.getString("streamingServerPort"));
        final ServerSocket listener = new ServerSocket(port, 50, InetAddress.getByName(host));
        Thread acceptor = new Thread("speech-streaming-" + port) {
            public void run() {
                while (true) {
                    try {
                        final Socket socket = listener.accept();
                        Thread worker = new Thread("speech-streaming-connection") {
                            public void run() {
                                serveStream(socket);
                            }
                        };
                        worker.setDaemon(true);
                        worker.start();
                    } catch (IOException e) {
                        logger.error("speech streaming accept failed", e);
                        return;
                    }
                }
            }
        };
        acceptor.start();
        started = true;
        logger.info("speech server: TxNode at " + speechUrl + ", framed HTTP on " + bundle.getString("dsrHttpServerPort")
                + ", streaming on " + port);
    }

    private static HttpServer http(Map<Integer, HttpServer> servers, String host, int port) throws IOException {
        HttpServer server = servers.get(Integer.valueOf(port));
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(host), port), 50);
            servers.put(Integer.valueOf(port), server);
        }
        return server;
    }

    /** The recognised alternatives: the audio bytes read as UTF-8 text, split at '|'. */
    static List<String> recognize(byte[] audio) throws IOException {
        List<String> matches = new ArrayList<String>();
        for (String s : new String(audio, "UTF-8").split("\\|")) {
            if (s.trim().length() > 0) {
                matches.add(s.trim());
            }
        }
        return matches;
    }

    static int confidence(int rank) {
        return Math.max(100 - 10 * rank, 10);
    }

    /**
     * Reads frames until the end frame: a 2-byte header (bit 7 = meta data, bit 6 = end, low nibble
     * and second byte = length) and the data. Returns the audio bytes, or null at end of stream before
     * any frame. End of stream after a frame also ends the request.
     */
    static byte[] readFrames(InputStream in) throws IOException {
        ByteArrayOutputStream audio = new ByteArrayOutputStream();
        DataInputStream data = new DataInputStream(in);
        boolean any = false;
        while (true) {
            int first = in.read();
            if (first < 0) {
                return any ? audio.toByteArray() : null;
            }
            int second = in.read();
            if (second < 0) {
                throw new EOFException("frame header cut short");
            }
            any = true;
            if ((first & 0x40) != 0) {
                return audio.toByteArray();
            }
            byte[] frame = new byte[((first & 0x0F) << 8) | second];
            data.readFully(frame);
            if ((first & 0x80) == 0) {
                audio.write(frame);
            }
        }
    }

    /**
     * The result of the framed entries, big-endian: 4-byte length of the rest, item count, per item id,
     * text length, UTF-8 text, confidence and property length (0), then description length and
     * description "<code>:<message>".
     */
    static byte[] framedResult(byte[] audio) throws IOException {
        List<String> matches = recognize(audio);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(body);
        out.writeInt(matches.size());
        for (int i = 0; i < matches.size(); i++) {
            byte[] text = matches.get(i).getBytes("UTF-8");
            out.writeInt(i + 1);
            out.writeInt(text.length);
            out.write(text);
            out.writeInt(confidence(i));
            out.writeInt(0);
        }
        byte[] description = (matches.isEmpty() ? STATUS_FAILURE + ":no speech recognized"
                : STATUS_SUCCESS + ":" + matches.size() + " matches").getBytes("UTF-8");
        out.writeInt(description.length);
        out.write(description);
        out.flush();
        ByteArrayOutputStream framed = new ByteArrayOutputStream();
        new DataOutputStream(framed).writeInt(body.size());
        body.writeTo(framed);
        return framed.toByteArray();
    }

    static void serveStream(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            byte[] audio;
            while ((audio = readFrames(in)) != null) {
                out.write(framedResult(audio));
                out.flush();
            }
        } catch (IOException e) {
            logger.debug("speech streaming connection ended: " + e);
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                logger.debug("close failed", e);
            }
        }
    }

    static byte[] body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;) {
            body.write(buf, 0, n);
        }
        return body.toByteArray();
    }

    static void reply(HttpExchange exchange, int status, byte[] answer) throws IOException {
        exchange.sendResponseHeaders(status, answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }

    static class FramedHandler implements HttpHandler {
        public void handle(HttpExchange exchange) throws IOException {
            byte[] audio = readFrames(new ByteArrayInputStream(body(exchange)));
            reply(exchange, 200, framedResult(audio == null ? new byte[0] : audio));
        }
    }

    /**
     * Request: root [88101] with child 0 the recognize node [request type], audio as its binary data.
     * Answer: root [88102] with one child [request type, response code, error code]: on success code 1
     * and one child per match [confidence] with the text as msg 0; otherwise code 2 and msg 0 the error.
     */
    static class TxNodeHandler implements HttpHandler {
        public void handle(HttpExchange exchange) throws IOException {
            try {
                reply(exchange, 200, answer(body(exchange)));
            } catch (Exception e) {
                logger.error("bad speech request", e);
                reply(exchange, 400, new byte[0]);
            }
        }

        private byte[] answer(byte[] request) throws Exception {
            Class<?> c = Class.forName(TXNODE);
            Method valueAt = c.getMethod("valueAt", int.class);
            Method addValue = c.getMethod("addValue", long.class);
            Method addMsg = c.getMethod("addMsg", String.class);
            Method addChild = c.getMethod("addChild", c);
            Object req = c.getMethod("fromByteArray", byte[].class, int.class).invoke(null, request, Integer.valueOf(0));
            Object resp = c.newInstance();
            addValue.invoke(resp, Long.valueOf(SPEECH_RESP));
            Object recognize = c.newInstance();
            addChild.invoke(resp, recognize);
            Object asked = ((Number) c.getMethod("childrenSize").invoke(req)).intValue() > 0
                    ? c.getMethod("childAt", int.class).invoke(req, Integer.valueOf(0)) : null;
            if (((Number) valueAt.invoke(req, Integer.valueOf(0))).longValue() != SPEECH_REQ || asked == null) {
                addValues(addValue, recognize, -1, STATUS_FAILURE, INVALID_PARAM);
                addMsg.invoke(recognize, "not a speech request");
            } else {
                byte[] audio = (byte[]) c.getMethod("getBinData").invoke(asked);
                List<String> matches = recognize(audio == null ? new byte[0] : audio);
                long type = ((Number) valueAt.invoke(asked, Integer.valueOf(0))).longValue();
                if (matches.isEmpty()) {
                    addValues(addValue, recognize, type, STATUS_FAILURE, GW_NO_AUDIO_DETECTED);
                    addMsg.invoke(recognize, "no speech recognized");
                } else {
                    addValues(addValue, recognize, type, STATUS_SUCCESS, 0);
                    for (int i = 0; i < matches.size(); i++) {
                        Object match = c.newInstance();
                        addValue.invoke(match, Long.valueOf(confidence(i)));
                        addMsg.invoke(match, matches.get(i));
                        addChild.invoke(recognize, match);
                    }
                }
            }
            return (byte[]) c.getMethod("toByteArray", c).invoke(null, resp);
        }

        private static void addValues(Method addValue, Object node, long... values) throws Exception {
            for (long v : values) {
                addValue.invoke(node, Long.valueOf(v));
            }
        }
    }
}
