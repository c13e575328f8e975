/*
 * Loads the server's configuration and static client resources once, when the class initializes,
 * and serves them to request handlers through one shared instance. The private constructor reads
 * the main server property bundle and then runs a fixed sequence of steps. These build audio
 * prompt tables, feedback, airport and brand-name nodes, PDE nodes, traffic rules and locale
 * lists, and then fetch and unpack a device property archive. The first failure in that sequence
 * is logged, clears a global success flag and, for a socket server, exits the process. Most
 * results are cached in fields as TxNode trees or arrays indexed by language, platform and prompt
 * index, and the getters return those shared objects. Prompt audio is read over HTTP through one
 * lazily built pooled HttpClient or from local files, and helpers wrap the file bytes into
 * TxNodes, optionally capped per download step.
 */
package com.fenvovel.j2me.server.util;

import com.fenvovel.j2me.datatypes.InventoryUtil;
import com.fenvovel.j2me.datatypes.Stop;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.clientlog.ClientLogTask;
import com.fenvovel.j2me.server.cross_auth.CrossAuthUtil;
import com.fenvovel.j2me.server.entity.AirportPoi;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.manager.ExternalServiceManager;
import com.fenvovel.j2me.server.manager.PoiFinderManager;
import com.fenvovel.j2me.server.resource.DeviceProperties;
import com.fenvovel.j2me.server.resource.DevicePropertiesHolder;
import com.fenvovel.j2me.server.resource.PDENodeHolder;
import com.fenvovel.j2me.server.resource.PromptActionRuleHolder;
import com.fenvovel.j2me.server.resource.PromptInfoRuleHolder;
import com.fenvovel.j2me.server.throttling.PromptOperator;
import com.fenvovel.xnav.client.feedback.FeedbackManager;
import com.fenvovel.xnav.feedback.FeedbackTopic;
import com.televigation.db.address.Address;
import com.televigation.db.poi.Poi;
import com.televigation.log.TVCategory;
import com.televigation.navstar.logging.LogRtns;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;

/**
 * Resource Loader to load required resoures from resource files.
 * 
 */
public class ResourceLoader {

    protected static TVCategory logger = (TVCategory) TVCategory
            .getInstance("com.fenvovel.j2me.server.util.ResourceLoader");

    /**
     * Replaced during construction with the billing service status reported by
     * ExternalServiceManager; the true default remains only if loading stops before that step.
     */
    public static boolean NEED_ENTITLEMENT = true;

    private final int ICON_PREP_SHIFT = 200;

    private final int TOUR_PREP_SHIFT = 200;

    /**
     * Size of the last dimension of promptFileNames, so every prompt index read from the
     * inventory, numbers, direction and street-type bundles must be below 800. A larger index
     * makes the array write throw, and the surrounding fill pass is abandoned.
     */
    public static final int AUDIO_PREP_SHIFT = 800;

    private final String RULE_VERSION = "RuleVersion";

    /**
     * The prompt connection settings start with these defaults and are replaced from the server
     * bundle during construction. getHttpClient reads them only when it first builds the shared
     * client, so the values in force at that moment are the ones the client keeps.
     */
    private static int promptConnectionTime = 2000;

    private static int promptReadTime = 2000;

    private static int promptMaxConnections = 30;
    
    private static int dispatchConnectiontTime = 2000;

    private final String FEEDBACK_VERSION = "Feedback_Version";

    public final String AIRPORTS_VERSION = "Airports_Version";

    private final String POIBRANDNAMES_VERSION = "PoiBrandNames_Version";

    private final String TRAFFIC_RULES_VERSION = "Traffic_Rules_Version";
    
    private final String ADS_VERSION = "Ads_Version";

    private final String PROMPT_RULES_VERSION = "Prompt_Rules_Version";

    private final String TMOBILE_GATEWAY_URL = "TMOBILE_GATEWAY_URL";


    /**
     * Maps a user-family key to a family number kept as text. The key is a carrier, a carrier plus
     * a three-character version prefix, or Default, and the map is filled from USER_FAMILY during
     * construction and read by getUserFamily.
     */
    private static HashMap userFamilies = new HashMap();


    private boolean isLogTripUsage = true;


    private boolean isAdsEnabled = true;

    /**
     * These URL defaults are replaced from the server bundle and remain only if construction fails
     * before the matching key is read.
     */
    private String promptsRoot = "prompts.navserver.example";

    private String wapRoot = "https://store.navserver.example/wapstore/outlink.do";

    private String vivoWapRoot = "http://www.carrier-portal.example/wr/billing/bb/entrada.php?carrierId=7";

    private String locationSearchURL = "http://localhost:8080/axis2/services/LocationService/";

    private String iconRoot = "http://prompts.navserver.example/";

    /**
     * Base directory for the serialized .bin files read when LOAD_FROM_LOCAL is true: brand names,
     * per-region airports and per-locale feedback.
     */
    public String CSERVER_RESOURCE_PATH = "";

    /**
     * Switches brand-name, airport and feedback loading from remote lookups to local serialized
     * files. It stays false when the LOAD_FROM_LOCAL key is absent or unreadable.
     */
    public boolean LOAD_FROM_LOCAL = false;

    /**
     * Regions for which airport nodes and locale bundles are loaded; each entry is also
     * lower-cased to name a locale bundle, such as locale-eu for EU.
     */
    public final String[] regionlist = {"NA", "EU", "US", "CN"};

    private PropertyResourceBundle serverBundle = null;

    /**
     * Loaded from the user.cserver bundle after loadVersions and before the audio step;
     * getPoiCategoryVersion and getCServerProper read their values from it.
     */
    private PropertyResourceBundle cserverBundle = null;

    private PropertyResourceBundle navstarClientConfig = null;

    /**
     * Declared language count from LanguageNumbers. It sizes the language dimension of every
     * prompt array, while usedLanguage lists only the indexes that have a path entry.
     */
    private int languageTotal;

    private int[] usedLanguage;

    private String[] languageNamesPath;

    /**
     * The per-platform settings below are parsed from the audio config and indexed by the
     * platform's position in that config, from 0 to its entry count minus one.
     */
    private String[] platformExtensions;

    private boolean[] enableAudio;

    private String[] platformRoots;

    /**
     * For each language and platform, the TxNode that holds the bytes of every prompt file. It is
     * built at startup and patched in place by getAudioToStore when retries are enabled.
     */
    public TxNode[][] audioToStore;

    /**
     * Indexed by inventory, language and platform. The innermost array is the InventoryUtil set of
     * available prompt indexes, and each InventoryUtil.setInt call replaces it with the array that
     * call returns.
     */
    public static int[][][][] promptResources;

    /**
     * Same shape as promptResources, holding InventoryUtil.createInventoryInt of each set once
     * fillInPrompts has filled it; getCompressedPromptResources returns these shared arrays.
     */
    public static int[][][][] compressedPromptResources;

    /**
     * Prompt URL or path per language, platform and prompt index. It has no inventory dimension,
     * so names written during one inventory pass remain during later passes.
     */
    private String[][][] promptFileNames;

    private String ruleVersion = "";

    private TxNode routeSytles;

    private String feedbackVersion = "";

    /**
     * Maps a locale string to an array of feedback TxNodes. An array slot is null for a topic with
     * no answers, and a locale's whole value is null when its fetch or file read failed.
     */
    private HashMap hmFeedbackNodes = null;

    /**
     * Maps a prompt index, as text, to a number prompt file name; it is rebuilt on every
     * audioFillInNumbers call.
     */
    private Map numbersMap;

    /**
     * Maps an upper-case transcription to an Integer prompt index and is rebuilt on every
     * audioFillIn call for directions. createParsablePrompt uses it as a static dictionary.
     */
    private Map directionIndexMap;

    /**
     * Per platform, whether direction prompts are filled and looked up; streetTypeFlag plays the
     * same role for street types.
     */
    private boolean[] directionFlag;

    private Map streetTypeIndexMap;

    private boolean[] streetTypeFlag;

    /**
     * Caches property bundles by the name used to load them, so each inventory and audio bundle is
     * loaded once across the nested inventory, language and platform loops.
     */
    private Map resourcePool = new HashMap();

    private String airportsVersion = "";

    private TxNode poiBrandNamesNode;

    private String poiBrandNamesVersion = "";

    private int addressBound = 10;

    private int cityBound = 10;

    private TxNode tnPdeTxNode;

    private TxNode tnPdeJsr179TxNode;
    private TxNode rimAlltelPdeTxNode;

    private TxNode rimVerizonPdeTxNode;

    private TxNode snBrewPdeTxNode;

    private TxNode qPointPdeTxNode;

    private TxNode allTelPdeTxNode;
    private TxNode snPdeTxNode;

    private TxNode snPdeJsr179TxNode;
    private TxNode bellPdeTxNode;
    private TxNode bellPdeJsr179TxNode;
    private TxNode snBrewNervaPdeTxNode;

    /**
     * Maps a region to a map from version, or null for entries without a version, to a Vector of
     * locale strings.
     */
    private Map hmLocaleInfo = new HashMap();

    /**
     * Maps a carrier to its misc info text, parsed from MISC_INFO.
     */
    private HashMap hmMiscInfo = new HashMap();

    private String trafficRulesVersion;

    private TxNode trafficRulesNode;

    private String defaultLocaleStr;

    private String streetPromptType;

    /**
     * Maps a map-version key to its value, parsed from MAP_VERSION at the end of construction.
     */
    private static HashMap mapVersions = new HashMap();

    /**
     * Static initializers run in source order, and this one runs the whole constructor.
     * userFamilies, mapVersions and the prompt connection settings are declared above it, so their
     * initial values are in place before the constructor fills or replaces them; an initializer
     * placed below would overwrite what construction stored.
     */
    private static ResourceLoader rlInstance = new ResourceLoader();

  
    /**
     * Default per-step byte cap used by the five-argument createContentForRMSWithType overload: 50
     * * 1024 = 51200 bytes.
     */
    public static final int MAX_DOWNLOAD_SIZE = 50 * 1024;

    public static final int MAX_VIVO_DOWNLOAD_SIZE = 25 * 1000;

    public static final int MAX_BELL_DOWNLOAD_SIZE = 40 * 1024;

    public static final int MAX_RIM_9500_DOWNLOAD_SIZE = 100 * 1024;

    public static final int MAX_RIM_DOWNLOAD_SIZE = 100000;

    private String tmobile_gw_url = null;

    private boolean useAdLabel = false;
    
    private boolean useCustomMsg = false;
    
    private boolean useNavstarStandalone = false;
    
    private String whereNowHelpUrl;
    
    private String devicePropertyPath = "";
    /**
     * Stays -1 until PERIODIC_SYSTEM_TIME has been parsed.
     */
    private long periodicSystemTime = -1;
    
    private boolean DSR_USE_HTTP = false;
    
    /**
     * Private, so rlInstance is the only instance. All loading happens here during class
     * initialization, so the first use of ResourceLoader carries the full startup cost, including
     * network fetches of every prompt file.
     */
    private ResourceLoader() {

        initProperties();

    }

    /**
     * Get instance
     * 
     * @return the single instance
     */
    public static ResourceLoader getInstance() {

        return rlInstance;
    }

    public PropertyResourceBundle getServerBundle() {

        return serverBundle;
    }

    public String getPromptsRoot() {

        return promptsRoot;
    }

    public String getWapRoot() {

        return wapRoot;
    }

    public String getVivoWapRoot() {

        return vivoWapRoot;
    }

    public String getTMobileGWUrl() {

        return tmobile_gw_url;
    }

    public String getLocationSearchServiceURL() {

        return locationSearchURL;
    }

    /**
     * Returns null for any key not listed in MAP_VERSION, and for every key if loading stopped
     * before that property was parsed.
     */
    public static String getMapVersion(String key) {

        return (String) mapVersions.get(key);
    }

    /**
     * Every step shares one outer catch, so the first exception or error ends loading and leaves
     * all later fields at their defaults. A required key missing from a bundle throws
     * MissingResourceException, and malformed numbers throw NumberFormatException, so either one
     * aborts the rest of startup.
     */
    private void initProperties() {

        try {

            // The server bundle must be loaded first, because every later step reads its keys.
            serverBundle = (PropertyResourceBundle) PropertyResourceBundle.getBundle("j2me-server");

            navstarClientConfig = (PropertyResourceBundle) PropertyResourceBundle.getBundle("navstarClient");

            // new Boolean(String) is true only for a case-insensitive true, so any other text,
            // including an empty value, gives false; the same holds for each flag parsed this way
            // below.
            useNavstarStandalone = new Boolean(navstarClientConfig.getString("USE_NAVSTAR_STANDALONE")).booleanValue();
            promptsRoot = serverBundle.getString("PROMPTS_ROOT");
            wapRoot = serverBundle.getString("WAP_ROOT");
            vivoWapRoot = serverBundle.getString("VIVO_WAP_ROOT");
            iconRoot = serverBundle.getString("ICON_ROOT");
            CSERVER_RESOURCE_PATH = serverBundle.getString("CSERVER_RESOURCE_PATH");
            locationSearchURL = serverBundle.getString("LOCATION_SEARCH_URL");

            try {

                // Has its own catch, so a missing LOAD_FROM_LOCAL key leaves remote loading in
                // effect instead of aborting startup.
                String str = serverBundle.getString("LOAD_FROM_LOCAL");
                LOAD_FROM_LOCAL = (str != null && str.equalsIgnoreCase("true")) ? true : false;
            } catch (Exception e) {

            }

            // Entries are separated by | and split at their first colon. For example,
            // A5.1:100|Default:7 maps A5.1 to 100 and Default to 7; entries without a colon are
            // skipped, and a repeated key keeps its last value.
            String strUserFaimilies = serverBundle.getString("USER_FAMILY");

            StringTokenizer token = new StringTokenizer(strUserFaimilies, "|");

            while (token.hasMoreTokens()) {

                String family = token.nextToken();
                int ind = family.indexOf(":");

                if (ind != -1) {

                    userFamilies.put(family.substring(0, ind),
                            family.substring(ind + 1));
                }

            }
            logger.fatal("Loading...user families>>" + userFamilies);

            isAdsEnabled = new Boolean(serverBundle.getString("ADS_ENABLED")).booleanValue();

            NEED_ENTITLEMENT = ExternalServiceManager.getStatus(ExternalServiceManager.BILLING_SERVICE);
            logger.debug("Loading...NEED_ENTITLEMENT>>" + NEED_ENTITLEMENT);

            defaultLocaleStr = serverBundle.getString("DEFAULT_LOCALE");

            isLogTripUsage = (new Boolean(serverBundle.getString("LOG_TRIP_USAGE"))).booleanValue();

            // Integer.parseInt rejects blank and non-numeric text, which stops all remaining
            // startup steps; the same applies to the bounds and times parsed below.
            addressBound = Integer.parseInt(serverBundle.getString("DEFAULT_ADDRESS_BOUND"));

            cityBound = Integer.parseInt(serverBundle.getString("DEFAULT_CITY_BOUND"));

            tmobile_gw_url = serverBundle.getString(TMOBILE_GATEWAY_URL);

            useAdLabel = new Boolean(serverBundle.getString("USE_AD_LABEL")).booleanValue();

            useCustomMsg = new Boolean(serverBundle.getString("USE_CUSTON_MSG")).booleanValue();

            periodicSystemTime = Long.parseLong(serverBundle.getString("PERIODIC_SYSTEM_TIME"));

            promptConnectionTime = Integer.parseInt(serverBundle.getString("PROMPT_CONNECT_TIME"));

            promptReadTime = Integer.parseInt(serverBundle.getString("PROMPT_READ_TIME"));

            promptMaxConnections = Integer.parseInt(serverBundle.getString("PROMPT_MAX_CONNECTIONS"));

            dispatchConnectiontTime = Integer.parseInt(serverBundle.getString("DISPATCH_CONNECT_TIME"));
            
            logger.debug("Loading...PROMPT_MAX_CONNECTIONS>>" + promptMaxConnections);

            devicePropertyPath = serverBundle.getString("DEVICE_PROPERTY_FILE_PATH");
            logger.fatal("devicePropertyPath>>" + devicePropertyPath);
            
            DSR_USE_HTTP = new Boolean(serverBundle.getString("DSR_USE_HTTP")).booleanValue();
            logger.info("use http for dsr >> "+DSR_USE_HTTP);
            logger.fatal("Loading Versions......");
            loadVersions();
            logger.fatal("Versions......loaded");

            // Must be loaded before anything calls getPoiCategoryVersion or getCServerProper,
            // which read this bundle directly.
            cserverBundle = (PropertyResourceBundle) PropertyResourceBundle.getBundle("user.cserver");

            logger.fatal("Loading Audios......");
            // Audio loading fetches every prompt file through createContentForRMS, so it needs the
            // connection settings parsed above. It runs before the steps below, and its time adds
            // to startup.
            loadAudioResources();
            logger.fatal("Audios......loaded");
            
            // Feedback, airports, brand names and misc info are loaded only when
            // CrossAuthUtil.isNA() is true. Otherwise the airport, brand-name and misc getters
            // return empty or null values, and the feedback getters load feedback lazily on their
            // first call.
            if (CrossAuthUtil.isNA()) {

                // Has its own try, so a feedback failure is logged and airport and brand-name
                // loading still run.
                try {

                    logger.fatal("Loading Feedback......");
                    loadFeedbackData();
                    logger.fatal("feedback loaded.");
                } catch (Exception e) {

                    logger.fatal(e, e);
                }

                logger.fatal("Loading Airports......");
                loadAirportsNode();
                logger.fatal("airports loaded.");

                logger.fatal("Loading PoiBrandName......");
                loadPoiBrandNamesNode();
                logger.fatal("poi brand names loaded.");

                // load MISC info
                parseMiscInfo(serverBundle.getString("MISC_INFO"));
                logger.fatal("misc info loaded:" + hmMiscInfo);
            }

            logger.fatal("Loading ClientLogResource......");
            // Starts the client log thread before the PDE, traffic and locale steps, so the thread
            // keeps running even if one of those later steps fails.
            loadClientLogResource();
            logger.fatal("client log loaded.");

           
            logger.fatal("Loading PDE......");
            loadPDENode();
            logger.fatal("PDE loaded.");

            logger.fatal("Loading TrafficRules ......");
            loadTrafficRules();
            logger.fatal("Traffic Rules loaded");

            logger.fatal("Loading Locale......");
            loadLocaleInfo();
            logger.fatal("Locale loaded");

            streetPromptType = serverBundle.getString("STREET_PROMPT_TYPE");

            whereNowHelpUrl = serverBundle.getString("WHERENOW_HELP_URL");

            // unzip device property file to app path
            logger.fatal("Loading device property file");
            // unzipFromHttp throws after two failed attempts, which also skips the MAP_VERSION
            // parsing below because both share the outer catch.
            unzipFromHttp(devicePropertyPath, ResourceConst.PREFIX_APP_PATH);
            logger.fatal("End loading device property file");

            // map version
            String strMapVersion = serverBundle.getString("MAP_VERSION");

            if (strMapVersion != null && strMapVersion.length() > 0) {

                token = new StringTokenizer(strMapVersion, ";");

                while (token.hasMoreTokens()) {

                    String version = token.nextToken();
                    int ind = version.indexOf(":");

                    if (ind != -1) {

                        mapVersions.put(version.substring(0, ind),
                                version.substring(ind + 1));
                    }

                }
                logger.fatal("Loading...map versions>>" + mapVersions);
            }

        } catch (Throwable e) {

            // Catching Throwable also covers errors such as linkage failures in the managers used
            // above. The failure is recorded in ResourceConst, and the process exits with status
            // -1 only when ResourceConst reports a socket server.
            logger.fatal("Server starting failed!>> ", e);
            ResourceConst.isResourceLoadedSuccess = false;
            if (ResourceConst.isSocketServer) {
                logger.fatal("shut down socket server");
                System.exit( -1);
            }
        }
    }

    private void loadVersions() {

    }

    public String getTrafficRulesVersion() {

        return trafficRulesVersion;
    }

    public TxNode getTrafficRules(UserInfoWrapper wrapper) {

        // get device from device properties
        DevicePropertiesHolder dpHolder = DevicePropertiesHolder.getInstance();

        // The returned properties are used without a null check, and their alert frequency selects
        // the node that is returned.
        DeviceProperties device = dpHolder.getDeviceProperties(wrapper);

        int alertFreq = device.getAlertsFreq();

        // default alert frequency: use the cached node as is
        if (alertFreq == 300) {

            return trafficRulesNode;
        }

        // Builds a fresh node instead of editing the cached one, which every caller shares. The
        // top values are copied, the version message is added again and a new single child is
        // attached.
        TxNode node = new TxNode();

        for (int i = 0; i < trafficRulesNode.getValuesCount(); i++) {

            node.addValue(trafficRulesNode.valueAt(i));
        }
        node.addMsg(trafficRulesVersion);

        TxNode child = new TxNode();
        node.addChild(child);
        child.addValue(alertFreq);

        // Index 0 of the rule values is replaced by the device's frequency and the rest are
        // copied. For example, a cached child [a, 5, 9] with alertFreq 120 gives [120, 5, 9],
        // which requires loadTrafficRules to have succeeded.
        for (int i = 1; i < trafficRulesNode.childAt(0).getValuesCount(); i++) {

            child.addValue(trafficRulesNode.childAt(0).valueAt(i));
        }

        return node;
    }

    public long getPeriodicTime() {
        return periodicSystemTime;
    }
    
    public boolean isUseAdLabel() {
        
        return useAdLabel;
    }
    
    
    public boolean isUseCustomMsg() {
        
        return useCustomMsg;
    }
    
    public boolean isUseNavStarStandalone(){
    	
    	return useNavstarStandalone;
    }

    public boolean isAdsEnabled(){

    	return isAdsEnabled;
    }

    public String getPoiCategoryVersion(UserInfoWrapper wrapper) {

        // Keys are tried from most to least specific. For region EU, carrier X and locale fr_FR,
        // the order is EU.X.fr_FR.CATEGORY_VERSION, EU.fr_FR.CATEGORY_VERSION,
        // EU.X.CATEGORY_VERSION and EU.CATEGORY_VERSION.
        String key = "CATEGORY_VERSION";
        String value = null;
        String region = wrapper != null ? wrapper.getRegion() + "." : "";

        // NA and US, in any letter case, use unprefixed keys, so for them the chain starts at
        // X.fr_FR.CATEGORY_VERSION.
        if (wrapper != null && ("NA".equalsIgnoreCase(wrapper.getRegion())
                || "US".equalsIgnoreCase(wrapper.getRegion()))) {

            region = "";
        }

        if (wrapper != null) {

            // A null locale contributes an empty string, giving keys such as
            // EU.X..CATEGORY_VERSION.
            String locale = wrapper.getLocale() != null ? wrapper.getLocale()
                    .toString()
                    : "";
            String carrier = wrapper.getCarrier();

            try {

                value = cserverBundle.getString(region + carrier + "."
                        + locale
                        + "."
                        + key);
            } catch (MissingResourceException e) {

            }

            if (value == null) {

                try {

                    value = cserverBundle.getString(region + locale + "." + key);
                } catch (MissingResourceException e) {

                }
            }

            if (value == null) {

                try {

                    value = cserverBundle.getString(region + carrier + "." + key);
                } catch (MissingResourceException e) {

                }

            }

            if (value == null) {

                try {

                    value = cserverBundle.getString(region + key);
                } catch (MissingResourceException e) {

                    logger.error("CServerProper value not exist, key='" + key
                            + "'");
                }
            }
        }

        // A null wrapper skips every lookup, and a value found nowhere also ends as an empty
        // string, so callers never receive null.
        return (value == null) ? "" : value;
    }

    /**
     * Tries prefixKey.key first and then key alone; for example, prefix A with key B looks up A.B
     * and then B. A null prefix goes straight to the plain key, and a missing value becomes an
     * empty string rather than null.
     */
    public String getCServerProper(String prefixKey, String key) {
        String value = null;
        if (prefixKey != null) {
            try {

                value = cserverBundle.getString(prefixKey + "." + key);
            } catch (MissingResourceException e) {

            }
        }

        if (prefixKey != null && value == null) {
            logger.info("CServerProper special prefixKey value not exist prefixKey='"
                    + prefixKey + "', key='" + key + "'");
            logger
                    .info("CServerProper will use default value, key='" + key
                            + "'");
        }

        if (value == null) {
            try {

                value = cserverBundle.getString(key);
            } catch (MissingResourceException e) {

                logger.error("CServerProper value not exist, key='" + key + "'");
            }
        }

        return (value == null) ? "" : value;
    }

    private void loadTrafficRules() {
        // Reads the config bundle name from the server bundle and trims it before loading; the
        // version key inside that bundle is required.
        String resource = serverBundle.getString("TRAFFIC_RULE_CONFIG").trim();

        ResourceBundle bundle = PropertyResourceBundle.getBundle(resource);
        String version = bundle.getString(TRAFFIC_RULES_VERSION);

        Map map = ResourceUtil.getResource(bundle);
        // Removing the version makes map.size() count only the rules. Those must sit under keys 0
        // to n-1 without gaps, because the loop reads them by position and a missing index yields
        // null, which makes parseInt throw.
        map.remove(TRAFFIC_RULES_VERSION);
        TxNode node = new TxNode();
        TxNode child = new TxNode();
        // The finished node holds value 56, the version as its message and one child whose values
        // are the rules in key order.
        node.addValue(56);
        node.addMsg(version);
        node.addChild(child);

        for (int i = 0; i < map.size(); i++) {

            child.addValue(Integer.parseInt((String) map.get("" + i)));
        }

        trafficRulesVersion = version;
        trafficRulesNode = node;
    }

    /**
    *  load client log
    * 
    */
    private void loadClientLogResource() {

        // Starts ClientLogTask on a daemon thread, which does not keep the JVM alive. A
        // non-numeric frequency aborts startup before the thread is created.
        String log = serverBundle.getString("CLIENT_LOG_CONFIG").trim();
        int time = Integer.parseInt(serverBundle.getString("CLIENT_LOG_FREQUENCY_TIME"));

        ClientLogTask clt = new ClientLogTask(log, time);                                                                                                                                                        

        Thread clientLogThread = new Thread(clt);
        clientLogThread.setDaemon(true);

        clientLogThread.start();
    }

    /***************************************************************************
     * Audio
     */
    /**
     * Load audio resources
     */
    private void loadAudioResources() {

        // Must run first, because languageTotal and usedLanguage size and drive every array and
        // loop below.
        initLanguageResources();

        String audio = serverBundle.getString("AUDIO_CONFIG");
        PropertyResourceBundle audioBundle = (PropertyResourceBundle) PropertyResourceBundle.getBundle(audio);

        // Audio config entries sit under keys 0 to n-1, one per platform, and their count sets the
        // platform dimension of all per-platform arrays.
        Map audioMap = ResourceUtil.getResource(audioBundle);
        int audioPlatformTotal = audioMap.size();

        String sTemp = null;
        platformRoots = new String[audioPlatformTotal];
        platformExtensions = new String[audioPlatformTotal];
        enableAudio = new boolean[audioPlatformTotal];
        directionFlag = new boolean[audioPlatformTotal];
        streetTypeFlag = new boolean[audioPlatformTotal];

        String inventory = serverBundle.getString("INVENTORY_CONFIG");
        PropertyResourceBundle inventoryBundle = (PropertyResourceBundle) PropertyResourceBundle.getBundle(inventory);
        // The inventory map likewise needs keys 0 to n-1, each naming an inventory bundle, and its
        // size sets the first dimension of both prompt-resource arrays.
        Map inventoryMap = ResourceUtil.getResource(inventoryBundle);
        int inventorySize = inventoryMap.size();

        for (int i = 0; i < audioPlatformTotal; i++) {

            sTemp = (String) audioMap.get("" + i);

            // Each entry needs five colon-separated fields: root, extension, then three flags
            // where only 1 means true. For example, a/:wav:1:0:1 gives root a/, extension wav,
            // audio on, directions off and street types on. Fewer fields throw
            // NoSuchElementException.
            StringTokenizer st = new StringTokenizer(sTemp, ":");

            while (st.hasMoreTokens()) {

                platformRoots[i] = st.nextToken();
                platformExtensions[i] = st.nextToken();

                enableAudio[i] = st.nextToken().equals("1");
                directionFlag[i] = st.nextToken().equals("1");
                streetTypeFlag[i] = st.nextToken().equals("1");
            }
        }

        // get audio file names
        promptFileNames = new String[languageTotal][audioPlatformTotal][AUDIO_PREP_SHIFT];

        audioToStore = new TxNode[languageTotal][audioPlatformTotal];

        // Each innermost array starts with one zero-valued int and is replaced by
        // InventoryUtil.setInt as indexes are marked.
        promptResources = new int[inventorySize][languageTotal][audioPlatformTotal][1];

        compressedPromptResources = new int[inventorySize][languageTotal][audioPlatformTotal][1];

        // loop for all the inventory rules
        for (int m = 0; m < inventorySize; m++) {

            String inventoryValue = (String) inventoryMap.get(m + "");
            // loop for all languages used
            for (int i = 0; i < usedLanguage.length; i++) {

                // loop for all platforms
                for (int j = 0; j < audioPlatformTotal; j++) {

                    if (enableAudio[j] == true) {

                        // fillInPrompts has to run before compression, because it is what fills
                        // promptResources for this inventory, language and platform.
                        fillInPrompts(m, inventoryValue, usedLanguage[i], j);
                        compressedPromptResources[m][usedLanguage[i]][j] = InventoryUtil.createInventoryInt(promptResources[m][usedLanguage[i]][j]);
                        // Builds the node by reading every named prompt file, and null slots in
                        // the name array are skipped by createContentForRMS.
                        audioToStore[usedLanguage[i]][j] = createContentForRMS(promptFileNames[usedLanguage[i]][j],
                                33);

                    }
                }
            }
        }

    }

    private void initLanguageResources() {
        // LanguageNumbers is required and sets the array size; each other key is a language index.
        // For example, LanguageNumbers=3, 0=en/ and 2=fr/ give languageNamesPath [en/, null, fr/]
        // and usedLanguage holding 0 and 2 in the map's key order.
        String language = serverBundle.getString("LANGUAGE_CONFIG");
        PropertyResourceBundle languageBundle = (PropertyResourceBundle) PropertyResourceBundle.getBundle(language);
        Map languageMap = ResourceUtil.getResource(languageBundle);

        // read language number
        languageTotal = Integer.parseInt((String) languageMap.get("LanguageNumbers"));
        languageMap.remove("LanguageNumbers");

        // read language resource names
        languageNamesPath = new String[languageTotal];
        usedLanguage = new int[languageMap.size()];

        int i = 0;
        for (Iterator iterator = languageMap.keySet().iterator(); iterator.hasNext();) {
            String key = (String) iterator.next();
            // Every key except LanguageNumbers must be an integer below LanguageNumbers, or
            // parseInt or the array store throws and audio loading aborts.
            int iKey = Integer.parseInt(key);

            languageNamesPath[iKey] = (String) languageMap.get(key);
            usedLanguage[i] = iKey;
            i++;
        }

    }

    /**
     * Starts false; while it is false, getAudioToStore returns the cached node without its retry
     * pass.
     */
    private static boolean retryEnabled = false;

    /**
     * Get audio to store
     * 
     */
    public TxNode getAudioToStore(int language, int audioPlatform) {

        // Returns the shared node itself, so callers see, and must not alter, the cached content.
        // Indexes past the loaded languages or platforms throw ArrayIndexOutOfBoundsException.
        TxNode audioNode = audioToStore[language][audioPlatform];

        if (logger.isDebugEnabled()) {

            logger.debug("check whether there is some audio missing (may caused by old prompt server timeout) ....");
        }

        if (!retryEnabled) {

            return audioNode;
        }

        int size = audioNode != null ? audioNode.childrenSize() : 0;
        String fileName;
        TxNode m, n;

        for (int k = 0; k < size; k++) {

            m = audioNode.childAt(k);

            // A child without binary data is a placeholder from createContentForRMS whose first
            // message holds the file name. On a successful read its bytes are written into the
            // shared node, so later callers receive the repaired content, while a child that fails
            // again stays a placeholder.
            if (m != null && m.getBinData() == null) {

                // has some content missing
                fileName = m.msgAt(0);
                logger.fatal("missing, retry load it again!" + fileName);

                n = (TxNode) readFileIntoMsg(fileName, 33, false);

                if (n != null) {

                    m.setBinData(n.getBinData());
                }
            }
        }

        return audioNode;
    }

    /***************************************************************************
     * poi brand names
     */
    private void loadPoiBrandNamesNode() {

        // The version key is required here, so a missing key aborts startup even in local mode.
        poiBrandNamesVersion = serverBundle.getString(POIBRANDNAMES_VERSION);

        Collection c = null;

        // Remote mode asks PoiFinderManager for the names. A failed or empty search leaves
        // poiBrandNamesNode null, and getPoiBrandNamesNode then returns null.
        if (!LOAD_FROM_LOCAL) {

            PoiFinderManager manager = new PoiFinderManager();

            try {

                c = manager.searchPOIBrandNames("US", 100);
            } catch (Exception e) {

                logger.fatal("Exception when loadPoiBrandNamesNode", e);
            } // end try/catch
            // build poi brand names node
            if (c != null) {

                if (logger.isDebugEnabled()) {

                    logger.fatal("poibrand name list size is: " + c.size());
                } // end if

                // cast to Vector of String
                Vector brandNames = new Vector(c);
                // make sure list not empty
                if (brandNames != null && brandNames.size() > 0) {

                    // The node holds value 216, the version as its message and one child per
                    // non-null brand, each upper-cased.
                    poiBrandNamesNode = new TxNode();
                    poiBrandNamesNode.addValue(216);
                    poiBrandNamesNode.addMsg(poiBrandNamesVersion);
                    Vector brandNameNodes = new Vector();

                    for (int i = 0; i < brandNames.size(); i++) {

                        String brand = (String) brandNames.elementAt(i);
                        // make sure not null
                        if (brand != null) {

                            TxNode node = new TxNode();
                            node.addMsg(brand.toUpperCase());
                            poiBrandNamesNode.addChild(node);
                        }
                    }
                }
            }
        } else {

            if (c == null) {

                // Local mode deserializes a whole TxNode from this file as UTF-8, reading it byte
                // by byte into memory. A read error is logged and leaves the node null.
                String filePath = CSERVER_RESOURCE_PATH + "/poibrandname/poibrandname.bin";
                InputStream is = null;

                try {

                    is = new BufferedInputStream(new FileInputStream(filePath));

                    int ch;
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();

                    while ((ch = is.read()) != -1) {

                        baos.write(ch);
                    }

                    poiBrandNamesNode = TxNode.fromByteArray(baos.toByteArray(),
                            0, "UTF-8");

                    if (logger.isDebugEnabled()) {

                        logger.debug("reading poiBrandNamesNode: " + filePath);
                        logger.debug("poiBrandNamesNode: " + poiBrandNamesNode);
                    } // end if

                } catch (IOException e) {

                    logger.fatal("exception in reading local poibrandname file: "
                            + filePath, e);
                } finally {

                    if (is != null) {

                        try {

                            is.close();
                        } catch (IOException ioe) {

                        } // end try/catch
                    } // end if

                } // end try/catch/finally
            } // end if
        } // end if/else
    }

    /**
     * Maps a region code to its airport TxNode. A region appears only if its node was built or
     * read, so getAirportsNode returns null for every other region.
     */
    private Hashtable regionAirport = new Hashtable(2);

    /**
     * Load airport node
     * 
     * @exception ServerException
     */
    private void loadAirportsNode() throws ServerException {

        // Must be set before the loop, because generateAirportCache embeds airportsVersion in
        // every node it builds.
        airportsVersion = serverBundle.getString(AIRPORTS_VERSION);

        PoiFinderManager manager = new PoiFinderManager();

        TxNode airport;

        boolean isExceptional = false;
        for (int i = 0; i < regionlist.length; i++) {

            String region = regionlist[i];

            airport = null;

            // Each region is handled on its own, so an exception for one region is logged and the
            // loop moves on to the next.
            if (!LOAD_FROM_LOCAL) {

                try {

                    // cache the airports
                    Vector pois = manager.searchAirportPOIs("", "", region,
                            null, null);

                    airport = generateAirportCache(pois);

                    if (airport != null) {

                        logger.fatal("region>>>>>" + region + ",poi size>>"
                                + (pois == null ? 0 : pois.size()));
                    }
                } catch (Exception e) {

                    logger.fatal("Exception when loadAirportsNode", e);
                } // end try/catch
            } else {

                if (airport == null) {

                    // Local files are named per region, such as airport/airport_node_EU.bin under
                    // CSERVER_RESOURCE_PATH.
                    String filePath = CSERVER_RESOURCE_PATH
                            + "/airport/airport_node_" + region + ".bin";
                    InputStream is = null;

                    try {

                        is = new BufferedInputStream(new FileInputStream(
                                filePath));

                        int ch;
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();

                        while ((ch = is.read()) != -1) {

                            baos.write(ch);
                        }

                        airport = TxNode.fromByteArray(baos.toByteArray(), 0,
                                "UTF-8");

                        if (logger.isDebugEnabled()) {

                            logger.debug("reading local file:" + filePath);
                            logger.debug("airport:" + airport);
                        } // end if
                    } catch (IOException e) {

                        logger.fatal("exception in reading local file:"
                                + filePath, e);
                    } finally {

                        if (is != null) {

                            try {

                                is.close();
                            } catch (IOException ioe) {

                            } // end try/catch
                        } // end if

                    } // end try/catch/finally
                } // end if
            } // end if/else

            if (airport != null) {

                regionAirport.put(region, airport);
            }
        } // end for
    }

    public TxNode generateAirportCache(Vector pois) {

        // The result holds value 151, then the version as message 0, then one child and one
        // message per airport. For two airports A and B sorted in that order, the messages are
        // [version, codeA, codeB] and the children are [stopA, stopB]. Null or empty input gives
        // only the value and the version.
        TxNode airportsNode = new TxNode();

        // add airport node type
        airportsNode.addValue(151);

        // add the version number for airports
        airportsNode.addMsg(airportsVersion);

        if (pois != null && pois.size() > 0) {

            Vector v = new Vector();

            for (int i = 0; i < pois.size(); i++) {

                Poi airport = (Poi) pois.elementAt(i);

                // new an airport POI
                AirportPoi ap = new AirportPoi(airport);

                v.addElement(ap);
            } // end for

            // Collections.sort relies on AirportPoi's natural ordering, and that order fixes the
            // position of each child and its code.
            Collections.sort(v);

            for (int i = 0; i < v.size(); i++) {

                AirportPoi ap = (AirportPoi) v.elementAt(i);

                Address adr = ap.getAddress();

                Stop stop = DataConverter.convertAddressToStop(adr);

                stop.firstLine = ap.getPoi().getBrandName();

                String airportCode = ap.getPoi().getFeatureName();

                stop.label = airportCode;

                // Child and code are added together or not at all, so message i+1 always belongs
                // to child i; an airport with a null feature name is dropped from both lists.
                if (stop != null && airportCode != null) {

                    // add the airport
                    airportsNode.addChild(stop.toTxNode());

                    // add code
                    airportsNode.addMsg(airportCode);
                }
            } // end for
        } // end if

        return airportsNode;
    }

    /***************************************************************************
     * PDE node
     */

    /**
     * Load PDE node
     * 
     */
    private void loadPDENode() {

        // Every key below is required, so one missing key throws MissingResourceException and
        // skips the traffic-rule and locale steps that follow. Each node holds value 53 and two
        // messages, the IP followed by the port.
        ResourceBundle bundle = ResourceBundle.getBundle(serverBundle.getString("RULE_CONFIG"));

        // The rule version comes from the same bundle and is what getRuleVersion returns.
        ruleVersion = bundle.getString(RULE_VERSION);

        String pdeIp = bundle.getString("TN_pdeIP");
        String pdePort = bundle.getString("TN_pdePort");
        tnPdeTxNode = new TxNode();
        tnPdeTxNode.addValue(53);
        tnPdeTxNode.addMsg(pdeIp);
        tnPdeTxNode.addMsg(pdePort);

        pdeIp = bundle.getString("TN_pdeIPJsr179");
        pdePort = bundle.getString("TN_pdePortJsr179");
        tnPdeJsr179TxNode = new TxNode();
        tnPdeJsr179TxNode.addValue(53);
        tnPdeJsr179TxNode.addMsg(pdeIp);
        tnPdeJsr179TxNode.addMsg(pdePort);

        String RIMAlltel_pdeIP = bundle.getString("RIMAlltel_pdeIP");
        String RIMAlltel_pdePort = bundle.getString("RIMAlltel_pdePort");
        rimAlltelPdeTxNode = new TxNode();
        rimAlltelPdeTxNode.addValue(53);
        rimAlltelPdeTxNode.addMsg(RIMAlltel_pdeIP);
        rimAlltelPdeTxNode.addMsg(RIMAlltel_pdePort);

        String RIMVerizon_pdeIP = bundle.getString("RIMVerizon_pdeIP");
        String RIMVerizon_pdePort = bundle.getString("RIMVerizon_pdePort");
        rimVerizonPdeTxNode = new TxNode();
        rimVerizonPdeTxNode.addValue(53);
        rimVerizonPdeTxNode.addMsg(RIMVerizon_pdeIP);
        rimVerizonPdeTxNode.addMsg(RIMVerizon_pdePort);

        String snBrew_pdeIP = bundle.getString("SNBrew_pdeIP");
        String snBrew_Port = bundle.getString("SNBrew_pdePort");
        snBrewPdeTxNode = new TxNode();
        snBrewPdeTxNode.addValue(53);
        snBrewPdeTxNode.addMsg(snBrew_pdeIP);
        snBrewPdeTxNode.addMsg(snBrew_Port);

        String qPoint_pdeIP = bundle.getString("QPoint_pdeIP");
        String qPoint_port = bundle.getString("QPoint_pdePort");
        qPointPdeTxNode = new TxNode();
        qPointPdeTxNode.addValue(53);
        qPointPdeTxNode.addMsg(qPoint_pdeIP);
        qPointPdeTxNode.addMsg(qPoint_port);

        String alltel_pdeIP = bundle.getString("Alltel_pdeIP");
        String alltel_Port = bundle.getString("Alltel_pdePort");
        allTelPdeTxNode = new TxNode();
        allTelPdeTxNode.addValue(53);
        allTelPdeTxNode.addMsg(alltel_pdeIP);
        allTelPdeTxNode.addMsg(alltel_Port);

        String snPdeIp = bundle.getString("SN_pdeIP");
        String snPdePort = bundle.getString("SN_pdePort");
        snPdeTxNode = new TxNode();
        snPdeTxNode.addValue(53);
        snPdeTxNode.addMsg(snPdeIp);
        snPdeTxNode.addMsg(snPdePort);

        String snPdeIpJsr179 = bundle.getString("SN_pdeIPJsr179");
        String snPdePortJsr179 = bundle.getString("SN_pdePortJsr179");
        snPdeJsr179TxNode = new TxNode();
        snPdeJsr179TxNode.addValue(53);
        snPdeJsr179TxNode.addMsg(snPdeIpJsr179);
        snPdeJsr179TxNode.addMsg(snPdePortJsr179);

        // load bell pde
        String bellPdeIp = bundle.getString("BELL_pdeIP");
        String bellPdePort = bundle.getString("BELL_pdePort");
        bellPdeTxNode = new TxNode();
        bellPdeTxNode.addValue(53);
        bellPdeTxNode.addMsg(bellPdeIp);
        bellPdeTxNode.addMsg(bellPdePort);

        String bellPdeIpJsr179 = bundle.getString("BELL_pdeIPJsr179");
        String bellPdePortJsr179 = bundle.getString("BELL_pdePortJsr179");
        bellPdeJsr179TxNode = new TxNode();
        bellPdeJsr179TxNode.addValue(53);
        bellPdeJsr179TxNode.addMsg(bellPdeIpJsr179);
        bellPdeJsr179TxNode.addMsg(bellPdePortJsr179);

        String snBrewNerva_pdeIP = bundle.getString("SNBrewNerva_pdeIP");
        String snBrewNerva_Port = bundle.getString("SNBrewNerva_pdePort");
        snBrewNervaPdeTxNode = new TxNode();
        snBrewNervaPdeTxNode.addValue(53);
        snBrewNervaPdeTxNode.addMsg(snBrewNerva_pdeIP);
        snBrewNervaPdeTxNode.addMsg(snBrewNerva_Port);

    }

    /**
     * Return PDE node for the user
     * 
     * @param user
     * @return
     */
    public TxNode getPDENode(UserInfoWrapper user) {

        // Delegates the choice of node to PDENodeHolder for the given user.
        return PDENodeHolder.getInstance().getPDENode(user);
    }

    /***************************************************************************
     * feedback nodes
     */
    private void loadFeedbackData() {

        // load supported locales
        ArrayList supportedLocales = new ArrayList();
        // SUPPORTED_LOCALE is a comma list whose entries are trimmed; for example, en_US, fr_FR
        // gives the two locales en_US and fr_FR.
        String supportedLocaleStr = serverBundle.getString("SUPPORTED_LOCALE");
        StringTokenizer token = new StringTokenizer(supportedLocaleStr, ",");

        while (token.hasMoreTokens()) {

            String locale = token.nextToken();
            supportedLocales.add(locale.trim());
        }

        // load feedback version
        feedbackVersion = serverBundle.getString(FEEDBACK_VERSION);

        // Replaces the map wholesale, so a lazy reload triggered from a getter discards every
        // earlier entry.
        hmFeedbackNodes = new HashMap();

        for (int k = 0; k < supportedLocales.size(); k++) {

            String strLocale = (String) supportedLocales.get(k);

            TxNode[] feedbackNodes = null;

            if (!LOAD_FROM_LOCAL) {

                // With the database service off, this returns at the first locale and leaves the
                // map empty but not null; getFeedbackListNodes checks the same flag and returns
                // null before reading it.
                if (!ExternalServiceManager.NEED_DB_SERVICE) {

                    return;
                }

                Vector v = null;

                try {

                    v = new FeedbackManager().fetchAllFeedbackTopices(feedbackVersion,
                            strLocale);
                } catch (Exception e) {

                    // A failed fetch is logged without its cause and leaves v null, which later
                    // stores a null array for this locale.
                    logger.fatal("FetchAllFeedbackTopices error!");
                }

                if (v != null && v.size() > 0) {

                    feedbackNodes = new TxNode[v.size()];

                    for (int i = 0; i < v.size(); i++) {

                        FeedbackTopic topic = (FeedbackTopic) (FeedbackTopic) v.elementAt(i);

                        long id = topic.getId();
                        String subject = topic.getSubject();
                        String[] answers = topic.getAnswers();

                        // A topic with no answers keeps a null slot, so these arrays can contain
                        // nulls.
                        feedbackNodes[i] = null;

                        if (answers != null && answers.length > 0) {

                            feedbackNodes[i] = new TxNode();
                            // Each node holds the topic id as its value and the subject followed
                            // by every answer, in order, as messages.
                            feedbackNodes[i].addValue(id);
                            feedbackNodes[i].addMsg(subject);

                            for (int j = 0; j < answers.length; j++) {

                                feedbackNodes[i].addMsg(answers[j]);
                            }

                            logger.debug("Feed back [" + i + "] = \n"
                                    + feedbackNodes[i]);
                        }
                    }
                }
            } else {

                // Local files are named per locale, such as feedback/feedback_node_en_US.bin, and
                // each child of the stored node becomes one array entry.
                String filePath = CSERVER_RESOURCE_PATH + File.separator
                        + "feedback" + File.separator
                        + "feedback_node_"
                        + strLocale
                        + ".bin";
                InputStream is = null;

                try {

                    is = new BufferedInputStream(new FileInputStream(filePath));

                    int ch;
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();

                    while ((ch = is.read()) != -1) {

                        baos.write(ch);
                    }

                    TxNode feedbackArrayNode = TxNode.fromByteArray(baos.toByteArray(),
                            0, "UTF-8");

                    feedbackNodes = new TxNode[feedbackArrayNode.childrenSize()];

                    for (int j = 0; j < feedbackArrayNode.childrenSize(); j++) {

                        feedbackNodes[j] = feedbackArrayNode.childAt(j);
                    } // end for

                    if (logger.isDebugEnabled()) {

                        logger.debug("reading local file:" + filePath);

                        for (int j = 0; j < feedbackArrayNode.childrenSize(); j++) {

                            logger.debug("feedback node:" + feedbackNodes[j]);
                        } // end for
                    } // end if
                } catch (IOException e) {

                    logger.fatal("exception in reading local file:" + filePath,
                            e);
                } finally {

                    if (is != null) {

                        try {

                            is.close();
                        } catch (IOException ioe) {

                        } // end try/catch
                    } // end if

                } // end try/catch/finally
            } // end if/else

            // Stores the array even when it is null, so a lookup for this locale returns null and
            // getFeedbackListNodes falls back to en_US.
            hmFeedbackNodes.put(strLocale, feedbackNodes);
        }
    }

    public String getAirportsVersion() {

        return airportsVersion;
    }

    public TxNode getAirportsNode(String region) {

        return (TxNode) regionAirport.get(region);
    }

    public String getPoiBrandNamesVersion() {

        return poiBrandNamesVersion;
    }

    public TxNode getPoiBrandNamesNode() {

        return poiBrandNamesNode;
    }

    public String getFeedbackListVersion() {

        // An empty or null version triggers a full reload, which also rebuilds hmFeedbackNodes; an
        // empty FEEDBACK_VERSION value therefore reloads on every call.
        if (feedbackVersion == null || feedbackVersion.equals("")) {

            loadFeedbackData();
        }

        return feedbackVersion;
    }

    public TxNode[] getFeedbackListNodes(String locale) {

        // Returns null whenever the database service is off, without loading or reading anything.
        if (!ExternalServiceManager.NEED_DB_SERVICE) {

            return null;
        }

        String defaultLocale = "en_US";

        if (hmFeedbackNodes == null || feedbackVersion == null
                || feedbackVersion.equals("")) {

            loadFeedbackData();
        }

        TxNode[] feedbackNode = (TxNode[]) (TxNode[]) hmFeedbackNodes.get(locale);

        // A missing or empty array falls back to en_US. For example, de_DE with no entry returns
        // the en_US array, or null when that is also absent.
        if (feedbackNode == null || feedbackNode.length == 0) {

            feedbackNode = (TxNode[]) (TxNode[]) hmFeedbackNodes.get(defaultLocale);
        }

        return feedbackNode;
    }

    /**
     * Return route category
     * 
     * @return TxNode
     */
    public TxNode getRouteCategory() {

        return routeSytles;
    }

    /***************************************************************************
     * Audio private
     */
    /**
     * Create prompt name
     * 
     * @param name name
     * @param language language
     * @param platform platform
     * @return prompt name
     */
    private String createPromptName(String name, int language, int platform) {

        // Joins the parts without separators except the dot before the extension. For example,
        // root R/, platform root p/, language path en/, name turn and extension wav give
        // R/p/en/turn.wav.
        return promptsRoot + platformRoots[platform]
                + languageNamesPath[language] + name + "."
                + platformExtensions[platform];
    }

    private String createNoLanguagePrompt(String name, int platform) {

        // Same as createPromptName but without the language path, giving R/p/north.wav for the
        // name north.
        return promptsRoot + platformRoots[platform] + name + "."
                + platformExtensions[platform];
    }

    /**
     * Get prompt properties
     * 
     * @param wrapper user info
     * @param resourceType resourceType
     * @return prompt properties
     */
    public Map getPromptProperties(UserInfoWrapper wrapper, int resourceType) {
        
        // Resource types 1 and 2 read prompt info rules, and every other value reads prompt action
        // rules.
        switch (resourceType) {
            case 1:
            case 2:
                return PromptInfoRuleHolder.getInstance().getProperties(wrapper);
            default:
            	return PromptActionRuleHolder.getInstance().getProperties(wrapper);

        }
    }

    /**
     * Fill in prompts
     * 
     * @param inventoryKey inventoryKey
     * @param inventory rules
     * @param language language
     * @param platform platform
     */
    private void fillInPrompts(int inventoryKey, String inventory,
            int language, int platform) {

        try {

            PropertyResourceBundle bundle = null;

            // Caches each inventory bundle by name, since this method runs once per inventory,
            // language and platform with the same few bundles.
            if (resourcePool.containsKey(inventory)) {

                bundle = (PropertyResourceBundle) resourcePool.get(inventory);
            } else {

                bundle = (PropertyResourceBundle) PropertyResourceBundle.getBundle(inventory);

                resourcePool.put(inventory, bundle);
            }

            logger.debug("---" + language + "----" + platform);

            Enumeration e = bundle.getKeys();

            String key = null;
            String value = null;
            int index;

            while (e.hasMoreElements()) {

                key = (String) e.nextElement();
                value = (String) bundle.getString(key);
                // Every key in an inventory bundle must be an integer below AUDIO_PREP_SHIFT, or
                // the parse or the array write throws and the catch below ends this pass.
                index = Integer.parseInt(key);

                // An empty value gets neither a file name nor a mark in the prompt set.
                if (value != null && !value.equals("")) {

                    promptFileNames[language][platform][index] = createPromptName(value,
                            language,
                            platform);
                    // Marks this prompt index as available in the set for this inventory, language
                    // and platform.
                    promptResources[inventoryKey][language][platform] = InventoryUtil.setInt(promptResources[inventoryKey][language][platform],
                            1,
                            index);
                }

            }

            // isInfoEnabled returns true for every language, so number prompts are always filled,
            // while direction and street-type prompts depend on the platform's flags.
            if (isInfoEnabled(language) == true) {

                audioFillInNumbers(language, platform);
                if (directionFlag[platform] == true) {
                    directionIndexMap = audioFillIn(serverBundle.getString("AUDIO_DIRECTIONS_CONFIG"),
                            language,
                            platform);
                }

                if (streetTypeFlag[platform] == true) {
                    streetTypeIndexMap = audioFillIn(serverBundle.getString("AUDIO_STREET_TYPES_CONFIG"),
                            language,
                            platform);
                }
            }

            // Marks the number, direction and street-type indexes using the maps filled just
            // above, so it must run after them.
            fillInPromptsResources(inventoryKey, language, platform);
        } catch (Exception e) {
            e.printStackTrace();
            logger.fatal("parse prompts resource file failed.");
        } // end try/catch
    }

    private void fillInPromptsResources(int inventoryKey, int language,
            int platform) {
        // Number keys are parsed from text, and direction and street-type maps already hold
        // Integer indexes, which is why they pass flag true.
        if (isInfoEnabled(language) == true) {

            fillInResources(inventoryKey, numbersMap, language, platform, false);

            if (directionFlag[platform] == true) {
                fillInResources(inventoryKey,
                        directionIndexMap,
                        language,
                        platform,
                        true);
            }

            if (streetTypeFlag[platform] == true) {
                fillInResources(inventoryKey,
                        streetTypeIndexMap,
                        language,
                        platform,
                        true);
            }
        }
    }

    /**
     * Fill in audio
     * 
     * @param audioType audioType
     * @param language language
     * @param platform platform
     * @return audio
     */
    private Map audioFillIn(String audioType, int language, int platform) {
        // Each entry maps a prompt index to name:TRANSCRIPTION. For example, 12=north:NORTH
        // returns {NORTH=12} and stores the no-language file name built from north at index 12.
        Map mapRtn = new HashMap();
        PropertyResourceBundle bundle = null;

        try {

            if (resourcePool.containsKey(audioType)) {

                bundle = (PropertyResourceBundle) resourcePool.get(audioType);
            } else {

                bundle = (PropertyResourceBundle) PropertyResourceBundle.getBundle(audioType);

                resourcePool.put(audioType, bundle);
            }

            Map map = ResourceUtil.getResource(bundle);
            mapRtn = new HashMap();

            String key;
            String temp, value;
            int i;

            // fill for no language resources
            for (Iterator iterator = map.keySet().iterator(); iterator.hasNext();) {

                key = (String) iterator.next();
                temp = (String) map.get(key);
                // An entry without a colon gives indexOf -1, and substring then throws. The catch
                // returns the map built so far, missing that entry and every one iterated after
                // it.
                i = temp.indexOf(':');
                value = temp.substring(0, i);

                mapRtn.put(temp.substring(i + 1), Integer.valueOf(key));

                promptFileNames[language][platform][Integer.parseInt(key)] = createNoLanguagePrompt(value,
                        platform);

            }

        } catch (Exception e) {

            e.printStackTrace();
            logger.fatal("audioFillIn ----> get resource file failed.");
        } // end try/catch

        return mapRtn;
    }

    /**
     * Fill in audio numbers
     * 
     * @param language language
     * @param platform platform
     */
    private void audioFillInNumbers(int language, int platform) {

        PropertyResourceBundle bundle = null;

        try {

            // Caches the numbers bundle under the literal key AUDIO_NUMBERS_CONFIG rather than
            // under the bundle name, unlike the other cache entries.
            if (resourcePool.containsKey("AUDIO_NUMBERS_CONFIG")) {

                bundle = (PropertyResourceBundle) resourcePool.get("AUDIO_NUMBERS_CONFIG");
            } else {

                bundle = (PropertyResourceBundle) PropertyResourceBundle.getBundle(serverBundle.getString("AUDIO_NUMBERS_CONFIG"));

                resourcePool.put("AUDIO_NUMBERS_CONFIG", bundle);
            }

            // Replaces numbersMap on every call; keys are prompt indexes as text, and values are
            // file names that are given language-specific paths.
            numbersMap = ResourceUtil.getResource(bundle);

            String key;
            String value;

            for (Iterator iterator = numbersMap.keySet().iterator(); iterator.hasNext();) {

                key = (String) iterator.next();
                value = (String) numbersMap.get(key);

                promptFileNames[language][platform][Integer.parseInt(key)] = createPromptName(value,
                        language,
                        platform);

            }

        } catch (Exception e) {

            e.printStackTrace();
            logger.fatal("audioFillInNumbers -->get resource file failed.");
        } // end try/catch
    }

    /**
     * To fill in the audio resources
     * 
     * @param inventoryKey inventoryKey
     * @param map map
     * @param language language
     * @param platform platform
     * @param flag flag
     */
    private void fillInResources(int inventoryKey, Map map, int language,
            int platform, boolean flag) {

        // With flag true, the map's values are Integer indexes, as from audioFillIn; with flag
        // false, its keys are index strings, as in numbersMap. Each index is marked in the set for
        // the inventory, language and platform.
        Iterator iterator = map.keySet().iterator();

        int key = -1;

        while (iterator.hasNext()) {

            if (flag) {

                key = ((Integer) map.get(iterator.next())).intValue();
            } else {

                key = Integer.parseInt((String) iterator.next());
            }

            promptResources[inventoryKey][language][platform] = InventoryUtil.setInt(promptResources[inventoryKey][language][platform],
                    1,
                    key);

        }
    }

    public TxNode createContentForRMS(String[] fileNames, int type,
            String[] message) {

        int i;
        // File i becomes child i with values [type, i]; message i, when present, is added as the
        // child's message.
        TxNode msg = new TxNode();

        // the top value is the TYPE
        // the children are TEXT val0 msg0 content0
        // TEXT val1 msg1 content1
        // etc.
        msg.addValue(type);

        TxNode node;

        for (i = 0; i < fileNames.length; i++) {

            node = readFileIntoMsg(fileNames[i],
                    type,
                    false);

            if (node != null) {

                node.addValue(i);

                if (message != null && message[i] != null) {

                    node.addMsg(message[i]);
                }

                msg.addChild(node);
            } else {
                // add it anyway to give client a chance to retry.
                if (fileNames[i] != null) {

                    if (logger.isDebugEnabled()) {

                        logger.debug("still add to root node, so that we can have retry mechanism later. Failed load "
                                + fileNames[i]);
                    }

                    node = new TxNode();
                    node.addValue(type);
                    node.addValue(i);
                    node.addMsg(fileNames[i]);

                    msg.addChild(node);
                }
            }
        }

        return msg;
    }

    public TxNode createContentForRMS(String[] fileNames, int type) {

        return createContentForRMS(fileNames, type, null);
    }

    /**
     * <p><b>DESCRIPTION:</b> method to create RMS content, put the type tag at
     * top node.</p> <p><b>WORKFLOW:</b> <li> <p><b>DEPENDENCIES:</b> </p>
     * <p><b>SIDE EFFECTS:</b> </p> <p><b>EXCEPTION:</b> </p>
     * <p><b>RETURN:</b>the root txnode </p>
     * 
     * @param filenames files to be parsed
     * @param indexs index of the filename
     * @param type content type
     * @return TxNode
     */
    public TxNode createContentForRMSWithType(String[] fileNames,
            int[] indexs, byte type, boolean stepDownlaod) {

        return createContentForRMSWithType(fileNames, indexs, type,
                stepDownlaod, MAX_DOWNLOAD_SIZE);
    }

    public TxNode createContentForRMSWithType(String[] fileNames,
            int[] indexs, byte type, boolean stepDownlaod, int maxSize) {

        int i;
        // Files that cannot be read are skipped without a placeholder, unlike createContentForRMS,
        // and each child gets the index supplied in indexs rather than its position.
        TxNode msg = new TxNode();

        msg.addValue(type);

        TxNode node;

        int downloadSize = 0;

        for (i = 0; i < fileNames.length; i++) {

            node = readFileIntoMsg(fileNames[i],
                    type,
                    false);

            if (node != null && node.getBinData() != null) {

                downloadSize += node.getBinData().length;

                // In step mode, the file that pushes the running total past maxSize is dropped and
                // value 160 is appended. For example, with the default cap of 51200, files of
                // 30000 and 25000 bytes give a total of 55000, so only the first file is returned.
                if (stepDownlaod && downloadSize > maxSize) {

                    logger.debug("---- need download more(1)  !!!");
                    msg.addValue(160);

                    return msg;
                }

                if (node != null) {

                    node.addValue(indexs[i]);
                    msg.addChild(node);
                }
            }
        }

        // add a terminal tag to indicate - this is the last one
        if (stepDownlaod) {

            // Value 0 marks a step that holds every remaining file; outside step mode there is
            // neither a cap nor a marker.
            msg.addValue(0);
        }

        return msg;
    }

    /**
     * <p><b>DESCRIPTION:</b> method to encode file name.</p> <p><b>WORKFLOW:</b>
     * 
     * <li> <p><b>DEPENDENCIES:</b> </p> <p><b>SIDE EFFECTS:</b> </p>
     * <p><b>EXCEPTION:</b> </p> <p><b>RETURN:</b> </p>
     * 
     * @param url
     * @throws java.io.IOException
     * @return String
     */
    public static String encodeFileName(String url) throws IOException {
        if (url == null || url.length() == 0) {
            return url;
        } else {
            int lastSlash = url.lastIndexOf("/");
            String prefix = url.substring(0, lastSlash + 1);
            String origFile = url.substring(lastSlash + 1);
            String encodedFile = URLEncoder.encode(origFile, "ISO-8859-1");
            encodedFile = encodedFile.replaceAll("\\+", "%20");
            return prefix.concat(encodedFile);
        }
    }

    public static TxNode readFileIntoMsg(String fileName, int type,
            boolean internal) {

        return readFileIntoMsg(fileName, type, internal, true);
    }

    static HttpClient client;

    /**
     * Synchronized and built lazily, so every caller shares one pooled client limited per host by
     * promptMaxConnections. If the pooled client cannot be built, a default HttpClient is used,
     * and the connection and read timeouts are applied to whichever manager results.
     */
    static synchronized HttpClient getHttpClient() {
        if (client != null) return client;
        MultiThreadedHttpConnectionManager mgr = new MultiThreadedHttpConnectionManager();
        HttpConnectionManagerParams connectionManagerParams = new HttpConnectionManagerParams();
        connectionManagerParams.setDefaultMaxConnectionsPerHost(ResourceLoader.promptMaxConnections);
        connectionManagerParams.setTcpNoDelay(true);
        connectionManagerParams.setStaleCheckingEnabled(true);
        connectionManagerParams.setLinger(0);
        mgr.setParams(connectionManagerParams);
        try {
            client = new HttpClient(mgr);
        } catch (Exception ex) {
            client = new HttpClient();
        }
        client.getHttpConnectionManager().getParams().setConnectionTimeout(ResourceLoader.promptConnectionTime);
        client.getHttpConnectionManager().getParams().setSoTimeout(ResourceLoader.promptReadTime);
        return client;
    }

    public static TxNode readFileIntoMsg(String fileName, int type,
            boolean internal, boolean needEncode) {

        // Returns null for a null name, a missing file, a non-200 response or any read error.
        // Failures are logged, including to the missing-prompts log, and never thrown.
        TxNode node = null;

        int bufSize = 10000;
        int ch;

        ByteArrayOutputStream baos = new ByteArrayOutputStream(bufSize);

        if (fileName != null) {

            InputStream is = null;
            HttpMethod http = null;
            try {

                // Internal names are read as class-path resources through ResourceLoader.class.
                if (internal == true) {

                    is = ResourceLoader.class.getResourceAsStream(fileName);
                } else {

                    // Names starting with http, including https, go through HTTP; any other name
                    // is opened as a local file path.
                    if (fileName.startsWith("http")) {

                        // Names are left unencoded when CrossAuthUtil.isCN() is true or when the
                        // caller passes needEncode false.
                        if (CrossAuthUtil.isCN() == false && needEncode) {

                            fileName = encodeFileName(fileName);
                        }

                        http = new GetMethod(fileName);
                        // Allows one retry and does not resend a request that was already sent.
                        http.getParams().setParameter("http.method.retry-handler",
                                new DefaultHttpMethodRetryHandler(1, false));
                        HttpClient httpClient = getHttpClient();
                        int statusCode = PromptOperator.executeMethod(httpClient, http, null);

                        // A non-200 status leaves the stream null, so the file is logged as not
                        // found and null is returned.
                        if (statusCode == 200) {
                            is = (InputStream) http.getResponseBodyAsStream();
                        }

                    } else {

                        is = new BufferedInputStream(new FileInputStream(
                                fileName));
                    }
                }

                if (is != null) {

                    node = new TxNode();

                    node.addValue(type);

                    while ((ch = is.read()) != -1) {

                        baos.write(ch);
                    }

                    // The node holds the type as its value and the whole file as binary data;
                    // callers append further values after the type.
                    node.setBinData(baos.toByteArray());
                } else {

                    logger.debug("File not found: " + fileName);

                    LogRtns.Pmissing("missingprompts", "not found : " + fileName);

                }

            } catch (Exception e) {

                logger.error("Error reading file: " + fileName);

                LogRtns.Pmissing("missingprompts", "error reading : "
                        + fileName);

                logger.error(e, e);
            } finally {

                try {

                    if (is != null) {

                        is.close();
                    }

                    // Releasing the method returns its connection to the shared pool, which keeps
                    // the per-host limit from being used up.
                    if (http != null) {

                        http.releaseConnection();
                    }
                } catch (Exception e) {

                    logger.fatal("file close failed.", e);

                } // end try/catch

            } // end try/catch/finally

        }

        return node;
    }

    /**
     * read file from prompt server.
     * 
     * @param fileName
     * @param type
     * @return TxNode
     */
    public static TxNode readFileFromPromptServer(String fileName, int type)
            throws ServerException {

        // Differs from readFileIntoMsg in three ways: HTTP names are always encoded, there is no
        // class-path branch, and read errors are thrown as ServerException. Callers therefore get
        // null only for a missing file and an exception for a failure.
        TxNode node = null;

        int bufSize = 2048;
        int ch;

        ByteArrayOutputStream baos = new ByteArrayOutputStream(bufSize);

        if (fileName != null) {

            InputStream is = null;
            HttpMethod http = null;

            try {

                if (fileName.startsWith("http")) {

                    fileName = encodeFileName(fileName);

                    http = new GetMethod(fileName);
                    http.getParams().setParameter("http.method.retry-handler",
                            new DefaultHttpMethodRetryHandler(1, false));
                    HttpClient httpClient = getHttpClient();
                    int statusCode = PromptOperator.executeMethod(httpClient, http, null);

                    if (statusCode == 200) {
                        is = (InputStream) http.getResponseBodyAsStream();
                    }
                } else {

                    is = new BufferedInputStream(new FileInputStream(fileName));
                }

                if (is != null) {

                    node = new TxNode();

                    node.addValue(type);

                    while ((ch = is.read()) != -1) {

                        baos.write(ch);
                    }

                    node.setBinData(baos.toByteArray());
                } else {

                    logger.debug("File not found: " + fileName);

                    LogRtns.Pmissing("missingprompts", "not found : " + fileName);

                }

            } catch (Exception e) {

                logger.error("Error reading file: " + fileName);

                LogRtns.Pmissing("missingprompts", "error reading : "
                        + fileName);

                logger.error(e, e);
                throw new ServerException(e);
            } finally {

                try {

                    if (is != null) {

                        is.close();
                    }

                    if (http != null) {

                        http.releaseConnection();
                    }
                } catch (Exception e) {

                    logger.fatal("file close failed.", e);

                } // end try/catch

            } // end try/catch/finally

        }

        return node;
    }

    /**
     * Create parsable prompt
     * 
     * @param vStreetInfo vStreetInfo
     * @return parsable prompt
     */
    public TxNode createParsablePrompt(Vector vStreetInfo, UserInfoWrapper user) {

        // Each element of vStreetInfo must be a String array holding the prompt at index 0 and the
        // transcription at index 1. Each element yields either a static-index node or a node with
        // file bytes, and elements with no content are left out, so the result can have fewer
        // children than the input.
        TxNode streetNamePrompt = new TxNode();
        String prompt, transcription;
        String file;
        TxNode node;
        String[] streetInfo;

        Integer staticToken;

        ResourceMapper mapper = ResourceMapper.getInstance(user);
        int audioIndex = mapper.getAudioIndex();
        boolean useNewPrompt = mapper.useNewPrompt();
        String fullPromptsRoot = null;
        int audioLang, audioLevel;

        // New-style prompts sit directly under promptsRoot; otherwise the platform root for the
        // user's audio index is added.
        if (useNewPrompt) {

            fullPromptsRoot = promptsRoot;
        } else {

            fullPromptsRoot = promptsRoot + platformRoots[audioIndex];
        }

        logger.debug("root = " + promptsRoot);
        logger.debug("fullPromptRoot = " + fullPromptsRoot);

        for (int i = 0; i < vStreetInfo.size(); i++) {

            // 0 prompt, 1 transcription
            streetInfo = (String[]) (String[]) vStreetInfo.get(i);

            prompt = streetInfo[0];
            // The extension is appended without a dot here, unlike createPromptName, which inserts
            // one.
            prompt = prompt.toLowerCase() + platformExtensions[audioIndex];
            logger.debug("prompt = " + prompt);
            logger.debug("transcription = " + streetInfo[1]);
            transcription = streetInfo[1].toUpperCase();

            // static dictionary
            staticToken = null;

            audioLang = user.getAudioLanguage();
            audioLevel = user.getAudioLevel();

            // The static dictionary is used only for audio language 0 at audio level 3, trying
            // directions first and then street types, and only on platforms whose flags are set.
            if (audioLang == 0
                    && audioLevel == 3) {

                if (directionFlag[audioIndex] == true) {

                    staticToken = (Integer) directionIndexMap.get(transcription);
                }

                if (staticToken == null
                        && streetTypeFlag[audioIndex] == true) {

                    staticToken = (Integer) streetTypeIndexMap.get(transcription);
                }
            }

            node = null;

            if (staticToken != null) {

                // then use the static audio value
                node = new TxNode();
                // A static match sends only values [33, index], so the client plays audio it
                // already holds and no file is read.
                node.addValue(33);
                node.addValue(staticToken.intValue());

                if (logger.isDebugEnabled()) {

                    logger.debug("-----------------Audio TxNode---------------");
                    logger.debug(node);
                }
            } else {

                file = fullPromptsRoot + prompt;
                node = (TxNode) readFileIntoMsg(file, 33, false);

                if (node != null) {

                    // Value -1 after the type marks a node that carries its own bytes rather than
                    // a static index.
                    node.addValue(-1);
                }

                if (logger.isDebugEnabled()) {

                    logger.debug("street audio file address = " + file);
                    logger.debug("-----------------Audio TxNode---------------");
                    logger.debug(node);
                }

            }

            if (node != null) {

                logger.debug("adding node");
                streetNamePrompt.addChild(node);
            } else {

                LogRtns.Pmissing("missingprompts", "null content for : "
                        + streetInfo[1]);

            }
        }

        return streetNamePrompt;
    }

    /**
     * Is info enabled
     * 
     * @param language
     * @return boolean
     */
    public static boolean isInfoEnabled(int language) {

        return true;
    }

    /**
     * Prompt type to prompt
     * 
     * @param nPromptType promptType
     * @param language language
     * @param platform platform
     * @return prompt
     */
    public String promptTypeToFileName(int nPromptType, int language, int platform) {

        // Any exception, including an out-of-range language, platform or type, is logged and gives
        // null; a slot that was never filled also gives null.
        try {

            return promptFileNames[language][platform][nPromptType];
        } catch (Exception e) {

            logger.error("OUTOFBOUNDS language = " + language + " type = "
                    + nPromptType);
            return null;
        }

    }

    /**
     * Get error message config
     * 
     * @return error message config
     */
    public String getErrorMsgConfig() {

        return serverBundle.getString("ERROR_MESSAGES_RESOURCE_CONFIG");
    }


    /**
     * Get resource config
     * 
     * @return resource config
     */
    public String getResourceConfig() {

        return serverBundle.getString("RESOURCE_CONFIG");
    }

    /**
     * Whether trip usage should be logged.
     * 
     * @return boolean
     */
    public boolean isLogTripUsage() {

        return isLogTripUsage;
    }

   
    public long getUserFamily(UserInfoWrapper user) {

        // A family set in the device properties wins. A stored -1 cannot be told apart from an
        // absent one, because -1 is also the default passed to getInt.
        DeviceProperties device = DevicePropertiesHolder.getInstance().getDeviceProperties(user);
    
        long userFamily = device.getInt(DeviceProperties.KEY_USER_FAMILY, -1);
        
        if (userFamily != -1) {
            
            return userFamily;
        }
        
        // The hard-coded checks run in order, and the first match wins. The first check excludes
        // the three device kinds that the third check lists, so those get the third family.
        if (user.isCingularWM52() && !user.isATTWM12()
                && !user.isATTWM12Global()
                && !user.isATTWM13Global()) {

            return 62752;
        }

        if (user.isSprintWM10() || user.isSprintWM20()) {

            return 77696;
        }

        if (user.isATTRIM15() || user.isATTWM12() || user.isATTWM12Global()
                || user.isATTWM13Global()
                || user.isATTRIM15Global() || user.isATTRIM17Global()) {

            return 288529;
        }

        if ((user.isSN21() || user.isSprintBrew20() || user.isSprintPalmLinux())) {

            return 77652;
        }

        if ("BREW".equals(user.getPlatform())
                && "5.2.28".equals(user.getVersion())
                && "Alltel".equals(user.getCarrier())) {

            return 2565228;
        }

        if ("WM".equals(user.getPlatform())
                && "T-Mobile".equals(user.getCarrier())
                && "5.1.01".equals(user.getVersion())) {

            return 86651;
        }

        // carrier plus the first three characters of the version
        String key = user.getCarrier() + user.getVersion().substring(0, 3);

        if (userFamilies.containsKey(key)) {

            // Values are parsed at call time, so a non-numeric USER_FAMILY value throws
            // NumberFormatException here rather than at startup.
            return Integer.parseInt((String) userFamilies.get(key));
        }

        if (userFamilies.containsKey(user.getCarrier())) {

            return Integer.parseInt((String) userFamilies.get(user.getCarrier()));
        }

        // When neither key matches, the Default entry applies; without one, the result is -1.
        String defaultFamily = (String) userFamilies.get("Default");

        if (defaultFamily != null) {

            return Integer.parseInt(defaultFamily);
        }

        return -1;
    }

    /**
     * Get rule version
     * 
     * @return rule version
     */
    public String getRuleVersion() {

        return ruleVersion;
    }

    /**
     * Get address bound
     * 
     * @return address bound
     */
    public int getAddressBound() {

        return addressBound;
    }

    /**
     * Get city bound
     * 
     * @return city bound
     */
    public int getCityBound() {

        return cityBound;
    }

    /**
     * Get compressed prompt resources
     * 
     * @param inventoryIndex inventoryIndex
     * @param language
     * @param audioPlatform
     * @return compressed
     */
    public static int[] getCompressedPromptResources(int inventoryIndex,
            int language, int audioPlatform) {

        // Returns the shared array itself, and indexes outside the loaded dimensions throw.
        return compressedPromptResources[inventoryIndex][language][audioPlatform];
    }

    /***************************************************************************
     * Private methods
     */
    private void parseMiscInfo(String miscInfo) {

        logger.debug("miscInfo>>" + miscInfo);
        // Entries are split at the first > only. For example, A>x>y,B maps A to x>y and skips B
        // because B has no >; info text therefore cannot contain commas.
        StringTokenizer token = new StringTokenizer(miscInfo, ",");

        while (token.hasMoreTokens()) {

            String misc = token.nextToken();

            int index = misc.indexOf('>');

            if (index == -1) {

                continue;
            }

            String carrier = misc.substring(0, index);
            String info = misc.substring(index + 1);
            hmMiscInfo.put(carrier, info);
        }

    }

    public String getMiscInfo(String carrier) {

        return (String) hmMiscInfo.get(carrier);
    }

    /**
     * get the loginlogic handler for specific brand/carrier
     * 
     * @param key
     */
    public String getloginLogicClass(String key) {

        String defaultValue = "";

        try {

            // Looks up the user.loginlogic bundle on each call, relying on ResourceBundle's own
            // caching; a missing bundle or key is logged and gives an empty string.
            ResourceBundle bundle = PropertyResourceBundle.getBundle("user.loginlogic");

            return bundle.getString(key);
        } catch (MissingResourceException e) {

            logger.info("login logic is not exist", e);
        }

        return defaultValue;

    }

    /**
     * getStreetPromptClass
     * 
     * @param String key
     * @return String
     */
    public String getStreetPromptClass(String key) {

        String defaultValue = "";

        try {

            // Same lookup pattern as getloginLogicClass, using the user.streetprompt bundle.
            ResourceBundle bundle = PropertyResourceBundle.getBundle("user.streetprompt");

            return bundle.getString(key);
        } catch (MissingResourceException e) {

            logger.info("street prompt is not exist", e);
        }

        return defaultValue;
    }

    // -------------------------------------------------------------------
    /**
     * Load the locale info cache.
     */
    private void loadLocaleInfo() throws Exception {

        Hashtable hm;
        ResourceBundle localeBundle;
        Enumeration keys;
        String index;
        String locale;
        String split;
        String key;
        String value;
        int idx;

        // Each region loads locale-<region in lower case>; a missing bundle is logged and leaves
        // that region absent, so getLocaleInfo returns null for it.
        for (int i = 0; i < regionlist.length; i++) {

            try {

                localeBundle = (ResourceBundle) PropertyResourceBundle.getBundle("locale-"
                        + regionlist[i].toLowerCase());

                keys = localeBundle.getKeys();
                hm = new Hashtable();

                while (keys.hasMoreElements()) {

                    index = (String) keys.nextElement();
                    locale = (String) localeBundle.getString(index);

                    hm.put(index, locale);
                    logger.debug("------ server locale INDEX = " + index
                            + "   locale = "
                            + locale);
                }

                Map hmVersion = new HashMap();
                split = "#";

                // Entries must sit under keys 0 to n-1. A gap yields a null locale, and indexOf
                // then throws NullPointerException, which this catch does not handle and which
                // therefore ends startup.
                for (int j = 0; j < hm.size(); j++) {

                    locale = (String) hm.get(j + "");
                    idx = locale.indexOf(split);

                    key = null;
                    value = null;

                    // The text before # is the version, and entries without a version share the
                    // null key. For example, 0=5.1#en_US, 1=5.1#es_US and 2=fr_CA give
                    // {5.1=[en_US, es_US], null=[fr_CA]}. A leading # also goes under null,
                    // keeping the #.
                    if (idx > 0) {

                        key = locale.substring(0, idx);
                        value = locale.substring(idx + split.length());
                    } else {

                        key = null;
                        value = locale;
                    }

                    Vector vv = (Vector) hmVersion.get(key);

                    if (vv == null) {

                        vv = new Vector();
                    }

                    vv.add(value);

                    hmVersion.put(key, vv);
                }

                hmLocaleInfo.put(regionlist[i], hmVersion);

            } catch (MissingResourceException e) {

                logger.fatal("locale bundle is not exist", e);
            }

        }

        return;
    }

    /**
     * Return the locale info
     * 
     * @param region region
     * @param version version
     * @return the locale info
     */
    public Vector getLocaleInfo(String region, String version) {

        // Looks up the exact version first and then the null-key group of unversioned entries;
        // null is returned when the region is missing or neither lookup matches.
        HashMap hm = (HashMap) hmLocaleInfo.get(region);

        if (hm == null) {

            logger.fatal("get locale failed, region is " + region);
            return null;
        }

        Vector localeInfo = (Vector) hm.get(version);

        if (localeInfo == null) {

            localeInfo = (Vector) hm.get(null);
        }

        if (localeInfo == null) {

            logger.fatal("locale content is empty");
        }

        return localeInfo;
    }

    public String getDefaultLocaleAsString() {

        return defaultLocaleStr;
    }

    private Locale defaultLocale = null;

    public Locale getDefaultLocale() {

        // Built once from defaultLocaleStr split on underscores; for example, en_US gives language
        // en, country US and an empty variant.
        if (defaultLocale == null) {

            String[] seq = defaultLocaleStr.split("_");

            String language = (seq.length > 0) ? seq[0] : "";
            String country = (seq.length > 1) ? seq[1] : "";
            String variant = (seq.length > 2) ? seq[2] : "";

            defaultLocale = new Locale(language, country, variant);
        }

        return defaultLocale;
    }

    /**
     * Returns platformExtensions.
     * 
     * @return String[]
     */
    public String[] getPlatformExtensions() {

        return platformExtensions;
    }

    /**
     * Returns the streetPromptType.
     * 
     * @return String
     */
    public String getStreetPromptType() {

        return streetPromptType;
    }

    public String getPromptRulesVersion() {

        // Reads the server bundle on each call, so a missing key throws MissingResourceException
        // to the caller.
        return serverBundle.getString(PROMPT_RULES_VERSION);
    }

    /**
     * Where now help url
     * 
     * @return
     */
    public String getWhereNowHelpUrl() {

        return whereNowHelpUrl;
    }

    public static void unzipFromHttp(String fileName, String path) throws Exception {

        InputStream is = null;
        HttpURLConnection connection = null;
        // Makes up to two attempts; after a success the loop breaks, so i stays below
        // maxRetryCount and no exception is thrown.
        int maxRetryCount = 2;
        int i = 0;

        if (fileName == null) {

            throw new IllegalArgumentException("file name parameter is null");
        }

        for (; i < maxRetryCount; i++) {

            try {

                // Names starting with http are opened with HttpURLConnection, and any other name
                // as a local file; the whole stream is unpacked under path.
                if (fileName.startsWith("http")) {

                    connection = (HttpURLConnection) new URL(fileName).openConnection();
                    is = new BufferedInputStream(connection.getInputStream());                    
                } else {

                    is = new BufferedInputStream(new FileInputStream(fileName));
                }

                if (is != null) {

                    unzip(is, path);

                    is.close();

                    break;
                }

            } catch (Exception e) {

                logger.fatal("unzipFromHttp error", e);
            } finally {

                // Runs on every attempt, so each retry starts with the stream and connection
                // closed and reset to null.
                if (is != null) {

                    try {

                        is.close();
                    } catch (IOException ioe) {

                    }
                    is = null;
                }

                if (connection != null) {

                    connection.disconnect();
                    connection = null;
                }
            }
        }

        // i reaches maxRetryCount only when both attempts failed, which raises the exception that
        // aborts startup.
        if (i == maxRetryCount) {

            throw new Exception("failed to unzipFromHttp");
        }
    }

    /**
     * <p><b>DESCRIPTION:</b> unzip file to specified path.</p>
     *
     * <li> <p><b>DEPENDENCIES:</b> </p>
     * <p><b>SIDE EFFECTS:</b> </p>
     * <p><b>EXCEPTION:</b> </p>
     * <p><b>RETURN:</b> </p>
     *
     */
    public static void unzip(InputStream in, String fullPath) throws FileNotFoundException, IOException {

        BufferedInputStream bis = new BufferedInputStream(in);
        ZipInputStream zin = new ZipInputStream(new BufferedInputStream(bis));
        ZipEntry entry;
        File targetFold = null;
        // Resolved before reading any entry, so every entry is checked against the same canonical
        // base directory.
        File baseDir = getUnzipBaseDir(fullPath);
        
        try {
        while ((entry = zin.getNextEntry()) != null) {
            final int BUFFER = 1024;

            // Entry names are appended directly to fullPath, so fullPath normally ends with a
            // separator or with a file-name prefix.
            String tmp = fullPath + entry.getName();
            
            logger.info("--"+tmp);
            
            targetFold = new File(tmp);

            // Entries whose canonical path falls outside the base directory, for example through
            // .. segments, are logged and skipped rather than written.
            if (!isWithinDir(baseDir, targetFold)) {

                logger.error("skip zip entry outside of target path: " + entry.getName());
                continue;
            }

            if (targetFold.exists() == false || targetFold.isFile()) {

                // Only directory entries create directories, so a file entry whose parent folder
                // neither exists nor appeared earlier as a directory entry fails with
                // FileNotFoundException, which ends extraction.
                if (entry.isDirectory()) {

                    targetFold.mkdirs();

                }
            }

            if (entry.isDirectory()) {

                continue;
            }

            // An existing file at the target path is overwritten, and each file is copied in
            // 1024-byte chunks and closed even if writing fails.
            FileOutputStream fos = new FileOutputStream(targetFold);
            BufferedOutputStream dest = new BufferedOutputStream(fos, BUFFER);

            try {
            int count = 0;
            byte data[] = new byte[BUFFER];
            while ((count = zin.read(data, 0, BUFFER)) != - 1) {
                dest.write(data, 0, count);
            }

            dest.flush();
            } finally {
                dest.close();
            }

        }
        } finally {
            zin.close();
        }
    }

    private static File getUnzipBaseDir(String fullPath) throws IOException {

        // An empty or null path uses the canonical working directory.
        if (fullPath == null || fullPath.length() == 0) {

            return new File(".").getCanonicalFile();
        }

        File base = new File(fullPath).getAbsoluteFile();

        // A path ending in a separator is itself the base. Otherwise its last part is a file-name
        // prefix, so the parent is used; for example, /data/app/dev_ gives base /data/app.
        if (!fullPath.endsWith("/") && !fullPath.endsWith(File.separator)) {

            File parent = base.getParentFile();
            base = (parent != null) ? parent : base;
        }

        return base.getCanonicalFile();
    }

    private static boolean isWithinDir(File baseDir, File target) throws IOException {

        // Canonical paths resolve .. segments and links before comparing.
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // A trailing separator on the prefix stops a sibling such as /data/app2/x.xml from
        // matching base /data/app, while /data/app/x.xml matches.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;

        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }

    public String createIconName(String value) {

        // Prefixes iconRoot only to non-empty values; null and empty strings are returned
        // unchanged.
        if (value != null && value.length() > 0) {

            return iconRoot + value;
        }

        return value;
    }
    
    public boolean isDsrUseHttp(){
    	
    	return DSR_USE_HTTP;
    }
   
}
