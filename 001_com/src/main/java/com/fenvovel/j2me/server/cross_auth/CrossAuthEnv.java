/*
 * Plain bean for one peer server. The setters store what they are given without checks, and a
 * field that was never set reads as an empty string, -1 or an empty set rather than null.
 */
package com.fenvovel.j2me.server.cross_auth;

import java.util.HashSet;

/**
 * One peer server from cross-auth.xml: its region, transport, address and the carriers it serves
 * ("any" serves every carrier). index is its position in CrossAuthManager's list.
 */
public class CrossAuthEnv {
	private String countryCode = "";
	private String type = "";
	private String host = "";
	private String ports = "";
	/**
	 * -1 here and in index marks a value not yet set. The numeric port is kept apart from the
	 * ports text, and neither is derived from the other.
	 */
	private int port = -1;
	private String service = "";
	private String servlet = "";
	private HashSet carriers = new HashSet();
	private int index = -1;

	public String getCountryCode() {
		return countryCode;
	}
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getHost() {
		return host;
	}
	public void setHost(String host) {
		this.host = host;
	}
	public String getPorts() {
		return ports;
	}
	public void setPorts(String ports) {
		this.ports = ports;
	}
	public int getPort() {
		return port;
	}
	public void setPort(int port) {
		this.port = port;
	}
	public String getService() {
		return service;
	}
	public void setService(String service) {
		this.service = service;
	}
	public String getServlet() {
		return servlet;
	}
	public void setServlet(String servlet) {
		this.servlet = servlet;
	}
	/**
	 * Returns the live set, not a copy, so a caller that adds or removes carriers changes this
	 * peer.
	 */
	public HashSet getCarriers() {
		return carriers;
	}
	/**
	 * Keeps the given set by reference; later changes the caller makes to it show up here.
	 */
	public void setCarriers(HashSet carriers) {
		this.carriers = carriers;
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Prints every field except the numeric port.
	 */
	public String toString() {
		return "[index=" + index + ",countryCode=" + countryCode + ",type=" + type + ",host=" + host
				+ ",ports=" + ports + ",service=" + service + ",servlet=" + servlet
				+ ",carriers=" + carriers + "]";
	}
}
