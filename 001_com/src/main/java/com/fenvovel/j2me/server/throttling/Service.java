package com.fenvovel.j2me.server.throttling;

/**
 * One throttled service from throttling.properties: its name, the service types (the names that
 * operators pass to ThrottlingManager, e.g. NAVSTAR or WS_ALERT) it covers, and how many calls
 * may be open at once. The open-call count is kept here.
 */
public class Service {
	private String name;

	private int maxAllowedOnlineNumber;

	private String[] serviceTypes = new String[0];

	private int onlineNumber = 0;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getMaxAllowedOnlineNumber() {
		return maxAllowedOnlineNumber;
	}

	public void setMaxAllowedOnlineNumber(int maxAllowedOnlineNumber) {
		this.maxAllowedOnlineNumber = maxAllowedOnlineNumber;
	}

	public String[] getServiceTypes() {
		return serviceTypes;
	}

	public void setServiceTypes(String[] serviceTypes) {
		this.serviceTypes = serviceTypes == null ? new String[0] : serviceTypes;
	}

	/**
	 * True when the given service type is one of this service's types or its name.
	 */
	public boolean covers(String serviceType) {
		if (serviceType == null) {
			return false;
		}
		if (serviceType.equalsIgnoreCase(name)) {
			return true;
		}
		for (int i = 0; i < serviceTypes.length; i++) {
			if (serviceType.equalsIgnoreCase(serviceTypes[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Takes one slot; false when all maxAllowedOnlineNumber slots are in use.
	 */
	public synchronized boolean acquire() {
		if (onlineNumber >= maxAllowedOnlineNumber) {
			return false;
		}
		onlineNumber++;
		return true;
	}

	public synchronized void release() {
		if (onlineNumber > 0) {
			onlineNumber--;
		}
	}

	public synchronized int getOnlineNumber() {
		return onlineNumber;
	}

	public String toString() {
		return name + "(max=" + maxAllowedOnlineNumber + ",online=" + getOnlineNumber() + ")";
	}
}
