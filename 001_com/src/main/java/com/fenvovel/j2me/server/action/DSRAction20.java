/*
 * Handles a speech-recognition request the way DSRAction does, but sends it through
 * speechHttpRecognize. It reads the recognize type, codec, geocoding flag, audio and optional
 * location from the first child of the request node. Device properties can force geocoding on, and
 * a missing location is replaced by an empty US Stop before the request is validated and sent. The
 * reply node always begins with 0 and 420 and then gets exactly one status value. On success a
 * child node lists the matches, with TTS audio fetched through getTTsAudio when the feature is
 * enabled and there is exactly one match. The DSR logging fields are written only after the
 * service replies.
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
import com.fenvovel.j2me.server.resource.DeviceProperties;
import com.fenvovel.j2me.server.resource.DevicePropertiesHolder;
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

public class DSRAction20 extends AbstractAction {

    protected static TVCategory logger = (TVCategory) TVCategory.getInstance(DSRAction20.class);
    /**
     * Set as the version of every DSRRequest built here.
     */
    private static String version4SpeechService = "nss-1.0";

    public void doExecute(TxNode request, TxNode response, SocketContext context) {

        // Completed at the end of doExecute. Both the error code and the response code from the
        // service are attached to it.
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("DSRAction20");

        //prepare environment
        UserInfoWrapper wrapper = (UserInfoWrapper) context.getUserInfo();
        ErrorMessages em = ErrorMessages.getInstance(wrapper);

        //construct empty response
        TxNode respNode = new TxNode();
        // Written before any check, so every reply, rejected or not, starts with these two values,
        // followed by the status.
        respNode.addValue(0L);
        respNode.addValue(420L);
        // Without a recognize node, the else branch returns status 65 with the invalid-request
        // message.
        if (request.childrenSize() > 0) {
            TxNode node = request.childAt(0);

            int recognizeType = (int) node.valueAt(0);
            String audioEncoding = node.msgAt(0);
            int value1 = (int) node.valueAt(1);
			// Looked up for each request from the user's wrapper, and used only for the geocoding
			// override below.
			DeviceProperties device = DevicePropertiesHolder.getInstance()
                .getDeviceProperties(wrapper);
            boolean needsGeocoding = false;
            // Only 1 enables geocoding. Both 0 and any other number leave it false.
            if(value1 == 0) {
                needsGeocoding = false;
            } else if(value1 == 1) {
                needsGeocoding = true;
            }
			
			// devices without client-controlled geocoding always get geocoding
			if(!device.getBoolean(DeviceProperties.KEY_CLIENT_CONTROLLED_GEOCODING, true)) {
				needsGeocoding = true;
			}
			
            byte[] audioData = node.getBinData();
            Stop locationContext = null;
            if (node.childrenSize() > 0) {
                locationContext = Stop.fromTxNode(node.childAt(0));
            }
            // default to an empty US location
            if (locationContext == null) {
                locationContext = new Stop();
                locationContext.city = "";
                locationContext.state = "";
                locationContext.zip = "";
                locationContext.country = "US";
            }
            // The service gets a locale string, defaulting to en_US. The TTS parameters receive
            // the wrapper's Locale object directly, even when it is null.
            String locale = wrapper.getLocale() == null ? "en_US" : wrapper.getLocale().toString();
            TnContext tnContext = context.getTnContext();
            TransactionLogger tnlogger = context.getTransactionLogger();
            // Unlike in DSRAction, the DSR-specific fields are written after the service call so
            // they can include the response and error codes.
            tnlogger.addSharedFields(null, null, wrapper.getMin(), null, wrapper.getCarrier(),
                    wrapper.getVersion(), wrapper.getMandatoryNodes().getPrefsInfo(), tnContext);

            DSRRequest dsrRequest = new DSRRequest();
            dsrRequest.setInputAudioCodec(audioEncoding);
            dsrRequest.setLocale(locale);
            dsrRequest.setTnContext(tnContext);
            dsrRequest.setRequestType(recognizeType);
            dsrRequest.setAudio(audioData);

            dsrRequest.setLocation(locationContext);

            dsrRequest.setVersion(version4SpeechService);
            dsrRequest.setNeedGeocoding(needsGeocoding);
            // A failed validation skips the service and the log completion, and answers with
            // status 65 and the invalid-request message.
            if (dsrRequest.validateRequest()) {
                DSRService dsrService = new DSRService();
                if (logger.isDebugEnabled()) {
                    logger.debug(" --------- [Sending DSR Request] --------- " + dsrRequest.toString());
                }
                // tnlogger is not handed to the service here. The response and error codes are
                // logged on both cli and tnlogger right after the call.
                DSRResponse dsrResponse = dsrService.speechHttpRecognize(dsrRequest, tnContext);
                cli.addData("ERROR_CODE", "" + dsrResponse.getErrorCode());
                cli.addData("RESPONSE_CODE", "" + dsrResponse.getResponseCode());
                tnlogger.addFieldsDSR(String.valueOf(recognizeType), Integer.toString(dsrResponse.getResponseCode()), Integer.toString(dsrResponse.getErrorCode()), null, null);
                // Here success is a response code of 0. The error mapping below is the same as in
                // DSRAction: 6101 gives 74 with a message, 6102 gives 92 alone, and any other
                // error gives 65 with a message.
                if (dsrResponse.getResponseCode() == 0) { //success
                    respNode.addValue(64L);
                    // The request type reported by the service follows status 64, and the match
                    // list goes into the child node added next.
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
                                // The location may be null. Because && binds tighter than ||, a
                                // null location sends every type except a 101 into the middle
                                // branch. There only a 501 still gets a parameter, and the other
                                // types go out without audio.
                                Stop location = matchItem.getLocation();
                                if (matchItem.getRequestType() == 101 && location != null) {
                                    Stop tts = location;
                                    // For a city Springfield in state IL, the spoken address is
                                    // "Springfield::IL".
                                    String address = tts.city + "::" + tts.state;
                                    logger.debug(" -------------------- [ResourceConst.TTS_REQUEST_CITY_STATE] address name : " + address);
                                    parameter = generateAuidoParameter("city_state",
                                            address, wrapper.getLocale(), wrapper.getLocale(), ClientCustomizationManager.getPromptFormat(wrapper), null);
                                } else if (matchItem.getRequestType() != 301 && matchItem.getRequestType() != 401
                                        && matchItem.getRequestType() != 402 || location == null) {
                                    if (matchItem.getRequestType() == 501) {
                                        String address = matchItem.getMatchString();
                                        logger.debug(" -------------------- [ResourceConst.TTS_REQUEST_POI] address name : " + address);
                                        parameter = generateAuidoParameter("poi", address,
                                                wrapper.getLocale(), wrapper.getLocale(), ClientCustomizationManager.getPromptFormat(wrapper), null);
                                    } else if (matchItem.getRequestType() == 201 && location != null) {
                                        String address = location.label;
                                        if(address == null || address.length() == 0) {
                                            address = matchItem.getMatchString();
                                        }
                                        logger.debug(" -------------------- [ResourceConst.TTS_REQUEST_AIRPORT] address name : " + address);
                                        parameter = generateAuidoParameter("airport",
                                                address, wrapper.getLocale(), wrapper.getLocale(), ClientCustomizationManager.getPromptFormat(wrapper), null);
                                    }
                                } else {
                                    // Only 301, 401 and 402 with a non-null location reach this
                                    // branch, so location can be read here. Its firstLine is used
                                    // directly.
                                    Stop tts = location;
                                    int k = tts.firstLine.indexOf(" at ");
                                    // For a 402 whose first line is "Oak Ave at 5th St", k is 7,
                                    // s1 is "Oak Ave" and s2 is "5th St". Both halves are joined
                                    // with the same city and state and split by "][". A 301, a
                                    // 401, or a 402 without " at " past the start goes to the
                                    // street branch.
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
                                        // "400 Elm St" gives "400::Elm St::City::ST". A line with
                                        // no numeric token gives "::Elm St::City::ST".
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
                                // With no parameter the item goes out without audio, and its match
                                // error code is left as the service set it.
                                if (parameter != null) {
                                    AudioStatus status = getTTsAudio(parameter, tnContext);
                                    if (status.isSucc()) {
                                        byte[] data = status.getData();
                                        matchItem.setAudio(data);
                                    }
                                    // The status code is copied whether or not audio came back, so
                                    // a failed TTS call still reports its cause on the item.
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
                        // A success with an empty match list keeps the 64, the request type and
                        // the empty child node, then adds 74 and the service error message.
                        respNode.addValue(74L);
                        respNode.addMsg(em.getValue("ERROR_DSR_SERVICE") + "[" + dsrResponse.getErrorCode() + "]");
                    }
                } else if (dsrResponse.getErrorCode() == 6101) {
                    respNode.addValue(74L);
                    respNode.addMsg(em.getValue("ERROR_DSR_SERVICE") + "[" + dsrResponse.getErrorCode() + "]");
                } else if (dsrResponse.getErrorCode() == 6102) {
                    respNode.addValue(92L);
                } else {
                    respNode.addValue(65L);
                    respNode.addMsg(em.getValue("ERROR_DSR_SERVICE") + "[" + dsrResponse.getErrorCode() + "]");
                }
                // Marks the log complete only after a service call. The invalid-request and
                // missing-node paths never reach it.
                tnlogger.addLogCompleted();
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

        // The reply is attached once, after all branches have filled respNode.
        response.addChild(respNode);
        if (logger.isDebugEnabled()) {
            logger.debug("DSR response to client: " + respNode);
        }
        // Every path that does not throw reaches this, so the transaction completes once per
        // request.
        cli.complete();
    }

    /**
     * The callers always pass the user's Locale for both locale arguments and null for the
     * key-value parameters.
     */
    private AudioParameter generateAuidoParameter(String type, String address,
            Locale geographicLocale, Locale languageLocale, String audioFormat,
            Hashtable kvParameter) {
        return new AudioParameter(type, address, geographicLocale, languageLocale, audioFormat, kvParameter);
    }


    /**
     * A ThrottlingException is logged and converted into a new AudioStatus carrying the
     * exception's code. The caller then treats it like any other status.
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
     * Tokens are split by StringTokenizer, which skips empty tokens. The last all-digit token
     * becomes the number, and all others, in order, form the street. "400 Elm St" gives "Elm St"
     * and "400". "Broadway" has no separator, so it returns "Broadway" with an empty number.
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
