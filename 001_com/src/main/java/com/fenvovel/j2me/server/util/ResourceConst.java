package com.fenvovel.j2me.server.util;

import java.io.File;
import java.net.URL;

/**
 * Start-up state shared between the host (socket server or web app) and the resource loader.
 */
public class ResourceConst {
    /**
     * Folder the device-property archive is unzipped into; the socket server and NavServlet set it
     * before resources load. By default the classpath folder, so the unzipped bundles are found.
     */
    public static String PREFIX_APP_PATH = getClasspathFolder();

    /**
     * True only in the socket server: a failed resource load then exits the JVM. It stays false
     * until the socket server sets it, so a failure inside a servlet container never exits it.
     */
    public static boolean isSocketServer = false;

    /** Cleared by ResourceLoader when loading the resources fails. */
    public static boolean isResourceLoadedSuccess = true;

    /**
     * The classpath folder that holds j2me-server.properties, or the temporary folder when the
     * resources lie in a jar.
     */
    public static String getClasspathFolder() {
        URL url = ResourceConst.class.getResource("/j2me-server.properties");
        if (url != null && "file".equals(url.getProtocol())) {
            try {
                return new File(url.toURI()).getParent() + File.separator;
            } catch (Exception e) {
                return new File(url.getPath()).getParent() + File.separator;
            }
        }
        return System.getProperty("java.io.tmpdir") + File.separator;
    }
}
