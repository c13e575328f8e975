/*
 * Starts the socket host. main marks the process as the socket server, sets the app path, loads
 * resources and logs the deployment. It then opens a ServerSocket for each listener key that
 * /server.cfg gives a port, with one acceptor thread per socket. createJob turns each accepted
 * socket into a job chosen by the listener's name, queued on one shared ConsumerPool. The static
 * block must run before the fields that read CFG, so their order matters.
 */
package com.fenvovel.server.socket;

import com.fenvovel.address.util.KDTreeUtil;
import com.fenvovel.cserver.common.resource.ResourceFactory;
import com.fenvovel.j2me.server.cross_auth.CrossAuthUtil;
import com.fenvovel.j2me.server.util.LogDeploymentInfo;
import com.fenvovel.j2me.server.util.ResourceConst;
import com.fenvovel.j2me.server.util.ResourceLoader;
import com.fenvovel.server.pool.ConsumerPool;
import com.fenvovel.server.pool.Job;
import com.televigation.log.TVCategory;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * The socket host of the C-Server. It does for the socket server what NavServlet.init does for the
 * web app, then listens on one port per job type and handler, and queues each accepted socket on a
 * ConsumerPool. Ports and pool size come from /server.cfg.
 */
public class SocketServer {
    protected static TVCategory logger = (TVCategory) TVCategory.getInstance(SocketServer.class.getName());

    /** Set by ShutdownHook; the pipe jobs check it before each blocking read. */
    public static volatile boolean isShutdown = false;

    /** The socket server's settings, /server.cfg. */
    private static final Properties CFG = new Properties();

    static {
        try (InputStream is = SocketServer.class.getResourceAsStream("/server.cfg")) {
            CFG.load(is);
        } catch (IOException e) {
            // A read failure aborts class loading, so the server never starts with partial
            // settings.
            throw new ExceptionInInitializerError(e);
        }
    }

    /** The account HeartBeatAction checks; from HEARTBEAT_ACCOUNT in /server.cfg. */
    public static String HEARTBEAT_ACCOUNT = CFG.getProperty("HEARTBEAT_ACCOUNT", "");

    /** The host:port servers EchoProxyAction may forward to; from ECHO_PROXY_SERVERS in /server.cfg. */
    public static final List ECHO_PROXY_SERVERS = Arrays.asList(CFG.getProperty("ECHO_PROXY_SERVERS", "").split(","));

    /**
     * Each key is read from /server.cfg, names its acceptor thread and selects the job type in
     * createJob.
     */
    private static final String[] LISTENERS = {"SINGLE_PORT", "PIPE_PORT", "STREAMING_PORT", "HTTP_PORT",
            "GPS_ENCRYPT_PORT", "SHUTDOWN_PORT"};

    public static void main(String[] args) throws Exception {
        // Must come before resources load, so that a failed load exits the JVM instead of leaving
        // a half-started server.
        ResourceConst.isSocketServer = true;
        ResourceConst.PREFIX_APP_PATH = ResourceConst.getClasspathFolder();
        if (!CrossAuthUtil.isCN()) {
            KDTreeUtil.searchNearbyCities(30, 30, 1);
        }
        ResourceFactory.init();
        ResourceLoader.getInstance();
        LogDeploymentInfo.logInfo();
        Runtime.getRuntime().addShutdownHook(new ShutdownHook());

        ConsumerPool pool = new ConsumerPool(Integer.parseInt(CFG.getProperty("POOL_SIZE", "20")));
        InetAddress bindAddress = InetAddress.getByName(CFG.getProperty("BIND_ADDRESS", "127.0.0.1"));
        for (int i = 0; i < LISTENERS.length; i++) {
            String port = CFG.getProperty(LISTENERS[i]);
            // Listeners with no port or a blank one are skipped; each opened socket has a backlog
            // of 50.
            if (port != null && port.trim().length() > 0) {
                listen(LISTENERS[i], new ServerSocket(Integer.parseInt(port.trim()), 50, bindAddress), pool);
            }
        }
        logger.info("C-Server socket server started, resources loaded: " + ResourceConst.isResourceLoadedSuccess);
    }

    private static void listen(final String name, final ServerSocket server, final ConsumerPool pool) {
        logger.info(name + " listening on " + server.getLocalSocketAddress());
        Thread acceptor = new Thread(name) {
            public void run() {
                // isShutdown is checked only between accepts, so a thread blocked in accept waits
                // until a connection arrives or the socket fails.
                while (!isShutdown) {
                    try {
                        pool.addJob(createJob(name, server.accept()));
                    } catch (Exception e) {
                        // The error is logged and the loop goes on, so one bad connection does not
                        // stop the listener.
                        logger.error(name + " accept failed", e);
                    }
                }
            }
        };
        acceptor.start();
    }

    /**
     * Each job gets a new handler; SINGLE_PORT and any unmatched name fall through to a SingleJob
     * with a CHandler.
     */
    static Job createJob(String listener, Socket s) {
        if ("PIPE_PORT".equals(listener)) {
            return new PipeJob(s, new CHandler());
        } else if ("STREAMING_PORT".equals(listener)) {
            return new StreamingPipeJob(s, new CHandler());
        } else if ("HTTP_PORT".equals(listener)) {
            return new HttpJob(s, new CHandler());
        } else if ("GPS_ENCRYPT_PORT".equals(listener)) {
            return new SingleJob(s, new GpsEncryptHandler());
        } else if ("SHUTDOWN_PORT".equals(listener)) {
            return new SingleJob(s, new ShutdownHandler());
        }
        return new SingleJob(s, new CHandler());
    }
}
