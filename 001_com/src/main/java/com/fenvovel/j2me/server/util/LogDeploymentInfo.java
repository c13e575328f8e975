/*
 * Writes one info line at start-up with the host name, socket or web host, app path, code
 * location, implementation version, Java and OS versions, and whether resources loaded. It only
 * reads the flags ResourceConst holds, so it reports whatever the host set before calling it.
 */
package com.fenvovel.j2me.server.util;

import com.televigation.log.TVCategory;

import java.net.InetAddress;
import java.security.CodeSource;

/**
 * Logs where and how this server was deployed, once at start-up.
 */
public class LogDeploymentInfo {
    protected static TVCategory logger = (TVCategory) TVCategory.getInstance(LogDeploymentInfo.class);

    public static void logInfo() {
        String host;
        try {
            host = InetAddress.getLocalHost().getHostName();
        } catch (Exception e) {
            // If the local host name cannot be resolved, the line still goes out with "unknown".
            host = "unknown";
        }
        CodeSource source = LogDeploymentInfo.class.getProtectionDomain().getCodeSource();
        Package pkg = LogDeploymentInfo.class.getPackage();
        // The version is null when the package has none, for instance when running from plain
        // classes; it is logged as "dev".
        String version = pkg == null ? null : pkg.getImplementationVersion();

        logger.info("Deployment: host=" + host
                + ", server=" + (ResourceConst.isSocketServer ? "socket" : "web")
                + ", appPath=" + ResourceConst.PREFIX_APP_PATH
                + ", code=" + (source == null ? "unknown" : String.valueOf(source.getLocation()))
                + ", version=" + (version == null ? "dev" : version)
                + ", resourcesLoaded=" + ResourceConst.isResourceLoadedSuccess
                + ", java=" + System.getProperty("java.version")
                + ", os=" + System.getProperty("os.name") + " " + System.getProperty("os.version"));
    }
}
