/*
 * Run as a thread, it sets SocketServer.isShutdown, then sleeps about two seconds, ignoring any
 * interruption, before finishing.
 */
package com.fenvovel.server.socket;

import com.televigation.log.TVCategory;

public class ShutdownHook extends Thread {
    protected static TVCategory logger = (TVCategory) TVCategory.getInstance(ShutdownHook.class.getName());
    
    @Override
    public void run() {
        logger.debug("start shutdown");
        SocketServer.isShutdown = true;
        try { Thread.sleep(2000); } catch (Exception ex) { };
        logger.debug("end shutdown");
    }
}
