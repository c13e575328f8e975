/*
 * Wraps the MandatoryNodes of one client request and reads its login, version, client, rules and
 * preference string arrays by fixed slot, turning them into typed values and many platform,
 * carrier, version and product-type predicates. The two-argument constructor copies the version,
 * builds the resource property key once, and, for all but three action IDs, fills a missing user
 * id by looking up the phone number through TelePersonalize. The locale is cached on first read,
 * and the ServiceUser set through setCurrentProducts or setServiceUser drives the roaming checks
 * and the account type. Version-based predicates read the copied version field, so a later
 * setVersion changes their answers but not the already built resource property.
 */
package com.fenvovel.j2me.server.entity;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.billing.CSUserProduct;
import com.fenvovel.j2me.server.util.PromptLoader;
import com.fenvovel.j2me.server.util.ResourceLoader;
import com.fenvovel.j2me.server.util.VersionUtil;
import com.fenvovel.kernel.util.datatypes.TnContext;
import com.fenvovel.server.socket.FlagByte;
import com.fenvovel.xnav.client.telepersonalize.TelePersonalize;
import com.fenvovel.xnav.user.UserStatus;
import com.televigation.db.billing.ServiceUser;
import com.televigation.db.billing.UserProduct;
import com.televigation.db.user.Login;
import com.televigation.log.TVCategory;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

/**
 * Most accessors index straight into the arrays that MandatoryNodes returns, so a slot the client
 * did not send throws ArrayIndexOutOfBoundsException. The accessors that go through checkInfo
 * return an empty string instead. The predicates compare against constant strings with equals on
 * the constant side where the value may be null, but many call startsWith or equalsIgnoreCase on
 * the value and need it non-null.
 */
public class UserInfoWrapper {
       
    protected static TVCategory logger = (TVCategory)TVCategory.getInstance(
            "com.fenvovel.j2me.server.entity.UserInfoWrapper");
    
    /**
     * Status values that callers may store through setUserStatus. The class never assigns
     * userStatus itself, so it stays 0 until a caller sets it.
     */
    public static final int STATUS_INVALID_CARRIER = -2;
    public static final int STATUS_ACCOUNT_NOT_FOUND = -1;

    private MandatoryNodes mandatoryNodes;

    /**
     * Filled only by setUserStatus and read only by getUserStatus.
     */
    private int userStatus;
    /**
     * Replaced wholesale by setCurrentProducts or setServiceUser. While it is null,
     * isEURoamingAccount returns true and getAccountType returns the normal type.
     */
    private ServiceUser user;
    
    /**
     * These start as empty strings so that the no-argument constructor leaves them non-null. The
     * two-argument constructor overwrites resourceProperty and version.
     */
    private String resourceProperty = "";
    private String version = "";
    /**
     * Stays null until setSpecialEncryptedKey is called. isBellUnsupportedAllicance treats a null
     * or empty key as no match.
     */
    private String specialEncryptedKey = null;
    /**
     * The activation code is held only here and never sent into mandatoryNodes.
     */
    private String acitvationCode = "";
    
    /**
     * Starts as a fresh instance, but the setter accepts any value, so getTnContext may return
     * null after setTnContext(null).
     */
    private TnContext tnContext = new TnContext();
    
    public TnContext getTnContext() {
		return tnContext;
	}

	public void setTnContext(TnContext tnContext) {
		this.tnContext = tnContext;
	}

	/**
	 * Codes that isBellUnsupportedAllicance searches for inside specialEncryptedKey.
	 */
	private String BELL_ALLIANCE_BELL = "023";
    private String BELL_ALLIANCE_ALIANT = "022";
    private String BELL_ALLIANCE_MTS = "019";
    private String BELL_ALLIANCE_SASKTEL = "020";
    private String BELL_ALLIANCE_TELEBEC = "136";
    private String BELL_ALLIANCE_NORTHERNTEL = "135";
    
    /**
     * Leaves mandatoryNodes null, so every accessor that reads it throws NullPointerException on
     * an instance built this way.
     */
    public UserInfoWrapper()
    {
        
    }

    /**
     * The order of steps matters: version and resourceProperty are derived first, so they exist
     * even when the action returns early or the user lookup fails.
     */
    public UserInfoWrapper(MandatoryNodes mandatoryNodes, int actionID) {
        this.mandatoryNodes = mandatoryNodes;
        // Slot 2 of the version info is copied here once; changing the array later does not change
        // getVersion.
        version = mandatoryNodes.getVersionInfo()[2];

        // This throws NullPointerException if version info slot 0, 1 or 3 is null, because
        // swapString calls replace on each of them.
        resourceProperty = setResouceProperty();

        // these actions do not need the user id to be looked up
        if ( (actionID == 1)
            || (actionID == 4)
            || (actionID == 301)) {
            // For action IDs 1, 4 and 301 the user id is left exactly as the client sent it,
            // possibly empty.
            return;
        }
        
        // it means that min is not null and user id is null.
        if (getMin() != null && getMin().length() > 0 
        		&& (getUserId() == null || getUserId().length() == 0)) {
        	// The lookup runs only when a phone number is present and the user id is null or
        	// empty. Any exception is printed and the user id keeps its old value.
        	try {
        	    String userID = fetchUserId(getMin());
        	    
        	    // fetchUserId returns an empty string when no login matches, so in that case the
        	    // slot is overwritten with "" rather than null.
        	    setUserId(userID);
        	} catch (Exception e) {
        	    e.printStackTrace();
        	}
        }
    }
    
    /**
     * Finds the user id for a phone number by querying TelePersonalize, and returns the id of the
     * first login as a decimal string, or "" when there is none.
     */
    private String fetchUserId(String min) {
    	String userId = "";
    	
	    TelePersonalize personalize = new TelePersonalize();
	    // A null status would throw NullPointerException on the next line; the constructor's catch
	    // block absorbs it.
	    UserStatus  status = personalize.queryUser("BYPHONE", min);
	    
	    Vector vec = status.getLogins();
	    if(vec != null && vec.size() > 0) {
    	    // When several logins match, only the first in the vector is used.
    	    Login login = (Login)vec.get(0);
    	    userId = Long.toString(login.getUserId());
	    }
	    
	    // Long.toString never yields null, so this is true only when the login vector was null or empty.
	    if(userId == null || userId.length() == 0) 
	    	logger.fatal("Failed to get user id: min=" + min + "version=" + getVersion());
	    return userId; 
    }

    public MandatoryNodes getMandatoryNodes() {
        return mandatoryNodes;
    }

    /**
     * Prefers login slot 5 when the array has that slot and it is non-empty, and otherwise falls
     * back to slot 0. For example, {"111", pw, id, "0", pin, ""} yields "111", but with slot 5 set
     * to "222" it yields "222".
     */
    public String getMin() {
        if(5 < mandatoryNodes.getLoginInfo().length)
        { 
            String palmMin = mandatoryNodes.getLoginInfo()[5];
            if(palmMin != null && palmMin.length() > 0)
                return palmMin; 
        }
        return mandatoryNodes.getLoginInfo()[0];
    }
    
    /**
     * This writes slot 0 only. While slot 5 holds a non-empty value, getMin keeps returning slot 5
     * after this call.
     */
    public void setMin(String min) {
        mandatoryNodes.getLoginInfo()[0] = min;
    }
    
    public String getPassword() {
        return mandatoryNodes.getLoginInfo()[1];
    }

    public String getUserId() {
        return mandatoryNodes.getLoginInfo()[2];
    }

    /**
     * This writes into the array that getLoginInfo returns. The constructor's lookup relies on it,
     * because getUserId reads the same slot.
     */
    public void setUserId(String userId) {
        mandatoryNodes.getLoginInfo()[2] = userId;
    }
     
    public String getAcitvationCode(){
    	return acitvationCode;
    }
    
    public void setAcitvationCode(String activateCode) {
        acitvationCode = activateCode;
    }
    
    /**
     * True only when login slot 3 exists and holds exactly "1". Any other value, or a short array,
     * gives false.
     */
    public boolean isCrossAuth() {
        if (mandatoryNodes.getLoginInfo().length > 3) {
            String flag = mandatoryNodes.getLoginInfo()[3];
            if(flag != null && "1".equals(flag)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads login slot 4 through checkInfo, the same slot that getImei reads, so setEPin also
     * changes getImei.
     */
    public String getEPin() {
    	return checkInfo(mandatoryNodes.getLoginInfo(), 4);
    }
   
    public void setEPin(String ePin) {
        setInfo(mandatoryNodes.getLoginInfo(), 4, ePin);
    }

    public String getCarrier() {
        return mandatoryNodes.getVersionInfo()[0];
    }

    public String getVersion() {
        return version;
    }
    
    /**
     * Takes everything before the first dot found at index 2 or later. For example, "5.2.08" gives
     * "5.2". A version with no such dot makes indexOf return -1, and substring then throws
     * StringIndexOutOfBoundsException.
     */
    public String getMajorVersion()
    {
    	int k = version.indexOf('.', 2);
    	return version.substring(0, k);
    }

    
    public void setVersion(String version) {
        this.version = version;
    }
    
    public String getPlatform() {
        return mandatoryNodes.getVersionInfo()[1];
    }

    
    /**
     * Returns true for every client; nothing in the request is consulted.
     */
    public boolean isClientAudioPromptSupported() {
        return (true);
    }

    
    public String getIconInventory() {
        return mandatoryNodes.getClientInfo()[0];
    }

    
    public String getPromptInventory() {
        return mandatoryNodes.getClientInfo()[1];
    }    
    
    /**
     * Integer.parseInt throws NumberFormatException when client slot 3 is not a decimal integer.
     * The same holds for the preference slots parsed below.
     */
    public int getScreenHeight()
    {
    	return Integer.parseInt(mandatoryNodes.getClientInfo()[3]);
    }

    public int getAudioLanguage() {
        return Integer.parseInt(mandatoryNodes.getPrefsInfo()[1]);
    }
    
    /**
     * Searches for the language number's text inside "0,1". Language 0 is found at index 0 and
     * language 1 at index 2, so both return null. Language 2 gives -1 and is resolved through
     * PromptLoader.
     */
    public String getGuideToneName()
    {
        String str = "0,1";
        int idx = str.indexOf(String.valueOf(getAudioLanguage()));
        if(idx >= 0)
            return null;
        else
            return PromptLoader.getInstance().getGuideToneNameById(getAudioLanguage());
    }
    
    /**
     * For audio language 1 only, the locales en_US and en_CA are swapped to es_CO. Every other
     * combination returns the locale's own string, such as "fr_CA".
     */
    public String getGuideToneLocale()
    {
        String lang = this.getLocale().toString();
        if(this.getAudioLanguage() == 1)
        {
            if("en_US".equals(lang) || "en_CA".equals(lang))
                lang = "es_CO";
        }
        return lang;
    }

    public String getDevice() {
        return mandatoryNodes.getVersionInfo()[3]; //device
    } 
    
    /**
     * Because these go through checkInfo, a missing slot 6 yields "". The product-type predicates
     * below then get false from equalsIgnoreCase rather than an exception.
     */
    public String getProductType() {
    	return checkInfo(mandatoryNodes.getVersionInfo(), 6); //product type
    }
    
    public String getBuildNumber() {
    	return checkInfo(mandatoryNodes.getVersionInfo(), 4); //build number
    }

    public String getGpsType() {
    	return checkInfo(mandatoryNodes.getVersionInfo(), 5); //GPS Type
    	
    }
    
    public String getBizCatVersion() {
        return mandatoryNodes.getClientInfo()[4];
    }
    
    public String getPrefVersion() {
        return mandatoryNodes.getClientInfo()[5];
    }
    
    public String getDriveToVersion() {
    	return checkInfo(mandatoryNodes.getClientInfo(), 6);
    }
    
    public String getFeedbackListVersion() {
    	return checkInfo(mandatoryNodes.getClientInfo(), 7);
    }
    
    public String getAirportsVersion() {
    	return checkInfo(mandatoryNodes.getClientInfo(), 8);
    }

    public String getPOIBrandNamesVersion() {
        return checkInfo(mandatoryNodes.getClientInfo(), 19);
    }
    
    public String getMiscInfo() {
    	return checkInfo(mandatoryNodes.getClientInfo(), 9);
    }
    
    public String getRuleVersion() {
        return mandatoryNodes.getRulesInfo()[0];
    }
    
    public String getColorRoadVersion() {
    	return checkInfo(mandatoryNodes.getRulesInfo(), 1);
    }
    
    public String getColorPolygonVersion() {
    	return checkInfo(mandatoryNodes.getRulesInfo(), 2);
    }
    
    public String getColorOthersVersion() {
    	return checkInfo(mandatoryNodes.getRulesInfo(), 3);
    }
    
    public String getPromptDsrRulesVersion() {
    	return checkInfo(mandatoryNodes.getRulesInfo(), 6);
    }
    
    public String getTrafficRulesVersion() {
    	return checkInfo(mandatoryNodes.getRulesInfo(), 4);
    }
    
    public String getPromptRulesVersion() {
    	return checkInfo(mandatoryNodes.getRulesInfo(), 5);
    }

    /**
     * Only the exact string "1" in client slot 10 enables fake traffic data. An empty or missing
     * slot gives false.
     */
    public boolean useFakeTrafficData() {
    	boolean useFakeTrafficData = false;
    	String flag = checkInfo(mandatoryNodes.getClientInfo(), 10);
    	if (flag.equals("1")) {
    		useFakeTrafficData = true;
    	}
    	return useFakeTrafficData;
    }
    
    /**
     * Rules slot 7 controls route compression, and slot 8 controls general compression in the next
     * method. Each is on only for exactly "1".
     */
    public boolean useRouteCompression() {
    	String flag = checkInfo(mandatoryNodes.getRulesInfo(), 7);
    	if (flag.equals("1")) {
    		return true;
    	}
    	return false;
    }
    
    public boolean useGeneralCompression() {
    	String flag = checkInfo(mandatoryNodes.getRulesInfo(), 8);
    	if (flag.equals("1")) {
    		return true;
    	}
    	return false;   	
    }
    
    public String getAdsVersion() {
    	return checkInfo(mandatoryNodes.getClientInfo(), 13);
    }
    
    public String getNameChanged() {
    	return checkInfo(mandatoryNodes.getClientInfo(), 14);
    }
    
    public String getFirstName() {
    	return checkInfo(mandatoryNodes.getClientInfo(), 15);
    }
    
    public String getLastName() {
    	return checkInfo(mandatoryNodes.getClientInfo(), 16);
    }
    
    public String getEmail() {
    	return checkInfo(mandatoryNodes.getClientInfo(), 20);
    }
    
    public String getMapVersion(){
        return checkInfo(mandatoryNodes.getClientInfo(), 21);
    }
     
    /**
     * The slot value is trimmed before comparing, so " 1 " also counts as changed. An empty slot
     * gives false.
     */
    public boolean isNameChanged() {
        String status = getNameChanged();
        if (status != null
            && status.trim().equalsIgnoreCase("1")) {
            return true;
        }
        return false;
    }
    
    /**
     * Preference slot 0 holds the audio level and slot 2 the display-continue value, both parsed
     * as decimal integers.
     */
    public int getAudioLevel() {
        return Integer.parseInt(mandatoryNodes.getPrefsInfo()[0]);
    }
    
    public int getDisplayContinue() {
        return Integer.parseInt(mandatoryNodes.getPrefsInfo()[2]);
    }

    public int getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }
    
    public ServiceUser getServiceUser(){
        return user;
    }
    
    /**
     * Builds a new ServiceUser from scratch and replaces any previous one, keeping only the
     * product code and end date of each product. A null array produces a user with an empty
     * product vector. A product without an expiration calendar gets no end date.
     */
    public void setCurrentProducts(CSUserProduct[] csUserProducts){
        ServiceUser user = new ServiceUser();
        
        int count = csUserProducts == null ? 0:csUserProducts.length;
        Vector userProducts = new Vector(count);
        for(int i=0;i<count;i++){
            UserProduct product = new UserProduct();
            CSUserProduct csUserProduct = csUserProducts[i];
            
            Calendar expireDate = csUserProduct.getExpirationDate();
            if(expireDate != null){
                // Converts the Calendar to a java.util.Date through its epoch milliseconds, so the
                // instant is kept exactly.
                product.setEndDate(new Date(expireDate.getTimeInMillis()));
            }
            
            product.setProductCode(csUserProduct.getProductCode());
            userProducts.add(product);
        }  
        
        user.setUserProducts(userProducts);
        
        this.user = user;
    } 
    
    /**
     * Stores the given user as is, replacing whatever setCurrentProducts built.
     */
    public void setServiceUser(ServiceUser user){
        this.user = user;
    } 
    
    public String getImei() {
    	return checkInfo(mandatoryNodes.getLoginInfo(), 4);
    }

    /**
     * Returns s[index] when the array is non-null and long enough, and "" otherwise. A slot that
     * exists but holds null is returned as null.
     */
    protected String checkInfo(String[] s, int index) {
        if (s != null && s.length > index) {
            return s[index];
        } else {
            return "";
        }
    }
    
    /**
     * Builds the key "_carrier_platform_version_device" from version info slots 0 to 3, with every
     * dot turned into an underscore. Any ".d" or ".t" suffix is first cut from the version.
     */
    private String setResouceProperty() {
        String version = mandatoryNodes.getVersionInfo()[2];

        try {
            // Only a marker after position 0 is cut. For example, "5.2.08.d12" becomes "5.2.08",
            // and "5.2.08.t3" becomes "5.2.08".
            if(version.indexOf(".d") > 0)
                version = version.substring(0, version.indexOf(".d"));
            if(version.indexOf(".t") > 0)
                version = version.substring(0, version.indexOf(".t"));
        } catch (Exception ex) {
            // A null version makes indexOf throw NullPointerException, and the version then falls
            // back to this fixed value.
            version = "5.0.01";
        }        
        StringBuffer sb = new StringBuffer();
        // Example: carrier "X", platform "J2ME", version "5.2.08" and device "D1" give
        // "_X_J2ME_5_2_08_D1".
        sb.append('_').append(swapString(mandatoryNodes.getVersionInfo()[0])).append('_')
        .append(swapString(mandatoryNodes.getVersionInfo()[1])).append('_')
        .append(swapString(version)).append('_')
        .append(swapString(mandatoryNodes.getVersionInfo()[3]));
        return sb.toString();
    }
    
    private String swapString(String s) {
        return s.replace('.', '_');
    }
    
    public String getResourceProperty() {
        return resourceProperty;
    }
    
    /**
     * Caches the first result of getLocale. Later edits to preference slot 4 are not picked up
     * while this field is set.
     */
    Locale locale = null;
    
    /**
     * Builds the locale from preference slot 4, split on underscores, or uses ResourceLoader's
     * default when the slot is missing or empty. The result is cached in locale either way.
     */
    public Locale getLocale()
    {
        if(locale != null)
        {
            return locale;            
        }
        
        String localeStr = checkInfo(mandatoryNodes.getPrefsInfo(), 4);
        if(localeStr.equals(""))
        {
            locale = ResourceLoader.getInstance().getDefaultLocale();
        }
        else
        {
            // For "fr_CA" the parts are "fr", "CA" and an empty variant. For "en" the country and
            // variant are both empty, because checkInfo fills the missing parts with "".
            String[] seq = localeStr.split("_");
            
            String language = checkInfo(seq, 0);
            String country = checkInfo(seq, 1);
            String variant = checkInfo(seq, 2);      
            
            locale = new Locale(language, country, variant);
        }
        
        return locale;
    }
    
    /**
     * Preference slot 5, with a missing or empty value replaced by the literal "NA".
     */
    public String getRegion()
    {
        String region = checkInfo(mandatoryNodes.getPrefsInfo(), 5);
        if(region.equals(""))
        {
            region = "NA";            
        }
        
        return region;
    }
    
    public String getAcTemplateVersion() {
        return checkInfo(mandatoryNodes.getClientInfo(), 11);
    }
    
    public String getCarrierApnVersion() {
        return checkInfo(mandatoryNodes.getClientInfo(), 12);
    }
 
    public TxNode getLocaleInfo() {
        return mandatoryNodes.getLocaleInfo();
    }
    
    public String getCrossAuthVersion() {
    	return checkInfo(mandatoryNodes.getClientInfo(), 17);
    }
    
    /**
     * Requires the J2ME platform, one carrier string and one of three device names. A version
     * containing ".t" after its first character then turns the result false.
     */
    public boolean isSprintJSR179Device() {
    	boolean check = false;
    	check = "J2ME".equals(getPlatform())
    	     && "SprintPCS".equals(getCarrier()) 
    	     && ("Sprint_Sanyo_7050".equals(getDevice()) || "Sprint_MOTO_ic902".equals(getDevice()) 
    	     || "Sprint_LG_570".equals(getDevice()));
    	// versions marked with ".t" are excluded
    	if(check && this.getVersion().indexOf(".t") > 0) {
    		check = false;
    	}
	    return check;
	}
    
    /**
     * A wider device list than isSprintJSR179Device, and unlike that method it has no ".t" version
     * exclusion.
     */
    public boolean isSprintJSR179DeviceSN() {
    	boolean check = false;
    	check = "J2ME".equals(getPlatform())
    	     && "SprintPCS".equals(getCarrier()) 
    	     && ("Sprint_MOTO_ic902".equals(getDevice()) || "Sprint_LG_570".equals(getDevice())
    	     || "Sprint_MOTO_ic602".equals(getDevice())|| "Sprint_LG_160".equals(getDevice())
    	     || "Sprint_MOTO_V9M".equals(getDevice()));    	
	    return check;
	}
    
    /**
     * Device names are compared case-insensitively. getDevice must be non-null once platform and
     * carrier match.
     */
    public boolean isBellJSR179Device() {
    	String device[] = {"Bell_MOTO_V9M"};
    	boolean check = false;   	
            if("J2ME".equals(getPlatform())
     	     && "BellMob".equals(getCarrier())){
              for (int i = 0; i < device.length; i++) {
                if (getDevice().equalsIgnoreCase(device[i])) {
                  check = true;
               }
              }
            }
    	return check;
	}
    
    public boolean isIsucell(){
    	return "Iusacell".equals(this.getCarrier());
    }
    
    public String getResourceBundleVersion() {
    	return checkInfo(mandatoryNodes.getClientInfo(), 18);
    }
    
    private void setInfo(String[] s, int index, String str) {
        if (s != null && s.length > index) {
            s[index] = str;
        } 
    }

    FlagByte flag;
	
	public FlagByte getFlag() {
		return flag;
	}
	
	public void setFlag(FlagByte flag) {
		this.flag = flag;
	}
	
	/**
	 * A null flag means the client is not treated as globalized; otherwise the answer comes from
	 * flag.enableUTF8Encoding.
	 */
	public boolean isGlobalizedClient(){

		if(flag != null)
			return flag.enableUTF8Encoding();
	
		return false;
	}
    
	public boolean isRIMAlltelProduct(){
		
		return "RIM".equals(getPlatform()) && "Alltel".equals(getCarrier());
	}
	
	public boolean isRIMVerizonProduct(){
		
		return "RIM".equals(getPlatform()) && "Verizon".equals(getCarrier());
	}
	
	/**
	 * The checks are ordered. The isBellCanadaNavProduct test runs first and overrides the rest,
	 * then a carrier with a "1.0" version prefix, then isSN21, then product type "SN".
	 */
	public boolean isSprintNavProduct(){
		if (this.isBellCanadaNavProduct())
			return false;
		if("SprintPCS".equals(getCarrier()) && getVersion() != null && getVersion().startsWith("1.0"))
			return true;
		if(isSN21())
			return true;
		if(this.getProductType().equalsIgnoreCase("SN"))
			return true;
		else
			return false;
			
	}
	
    /**
     * The isSN21 variants call equals on getPlatform, so each needs a non-null platform once the
     * product type is SN21.
     */
    public boolean isSN21J2ME()
    {
         return isSN21() && getPlatform().equals("J2ME");
    }

    public boolean isSN21BREW()
    {    	
    	return isSN21() && getPlatform().equals("BREW");
    }

    public boolean isSN21WM()
    {
    	return isSN21() && getPlatform().equals("WM");
    }

    public boolean isSN21RIM()
    {	
         return isSN21() && getPlatform().equals("RIM");
    }
    
    /**
     * Matches product type "SN21" case-insensitively. A missing slot 6 gives "" and therefore
     * false.
     */
    public boolean isSN21()
    {
    	if(this.getProductType().equalsIgnoreCase("SN21"))
    		return true;
    	else
    		return false;
    }
    
    public boolean isTNTProduct() {
    	if(this.getProductType().equalsIgnoreCase("TNT"))
    		return true;
    	else
    		return false;
	}
   
    public boolean isBellCanadaNavProduct(){
		
       return (("J2ME".equals(getPlatform()) || "RIM".equals(getPlatform()) 
               || "WM".equals(getPlatform())) && "BellMob".equals(getCarrier()));
	}

    /**
     * Combines VersionUtil's "5.2" support test with the carrier check.
     */
    public boolean isBellCanadaNav52() {
        return VersionUtil.isSupportedVersion(this, "5.2") && "BellMob".equals(getCarrier());
    }

	public String getSpecialEncryptedKey() {
		return specialEncryptedKey;
	}

	public void setSpecialEncryptedKey(String specialEncryptedKey) {
		this.specialEncryptedKey = specialEncryptedKey;
	}
	
	/**
	 * True only for one carrier compared case-insensitively, on J2ME, with a non-empty key in
	 * which none of the four codes checked below has an indexOf result greater than 0.
	 */
	public boolean isBellUnsupportedAllicance() {
		if("BellMob".equalsIgnoreCase(getCarrier())
				&& "J2ME".equals(getPlatform())
				&& specialEncryptedKey != null && specialEncryptedKey.length()>0 ) 		
		{ 		 
				logger.debug(" specialEncryptedKey : " + specialEncryptedKey);
		        if(specialEncryptedKey.indexOf(BELL_ALLIANCE_BELL) <= 0 
				&& specialEncryptedKey.indexOf(BELL_ALLIANCE_ALIANT) <= 0  
				&& specialEncryptedKey.indexOf(BELL_ALLIANCE_TELEBEC) <= 0 
				&& specialEncryptedKey.indexOf(BELL_ALLIANCE_NORTHERNTEL) <= 0 )  {				
				return true;
			}
		}
		return false;
	}
    /**
     * Scans the product codes for either of two roaming codes, compared case-insensitively, and
     * returns at the first hit. With no ServiceUser at all, it returns true.
     */
    public boolean isEURoamingAccount() {
		if (user == null) {
			return true;
		}
		Vector userProducts = user.getUserProducts();
		int i = 0;
		while (userProducts != null && i < userProducts.size()) {
			UserProduct product = (UserProduct) userProducts.get(i);
			String productCode = product.getProductCode();
			product.getProductEndDate();
			if ("cg_tnunlimited_eu".equalsIgnoreCase(productCode)
					|| "cg_tnunlimited_eu_demo"
							.equalsIgnoreCase(productCode)) {
				// this is a EU Roaming account
				return true;
			}
			i++;
		}
		return false;
	}
	
	 public boolean isTMobileRim() {
		 return "RIM".equals(getPlatform()) && "T-Mobile".equals(getCarrier());
	 }

     public boolean isRogersRim() {
         return "RIM".equals(getPlatform()) && "Rogers".equals(getCarrier());
     }

    /**
     * These use startsWith, so a prefix such as "1.0" also matches "1.0.01" or "1.0.21_free".
     * Exact variants elsewhere use equals.
     */
    public boolean isSprintRim10(){
        return ("RIM".equals(getPlatform()) 
                && "SprintPCS".equals(getCarrier()) && getVersion().startsWith("1.0"));
    }
    public boolean isSprintBrew10() {
    	   return ("BREW".equals(getPlatform())
                   && "SprintPCS".equals(getCarrier()) && getVersion().startsWith("1.0"));
    }
    
    public boolean isSprintBrew20() {
    	   return ("BREW".equals(getPlatform())
                   && "SprintPCS".equals(getCarrier()) && getVersion().startsWith("5.2.25"));
    }
    
	 public boolean isSprintPalmLinux() {
		 return ("PALM-LINUX".equals(getPlatform())
				 && "SprintPCS".equals(getCarrier()));
	 } 
	 
     /**
      * Example: "5.2" matches "5.2.08" and "5.2.13_free", but not "5.1.10".
      */
     public boolean isCingularWM52() {
         return getCarrier().equalsIgnoreCase("Cingular") 
             && getPlatform().equalsIgnoreCase("WM")
             && getVersion().startsWith("5.2");
     }

     public boolean isCingularJ2ME52() {
         return getCarrier().equalsIgnoreCase("Cingular") 
             && getPlatform().equalsIgnoreCase("J2ME")
             && getVersion().startsWith("5.2");
     }

     public boolean isATTProduct()
     {
         return this.getProductType().equalsIgnoreCase("AN");
     }

     public boolean isRIMStore()
     {
         return this.getProductType().equalsIgnoreCase("RIM_STORE");
     }

     /**
      * Exact comparison, so "5.1.02_free" does not match here, while isShotgun17Product needs
      * exactly "5.2.01".
      */
     public boolean isShotgun15Product() {
         return getCarrier().equalsIgnoreCase("Jasper")
               && getPlatform().equalsIgnoreCase("WM")
               && getVersion().equalsIgnoreCase("5.1.02");
     }

     public boolean isShotgun17Product() {
         return getCarrier().equalsIgnoreCase("Jasper")
               && getPlatform().equalsIgnoreCase("WM")
               && getVersion().equalsIgnoreCase("5.2.01");
     }
     
	 public boolean isAlltelProduct()
     {
		 return this.getProductType().equalsIgnoreCase("ALLTEL");
     }
	 
	 public boolean isYPCClient() {
		 return this.getProductType().equalsIgnoreCase("YPC");
	 }
	 
    public boolean isYPCNav(){
    	 return this.getProductType().equalsIgnoreCase("YPC") && this.getVersion().equals("1.1.0");
     }

     
     public boolean isCelltopWhiteLableClient()
     {
         return this.getProductType().equalsIgnoreCase("CELLTOP");
     }
     
     public boolean isRogersWM52() {
          return getCarrier().equalsIgnoreCase("Rogers") 
              && getPlatform().equalsIgnoreCase("WM")
              && getVersion().startsWith("5.2");
      }
      
      public boolean isRogersJ2me528() {
           return getCarrier().equalsIgnoreCase("Rogers") 
               && getPlatform().equalsIgnoreCase("J2ME")
               && getVersion().startsWith("5.2.08");
       }
      
      public boolean isWMVersion52(){
         return getPlatform().equalsIgnoreCase("WM") && getVersion().startsWith("5.2");
      }      
      public boolean isRim51(){
          return getPlatform().equalsIgnoreCase("RIM") && getVersion().startsWith("5.1");
       }
      public boolean isVivoRIM50(){
          return getPlatform().equalsIgnoreCase("RIM") && getVersion().startsWith("5.0") && 
          getCarrier().equalsIgnoreCase("VIVOGSM");
       }
      public boolean isVIVOWM51(){
          return getPlatform().equalsIgnoreCase("WM") && getVersion().startsWith("5.1") && 
          getCarrier().equalsIgnoreCase("VIVOGSM");
       }
      public boolean isVIVOSYMBIANS55(){
          return getPlatform().equalsIgnoreCase("SYMBIAN") && getVersion().startsWith("5.5") && 
          getCarrier().equalsIgnoreCase("VIVOGSM");
       }
      
      
      public boolean isVivoGSM(){
          return getCarrier().equalsIgnoreCase("VIVOGSM");
       }
     
     public boolean isSprintWM10() {
    	 return getCarrier().equalsIgnoreCase("SprintPCS") 
    	 		&& getPlatform().equalsIgnoreCase("WM")
    	 		&& getVersion().startsWith("1.0");
     }
     
     public boolean isSprintWM20(){
    	 return this.getProductType().equalsIgnoreCase("SN") 
    	 		&& getPlatform().equalsIgnoreCase("WM")
    	 		&& getVersion().startsWith("5.2");
     }
     
     /**
      * Any version ending in "_free", such as "5.2.09_free", counts as a free client.
      */
     public boolean isTNFree(){
    	
    	 return getVersion().endsWith("_free");
     }
     
     public boolean isAlltelCellTop(){
    	 return getCarrier().equalsIgnoreCase("Alltel") 
			&& getPlatform().equalsIgnoreCase("CELLTOP");
     }
     
     public boolean isRIMI18N() {
         return getCarrier().equalsIgnoreCase("Cingular") 
                && getPlatform().equalsIgnoreCase("RIM")
                && getVersion().startsWith("5.1.10");
     }
     
     public boolean isRIM55I18N() {
         // Accepts the four version prefixes "5.5.10" through "5.5.13" on this carrier and
         // platform.
         return getCarrier().equalsIgnoreCase("Cingular") 
                && getPlatform().equalsIgnoreCase("RIM")
                && ( getVersion().startsWith("5.5.10") || getVersion().startsWith("5.5.11")
                     || getVersion().startsWith("5.5.12") ||getVersion().startsWith("5.5.13") );
     }

     
     public boolean isAlltelBrew5_0_30() {
         return getCarrier().equalsIgnoreCase("Alltel") 
                && getPlatform().equalsIgnoreCase("BREW")
                && getVersion().equals("5.0.30");
     }
     
     public boolean isRIMTMobileUKI18n() {
         return getCarrier().equalsIgnoreCase("T-Mobile-UK") 
                && getPlatform().equalsIgnoreCase("RIM")
                && getVersion().equals("5.1.10");
     }
     
     public boolean isRIM55TMobileUKI18n() {
         return getCarrier().equalsIgnoreCase("T-Mobile-UK") 
                && getPlatform().equalsIgnoreCase("RIM")
                && getVersion().startsWith("5.5.10");
     }
     
     public boolean isWM51TMobileUKI18n() {
         return getCarrier().equalsIgnoreCase("T-Mobile-UK") 
                && getPlatform().equalsIgnoreCase("WM")
                && getVersion().startsWith("5.1.02");
     }
     
     public boolean isRIMVodafoneUKI18n() {
         return getCarrier().equalsIgnoreCase("Vodafone") 
                && getPlatform().equalsIgnoreCase("RIM")
                && getVersion().startsWith("5.1.10");
     }
     
     public boolean isRIMHutchison3GUKI18n() {
         return getCarrier().equalsIgnoreCase("Hutchison3G") 
                && getPlatform().equalsIgnoreCase("RIM")
                && getVersion().startsWith("5.1.10");
     }
     
     public boolean isRIMTelefonicaUKI18n() {
         return getCarrier().equalsIgnoreCase("Telefonica") 
                && getPlatform().equalsIgnoreCase("RIM")
                && getVersion().startsWith("5.1.10");
     }
     
     /**
      * Returns true as soon as any listed carrier, platform or product check matches, tested in
      * order. Otherwise it returns false.
      */
     public boolean needAcitvationCode(){
     	if(isRIMTMobileUKI18n() || isRIM55TMobileUKI18n()
     			|| isWM51TMobileUKI18n())
     		return true;
     	if(getCarrier().equalsIgnoreCase("T-Mobile-UK")
     	   && getPlatform().equalsIgnoreCase("SYMBIAN"))
     		return true;
    	if(isH3G())
    		return true;
  	    if(isTelefonica())
  		    return true;
  	    if(isVodafone())
  	        return true;
  	    if(isIPhone())
	        return true;
  	    if(isRIMStore())
  	    	return true;
     	return false;
     } 
     
     public boolean isWhereNow()
     {
         return this.getProductType().equalsIgnoreCase("WB");
     }
     
     public boolean isAlltelBrew() {
    	return getCarrier().equalsIgnoreCase("Alltel") 
			&& getPlatform().equalsIgnoreCase("BREW");
     }
     
     public boolean isAlltelBrew55() {
     	return getCarrier().equalsIgnoreCase("Alltel") 
 			&& getPlatform().equalsIgnoreCase("BREW") && getVersion().startsWith("5.5");
      }
     
     public boolean isBoost() {
         return "Boost".equalsIgnoreCase(getCarrier());
     }
     
     public boolean isTMobileRIMUser() {
         return "RIM".equals(getPlatform()) && 
         "T-Mobile".equals(getCarrier());
     }
     
     public boolean isVerizonRIMUser() {
         return "RIM".equals(getPlatform()) && 
         "Verizon".equals(getCarrier());
     }
     
     public boolean isVerizonRIM51() {
         return isVerizonRIMUser() && ("5.1.04".equals(getVersion()));
     }
     
     public boolean isNextelUser() {
         return "Nextel".equals(getCarrier());
     }
     
     
     public boolean isNextelRIM51() {
        return isNextelUser() && "RIM".equals(getPlatform()) && 
        this.getVersion().startsWith("5.1.01");
     }
     
     public boolean isBellMobRIMProduct(){
         return ("RIM".equals(getPlatform()) 
                 && "BellMob".equals(getCarrier()) && getVersion() != null && getVersion().startsWith("1.0"));
     }
      
     public boolean isBellMobWMProduct()
     {
         return ("WM".equals(getPlatform()) 
                 && "BellMob".equals(getCarrier()) && getVersion() != null && getVersion().equals("5.2.03"));
     }
     
     public boolean isTelcelRIMProduct()
     {
         return ("RIM".equals(getPlatform()) 
                 && "Telcel".equals(getCarrier()) && getVersion() != null && getVersion().startsWith("1.0"));
     }
     
     /**
      * Checks only the platform and four version prefixes; the carrier is not consulted.
      */
     public boolean isRimSnBranch(){
    	 return "RIM".equalsIgnoreCase(getPlatform()) && 
     			(getVersion().startsWith("1.0.01") || 
     					getVersion().startsWith("5.1.01") ||
     					getVersion().startsWith("5.1.04") ||
     					getVersion().startsWith("5.1.02"));
     }
     
     public boolean isBrewSnBranch(){    	 
    	 return "BREW".equals(getPlatform()) &&
    	 					 "SprintPCS".equals(getCarrier());
     }
     
     /**
      * There are three ways in: J2ME with a "1.0.01" version that is not the WB product type, J2ME
      * with "1.0.21", or isBoost on any platform and version.
      */
     public boolean isJ2meSnBranch(){    	 
    	 if("J2ME".equalsIgnoreCase(getPlatform()) && 
				 getVersion().startsWith("1.0.01")&&!this.isWhereNow()){
    		 return true;
    	 }
    	 else if("J2ME".equalsIgnoreCase(getPlatform()) && 
   				 (getVersion().startsWith("1.0.21"))){
       		 return true;
       	 }
    	 else if(this.isBoost()){
    		 return true;
    	 }
    	 else
    	 	return false;
     }
     
    public boolean isSN10Brew(){
    	 
    	 if("BREW".equalsIgnoreCase(getPlatform()) &&
    			"SprintPCS".equals(getCarrier()) &&
    			getVersion().startsWith("1.0.01")){
    		 return true;
    	 }
    	 return false;
     } 
    
    /**
     * The same J2ME conditions as isJ2meSnBranch but without the isBoost case. For example, J2ME
     * "1.0.01" with product type "WB" gives false.
     */
    public boolean isSN10J2ME(){
   	 
   	 if("J2ME".equalsIgnoreCase(getPlatform()) && 
				 getVersion().startsWith("1.0.01")&&!this.isWhereNow()){
   		 return true;
   	 }
   	 else if("J2ME".equalsIgnoreCase(getPlatform()) && 
  				 (getVersion().startsWith("1.0.21"))){
      		 return true;
      	 }
   	 else
   	 	return false;
    } 
     
    /**
     * The BREW branch is not part of this union.
     */
    public boolean isSNBranch(){
    	return isJ2meSnBranch()||isRimSnBranch();
    }
    
    /**
     * True when VersionUtil accepts "5.2" and the client matches neither isBrew525 nor isBrew528.
     * For example, BREW "5.2.08" gives false.
     */
    public boolean needGuideTones()
    {
        if(VersionUtil.isSupportedVersion(this, "5.2"))
        {
            if(this.isBrew525()==false&&this.isBrew528()==false){
                return true;                
            }
            else
            {
                return false;
            }
        }
        else
            return false;
    }
    
    public boolean isBrew525(){
        return "5.2.25".equals(getVersion())&&"BREW".equals(getPlatform());
    }
    
    /**
     * The versions are listed exactly; "5.2.08_free" or any unlisted 5.2 version does not match.
     */
    public boolean isBrew528(){
        return "BREW".equals(getPlatform())&&
            ("5.2.08".equals(getVersion())||"5.2.30".equals(getVersion())
                    ||"5.2.28".equals(getVersion())||"5.2.32".equals(getVersion()));
    }
    
    public boolean isWM528(){
        return "WM".equals(getPlatform())&&"5.2.08".equals(getVersion());    
    }    
    
    public boolean isJ2me51() {
    	return ("J2ME".equalsIgnoreCase(getPlatform())
			  && getVersion().startsWith("5.1"));
    }
    public boolean isJ2me5213() {
    	return ("J2ME".equalsIgnoreCase(getPlatform())
			  && getVersion().equalsIgnoreCase("5.2.13")&&getCarrier().equalsIgnoreCase("Cingular"));
    }
    
    public boolean isSymbian50()
    {
        return "SYMBIAN".equalsIgnoreCase(getPlatform())
                && getVersion().startsWith("5.0.");
    }
     
    public boolean isTMobileUK() {
        return ("T-Mobile-UK".equalsIgnoreCase(getCarrier())); 
    }
    
    public boolean isVivoJ2ME50(){
    	return "J2ME".equals(getPlatform()) 
    		&& "VIVOGSM".equals(getCarrier())
    		&& getVersion().startsWith("5.0");
    }
    
    /**
     * The "_free" variants are spelled out because this uses exact comparison rather than a
     * prefix.
     */
    public boolean isATTWM12()
    {
        return "WM".equals(getPlatform()) 
            && "Cingular".equals(getCarrier())
            && (getVersion().equalsIgnoreCase("5.2.09") || getVersion().equalsIgnoreCase("5.2.09_free"));
    }
    
    public boolean isATTWM12Global()
    {
        return "WM".equals(getPlatform()) 
            && "Cingular".equals(getCarrier())
            && (getVersion().equalsIgnoreCase("5.2.11")
                || getVersion().equalsIgnoreCase("5.2.11_free")||getVersion().equalsIgnoreCase("5.2.12")
                || getVersion().equalsIgnoreCase("5.2.12_free"));
    }
    public boolean isATTWM13Global()
    {
        return "WM".equals(getPlatform()) 
            && "Cingular".equals(getCarrier())
            && (getVersion().equalsIgnoreCase("5.2.13") || getVersion().equalsIgnoreCase("5.2.13_free"));
    }
    public boolean isIPhone(){
    	return "IPHONE".equals(getPlatform()) && "Cingular".equals(getCarrier());
    }
    public boolean isATTIPhone(){
    	return "IPHONE".equals(getPlatform()) && "Cingular".equals(getCarrier()) 
    			&& "5.2.09".equals(getVersion());
    }
    
    public boolean isATTRIM15()
    {
        return "RIM".equals(getPlatform()) 
            && "Cingular".equals(getCarrier())
            && (getVersion().equalsIgnoreCase("5.5.02") 
                || getVersion().equalsIgnoreCase("5.5.02_free"));
    }
    
    /**
     * Prefix matches, so "5.5.11_free" and "5.5.12.d1" are also accepted.
     */
    public boolean isATTRIM15Global()
    {
        return "RIM".equals(getPlatform()) 
            && "Cingular".equals(getCarrier())
            && (getVersion().startsWith("5.5.11") || getVersion().startsWith("5.5.12"));
    }
    public boolean isATTRIM17Global()
    {
        return "RIM".equals(getPlatform()) 
            && "Cingular".equals(getCarrier())
            && (getVersion().startsWith("5.5.13"));
    }
    
    public boolean isTMobileJ2ME5208(){
    	return "T-Mobile".equals(getCarrier()) 
    		&& "J2ME".equals(getPlatform()) && "5.2.08".equals(getVersion());
    }
    
    /**
     * getDevice is read only after isTMobileJ2ME5208 passes, and must then be non-null.
     */
    public boolean isTMobileJ2ME5208Bella(){
    	return isTMobileJ2ME5208() && getDevice().equals("TMobile_SE_Bella");
    }
    
    public boolean isTMobileAndroid(){
    	return "T-Mobile".equals(getCarrier()) && "ANDROID".equals(getPlatform());
    }
    
    public boolean isTMobileDanger(){
    	return "T-Mobile".equals(getCarrier()) && "DANGER".equals(getPlatform());	
    }
    
    public boolean isCincinatiBell() {
		return "CincinnatiBell".equals(getCarrier());
	}

    public boolean isH3G() {
		return "Hutchison3G".equals(getCarrier());
	}
    
    public boolean isTelefonica() {
		return "Telefonica".equals(getCarrier());
	}
    
    public boolean isVodafone() {
		return "Vodafone".equals(getCarrier());
	}

	/**
	 * Only a dispatch count of exactly 1 counts. Zero or any larger count gives false.
	 */
	public boolean isDispatchRequest() {
		return getMandatoryNodes().getDispatchCount() == 1;
	}
	
	/**
	 * These are public and non-final, so any code can reassign the values that getAccountType
	 * returns.
	 */
	public static String ACCOUNT_TYPE_NORMAL = "NORMAL";
	public static String ACCOUNT_TYPE_ROAMING = "ROAMING";
	/**
	 * The null check on user matters. isEURoamingAccount alone returns true for a missing user, so
	 * without the check an unknown account would be reported as roaming.
	 */
	public String getAccountType() {
		if (this.isEURoamingAccount() && user != null) {
			return ACCOUNT_TYPE_ROAMING;
		} else {
			return ACCOUNT_TYPE_NORMAL;
		}
	}

	/**
	 * Defaults to true until setIsLogin changes it; nothing else in the class writes it.
	 */
	private boolean isLogin = true;
	public void setIsLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}
	public boolean isLogin() {
		return isLogin;
	}
}
