/*
 * Handles a speech-recognition request. It reads the recognize type, audio codec, geocoding flag,
 * audio bytes and an optional location from the first child of the request node, builds a
 * DSRRequest, sends it to DSRService and turns the result into a single child of the response. The
 * reply node always begins with the values 0 and 420, and every path then appends exactly one
 * status value, so the status always sits third. When TTS is enabled and recognition returns
 * exactly one match, doExecute builds an AudioParameter from that match and fetches spoken audio
 * through getTTsAudio before serializing the item. getStreetInfo splits street lines for that
 * step.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.audio.client.AudioParameter;
import com.fenvovel.audio.client.AudioStatus;
import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.Stop;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.dsr.DSRMatchItem;
import com.fenvovel.j2me.server.dsr.DSRRequest;
import com.fenvovel.j2me.server.dsr.DSRResponse;
import com.fenvovel.j2me.server.dsr.DSRService;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.manager.ClientCustomizationManager;
import com.fenvovel.j2me.server.throttling.ThrottlingException;
import com.fenvovel.j2me.server.throttling.WebServiceOperator;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.TransactionLogger;
import com.fenvovel.j2me.server.util.WebServiceConfigurator;
import com.fenvovel.kernel.util.datatypes.TnContext;
import com.televigation.log.TVCategory;

import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

public class DSRAction extends AbstractAction {

    protected static TVCategory logger = (TVCategory) TVCategory.getInstance(DSRAction.class);
    /**
     * Set as the version of every DSRRequest built here.
     */
    private static String version4SpeechService = "nss-1.0";
    private static String version4TTS = "nss-1.0";

    public void doExecute(TxNode request, TxNode response, SocketContext context) {

		// Opened at the start and completed at the very end of doExecute. The service error code
		// is attached to it after the recognition call.
		CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("DSRAction");

        //prepare environment
        UserInfoWrapper wrapper = (UserInfoWrapper) context.getUserInfo();
        ErrorMessages em = ErrorMessages.getInstance(wrapper);

        //construct empty response
        TxNode respNode = new TxNode();
        // The two leading values are written before any check, so even rejected requests carry
        // them. The status value, and on success the request type, follow in that order.
        respNode.addValue(0L);
        respNode.addValue(420L);
        // With no child node there is nothing to recognize, and the else branch answers with
        // status 65 and the invalid-request message.
        if (request.childrenSize() > 0) {
            TxNode node = request.childAt(0);

            int recognizeType = (int) node.valueAt(0);
            String audioEncoding = node.msgAt(0);
            int value1 = (int) node.valueAt(1);
            boolean needsGeocoding = false;
            // Only 1 turns geocoding on. Both 0 and any other number leave it false.
            if(value1 == 0) {
                needsGeocoding = false;
            } else if(value1 == 1) {
                needsGeocoding = true;
            }

            byte[] audioData = node.getBinData();
            Stop locationContext = null;
            if (node.childrenSize() > 0) {
                // The optional first child of the recognize node carries the location context.
                // Without it the request is sent with a null location.
                locationContext = Stop.fromTxNode(node.childAt(0));
            }
            // The service gets the locale as a string, defaulting to en_US. The TTS parameters
            // below instead receive the wrapper's Locale object as it is, null included.
            String locale = wrapper.getLocale() == null ? "en_US" : wrapper.getLocale().toString();
            TnContext tnContext = context.getTnContext();
            TransactionLogger tnlogger = context.getTransactionLogger();
            tnlogger.addSharedFields(null, null, wrapper.getMin(), null, wrapper.getCarrier(),
                    wrapper.getVersion(), wrapper.getMandatoryNodes().getPrefsInfo(), tnContext);
            // Only the recognize type is logged here, before the service is called. The service
            // itself also receives tnlogger.
            tnlogger.addFieldsDSR(String.valueOf(recognizeType), null, null, null, null);

            DSRRequest dsrRequest = new DSRRequest();
            dsrRequest.setInputAudioCodec(audioEncoding);
            dsrRequest.setLocale(locale);
            dsrRequest.setTnContext(tnContext);
            dsrRequest.setRequestType(recognizeType);
            dsrRequest.setAudio(audioData);
            if (node.msgsSize() > 1) {
                String countries = node.msgAt(1);
                if (!countries.equals("")) {
                }
            }

            dsrRequest.setLocation(locationContext);

            dsrRequest.setVersion(version4SpeechService);
            dsrRequest.setNeedGeocoding(needsGeocoding);
            // If validation fails, the service is never called and the client gets status 65 with
            // the invalid-request message.
            if (dsrRequest.validateRequest()) {
                DSRService dsrService = new DSRService();

                logger.debug(" --------- [Sending DSR Request] --------- " + dsrRequest.toString());
                DSRResponse dsrResponse = dsrService.speechRecognize(dsrRequest, tnContext, tnlogger);
                // Recorded before the response code is examined, so it is logged on success and
                // failure alike.
                cli.addData("ERROR_CODE", "" + dsrResponse.getErrorCode());
                // Here a response code of 1 means success. Otherwise, error 6101 maps to 74 with a
                // message, 6102 maps to 92 with no message, and any other error maps to 65 with a
                // message.
                if (dsrResponse.getResponseCode() == 1) //success
                {
                    // Status 64 is followed by the request type that the service reports, then by
                    // a child node holding one entry per match.
                    respNode.addValue(64L);
                    respNode.addValue(dsrResponse.getRequestType()); //long

                    TxNode dsrNode = new TxNode();
                    respNode.addChild(dsrNode);
                    Vector matchItems = dsrResponse.getMatchItems();
                    if (matchItems != null && matchItems.size() > 0) {
                        // attach TTS audio only when there is a single match
                        if (WebServiceConfigurator.isTTSEnable() && matchItems.size() == 1) {
                            for (int i = 0; i < matchItems.size(); i++) {
                                DSRMatchItem matchItem = (DSRMatchItem) matchItems.get(i);
                                AudioParameter parameter = null;
                                // Routing by request type: 101 is city/state, 501 is POI, 201 is
                                // airport, and 301/401/402 are built from the location's first
                                // line. Any other type gets no parameter, so its item goes out
                                // without audio.
                                if (matchItem.getRequestType() == 101) {
                                    Stop tts = (Stop) matchItem.getLocation();
                                    String address = tts.city + "::" + tts.state;
                                    logger.debug(" -------------------- [ResourceConst.TTS_REQUEST_CITY_STATE] address name : " + address);
                                    parameter = generateAuidoParameter("city_state",
                                            address, wrapper.getLocale(), wrapper.getLocale(), ClientCustomizationManager.getPromptFormat(wrapper), null);
                                } else if (matchItem.getRequestType() != 301 && matchItem.getRequestType() != 401
                                        && matchItem.getRequestType() != 402) {
                                    if (matchItem.getRequestType() == 501) {
                                        String address = matchItem.getMatchString();
                                        logger.debug(" -------------------- [ResourceConst.TTS_REQUEST_POI] address name : " + address);
                                        parameter = generateAuidoParameter("poi",
                                                address, wrapper.getLocale(), wrapper.getLocale(), ClientCustomizationManager.getPromptFormat(wrapper), null);
                                    } else if (matchItem.getRequestType() == 201) {
                                        String address = matchItem.getMatchString();
                                        logger.debug(" -------------------- [ResourceConst.TTS_REQUEST_AIRPORT] address name : " + address);
                                        parameter = generateAuidoParameter("airport",
                                                address, wrapper.getLocale(), wrapper.getLocale(), ClientCustomizationManager.getPromptFormat(wrapper), null);
                                    }
                                } else {
                                    Stop tts = (Stop) matchItem.getLocation();
                                    int k = tts.firstLine.indexOf(" at ");
                                    // For a 402 whose first line is "Main St at Oak Ave" in
                                    // Springfield, IL, k is 7, s1 is "Main St" and s2 is "Oak
                                    // Ave". The address becomes "::Main St::Springfield::IL][::Oak
                                    // Ave::Springfield::IL". The k > 0 test sends a line that
                                    // lacks " at " or starts with it to the street branch instead.
                                    if(matchItem.getRequestType() == 402 && k > 0) {
                                        String s1 = tts.firstLine.substring(0, k);
                                        String s2 = tts.firstLine.substring(k + 4);
                                        String address =
                                            "::" + s1 +
                                            "::" + tts.city + "::" + tts.state + "][::" + s2 +
                                            "::" + tts.city + "::" + tts.state;
                                        logger.debug(" -------------------- [ResourceConst.TTS_REQUEST_INTERSECTION] address name : " + address);
                                        parameter = generateAuidoParameter("intersection",
                                                address, wrapper.getLocale(), wrapper.getLocale(), ClientCustomizationManager.getPromptFormat(wrapper), null);
                                    } else {
                                        String streetName = getStreetInfo(tts.firstLine, " ")[0];
                                        String doorNumber = getStreetInfo(tts.firstLine, " ")[1];
                                        String address = "";
                                        // "123 Main St" yields doorNumber "123" and the address
                                        // "123::Main St::City::ST". With no numeric token, the
                                        // address starts with "::" and the door slot stays empty.
                                        if (doorNumber != null && doorNumber.length() > 0) {
                                            address = doorNumber + "::" + streetName + "::" + tts.city + "::" + tts.state;
                                        } else {
                                            address = "::" + streetName + "::" + tts.city + "::" + tts.state;
                                        }
                                        logger.debug(" -------------------- [ResourceConst.TTS_REQUEST_STREET] address name : " + address);
                                        parameter = generateAuidoParameter("street",
                                                address, wrapper.getLocale(), wrapper.getLocale(), ClientCustomizationManager.getPromptFormat(wrapper), null);
                                    }
                                }
                                // A null parameter means no TTS route applied. The item is still
                                // added, without audio and with its match error code left as the
                                // service set it.
                                if (parameter != null) {
                                    AudioStatus status = getTTsAudio(parameter, tnContext);
                                    // On failure the audio stays unset, but the status code is
                                    // still copied onto the item, so the client can see why there
                                    // is no audio.
                                    if (status.isSucc()) {
                                        byte[] data = status.getData();
                                        matchItem.setAudio(data);
                                    }
                                    matchItem.setMatchErrorCode(status.getStatusCode());
                                }
                                dsrNode.addChild(matchItem.toTxNode());
                            }
                        } else {
                            for (int j = 0; j < matchItems.size(); j++) {
                                DSRMatchItem matchItem = (DSRMatchItem) matchItems.get(j);
                                dsrNode.addChild(matchItem.toTxNode());
                            }
                        }
                    } else {
                        // A success with no matches keeps the 64, the request type and the empty
                        // child node already added, then appends 74 and the service error message.
                        respNode.addValue(74L);
                        respNode.addMsg(em.getValue("ERROR_DSR_SERVICE") + "[" + dsrResponse.getErrorCode() + "]");
                    }
                } else if (dsrResponse.getErrorCode() == 6101) {
                    respNode.addValue(74L);
                    respNode.addMsg(em.getValue("ERROR_DSR_SERVICE") + "[" + dsrResponse.getErrorCode() + "]");
                } else if (dsrResponse.getErrorCode() == 6102) {
                    // 6102 is the only failure answered without a message.
                    respNode.addValue(92L);
                } else {
                    respNode.addValue(65L);
                    respNode.addMsg(em.getValue("ERROR_DSR_SERVICE") + "[" + dsrResponse.getErrorCode() + "]");
                }
            } else {
                respNode.addValue(65L);
                respNode.addMsg(em.getValue("ERROR_DSR_SERVICE_INVALID_REQUEST"));
            }
        } else {
            if (logger.isDebugEnabled())
                logger.debug("DSR request without recognize node.");
            respNode.addValue(65L);
            respNode.addMsg(em.getValue("ERROR_DSR_SERVICE_INVALID_REQUEST"));
        }
        if (logger.isDebugEnabled())
            logger.debug("Response node sent back to client=======" + respNode);

        // respNode is attached only here, after every branch has finished filling it.
        response.addChild(respNode);
        if (logger.isDebugEnabled()) {
            logger.debug("DSR response to client: " + respNode);
        }
		// Reached on every path that does not throw, so the transaction completes once per
		// request.
		cli.complete();
    }

    /**
     * Thin wrapper. The callers always pass the user's Locale as both the geographic and the
     * language locale, and null for the key-value parameters.
     */
    private AudioParameter generateAuidoParameter(String type, String address,
            Locale geographicLocale, Locale languageLocale, String audioFormat,
            Hashtable kvParameter) {
        return new AudioParameter(type, address, geographicLocale, languageLocale, audioFormat, kvParameter);
    }


    /**
     * A ThrottlingException is logged and turned into a new AudioStatus carrying the exception's
     * code. The caller then handles it through the same status path as a normal reply.
     */
    private AudioStatus getTTsAudio(AudioParameter audioParameter, TnContext tnContext) {
        try {
            return WebServiceOperator.getTTsAudio(audioParameter, tnContext);
        } catch (ThrottlingException e) {
            logger.error(e, e);
            AudioStatus status = new AudioStatus();
            status.setStatusCode(e.getCode());
            return status;
        }
    }

    /**
     * Splits on the separator with StringTokenizer, which skips empty tokens. Each all-digit token
     * replaces number, so the last one wins, and every other token is appended to street. For "12
     * 3rd Ave 45" the number is "45" and the street is "3rd Ave". A line with no separator after
     * trimming comes back whole as the street, with an empty number.
     */
    private String[] getStreetInfo(String firstLine, String seprator) {
        String[] name = new String[2];
        if (firstLine.trim().indexOf(seprator) > -1) {
            String street = "";
            String number = "";
            StringTokenizer st = new StringTokenizer(firstLine, seprator);
            while (st.hasMoreElements()) {
                String temp = st.nextToken().trim();
                char[] ch = temp.toCharArray();
                boolean isNum = true;
                for (int i = 0; i < ch.length; i++) {
                    if (!Character.isDigit(ch[i])) {
                        isNum = false;
                        break;
                    }
                }
                if (!isNum) {
                    street += temp + " ";
                } else {
                    number = temp;
                }
            }
            name[0] = street.trim();
            name[1] = number.trim();
        } else {
            name[0] = firstLine.trim();
            name[1] = "";
        }
        return name;
    }
}
