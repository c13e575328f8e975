package com.fenvovel.j2me.server.dsr;

import java.util.Vector;

/**
 * TTS response object representing one TTS response.
 */
public class TTSResponse {

	/**
	 * -1 and the empty string mean the field was never filled from a response.
	 */
	private int ttsRequestType = -1;
	private int ttsResponseCode = -1;
	private int ttsErrorCode = -1;
	private String ttsErrorString = "";
	private Vector ttsOutputItems = null;

	/**
	 * Sets the request type.
	 * 
	 * @param requestType
	 */
	public void setTTSRequestType(int requestType) {
		this.ttsRequestType = requestType;
	}

	/**
	 * Returns the requestType.
	 * 
	 * @return int
	 */
	public int getTTSRequestType() {
		return ttsRequestType;
	}

	/**
	 * Sets the ttsResponseCode.
	 * 
	 * @param responseCode
	 */
	public void setTTSResponseCode(int responseCode) {
		this.ttsResponseCode = responseCode;
	}

	/**
	 * Returns the ttsResponseCode.
	 * 
	 * @return int
	 */
	public int getTTSResponseCode() {
		return ttsResponseCode;
	}

	/**
	 * Sets the ttsErrorCode.
	 * 
	 * @param errorCode
	 */
	public void setTTSErrorCode(int errorCode) {
		this.ttsErrorCode = errorCode;
	}

	/**
	 * Returns the ttsErrorCode.
	 * 
	 * @return int
	 */
	public int getTTSErrorCode() {
		return ttsErrorCode;
	}

	/**
	 * Sets the ttsErrorString.
	 * 
	 * @param errorString
	 */
	public void setTTSErrorString(String errorString) {
		this.ttsErrorString = errorString;
	}

	/**
	 * Returns the ttsErrorString.
	 * 
	 * @return String
	 */
	public String getTTSErrorString() {
		return ttsErrorString;
	}

	/**
	 * Sets the TTS Output Items.
	 * 
	 * @param ttsOutputItems
	 */
	public void setTTSOutputItems(Vector ttsOutputItems) {
		// Keeps the caller's Vector rather than a copy.
		this.ttsOutputItems = ttsOutputItems;
	}

	/**
	 * add TTS output
	 * 
	 * @param ttsOutputItem
	 */
	public void addTTSOutputItem(TTSOutputItem ttsOutputItem) {
		// Created lazily, so getTTSOutputItems returns null until an item is added or set.
		if (this.ttsOutputItems == null) {
			this.ttsOutputItems = new Vector();
		}
		this.ttsOutputItems.add(ttsOutputItem);
	}

	/**
	 * Returns the ttsOutputItems.
	 * 
	 * @return Vector
	 */
	public Vector getTTSOutputItems() {
		return ttsOutputItems;
	}
	
	/**
	 * Finds the output item whose speech text matches, ignoring case.
	 * @param speechText
	 * @return matching item, or null
	 */
	public TTSOutputItem getOutputItem(String speechText){
	    TTSOutputItem ttsOutputItem = null;
	    if (ttsOutputItems != null) {
	        for (int i = 0;i < ttsOutputItems.size(); i++) {
	            ttsOutputItem = (TTSOutputItem) ttsOutputItems.get(i);
	            // Returns the first case-insensitive match. speechText must not be null when items
	            // exist, or this throws NullPointerException. Items whose own text is null never
	            // match.
	            if(speechText.equalsIgnoreCase(ttsOutputItem.getSpeechText()))
	                return ttsOutputItem;
	        }
	    }
	    return null;
	}

}
