/*
 * Writes client log lines to two log4j categories, one at info level and one at error level. Each
 * line is the min, a tab, then the message, and a null message is logged as empty text.
 */
package com.fenvovel.j2me.server.clientlog;

import org.apache.log4j.Category;

public class ClientLogWriter
{
    protected static Category clientLogger = Category
            .getInstance("fenvovel.info.ClientLogger");

    protected static Category clientErrorLogger = Category
            .getInstance("fenvovel.error.ClientLogger");

    public static void clientLogWrite(String log, String min)
    {
        if (log == null)
        {
            log = "";
        }
        clientLogger.info(min + "\t" + log);
    }

    public static void clientErrorLogWrite(String log, String min)
    {
        if (log == null)
        {
            log = "";
        }
        clientErrorLogger.error(min + "\t" + log);

    }
}
