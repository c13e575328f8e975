package com.fenvovel.j2me.server.dsr;

import com.fenvovel.j2me.datatypes.Stop;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.kernel.util.datatypes.TnContext;
import com.televigation.log.TVCategory;

/**
 * DSR request class 
 *
 */
public class DSRRequest {

	protected static TVCategory logger = (TVCategory)TVCategory.getInstance(DSRRequest.class); 

	/**
	 * Evaluates to 88101, the first value of every request node.
	 */
	public static final int SPEECH_REQ = 10037 + 78064; // command id of remote dsr request
	public static final String COUNTRY_SPLIT = "#";
	public static final int SURROUNDING_CITIES = 4;
	
	private String inputAudioCodec;
	private String locale;
	private TnContext tnContext;
	private int requestType;
	private byte[] audio;
	private Stop location;
	private String version;
	private boolean needsGeoCoding;
	private String countries;
	private Stop[] locations;
	/**
	 * Construction function
     * 
     */
	public DSRRequest() {
		inputAudioCodec = "";
		locale  = "";
		tnContext = null;
		requestType = -1;
		audio = null;
		location = null;
		version = "";
		needsGeoCoding = false;
		// Used only by types 101 and 201 when no countries are set.
		countries = "US";
		locations = null;
	}
	
	/**
	 * Set the input audio codec.
	 *
	 * @param codec the input audio codec value.
	 */
	public void setInputAudioCodec(String codec)
    {
		this.inputAudioCodec = codec;
    }

	/**
	 * Get the input audio codec type
	 * @return the audio codec type
	 */
	public String getInputAudioCodec() {
		return inputAudioCodec;
	}
	
	/**
	 * Set the input locale.
	 *
	 * @param locale the input locale value in string.
	 */
	public void setLocale(String locale)
    {
		this.locale = locale;
    }

	/**
	 * Get the input locale.
	 * @return the locale string value
	 */
	public String getLocal() {
		return locale;
	}
	
		/**
	 * Set the tn_context values.
	 *
	 * @param tnContextValues the initial TnContext values.
	 */
	public void setTnContext(final TnContext tnContextValues)
    {
		this.tnContext = tnContextValues;
    }

	/**
	 * Get the result for tn_context.
	 * @return tn_context object
	 */
	public TnContext getTnContext() {
		return this.tnContext;
	}

	/**
	 * Set the dsr request type.
	 * @param type the dsr request type
	 */
	public void setRequestType(int type) {
		this.requestType = type;
	}

	/**
	 * Get the dsr request type
	 *
	 * @return the dsr request type
	 */	
	public int getRequestType() {
		return this.requestType;
	}
	

	
		
	/**
	 * Set the audio data.
	 *
	 * @param data the audio data value
	 */
	public void setAudio(byte[] data) {
		this.audio = data;
	}

	/**
	 * Get the audio data.
	 */
	public byte[] getAudio() {
		return audio;
	}	

	/**
	 * Set the geo location for the request.
	 * 
	 * @param location the location
	 */
	public void setLocation(final Stop location) {
		this.location = location;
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
	 * Set the version
	 */
	public void setVersion(String verstring) {
		this.version = verstring;
	}

	/**
	 * Get the version
	 * @return version string
	 */
	public String getVersion() {
		return this.version;
	}
	
	/**
	 * Set whether geocoding is needed.
	 * 
	 * @param geo true or false
	 */
	public void setNeedGeocoding(boolean geo) {
		this.needsGeoCoding = geo;
	}

	/**
	 * Get whether geocoding is needed.
	 * 
	 * @return true or false
	 */
	public boolean isNeedGeoCoding() {
		return this.needsGeoCoding;
	}
	
	/**
	 * Set the search countries, separated by COUNTRY_SPLIT.
	 * 
	 * @param countries search countries data
	 */
	public void setCountries(final String countries) {
		this.countries = countries;
	}

	/**
	 * Get the countries
	 * 
	 * @return country code string
	 */
	public String getCountries() {
		return this.countries;
	}
	
	/**
	 * Parse the dsr request data object to a node, call the node's toByteArray
     * to get the byte array can be delivered to DSR server.
     * 
     * @return A node
	 */
	public TxNode toRequestNode() {

		// Construct DSR request packet to send DSR server with following format:
		//         SPEECH_REQ
		//               \_serverVersion
		//           	  \_recognize
		//                          \_requestType
		//                          \_inputAudioCodec
		//                          \_locale
		//                          \_tn_context(string)
		//                          \_binData = audio
		//                          \_address (one per country, or per location)
		//                              \_country
		//                              \_state
		//                              \_city
		//                              \_zip
		//                              \_street

		TxNode requestNode = new TxNode();        
		TxNode address1, recognize;

		// command id first, then the server version
		requestNode.addValue(SPEECH_REQ);

		String serverVer = version;
        requestNode.addMsg(serverVer);

		// add recognize node
		recognize = new TxNode();
		recognize.addValue(requestType);
		recognize.addMsg(inputAudioCodec);
		recognize.addMsg(locale);

		// Without a context the recognize node carries just the codec and locale messages.
		if (tnContext != null) {
			recognize.addMsg(tnContext.toContextString());
		}

		recognize.setBinData(audio);
		requestNode.addChild(recognize);

		// these request types search by country only
		if (requestType==201
				|| requestType==101) {
			// The separator is read as a regex, and "#" is not special. "US#CA" yields two address
			// nodes, "US#" yields one, and "" yields one node with an empty message.
			String[] cntesAr = countries.split(COUNTRY_SPLIT);
			
			for (int i = 0; i < cntesAr.length; i++) {
				address1 = new TxNode();
				address1.addMsg(cntesAr[i]);
				recognize.addChild(address1);
			}
		} else {
			// Only validateRequest fills locations, and only for type 501, so validateRequest must
			// run first for the surrounding cities to be sent.
			if (locations != null && locations.length > 0) {
				for (int i = 0; i < locations.length; i++) {
					address1 = new TxNode();
					address1.addMsg(locations[i].country);
					address1.addMsg(locations[i].state);
					address1.addMsg(locations[i].city);
					address1.addMsg(locations[i].zip);
					address1.addMsg(locations[i].firstLine);
					recognize.addChild(address1);
				}
			} else {
				// Here location must be non-null; validateRequest guarantees that only for types
				// 301, 401, 402, 403 and 501.
				address1 = new TxNode();
				address1.addMsg(location.country);
				address1.addMsg(location.state);
				address1.addMsg(location.city);
				address1.addMsg(location.zip);
				address1.addMsg(location.firstLine);
				recognize.addChild(address1);
			}
		}

		logger.debug("DSR request node: " + requestNode.toString());
		return requestNode;
    }

	/**
	 * Validate if the dsr input data is ready for request.
	 *
	 * @return true means can request to server with the data prepared.
     */
	public boolean validateRequest() {
		//  . request type is set
		//  . input audio codec is valid
		//  . locale is valid
		//  . audio data != null
		//  . countries or location present, depending on the request type
		//
		//  We just make sure data node is valid, don't care if the data is
        //  correct here. The server side will handle the process.
        //
 
		if (requestType==-1) {
			// -1 is the constructor default, meaning the type was never set.
			logger.error("Validate DSR request error: requestType=" + requestType);
			return false;
		}
		
		if (inputAudioCodec==null || inputAudioCodec.equals("")) {
			logger.error("Validate DSR request error: inputAudioCodec=" + inputAudioCodec);
			return false;
		}

		if (locale==null || locale.equals("")) {
			logger.error("Validate DSR request error: locale=" + locale);
			return false;
		}

		if (audio==null || audio.length==0) {
			logger.error("Validate DSR request error: audio null.");
			return false;
		}

		// country based request types need countries
		if (requestType==101
				|| requestType==201) {
			if (countries==null || countries.equals("")) {
				logger.error("Validate DSR request error: location.country null.");
				return false;
			}
		}

		// location based request types need country and city/state or zip
		if (requestType==301
				|| requestType==401
				|| requestType==402
				|| requestType==403) {
			if (location==null) {
				logger.error("Validate DSR request error: location null.");
				return false;
			}

			if (location.country==null || location.country.equals("")) {
				logger.error("Validate DSR request error: location.country null.");
				return false;
			}

			if ((location.city==null || location.state==null || location.city.equals("") || location.state.equals(""))
					&& (location.zip==null || location.zip.equals(""))) {
				logger.error("Validate DSR request error: city, state, zip null.");
				return false;
			}

			// Street requests also need firstLine on top of the city/state or zip rule.
			if (requestType==402
					&& (location.firstLine==null || location.firstLine.equals(""))) {
				logger.error("Validate DSR request error: DSR_RECOGNIZE_2_STREET_NAME firstLine null.");
				return false;
			}
		}
		
		// without city/state or zip, look up the cities around the current position
		if (requestType==501) {
			if (location==null) {
				logger.error("Validate DSR request error: location null.");
				return false;
			}

			// Passes when city and state are both set, or a zip is set. A city with an empty state
			// and no zip is rejected.
			if ((location.city==null || location.state==null || location.city.equals("") || location.state.equals(""))
					&& (location.zip==null || location.zip.equals(""))) {
				int lat = location.lat;
				int lon = location.lon;
			 	// Side effect: validation fills locations, asking for SURROUNDING_CITIES around
			 	// lat/lon. Each call repeats the lookup and replaces the previous result.
			 	locations = DSRUtil.getCities(lat, lon, SURROUNDING_CITIES);
			 	if (locations==null || locations.length==0) {
			 		logger.error("Validate DSR request error: DSR_RECOGNIZE_POI get cities with current location failed!");
			 		return false;
			 	}
			 }
		}		
		
		if (logger.isDebugEnabled())
			logger.debug("Validate DSR request successful.");
		// Request types not named above pass on the common checks alone.
		return true;
	}
}
