// Stand-in for the DSM context manager: keeps the users' request contexts and completes each with the
// data sets it serves (dataset, poidataset) from xnav/dsm.properties on the class path.
package com.fenvovel.client.dsm;

import com.fenvovel.kernel.util.datatypes.TnContext;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import org.apache.log4j.Logger;

public class ContextMgrService {
    private static final Logger logger = Logger.getLogger(ContextMgrService.class);
    private static final Hashtable contexts = new Hashtable();
    private static Properties dataSets;

    /** Registers the context of a user for a requestor and completes it. */
    public ContextMgrStatus registerContext(long userId, String requestor, TnContext context) {
        if (context == null) {
            return new ContextMgrStatus(ContextMgrStatus.FAILED);
        }
        complete(context);
        context.addProperty("registered_by", requestor);
        logger.debug("context registered for user " + userId + ": " + context);
        synchronized (contexts) {
            String login = context.getProperty("login");
            if (login != null && login.length() > 0) {
                contexts.put("login:" + login, context.toContextString());
            }
        }
        return new ContextMgrStatus(ContextMgrStatus.SUCCESS);
    }

    /** Completes a context; one for a registered login also gets the kept properties it lacks. */
    public ContextMgrStatus updateContext(TnContext context) {
        if (context == null) {
            return new ContextMgrStatus(ContextMgrStatus.FAILED);
        }
        String login = context.getProperty("login");
        String kept = null;
        synchronized (contexts) {
            if (login != null && login.length() > 0) {
                kept = (String) contexts.get("login:" + login);
            }
        }
        if (kept != null) {
            TnContext old = TnContext.fromContextString(kept);
            for (Enumeration e = old.keys(); e.hasMoreElements();) {
                String key = (String) e.nextElement();
                if (context.getProperty(key) == null) {
                    context.addProperty(key, old.getProperty(key));
                }
            }
        }
        complete(context);
        if (kept != null) {
            synchronized (contexts) {
                contexts.put("login:" + login, context.toContextString());
            }
        }
        return new ContextMgrStatus(ContextMgrStatus.SUCCESS);
    }

    private static void complete(TnContext context) {
        Properties p = dataSets();
        for (Enumeration e = p.propertyNames(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            if (context.getProperty(key) == null) {
                context.addProperty(key, p.getProperty(key));
            }
        }
        context.addProperty("dsm_server_status", "up");
    }

    private static synchronized Properties dataSets() {
        if (dataSets == null) {
            dataSets = new Properties();
            InputStream in = ContextMgrService.class.getClassLoader().getResourceAsStream("xnav/dsm.properties");
            if (in == null) {
                logger.error("xnav/dsm.properties not found on the class path");
            } else {
                try {
                    dataSets.load(in);
                    in.close();
                } catch (IOException e) {
                    logger.error("reading xnav/dsm.properties", e);
                }
            }
        }
        return dataSets;
    }
}
