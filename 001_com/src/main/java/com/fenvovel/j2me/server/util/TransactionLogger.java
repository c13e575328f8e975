/*
 * Builds one comma-separated transaction record per servlet event and writes it to a log4j
 * category. A constructor stamps the start time, servlet name, action id and log type into a fixed
 * array of 26 string slots. It also resolves a short host name once and shares it across all
 * instances. The event-specific helpers then fill slots from index 6 upward, each going through
 * addField. logWrite joins the slots after the start time and host, computes the elapsed time,
 * emits the line at info level and clears the slots. finalize reports any instance whose record
 * was never written, and errors met while building or writing a record go to a separate debug
 * category.
 */
package com.fenvovel.j2me.server.util;

import com.fenvovel.kernel.util.datatypes.TnContext;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.xml.parsers.FactoryConfigurationError;

import org.apache.log4j.xml.DOMConfigurator;

public class TransactionLogger { 
	
    /**
     * Log type ids are stored in slot 3 (INDEX_LOGTYPEID) and written as that column of the
     * record; logWrite skips output entirely for LOG_TYPE_GET_MAP_TILES and LOG_TYPE_DEFAULT.
     */
    public static final String LOG_TYPE_LOGIN = "5";
    public static final String LOG_TYPE_SETDESTINATION = "10";
    public static final String LOG_TYPE_GETDRIVINGDIRECTIONS = "11";
    public static final String LOG_TYPE_GETSTATIC = "12";
    public static final String LOG_TYPE_GETROUTEEXTRAS = "13";
    public static final String LOG_TYPE_GETMAP = "14";
    public static final String LOG_TYPE_GETSURROUNDINGMAP = "15";
    public static final String LOG_TYPE_SETSELECTION = "16";
    public static final String LOG_TYPE_CHECKDEVIATION = "17";
    public static final String LOG_TYPE_GET_MAP_TILES = "18";
    public static final String LOG_TYPE_MINDELAYREROUTE = "19";
    public static final String LOG_TYPE_AVOIDINCIDENTS = "20";
    public static final String LOG_TYPE_AVOIDSEGMENT = "21";
    public static final String LOG_TYPE_SELECTEDREROUTE = "22";
    public static final String LOG_TYPE_STATIC_MINDELAYREROUTE = "23";
    public static final String LOG_TYPE_STATIC_AVOIDSEGMENT = "24";
    public static final String LOG_TYPE_ENTITLEMENT = "25";
    public static final String LOG_TYPE_PURCHASE = "26";
    public static final String LOG_TYPE_OPTIMIZED_STATIC = "27";         
	public static final String LOG_TYPE_COMMUTE_ALERT_DETAILS = "28";
	public static final String LOG_TYPE_MOVING_ALERT = "450";
	public static final String LOG_TYPE_TRAFFIC_SUMMARY = "451";    
    public static final String LOG_TYPE_VALIDATE_ADDRESS_WITH_MAP = "109";
    public static final String LOG_TYPE_VALIDATEADDRESS = "100";
    public static final String LOG_TYPE_VALIDATEAIRPORT = "101";
    public static final String LOG_TYPE_DSR = "102";
    public static final String LOG_TYPE_GETCATEGORY = "200";
    public static final String LOG_TYPE_GETPOI = "201";
    public static final String LOG_TYPE_TWOBOX = "202";
	public static final String LOG_TYPE_GET_YPC_POI  = "203";	    
	public static final String LOG_TYPE_GASPRICELOOKUP = "500";
	public static final String LOG_TYPE_POIAD_USAGE = "600";
	public static final String LOG_TYPE_DEFAULT = "1000";

    /**
     * Receives each finished record as one info-level line.
     */
    protected static org.apache.log4j.Category transactionLogger = org.apache.log4j.Category
            .getInstance("com.fenvovel.mis.TransactionLogger");
    /**
     * Receives diagnostics: overwritten slots, fields set after writing, missing required slots,
     * duplicate writes and caught exceptions.
     */
    protected static org.apache.log4j.Category debugLogger = org.apache.log4j.Category
            .getInstance("com.fenvovel.mis.TransactionDebugLogger");

    /**
     * Short host name shared by every instance; the first constructor that finds it null fills it,
     * and it is then reused. If the local host cannot be resolved it becomes "unknown", so later
     * constructors do not retry.
     */
    protected static String hostName;

	public static final String TRAFFIC_INCIDENT_FLOW = "1";
	public static final String TRAFFIC_INCIDENT_ONLY = "2";
	public static final String TRAFFIC_FLOW_ONLY = "3";
	public static final String TRAFFIC_NONE = "4";
	public static final String TRAFFIC_UNKNOWN = "5";

    /**
     * Construction time in epoch milliseconds; written as the first column and subtracted from the
     * current time to get slot 0.
     */
    protected long startTimeStamp;
    /**
     * Slot values indexed by the INDEX_ constants and the custom offsets; null or empty slots are
     * written as empty columns.
     */
    protected String[] fields;
    /**
     * Set once the record has been written or deliberately skipped. After that, addField calls and
     * a second logWrite are reported as errors, and finalize checks this flag.
     */
    protected boolean logWritten = false;

    /**
     * Number of slots after the start time and host, so every record has 28 comma-separated
     * columns.
     */
    protected static final int FIELDS_COUNT = 26;

    protected static final int INDEX_DELTATIME = 0;
    protected static final int INDEX_COMPLETEDFLAG = 1;
    protected static final int INDEX_SERVLETNAME = 2;
    protected static final int INDEX_LOGTYPEID = 3;
    protected static final int INDEX_PTN = 4;
    protected static final int INDEX_ACTIONID = 5;
    /**
     * First slot for event-specific values; the helper methods write at offsets from here. Several
     * helpers share offsets, e.g. offset 7 is used by the long addLocationFields,
     * addFieldsCheckDeviation and addFieldsSetSelection. A record should carry only one such set,
     * or the later call is logged as an overwrite.
     */
    protected static final int INDEX_CUSTOMFIELDSTART = 6;

    /**
     * Separates columns, so free text goes through filterSpecialChars before it is stored;
     * SUBFIELD_SEPARATOR joins list values inside one column.
     */
    protected static final String FIELD_SEPARATOR = ",";
    protected static final String SUBFIELD_SEPARATOR = ";";

    /**
     * Leaves fields null, so addField, joinFields and logWrite do nothing for such an instance
     * until the array is allocated.
     */
    protected TransactionLogger() {
    }

    /**
     * Begin recording servlet event, reusing the servlet name of another logger.
     *
     * @param tnlogger
     * @param logTypeID
     */
    public TransactionLogger(TransactionLogger tnlogger, String logTypeID) {
        // Takes only the servlet name from the other logger; the action id is 0 and a new start
        // time is taken, so no other slot is copied.
        this(tnlogger.getField(INDEX_SERVLETNAME), 0, logTypeID);

    }

    /**
     * Begin recording servlet event.
     *
     * @param servletName
     * @param actionID
     * @param logTypeID
     */
    public TransactionLogger(String servletName, int actionID, String logTypeID) {
        // Slots are filled through addField, so its null check applies: a null servlet name or log
        // type leaves the slot empty, and joinFields later reports it as missing.
        try {
            fields = new String[FIELDS_COUNT];

            startTimeStamp = System.currentTimeMillis();
            addField(INDEX_SERVLETNAME, servletName);
            addField(INDEX_ACTIONID, String.valueOf(actionID));
            addField(INDEX_LOGTYPEID, logTypeID);

            if (hostName == null)
            {
                // Resolved only while hostName is null; on UnknownHostException the catch below
                // stores "unknown".
                hostName = InetAddress.getLocalHost().getHostName();
                if (hostName != null) {
                    // Cut the trailing domain part from the host name
                    int i = hostName.lastIndexOf('.',hostName.length()-5);
                    if (i != -1)
                    	hostName = hostName.substring(0,i);
                }
            }
        }
        catch (IndexOutOfBoundsException ex) {
            // Only logged at debug level; the instance keeps whatever slots were set before the
            // failure.
            debugLogger.debug(ex);
        }
        catch (RuntimeException ex) {
            debugLogger.error("TransactionLogger constructor failed to allocate string array");
            debugLogger.debug(ex);
        }
        catch (UnknownHostException uhex) {
            debugLogger.error("TransactionLogger constructor failed to set hostname");
            debugLogger.debug(uhex);
            // Keeps a name already set by another instance; only a still-null host falls back to
            // "unknown".
            if (hostName == null)
                hostName = "unknown";
        }
    }

    /**
     * Configure TransactionLogger using XML configuration file.
     *
     * @param filename
     */
    public static void configure(String filename) {
        try {
            // Loads the log4j configuration from the XML file at this path; a
            // FactoryConfigurationError is logged instead of propagating.
            DOMConfigurator.configure(filename);
        }
        catch (FactoryConfigurationError fcex) {
            debugLogger.error("TransactionLogger failed to load configuration file");
            debugLogger.debug(fcex);
        }
    }


    /**
     * Add a field. Overwriting an already set field is logged as an error.
     *
     * @param fieldIndex
     * @param data
     */
    public void addField(int fieldIndex, String data) {
        try {
            // Null data is ignored, so passing null never clears a slot; an empty string is stored
            // but later written as an empty column.
            if ((fields == null) || (data == null))
                return;
            if ((fieldIndex >= 0) && (fieldIndex < FIELDS_COUNT)) {
                // Both the overwrite and the late write are only reported, and the new value is
                // still stored. Building the report joins the record, which also refreshes slots 0
                // and 1.
                if (fields[fieldIndex] != null) {
                    debugLogger.error("Overriding field " + fieldIndex + " that is already set to " + fields[fieldIndex] + " with " + data + " in: " + joinFields());
                }
                if (logWritten) {
                    debugLogger.error("Log entry has already been written, shouldn't be setting any more fields in: " + joinFields());
                }
                fields[fieldIndex] = data;
            }
            else {
                // Out-of-range indexes store nothing.
                debugLogger.error("fieldIndex is out of range of FIELDS_COUNT");
            }
        }
        catch (RuntimeException ex) {
            debugLogger.debug(ex + " in: " + joinFields());
        }
    }


    /**
     * Get the value of a field or return null if the fieldIndex is not set.
     *
     * @param fieldIndex
     */
    public String getField(int fieldIndex) {
        // Returns null for unset, out-of-range or unallocated slots alike, so callers cannot tell
        // these cases apart.
        if ((fields != null) && (fieldIndex >= 0) && (fieldIndex < FIELDS_COUNT)) {
            return fields[fieldIndex];
        }
        return null;
    }


    /**
     * Join the fields to form the logged string.
     *
     * @return
     */
    protected String joinFields() {
        // Used for diagnostic messages; slot values stay in place, but slots 0 and 1 are still
        // updated.
        return joinFields(false);
    }


    /**
     * Join the fields to form the logged string. Add a boolean flag to remove fields after processing.
     *
     * @return
     */
    protected String joinFields(boolean nullifyFields) {
        if (fields == null)
            return "";

        // Create empty stringbuffer but leave a little extra room to avoid resizing
        StringBuffer logData = new StringBuffer(256);

        try {
            // Missing required slots are only reported; the record is still built with empty
            // columns.
            if (fields[INDEX_SERVLETNAME] == null)
                debugLogger.error("Missing required field: servletName must be defined");
            if (fields[INDEX_LOGTYPEID] == null)
                debugLogger.error("Missing required field: logTypeID must be defined");
            if (fields[INDEX_ACTIONID] == null)
                debugLogger.error("Missing required field: actionID must be defined");

            if (fields[INDEX_COMPLETEDFLAG] == null) fields[INDEX_COMPLETEDFLAG] = "0";         // default to uncompleted = 0

            // Start time and host come first and are not slots, so nullifyFields never clears
            // them.
            logData.append(String.valueOf(startTimeStamp));
            logData.append(FIELD_SEPARATOR);
            logData.append(hostName);

            // Elapsed milliseconds are recomputed on each join, so the written value runs up to
            // the logWrite call; started at 1000 and joined at 1250 gives 250.
            fields[INDEX_DELTATIME] = String.valueOf(System.currentTimeMillis() - startTimeStamp);

            for (int i = 0; i < FIELDS_COUNT; i++) {
                // A separator goes before every slot, even empty ones, so column positions stay
                // fixed; with only slots 0 to 5 set, the line ends in 20 bare commas.
                logData.append(FIELD_SEPARATOR);

                // Skip null or empty values
                if ((fields[i] != null) && (fields[i].equals("") == false))
                {
                    logData.append(fields[i]);
                    // logWrite passes true so the written values are released; only non-empty
                    // slots are cleared, so empty strings remain.
                    if (nullifyFields) {
                        fields[i] = null;
              }
                }
            }
          } 
          catch (RuntimeException ex) {
            debugLogger.debug(ex);
        }

        // If a runtime exception stopped the loop, the partly built line is returned.
        return logData.toString();
    }


    /**
     * Write event to the log.
     */
    public void logWrite() {
        try {
            if (fields == null)
                return;

            // Map-tile and default events are marked written without any output, so finalize does
            // not report them.
            if (fields[INDEX_LOGTYPEID].equals(LOG_TYPE_GET_MAP_TILES) || fields[INDEX_LOGTYPEID].equals(LOG_TYPE_DEFAULT))
            {
                logWritten = true;
                return;
            }

            // The line is joined and the slots cleared before the duplicate check, so a second
            // call still builds a line for its error message.
            String logData = joinFields(true);

            if (logWritten) {
                debugLogger.error("logWrite is called twice for same logger instance, which should not happen in: " + logData);
                return;
            }
            transactionLogger.info(logData);
            logData = null;
            logWritten = true;
        }
        catch (RuntimeException ex) {
            debugLogger.error("TransactionLogger failed to output to log file: " + joinFields());
            debugLogger.debug(ex);
        }
    }


    /**
     * Make sure we did a logWrite.
     */
    protected void finalize() {
        try {
            // Runs when the collector reclaims the instance, so a missing logWrite is reported
            // late and only if finalization happens.
            if (!logWritten)
                debugLogger.error("Missing call to logWrite: " + joinFields());
        }
        catch (RuntimeException ex) {
            debugLogger.debug(ex + " in: " + joinFields());
        }
        catch (Throwable ex) {
            debugLogger.debug(ex + " in: " + joinFields());
        }
    }


    /**
     * Replace special characters in a String with spaces and trim it.
     *
     * @param value
     * @return
     */
    protected String filterSpecialChars(String value) {
        try {
            // Null passes through unchanged, and addField then ignores it. Each matched character
            // becomes a space before trimming, so 'New Town', becomes New Town; this keeps
            // separators and quotes out of the record.
            if (value == null) return value;
            // Remove double quotes, single quotes, commas, and new lines
            return value.replaceAll("\"|,|\n|\r|'", " ").trim();
        }
        catch (RuntimeException ex) {
            debugLogger.debug(ex);
        }
        return value;
    }


    /**
     * Join string array using the SUBFIELD_SEPARATOR
     *
     * @param strings
     * @return
     */
    protected String joinStrings(String[] strings) {
        // A null or empty array gives an empty string; ["a", "b", "c"] gives a;b;c, and a null
        // element appears as the text null.
        StringBuffer joinedString = new StringBuffer();
        if (strings != null) {
            int len = strings.length;
            if (len >= 1) {
                joinedString.append(strings[0]);
            }
            for (int i = 1; i < len; i++) {
                joinedString.append(SUBFIELD_SEPARATOR);
                joinedString.append(strings[i]);
            }
        }
        return joinedString.toString();
    }

    /**
     * Indicates an event was completed successfully.
     */
    public void addLogCompleted() {
        // Stores "1" in slot 1; if no value is set there, joinFields writes "0".
        addField(INDEX_COMPLETEDFLAG, "1");
    }

    /**
     * Set the shared fields of every event.
     *
     * @param servletName
     * @param logTypeID
     * @param ptn
     * @param actionID
     * @param carrier
     * @param appVersion
     * @param userPrefStrings
     * @param context
     */
    public void addSharedFields(String servletName, String logTypeID, String ptn,
                                String actionID, String carrier, String appVersion,
                                String[] userPrefStrings, TnContext context) {
        // Shared values use fixed slots 19, 20 and 22 to 25, above slot 17, the highest custom
        // slot any helper in this class writes. Device, product and dataset are skipped when the
        // context is null.
        addField(INDEX_PTN, ptn);
        if (context != null){
            addField(19, filterSpecialChars(context.getProperty("device")));
            addField(20, filterSpecialChars(context.getProperty("product")));
            // Dataset is stored unfiltered, unlike device and product.
            addField(22, context.getProperty("dataset"));
        }
        
        addField(23, carrier);
        addField(24, appVersion);
        // Preferences are joined with ';' before filtering, so the separators survive while
        // quotes, commas and line breaks become spaces; a null array stores an empty string.
        addField(25, filterSpecialChars(joinStrings(userPrefStrings)));
    }


    /**
     * Set the location fields for events that require location information.
     *
     * @param origCity
     * @param origState
     * @param destCity
     * @param destState
     * @param country
     * @param missingIconsCount
     * @param missingPromptsCount
     */
    public void addLocationFields(String origCity, String origState,
                                  String destCity, String destState,
                                  String country, String missingIconsCount,
                                  String missingPromptsCount) {
        // Custom offsets 0 to 6, i.e. slots 6 to 12; city names are filtered and the other values
        // stored as given.
        addField(INDEX_CUSTOMFIELDSTART + 0, filterSpecialChars(origCity));
        addField(INDEX_CUSTOMFIELDSTART + 1, origState);
        addField(INDEX_CUSTOMFIELDSTART + 2, filterSpecialChars(destCity));
        addField(INDEX_CUSTOMFIELDSTART + 3, destState);
        addField(INDEX_CUSTOMFIELDSTART + 4, country);
        addField(INDEX_CUSTOMFIELDSTART + 5, missingIconsCount);
        addField(INDEX_CUSTOMFIELDSTART + 6, missingPromptsCount);
    }


    /**
     * Set the location fields with POI info and flags for events that require location information.
     *
     * @param origCity
     * @param origState
     * @param destCity
     * @param destState
     * @param country
     * @param missingIconsCount
     * @param missingPromptsCount
     * @param origIsPOI
     * @param destIsPOI
     * @param origFlags
     * @param destFlags
     */
    public void addLocationFields(String origCity, String origState,
                                  String destCity, String destState,
                                  String country, String missingIconsCount,
                                  String missingPromptsCount,
                                  String origIsPOI, String destIsPOI,
                                  String origFlags, String destFlags) {
        // Same slots as the short form, plus offsets 7 to 10 (slots 13 to 16) for the POI markers
        // and flags.
        addField(INDEX_CUSTOMFIELDSTART + 0, filterSpecialChars(origCity));
        addField(INDEX_CUSTOMFIELDSTART + 1, origState);
        addField(INDEX_CUSTOMFIELDSTART + 2, filterSpecialChars(destCity));
        addField(INDEX_CUSTOMFIELDSTART + 3, destState);
        addField(INDEX_CUSTOMFIELDSTART + 4, country);
        addField(INDEX_CUSTOMFIELDSTART + 5, missingIconsCount);
        addField(INDEX_CUSTOMFIELDSTART + 6, missingPromptsCount);
        addField(INDEX_CUSTOMFIELDSTART + 7, origIsPOI);
        addField(INDEX_CUSTOMFIELDSTART + 8, destIsPOI);
        addField(INDEX_CUSTOMFIELDSTART + 9, origFlags);
        addField(INDEX_CUSTOMFIELDSTART + 10, destFlags);
    }

    /**
      * Set the deviation fields.
      *
      * @param deviationStatus
      * @param isGotNewRoute
    */
    public void addFieldsCheckDeviation(String deviationStatus,
                                        String isGotNewRoute) {
         // Offsets 7 and 8 are slots 13 and 14, the same slots the long addLocationFields uses for
         // its POI markers.
         addField(INDEX_CUSTOMFIELDSTART + 7, deviationStatus);
         addField(INDEX_CUSTOMFIELDSTART + 8, isGotNewRoute);
     }

    /**
     * Sets the fields for getTwoBoxPOI event.
     *
     * @param searchwhat
     * @param searchwhere
     * @param searchLocationFlag
     * @param maxSearchFlag
     * @param weightFlag
     * @param maxSearchRadius
     * @param needMap
     * @param resultCount
     */
    public void addFieldsGetTwoBoxPOI(String searchwhat, String searchwhere, String searchLocationFlag, String maxSearchFlag, String weightFlag, String maxSearchRadius, String needMap, String resultCount)
    {
        // Slots 6 to 13; the two free-text search terms are filtered, and flags and counts are
        // stored as given.
        addField(INDEX_CUSTOMFIELDSTART+0, filterSpecialChars(searchwhat));
        addField(INDEX_CUSTOMFIELDSTART+1, filterSpecialChars(searchwhere));
        addField(INDEX_CUSTOMFIELDSTART+2, searchLocationFlag);
        addField(INDEX_CUSTOMFIELDSTART+3, maxSearchFlag);
        addField(INDEX_CUSTOMFIELDSTART+4, weightFlag);
        addField(INDEX_CUSTOMFIELDSTART+5, maxSearchRadius);
        addField(INDEX_CUSTOMFIELDSTART+6, needMap);
        addField(INDEX_CUSTOMFIELDSTART+7, resultCount);
    }


    /**
     * Sets the fields for getPOI event.
     *
     * @param searchType
     * @param categoryID
     * @param searchBrand
     * @param searchCity
     * @param searchState
     * @param searchZip
     * @param radialSearchDist
     * @param resultCount
     * @param uid
     */
    public void addFieldsGetPOI(String searchType, String categoryID,
                                String searchBrand, String searchCity,
                                String searchState, String searchZip,
                                String radialSearchDist, String resultCount, String uid)
    {
        // Slots 6 to 14; brand, city, state and zip are filtered, while type, category, distance,
        // count and uid are stored as given.
        addField(INDEX_CUSTOMFIELDSTART+0, searchType);
        addField(INDEX_CUSTOMFIELDSTART+1, categoryID);
        addField(INDEX_CUSTOMFIELDSTART+2, filterSpecialChars(searchBrand));
        addField(INDEX_CUSTOMFIELDSTART+3, filterSpecialChars(searchCity));
        addField(INDEX_CUSTOMFIELDSTART+4, filterSpecialChars(searchState));
        addField(INDEX_CUSTOMFIELDSTART+5, filterSpecialChars(searchZip));
        addField(INDEX_CUSTOMFIELDSTART+6, radialSearchDist);
        addField(INDEX_CUSTOMFIELDSTART+7, resultCount);
        addField(INDEX_CUSTOMFIELDSTART+8, uid);
    }


    /**
     * Set the fields for getRouteExtras event.
     *
     * @param audioFetchesCount
     * @param turnMapFetchesCount
     */
    public void addFieldsRouteExtras(String audioFetchesCount,
                                     String turnMapFetchesCount) {
        // Slots 6 and 7, unfiltered.
        addField(INDEX_CUSTOMFIELDSTART + 0, audioFetchesCount);
        addField(INDEX_CUSTOMFIELDSTART + 1, turnMapFetchesCount);
    }

    /**
     * Set the fields for login event.
     *
     * @param isEQPin
     * @param pinValue
     * @param phoneModel
     * @param loginResult
     * @param missingIconsCount
     * @param missingPromptsCount
     */
	public void addFieldsLogin(String isEQPin,
							   String pinValue,
							   String phoneModel,
							   String loginResult,
							   String missingIconsCount,
							   String missingPromptsCount) {
        // Slots 6 to 11, all stored unfiltered.
        addField(INDEX_CUSTOMFIELDSTART + 0, isEQPin);
        addField(INDEX_CUSTOMFIELDSTART + 1, pinValue);
        addField(INDEX_CUSTOMFIELDSTART + 2, phoneModel);
        addField(INDEX_CUSTOMFIELDSTART + 3, loginResult);
        addField(INDEX_CUSTOMFIELDSTART + 4, missingIconsCount);
        addField(INDEX_CUSTOMFIELDSTART + 5, missingPromptsCount);
    }

    /**
     * Set the selection field for events with destinations.
     *
     * @param selectionID
     */
    public void addFieldsSetSelection(String selectionID)
	{
        // Slot 13, shared with the deviation status and the long location form's origin POI
        // marker.
        addField(INDEX_CUSTOMFIELDSTART + 7, selectionID);
    }


    /**
     * Set the fields for validateAddress service.
     *
     * @param city
     * @param state
     * @param country
     * @param result
     */
    public void addFieldsValidateAddress(String city, String state, String country, String result) {
        // Slots 6 to 9; city, state and country are filtered, and the result is stored as given.
        addField(INDEX_CUSTOMFIELDSTART + 0, filterSpecialChars(city));
        addField(INDEX_CUSTOMFIELDSTART + 1, filterSpecialChars(state));
        addField(INDEX_CUSTOMFIELDSTART + 2, filterSpecialChars(country));
        addField(INDEX_CUSTOMFIELDSTART + 3, result);
    }


    /**
     * Stores the filtered airport input in slot 6 and the resolved code in slot 7.
     */
    public void addFieldsValidateAirport(String airportInput, String resultAirportCode) 
	{
        addField(INDEX_CUSTOMFIELDSTART + 0, filterSpecialChars(airportInput));
        addField(INDEX_CUSTOMFIELDSTART + 1, resultAirportCode);
    }


    /**
     * Set the fields for DSR service.
     *
     * @param recognizeType
     * @param resultStatus
     * @param resultErrorCode
     * @param resultSize
     * @param firstResult
     */
    public void addFieldsDSR(String recognizeType, String resultStatus,
                             String resultErrorCode, String resultSize,
                             String firstResult) {
        // Slots 6 to 10; only the first recognition result is filtered.
        addField(INDEX_CUSTOMFIELDSTART + 0, recognizeType);
        addField(INDEX_CUSTOMFIELDSTART + 1, resultStatus);
        addField(INDEX_CUSTOMFIELDSTART + 2, resultErrorCode);
        addField(INDEX_CUSTOMFIELDSTART + 3, resultSize);
        addField(INDEX_CUSTOMFIELDSTART + 4, filterSpecialChars(firstResult));
    }


	/**
	 * Stores the traffic type in slot 17, the highest custom slot used in this class.
	 */
	public void addFieldTraffic(String type) {
        addField(INDEX_CUSTOMFIELDSTART + 11, type);
    }

    /**
     * Add the navstar lookup result.
     */
    public void addNavstarResult(String navstarResult)
    {
            // Slot 14, shared with the deviation route flag and the long location form's
            // destination POI marker.
            addField(INDEX_CUSTOMFIELDSTART + 8, navstarResult);
    }
    /**
     * Check logtype for invoked servlet
     */
    public boolean checkTransaction(String logtypeid) {
         // True only when slot 3 equals the given id exactly; the comparison is case-sensitive.
         boolean valid = fields[INDEX_LOGTYPEID].equals(logtypeid);
         return valid;
    }

	public void addFieldsMapTiles(String requestSize, String actType, String zoom, String reqNodesSize, String reqPngNodesSize, String respNodeSize)
	{
		// Slots 6 to 11, unfiltered.
		addField(INDEX_CUSTOMFIELDSTART+0, requestSize);
		addField(INDEX_CUSTOMFIELDSTART+1, actType);
		addField(INDEX_CUSTOMFIELDSTART+2, zoom);
		addField(INDEX_CUSTOMFIELDSTART+3, reqNodesSize);
		addField(INDEX_CUSTOMFIELDSTART+4, reqPngNodesSize);			
		addField(INDEX_CUSTOMFIELDSTART+5, respNodeSize);		
	}

	public void addFieldsPOIAdUsage(String poiId, String adsId, String adSource, String timeStamps, String timeStampSize, String uid, String pageName, String pageIndex) {
		addField(INDEX_CUSTOMFIELDSTART+0, poiId);
		addField(INDEX_CUSTOMFIELDSTART+1, adsId);
		addField(INDEX_CUSTOMFIELDSTART+2, adSource);
		
		addField(INDEX_CUSTOMFIELDSTART+3, timeStamps);
		addField(INDEX_CUSTOMFIELDSTART+4, timeStampSize);
		// uid, pageName and pageIndex are stored only when both uid and pageName are non-null;
		// otherwise slots 11 to 13 keep their previous values.
		if (uid != null && pageName != null) {
			addField(INDEX_CUSTOMFIELDSTART+5, uid);
			addField(INDEX_CUSTOMFIELDSTART+6, pageName);
			addField(INDEX_CUSTOMFIELDSTART+7, pageIndex);
		}
	}
	
	public void addFieldsYPCPOIUsage(String address,  String adsId, String adSource, String timeStamps, String timeStampSize, String isPOI, String isAdvertised, String isPriorityShading, String isRedListing, String isTopTier)
	{
		// Only the address is filtered. Slots 11 to 13 get empty strings, which addField stores
		// and joinFields writes as empty columns.
		addField(INDEX_CUSTOMFIELDSTART+0, filterSpecialChars(address));
		addField(INDEX_CUSTOMFIELDSTART+1, adsId);
		addField(INDEX_CUSTOMFIELDSTART+2, adSource);
		addField(INDEX_CUSTOMFIELDSTART+3, timeStamps);
		addField(INDEX_CUSTOMFIELDSTART+4, timeStampSize);
		// Indexes 11 to 13 hold uid, pageName and pageIndex in POI ad usage entries, so leave them empty here
		addField(INDEX_CUSTOMFIELDSTART+5, "");
		addField(INDEX_CUSTOMFIELDSTART+6, "");
		addField(INDEX_CUSTOMFIELDSTART+7, "");
		
		addField(INDEX_CUSTOMFIELDSTART+8, isPOI);
		// The four flags share slot 15, joined by single spaces; a null flag appears as the text
		// null, e.g. true false null false.
		addField(INDEX_CUSTOMFIELDSTART+9, isAdvertised				 + " " + 
										   isPriorityShading	 + " " + 
										   isRedListing  + " " + 
										   isTopTier);
	}

	public void addFieldsYPCSearchNearby(String keyword, String adsId, String adSource, String timeStamps, String timeStampSize, String isPOI, String isAdvertised, String isPriorityShading, String isRedListing, String isTopTier)
	{
		// Same layout as addFieldsYPCPOIUsage without the three empty slots, so the POI marker
		// lands in slot 11 and the joined flags in slot 12.
		addField(INDEX_CUSTOMFIELDSTART+0, filterSpecialChars(keyword));
		addField(INDEX_CUSTOMFIELDSTART+1, adsId);
		addField(INDEX_CUSTOMFIELDSTART+2, adSource);
		addField(INDEX_CUSTOMFIELDSTART+3, timeStamps);
		addField(INDEX_CUSTOMFIELDSTART+4, timeStampSize);
		
		addField(INDEX_CUSTOMFIELDSTART+5, isPOI);
		addField(INDEX_CUSTOMFIELDSTART+6, isAdvertised				 + " " + 
										   isPriorityShading	 + " " + 
										   isRedListing  + " " + 
										   isTopTier);	
	}

	/**
	 * Add Entitlement specific fields into logger object 
	 * @param userId
	 * @param entitleVersion
	 * @param deviceModel
	 * @param postCondition
	 */
	public void addEntitlementFields(String userId, String entitleVersion, String deviceModel, String postCondition) {
	
    	// Slots 6 to 9, unfiltered.
    	addField(INDEX_CUSTOMFIELDSTART + 0, userId);
    	addField(INDEX_CUSTOMFIELDSTART + 1, entitleVersion);
    	addField(INDEX_CUSTOMFIELDSTART + 2, deviceModel);
    	addField(INDEX_CUSTOMFIELDSTART + 3, postCondition);
	} 
	
	/**
	 * Add Purchase specific fields into logger object 
	 * @param userId, String purchaseType, String deviceModel, String nai, String userType, String productCode, String userFamily, String carrierType, String postCondition, String purchaseErrorCode, String billingServerStatusCode
	 */
	public void addPurchaseFields(String userId, String purchaseType, String deviceModel, String nai, String userType, String productCode, String userFamily, String carrierType, String postCondition, String purchaseErrorCode, String billingServerStatusCode) {
	
    	// Slots 6 to 16, all unfiltered.
    	addField(INDEX_CUSTOMFIELDSTART + 0, userId);
    	addField(INDEX_CUSTOMFIELDSTART + 1, purchaseType);
    	addField(INDEX_CUSTOMFIELDSTART + 2, deviceModel);
    	addField(INDEX_CUSTOMFIELDSTART + 3, nai);
    	addField(INDEX_CUSTOMFIELDSTART + 4, userType);
    	addField(INDEX_CUSTOMFIELDSTART + 5, productCode);    	    
    	addField(INDEX_CUSTOMFIELDSTART + 6, userFamily);    	    
    	addField(INDEX_CUSTOMFIELDSTART + 7, carrierType);    	    
    	addField(INDEX_CUSTOMFIELDSTART + 8, postCondition);    	    
    	addField(INDEX_CUSTOMFIELDSTART + 9, purchaseErrorCode);
    	addField(INDEX_CUSTOMFIELDSTART + 10, billingServerStatusCode);    	    
	}	
	
	
}
