/*
 * Relays a client's spoken audio, sent in several request packets, to a speech recognition backend
 * and turns the recognized results into a response node. doExecute runs once per packet and keeps
 * the session in DSRThreadLocal metadata: user info, audio type and location from the first
 * packets are reused by later ones. In socket mode each chunk is framed onto a per-thread socket
 * by encode and endEncoding, and the reply is read with read. In HTTP mode the chunks are buffered
 * and joined by sendOneChunkRequest into one request. On the last packet the reply is parsed into
 * deduplicated DSRMatchItem entries, with optional TTS audio for a single match, and the
 * thread-local state is cleaned.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.audio.client.AudioParameter;
import com.fenvovel.audio.client.AudioServiceClient;
import com.fenvovel.audio.client.AudioStatus;
import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.Stop;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.dsr.DSRMatchItem;
import com.fenvovel.j2me.server.dsr.DSRService;
import com.fenvovel.j2me.server.dsr.DSRThreadLocal;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.manager.ClientCustomizationManager;
import com.fenvovel.j2me.server.throttling.WebServiceOperator;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.DsrStreamUtil;
import com.fenvovel.j2me.server.util.ResourceLoader;
import com.fenvovel.j2me.server.util.TransactionLogger;
import com.fenvovel.j2me.server.util.WebServiceConfigurator;
import com.fenvovel.kernel.util.datatypes.TnContext;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Category;

public class StreamingDSRAction extends AbstractAction {

    protected static Category logger = Category.getInstance(StreamingDSRAction.class);
    /**
     * Largest payload per frame. encode stores the length in 12 bits (the low nibble of the first
     * header byte plus the second byte), so it can be at most 4095; 4096 - 11 = 4085 stays inside
     * that range.
     */
    private final int MAX_UNIT_SIZE = 4096 - 11;
    public static final int BUFFER_SIZE = 512;
    /**
     * Status value put in the response when the backend reports zero results.
     */
    private static int ERROR_NO_MATCHES = 74;
    /**
     * Cap used by the one-argument read: a reply whose length prefix is 51200 or more is rejected
     * as null.
     */
    private static final int MAX_REQUEST_LENGTH = 51200;

    @Override
    public void doExecute(TxNode request, TxNode response, SocketContext context) {
        // Collects per-call diagnostics; it is completed either on the empty-reply early return or
        // at the end of doExecute.
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("StreamingDSRAction");
        long currentTime = System.currentTimeMillis();
        UserInfoWrapper wrapper = (context).getUserInfo();
        DSRThreadLocal.DsrMetaData dsrMetaData = DSRThreadLocal.getMetaData();
        if (wrapper != null) {
            if (logger.isDebugEnabled())
                logger.debug("This is first packet, save the wrapper.");
            if (dsrMetaData != null)
                dsrMetaData.wrapper = wrapper;
        } else {
            if (logger.isDebugEnabled())
                logger.debug("This is not first packet, get the wrapper from threadlocal");
            if (dsrMetaData != null)
                wrapper = dsrMetaData.wrapper;
        }
        // Default reply values 0 and 420. The empty-reply path returns them unchanged, and the
        // result paths append two more values after them.
        TxNode respNode = new TxNode();
        respNode.addValue(0L);
        respNode.addValue(420L);

        // A request with no child node skips all processing and gets only the default respNode.
        if (request.childrenSize() > 0) {
            TxNode node = request.childAt(0);

            // Child value layout: index 0 is the recognize type, which also serves as the step id
            // (101, 201, 301, 401, 402, 501); index 1 is the geocoding flag; index 2 is the
            // last-packet flag.
            int recognizeType = (int) node.valueAt(0);

            int needsGeocodingValue = (int) node.valueAt(1);
            // Only a value of 1 enables geocoding; 0 and any other value give false.
            boolean needsGeocoding = (needsGeocodingValue == 0) ? false : (needsGeocodingValue == 1);

            int isLastRequestValue = (int) node.valueAt(2);
            // The audio type is taken from the first packet's first message and kept for the
            // session, so messages in later packets are ignored.
            if (dsrMetaData != null && dsrMetaData.audioType == null) {
                dsrMetaData.audioType = node.msgAt(0);
                cli.addData("Each audio type ", dsrMetaData.audioType);
            }
            // Only 1 marks the last packet; any other value means more audio follows.
            boolean isLastRequest = (isLastRequestValue == 1) ? true : false;
            if (logger.isDebugEnabled()) {
                logger.debug("TAG : audio encoding : " + dsrMetaData.audioType);
                logger.debug("TAG:isLastRequest:" + isLastRequest);
            }

            // Intermediate packets are flagged RESPONSE_NULL in the thread-local state and the
            // final packet RESPONSE_NORMAL.
            if (dsrMetaData != null) {
                if (isLastRequest) {
                    DSRThreadLocal.setNeedResponse(DSRThreadLocal.RESPONSE_NORMAL);
                } else {
                    DSRThreadLocal.setNeedResponse(DSRThreadLocal.RESPONSE_NULL);
                }
                if (logger.isDebugEnabled()) {
                    logger.debug("NeedResponse:" + DSRThreadLocal.getResponseTypeAsString());
                }
            }
            byte[] audioData = node.getBinData();
            cli.addData("Each request type ", Integer.toString(recognizeType));
            Stop locationContext = null;
            // An optional child Stop is the location context. It is saved in the metadata so that
            // packets sent without it still use the last location received.
            if (node.childrenSize() > 0) {
                locationContext = Stop.fromTxNode(node.childAt(0));
                if (dsrMetaData != null) {
                    dsrMetaData.locationContext = locationContext;
                }
                if (logger.isDebugEnabled()) {
                    logger.debug("set locationContext:" + locationContext);
                }
            }
            TnContext tnContext = (context).getTnContext();
            TransactionLogger tnlogger = (context).getTransactionLogger();
            // On later packets the wrapper here is the one recovered from the thread-local
            // metadata.
            tnlogger.addSharedFields(null,null, wrapper.getMin(), null, wrapper.getCarrier(), wrapper.getVersion(), wrapper.getMandatoryNodes().getPrefsInfo(), tnContext);

            // Fallback used when no packet so far has sent a location: empty city, state and zip,
            // with country "US".
            if (dsrMetaData.locationContext == null) {
                locationContext = new Stop();
                locationContext.city = "";
                locationContext.state = "";
                locationContext.zip = "";
                locationContext.country = "US";
            } else {
                locationContext = dsrMetaData.locationContext;
            }
            try {
                if (audioData != null && audioData.length > 0) {
                    cli.addData("Each request chunk size ", Long.toString(audioData.length));
                    // In HTTP mode each chunk is appended in arrival order; sendOneChunkRequest
                    // joins them into one body when the last packet comes.
                    if (dsrMetaData != null && ResourceLoader.getInstance().isDsrUseHttp()) {
                        if (dsrMetaData.totalByteList == null)
                            dsrMetaData.totalByteList = new Vector<byte[]>();
                        dsrMetaData.totalByteList.add(audioData);
                    }
                }

                boolean isFirstRequest = (context).getUserInfo() != null;

                if (isFirstRequest) {
                    // Start time for the elapsed-time figures recorded when the last packet
                    // arrives.
                    dsrMetaData.firstPackArrive = System.currentTimeMillis();
                }
                InputStream is = null;
                OutputStream os = null;
                // In socket mode every packet writes straight to the socket held for this thread,
                // so all packets of one session share a single connection. encode flushes after
                // writing, so nothing stays in the new buffered wrapper.
                if (!ResourceLoader.getInstance().isDsrUseHttp()) {
                    Socket socket = DSRThreadLocal.getSocket();
                    is = new BufferedInputStream(socket.getInputStream());
                    os = new BufferedOutputStream(socket.getOutputStream());

                    if (isFirstRequest) {
                        // The metadata frame (header high bit set) is written once, ahead of any
                        // audio frames. If getMetaData returns null for an unknown step id, encode
                        // writes nothing.
                        encode(os, getMetaData(dsrMetaData.audioType, recognizeType, locationContext), true);
                    }
                    if ((audioData != null) && (audioData.length > 0)) {
                        encode(os, audioData, false);
                    }
                    if (isLastRequest) {
                        // The 0x40 0x00 end marker follows the final audio frame; the reply is
                        // then read from the same socket below.
                        endEncoding(os);
                    }
                }

                if (isLastRequest) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("StreamingDSRAction Time [get last package] : " + (System.currentTimeMillis() - dsrMetaData.firstPackArrive));
                    }
                    cli.addData("StreamingDSR last packt arrived ", Long.toString(System.currentTimeMillis() - dsrMetaData.firstPackArrive));
                    byte[] bytes = null;
                    if (!ResourceLoader.getInstance().isDsrUseHttp()) {
                        cli.addData("request type ", "streaming request");
                        // Blocks until a 4-byte length prefix and that many bytes arrive. It gives
                        // null on end of stream, an oversized length or an exception, and any of
                        // these takes the early return below.
                        bytes = read(is);
                        if (logger.isDebugEnabled()) {
                            logger.debug("StreamingDSRAction Time [streaming read audio] : " + (System.currentTimeMillis() - currentTime));
                            currentTime = System.currentTimeMillis();
                        }
                        if (bytes != null && bytes.length > 0) {
                            cli.addData("DSR server return byte size ", Long.toString(bytes.length));
                        }
                    } else {
                        cli.addData("request type ", "http request");
                        try {
                            // The target is built from the configured host and port, and the whole
                            // buffered utterance is sent as one body.
                            String dsrHttpURL = "http://" + WebServiceConfigurator.getDsrHttpServerHost() + ":" + WebServiceConfigurator.getDsrHttpServerPort();
                            bytes = WebServiceOperator.sendDSRHttpRequest(dsrHttpURL, dsrMetaData.audioType, recognizeType, locationContext, sendOneChunkRequest(dsrMetaData), tnContext);
                            if (bytes != null && bytes.length > 0) {
                                cli.addData("DSR server return byte size ", Long.toString(bytes.length));
                            }
                        } catch (IOException e) {
                            cli.setStatus(e);
                            logger.fatal("Fatal transport error: " + e.getMessage());
                        } catch (ServerException e) {
                            cli.setStatus(e);
                            logger.fatal("Fatal protocol violation: " + e.getMessage());
                        }
                        if (logger.isDebugEnabled()) {
                            logger.debug("StreamingDSRAction Time [http read audio] : " + (System.currentTimeMillis() - currentTime));
                            currentTime = System.currentTimeMillis();
                        }
                    }

                    // Clears the buffered chunks so the next utterance on this thread starts from
                    // an empty list.
                    if (dsrMetaData != null && dsrMetaData.totalByteList != null && dsrMetaData.totalByteList.size() > 0) {
                        dsrMetaData.totalByteList.removeAllElements();
                    }
                    // This early return attaches the default respNode and cleans the thread-local
                    // state.
                    if (bytes == null || bytes.length == 0) {
                        DSRThreadLocal.clean();
                        response.addChild(respNode);
                        cli.addData("ERROR", "fail to recongnize");
                        cli.complete();
                        logger.fatal("TAG : no reponse return");
                        tnlogger.addFieldsDSR(String.valueOf(recognizeType), null, null, null, null);
                        tnlogger.addLogCompleted();
                        return;
                    }

                    TxNode dsrNode = new TxNode();
                    // Reply layout: a 4-byte result count, then the records described below, then
                    // a 4-byte decLen. Example: count 1 with id 7, strlen 6, "Boston", confidence
                    // 80 and propertyLen 0 puts id at offset 4, strlen at 8, the text at 12,
                    // confidence at 18, propertyLen at 22 and decLen at 26.
                    int size = DsrStreamUtil.getInt(bytes, 0);
                    int offset = 4;

                    Vector dsrMatchItems = new Vector();
                    StringBuffer strResult = new StringBuffer();
                    // each result: id, string length, string, confidence, property length, properties
                    for (int i = 0; i < size; i++) {
                        int id = DsrStreamUtil.getInt(bytes, offset);
                        offset = offset + 4;
                        int strlen = DsrStreamUtil.getInt(bytes, offset);
                        offset = offset + 4;
                        // Decodes the text with the platform default charset.
                        String value = new String(bytes, offset, strlen);
                        offset = offset + strlen;
                        int confidence = DsrStreamUtil.getInt(bytes, offset);
                        offset = offset + 4;
                        int propertyLen = DsrStreamUtil.getInt(bytes, offset);
                        offset = offset + 4;
                        if (logger.isDebugEnabled()) {
                            logger.debug("Check , id " + id + " , " + value + " , " + confidence + " , " + propertyLen);
                        }
                        strResult.append("DSR RESULT [" + i + "] city id : " + id + " value : " + value + " confidence : " + confidence + " propertyLen : " + propertyLen + "|");
                        // Property bytes are skipped without being parsed.
                        offset = offset + propertyLen;

                        // One raw result can expand into several match items. Each item already
                        // present in the list is dropped, so the list keeps the order in which
                        // items first appear.
                        DSRMatchItem[] matchItem = DSRService.convertMatchNode(recognizeType, id, value, confidence, tnContext, locationContext, needsGeocoding);

                        if (matchItem != null && matchItem.length > 0) {
                            for (int j = 0; j < matchItem.length; j++) {
                                if (!DSRService.isDSRMatchItemDuplicate(dsrMatchItems, matchItem[j])) {
                                    dsrMatchItems.add(matchItem[j]);
                                }
                            }
                        }
                    }

                    // decLen is read after the last record and used only for logging.
                    int decLen = DsrStreamUtil.getInt(bytes, offset);
                    if (logger.isDebugEnabled()) {
                        logger.debug("StreamingDSRAction Time [recognize result] : " + (System.currentTimeMillis() - currentTime));
                        currentTime = System.currentTimeMillis();
                        logger.debug(" decLen : " + decLen);
                    }
                    offset = offset + 4;
                    cli.addData("DSR RESULTS", strResult.toString());
                    // Values appended after the defaults: with results the reply is [0, 420, 64,
                    // recognizeType] and dsrNode is attached; with none it is [0, 420, 65, 74]
                    // plus an error message.
                    if (size > 0) {
                        respNode.addChild(dsrNode);
                        respNode.addValue(64L);
                        respNode.addValue(recognizeType);

                        tnlogger.addFieldsDSR(String.valueOf(recognizeType), null, null, Integer.toString(bytes.length), null);

                    } else {
                        respNode.addValue(65L);
                        respNode.addValue(ERROR_NO_MATCHES);
                        respNode.addMsg("Failed to recognize speech.[-1]");
                        cli.addData("ERROR", "Failed to recognize speech.[-1]");
                        tnlogger.addFieldsDSR(String.valueOf(recognizeType), null, Integer.toString(ERROR_NO_MATCHES), null, null);
                    }

                    if (dsrMatchItems != null && dsrMatchItems.size() > 0) {
                        // TTS audio is fetched only when it is enabled and exactly one match
                        // remains; otherwise every match is added without audio.
                        if (WebServiceConfigurator.isTTSEnable() && (dsrMatchItems.size() == 1)) {
                            AudioParameter parameter = null;
                            DSRMatchItem matchItem = (DSRMatchItem) dsrMatchItems.elementAt(0);
                            Stop location = matchItem.getLocation();

                            // The match's request type chooses the TTS prompt: 501 speaks the POI
                            // brand name from the match string.
                            if (matchItem.getRequestType() == 501) {
                                String poiBrandName = matchItem.getMatchString();

                                if (logger.isDebugEnabled()) {
                                    logger.debug(" -------------------- [ResourceConst.TTS_REQUEST_POI] address name : " + poiBrandName);
                                }
                                parameter = generateAuidoParameter("poi", poiBrandName,
                                        wrapper.getLocale(),
                                        wrapper.getLocale(),
                                        ClientCustomizationManager.getPromptFormat(wrapper),
                                        null);
                            }

                            if (matchItem.getRequestType() == 101 && location != null) {
                                Stop stop = location;
                                // Type 101 speaks city and state joined by "::", for example
                                // "Boston::MA".
                                String address = stop.city + "::" + stop.state;

                                if (logger.isDebugEnabled()) {
                                    logger.debug(" -------------------- [ResourceConst.TTS_REQUEST_CITY_STATE] address name : " + address);
                                }
                                parameter = generateAuidoParameter("city_state", address,
                                        wrapper.getLocale(),
                                        wrapper.getLocale(),
                                        ClientCustomizationManager.getPromptFormat(wrapper),
                                        null);
                            }

                            if ((matchItem.getRequestType() == 301 || matchItem.getRequestType() == 401) && location != null) {
                                Stop geoStops = location;
                                // getStreetInfo splits firstLine, so "123 Main St" in Boston, MA
                                // gives "123::Main St::Boston::MA". Without a numeric token the
                                // door-number slot stays empty and the string starts with "::".
                                String streetName = getStreetInfo(geoStops.firstLine, " ")[0];
                                String doorNumber = getStreetInfo(geoStops.firstLine, " ")[1];

                                String address = "";
                                if (doorNumber != null && doorNumber.length() > 0) {
                                    address = doorNumber + "::" + streetName + "::" + geoStops.city + "::" + geoStops.state;

                                } else {
                                    address = "::" + streetName + "::" + geoStops.city + "::" + geoStops.state;
                                }

                                if (logger.isDebugEnabled()) {
                                    logger.debug(" -------------------- [ResourceConst.TTS_REQUEST_STREET] address name : " + address);
                                }
                                parameter = generateAuidoParameter("street", address,
                                        wrapper.getLocale(),
                                        wrapper.getLocale(),
                                        ClientCustomizationManager.getPromptFormat(wrapper),
                                        null);
                            }

                            if (matchItem.getRequestType() == 201 && location != null) {
                                // For airports the stop label is preferred, and the match string
                                // is used when the label is null or empty.
                                String address = location.label;
                                if (address == null || address.length() == 0) {
                                    address = matchItem.getMatchString();
                                }

                                if (logger.isDebugEnabled()) {
                                    logger.debug(" -------------------- [ResourceConst.TTS_REQUEST_AIRPORT] address name : " + address);
                                }
                                parameter = generateAuidoParameter("airport", address,
                                        wrapper.getLocale(),
                                        wrapper.getLocale(),
                                        ClientCustomizationManager.getPromptFormat(wrapper),
                                        null);
                            }

                            if (matchItem.getRequestType() == 402 && location != null) {
                                Stop tts = location;
                                // Used only when both the match and the request are type 402 and "
                                // at " occurs after position 0. Example: "Main St at 1st Ave"
                                // splits into "Main St" and "1st Ave" (atIndex + 4 skips " at "),
                                // and the two parts are joined as two "::"-separated addresses
                                // around "][".
                                int atIndex = tts.firstLine.indexOf(" at ");
                                if (recognizeType == 402 && atIndex > 0) {
                                    String firstPart = tts.firstLine.substring(0, atIndex);
                                    String secondPart = tts.firstLine.substring(atIndex + 4);

                                    String address = "::" + firstPart + "::" + tts.city + "::" + tts.state +
                                            "][" + "::" + secondPart + "::" + tts.city + "::" + tts.state;

                                    if (logger.isDebugEnabled()) {
                                        logger.debug(" -------------------- [ResourceConst.TTS_REQUEST_INTERSECTION] address name : " + address);
                                    }

                                    parameter = generateAuidoParameter("intersection", address,
                                            wrapper.getLocale(),
                                            wrapper.getLocale(),
                                            ClientCustomizationManager.getPromptFormat(wrapper),
                                            null);
                                }
                            }

                            // parameter stays null when no type matched or the location was
                            // missing, and the item is then added without audio. The status code
                            // is recorded whether or not audio was returned.
                            if (parameter != null) {
                                AudioStatus status = getTTsAudio(parameter);

                                if (status.isSucc()) {
                                    byte[] data = status.getData();
                                    matchItem.setAudio(data);
                                }
                                matchItem.setMatchErrorCode(status.getStatusCode());
                            }

                            dsrNode.addChild(matchItem.toTxNode());
                        } else {
                            for (int i = 0; i < dsrMatchItems.size(); i++) {
                                DSRMatchItem matchItem = (DSRMatchItem) dsrMatchItems.elementAt(i);
                                dsrNode.addChild(matchItem.toTxNode());
                            }
                        }

                    }
                    // Session state is cleared once the last packet has been handled, so the next
                    // packet on this thread starts a new session.
                    DSRThreadLocal.clean();
                }
            } catch (IOException e) {
                cli.setStatus(e);
                DSRThreadLocal.clean(); 
                logger.fatal(e, e);
            }
            // The empty-reply early return calls this itself before returning.
            tnlogger.addLogCompleted();
        }
        response.addChild(respNode);

        cli.complete();
    }

    public static byte[] read(InputStream is) {
        return read(is, MAX_REQUEST_LENGTH);
    }

    /**
     * Reads a big-endian 4-byte length, then the body. Example: prefix bytes 0x00 0x00 0x01 0x02
     * give 258. Passing -1 as the limit disables the length check.
     */
    public static byte[] read(InputStream is, int maxRequestLenght) {
        try {
            int len = 0;

            for (int i = 0; i < 4; i++) {
                int b = is.read();
                if (b == -1) {
                    return null;
                }
                len += b <<
                        (3 - i) * 8;
            }
            if (logger.isDebugEnabled()) {
                logger.debug("read length:" + len);
            }
            if ((maxRequestLenght != -1) && (len >= maxRequestLenght)) {
                logger.error("too long request length:" + len);

                return null;
            }

            // The body is read in pieces of at most 1024 bytes until len bytes have arrived. A
            // read returning 0 or -1 before then gives null, and a length of zero returns an empty
            // array.
            int READ_SIZE = 1024;
            byte[] buff = new byte[len];

            int totalReadLen = 0;
            int readLen = -1;
            int sizeWantToRead = READ_SIZE;

            while (totalReadLen < len) {
                sizeWantToRead = Math.min(READ_SIZE, len - totalReadLen);

                readLen = is.read(buff, totalReadLen, sizeWantToRead);
                if (logger.isDebugEnabled()) {
                    logger.debug("sizeWantToRead:" + sizeWantToRead + " , totalReadLen:" + totalReadLen);
                    logger.debug("readLen:" + readLen);
                }

                if (readLen <=0) {
                    return null;
                }

                totalReadLen += readLen;
            }

            return buff;
        } catch (Exception e) {
            logger.error("SockeUtil::read:" + e.getMessage());
            return null;
        }
    }

    /**
     * Splits data into frames, each with a 2-byte header: bit 0x80 of the first byte marks
     * metadata, its low nibble and the second byte hold the 12-bit length, and the payload
     * follows. Example: 5000 audio bytes give frames of 4085 (0x0F 0xF5) and 915 (0x03 0x93); for
     * metadata the first byte would be 0x8F. Null or empty data writes nothing.
     */
    private void encode(OutputStream os, byte[] data, boolean isMeta) throws IOException {
        if (data == null || data.length < 1) {
            return;
        }
        for (int offset = 0; offset < data.length;) {
            int len = MAX_UNIT_SIZE;

            if (len + offset > data.length) {
                len = data.length - offset;
            }

            byte first = (byte) ((len >> 8) & 0x0F);

            if (isMeta) {
                first |= 0x80;
            }

            os.write(first);

            byte second = (byte) (len & 0xFF);

            os.write(second);
            os.write(data, offset, len);
            offset += len;
        }
        os.flush();
    }

    /**
     * Writes a zero-length frame with bit 0x40 set. encode's headers use only bit 0x80 and the low
     * nibble, so this marker cannot be confused with a data or metadata frame.
     */
    private void endEncoding(OutputStream os) throws IOException {
        byte first = 0x40;

        os.write(first);

        byte second = 0x00;

        os.write(second);
        os.flush();

    }

    private AudioStatus getTTsAudio(AudioParameter audioParameter) {
        // A new client is created for every TTS lookup.
        AudioServiceClient client = new AudioServiceClient();
        AudioStatus status = client.getAudio(audioParameter);
        return status;
    }

    private AudioParameter generateAuidoParameter(String type, String address, Locale geographicLocale, Locale languageLocale, String audioFormat, Hashtable kvParameter) {
        return new AudioParameter(type, address, geographicLocale,
                languageLocale,
                audioFormat,
                kvParameter);
    }

    /**
     * Tokens made only of digits are taken as the door number, and the last such token wins; all
     * other tokens are joined with spaces as the street name. If the trimmed line contains no
     * separator, the whole line becomes the street and the number is empty.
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

    public void breakdownBuffer(Vector bufferList) {
        if (bufferList == null) {
            return;
        }
    }

    /**
     * Maps the step id to the code byte passed to generateMeta: 101→0, 501→1, 301→2, 401→3, 402→4,
     * 201→5. Any other id returns null, and no metadata frame is then sent.
     */
    private byte[] getMetaData(String audioEncoding, int dsrStepId,Stop locationContext) {
        byte audioType = (byte) DSRService.mapAudioType(audioEncoding);
        switch (dsrStepId) {
            case 101:
                return DsrStreamUtil.generateMeta(null, (byte) 0, audioType, locationContext);
            case 201:
                return DsrStreamUtil.generateMeta(null, (byte) 5, audioType, locationContext);
            case 301:
                return DsrStreamUtil.generateMeta(null, (byte) 2, audioType, locationContext);
            case 401:
                return DsrStreamUtil.generateMeta(null, (byte) 3, audioType, locationContext);
            case 402:
                return DsrStreamUtil.generateMeta(null, (byte) 4, audioType, locationContext);
            case 501:
                return DsrStreamUtil.generateMeta(null, (byte) 1, audioType, locationContext);
            default:
                return null;
        }
    }

    /**
     * Joins the buffered chunks in arrival order: a first pass sums their lengths, and a second
     * copies each chunk after the previous one. Returns null when the metadata or the chunk list
     * is missing or empty.
     */
    private byte[] sendOneChunkRequest(DSRThreadLocal.DsrMetaData dsrMetaData) throws IOException {
        if (dsrMetaData == null) {
            return null;
        }
        Vector vec = dsrMetaData.totalByteList;
        if (vec != null && vec.size() > 0) {
            int size = 0;
            for (int i = 0; i < vec.size(); i++) {
                size = size + ((byte[]) vec.elementAt(i)).length;
            }
            byte[] total = new byte[size];
            int pos = 0;
            for (int i = 0; i < vec.size(); i++) {
                byte[] each = (byte[]) vec.elementAt(i);
                System.arraycopy(each, 0, total, pos, each.length);
                pos = pos + each.length;
            }
            return total;
        }
        return null;
    }
}
