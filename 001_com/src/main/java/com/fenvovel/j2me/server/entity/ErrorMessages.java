/*
 * Loads a fixed set of user-facing message strings from a key/value bundle into public final
 * fields, building a fresh instance on each request. The static getInstance asks the shared holder
 * for the string map that goes with a UserInfoWrapper, wraps that map in a TNResourceBundle, and
 * hands it to the private constructor. The constructor copies one key's text into each field and
 * keeps the bundle for later lookups. Callers read the fields for known messages, or call getValue
 * for any other key. getValue falls back to returning the key itself when the bundle throws
 * MissingResourceException. Nothing is cached between calls.
 */
package com.fenvovel.j2me.server.entity;

import com.fenvovel.j2me.server.resource.ErrorMessageHolder;

import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;

/**
 * Every public message field is final and set only in the constructor, so an instance's texts
 * cannot change after it is built. The only other per-instance state is the bundle kept for
 * getValue.
 */
public class ErrorMessages {
    /**
     * Route and stop-list messages. Each public field receives the bundle's text for the key of
     * the same name unless the constructor shows otherwise. A field can therefore be renamed
     * freely as long as the key string passed to getString stays the same.
     */
    public final String CANNOT_CALCULATE_NOMINAL_ROUTE_ERROR;
    public final String CANNOT_CALCULATE_ERROR;
    public final String ROUTE_OD_TOO_CLOSE;
    public final String CAN_NOT_GET_ROUTE;
    public final String PROCESS_FEEDBACK_ERROR;
    public final String NO_MORE_FAVORITE_STOPS;
    public final String NO_MORE_RECENT_STOPS;

    /**
     * Account and carrier errors. ERROR_UNKNOWN is read from its own key like the rest. Nothing in
     * this class substitutes it when some other key is missing.
     */
    public final String ERROR_INVALID_CARRIER;
    public final String ERROR_ACCOUNT_NOT_FOUND;
    public final String ERROR_ACCOUNT_EXPIRED;
    public final String ERROR_ACCOUNT_CANCELLED;
    public final String ERROR_ACCOUNT_IN_USE;
    public final String ERROR_ACCOUNT_PIN_MISMATCH;
    public final String ERROR_ACCOUNT_TRIAL_EXPIRED;
    public final String ERROR_UNKNOWN;
    public final String GET_POI_INFO_ERROR;
    public final String ADD_REFERRAL_CODE_FAILED;
    public final String CANNOT_GET_MAP;
    public final String SYNC_FAILED;

    /**
     * Address lookup messages. CANNOT_FIND_CITY and CITY_NOT_FOUND, and CANNOT_FIND_STREET and
     * STREET_NOT_FOUND, are separate fields read from separate keys, so each pair can carry
     * different text.
     */
    public final String LASTLINE_NOT_FOUND;
    public final String ADDRESS_NOT_FOUND;
    public final String CANNOT_FIND_INTERSECTION;
    public final String INVALID_NUMBER_RANGE;
    public final String CANNOT_FIND_CITY;
    public final String CANNOT_FIND_STREET;
    public final String STREET_NOT_FOUND;
    public final String INTERSECTION_NOT_FOUND;
    public final String CITY_NOT_FOUND;
    public final String ADDRESS_NOT_IN_RANGE;
    public final String ZIP_CENTROID_NOT_FOUND;
    public final String STREET_NAME_CHANGED;
    public final String FOUND_IN_NEARBY_CITY;
    public final String CITY_CENTROID_USED;
    public final String ZIP_CENTROID_USED;
    public final String DEVIATION_FREQUENCY_TOO_HIGH;
    public final String MULTI_SELECTION_LOW_CONFIDENCE;

    /**
     * Four airport messages and a runtime-exception text. Each is read from a key identical to its
     * field name.
     */
    public final String AIRPORT_NOT_FOUND;
    public final String AIRPORT_NOT_FOUND_BY_ALL;
    public final String AIRPORT_NOT_FOUND_BY_CODE;
    public final String AIRPORT_NOT_FOUND_BY_NAME;
    public final String RUNTIME_EXCEPTION_INFO;

    /**
     * Agreement texts. The five prefixed fields and the plain AGREEMENT are independent keys. The
     * constructor assigns them in a different order than they are declared here, which has no
     * effect because no assignment reads another field.
     */
    public final String VERIZON_AGREEMENT;
    public final String VERIZON_AGREEMENT_SN;
    public final String ALLTEL_AGREEMENT;
    public final String CELLTOP_AGREEMENT;
    public final String SPRINT_AGREEMENT;
    public final String AGREEMENT;
    
    /**
     * CITY_NAME_CHANGED is declared here but is assigned further down in the constructor, among
     * the review and sharing messages.
     */
    public final String TRAFFIC_ERROR_INFO;
    public final String CITY_NAME_CHANGED;

    /**
     * Many fields in this group are read from keys that differ from the field name, usually by an
     * _INFO suffix or an added verb. For example, POI_RATING_ERROR comes from
     * SUBMIT_POI_RATING_ERROR_INFO and GET_ADS_ERROR from GET_ADS_ERROR_INFO. Check the
     * constructor for the real key before editing the bundle.
     */
    public final String GET_ADS_ERROR;
    public final String POI_REVIEW_SUMMARY_ERROR;
    public final String POI_RATING_ERROR;
    public final String POI_REVIEW_DETAIL_ERROR;
    public final String POI_MORE_REVIEW_ERROR;
    public final String VOID_FETCH_ERROR;
    public final String SYNC_CONTACTS_ERROR;
    public final String FETECH_MORE_CONTACT_ERROR;
    public final String SEARCH_CONTACT_ERROR;
    public final String SEARCH_RECENT_STOP_ERROR;
    public final String SEARCH_FAVORITE_STOP_ERROR;
    public final String ADDRESS_SHARING_ERROR;
    public final String ADDRESS_SHARING_SUCCESS;
    public final String NOT_RATED_YET;
    public final String START_UP_ERROR;
    public final String PRODUCT_TOUR_ERROR;
    public final String GET_TERMS;
    public final String GET_TERMS_TELCEL;
    public final String ERR_1;
    public final String ERR_2;
    public final String REFER_FRIEND_ERROR;
    public final String REFER_FRIEND_SUCCESS;
    public final String SEND_ME_ADLINK_ERROR;
    public final String SEND_ME_ADLINK_SUCCESS;
    public final String SYNC_PREFERENCE_FAILED;
    public final String GET_EXTRA_AUDIO_ERROR;
    public final String GET_EXTRA_EDGE_ERROR;
    /**
     * ACCOUNT_STATUS_DYNAMIC and ERR_CHARGE_DYNAMIC are stored exactly as the bundle returns them.
     * This class does no placeholder substitution, so any filling-in must happen in the caller.
     */
    public final String ACCOUNT_STATUS_DYNAMIC;
    public final String ERROR_ACCOUNT_ERROR_PASSWORD;
    public final String ERR_CARD_INVALID;
    public final String ERR_CARD_USED;
    public final String ERR_CARD_EXPIRED;
    public final String ERR_CHARGE_DYNAMIC;
    public final String ERROR_ACCOUNT_PAUSE;
    public final String ERROR_ACCOUNT_ERROR_EPIN;
    public final String ERROR_ACCOUNT_INVALID_PHONE;
    public final String ERROR_ACCOUNT_STOPPED;
    public final String ERROR_ACCOUNT_ALREADY_EXIST;

    /**
     * Despite their BC_ prefix, these two fields are read from the unprefixed keys
     * INVALID_PTN_NUMBER and INSUFFICIENT_FUNDS.
     */
    public final String BC_INVALID_PTN_NUMBER;
    public final String BC_INSUFFICIENT_FUNDS;
    /**
     * The numbered purchase errors are plain keys. The number is part of the key string, not a
     * value this class parses or maps to a field.
     */
    public final String PURCHASE_ERROR_801;
    public final String PURCHASE_ERROR_802;
    public final String PURCHASE_ERROR_803;
    public final String PURCHASE_ERROR_804;
    public final String PURCHASE_ERROR_SQL_EXCEPTION;
    public final String PURCHASE_ERROR_INVALID_PURCHASE;
    public final String PURCHASE_ERROR_INVALID_OR_UNKNOWN_SOC;

    /**
     * A second set of five account errors alongside the ERROR_ACCOUNT_ fields. Each comes from its
     * own SN_-prefixed key, so the two sets can differ in text.
     */
    public final String SN_ERROR_ACCOUNT_NOT_FOUND;
    public final String SN_ERROR_ACCOUNT_EXPIRED;
    public final String SN_ERROR_ACCOUNT_CANCELLED;
    public final String SN_ERROR_ACCOUNT_IN_USE;
    public final String SN_ERROR_ACCOUNT_PIN_MISMATCH;
    private static HashMap hmErrorMsg = new HashMap();

    /**
     * Expiry, credit-card purchase and region preference strings. PREFERENCE_EU_REGION_CODE is
     * loaded as text like every other field; nothing here interprets it as a code.
     */
    public final String TMBOILE_ERROR_ACCOUNT_EXPIRED;
    public final String TMOBILE_ERROR_TRIAL_ACCOUNT_EXPIRED;
    public final String PURCHASE_BY_CREDIT_CARD;
    public final String PREFERENCE_EU_REGION_CODE;
    public final String PREFERENCE_EU_REGION;
    public final String PREFERENCE_CN_REGION;
    /**
     * WN_ messages. All but one read the key of the same name; WN_GET_USER_INFO reads
     * WN_FIND_USER_INFO instead.
     */
    public final String WN_FIND_FRIEND_BY_NAME;
    public final String WN_FIND_FRIEND_BY_LOCATION;
    public final String WN_FIND_ALL_FRIENDS;
    public final String WN_ERROR_NUDGE_FRIEND;
    public final String WN_NUDGE_FRIEND_MESSAGE;
    public final String WN_UPDATE_LOCATION;
    public final String WN_GET_USER_INFO;
    public final String WN_AUTHORIZE_USER;
    public final String WN_GEOCODE;
    public final String WN_REVERSE_GEOCODE;
    public final String WN_TERMS_AND_CONDITIONS;
    public final String WN_GENERAL_MESSAGE;
    public final String WN_NUDGE_FRIEND_SMS_MESSAGE;
    /**
     * MAPDATA_UPDATE_TO is assigned at the end of the purchase-text block in the constructor, not
     * beside the WN_ fields it follows here.
     */
    public final String MAPDATA_UPDATE_TO;

    /**
     * Purchase choice texts. The constructor assigns PURCHASE_CHOOSE_TITLE before
     * PURCHASE_CHOOSE_INFO and the FREE_TRIAL product type last; order has no effect on the
     * values.
     */
    public final String PURCHASE_FREE_TRIAL;
    public final String PURCHASE_FREE_TRIAL_DETAIL;
    public final String PURCHASE_CHOOSE_INFO;
    public final String PURCHASE_CHOOSE_TITLE;
    public final String PURCHASE_PRODUCT_TYPE_FREE_TRIAL;
    public final String PURCHASE_PRODUCT_TYPE_MRC;
    public final String PURCHASE_PRODUCT_TYPE_PPD;

    /**
     * Assigned in the constructor just ahead of the WN_ block rather than next to the fields
     * declared near it.
     */
    public final String FAIL_TO_RETRIEVE_PTN;

    // alltel
    public final String CREATE_ACCOUNT_ACTION_RESPONSE;
    // alltel
    public final String CONTENT_FORGOT_PIN;
    /**
     * Account creation, PIN and purchase messages for one carrier group. Each is read from a key
     * identical to its name, including the CREAT and CHOONSE spellings.
     */
    public final String CONTENT_CREAT_ACCOUNT;
    public final String ALLTEL_ACCOUNT_MSG_OTHER;
    public final String ALLTEL_ACCOUNT_CSR_PHONE;
    public final String ALLTEL_ACCOUNT_PURCHASE_CHOONSE_INFO;
    public final String ALLTEL_ACCOUNT_PURCHASE_PRODUCT_TYPE_MRC;
    public final String ALLTEL_ACCOUNT_PURCHASE_EXCEPTION;
    
    /**
     * Cancellation outcome, confirmation, phone, PPD and exception texts. These are loaded as five
     * independent keys.
     */
    public final String ALLTEL_ACCOUNT_CANCELLATION_SUCCESS;
    public final String ALLTEL_ACCOUNT_CANCELLATION_CONFIRM_INFO;
    public final String ALLTEL_ACCOUNT_CANCELLATION_CSR_PHONE;
    public final String ALLTEL_ACCOUNT_CANCELLATION_PPD_INFO;
    public final String ALLTEL_ACCOUNT_CANCELLATION_EXCEPTION;
    
    public final String ALLTEL_ACCOUNT_DEMO_PURCHASE_CHOONSE_INFO;
    public final String ALLTEL_ACCOUNT_DEMO_PURCHASE_PRODUCT_TYPE;
    
    public final String ALLTEL_ACCOUNT_ETA_PURCHASE_CHOONSE_INFO;
    
    public final String ALLTEL_ACCOUNT_PPA_PURCHASE_CHOONSE_INFO;
    
    /**
     * Billing failures for one carrier group. They parallel the shared BILLING_ fields below but
     * come from separate keys, so choosing which set to show is left to callers.
     */
    public final String ALLTEL_ACCOUNT_OVER_SPENDING_LIMIT;
    public final String ALLTEL_ACCOUNT_INVALID_PTN;
    public final String ALLTEL_ACCOUNT_USER_NOT_FOUND;    
    public final String ALLTEL_ACCOUNT_ACCOUNT_WITH_PROBLEM;
    public final String ALLTEL_ACCOUNT_ACCOUNT_NOT_ALLOW_CHARGE;    
    public final String ALLTEL_ACCOUNT_BILLING_PROXY_ERR;
    
    // common to all carriers
    public final String BILLING_OVER_SPENDING_LIMIT;
    /**
     * The constructor assigns BILLING_USER_NOT_FOUND before the two ACCOUNT_IS fields, unlike this
     * declaration order; as elsewhere, order does not change any value.
     */
    public final String BILLING_ACCOUNT_IS_CLOSED;
    public final String BILLING_ACCOUNT_IS_LOCKED;
    public final String BILLING_USER_NOT_FOUND;
    public final String BILLING_DUPLICATED_SUBSCRIPTION;
    public final String BILLING_LOGIN_IS_LOCKED;
    public final String BILLING_NOT_RIGHT_TIME_TO_PURCHASE;
    
    /**
     * Read from a key of the same name and assigned on its own between the billing and
     * cancellation blocks.
     */
    public final String CAN_NOT_SUPPORT_BELL_ALLIANCE;
    
    /**
     * Cancellation texts. The two OTHERS messages each have a matching _CALL companion read from
     * its own key; the constructor loads the OTHERS fields after the authorization and URL fields.
     */
    public final String SPRINT_ACCOUNT_CANCELLATION_PPD;
    public final String SPRINT_ACCOUNT_CANCELLATION_EXCEPTION;
    public final String SPRINT_ACCOUNT_CANCELLATION_OTHERS;
    public final String SPRINT_ACCOUNT_CANCELLATION_OTHERS2;
    public final String SPRINT_ACCOUNT_CANCELLATION_OTHERS_CALL;
    public final String SPRINT_ACCOUNT_CANCELLATION_OTHERS2_CALL;
    
    
    /**
     * Authorization, decline, call and URL texts. The _TITLE fields below are separate keys, so a
     * title and its message are looked up independently.
     */
    public final String SPRINT_NOT_AUTHORIZED;
    public final String SPRINT_PURCHASE_DECLINED;
    public final String SPRINT_CALL;
    public final String SPRINT_CC_URL;
    
    public final String SPRINT_NOT_AUTHORIZED_TITLE;
    public final String SPRINT_PURCHASE_DECLINED_TITLE;
    public final String SPRINT_SERVICE_DISABLED;
    
    /**
     * Loaded as plain strings. Nothing in this class checks that they are well-formed URLs.
     */
    public final String URL_ACCOUNT_EXPIRED;
    public final String URL_ACCOUNT_NOT_FOUND; 
    
    /**
     * Twelve activation-code and trial messages. Each comes from a key of the same name; the
     * constructor loads H3G_MISSING_ACTIVE_CODE last in this group.
     */
    public final String H3G_RENEW_SUCCESS; 
    public final String H3G_ORDER_MESSAGE;
    public final String H3G_MISSING_ACTIVE_CODE;
    public final String H3G_FREE_TRIAL_ACTIVE;
    public final String H3G_FREE_TRIAL_ENDED;
    public final String H3G_ONE_FREE_TRIAL_ALLOWED;
    public final String H3G_TRIAL_STILL_ACTIVE;
    public final String H3G_TRIAL_CODE_USED;
    public final String H3G_ACCOUNT_EXTENDED;
    public final String H3G_CODE_PREVIOUSLY_USED;
    public final String H3G_CODE_FORMAT_INCORRECT;
    public final String H3G_INVALID_ACTIVATION_CODE;

    /**
     * Cancellation texts for another carrier group. The CONCLUEDED spelling is part of the key and
     * must match the bundle exactly.
     */
    public final String CINGULAR_ACCOUNT_CANCELLATION_SUCCESS;
    public final String CINGULAR_ACCOUNT_CANCELLATION_CONFIRM_INFO;
    public final String CINGULAR_ACCOUNT_CANCELLATION_CSR_PHONE;
    public final String CINGULAR_ACCOUNT_CANCELLATION_PPD_INFO;
    public final String CINGULAR_ACCOUNT_CANCELLATION_EXCEPTION;
    public final String CINGULAR_ACCOUNT_CANCELLATION_CONCLUEDED_MRC;

    //Rim Strore Account Messages
    public final String RIM_STORE_ACCOUNT_FREE_TRIAL_CREATED;

    /**
     * Holds the bundle built in getInstance. It is kept only so getValue can look up keys that
     * have no field of their own.
     */
    private TNResourceBundle BUNDLE;

    /**
     * Private, so instances come only from getInstance. Every final field must be assigned exactly
     * once in this body, or the class fails to compile; adding a field therefore means adding its
     * getString line here.
     */
    private ErrorMessages(TNResourceBundle bundle) {
        // Set before any getString call. If a later lookup throws, no instance is produced, and
        // getValue is never reached with a half-built object.
        BUNDLE = bundle;

        // If the bundle's getString throws for a missing key, as getValue expects it to,
        // construction stops here and getInstance propagates the exception. Every key read below
        // must therefore exist in every map the holder can return.
        CANNOT_CALCULATE_NOMINAL_ROUTE_ERROR = bundle
            .getString("CANNOT_CALCULATE_NOMINAL_ROUTE_ERROR");
        CANNOT_CALCULATE_ERROR = bundle.getString("CANNOT_CALCULATE_ERROR");
        ROUTE_OD_TOO_CLOSE = bundle.getString("ROUTE_OD_TOO_CLOSE");
        CAN_NOT_GET_ROUTE = bundle.getString("CAN_NOT_GET_ROUTE");
        PROCESS_FEEDBACK_ERROR = bundle.getString("PROCESS_FEEDBACK_ERROR");
        NO_MORE_FAVORITE_STOPS = bundle.getString("NO_MORE_FAVORITE_STOPS");
        NO_MORE_RECENT_STOPS = bundle.getString("NO_MORE_RECENT_STOPS");

        ERROR_INVALID_CARRIER = bundle.getString("ERROR_INVALID_CARRIER");
        ERROR_ACCOUNT_NOT_FOUND = bundle.getString("ERROR_ACCOUNT_NOT_FOUND");
        ERROR_ACCOUNT_EXPIRED = bundle.getString("ERROR_ACCOUNT_EXPIRED");
        ERROR_ACCOUNT_CANCELLED = bundle.getString("ERROR_ACCOUNT_CANCELLED");
        ERROR_ACCOUNT_IN_USE = bundle.getString("ERROR_ACCOUNT_IN_USE");
        ERROR_ACCOUNT_PIN_MISMATCH = bundle
            .getString("ERROR_ACCOUNT_PIN_MISMATCH");
        ERROR_ACCOUNT_TRIAL_EXPIRED = bundle
            .getString("ERROR_ACCOUNT_TRIAL_EXPIRED");
        ERROR_UNKNOWN = bundle.getString("ERROR_UNKNOWN");

        GET_POI_INFO_ERROR = bundle.getString("GET_POI_INFO_ERROR");
        ADD_REFERRAL_CODE_FAILED = bundle.getString("ADD_REFERRAL_CODE_FAILED");
        CANNOT_GET_MAP = bundle.getString("CANNOT_GET_MAP");
        SYNC_FAILED = bundle.getString("SYNC_FAILED");

        LASTLINE_NOT_FOUND = bundle.getString("LASTLINE_NOT_FOUND");
        ADDRESS_NOT_FOUND = bundle.getString("ADDRESS_NOT_FOUND");
        CANNOT_FIND_INTERSECTION = bundle.getString("CANNOT_FIND_INTERSECTION");
        INVALID_NUMBER_RANGE = bundle.getString("INVALID_NUMBER_RANGE");
        CANNOT_FIND_CITY = bundle.getString("CANNOT_FIND_CITY");
        CANNOT_FIND_STREET = bundle.getString("CANNOT_FIND_STREET");
        STREET_NOT_FOUND = bundle.getString("STREET_NOT_FOUND");
        INTERSECTION_NOT_FOUND = bundle.getString("INTERSECTION_NOT_FOUND");
        CITY_NOT_FOUND = bundle.getString("CITY_NOT_FOUND");
        ADDRESS_NOT_IN_RANGE = bundle.getString("ADDRESS_NOT_IN_RANGE");
        ZIP_CENTROID_NOT_FOUND = bundle.getString("ZIP_CENTROID_NOT_FOUND");
        STREET_NAME_CHANGED = bundle.getString("STREET_NAME_CHANGED");
        FOUND_IN_NEARBY_CITY = bundle.getString("FOUND_IN_NEARBY_CITY");
        CITY_CENTROID_USED = bundle.getString("CITY_CENTROID_USED");
        ZIP_CENTROID_USED = bundle.getString("ZIP_CENTROID_USED");
        DEVIATION_FREQUENCY_TOO_HIGH = bundle
            .getString("DEVIATION_FREQUENCY_TOO_HIGH");
        MULTI_SELECTION_LOW_CONFIDENCE = bundle
            .getString("MULTI_SELECTION_LOW_CONFIDENCE");

        AIRPORT_NOT_FOUND = bundle.getString("AIRPORT_NOT_FOUND");
        AIRPORT_NOT_FOUND_BY_ALL = bundle.getString("AIRPORT_NOT_FOUND_BY_ALL");
        AIRPORT_NOT_FOUND_BY_CODE = bundle
            .getString("AIRPORT_NOT_FOUND_BY_CODE");
        AIRPORT_NOT_FOUND_BY_NAME = bundle
            .getString("AIRPORT_NOT_FOUND_BY_NAME");

        RUNTIME_EXCEPTION_INFO = bundle.getString("RUNTIME_EXCEPTION_INFO");

        VERIZON_AGREEMENT = bundle.getString("VERIZON_AGREEMENT");
        VERIZON_AGREEMENT_SN = bundle.getString("VERIZON_AGREEMENT_SN");
        ALLTEL_AGREEMENT = bundle.getString("ALLTEL_AGREEMENT");
        CELLTOP_AGREEMENT = bundle.getString("CELLTOP_AGREEMENT");

        AGREEMENT = bundle.getString("AGREEMENT");
        SPRINT_AGREEMENT = bundle.getString("SPRINT_AGREEMENT");
        TRAFFIC_ERROR_INFO = bundle.getString("TRAFFIC_ERROR_INFO");
        GET_TERMS = bundle.getString("GET_TERMS");
        GET_TERMS_TELCEL = bundle.getString("GET_TERMS_TELCEL");
        ERR_1 = bundle.getString("ERR_1");
        ERR_2 = bundle.getString("ERR_2");
        ACCOUNT_STATUS_DYNAMIC = bundle.getString("ACCOUNT_STATUS_DYNAMIC");
        ERROR_ACCOUNT_ERROR_PASSWORD = bundle
            .getString("ERROR_ACCOUNT_ERROR_PASSWORD");
        ERR_CARD_INVALID = bundle.getString("ERR_CARD_INVALID");
        ERR_CARD_USED = bundle.getString("ERR_CARD_USED");
        ERR_CARD_EXPIRED = bundle.getString("ERR_CARD_EXPIRED");
        ERR_CHARGE_DYNAMIC = bundle.getString("ERR_CHARGE_DYNAMIC");
        ERROR_ACCOUNT_PAUSE = bundle.getString("ERROR_ACCOUNT_PAUSE");
        ERROR_ACCOUNT_ERROR_EPIN = bundle.getString("ERROR_ACCOUNT_ERROR_EPIN");
        ERROR_ACCOUNT_INVALID_PHONE = bundle
            .getString("ERROR_ACCOUNT_INVALID_PHONE");

        ERROR_ACCOUNT_STOPPED = bundle.getString("ERROR_ACCOUNT_STOPPED");
        ERROR_ACCOUNT_ALREADY_EXIST = bundle
            .getString("ERROR_ACCOUNT_ALREADY_EXIST");

        // From here down, several keys differ from their field names; this line reads
        // PRODUCT_TOUR_ERROR_INFO into PRODUCT_TOUR_ERROR.
        PRODUCT_TOUR_ERROR = bundle.getString("PRODUCT_TOUR_ERROR_INFO");
        GET_ADS_ERROR = bundle.getString("GET_ADS_ERROR_INFO");
        POI_REVIEW_SUMMARY_ERROR = bundle
            .getString("GET_POI_REVIEW_SUMMARY_ERROR_INFO");
        POI_RATING_ERROR = bundle.getString("SUBMIT_POI_RATING_ERROR_INFO");
        POI_REVIEW_DETAIL_ERROR = bundle
            .getString("GET_POI_REVIEW_DETAIL_ERROR_INFO");
        POI_MORE_REVIEW_ERROR = bundle
            .getString("FETCH_MORE_POI_REVIEW_ERROR_INFO");
        VOID_FETCH_ERROR = bundle.getString("VOID_FETCH_ERROR_INFO");
        SYNC_CONTACTS_ERROR = bundle.getString("SYNC_CONTACTS_ERROR_INFO");
        FETECH_MORE_CONTACT_ERROR = bundle
            .getString("FETECH_MORE_CONTACT_ERROR_INFO");
        SEARCH_CONTACT_ERROR = bundle.getString("SEARCH_CONTACT_ERROR_INFO");
        SEARCH_RECENT_STOP_ERROR = bundle
            .getString("SEARCH_RECENT_STOP_ERROR_INFO");
        SEARCH_FAVORITE_STOP_ERROR = bundle
            .getString("SEARCH_FAVORITE_STOP_ERROR_INFO");
        ADDRESS_SHARING_ERROR = bundle.getString("ADDRESS_SHARING_ERROR_INFO");
        ADDRESS_SHARING_SUCCESS = bundle
            .getString("ADDRESS_SHARING_SUCCESS_INFO");
        NOT_RATED_YET = bundle.getString("NOT_RATED_YET_INFO");
        CITY_NAME_CHANGED = bundle.getString("CITY_NAME_CHANGED");
        START_UP_ERROR = bundle.getString("START_UP_ERROR_INFO");
        REFER_FRIEND_ERROR = bundle.getString("REFER_FRIEND_ERROR_INFO");
        REFER_FRIEND_SUCCESS = bundle.getString("REFER_FRIEND_SUCCESS_INFO");
        SEND_ME_ADLINK_ERROR = bundle.getString("SEND_ME_ADLINK_ERROR_INFO");
        SEND_ME_ADLINK_SUCCESS = bundle
            .getString("SEND_ME_ADLINK_SUCCESS_INFO");
        SYNC_PREFERENCE_FAILED = bundle.getString("SYNC_PREFERENCE_FAILED");
        GET_EXTRA_AUDIO_ERROR = bundle.getString("GET_EXTRA_AUDIO_ERROR");
        GET_EXTRA_EDGE_ERROR = bundle.getString("GET_EXTRA_EDGE_ERROR");
        // The BC_ fields drop their prefix when reading the bundle.
        BC_INVALID_PTN_NUMBER = bundle.getString("INVALID_PTN_NUMBER");
        BC_INSUFFICIENT_FUNDS = bundle.getString("INSUFFICIENT_FUNDS");

        PURCHASE_ERROR_801 = bundle.getString("PURCHASE_ERROR_801");
        PURCHASE_ERROR_802 = bundle.getString("PURCHASE_ERROR_802");
        PURCHASE_ERROR_803 = bundle.getString("PURCHASE_ERROR_803");
        PURCHASE_ERROR_804 = bundle.getString("PURCHASE_ERROR_804");
        PURCHASE_ERROR_SQL_EXCEPTION = bundle
            .getString("PURCHASE_ERROR_SQL_EXCEPTION");
        PURCHASE_ERROR_INVALID_PURCHASE = bundle
            .getString("PURCHASE_ERROR_INVALID_PURCHASE");
        PURCHASE_ERROR_INVALID_OR_UNKNOWN_SOC = bundle
            .getString("PURCHASE_ERROR_INVALID_OR_UNKNOWN_SOC");

        SN_ERROR_ACCOUNT_NOT_FOUND = bundle
            .getString("SN_ERROR_ACCOUNT_NOT_FOUND");
        SN_ERROR_ACCOUNT_EXPIRED = bundle.getString("SN_ERROR_ACCOUNT_EXPIRED");
        SN_ERROR_ACCOUNT_CANCELLED = bundle
            .getString("SN_ERROR_ACCOUNT_CANCELLED");
        SN_ERROR_ACCOUNT_IN_USE = bundle.getString("SN_ERROR_ACCOUNT_IN_USE");
        SN_ERROR_ACCOUNT_PIN_MISMATCH = bundle
            .getString("SN_ERROR_ACCOUNT_PIN_MISMATCH");

        TMBOILE_ERROR_ACCOUNT_EXPIRED = bundle
            .getString("TMBOILE_ERROR_ACCOUNT_EXPIRED");
        TMOBILE_ERROR_TRIAL_ACCOUNT_EXPIRED = bundle
            .getString("TMOBILE_ERROR_TRIAL_ACCOUNT_EXPIRED");
        PURCHASE_BY_CREDIT_CARD = bundle.getString("PURCHASE_BY_CREDIT_CARD");
        PREFERENCE_EU_REGION_CODE = bundle
            .getString("PREFERENCE_EU_REGION_CODE");
        PREFERENCE_EU_REGION = bundle.getString("PREFERENCE_EU_REGION");
        PREFERENCE_CN_REGION = bundle.getString("PREFERENCE_CN_REGION");

        FAIL_TO_RETRIEVE_PTN = bundle.getString("FAIL_TO_RETRIEVE_PTN");
        WN_FIND_FRIEND_BY_NAME = bundle.getString("WN_FIND_FRIEND_BY_NAME");
        WN_FIND_FRIEND_BY_LOCATION = bundle
            .getString("WN_FIND_FRIEND_BY_LOCATION");
        WN_FIND_ALL_FRIENDS = bundle.getString("WN_FIND_ALL_FRIENDS");
        WN_ERROR_NUDGE_FRIEND = bundle.getString("WN_ERROR_NUDGE_FRIEND");
        WN_NUDGE_FRIEND_MESSAGE = bundle.getString("WN_NUDGE_FRIEND_MESSAGE");
        WN_UPDATE_LOCATION = bundle.getString("WN_UPDATE_LOCATION");
        // Key differs from field: WN_FIND_USER_INFO fills WN_GET_USER_INFO.
        WN_GET_USER_INFO = bundle.getString("WN_FIND_USER_INFO");
        WN_AUTHORIZE_USER = bundle.getString("WN_AUTHORIZE_USER");
        WN_GEOCODE = bundle.getString("WN_GEOCODE");
        WN_REVERSE_GEOCODE = bundle.getString("WN_REVERSE_GEOCODE");
        WN_TERMS_AND_CONDITIONS = bundle.getString("WN_TERMS_AND_CONDITIONS");
        WN_GENERAL_MESSAGE = bundle.getString("WN_GENERAL_MESSAGE");
        WN_NUDGE_FRIEND_SMS_MESSAGE = bundle
            .getString("WN_NUDGE_FRIEND_SMS_MESSAGE");

        PURCHASE_FREE_TRIAL = bundle.getString("PURCHASE_FREE_TRIAL");
        PURCHASE_FREE_TRIAL_DETAIL = bundle
            .getString("PURCHASE_FREE_TRIAL_DETAIL");
        PURCHASE_CHOOSE_TITLE = bundle.getString("PURCHASE_CHOOSE_TITLE");
        PURCHASE_CHOOSE_INFO = bundle.getString("PURCHASE_CHOOSE_INFO");
        PURCHASE_PRODUCT_TYPE_MRC = bundle
            .getString("PURCHASE_PRODUCT_TYPE_MRC");
        PURCHASE_PRODUCT_TYPE_PPD = bundle
            .getString("PURCHASE_PRODUCT_TYPE_PPD");
        PURCHASE_PRODUCT_TYPE_FREE_TRIAL = bundle
            .getString("PURCHASE_PRODUCT_TYPE_FREE_TRIAL");
        MAPDATA_UPDATE_TO = bundle.getString("MAPDATA_UPDATE_TO");

        // add alltel messages
        CREATE_ACCOUNT_ACTION_RESPONSE = bundle
            .getString("CREATE_ACCOUNT_ACTION_RESPONSE");
        // The field CONTENT_CREAT_ACCOUNT reads the identically spelled key.
        CONTENT_FORGOT_PIN = bundle.getString("CONTENT_FORGOT_PIN");
        CONTENT_CREAT_ACCOUNT = bundle.getString("CONTENT_CREAT_ACCOUNT");
        ALLTEL_ACCOUNT_MSG_OTHER = bundle
            .getString("ALLTEL_ACCOUNT_MSG_OTHER");
        ALLTEL_ACCOUNT_CSR_PHONE = bundle
            .getString("ALLTEL_ACCOUNT_CSR_PHONE");
        ALLTEL_ACCOUNT_PURCHASE_CHOONSE_INFO = bundle
            .getString("ALLTEL_ACCOUNT_PURCHASE_CHOONSE_INFO");
        ALLTEL_ACCOUNT_PURCHASE_PRODUCT_TYPE_MRC = bundle
            .getString("ALLTEL_ACCOUNT_PURCHASE_PRODUCT_TYPE_MRC");
        ALLTEL_ACCOUNT_PURCHASE_EXCEPTION = bundle
            .getString("ALLTEL_ACCOUNT_PURCHASE_EXCEPTION");

        ALLTEL_ACCOUNT_CANCELLATION_SUCCESS = bundle
            .getString("ALLTEL_ACCOUNT_CANCELLATION_SUCCESS");
        ALLTEL_ACCOUNT_CANCELLATION_CONFIRM_INFO = bundle
            .getString("ALLTEL_ACCOUNT_CANCELLATION_CONFIRM_INFO");
        ALLTEL_ACCOUNT_CANCELLATION_CSR_PHONE = bundle
            .getString("ALLTEL_ACCOUNT_CANCELLATION_CSR_PHONE");
        ALLTEL_ACCOUNT_CANCELLATION_PPD_INFO = bundle
            .getString("ALLTEL_ACCOUNT_CANCELLATION_PPD_INFO");
        ALLTEL_ACCOUNT_CANCELLATION_EXCEPTION = bundle
            .getString("ALLTEL_ACCOUNT_CANCELLATION_EXCEPTION");
        ALLTEL_ACCOUNT_DEMO_PURCHASE_CHOONSE_INFO = bundle
            .getString("ALLTEL_ACCOUNT_DEMO_PURCHASE_CHOONSE_INFO");
        ALLTEL_ACCOUNT_DEMO_PURCHASE_PRODUCT_TYPE = bundle
            .getString("ALLTEL_ACCOUNT_DEMO_PURCHASE_PRODUCT_TYPE");
        ALLTEL_ACCOUNT_ETA_PURCHASE_CHOONSE_INFO = bundle
            .getString("ALLTEL_ACCOUNT_ETA_PURCHASE_CHOONSE_INFO");
        ALLTEL_ACCOUNT_PPA_PURCHASE_CHOONSE_INFO = bundle
            .getString("ALLTEL_ACCOUNT_PPA_PURCHASE_CHOONSE_INFO");

        ALLTEL_ACCOUNT_OVER_SPENDING_LIMIT = bundle
            .getString("ALLTEL_ACCOUNT_OVER_SPENDING_LIMIT");

        ALLTEL_ACCOUNT_INVALID_PTN = bundle
            .getString("ALLTEL_ACCOUNT_INVALID_PTN");
        ALLTEL_ACCOUNT_USER_NOT_FOUND = bundle
            .getString("ALLTEL_ACCOUNT_USER_NOT_FOUND");
        ALLTEL_ACCOUNT_ACCOUNT_WITH_PROBLEM = bundle
            .getString("ALLTEL_ACCOUNT_ACCOUNT_WITH_PROBLEM");
        ALLTEL_ACCOUNT_ACCOUNT_NOT_ALLOW_CHARGE = bundle
            .getString("ALLTEL_ACCOUNT_ACCOUNT_NOT_ALLOW_CHARGE");
        ALLTEL_ACCOUNT_BILLING_PROXY_ERR = bundle
            .getString("ALLTEL_ACCOUNT_BILLING_PROXY_ERR");

        // common to all carriers
        BILLING_OVER_SPENDING_LIMIT = bundle
            .getString("BILLING_OVER_SPENDING_LIMIT");
        // Assigned ahead of BILLING_ACCOUNT_IS_CLOSED, unlike the declaration order; each
        // assignment is independent.
        BILLING_USER_NOT_FOUND = bundle.getString("BILLING_USER_NOT_FOUND");
        BILLING_ACCOUNT_IS_CLOSED = bundle
            .getString("BILLING_ACCOUNT_IS_CLOSED");
        BILLING_ACCOUNT_IS_LOCKED = bundle
            .getString("BILLING_ACCOUNT_IS_LOCKED");
        BILLING_DUPLICATED_SUBSCRIPTION = bundle
            .getString("BILLING_DUPLICATED_SUBSCRIPTION");
        BILLING_LOGIN_IS_LOCKED = bundle.getString("BILLING_LOGIN_IS_LOCKED");
        BILLING_NOT_RIGHT_TIME_TO_PURCHASE = bundle
            .getString("BILLING_NOT_RIGHT_TIME_TO_PURCHASE");

        // Assigned on its own between the billing block and the cancellation block.
        CAN_NOT_SUPPORT_BELL_ALLIANCE = bundle
            .getString("CAN_NOT_SUPPORT_BELL_ALLIANCE");
        
        // Only the PPD and EXCEPTION cancellation keys are read here; the OTHERS keys are read
        // after the URL field below.
        SPRINT_ACCOUNT_CANCELLATION_PPD = bundle
            .getString("SPRINT_ACCOUNT_CANCELLATION_PPD");
        SPRINT_ACCOUNT_CANCELLATION_EXCEPTION = bundle
            .getString("SPRINT_ACCOUNT_CANCELLATION_EXCEPTION");

        SPRINT_NOT_AUTHORIZED = bundle.getString("SPRINT_NOT_AUTHORIZED");
        SPRINT_PURCHASE_DECLINED = bundle.getString("SPRINT_PURCHASE_DECLINED");
        SPRINT_CALL = bundle.getString("SPRINT_CALL");
        SPRINT_CC_URL = bundle.getString("SPRINT_CC_URL");
        // The OTHERS and OTHERS2 keys and their _CALL companions are four separate lookups; a
        // missing one stops construction like any other.
        SPRINT_ACCOUNT_CANCELLATION_OTHERS = bundle.getString("SPRINT_ACCOUNT_CANCELLATION_OTHERS");
        SPRINT_ACCOUNT_CANCELLATION_OTHERS_CALL = bundle.getString("SPRINT_ACCOUNT_CANCELLATION_OTHERS_CALL");
        SPRINT_ACCOUNT_CANCELLATION_OTHERS2 = bundle.getString("SPRINT_ACCOUNT_CANCELLATION_OTHERS2");
        SPRINT_ACCOUNT_CANCELLATION_OTHERS2_CALL = bundle.getString("SPRINT_ACCOUNT_CANCELLATION_OTHERS2_CALL");

        SPRINT_NOT_AUTHORIZED_TITLE = bundle
            .getString("SPRINT_NOT_AUTHORIZED_TITLE");
        SPRINT_PURCHASE_DECLINED_TITLE = bundle
            .getString("SPRINT_PURCHASE_DECLINED_TITLE");
        SPRINT_SERVICE_DISABLED = bundle.getString("SPRINT_SERVICE_DISABLED");

        URL_ACCOUNT_EXPIRED = bundle.getString("URL_ACCOUNT_EXPIRED");
        URL_ACCOUNT_NOT_FOUND = bundle.getString("URL_ACCOUNT_NOT_FOUND");
        
        // H3G_ORDER_MESSAGE is read before H3G_RENEW_SUCCESS, the reverse of the declaration
        // order.
        H3G_ORDER_MESSAGE = bundle.getString("H3G_ORDER_MESSAGE");
        H3G_RENEW_SUCCESS = bundle.getString("H3G_RENEW_SUCCESS");
        H3G_FREE_TRIAL_ACTIVE = bundle.getString("H3G_FREE_TRIAL_ACTIVE");
        H3G_FREE_TRIAL_ENDED = bundle.getString("H3G_FREE_TRIAL_ENDED");
        H3G_ONE_FREE_TRIAL_ALLOWED = bundle.getString("H3G_ONE_FREE_TRIAL_ALLOWED");
        H3G_TRIAL_STILL_ACTIVE  = bundle.getString("H3G_TRIAL_STILL_ACTIVE");
        H3G_TRIAL_CODE_USED  = bundle.getString("H3G_TRIAL_CODE_USED");
        H3G_ACCOUNT_EXTENDED  = bundle.getString("H3G_ACCOUNT_EXTENDED");
        H3G_CODE_PREVIOUSLY_USED  = bundle.getString("H3G_CODE_PREVIOUSLY_USED");
        H3G_CODE_FORMAT_INCORRECT  = bundle.getString("H3G_CODE_FORMAT_INCORRECT");
        H3G_INVALID_ACTIVATION_CODE  = bundle.getString("H3G_INVALID_ACTIVATION_CODE");
        H3G_MISSING_ACTIVE_CODE = bundle.getString("H3G_MISSING_ACTIVE_CODE");
        
        // Six cancellation keys, each read under its exact field name, including CONCLUEDED.
        CINGULAR_ACCOUNT_CANCELLATION_SUCCESS = bundle.getString("CINGULAR_ACCOUNT_CANCELLATION_SUCCESS");
        CINGULAR_ACCOUNT_CANCELLATION_CONFIRM_INFO = bundle.getString("CINGULAR_ACCOUNT_CANCELLATION_CONFIRM_INFO");
        CINGULAR_ACCOUNT_CANCELLATION_CSR_PHONE = bundle.getString("CINGULAR_ACCOUNT_CANCELLATION_CSR_PHONE");
        CINGULAR_ACCOUNT_CANCELLATION_PPD_INFO = bundle.getString("CINGULAR_ACCOUNT_CANCELLATION_PPD_INFO");
        CINGULAR_ACCOUNT_CANCELLATION_EXCEPTION = bundle.getString("CINGULAR_ACCOUNT_CANCELLATION_EXCEPTION");
        CINGULAR_ACCOUNT_CANCELLATION_CONCLUEDED_MRC = bundle.getString("CINGULAR_ACCOUNT_CANCELLATION_CONCLUEDED_MRC");
        
        
        // Last assignment; it completes the definite assignment of all final fields before the
        // constructor returns.
        RIM_STORE_ACCOUNT_FREE_TRIAL_CREATED = bundle.getString("RIM_STORE_ACCOUNT_FREE_TRIAL_CREATED");
    }

    /**
     * Obtained once when the class initializes and shared by every getInstance call; it supplies
     * the string maps.
     */
    private static ErrorMessageHolder holder = ErrorMessageHolder.getInstance();

    /**
     * Builds a new resource bundle from the holder's strings on every call.
     */
    public synchronized static ErrorMessages getInstance(UserInfoWrapper wrapper) {
        // The map chosen by the holder for this wrapper. Its contents decide every field value of
        // the new instance.
        Map props = holder.getAllStrings(wrapper);
        // Wraps the map so the constructor and getValue can read it through getString.
        TNResourceBundle tnbundle = new TNResourceBundle(props);

        // A lookup failure inside the constructor leaves em unassigned and propagates out of this
        // method.
        ErrorMessages em = new ErrorMessages(tnbundle);
        // Returned without being stored, so two calls with the same wrapper yield two distinct
        // objects.
        return em;
    }
    
    /**
     * Looks up any key in the kept bundle, including keys that have no field. Example:
     * getValue("POI_RATING_ERROR") queries that literal key, not SUBMIT_POI_RATING_ERROR_INFO, so
     * it can differ from the field's text.
     */
    public String getValue(String key)
    {
        // This empty default is always overwritten, either by the bundle's text or by the key in
        // the catch.
        String value = "";
        try
        {
            // Only MissingResourceException is caught; any other exception from getString reaches
            // the caller.
            value = BUNDLE.getString(key);
        }catch(MissingResourceException e)
        {
            
            // Falls back to echoing the key. Example: if the bundle throws for "NO_SUCH_KEY", the
            // caller receives the string "NO_SUCH_KEY" rather than an exception.
            value = key;
        }
        // Holds either the bundle's text or the key.
        return value;
    }

}
