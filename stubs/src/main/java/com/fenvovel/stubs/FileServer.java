/*
 * Stand-in for the content servers the C-Server fetches files from (prompt audio, icons, help
 * pages): an HTTP server on this machine. A file shipped under /files on the classpath is served
 * as it is; any other audio name gets blank audio and any other image name a blank PNG.
 * Under /browser it stands in for the web-browser server: the POST body names the page under
 * /files/browser (empty: index.html), the reply carries the server version (header wfyv) and the
 * session id (header wfyt: the request's ;jsessionid= or a new one).
 */
package com.fenvovel.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class FileServer implements HttpHandler {
    /** A silent AMR frame stream: the AMR header and one no-data frame. */
    private static final byte[] BLANK_AMR = {'#', '!', 'A', 'M', 'R', '\n', 0x7C};
    private static final String BROWSER = "/browser";
    private static final String BROWSER_VERSION = "1.0";
    private static final AtomicInteger sessions = new AtomicInteger();

    /** Listens on the port of the j2me-server bundle's PROMPTS_ROOT. */
    public static HttpServer start() throws IOException {
        URL root = new URL(ResourceBundle.getBundle("j2me-server").getString("PROMPTS_ROOT"));
        HttpServer server = HttpServer.create(new InetSocketAddress(root.getHost(), root.getPort()), 0);
        server.createContext("/", new FileServer());
        server.start();
        return server;
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith(BROWSER)) {
            int i = path.indexOf(";jsessionid=");
            String session = i >= 0 ? path.substring(i + 12) : "S" + sessions.incrementAndGet();
            String page = new String(read(exchange.getRequestBody()), "UTF-8").trim();
            path = BROWSER + "/" + (page.length() == 0 ? "index.html" : page.replace("..", ""));
            exchange.getResponseHeaders().add("wfyv", BROWSER_VERSION);
            exchange.getResponseHeaders().add("wfyt", session);
        }
        byte[] body = read(FileServer.class.getResourceAsStream("/files" + path));
        if (body == null) {
            if (path.endsWith(".png")) {
                body = blankPng();
            } else if (path.endsWith(".amr") || path.endsWith(".wav") || path.endsWith(".mp3")) {
                body = BLANK_AMR;
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            OutputStream os = exchange.getResponseBody();
            os.write(body);
            os.close();
        }
        exchange.close();
    }

    private static byte[] blankPng() throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB), "png", bos);
        return bos.toByteArray();
    }

    private static byte[] read(InputStream is) throws IOException {
        if (is == null) {
            return null;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = is.read(buf)) > 0; ) {
            bos.write(buf, 0, n);
        }
        is.close();
        return bos.toByteArray();
    }
}
