// Stand-in launcher: starts every stand-in server reached over a socket or HTTP (navmap tiles, ...)
// on this machine, on the ports the project's settings name, and keeps them running.
package com.fenvovel.stubs;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

public class StandInServers {
    /**
     * One line a server: its class and a static no-argument method that reads the ports from the
     * project's settings and starts it. Classes of modules above stubs are reached by name.
     */
    static final String[][] SERVERS = {
        {"com.fenvovel.stubs.NavMapTileServer", "startConfigured"}, // 004_navmap; /config/navmap-client.xml
        {"com.fenvovel.stubs.SpeechServer", "start"}, // config.web-services
        {"com.fenvovel.stubs.FileServer", "start"}, // j2me-server PROMPTS_ROOT
        {"com.fenvovel.stubs.GeoApiServer", "start"}, // com.velbenix.parameters.Api hostAPI
    };

    public static void main(String[] args) throws Exception {
        if (!Logger.getRootLogger().getAllAppenders().hasMoreElements()) {
            BasicConfigurator.configure();
        }
        startAll();
        Thread.currentThread().join();
    }

    /** Starts each server; one whose port is taken (already running on this machine) is skipped. */
    public static void startAll() throws Exception {
        for (int i = 0; i < SERVERS.length; i++) {
            try {
                Class.forName(SERVERS[i][0]).getMethod(SERVERS[i][1]).invoke(null);
                Logger.getLogger(StandInServers.class).info("started " + SERVERS[i][0]);
            } catch (java.lang.reflect.InvocationTargetException e) {
                if (!(e.getCause() instanceof java.net.BindException)) {
                    throw e;
                }
                Logger.getLogger(StandInServers.class).warn("port in use, not started: " + SERVERS[i][0]);
            }
        }
    }
}
