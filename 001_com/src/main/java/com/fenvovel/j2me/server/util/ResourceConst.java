package com.fenvovel.j2me.server.util;

/**
 * Start-up state shared between the host (socket server or web app) and the resource loader.
 */
public class ResourceConst {
    /**
     * Folder the device-property archive is unzipped into; the socket server and NavServlet set it
     * before resources load.
     */
    public static String PREFIX_APP_PATH = "./";

    /**
     * True only in the socket server: a failed resource load then exits the JVM. It stays false
     * until the socket server sets it, so a failure inside a servlet container never exits it.
     */
    public static boolean isSocketServer = false;

    /** Cleared by ResourceLoader when loading the resources fails. */
    public static boolean isResourceLoadedSuccess = true;
}
