package com.fenvovel.j2me.server.dsr;

import java.util.Vector;

/**
 * DSR response data object.
 *
 */
public class DSRResponse {
	
	private int requestType;		//< DSR request type
	private int responseCode;
	
	private int errorCode;
	private String errorMsg;
	/**
	 * Stays null until addMatchItem or setMatchItems is called, so getMatchItems can return null.
	 */
	private Vector matchItems;
	
	/**
	 * Construction function
	 */
	public DSRResponse() {
		requestType = 0;
		// -1 means no response code was set; requestType defaults to 0 and errorCode to 0.
		responseCode = -1;
		errorCode = 0;
		errorMsg = "";
		
		matchItems = null;
	}

	/**
	 * Set DSR request type value
	 * @param value DSR request type value.
	 */
	public void setRequestType(int value) {
		this.requestType = value;
	}

	/**
	 * Get DSR request type value
	 * @return DSR request type value.
	 */	
	public int getRequestType() {
		return this.requestType;
	}
	
	/**
	 * Set response code
	 * @param value response code.
	 */
	public void setResponseCode(int value) {
		this.responseCode = value;
	}

	/**
	 * Get response code
	 * @return response code.
	 */	
	public int getResponseCode() {
		return this.responseCode;
	}

	/**
	 * Set error code
	 * @param value error code.
	 */
	public void setErrorCode(int value) {
		this.errorCode = value;
	}

	/**
	 * Get error code
	 * @return error code.
	 */	
	public int getErrorCode() {
		return this.errorCode;
	}

	/**
	 * Set error message
	 * @param value error string.
	 */
	public void setErrorMsg(String value) {
		this.errorMsg = value;
	}

	/**
	 * Get error msg
	 * @return error string.
	 */	
	public String getErrorMsg() {
		return this.errorMsg;
	}

	/**
	 * Set the match items
	 * @param items dsr match items.
	 */
	public void setMatchItems(Vector items) {
		// Keeps the caller's Vector without copying; later addMatchItem calls append to that same
		// Vector.
		this.matchItems = items;
	}

	/**
	 * Get the match items.
	 * @return the match items.
	 */	
	public Vector getMatchItems() {
		return this.matchItems;
	}

	/**
	 * Add a match item
	 * @param matchItem the match item to add
	 */
	public void addMatchItem(DSRMatchItem matchItem) {
		// Created on first add, so an empty response never allocates a Vector.
		if (this.matchItems==null)
			this.matchItems = new Vector();
			
		this.matchItems.add(matchItem);
	}
}
