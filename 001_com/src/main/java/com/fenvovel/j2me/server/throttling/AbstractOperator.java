/*
 * Base class for operators that wrap calls to outside services in throttling; each service is
 * named by a string key passed to ThrottlingManager. The test method shows the pattern the
 * subclasses repeat: ask startAPICall for quota, throw ThrottlingException when it is refused, and
 * in a finally block give the quota back with endAPICall only when it was granted.
 */
package com.fenvovel.j2me.server.throttling;

import com.fenvovel.kernel.util.datatypes.TnContext;

/**
 * All API operators should inherit this abstract class.
 *
 */
public abstract class AbstractOperator {
	
	public static final String SERVICE_XNAV = "XNAV";
	public static final String SERVICE_DB = "DB";
	public static final String SERVICE_NAVMAP = "NAVMAP";
	public static final String SERVICE_NAVSTAR = "NAVSTAR";
	public static final String SERVICE_BROWSER = "BROWSER";
	public static final String SERVICE_PROMPT = "PROMPT";
	public static final String SERVICE_MAPSERVER = "MAPSERVER";
	
	public static final String SERVICE_WEBSERVICE_FEEDBACK = "WS_FEEDBACK";
	public static final String SERVICE_WEBSERVICE_AUDIO = "WS_AUDIO";
	public static final String SERVICE_WEBSERVICE_DSR = "WS_DSR";
	public static final String SERVICE_WEBSERVICE_TTS = "WS_TTS";
	public static final String SERVICE_WEBSERVICE_ALERT = "WS_ALERT";
	/**
	 * Dispatch service.
	 */
	public static final String SERVICE_DISPATCH = "DISPATCH";
	
	/**
	 * Billing web service. 
	 */
	public static final String SERVICE_WEBSERVICE_BILLING = "WS_BILLING";
	
	protected static void test(TnContext tnContext) throws ThrottlingException{
		boolean hasQuotaNavmapService = false;
		try{
			// The flag starts false, so if startAPICall throws, the finally block has nothing to
			// release.
			hasQuotaNavmapService = ThrottlingManager.startAPICall(AbstractOperator.SERVICE_NAVMAP, tnContext);
			if(hasQuotaNavmapService == false){
				throw new ThrottlingException();
			}
		}finally{
			// endAPICall runs only after a granted start, so every release is paired with a
			// successful start even when the code in between throws.
			if(hasQuotaNavmapService){
				ThrottlingManager.endAPICall(AbstractOperator.SERVICE_NAVMAP, tnContext);
			}
		}
	}
}
