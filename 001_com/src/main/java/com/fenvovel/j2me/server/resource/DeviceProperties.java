/*
 * Wraps one resolved property map and answers typed questions about it. Each typed getter passes a
 * key and a default to getInt or getBoolean, or reads text through getString. Both typed readers
 * first accept a value already of the wanted type, then fall back to the trimmed text of any other
 * value, so a map loaded from .properties files and a map built in code with Boolean or Integer
 * values give the same answers. A key that is missing, blank or unreadable never throws; it yields
 * the getter's default, and an unreadable value is also logged as a warning. The map is kept, not
 * copied, and is only read here.
 */
package com.fenvovel.j2me.server.resource;

import com.televigation.log.TVCategory;

import java.util.Collections;
import java.util.Map;

/**
 * Typed view over the device-property map that ResourceFactory resolves for a user's carrier,
 * platform, version and device. Each getter reads one key and falls back to its default when the
 * key is absent or unreadable. Values may be Strings ("true", "3"), Booleans or Numbers.
 */
public class DeviceProperties {
    /**
     * Shared by all instances; used only to warn about values that cannot be read as a boolean or
     * an int.
     */
    protected static TVCategory logger = (TVCategory) TVCategory.getInstance(DeviceProperties.class);

    // keys read by callers through getBoolean/getInt
    public static final String KEY_USE_TRAFFIC = "USE_TRAFFIC";
    public static final String KEY_NEED_EQPIN = "NEED_EQPIN";
    public static final String KEY_SEND_EMAIL = "SEND_EMAIL";
    public static final String KEY_NEED_PPD = "NEED_PPD";
    public static final String KEY_NEED_CHECK_ENTITLEMENT = "NEED_CHECK_ENTITLEMENT";
    public static final String KEY_HAS_TNMAP_USER = "HAS_TNMAP_USER";
    public static final String KEY_NEED_AUDIO_FORMAT = "NEED_AUDIO_FORMAT";
    public static final String KEY_NEED_SYNC_ADDRESS_SHARING = "NEED_SYNC_ADDRESS_SHARING";
    public static final String KEY_POI_NEED_COUNTRY = "POI_NEED_COUNTRY";
    public static final String KEY_USER_FAMILY = "USER_FAMILY";
    public static final String KEY_REVIEW_CHAR_LIMIT = "REVIEW_CHAR_LIMIT";
    public static final String KEY_NAVIGATOR_ZOOM_LEVEL = "NAVIGATOR_ZOOM_LEVEL";
    public static final String KEY_USE_NEW_VECTOR_TILES = "USE_NEW_VECTOR_TILES";
    public static final String KEY_CLIENT_CONTROLLED_GEOCODING = "CLIENT_CONTROLLED_GEOCODING";
    public static final String KEY_USE_YPC_MIS_LOGS = "USE_YPC_MIS_LOGS";
    public static final String KEYP_ENABLE_AIRPORT_US_REGION = "ENABLE_AIRPORT_US_REGION";

    // keys read by the typed getters below
    public static final String KEY_AUDIO_INDEX = "AUDIO_INDEX";
    public static final String KEY_IMAGE_STORE_INDEX = "IMAGE_STORE_INDEX";
    public static final String KEY_INVENTORY_SET = "INVENTORY_SET";
    public static final String KEY_PREFERENCE_SET = "PREFERENCE_SET";
    public static final String KEY_ROAD_COLOR_SET = "ROAD_COLOR_SET";
    public static final String KEY_POLYGON_SET = "POLYGON_SET";
    public static final String KEY_OTHERS_COLOR_SET = "OTHERS_COLOR_SET";
    public static final String KEY_TOUR_IMAGE_INDEX = "TOUR_IMAGE_INDEX";
    public static final String KEY_FLASH_SCREEN_INDEX = "FLASH_SCREEN_INDEX";
    public static final String KEY_ADS_IMAGE_INDEX = "ADS_IMAGE_INDEX";
    public static final String KEY_ALERTS_FREQ = "ALERTS_FREQ";
    public static final String KEY_PRODUCT_TOUR_NUMBER = "PRODUCT_TOUR_NUMBER";
    public static final String KEY_POI_CAT_VERSION = "POI_CAT_VERSION";
    public static final String KEY_POI_FINDER_VERSION = "POI_FINDER_VERSION";
    public static final String KEY_STORE_MODEL = "STORE_MODEL";
    public static final String KEY_ADDITIONAL_IMAGE = "ADDITIONAL_IMAGE";
    public static final String KEY_USE_NEW_STATIC_PROMPT = "USE_NEW_STATIC_PROMPT";
    public static final String KEY_SN_USE_NEW_STATIC_PROMPT = "SN_USE_NEW_STATIC_PROMPT";
    public static final String KEY_SMALL_MEMORY = "SMALL_MEMORY";
    public static final String KEY_USE_STREAMING = "USE_STREAMING";
    public static final String KEY_USE_COMPRESSION = "USE_COMPRESSION";
    public static final String KEY_GLOBAL_CLIENT = "GLOBAL_CLIENT";
    public static final String KEY_DOWNLOAD_TILE_IN_ROUTING = "DOWNLOAD_TILE_IN_ROUTING";
    public static final String KEY_DOWNLOAD_AUDIO_IN_ROUTING = "DOWNLOAD_AUDIO_IN_ROUTING";
    public static final String KEY_USE_SERVER_DRIVEN_PARAM = "USE_SERVER_DRIVEN_PARAM";
    public static final String KEY_NEED_PIN_FOR_EXISTING_ACCOUNT = "NEED_PIN_FOR_EXISTING_ACCOUNT";
    public static final String KEY_IGNORE_ALL_RESOURCE_EXCEPT_LOGIN = "IGNORE_ALL_RESOURCE_EXCEPT_LOGIN";
    public static final String KEY_STEP_DOWNLOAD = "STEP_DOWNLOAD";
    public static final String KEY_PRODUCT_TOUR_STEP_DOWNLOAD = "PRODUCT_TOUR_STEP_DOWNLOAD";
    public static final String KEY_USE_DECIMATED_POINTS = "USE_DECIMATED_POINTS";
    public static final String KEY_IGNORE_MISSING_RESOURCE = "IGNORE_MISSING_RESOURCE";
    public static final String KEY_USE_NEW_PROMPT = "USE_NEW_PROMPT";
    public static final String KEY_LOAD_52_AUDIO_WHEN_LOGIN = "LOAD_52_AUDIO_WHEN_LOGIN";
    public static final String KEY_USE_SERVER_AUDIO_LOGIC = "USE_SERVER_AUDIO_LOGIC";
    public static final String KEY_DISABLE_TRAFFIC_AUDIO = "DISABLE_TRAFFIC_AUDIO";
    public static final String KEY_USE_BANNER_AD = "USE_BANNER_AD";
    public static final String KEY_USE_SPONSOR_POI = "USE_SPONSOR_POI";
    public static final String KEY_MULTI_SCREEN_SIZE = "MULTI_SCREEN_SIZE";
    public static final String KEY_NEED_CLIENT_LOG_NODE = "NEED_CLIENT_LOG_NODE";
    public static final String KEY_SHOW_PERIODIC_SCREEN = "SHOW_PERIODIC_SCREEN";
    public static final String KEY_NEED_POI_CATEGORY = "NEED_POI_CATEGORY";
    public static final String KEY_NEED_NAV_RULE = "NEED_NAV_RULE";
    /** prefix of the resource-sync switches: NEED_UPDATE_MENU, NEED_UPDATE_TERM, ... */
    public static final String KEY_NEED_UPDATE_PREFIX = "NEED_UPDATE_";

    /**
     * Never null: the constructor swaps a null argument for the empty immutable map, so every
     * lookup below returns null for a missing key instead of failing. The caller's map is held by
     * reference, so later changes to it show through this view.
     */
    private final Map map;

    public DeviceProperties(Map map) {
        this.map = map == null ? Collections.EMPTY_MAP : map;
    }

    /**
     * Turns any value into trimmed text through toString, so Boolean.TRUE reads as "true" and
     * Integer 3 as "3". A value that is empty or only spaces counts as absent and gives null,
     * which lets the string getters and the typed readers fall back to their defaults.
     */
    private String getString(String key) {
        Object value = map.get(key);
        if (value == null) {
            return null;
        }
        String s = value.toString().trim();
        return s.length() == 0 ? null : s;
    }

    /**
     * A Boolean value is returned as is; otherwise the trimmed text is matched, ignoring case,
     * against true/yes/1 and false/no/0. A Number value goes through its text too, so Integer 1
     * gives true, while Integer 2 or the text "on" matches neither list, is logged and yields def.
     * Example: " Yes " trims to "Yes" and gives true.
     */
    public boolean getBoolean(String key, boolean def) {
        Object value = map.get(key);
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue();
        }
        String s = getString(key);
        if (s == null) {
            return def;
        }
        if (s.equalsIgnoreCase("true") || s.equals("1") || s.equalsIgnoreCase("yes")) {
            return true;
        }
        if (s.equalsIgnoreCase("false") || s.equals("0") || s.equalsIgnoreCase("no")) {
            return false;
        }
        logger.warn("device property " + key + " is not a boolean: " + s);
        return def;
    }

    /**
     * Any Number is narrowed by intValue, so Double 3.7 gives 3 and a Long outside the int range
     * keeps only its low 32 bits. Text goes through Integer.parseInt, so "3" gives 3, while "3.7"
     * or "true" fails, is logged and gives def. A blank value gives def without a warning.
     */
    public int getInt(String key, int def) {
        Object value = map.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        String s = getString(key);
        if (s == null) {
            return def;
        }
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            logger.warn("device property " + key + " is not an int: " + s);
            return def;
        }
    }

    /**
     * The index and set getters from here to getAdsImageIndex default to 0 when the key is
     * missing, blank or not an int; getFlashScreenIndex alone uses -1.
     */
    public int getAudioIndex() {
        return getInt(KEY_AUDIO_INDEX, 0);
    }

    public int getImageStoreIndex() {
        return getInt(KEY_IMAGE_STORE_INDEX, 0);
    }

    public int getInventorySet() {
        return getInt(KEY_INVENTORY_SET, 0);
    }

    public int getPreferenceSet() {
        return getInt(KEY_PREFERENCE_SET, 0);
    }

    public int getRoadColorSet() {
        return getInt(KEY_ROAD_COLOR_SET, 0);
    }

    public int getPolygonSet() {
        return getInt(KEY_POLYGON_SET, 0);
    }

    public int getOthersColorSet() {
        return getInt(KEY_OTHERS_COLOR_SET, 0);
    }

    public int getTourImageIndex() {
        return getInt(KEY_TOUR_IMAGE_INDEX, 0);
    }

    /** -1 = the device shows no flash screen */
    public int getFlashScreenIndex() {
        return getInt(KEY_FLASH_SCREEN_INDEX, -1);
    }

    public int getAdsImageIndex() {
        return getInt(KEY_ADS_IMAGE_INDEX, 0);
    }

    /** traffic alert frequency in seconds; 300 is the server default */
    public int getAlertsFreq() {
        return getInt(KEY_ALERTS_FREQ, 300);
    }

    /** product-tour images sent per step */
    public int getProductTourNumber() {
        return getInt(KEY_PRODUCT_TOUR_NUMBER, 3);
    }

    /** null = use the version of the category file */
    public String getPoiCatVersion() {
        // Returns the trimmed text with no format check; a blank value is null, the same as a
        // missing one.
        return getString(KEY_POI_CAT_VERSION);
    }

    /** null = let PoiFinderManager choose */
    public String getPoiFinderVersion() {
        return getString(KEY_POI_FINDER_VERSION);
    }

    /** null = the store knows the device by its own name */
    public String getStoreModel() {
        return getString(KEY_STORE_MODEL);
    }

    /**
     * Extra content images as "index#file,index#file", for the map data set
     * (ADDITIONAL_IMAGE.&lt;dataset&gt;) or else for every data set; null = none.
     */
    public String getAddtionalImage(String dataset) {
        // Looks for the data-set key first, then the plain key. For dataset "EU" it reads
        // ADDITIONAL_IMAGE.EU and, if that is missing or blank, ADDITIONAL_IMAGE; a null dataset
        // goes straight to the plain key. The text is returned as stored, without splitting.
        String images = null;
        if (dataset != null) {
            images = getString(KEY_ADDITIONAL_IMAGE + "." + dataset);
        }
        return images != null ? images : getString(KEY_ADDITIONAL_IMAGE);
    }

    /**
     * The SN key is read only for the SN branch and takes the general value as its default. With
     * USE_NEW_STATIC_PROMPT=true and no SN key, both branches get true; adding
     * SN_USE_NEW_STATIC_PROMPT=false turns it off for the SN branch alone.
     */
    public boolean isUseNewStaticPrompt(boolean isSNBranch) {
        boolean general = getBoolean(KEY_USE_NEW_STATIC_PROMPT, false);
        return isSNBranch ? getBoolean(KEY_SN_USE_NEW_STATIC_PROMPT, general) : general;
    }

    /**
     * The boolean switches from here on default to false, except ignoreMissingResource,
     * needClientLogNode, isNeedPoiCategory, isNeedNavRule and every needUpdate switch, which
     * default to true.
     */
    public boolean isSmallMemory() {
        return getBoolean(KEY_SMALL_MEMORY, false);
    }

    public boolean useStreaming() {
        return getBoolean(KEY_USE_STREAMING, false);
    }

    public boolean useCompression() {
        return getBoolean(KEY_USE_COMPRESSION, false);
    }

    public boolean isGlobalClient() {
        return getBoolean(KEY_GLOBAL_CLIENT, false);
    }

    public boolean needDownloadTileInRouting() {
        return getBoolean(KEY_DOWNLOAD_TILE_IN_ROUTING, false);
    }

    public boolean needDownloadAudioInRouting() {
        return getBoolean(KEY_DOWNLOAD_AUDIO_IN_ROUTING, false);
    }

    public boolean useServerDrivenParam() {
        return getBoolean(KEY_USE_SERVER_DRIVEN_PARAM, false);
    }

    public boolean needPinForExistingAccount() {
        return getBoolean(KEY_NEED_PIN_FOR_EXISTING_ACCOUNT, false);
    }

    public boolean isIgnoreAllResourceExceptLogin() {
        return getBoolean(KEY_IGNORE_ALL_RESOURCE_EXCEPT_LOGIN, false);
    }

    public boolean getStepDownload() {
        return getBoolean(KEY_STEP_DOWNLOAD, false);
    }

    public boolean getProductTourStepDownload() {
        return getBoolean(KEY_PRODUCT_TOUR_STEP_DOWNLOAD, false);
    }

    public boolean shouldUseDecimatedPoints() {
        return getBoolean(KEY_USE_DECIMATED_POINTS, false);
    }

    /**
     * Defaults to true: only a value read as false, such as "false", "no" or "0", makes this
     * return false.
     */
    public boolean ignoreMissingResource() {
        return getBoolean(KEY_IGNORE_MISSING_RESOURCE, true);
    }

    public boolean useNewPrompt() {
        return getBoolean(KEY_USE_NEW_PROMPT, false);
    }

    public boolean load52AudioWhenLogin() {
        return getBoolean(KEY_LOAD_52_AUDIO_WHEN_LOGIN, false);
    }

    public boolean useServerAudioLogic() {
        return getBoolean(KEY_USE_SERVER_AUDIO_LOGIC, false);
    }

    public boolean disableTrafficAudio() {
        return getBoolean(KEY_DISABLE_TRAFFIC_AUDIO, false);
    }

    public boolean isUseBannerAD() {
        return getBoolean(KEY_USE_BANNER_AD, false);
    }

    public boolean isUseSponsorPOI() {
        return getBoolean(KEY_USE_SPONSOR_POI, false);
    }

    public boolean isMultiScreenSizeDevice() {
        return getBoolean(KEY_MULTI_SCREEN_SIZE, false);
    }

    /**
     * Defaults to true, unlike the switches just above it.
     */
    public boolean needClientLogNode() {
        return getBoolean(KEY_NEED_CLIENT_LOG_NODE, true);
    }

    public boolean needShowPeriodicScreen() {
        return getBoolean(KEY_SHOW_PERIODIC_SCREEN, false);
    }

    public boolean isNeedPoiCategory() {
        return getBoolean(KEY_NEED_POI_CATEGORY, true);
    }

    public boolean isNeedNavRule() {
        return getBoolean(KEY_NEED_NAV_RULE, true);
    }

    // resource-sync switches of ResourceManager: NEED_UPDATE_<NAME>, default true
    private boolean needUpdate(String name) {
        // Builds the key from the prefix and the given name, so "MENU" reads NEED_UPDATE_MENU. A
        // missing, blank or unreadable value leaves the switch on, so each sync is on until a
        // device's properties turn it off.
        return getBoolean(KEY_NEED_UPDATE_PREFIX + name, true);
    }

    public boolean isNeedUpdateMenu() {
        return needUpdate("MENU");
    }

    public boolean isNeedUpdateMapVersion() {
        return needUpdate("MAP_VERSION");
    }

    public boolean isNeedUpdateTerm() {
        return needUpdate("TERM");
    }

    public boolean isNeedUpdatePromptDsrRule() {
        return needUpdate("PROMPT_DSR_RULE");
    }

    /**
     * Reads NEED_UPDATE_PROMPT_RULE even though the method name has no "Update". The same holds
     * for the other isNeed getters below that lack it.
     */
    public boolean isNeedPromptRule() {
        return needUpdate("PROMPT_RULE");
    }

    public boolean isNeedCrossAuth() {
        return needUpdate("CROSS_AUTH");
    }

    /**
     * Reads NEED_UPDATE_PREFERENCES.
     */
    public boolean isNeedUpdatePrefences() {
        return needUpdate("PREFERENCES");
    }

    public boolean isNeedDriveTo() {
        return needUpdate("DRIVE_TO");
    }

    public boolean isNeedFeedback() {
        return needUpdate("FEEDBACK");
    }

    public boolean isNeedAirport() {
        return needUpdate("AIRPORT");
    }

    public boolean isNeedUpdatePoiBrandName() {
        return needUpdate("POI_BRAND_NAME");
    }

    public boolean isNeedColor() {
        return needUpdate("COLOR");
    }

    public boolean isNeedUpdateTrafficRule() {
        return needUpdate("TRAFFIC_RULE");
    }

    public boolean isNeedUpdateMiscInfo() {
        return needUpdate("MISC_INFO");
    }

    public boolean isNeedAcTemplate() {
        return needUpdate("AC_TEMPLATE");
    }

    public boolean isNeedUpdateCarrierApn() {
        return needUpdate("CARRIER_APN");
    }

    public boolean isNeedUpdateLocaleInfo() {
        return needUpdate("LOCALE_INFO");
    }

    public boolean isNeedUpdateContent() {
        return needUpdate("CONTENT");
    }

    /**
     * Reads NEED_UPDATE_GATEWAY, as one word, not GATE_WAY.
     */
    public boolean isNeedUpdateGateWay() {
        return needUpdate("GATEWAY");
    }

    /**
     * Appends the map's own text after the class name, so the output lists every key and value,
     * e.g. DeviceProperties{SMALL_MEMORY=true}. A map that was null at construction prints as {}.
     */
    public String toString() {
        return "DeviceProperties" + map;
    }
}
