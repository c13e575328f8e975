package com.fenvovel.j2me.server.dsr;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.exception.TtsException;
import com.fenvovel.j2me.server.throttling.WebServiceOperator;
import com.fenvovel.j2me.server.util.WebServiceConfigurator;
import com.fenvovel.kernel.util.datatypes.TnContext;
import com.televigation.log.TVCategory;

import java.io.IOException;
import java.util.Vector;

/**
 * To communicate with TTS service which is used to convert string to audio.<br>
 * This class is the bridge between ApplicationServer and the TTSService.
 */
public class TTSService {

    //logger
    protected static TVCategory logger = (TVCategory)TVCategory
            .getInstance(TTSService.class);
	// TTS URL
	private static String TTS_URL = WebServiceConfigurator.getUrlOfTTS();
	// TTS request type 
	public static final int TTS_REQUEST = 88201;
	// TTS response type 
	public static final int TTS_RESPONSE = 88202;

	/**
	 * Convert input string to audio. <br>
	 * Communicate with TTS service by url which points to TTS service. <br>
	 * And packet request and response data according to predefined protocol. 
	 * @param ttsRequest TTSRequest
	 * @param tnContext TN context
	 * @return TTSResponse The response result of conversion.
	 */
	public TTSResponse textToSpeech(TTSRequest ttsRequest, TnContext tnContext) {
		TTSResponse ttsResponse = new TTSResponse();

		if (logger.isDebugEnabled()) {
			// Builds the request node a second time only for the log. The node actually sent is
			// built on the next line.
			logger.debug("TTS request: " + ttsRequest.toRequestNode());
		}
		byte[] requestData = TxNode.toByteArray(ttsRequest.toRequestNode());

		TxNode ttsServiceResponse = null;
		TxNode ttsResponseNode = null;

		// An invalid response, an IOException and a TtsException all end with the same codes (2,
		// 901, 6103), so callers see one failure signature. No other exception type is caught
		// here.
		try {
			ttsServiceResponse = sendRequestToTTSService(requestData, tnContext);
			// Fields are read by position: value 0 is the request type, value 1 the response code,
			// value 2 the error code, and message 0 the error string.
			if (validateTTSResponse(ttsServiceResponse)) {
				ttsResponseNode = ttsServiceResponse.childAt(0);
				// Thrown into the catch below, so a missing child produces the same failure codes
				// as the other error paths.
				if (ttsResponseNode == null) {
					throw new TtsException();
				}

				int requestType = (int) ttsResponseNode.valueAt(0);
				ttsResponse.setTTSRequestType(requestType);

				int responseCode = (int) ttsResponseNode.valueAt(1);
				ttsResponse.setTTSResponseCode(responseCode);

				int errorCode = (int) ttsResponseNode.valueAt(2);
				ttsResponse.setTTSErrorCode(errorCode);

				String errorString = ttsResponseNode.msgAt(0);
				ttsResponse.setTTSErrorString(errorString);

				// Output items are read only when the response code is 1. Otherwise the output
				// list stays null.
				if (responseCode == 1) {
					int outputItemsSize = ttsResponseNode.childrenSize();
					Vector outputItems = new Vector();

					// Each child of the response node is one output item. Value 0 is the match
					// code, the messages are text, codec and error string in that order, and the
					// binary data is the audio.
					for (int i = 0; i < outputItemsSize; i++) {
						TTSOutputItem outputItem = new TTSOutputItem();
						TxNode ttsOutputNode = ttsResponseNode.childAt(i);
						outputItem.setTTSMatchErrorCode((int) ttsOutputNode
								.valueAt(0));
						outputItem.setSpeechText(ttsOutputNode.msgAt(0));
						outputItem.setOutAudioCodec(ttsOutputNode.msgAt(1));
						outputItem.setErrorString(ttsOutputNode.msgAt(2));
						outputItem.setAudio(ttsOutputNode.getBinData());
						outputItems.add(outputItem);
					}
					ttsResponse.setTTSOutputItems(outputItems);
				}
			} else {
				// Set internal error if response data not valid
				ttsResponse.setTTSResponseCode(2);
				ttsResponse.setTTSRequestType(901);
				ttsResponse.setTTSErrorCode(6103);
			}
		} catch (IOException e) {
		    logger.error(e,e);
			// Set internal error if IOException occurs
			ttsResponse.setTTSResponseCode(2);
			ttsResponse.setTTSRequestType(901);
			ttsResponse.setTTSErrorCode(6103);
		} catch (TtsException ex){
            logger.error(ex,ex);
            // Set internal error if TtsException occurs
            ttsResponse.setTTSResponseCode(2);
            ttsResponse.setTTSRequestType(901);
            ttsResponse.setTTSErrorCode(6103);
		}
		return ttsResponse;
	}
	
    // Send request data to TTS service and return data from response node
    private TxNode sendRequestToTTSService(byte[] requestData, TnContext tnContext) throws IOException {
        // TTS_URL is read once, when the class loads.
        TxNode ttsServiceRespNode = WebServiceOperator.sendRequestToTTSService(TTS_URL,
            requestData, tnContext);

        if (logger.isDebugEnabled()) {
          logger.debug("Response node from TTS service: " + ttsServiceRespNode);
        }
        return ttsServiceRespNode;
    }
	
	// Validate response data
    private boolean validateTTSResponse(TxNode ttsResponse) {
        // The value count is checked before valueAt(0). A null node, a wrong response type or a
        // node with no children all fail validation.
        if (ttsResponse == null
                || ttsResponse.getValuesCount() == 0
                || ttsResponse.valueAt(0) != TTS_RESPONSE
                || ttsResponse.childrenSize() == 0) {
            logger.error("Validate TTS response error: TTS response null.");
            return false;
        }
        return true;
    }
}
