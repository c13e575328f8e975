package com.fenvovel.j2me.server.throttling;

import com.fenvovel.kernel.util.datatypes.TnContext;
import com.televigation.log.TVCategory;

import java.util.List;

/**
 * Limits how many calls to each outside service may be open at once. The limits come from
 * ThrottlingConfiguration. Every call is allowed when throttling is disabled or no configured
 * service covers the name. A caller runs endAPICall only after startAPICall returned true. The
 * TnContext may be null (start-up calls); it is used for logging only.
 */
public class ThrottlingManager {
	protected static TVCategory logger = (TVCategory) TVCategory.getInstance(ThrottlingManager.class);

	private static Service findService(String serviceName) {
		if (!ThrottlingConfiguration.isEnabled()) {
			return null;
		}
		List services = ThrottlingConfiguration.getServiceList();
		for (int i = 0; i < services.size(); i++) {
			Service service = (Service) services.get(i);
			if (service.covers(serviceName)) {
				return service;
			}
		}
		return null;
	}

	/**
	 * Takes a slot of the service; false when its quota is exhausted.
	 */
	public static boolean startAPICall(String serviceName, TnContext tnContext) {
		Service service = findService(serviceName);
		if (service == null) {
			return true;
		}
		boolean granted = service.acquire();
		if (!granted) {
			logger.warn("throttled: " + serviceName + " " + service
					+ (tnContext == null ? "" : " [" + tnContext + "]"));
		}
		return granted;
	}

	/**
	 * Gives back the slot taken by a successful startAPICall.
	 */
	public static void endAPICall(String serviceName, TnContext tnContext) {
		Service service = findService(serviceName);
		if (service != null) {
			service.release();
		}
	}
}
