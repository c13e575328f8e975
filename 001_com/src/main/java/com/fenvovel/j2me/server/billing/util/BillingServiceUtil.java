/*
 * Static factories that fill identity-provisioning DTOs: a credential from id, password and type,
 * a client profile whose platform name is mapped to the billing constants, and an empty base
 * request.
 */
package com.fenvovel.j2me.server.billing.util;

import com.fenvovel.datatypes.identityprovisioning.v1_0.BaseRequestDTO;
import com.fenvovel.datatypes.identityprovisioning.v1_0.ClientProfile;
import com.fenvovel.datatypes.identityprovisioning.v1_0.IdentityCredential;
import com.fenvovel.xnav.billing.Constants;

public class BillingServiceUtil {

    
	public static IdentityCredential createIdentityCredential(String id, String  passWord, String type) {
	
		IdentityCredential identityCredential = new IdentityCredential();
		identityCredential.setId(id);
		identityCredential.setPassword(passWord);
	    identityCredential.setType(type);		
		return identityCredential;
	}
	
	public static ClientProfile createClientProfile(int carrierCode, String platform,
                String clientVersion, 
                String phoneModel,
                String clientProductType){

            ClientProfile clientProfile = new ClientProfile();
            clientProfile.setCarrierCode(carrierCode);
            clientProfile.setPlatform(getBillingPlatForm(platform)); 
            clientProfile.setClientVersion(clientVersion);
            clientProfile.setPhoneModel(phoneModel);
            // A null product type is not set, so the profile keeps its unset value for that field.
            if(clientProductType!=null){
                clientProfile.setClientProductType(clientProductType);
            }
            return clientProfile;
    }
	
	
	
	
	/**
	 * Case-insensitive mapping: "rim" and "J2ME" become the Constants values, and anything else,
	 * such as "ANDROID", passes through unchanged; platform must be non-null or equalsIgnoreCase
	 * throws NullPointerException.
	 */
	private static String getBillingPlatForm(String platform){	
                String billing_platform;
		if(platform.equalsIgnoreCase("RIM"))  
			billing_platform=Constants.PLATFORM_RIM;
		else if(platform.equalsIgnoreCase("J2ME"))
			billing_platform=Constants.PLATFORM_J2ME;
		else	
			billing_platform=platform;
		return billing_platform;
    }
	
	/**
	 * Returns a fresh BaseRequestDTO with no fields set here.
	 */
	public static BaseRequestDTO createBaseRequestDTO(){
		BaseRequestDTO  baseReqDTO = new BaseRequestDTO(); 
		return   baseReqDTO;
	
	}
}
