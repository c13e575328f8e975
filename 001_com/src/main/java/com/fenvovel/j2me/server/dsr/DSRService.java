/*
 * Sends recorded speech to a recognition back end and turns its answers into a DSRResponse that
 * holds DSRMatchItem objects with duplicates removed. There are two paths. speechHttpRecognize
 * posts audio over HTTP and parses a packed binary reply. speechRecognize sends a TxNode-encoded
 * request to the URL read once at class load and reads a TxNode reply. Both paths pass each raw
 * match to an overload of convertMatchNode, which branches on the numeric request type and, for
 * several types, validates addresses or airports through DSRUtil. Both paths drop items that
 * isDSRMatchItemDuplicate reports as already collected, and turn IOException and ServerException
 * into error codes on the response.
 */
package com.fenvovel.j2me.server.dsr;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.Stop;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.throttling.WebServiceOperator;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.DsrStreamUtil;
import com.fenvovel.j2me.server.util.TransactionLogger;
import com.fenvovel.j2me.server.util.WebServiceConfigurator;
import com.fenvovel.kernel.util.datatypes.TnContext;
import com.televigation.log.TVCategory;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

/**
 * <p>This class handles all requests to call DSR service.</p>
 */

public class DSRService {

	/**
	 * validateDSRResponse accepts a reply node only when its first value equals this constant.
	 */
	public static final int SPEECH_RESP = 88102;
	       
    public static final int STATUS_HTTP_SUCCESS = 0;
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_FAILURE = 2;


    /**
     * Error codes stored on DSRResponse. Of these, the class itself sets only GW_NO_MATCH and
     * GW_CONNECTION_ERROR; any other code arrives through ServerException.getCode or from the
     * TxNode reply.
     */
    public static final int NO_ERROR = 0;
    public static final int UNKNOWN_REQUEST_TYPE = 6001;
    public static final int INVALID_PARAM = 6002;
	public static final int AUDIO_CODEC_NOT_SUPPORTED = 6003;
    
    public static final int GW_NO_MATCH = 6101;
    public static final int GW_NO_AUDIO_DETECTED = 6102;
    public static final int GW_CONNECTION_ERROR = 6103;
    public static final int GW_RECONGNIZE_FAILED = 6104;
    public static final int GW_GRAMMER_LOADING_ERROR = 6105;
    public static final int GW_RESPONSE_TIMEOUT = 6107;
    public static final int GW_AUDIO_GENERATION_FAILED = 6108;
    public static final int GW_GENERAL_ERROR = 6999;
    
    /**
     * Only the TxNode path sets this flag, on items of type 501. isDSRMatchItemDuplicate compares
     * the flag together with the brand name.
     */
    public static final int POI_BRAND_NAME_FLAG = 1;
    public static final int POI_CATEGORY_NAME_FLAG = 2;
    
    public static final String KEY_BRAND_NAME = "brandname";
    public static final String KEY_CATEGORY_NAME = "categoryname";
    
    
	protected static TVCategory logger = (TVCategory) TVCategory
			.getInstance(DSRService.class);

	/**
	 * Read once by the static initializer and used only by sendRequestToDSRService, so a later
	 * change in configuration is not seen until the class is loaded again.
	 */
	private static String DSR_URL;
    


    static {

    	DSR_URL = WebServiceConfigurator.getUrlOfDSR();
    }
    
    /**
     * Records the call in a CLI transaction, sends the audio to the HTTP gateway, and decodes the
     * binary reply into match items. The transaction is completed on every exit: on the early
     * return for an empty reply and after the try block, which both catch branches fall through
     * to.
     */
    public DSRResponse speechHttpRecognize(DSRRequest dsrRequest, TnContext tnContext) {
    	
        /* Create the client transaction and initialize DSR details */
    	
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");        
        cli.setFunctionName("speechHttpRecognize");
        
        DSRResponse dsrResponse = new DSRResponse();
        
        byte[] requestData = dsrRequest.getAudio(); 
        int recognizeType = dsrRequest.getRequestType(); 
        Stop locationContext = dsrRequest.getLocation(); 
        String audioCode = dsrRequest.getInputAudioCodec();
        
        dsrResponse.setRequestType(recognizeType);
        
        byte[] responseByte = null;
        
		try {
            String dsrHttpURL = ("http://"
                    + WebServiceConfigurator.getDsrHttpServerHost() + ":"
                    + WebServiceConfigurator.getDsrHttpServerPort());
            // Only the logging is skipped for missing or empty audio; the request below is still
            // sent with whatever requestData holds.
            if (requestData != null && requestData.length > 0) {
                cli.addData("DSR REQUEST ", "recognize type : "+recognizeType+" requestDataSize : "+requestData.length
                		+" audioCode : "+audioCode);
            }
            
            responseByte = WebServiceOperator.sendDSRHttpRequest(dsrHttpURL,
                    audioCode, recognizeType, locationContext, requestData, tnContext);

            // A null or empty reply is reported as GW_NO_MATCH, not as a connection error, and no
            // response code is set.
            if (responseByte == null || responseByte.length == 0) {
                logger.fatal("TAG : no reponse return");
                dsrResponse.setErrorCode(GW_NO_MATCH);
                cli.addData("ERROR", "NO RESPONSE RETURN");
                cli.complete();          
                return dsrResponse;
            }

            // Reply layout: a 4-byte record count, then for each record an id, a value length, the
            // value bytes, a confidence and a property length followed by that many skipped bytes,
            // and finally a description length and the description text. For one record with a
            // 10-byte value and no property, offset moves 4, 8, 12, 22, 26, 30, and the
            // description length is read at 30.
            int size = DsrStreamUtil.getInt(responseByte, 0);
            int offset = 4;
            Vector dsrMatchItems = new Vector();
            
            cli.addData("DSR RESULT SIZE ", Integer.toString(size));
            /* parse the response and create a dsrResponse object*/
            
            StringBuffer strResult = new StringBuffer();
            for (int i = 0; i < size; i++) {
                // read Int: 4 bytes for city id
                int id = DsrStreamUtil.getInt(responseByte, offset);
                offset += 4;
                // read Int: 4 bytes for value length
                int strlen = DsrStreamUtil.getInt(responseByte, offset);
                offset += 4;
                // read Varchar: strlen bytes
                String value = new String(responseByte, offset, strlen);
                offset += strlen;
                // read Int: 4 bytes
                int confidence = DsrStreamUtil.getInt(responseByte, offset);
                offset += 4;
                // read Int: 4 bytes
                int propertyLen = DsrStreamUtil.getInt(responseByte, offset);
                offset += 4;
                if (logger.isDebugEnabled()) {
                    logger.debug("Check , id " + id + " , " + value + " , "
                            + confidence + " , " + propertyLen);
                }
                strResult.append("DSR RESULT [" + i + "] city id : " + id
                        + " value : " + value + " confidence : " + confidence
                        + " propertyLen : " + propertyLen+"|");
                // skip Varchar: propertyLen bytes
                offset += propertyLen;
                    
                // One record can turn into several items, because address and airport lookups may
                // return more than one stop. needGeoCoding decides, for type 101, whether the
                // parsed city and state are used directly.
                DSRMatchItem[] matchItem = convertMatchNode( recognizeType, id, value,
                            confidence, tnContext,locationContext, dsrRequest.isNeedGeoCoding()); 
                    
                if (matchItem != null && matchItem.length > 0) {
                    for (int j = 0; j < matchItem.length; j++) {
                        // Duplicates are checked against everything collected from earlier records
                        // too, not just within this record.
                        if (!isDSRMatchItemDuplicate(dsrMatchItems,matchItem[j])) {
                            dsrMatchItems.add(matchItem[j]);
                        }
                    }
                }
               
            }
            
            // read description
            int decLen = DsrStreamUtil.getInt(responseByte, offset);
            offset += 4;
            String description = new String(responseByte, offset, decLen);
            // Only the code part of the description is used. The text before the first colon must
            // parse as an integer.
            int responseCode = Integer.parseInt(getErrorInfo(description)[0]);
            
            if (logger.isDebugEnabled()) {
                logger.debug("TAG decLen : " + decLen);
                logger.debug("TAG description : " + description);
                logger.debug("responseCode : " + responseCode);
            }

            cli.addData("DSR RESULTS", strResult.toString());
            cli
                    .addData("DSR END", "description : " + description
                            + " responseCode : " + responseCode);

            // When any record was returned, the response code is forced to 0 and the description
            // code is ignored. This holds even if every conversion produced no items. Only a count
            // of zero uses the description code and sets GW_NO_MATCH.
            if (size > 0) {
                dsrResponse.setResponseCode(0);
            } else {
                dsrResponse.setResponseCode(responseCode);
                dsrResponse.setErrorCode(GW_NO_MATCH);
            }

            dsrResponse.setMatchItems(dsrMatchItems);

        }  catch (IOException e) {
            logger.error(e, e);
            cli.addData("ERROR", "FAILED TO CONNECT DSR SERVER");

            // Any IOException, whether from sending or from reading the reply, is reported as a
            // connection failure.
            dsrResponse.setErrorCode(GW_CONNECTION_ERROR);
        } catch (ServerException e) {
            logger.error(e, e);
            cli.addData("ERROR", "RECOGNIZE ERROR");
            // A ServerException supplies its own error code.
            dsrResponse.setErrorCode(e.getCode());
        }
        
        cli.complete();
        
        return dsrResponse;
    }

    
    /**
     * Builds match items for one HTTP record according to recognizeType. For an unknown type or an
     * empty value it returns an empty array. Types 301 and 402 read locationContext without a null
     * check, while type 401 silently produces nothing when it is null.
     */
    public static DSRMatchItem[] convertMatchNode(int recognizeType,int id,String value,int confidence,TnContext tnContext,
        Stop locationContext,boolean needsGeocoding) {
    	Vector matchItemList = new Vector();        	
    	
        // The value is used as both the match string and the POI brand or category name. No
        // location is set, so the duplicate check compares these items by name and flag.
        if (recognizeType == 501) {
        	DSRMatchItem matchItem = new DSRMatchItem();
        	matchItem.setConfidence(confidence);
        	matchItem.setRequestType(recognizeType);
        	
        	if (value!=null && value.length()>0) {
                matchItem.setMatchString(value);
                matchItem.setPoiCateBrandName(value);  
                matchItemList.add(matchItem);
        	}         		
        } else if (recognizeType == 101) {
        	Stop initialStop = new Stop();
        	Stop geoStop = null;
        	DSRMatchItem matchItem = new DSRMatchItem();
        	matchItem.setConfidence(confidence);
        	matchItem.setRequestType(recognizeType);
        	if (value!=null && value.length()>0) {
        		matchItem.setMatchString(value);
        		// The comma must come after the first character. For example, "dallas, tx" gives
        		// city "DALLAS", state "TX", stopId from id, and country "US". Without a comma,
        		// initialStop keeps its default fields.
        		if (value.indexOf(",") > 0) {
        			// city and state are separated with a comma
        			String strContent = value.trim().toUpperCase();
                    initialStop.city = strContent.substring(0, strContent.indexOf(",")).trim();
                    initialStop.state = strContent.substring(strContent.indexOf(",") + 1).trim();
                    initialStop.stopId = Integer.toString(id);
                    initialStop.country = "US";
        		}
        		// no geocoding needed and a real id (not -1 or 0): just use the parsed city and state
        		if (!needsGeocoding && (id != -1 && id != 0)) {
        			matchItem.setLocation(initialStop);
        		} else {
                    /* validate address with Geo Web Service to get a full address 
                     * including lat lon info. */
                    geoStop = DSRUtil.validateAddress(value, tnContext);


        			// If validation fails, the item falls back to the parsed stop. stopType is set
        			// to 5 only when the caller did not ask for geocoding.
        			if (geoStop!=null) {
                    	if (!needsGeocoding) {
                    		geoStop.stopType = 5;
                    	}
                        geoStop.stopId = Integer.toString(id);
					    matchItem.setLocation(geoStop);
                    }
                    else {
                    	matchItem.setLocation(initialStop);
                    }
        	   }
                matchItemList.add(matchItem);
        	}
        } else if(recognizeType == 301){
        	if (value!=null && value.length()>0) {
        		// Writes the value into the caller's locationContext, so each record of type 301
        		// overwrites firstLine on the same Stop that came from the request.
        		locationContext.firstLine = value;
        		Stop[] geoStops = DSRUtil.validateAddress(locationContext,
                        tnContext);
        		// A null result adds nothing, and null entries are skipped. Every stop found gets
        		// the record id as its stopId.
        		for(int j=0;geoStops!=null&&j<geoStops.length;j++){
        			DSRMatchItem matchItem = new DSRMatchItem();
            		matchItem.setConfidence(confidence);
            		matchItem.setRequestType(recognizeType);
            		
                    if (geoStops[j]!=null) {
                    	geoStops[j].stopId = Integer.toString(id);
                    	matchItem.setLocation(geoStops[j]);

                        matchItem.setMatchString(geoStops[j].firstLine);
                        matchItemList.add(matchItem);
                    }
        		}
                
        	}
        	
        } else if (recognizeType == 201) {
        	if (value!=null && value.length()>0) {
        		// The airport lookup uses only the recognized text and ignores locationContext.
        		Stop[] airports = DSRUtil.validateAirport(value);
        		
        		for (int j = 0;airports!=null&&j<airports.length; j++) {
            		DSRMatchItem matchItem = new DSRMatchItem();
            		matchItem.setConfidence(confidence);
            		matchItem.setRequestType(recognizeType);
                    if (airports[j]!=null) {
                    	airports[j].stopId = Integer.toString(id);
                        matchItem.setMatchString(value);
                        matchItem.setLocation(airports[j]);
                        matchItemList.add(matchItem);
                    }
        		}
        	}        	
        } else if (recognizeType == 401) {
        	DSRMatchItem matchItem = new DSRMatchItem();
        	matchItem.setConfidence(confidence);
        	matchItem.setRequestType(recognizeType);
        	if (value != null && value.length() > 0) {
        		matchItem.setMatchString(value);
                if (locationContext != null) {
                	 // Unlike type 301, firstLine is written to the Stop returned by
                	 // Stop.fromTxNode, not to locationContext. No address validation is done for
                	 // this type.
                	 Stop stop = Stop.fromTxNode(locationContext.toTxNode());
                	 stop.firstLine = value;
                     matchItem.setLocation( stop);   
                     matchItemList.add(matchItem);
                }
        	}
        	            
        } else if(recognizeType == 402){
        	if (value!=null && value.length()>0) {
        		// Joins the context's first line and the value with " @ ". For example, "MAIN ST"
        		// and "1ST AVE" give "MAIN ST @ 1ST AVE", which is then validated as one address.
        		String firstLine = locationContext.firstLine + " @ " + value;
        		Stop stop = Stop.fromTxNode(locationContext.toTxNode());
        		stop.firstLine = firstLine;
        		
        		Stop[] geoStops = DSRUtil.validateAddress(stop,tnContext);
        		
        		for(int j=0;geoStops!=null&&j<geoStops.length;j++){
        			DSRMatchItem matchItem = new DSRMatchItem();
            		matchItem.setConfidence(confidence);
            		matchItem.setRequestType(recognizeType);
            		
                    if (geoStops[j]!=null) {
                    	geoStops[j].stopId = Integer.toString(id);
                    	matchItem.setLocation(geoStops[j]);

                        matchItem.setMatchString(geoStops[j].firstLine);
                        matchItemList.add(matchItem);
                    }
        			
        		}
        	}
        } 

        return (matchItemList != null) ? (DSRMatchItem[]) matchItemList
                .toArray((new DSRMatchItem[] {})) : null;
        
    }
    /**
     * Maps a step id to the request-type byte expected by DsrStreamUtil: 101→0, 501→1, 301→2,
     * 401→3, 402→4, 201→5. Any other id returns null and builds no request.
     */
    public static byte[] getHttpRequest(String audioEncoding, int dsrStepId,Stop locationContext, byte[] contents, TnContext tnContext) {
        // The audio codec string is mapped first, so a null encoding fails before the step id is
        // examined.
        byte audioType = (byte) mapAudioType(audioEncoding);
        
        // map the DSR step id to the gateway request type
        switch (dsrStepId) {
        case 101:
        	return DsrStreamUtil.generateMetaHttpRequest(contents, (byte) 0, audioType, locationContext, tnContext);               
        case 201:
        	return DsrStreamUtil.generateMetaHttpRequest(contents, (byte) 5, audioType, locationContext, tnContext);
        case 301:
        	return DsrStreamUtil.generateMetaHttpRequest(contents,(byte) 2, audioType, locationContext, tnContext);
        case 401:
            return DsrStreamUtil.generateMetaHttpRequest(contents,(byte) 3, audioType, locationContext, tnContext);            
        case 402:
            return DsrStreamUtil.generateMetaHttpRequest(contents,(byte) 4, audioType, locationContext, tnContext);                    	
        case 501:
        	return DsrStreamUtil.generateMetaHttpRequest(contents,(byte) 1, audioType, locationContext, tnContext);
        default:
        	return null;
        }
    }


    /**
     * <p> 
     * This method is used to forward the speech recognize request to the
     * DSR service through their web service interface.
     * </p>
     * @param dsrRequest : A DSRRequest object
     * @param tnContext : The tn context
     * @param tnlogger : The transaction logger
     * @return A DSRResponse object. 
     */    
    public DSRResponse speechRecognize(DSRRequest dsrRequest, 
                                       TnContext tnContext,
                                       TransactionLogger tnlogger) {


    	DSRResponse dsrResponse = new DSRResponse();
    	
        // The whole DSRRequest is serialized through its TxNode form before sending.
        byte[] requestData = TxNode.toByteArray(dsrRequest.toRequestNode());
        TxNode dsrServiceResponse;
        
                
        try {
        	dsrServiceResponse = sendRequestToDSRService(requestData, tnContext);
        	// A null reply, a reply with no values, or a first value other than SPEECH_RESP is
        	// treated as a connection error.
        	if(validateDSRResponse(dsrServiceResponse)){
        		
        		// The first child carries the request type, response code and error code as values
        		// 0 to 2. Its own children are the individual matches.
        		TxNode recognizeNode = dsrServiceResponse.childAt(0);
        		
        		// The response's request type comes from the reply, but the items below are
        		// converted using dsrRequest.getRequestType().
        		int requestType = (int) recognizeNode.valueAt(0);
        		dsrResponse.setRequestType(requestType);
        		        		
        		int responseCode = (int) recognizeNode.valueAt(1);
                int errorCode = (int) recognizeNode.valueAt(2);        		
                
                // for transaction log
                tnlogger.addFieldsDSR(null,
                                      String.valueOf(responseCode),
                                      String.valueOf(errorCode),
                                      null, null);

                // The codes are copied as received from the service; this path does not remap
                // them.
                dsrResponse.setResponseCode(responseCode);
                dsrResponse.setErrorCode(errorCode);
        		
                /**
                 * If responseCode is 1 (success), the speech was recognized and the
				 * response node also includes the recognized match items, otherwise
				 * its msgAt(0) includes the error message.
				 * Parse the match items
                 */
                if(responseCode==1){
					// The transaction logger is called a second time, now with the match count and
					// the trimmed text of the first match. The code fields are left null, having
					// been logged above.
					int matchSize = recognizeNode.childrenSize();
					// get the first match string for the transaction log
					String firstMatchString = null;
					if(matchSize>0){
						TxNode firstMatchNode = recognizeNode.childAt(0);
						if (firstMatchNode.msgsSize() > 0) {
							firstMatchString = firstMatchNode.msgAt(0).trim();
						}
					}
					tnlogger.addFieldsDSR(null, null, null, 
							              String.valueOf(matchSize),
										  firstMatchString);
                	Vector dsrMatchItems = new Vector();                	
                    for (int i = 0; i < matchSize; i++) {
                        TxNode matchNode = recognizeNode.childAt(i);
                        
                        // Calls the instance overload. It returns null for an unknown type or an
                        // empty match, and the null check below skips such results.
                        DSRMatchItem[] matchItem = convertMatchNode(dsrRequest, matchNode);
                        if(matchItem != null && matchItem.length > 0){
                        	for(int j=0;j<matchItem.length;j++){
                        		if (!isDSRMatchItemDuplicate(dsrMatchItems,matchItem[j]))
                                            dsrMatchItems.add(matchItem[j]);                        	
                            }
                        }
                    }
                    dsrResponse.setMatchItems(dsrMatchItems);
                }
                /**
                 * Otherwise its msgAt(0) includes the error message.
                 */
				else {
			 		// With any response code other than 1, no match items are set and only the
			 		// error message is kept.
			 		dsrResponse.setErrorMsg(recognizeNode.msgAt(0));
			 	}
        	}
        	else{
        		//No response code and error code were set by DSR service, use GW_CONNECTION_ERROR here
        		dsrResponse.setErrorCode(GW_CONNECTION_ERROR);
        	}
        } catch (IOException e) {
           logger.error(e, e);
           dsrResponse.setErrorCode(GW_CONNECTION_ERROR);
       } catch (ServerException e) {
           logger.error(e, e);
           dsrResponse.setErrorCode(e.getCode());           
       }
        
        return dsrResponse;
        
    }
    
    
    /**
     * Scans every collected item, so adding n items costs on the order of n² comparisons. An item
     * with a location is a duplicate when firstLine, city, zip, state, county and country all
     * match ignoring case. An item without a location is compared by brand name, ignoring case,
     * and by flag.
     */
    public static boolean isDSRMatchItemDuplicate(Vector dsrMatchItems,DSRMatchItem itemToCompare) {
        boolean isDuplicate = false;
        
        Iterator itr = dsrMatchItems.iterator();
        
        while(itr.hasNext()) {
            DSRMatchItem cItem = (DSRMatchItem)itr.next();
            Stop lStop = itemToCompare.getLocation();
            if(itemToCompare!=null && lStop !=null) {
                Stop cStop = cItem.getLocation();
                
                if(
                        compareIgnoreCase(lStop.firstLine,cStop.firstLine)
                        &&
                        compareIgnoreCase(lStop.city,cStop.city)
                        &&
                        compareIgnoreCase(lStop.zip,cStop.zip)
                        &&
                        compareIgnoreCase(lStop.state,cStop.state)
                        &&
                        compareIgnoreCase(lStop.county,cStop.county)
                        &&
                        compareIgnoreCase(lStop.country,cStop.country)
                )
                {
                    isDuplicate = true;
                    break;
                }
            } else if(itemToCompare!=null && itemToCompare.getPoiCateBrandName() !=null
                    && itemToCompare.getPoiCateBrandName().equalsIgnoreCase(cItem.getPoiCateBrandName())
                    && itemToCompare.getPoiCateBrandFlag() == cItem.getPoiCateBrandFlag()) {
            	isDuplicate = true;
                break;
            } 
        }
        return isDuplicate;
    }
    
    /**
     * Treats two nulls as equal and null against non-null as unequal. For example, ("Ca", "CA")
     * gives true, while (null, "CA") and ("CA", null) both give false.
     */
    private static boolean compareIgnoreCase(String left,String right) {
        if(left==right)
            return true;
        
        if(left==null&&right==null)
            return true;
        
        if(left!=null&&left.equalsIgnoreCase(right)) {
            return true;
        }
        return false;
    }
    
    /**
     * Checks the reply's shape only: it must exist, have at least one value, and start with
     * SPEECH_RESP. Only the null case is logged.
     */
    private boolean validateDSRResponse(TxNode dsrResponse){
    	
    	if(dsrResponse == null){    		
    		logger.error("Validate DSR Response error: dsr response null.");
    		return false;
    	}
    	
    	if (dsrResponse.getValuesCount() == 0){    		
    		return false;    		
    	}
    	else if (dsrResponse.valueAt(0) != DSRService.SPEECH_RESP){
    		return false;
    	}
    	
    	return true;
    	
    }
    
    /**
     * Builds items from one reply match node. Confidence is value 0 and the match string is the
     * trimmed first message. In contrast to the static overload, it returns null for an empty
     * match string in most types and for an unknown type.
     */
    private DSRMatchItem[] convertMatchNode(DSRRequest dsrRequest, TxNode matchNode) {
    	
    	TnContext tnContext = dsrRequest.getTnContext();
        
    	Vector matchItemList = new Vector();

        int confidence = (int) matchNode.valueAt(0);

        String matchString = null;
        if (matchNode.msgsSize() > 0) {
            matchString = matchNode.msgAt(0).trim();
        }
        int requestType = dsrRequest.getRequestType();  
        
        if (requestType == 501) {
        	DSRMatchItem matchItem = new DSRMatchItem();
        	matchItem.setConfidence(confidence);
        	matchItem.setRequestType(requestType);
        	
        	if (matchString!=null && matchString.length()>0) {
                matchItem.setMatchString(matchString);
                matchItem.setPoiCateBrandFlag(POI_BRAND_NAME_FLAG);
                matchItem.setPoiCateBrandName(matchString);  

                matchItemList.add(matchItem);
        	} 
        } else if (requestType == 101) {
        	Stop initialStop = new Stop();
        	Stop geoStop = null;
        	if (matchString == null || matchString.length() <= 0) {
        		return null;
        	}
        	DSRMatchItem matchItem = new DSRMatchItem();
        	 	
        	matchItem.setConfidence(confidence);
        	matchItem.setRequestType(requestType);
        	
			matchItem.setMatchString(matchString);
    		// The last space-separated word becomes the state and all earlier words form the city.
    		// For example, "SAN JOSE CA" builds strCity "SAN " and then "SAN JOSE ", leaving "CA"
    		// as the state.
    		if (matchString.indexOf(" ") > 0) {
    			// city words and state are separated with blank spaces, the last word is the state
    			String strContent = matchString.trim().toUpperCase();
                String strCity = "";
				while (strContent.indexOf(" ") > 0) {
					strCity = strCity + strContent.substring(0,strContent.indexOf(" ")) + " ";
					strContent = strContent.substring(strContent.indexOf(" ") + 1).trim();
				}
    			initialStop.city = strCity.trim();
                initialStop.state = strContent;
                initialStop.country = "US";           			
    		}
    		else {   			
    			logger.error("Invalid matchString: " + matchString
                        + ", city and state should be separated with comma");
    		}
    		/*
             *  version 5.5.12 clients that need no geocoding get the parsed
             *  city and state, all others get the address validated
             */
    		String version = tnContext.getProperty("version", "");
    		if(version.startsWith("5.5.12") && !dsrRequest.isNeedGeoCoding()){
    			matchItem.setLocation(initialStop);
    		}
    		else{
    			 /* validate address with Geo Web Service to get a full address 
                 * including lat lon info. */
                geoStop = DSRUtil.validateAddress(matchString,
                                                  tnContext);

    			// When validation finds nothing, the whole match is dropped by returning null. The
    			// HTTP path instead falls back to the parsed stop.
    			if (geoStop!=null) {
                	if (!dsrRequest.isNeedGeoCoding()) {
                		geoStop.stopType = 5;
                	}
                    matchItem.setLocation(geoStop);
                }
                else{
                	return null;
                }

    		}
            matchItemList.add(matchItem);
        } else if(requestType == 401){
        	// dsrRequest.getLocation() must be non-null for this type. firstLine is set,
        	// uppercased, on the Stop returned by fromTxNode.
        	Stop stop = Stop.fromTxNode(dsrRequest.getLocation().toTxNode());
        	DSRMatchItem matchItem = new DSRMatchItem();
        	
        	matchItem.setConfidence(confidence);
        	matchItem.setRequestType(requestType);
        	
        	if (matchString == null || matchString.length() <= 0) {
        		return null;
        	}
            matchItem.setMatchString(matchString);

            stop.firstLine = matchString.toUpperCase();
            matchItem.setLocation(stop);
            matchItemList.add(matchItem);            		
        } else if(requestType == 301){
        	Stop initialStop = dsrRequest.getLocation();
        	Stop[] geoStops = null;
        	             	
        	if (matchString == null || matchString.length() <= 0) {
        		return null;
        	}
    		// Writes the match into the request's own location Stop. Unlike the HTTP path, stopId
    		// is not set on the results.
    		initialStop.firstLine = matchString;
            
            geoStops = DSRUtil.validateAddress(initialStop, tnContext);
            
    		for (int i = 0; geoStops != null && i < geoStops.length; i++) {
                DSRMatchItem matchItem = new DSRMatchItem();
                matchItem.setConfidence(confidence);
                matchItem.setRequestType(requestType);

                if (geoStops[i] != null) {
                    matchItem.setLocation(geoStops[i]);

                    matchItem.setMatchString(geoStops[i].firstLine);
                    matchItemList.add(matchItem);
                }
            } 
        } else if(requestType == 402){
        	Stop initialStop = dsrRequest.getLocation();
        	Stop[] geoStops = null;
        	        	
        	if (matchString == null || matchString.length() <= 0) {
        		return null;
        	}
            String firstLine = dsrRequest.getLocation().firstLine
                    + " @ " + matchString;
    		// firstLine is assigned to the Stop returned by fromTxNode, not to the one held by
    		// dsrRequest.
    		initialStop = Stop.fromTxNode(initialStop.toTxNode());
    		initialStop.firstLine = firstLine;
    		geoStops = DSRUtil.validateAddress(initialStop,tnContext);
            
    		for(int i=0;geoStops!=null&&i<geoStops.length;i++){
                DSRMatchItem matchItem = new DSRMatchItem();
                matchItem.setConfidence(confidence);
                matchItem.setRequestType(requestType);

                if (geoStops[i] != null) {
                    matchItem.setLocation(geoStops[i]);

                    matchItem.setMatchString(geoStops[i].firstLine);
                    matchItemList.add(matchItem);
                }
            }    			
        } else if(requestType == 201){
        	Stop[] airports = null;
        	
        	if (matchString == null || matchString.length() <= 0) {
        		return null;
        	}
    		// Each airport found becomes a separate item, and all of them share the spoken text as
    		// their match string.
    		airports = DSRUtil.validateAirport(matchString);

    		for (int i =0 ;airports!=null&&i<airports.length; i++) {
    			DSRMatchItem matchItem = new DSRMatchItem();
                matchItem.setConfidence(confidence);
                matchItem.setRequestType(requestType);
                if (airports[i]!=null) {
                    matchItem.setMatchString(matchString);
                    matchItem.setLocation(airports[i]);
                    matchItemList.add(matchItem);
                }
    		}
        } else{
        	// Unknown request types yield null, which speechRecognize skips.
        	return null;
        }
        
        return (matchItemList != null) ? (DSRMatchItem[]) matchItemList
                .toArray((new DSRMatchItem[] {})) : null;
        
    }
    
    /**
     * Sends the serialized request to DSR_URL. IOException and ServerException pass through to
     * speechRecognize, which turns them into error codes.
     */
    private TxNode sendRequestToDSRService(byte[] requestData, TnContext tnContext) 
                                  throws IOException, ServerException {
    	TxNode dsrServiceRespNode;
    
    	
    	dsrServiceRespNode = WebServiceOperator.sendRequestToDSRService(DSR_URL, requestData, tnContext);
    	if (logger.isDebugEnabled()) {
    		logger.debug("Response node from DSR service: " + dsrServiceRespNode);
    	}
    	
    	return dsrServiceRespNode;
    
    }
    
    /**
     * Splits at the first colon, so any later colons stay in the message. For example, "0:No
     * match: retry" gives ["0", "No match: retry"]. The description must contain a colon.
     */
    private static String[] getErrorInfo(String description){    	
    	String[] str = new String[2];  
    	// the description has the fixed format "<response code>:<message>"
    	str[0] = description.substring(0, description.indexOf(":"));
    	str[1] = description.substring(description.indexOf(":")+1);
    	return str;
    }
    
    /**
     * Comparison is exact and case-sensitive. Unknown codecs fall back to 0, the same value as
     * "audio/amr", and a null argument throws NullPointerException from equals.
     */
    public static int mapAudioType(String audioType){    
    	if (audioType.equals("audio/amr")) return 0;
    	if (audioType.equals("audio/gsm")) return 1;
		if (audioType.equals("audio/3gpp")) return 2;
		if (audioType.equals("audio/qcp")) return 3;
		if (audioType.equals("audio/mp3")) return 4;
		return 0;		
    }

}
