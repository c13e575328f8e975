package com.fenvovel.j2me.server.dsr;

import com.fenvovel.j2me.datatypes.Stop;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;

import java.io.IOException;
import java.net.Socket;
import java.util.PropertyResourceBundle;
import java.util.Vector;

import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.log4j.Category;

/**
 * A static holder as kind of web container, manage all parameter
 * used to communicate with client and DSR.
 */
public class DSRThreadLocal {

    // logger
    protected static Category logger = 
        Category.getInstance(
            "com.televigation.j2me.DSR");

    // properties file name
    private static String CONFIG_FILE = "config.web-services";

    // Streaming server host
    static String streamingServerHost = "";
    
    // Streaming server port
    static int streamingServerPort ;
    
    // DSR's HTTP server host
    static String dsrHttpServerHost = "";
    
    // DSR's HTTP server port
    static int dsrHttpServerPort ;
    
    // ThreadLocal instance to storage DSR meta data
    private static ThreadLocal threadLocal ;
    
    // Indicate if need to response to mobile device after receive stop message.
    public static int RESPONSE_KEEPALIVE;
    
    // Indicate no need to response to mobile device after receive stop message.
    public static int RESPONSE_NULL ;
    
    // Indicate response 
    public static int RESPONSE_NORMAL ;
    
    /**
     * Initialize static members.
     */
    static {
        // Runs once at class load. A missing bundle or key, or a port that is not an integer,
        // throws here and leaves the class unusable (ExceptionInInitializerError), so every DSR
        // call fails until the config is corrected.
        PropertyResourceBundle bundle = 
            (PropertyResourceBundle) PropertyResourceBundle.getBundle(
                CONFIG_FILE);
        
        streamingServerHost = bundle.getString("streamingServerHost");
        streamingServerPort = Integer.parseInt(
            bundle.getString("streamingServerPort"));
        
        dsrHttpServerHost = bundle.getString("dsrHttpServerHost");
        dsrHttpServerPort = Integer.parseInt(
            bundle.getString("dsrHttpServerPort"));


        if (logger.isInfoEnabled()) {
            logger.info("streamingServerHost:" + streamingServerHost);
            logger.info("streamingServerPort: " + streamingServerPort);
        }
        // One metadata slot per thread. A thread sees null from getMetaData until it calls start.
        threadLocal = new ThreadLocal();
        
        // These are plain statics set here, not compile-time constants. getResponseTypeAsString
        // reports anything other than 0 and 1 as RESPONSE_NORMAL, so keep the three values
        // distinct.
        RESPONSE_KEEPALIVE = 0;
        RESPONSE_NULL = 1;
        RESPONSE_NORMAL = 2;
    }

    /**
     * Initialize metadata for current request.
     */
    public static void clean() {
        // Resets the current thread's metadata so a reused thread does not carry one request's
        // state into the next. Does nothing if start was never called on this thread.
        if (logger.isDebugEnabled()) {
            logger.debug("clean metadata.");
        }
        DsrMetaData meta = getMetaData();
        if (meta != null) {
            meta.responseType = RESPONSE_NORMAL;
            meta.wrapper = null;
            meta.locationContext = null;
            meta.offset = -1;
            meta.lastBytes = null;
            meta.totalByteList = null;
            meta.firstPackArrive = -1;
            meta.audioType = null;
            // The socket belongs to this thread's metadata, and this is where it is released.
            if (meta.socketToStreamingServer != null) {
                try {
                    meta.socketToStreamingServer.close();
                } catch (IOException e1) {
                    logger.fatal(
                        "Can't close " 
                        + streamingServerHost 
                        + ":" 
                        + streamingServerPort, 
                        e1);
                } finally {
                    // Cleared even when close fails, so the next getSocket opens a fresh
                    // connection instead of handing back the old one.
                    meta.socketToStreamingServer = null;
                    if (logger.isDebugEnabled()) {
                        logger.debug("Closed the socket to DSR streaming server.");
                    }
                }
            }
        }
    }

    /**
     * Create and initialize instance of DsrMetaData and 
     * set it to ThreadLocal.
     */
    public static void start() {
        if (logger.isDebugEnabled()) {
            logger.debug("Start streaming....");
        }
        // On a reused thread this resets the existing metadata, which is then kept. On a thread's
        // first call there is nothing to reset, and a new instance is stored below.
        DSRThreadLocal.clean();
        DsrMetaData meta = getMetaData();
        if (meta == null) {
            meta = new DsrMetaData();
            threadLocal.set(meta);
        }
    }

    /**
     * @return DsrMetaData instance from ThreadLocal.
     */
    public static DsrMetaData getMetaData() {
        return (DsrMetaData) threadLocal.get();
    }

    /**
     * @return PostMethod instance which point to DSR's HTTP server.
     */
    public static PostMethod getPostMethod() {
        String url = "http://" + dsrHttpServerHost +":"+dsrHttpServerPort;
        PostMethod postMethod = new PostMethod(url);
        return postMethod;
    }

    /**
     * Create connection to DSR's streaming server. <br>
     * @return created socket
     */
    public static Socket getSocket() {
        // start must have run on this thread first. Otherwise meta is null and the next line
        // throws NullPointerException.
        DsrMetaData meta = getMetaData() ;
        
        Socket s = meta.socketToStreamingServer;
        // This thread's open socket is reused until clean closes it, so there is at most one
        // connection per thread.
        if(s == null){
            if (logger.isDebugEnabled()) {
                logger.debug("Start to create connection to "+streamingServerHost+":"+streamingServerPort);
            }
            try{
                s=new Socket(streamingServerHost,streamingServerPort);
                // Blocking reads on this socket give up after 5000 ms with SocketTimeoutException.
                s.setSoTimeout(5000);
                meta.socketToStreamingServer=s;
                if (logger.isDebugEnabled()) {
                    logger.debug("End to create connection to "+streamingServerHost+":"+streamingServerPort);
                }
                
            }catch (Exception e) {
                // Any connection error is logged and swallowed. The method then returns null, so
                // callers must check the result.
                logger.fatal("Can't connect to " + streamingServerHost+":"+streamingServerPort, e);
            }
        }else{
            if (logger.isDebugEnabled()) {
                logger.debug("get connection to "+streamingServerHost+":"+streamingServerPort);
            }
        }
        
        return s;
    }

    /**
     * Set response type to current thread's DSRThreadLocal instance.
     */
    public static void setNeedResponse(int responseType) {
        // Also requires start first. There is no range check, so any int is stored.
        DsrMetaData meta = DSRThreadLocal.getMetaData();
        meta.responseType = responseType;
    }
    
    
    /**
     * @return response type as a string.
     */
    public static String getResponseTypeAsString(){
        int responseType = getMetaData().responseType;
        String s = "" ;
        // Any value other than RESPONSE_KEEPALIVE and RESPONSE_NULL is reported as
        // RESPONSE_NORMAL.
        if (responseType == RESPONSE_KEEPALIVE){
            s = "RESPONSE_KEEPALIVE" ;
        }else if (responseType == RESPONSE_NULL){
            s = "RESPONSE_NULL" ;
        }else {
            s = "RESPONSE_NORMAL" ;
        }
        return s  ;
    }

    /**
     * Class to storage all needed information for one request.
     */
    public static class DsrMetaData {

        //way point wrapper
        public UserInfoWrapper wrapper = null;

        //response type to mobile
        public int responseType = RESPONSE_NORMAL;

        //socket connection to DSR server
        public Socket socketToStreamingServer = null;

        // location context for DSR server
        public Stop locationContext = null ;
        
        // used for DSR server to count audio data for invalid request 
        public int offset = -1 ;

        // used for DSR server to handle audio data sent from real device
        public byte[] lastBytes = null ;
        
        /**
         * Reset to null by clean along with the other per-request fields.
         */
        public Vector totalByteList ;

        // time stamp to indicate when first package arrive.
        public long firstPackArrive = -1 ;
        
        // audio type
        public String audioType = null ;
    }
}
