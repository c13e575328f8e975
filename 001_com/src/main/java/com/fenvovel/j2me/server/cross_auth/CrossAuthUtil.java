/*
 * Static front end to the CrossAuthManager singleton for region checks and cross authentication.
 * Its static block calls CrossAuthConfig.setup before the manager field is assigned, so the
 * configuration is parsed before any call here.
 */
package com.fenvovel.j2me.server.cross_auth;

import com.fenvovel.j2me.server.entity.UserInfoWrapper;

import java.util.List;

public class CrossAuthUtil {
	static {
		CrossAuthConfig.setup();
	}
	
	static CrossAuthManager crossAuthManager = CrossAuthManager.getInstance();
	
	public static final String REGION_NA = "NA";
	public static final String REGION_EU = "EU";
	public static final String REGION_CN = "CN";
	public static final String REGION_US = "US";
	
	public static String getCurrentRegion() {
		return crossAuthManager.getCurrentRegion();
	}
	
	/**
	 * The current region is compared case-insensitively, so na and NA both count as NA.
	 */
	public static boolean isNA() {
		return getCurrentRegion().equalsIgnoreCase(REGION_NA);
	}
	
	public static boolean isCN() {
		return getCurrentRegion().equalsIgnoreCase(REGION_CN);
	}
	
	public static boolean isEU() {
		return getCurrentRegion().equalsIgnoreCase(REGION_EU);
	}
	
	public static boolean crossAuth(UserInfoWrapper request) {
		// A null request or a non-globalized client gets false without contacting any environment.
		if (request==null || !request.isGlobalizedClient()) {
			return false;
		} 
		
		return crossAuthManager.crossAuthByCarrier(request);
		
	}
	
	public static List getAllEnvs() {
		return crossAuthManager.getEnvs();
	}
	
	public static String getVersion() {
		return crossAuthManager.getVersion();
	}
	
}
