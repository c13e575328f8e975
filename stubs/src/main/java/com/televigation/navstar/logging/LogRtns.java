/*
 * Stand-in for the NavStar client's trace routines: each writes its key and message to a log4j
 * category of its own name and throws nothing.
 */
package com.televigation.navstar.logging;

import org.apache.log4j.Logger;

public class LogRtns {
    public static void Phost(String key, String msg) {
        Logger.getLogger("navstar.Phost").info(key + ": " + msg);
    }

    public static void Ptask(String key, String msg) {
        Logger.getLogger("navstar.Ptask").info(key + ": " + msg);
    }

    public static void Phostprenav(String key, String msg) {
        Logger.getLogger("navstar.Phostprenav").info(key + ": " + msg);
    }

    public static void Pmissing(String key, String msg) {
        Logger.getLogger("navstar.Pmissing").info(key + ": " + msg);
    }
}
