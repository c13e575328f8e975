package com.fenvovel.j2me.datatypes;

/**
 * 
 * This class sums up all the possible available parameters which most of the
 * requests to the server have in common. They are required to be sent along in
 * every request
 * 
 */
public interface MandatoryRequestParams {

    /**
     * An account identifies a particular cellular account (dialing phone
     * number). This number is verified by server against user's previous
     * record. If validation fails, it will result in
     * ResponseStatus.ERROR_AUTHENTICATION respond with pre-assigned status
     * code. For "LBS" platform, BREW does not return this field.
     * 
     * @return The Account
     */
    public String getAccount();

    /**
     * Personal identification number for LBS-platform. For BREW, this field is
     * the same as "account" field.
     * 
     * @return the Pin.
     */
    public String getPin();

    /**
     * 
     * Gets the unique identification of the request sender, such as unique
     * phone's IMEI. This number is verified by server against user's previous
     * record. If validation fails, it will result in
     * ResponseStatus.ERROR_AUTHENTICATION respond with pre-assigned status
     * code.
     * 
     * @return the UID
     */
    public String getUID();

    /**
     * Gets the cellular carrier, such as Verizon, Sprint, Cingular, or VCast.
     * 
     * @return the cellular carrier
     */
    public String getCarrier();

    /**
     * Gets the name of the platform from which the msg is sent, such as BREW,
     * Android, dopod, iPhone, Symbian, WM, or J2ME.
     * 
     * @return the platform name
     */
    public String getPlatform();

    /**
     * Gets the version of the application, such as "2.0.0" for 2.0.0 release.
     * Along with "product_type", it's encrypted and validated on server side.
     * 
     * @return the application version
     */
    public String getVersion();

    /**
     * Gets the build version of the J2ME applications. 0 for Dev build, 1 for
     * CERT build, 2 for Release build. Along with "version", it's encrypted and
     * validated on server side.
     * 
     * @return the build number
     */
    public String getBuildVersion();

    /**
     * Gets the device description, such as Motorola-9300.
     * 
     * @return the device description
     */
    public String getDevice();

    /**
     * Gets the type of tracking session, either 0 for phone-based GPS, 1 for
     * cell-trilateration, or 2 for network-assisted GPS.
     * 
     * @return the GPS type
     */
    public String getGpsType();

    /**
     * Gets the product type of current client. Along with "version", it's
     * encrypted and validated on server
     * 
     * @return the product type
     */
    public String getProductType();

    /**
     * Gets the MD5 hash of the image inventory file. It's normally defaulted to
     * "-", which causes the server to return all images in compressed PNG
     * format. The following MD5 values indicate this cached image inventory file
     * is the latest, and the server may choose not to return any image files:
     * "09C8E7DA15F60BA735EA7160422D0076" for device assuming NO alternate sounds "0AF80E9AD67E29CE9FB3BBB20C860FBB" for device assuming
     * need to support alternate sounds
     * 
     * @return the image inventory MD5 hash 
     */
    public String getImageInventoryHash();

    /**
     * Gets the MD5 hash of the audio inventory file. It's normally defaulted to
     * "-", which causes the server to return all SPM audio files in WAV format.
     * The following MD5 values indicate this cached audio inventory file is the
     * latest, and the server may choose not to return any SPM audio files: If
     * "S_AudioTypeMap" != 0 also, must be "-": "33543C84839D3189075175509D59D858" for device assuming NO alternate sounds
     * "05E7E3BF73467381E713F526BDC991DF" for device assuming need to support alternate sounds
     * 
     * @return the audio inventory MD5 hash 
     */
    public String getAudioInventoryHash();

    /**
     * Returns the screen height in pixels
     * 
     * @return screenHeight
     */
    public int getScreenHeight();

    /**
     * Returns the screen width in pixels
     * 
     * @return screenWidth
     */
    public int getScreenWidth();

    /**
     * Returns the rules version.
     * 
     * @return rulesVersion
     */
    public String getRulesVersion();

    /**
     * Gets the value of the audio level the user has set.
     * 
     * @return the audio level
     */
    public int getAudioLevel();

    /**
     * Gets a unique id for the language of the user's interface
     * 
     * @return language
     */
    public int getLanguange();

    /**
     * Stores the current power-sipping mode. This is useful when we want to
     * continue the routing session seemlessly on a different map mode.
     * 
     * @return map mode. These modes are depreciated in favour of individual
     *         settings of power saving parameters e.g TRACKING_ON,
     *         GPS_AUTO_POWER_OFF Currently only NORMAL MODE is supported.
     * 
     */
    public int getContinueMode();

    /**
     * Gets the values that indicate British x.xxx or Metric xxxx distance
     * notation. Default value is BRITISH_SYSTEM (1).
     * 
     * @return the units. 
     * 
     */
    public int getUnits();

    /**
     * Gets the location of the user object in a locale string 
     * @return locale string 
     */
    public String getLocale();

    /**
     * Gets the version information of the business category tree category
     * database.
     * 
     * @return the version information
     */
    public String getBizCatTreeVersion();

    /**
     * Gets version information of the Preference database. 
     * @return preferenceversion
     */
    public String getPrefVersion();

    /**
     * 
     * Gets the version information of the DriveToPolicy database.
     * @return DriveToplicy version
     */
    public String getDriveToListVersion();

    /**
     * 
     * Gets version information of the feedback database. 
     * @return feedback back version
     */
    public String getFeedbackListVersion();

    /**
     * 
     * Gets the version information of the FlightGate airport database. 
     * 
     * @return FlightGate airport databse version 
     */
    public String getAirportsVersion();

    /**
     *  
     * Gets the version information of the line color database. 
     * @return line color databse version
     */
    public String getColorRoadVersion();

    /**
     * 
     *  Gets the version information of the polygon color database. 
     * @return polygon color database
     */
    public String getColorPolygonVersion();

    /**
     * 
     *  Gets the version information of the generic color database. 
     * @return generic color database
     */
    public String getColorOthersVersion();

    /**
     *  
     * Gets the version information of the traffic rule database. 
     * @return traffic rule database
     */
    public String getTrafficRuleVersion();

    /**
     *  
     * Gets the version information of the DSR prompting rule database. 
     * @return DSR prompt rule database
     */
    public String getDsrPromptRuleVersion();

    /**
     *
     * Should return 0 or 1. 1--Use Fake Traffic data 0--Use the real traffic
     * data
     * 
     * @return flag whether to UseFakeTrafficData
     */
    public int getUseFakeTrafficData();

    /**
     * 
     * Gets the mainScreenAds version.
     * @return mainScreenAds version
     */

    public String getMainScreenAdsVersion();

    /**
     * 
     * This API returns a character "Y" or "N" to indicate whether the user has
     * changed her first name or last name.
     * 
     * @return name changed flag 
     * 
     */
    public String getIfUserNameChanged();

    /**
     * Gets the user's first name
     * @return first name
     **/
    public String getUserFirstName();

    /**
     * Gets the user's last name
     * @return last name
     */
    public String getUserLastName();

    /**
     * Gets the POI brand names version.
     * 
     * @return poi brand name version
     */
    public String getPOIBrandNamesVersion();

    /**
     * Gets the supported Active Campaign Templates version.
     * @return supported Active Campaign Templates Version
     */
    public String getSupportedAcTemplatesVersion();

    /**
     * Gets the menu resources version. Sever return true for "menuresources"
     * content if the version is not matched.
     * 
     * @return mend resource version
     */
    public String getMenuResourcesVersion();

    /**
     * Gets the region code. A region code can be one of the predefined code:
     * <dl>
     * <dt> 1</dt>
     * <dd>US</dd>
     * <dt> 2</dt>
     * <dd>Canada</dd>
     * <dt> 3</dt>
     * <dd>Mexico</dd>
     * <dt> 4</dt>
     * <dd>United Kingdom</dd>
     * <dt> 5</dt>
     * <dd>Spain</dd>
     * <dt> 6</dt>
     * <dd>Germany</dd>
     * <dt> 7</dt>
     * <dd>Netherlands</dd>
     * <dt> 8</dt>
     * <dd>France</dd>
     * <dt> 9</dt>
     * <dd>Finland</dd>
     * <dt> 10</dt>
     * <dd>Denmmark</dd>
     * <dt> 11</dt>
     * <dd>Norway</dd>
     * <dt> 12</dt>
     * <dd>Sweden</dd>
     * </dl>
     * 
     * If this value is not set, 1 (U.S.) is used by default.
     * 
     * @return region.
     */
    public String getRegion();

    /**
     * Values for getUnits(). Metric is 0, so an int field that is never set reads as metric, not
     * as the British default the getUnits() documentation names. Code that wants the documented
     * default has to store UNIT_BRITISH_SYSTEM explicitly. The constants are bytes, but getUnits()
     * returns int, so they widen with no change when compared against it.
     */
    public static final byte UNIT_METRIC_SYSTEM = 0;
    /**
     * Default unit system named in the getUnits() documentation, with distances in the x.xxx
     * British notation.
     */
    public static final byte UNIT_BRITISH_SYSTEM = 1;

    /**
     * English
     */
    public static final int LANGUAGE_ENGLISH = 0;

    /**
     * Spanish
     */
    public static final int LANGUAGE_SPANISH = 1;

    /**
     * Chinese Simplified
     */
    public static final int LANGUAGE_MANDARIN = 2;

    /**
     * Russian
     */
    public static final int LANGUAGE_RUSSIAN = 3;

    /**
     * French
     */
    public static final int LANGUAGE_FRENCH = 4;

    /**
     * Chinese Traditional
     */
    public static final int LANGUAGE_CANTONESE = 5;

    /**
     * Vietnamese
     */
    public static final int LANGUAGE_VIETNAMESE = 6;

    /**
     * Portueguese
     */
    public static final int LANGUAGE_PORTUEGESE = 7;

    // Voice list
    /**
     * Bart
     */
    public static final int LANGUAGE_BART = 8;

    /**
     * Joan
     */
    public static final int LANGUAGE_JOAN = 9;

    /**
     * Marylin
     */
    public static final int LANGUAGE_MARYLIN = 10;

    /**
     * Sharon
     */
    public static final int LANGUAGE_SHARON = 11;

    // Define a turn icon which would play the turn icon right
    // after the spoken prior turn instruction is finished.
    public static final byte TURN_ICON_RIGHT_AFTER_PRIOR_TURN = 0;
    // Define a turn icon with which the next turn is two minutes ahead.
    public static final byte TURN_ICON_TWO_MINS_BEFORE_NEXT_TURN = 1;
}
