package com.fenvovel.j2me.server.util;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.throttling.BrowserOperator;
import com.fenvovel.j2me.server.throttling.ThrottlingException;
import com.fenvovel.kernel.util.datatypes.TnContext;
import com.televigation.log.TVCategory;

import java.io.IOException;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.methods.ByteArrayRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;

/**
 * Settings and HTTP client of the web-browser proxy. From the j2me-server bundle:
 * BROWSER_URL (the browser server), optional BROWSER_VERSION, BROWSER_CONNECT_TIME and
 * BROWSER_READ_TIME (ms), BROWSER_MAX_CONNECTIONS.
 */
public class BrowserUtil {
    protected static TVCategory logger = (TVCategory) TVCategory.getInstance(BrowserUtil.class);

    private static final String DEFAULT_BROWSER_URL = "http://127.0.0.1:8087/browser";

    /** reply header in which the browser server names its version */
    public static final String VERSION_HEADER = "wfyv";

    private static HttpClient httpClient;

    private static String browserVersion;

    /** when the browser server was last asked without success; it is asked again after RETRY_MS */
    private static long lastFailedAsk = 0;

    private static final long RETRY_MS = 10 * 60 * 1000L;

    private static String getSetting(String key, String def) {
        try {
            String value = ResourceBundle.getBundle("j2me-server").getString(key);
            return value == null || value.trim().length() == 0 ? def : value.trim();
        } catch (MissingResourceException e) {
            return def;
        }
    }

    public static String getBrowserURL() {
        return getSetting("BROWSER_URL", DEFAULT_BROWSER_URL);
    }

    /**
     * One shared client with a pooled connection manager.
     */
    public static synchronized HttpClient getHttpClient() {
        if (httpClient == null) {
            MultiThreadedHttpConnectionManager mgr = new MultiThreadedHttpConnectionManager();
            HttpConnectionManagerParams params = mgr.getParams();
            params.setConnectionTimeout(Integer.parseInt(getSetting("BROWSER_CONNECT_TIME", "5000")));
            params.setSoTimeout(Integer.parseInt(getSetting("BROWSER_READ_TIME", "20000")));
            int max = Integer.parseInt(getSetting("BROWSER_MAX_CONNECTIONS", "20"));
            params.setDefaultMaxConnectionsPerHost(max);
            params.setMaxTotalConnections(max);
            httpClient = new HttpClient(mgr);
        }
        return httpClient;
    }

    /**
     * Adds "BROWSER_VERSION=&lt;version&gt;" to the server-driven parameters node. The version is
     * BROWSER_VERSION from the settings, otherwise the one the browser server names in its reply
     * header; it is fetched once (after a failure, again ten minutes later). Nothing is added when neither is known.
     */
    public static void addBrowserVersion(TxNode params, TnContext tc) throws ThrottlingException {
        String version = getBrowserVersion(tc);
        if (params != null && version != null) {
            params.addMsg("BROWSER_VERSION=" + version);
        }
    }

    private static synchronized String getBrowserVersion(TnContext tc) throws ThrottlingException {
        if (browserVersion != null) {
            return browserVersion;
        }
        String configured = getSetting("BROWSER_VERSION", null);
        if (configured != null) {
            browserVersion = configured;
            return browserVersion;
        }
        if (System.currentTimeMillis() - lastFailedAsk < RETRY_MS) {
            return null;
        }
        PostMethod post = new PostMethod(getBrowserURL());
        try {
            post.setRequestEntity(new ByteArrayRequestEntity(new byte[0]));
            post.addRequestHeader("User-Agent", "c-server/5x");
            int status = BrowserOperator.executeMethod(getHttpClient(), post, tc);
            Header header = post.getResponseHeader(VERSION_HEADER);
            if (status == 200 && header != null && header.getValue().trim().length() > 0) {
                browserVersion = header.getValue().trim();
            } else {
                logger.warn("browser server named no version, status " + status);
            }
        } catch (IOException e) {
            logger.error("browser version not fetched: " + e.getMessage());
        } finally {
            post.releaseConnection();
            if (browserVersion == null) {
                lastFailedAsk = System.currentTimeMillis();
            }
        }
        return browserVersion;
    }
}
