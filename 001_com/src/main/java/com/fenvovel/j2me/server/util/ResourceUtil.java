/*
 * Loads configuration data and builds the TnContext property set that describes a client to the
 * context manager service. The getResource overloads copy non-empty entries into a fresh map, and
 * getResourceBundle keeps loaded bundles in a shared pool keyed by name. The getTnContext methods
 * fill a TnContext from the user wrapper, or from a FlagByte alone, and send it through
 * ContextMgrService. When the call throws or returns any status code other than -1, they record a
 * CLI transaction and fall back to getDefaultTnContext, which adds fixed dataset properties to the
 * same context.
 */
package com.fenvovel.j2me.server.util;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.client.dsm.ContextMgrService;
import com.fenvovel.client.dsm.ContextMgrStatus;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.kernel.util.datatypes.TnContext;
import com.fenvovel.server.socket.FlagByte;
import com.televigation.log.TVCategory;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

public class ResourceUtil {
    
    protected static TVCategory logger = (TVCategory) TVCategory.getInstance("com.fenvovel.j2me.server.util.ResourceUtil");
    /**
     * Sent as the "c-server class" property in each context these methods build.
     */
    private static final String CSERVER_CLASS = "5.x";

    private ResourceUtil() {
    }

    /**
     * import resource configuration file
     *
     * @param rb java.util.ResourceBundle
     * @return resources
     */
    public static Map getResource(ResourceBundle rb) {
        // Keys whose value is null or empty are skipped, so a bundle line such as "key=" leaves no
        // entry in the returned map.
        Map map = new HashMap();
        Enumeration enumeration = rb.getKeys();

        while (enumeration.hasMoreElements()) {
            String key = null;
            String value = null;
            key = (String) enumeration.nextElement();
            value = rb.getString(key);
            if (value != null && !value.equals("")) {
                map.put(key, value);
            }
        }
        return map;
    }

    /**
     * import resource configuration file
     *
     * @param properties java.util.Properties
     * @return resources
     */
    public static Map getResource(Properties properties) {
        Map map = new HashMap();
        Enumeration enumeration = properties.keys();

        while (enumeration.hasMoreElements()) {
            String key = null;
            String value = null;
            // Same filtering as the ResourceBundle overload; keys are cast to String, so a
            // Properties object with a non-String key throws ClassCastException here.
            key = (String) enumeration.nextElement();
            value = properties.getProperty(key);
            if (value != null && !value.equals("")) {
                map.put(key, value);
            }
        }
        return map;
    }

    public static String[] split(String strInput, String token) {
        Vector v = new Vector();
        // StringTokenizer treats every character of token as a delimiter and drops empty tokens,
        // so split("a, b,,c", ",") yields {"a", "b", "c"} after trimming.
        StringTokenizer st = new StringTokenizer(strInput, token);
        while (st.hasMoreTokens()) {
            v.add(st.nextToken().trim());
        }

        String[] results = new String[v.size()];

        for (int i = 0; i < v.size(); i++) {
            results[i] = (String) v.get(i);
        }
        return results;
    }

    /**
     * Cache of loaded bundles by name, shared across threads; this class only adds entries and
     * never removes them.
     */
    private static Map resourcePool = Collections.synchronizedMap(new HashMap());

    public static PropertyResourceBundle getResourceBundle(String audioResourceName) {
        // The unsynchronized first read skips the lock on a cache hit. The second lookup inside
        // the lock stops two threads that both missed from loading the same bundle twice. If
        // getBundle throws MissingResourceException, nothing is cached and the exception reaches
        // the caller.
        PropertyResourceBundle bundle = (PropertyResourceBundle) resourcePool.get(audioResourceName);
        if (bundle == null) {
            synchronized (resourcePool) {
                bundle = (PropertyResourceBundle) resourcePool.get(audioResourceName);
                if (bundle == null) {
                    bundle = (PropertyResourceBundle) PropertyResourceBundle.getBundle(audioResourceName);
                    resourcePool.put(audioResourceName, bundle);
                }
            }
        }
        return bundle;
    }
    
    public static TnContext getTnContext(UserInfoWrapper userInfo){
        return getTnContext(userInfo,false);
    }


    /**
     * Returns a non-empty context already stored on the wrapper without contacting the context
     * manager; otherwise it builds one from the wrapper's fields. needRegister selects
     * registerContext, keyed by the numeric user id, over updateContext.
     */
    public static TnContext getTnContext(UserInfoWrapper userInfo,boolean needRegister){
        TnContext tcInWrapper = userInfo.getTnContext();
        if(tcInWrapper !=null && tcInWrapper.size() > 0){
            return tcInWrapper;
        }
        TnContext tc = new TnContext();
        String loginName = userInfo.getMin();
        String carrier = userInfo.getCarrier();
        String device = userInfo.getDevice();
        String product = userInfo.getPlatform();
        String version = userInfo.getVersion();
        String userID = userInfo.getUserId();
        String applicationName = userInfo.getProductType();
        // -1 is passed to registerContext when the wrapper has no user id; a non-numeric id throws
        // NumberFormatException out of this method before any property is set.
        long lUserID = -1;
        if(userID !=null && userID.length() >0){
           lUserID = Long.parseLong(userID);
        }
        tc.addProperty("login", loginName);
        tc.addProperty("carrier", carrier);
        tc.addProperty("device", device);
        tc.addProperty("product", product);
        tc.addProperty("version", version);
        tc.addProperty("user_family", Long.toString(ResourceLoader.getInstance()
                .getUserFamily(userInfo)));
        tc.addProperty("application", applicationName);
        tc.addProperty("c-server class", CSERVER_CLASS);
        tc.addProperty("c-server url",(userInfo.getFlag()!=null?userInfo.getFlag().getUrl():""));
        tc.addProperty("requestor", "tnclient");
        if(logger.isDebugEnabled()){
           logger.debug("tc:" + tc);
        }
        ContextMgrService cms = new ContextMgrService();
        ContextMgrStatus myStatus = null;
        // Any exception from the service is logged and leaves myStatus null, which the check below
        // treats as a failed call.
        try{
            if(needRegister){
                myStatus =cms.registerContext(lUserID, "C-SERVER", tc);
            }else{
                myStatus = cms.updateContext(tc);
            }
        }catch(Exception e){
            logger.fatal(e,e);
        }
        // Only status code -1 keeps the context as built. Any other code, or no status, records
        // the code (or "null") in a CLI transaction and adds the default dataset properties to tc.
        if(myStatus == null || myStatus.getStatusCode() != -1){ //dsm down
            CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
            cli.setFunctionName("getTnContext");
            cli.addData("cms_status", (myStatus != null)? myStatus.getStatusCode()+"" :"null");
            tc = getDefaultTnContext(tc);
            cli.complete();
        }
        logger.debug("getTnContext>>"+tc.getProperty("dataset"));
        return tc;
    }

    /**
     * Same update-and-fallback sequence as getTnContext, but the context carries only the c-server
     * class and URL, and it never calls registerContext.
     */
    public static TnContext getTnContextWithoutClientInfo(FlagByte flag){
        TnContext tc = new TnContext();
        tc.addProperty("c-server class", CSERVER_CLASS);
        tc.addProperty("c-server url",(flag!=null?flag.getUrl():""));
        ContextMgrService cms = new ContextMgrService();
        if(logger.isDebugEnabled()){
           logger.debug("tc:" + tc);
        }
        ContextMgrStatus myStatus = null;
        try{
            myStatus = cms.updateContext(tc);
        }catch(Exception e){
            logger.fatal(e,e);
        }
        if(myStatus == null || myStatus.getStatusCode() != -1){ //dsm down
            CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
            cli.setFunctionName("getTnContext");
            cli.addData("cms_status", (myStatus != null)? myStatus.getStatusCode()+"" :"null");
            tc = getDefaultTnContext(tc);
            cli.complete();
        }
        logger.debug("getTnContextWithoutClientInfo>>"+tc.getProperty("dataset"));
        return tc;
    }

    
    /**
     * Adds the properties to the given context and returns that same object; dsm_server_status
     * "down" marks that the dataset values were not set by the context manager.
     */
    private static TnContext getDefaultTnContext(TnContext tc){
        //set default context property
        if(tc == null){
            tc = new TnContext();
        }
        tc.addProperty("dataset","Navteq");
        tc.addProperty("poidataset","TA");
        tc.addProperty("dsm_server_status","down");
        logger.debug("getDefaultTnContext>>"+tc.getProperty("dataset"));
        return tc;
    }
}
