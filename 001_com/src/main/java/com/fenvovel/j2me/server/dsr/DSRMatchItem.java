package com.fenvovel.j2me.server.dsr;

import com.fenvovel.j2me.datatypes.Stop;
import com.fenvovel.j2me.datatypes.TxNode;

/**
 * DSR match data object class.
 * 
 */
public class DSRMatchItem {
	
	private int matchErrorCode; //< error code: -1, no match; 0, no error.
	private int poiCateBrandFlag;  //< POI category / brand flag
	
	private byte[] audio;		//< audio data
	private String poiCateBrandName;
	private Stop location;		//< location info
	private int confidence;
	private String matchString;		//< match string
	private String ttsNormalizedString;
	private int requestType;
	
	
	/**
     * Construction function
     * 
     */
	public DSRMatchItem() {
		// Starts as "no match" until setMatchErrorCode(0) is called.
		matchErrorCode = -1;
		poiCateBrandFlag = 1;
		poiCateBrandName = "";
		
		audio = null;
		location = null;
		// Stays at -1 until a score is set.
		confidence = -1;
		matchString = "";
		// Starts out equal to the empty match string, but setMatchString never updates it; it
		// changes only through setTtsNormalizedString.
		ttsNormalizedString = matchString;
		requestType = -1;
	}

	/**
	 * Set match error code,0 means match is found
	 * @param value the match error code
	 */
	public void setMatchErrorCode(int value) {
		this.matchErrorCode = value;
	}

	/**
	 * Get match error code
	 * @return the match error code
	 */	
	public int getMatchErrorCode() {
		return this.matchErrorCode;
	}	
	
	/**
	 * Set the POI category / brand name flag.
	 *
	 * @param flag the flag
	 */
	 public void setPoiCateBrandFlag(int flag)
    {
        this.poiCateBrandFlag = flag;
    }

	/**
	 * Get the POI category / brand name flag.
	 * 
	 * @return the flag
	 */
	public int getPoiCateBrandFlag()
    {
        return poiCateBrandFlag;
    }

	/**
	 * Set the matched POI name, either category name or brand name.
	 * The name is stored in upper case.
	 *
	 * @param value the data value
	 */
	public void setPoiCateBrandName(String value) {
		// The value must be non-null, since toUpperCase is called on it; it uses the default
		// locale.
		this.poiCateBrandName = value.toUpperCase();
	}

	/**
	 * Get the matched POI name
	 */
	public String getPoiCateBrandName()
    {
        return poiCateBrandName;
    }

	/**
	 * Set the audio data.
	 *
	 * @param value the audio data value
	 */
	public void setAudio(byte[] value) {
		this.audio = value;
	}

	/**
	 * Get the audio data result.
	 */
	public byte[] getAudio() {
		return audio;
	}

	/**
	 * Set the geo location result for the match.
	 * 
	 * @param value the location
	 */
	public void setLocation(final Stop value) {
		this.location = value;
	}

	/**
	 * Get the geo code result
	 * 
	 * @return the geocoding data object
	 */
	public Stop getLocation() {
		return this.location;
	}		

	/**
	 * Set confidence score
	 * @param value confidence int value
	 */
	public void setConfidence(int value) {
		this.confidence = value;
	}

	/**
	 * Get confidence score
	 * @return the confidence value
	 */
	public int getConfidence() {
		return this.confidence;
	}
	
	/**
	 * DSR - set the output string, stored in upper case
	 * @param value the match string
	 */
	public void setMatchString(String value) {
		// The value must be non-null; it is stored upper-cased with the default locale, so
		// getMatchString never returns the original case.
		this.matchString = value.toUpperCase();
	}

	/**
	 * DSR - get the output string
	 * @return the match string
	 */	
	public String getMatchString() {
		return this.matchString;
	}

	/**
	 * Set the dsr request type.
	 * @param type the dsr request type.
	 */
	public void setRequestType(int type) {
		this.requestType = type;
	}

	/**
	 * Get the dsr request type.
	 * @return request type value
	 */	
	public int getRequestType() {
		return this.requestType;
	}
	
	public String getTtsNormalizedString() {
		return ttsNormalizedString;
	}

	public void setTtsNormalizedString(String ttsNormalizedString) {
		this.ttsNormalizedString = ttsNormalizedString;
	}

	/**
	 * Parse the match data object to a node, call the node's toByteArray to get
     * the byte array
     * 
     * @return An encapsulated node, the root's first value is match error code
	 *         	(64 when matched, otherwise 65), then the poiCateBrandFlag,
	 *         	the message is poiCateBrandName, the node's binData is audio,
	 *			the child is the location node if present
	 */
	public TxNode toTxNode() {
		TxNode node = new TxNode();
		
		if(this.matchErrorCode==0) {
			// Overwrites the field itself: 0 becomes 64, anything else 65. A second call then sees
			// 64 and writes 65, and getMatchErrorCode returns the mapped value afterwards.
			this.matchErrorCode=64;
		} else{
			this.matchErrorCode=65;
		}
		
		node.addValue(this.matchErrorCode);
		node.addValue(this.poiCateBrandFlag);
		node.addMsg(this.poiCateBrandName);

		node.setBinData(this.audio);
		
        // The location child is added only when a location was set, so receivers must not rely on
        // a child being present.
        if(location != null)
        	node.addChild(location.toTxNode());        

        return node;
    }
	
	
}
