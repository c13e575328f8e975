/*
 * Loads the shared ClientLogCfg from a classpath properties file and lets callers look it up by
 * min. The constructor loads it once, and run loads it again after sleeping for the configured
 * interval. The configuration, the Properties buffer and the lock are all static, so every
 * instance and caller share one current ClientLogCfg, which is read and replaced under mutex.
 */
package com.fenvovel.j2me.server.clientlog;

import com.televigation.log.TVCategory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ClientLogTask implements Runnable
{
    public static boolean clientLogFlag = true;

    protected static TVCategory logger = (TVCategory) TVCategory
            .getInstance(ClientLogTask.class.getName());

    private int time = 30 * 60 * 1000;

    private String logPath;

    private static Properties properties = new Properties();

    private static ClientLogCfg logCfgs;

    private static Object mutex = new Object();

    public ClientLogTask(String logPath, int time)
    {
        // The interval arrives in minutes; for example, 30 becomes 1,800,000 ms for Thread.sleep.
        this.time = time * 60 * 1000;
        this.logPath = logPath;
        logCfgs = getClientLogCfg();
    }

    /**
     * Returns null if the resource is missing or cannot be parsed. The constructor stores that
     * null as-is; a periodic reload keeps the previous configuration instead.
     */
    private ClientLogCfg getClientLogCfg()
    {
        InputStream is = null;
        ClientLogCfg clientLogCfg = null;

        try
        {
            is = Thread.currentThread().getContextClassLoader()
                    .getResourceAsStream(logPath);

            // The static Properties is cleared and refilled in place, so the lock keeps two loads
            // from mixing their entries.
            synchronized (mutex)
            {
                properties.clear();
                properties.load(is);
                clientLogCfg = new ClientLogCfg(properties);
            }
        }
        catch (Exception e)
        {
            logger.error("ClientLogTask Error: ", e);
        }
        finally
        {
            if (is != null)
            {
                try
                {
                    is.close();
                }
                catch (IOException e)
                {
                    logger.error("close source file error", e);
                }
            }
        }
        return clientLogCfg;
    }

    public void run()
    {
        if (clientLogFlag)
        {
            try
            {
                // Each call to run sleeps once and reloads once; an interrupted sleep is logged
                // and the reload still happens.
                Thread.sleep(time);
            }
            catch (Exception e)
            {
                logger.error("Thread sleep error", e);
            }
            ClientLogCfg cfg = getClientLogCfg();
            synchronized (mutex)
            {
                if (cfg != null)
                {
                    logCfgs = cfg;
                }
            }
        }
    }

    public static ClientLogCfg getClientLogs()
    {
        synchronized (mutex)
        {
            return logCfgs;
        }
    }

    public static ClientLogCfg getClientLog(String min)
    {
        synchronized (mutex)
        {
            return logCfgs == null ? null : logCfgs.getInstance(min);
        }
    }
}
