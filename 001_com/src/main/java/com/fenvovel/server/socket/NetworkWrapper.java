/*
 * Frames request and response bytes for the server's socket and HTTP paths, and turns TxNode
 * responses into wire buffers. On the socket path, read parses a 3-byte little-endian length, a
 * flag byte, an optional 8-byte timestamp and the body, while write sends a 4-byte little-endian
 * length before the bytes. On the HTTP path, readHttp reads the header up to a blank line, takes
 * the Content-Length body, parses it as a TxNode and appends nodes built from selected header
 * values, and writeHttp prepends a generated response header. toByteArray picks a plain,
 * gzip-compressed or streamed layout from the DeviceSpec held by DeviceUtil, then resets the spec
 * and stores it back.
 */
package com.fenvovel.server.socket;

import com.fenvovel.j2me.datatypes.DataUtil;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.DeviceSpec;
import com.fenvovel.j2me.server.util.DeviceUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Vector;
import java.util.zip.GZIPOutputStream;

import org.apache.log4j.Category;

public class NetworkWrapper {
    protected static Category logger = 
        Category.getInstance(NetworkWrapper.class.getName());
    public static final String HTTP_HEAD_TOKEN = "\r\n\r\n";
    /**
     * Upper bound of 51200 bytes on a request body; the socket read rejects lengths at or above
     * it, while the HTTP reads reject Content-Length values above it.
     */
    private static final int MAX_REQUEST_LENGTH = 50 * 1024;
    /**
     * Four-byte markers written at the very start of a streamed, streamed-and-compressed or
     * compressed response buffer to tell those layouts apart; a plain response carries no marker.
     */
    private static final int RESPONSE_STREAMING            = 983276845;
    private static final int RESPONSE_STREAMING_COMPRESSED = 983276846;
    private static final int RESPONSE_COMPRESSED           = 983276847;    
    
    /**
     * Sends the carrier's bytes after a 4-byte little-endian length, so 300 bytes (0x012C) go out
     * as 2C 01 00 00 followed by the data. Any exception, including a null carrier or data, yields
     * false without logging, and PipeJob uses that result to end its connection loop.
     */
    public static boolean write(OutputStream os, DataCarrier dataCarrier) {
        try {
            byte[] buff = dataCarrier.data;
            int x = buff.length;
            // 4-byte little-endian length prefix
            for (int i = 0; i < 4; i++) {
                // Low byte first; shifting right by 8 on each pass means the fourth byte written
                // carries bits 24 to 31 of the length.
                int b = (x & 0x00FF);
                os.write(b);
                x = x >> 8;
            }
            os.write(buff);
            os.flush();
            logger.debug("-------- response(write) length = "+ buff.length);
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    // reads one request: 3-byte length, flag byte, optional timestamp, then the body
    public static DataCarrier read(InputStream is) {
        // Returns null on end of stream at any point, on an out-of-range length or on any
        // exception, so a null result ends the caller's loop rather than signalling an empty
        // request.
        DataCarrier dataCarrier = new DataCarrier();
        try {
            int len = 0;
            // The length is three bytes, least significant first: bytes 10 02 00 give 0x10 + (0x02
            // << 8) = 528, so at most 16777215 can be encoded before the limit check.
            for (int i = 0; i < 3; i++) {
                long b = is.read();
                if (b == -1)
                    return null;
                len += (b << (i * 8));
            }
            // The flag byte is read and attached to the carrier before the length check, so it is
            // consumed even when the request is then rejected.
            byte flagByte = (byte)is.read(); 
            FlagByte flag = new FlagByte(flagByte);
            dataCarrier.setFlag(flag);
            if (len >= MAX_REQUEST_LENGTH || len < 0) {
                logger.error("too long request length:" + len);
                return null;
            }
            
            // Only when the flag says so, eight more bytes follow as a little-endian long; they
            // come before the body, so the flag must be decoded first or the body would be read
            // from the wrong offset.
            if (flag.hasTimestamp()) {
                long timestamp = 0;
                for (int i = 0; i < 8; i++) {
                    long b = is.read();
                    if (b == -1)
                        return null;
                    timestamp += (b << (i * 8));
                }
                flag.setClientTimestamp(timestamp);
            }
            
            if (logger.isDebugEnabled())
                logger.debug("timestamp existed: " + flag.hasTimestamp() + "," + flag.getClientTimestamp());
            
            // Body bytes are read one at a time until exactly len are stored; a zero length gives
            // an empty array, and a stream that ends early gives null.
            byte[] buff = new byte[len];
            for (int i = 0; i < len ; i++) {
                int ch = is.read(); 
                if (ch == -1)
                    return null;
                buff[i] = (byte)ch;
            }
            dataCarrier.data = buff;
            logger.debug("-------- request(read) length = "+ buff.length);
            return dataCarrier;
        }
        catch (Exception e) {
            logger.info("SocketServer::read:", e);
            return null;
        }
    }
    
    /**
     * Writes a generated HTTP 200 header whose Content-Length equals the data length, then the
     * data itself; on any exception it logs and returns false.
     */
    public static boolean writeHttp(OutputStream os, DataCarrier dataCarrier) {
        try {
            byte[] head = generateHttpHead(dataCarrier.data.length);
            os.write(head);
            os.write(dataCarrier.data);
            os.flush();
            logger.debug("-------- response(write http) length = "+ dataCarrier.data.length);
            return true;
        }
        catch (Exception e) {
            logger.error("SocketServer::write:" + e.getMessage());
            return false;
        }
    }
    
    /**
     * Returns a carrier even on failure; its data is null when the body was too long, was cut
     * short or could not be rebuilt, so callers must check the data rather than the carrier.
     */
    public static DataCarrier readHttp(InputStream is) {
        DataCarrier dataCarrier = new DataCarrier();
        dataCarrier.data = getHttpBodyAndHeader(is);
        logger.debug("-------- request(read http) length = "
                + (dataCarrier.data == null ? -1 : dataCarrier.data.length));
        return dataCarrier;
    }
    
    public static byte[] toByteArray(TxNode response) {
    	return toByteArray(response, null);
    }

    /**
     * Without a DeviceSpec the defaults apply: no streaming, no compression and TxNode version 50.
     * The version is set on the root before serializing, and convertToStream copies it onto each
     * child.
     */
    public static byte[] toByteArray(TxNode response, String encoding) {
        DeviceSpec spec = DeviceUtil.getDeviceSpec();
        boolean useStreaming = false;
        boolean isCompressed = false;        
        int txnodeVersion = 50;
        if (null != spec) {
            useStreaming = spec.isUseStreaming();
            isCompressed = spec.isUseCompression();
            txnodeVersion = spec.getTxnodeVersion();
        }

        logger.debug("toByteArray useStreaming:" + useStreaming
                + "  isCompressed:" + isCompressed
                + "  txnodeVersion:" + txnodeVersion);
        
        byte[] respBuff = null;
        response.setVersion(txnodeVersion);
        if (useStreaming) {
            respBuff =  convertToStream(response, encoding, isCompressed);
        } else {
            respBuff = TxNode.toByteArray(response, encoding);
            if (isCompressed) {
                respBuff = convertToCompressed(respBuff);
            }
        }
        
        // The spec is reset and stored back only after serialization, because its streaming and
        // compression settings are read above first.
        if (null != spec) {
            spec.reset();
            DeviceUtil.setDeviceSpec(spec);
        }
        return respBuff;
    }

    /**
     * Output layout is the RESPONSE_COMPRESSED marker at offset 0, the uncompressed length at
     * offset 4, then the gzip bytes; a 1000-byte input that compresses to 300 bytes gives a
     * 308-byte result.
     */
    private static byte[] convertToCompressed(byte[] bt) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
    		GZIPOutputStream gos = new GZIPOutputStream(baos);
            gos.write(bt, 0, bt.length);
            gos.finish();
            gos.close();
            byte[] compressedBt = baos.toByteArray();
            byte[] retBuff = new byte[8 + compressedBt.length];
            DataUtil.writeInt(retBuff, RESPONSE_COMPRESSED, 0);
            DataUtil.writeInt(retBuff, bt.length, 4);
            System.arraycopy(compressedBt, 0, retBuff, 8, compressedBt.length);
            logger.debug("NetworkWrapper::convertToCompressed: " + bt.length + " --> " + compressedBt.length);
            return retBuff;
        } catch (Throwable e) {
        }
        // If gzip fails for any reason, the original uncompressed bytes are returned, so the
        // caller still gets a plain response without the marker.
        return bt;
    }

    /**
     * Reads the header and then exactly Content-Length body bytes from the same buffered stream,
     * so bytes the buffer has already pulled in past the header are not lost.
     */
    private static byte[] getHttpBody(InputStream is) {
        byte[] httpBody = new byte[0];
        try {
            DataInputStream dis = new DataInputStream(new BufferedInputStream(is));
            String httpHead = readHttpHead(dis);
            int conLen = getContentlen(httpHead);

            // Here the limit admits a length equal to MAX_REQUEST_LENGTH, unlike read; a missing
            // Content-Length yields 0 and an empty array.
            if( conLen>MAX_REQUEST_LENGTH ){
                logger.error("too long request length:" + conLen);
                return null;
            }

            httpBody = new byte[conLen];

            for ( int i = 0; i < conLen; i++) {
                int ch = dis.read();
                if (ch == -1) {
                    return null;
                }
                httpBody[i] = (byte) ch;
            }
            return httpBody;
        }
        catch (Exception e) {
            logger.error("SocketServer::read:" + e.getMessage());
            // On an exception the array allocated so far is returned, which is empty if the
            // failure came before the length was known.
            return httpBody;
        }
    }
    
    /**
     * Reads the header and body as getHttpBody does, then rewrites the body: it is parsed as a
     * TxNode, the CLIENTID, X-UP-SUBNO and MSISDN header values become small nodes appended to
     * matching children, and the tree is serialized again.
     */
    private static byte[] getHttpBodyAndHeader(InputStream is) {
        byte[] httpContent = null;
        try {
            DataInputStream dis = new DataInputStream(new BufferedInputStream(is));
            String httpHead = readHttpHead(dis);
            logger.debug(">>> HttpHead=" + httpHead);
            int bodyLen = getContentlen(httpHead);
            logger.debug(">>> bodyLen=" + bodyLen);
            // Each lookup returns null when its header is absent; the CLIENTID and X-UP-SUBNO
            // values keep any space after the colon, while the MSISDN value is trimmed.
            String naiStr = getNai(httpHead);
            String xSubNo = getXSubNo(httpHead);
            String tMobilePTN = getTMobilePTN(httpHead);
            if(logger.isDebugEnabled()){ 
                logger.debug("http header:" + httpHead
                        + " nai:" + naiStr 
                        + " xSubNo:" + xSubNo
                        + ", T-Mobile PTN:" + tMobilePTN);
            }
            if (bodyLen > MAX_REQUEST_LENGTH) {
                logger.error("too long request length:" + bodyLen);
                return null;
            }
            byte[] httpBody = new byte[bodyLen];  
            for ( int i = 0; i < bodyLen; i++) {
                int ch = dis.read();
                if (ch == -1) {
                    return null;
                }
                httpBody[i] = (byte)ch;
            }
            // append header values to the request
            if (httpBody != null) {
                // Parsed without an encoding, whereas the socket path in PipeJob honours the
                // encoding carried by the flag byte.
                TxNode orgRequest = TxNode.fromByteArray(httpBody, 0);
                logger.debug("org before:" + orgRequest); 
                // Nodes are appended only when the request has children; otherwise the parsed
                // request is serialized back unchanged.
                if (orgRequest != null && orgRequest.childrenSize() > 0){
                    // prepare the to-be-added Nodes and append to org
                    TxNode appendNaiNode = null, appendXSubNoNode = null;
                    // Each appended node holds a fixed numeric value followed by the header text
                    // as a message; one instance is built per header, and that same instance is
                    // added to every matching child.
                    if (naiStr != null) {
                        appendNaiNode = new TxNode();
                        appendNaiNode.addValue(60L);
                        appendNaiNode.addMsg(naiStr);
                        logger.debug("appended Nai TxNode:" + appendNaiNode);
                    }
                    if (xSubNo != null) {
                        appendXSubNoNode = new TxNode();
                        appendXSubNoNode.addValue(61L);
                        appendXSubNoNode.addMsg(xSubNo);
                        logger.debug("appended XSubNo TxNode:" + appendXSubNoNode);
                    }
                    TxNode ptnNode = null;
                    if (tMobilePTN != null) {
                        ptnNode = new TxNode();
                        ptnNode.addValue(62L);
                        ptnNode.addMsg(tMobilePTN);
                    }
                    
                    // Children are matched on their first value: 301, 302 and 1 receive the
                    // CLIENTID and X-UP-SUBNO nodes, 501 receives the MSISDN node, 414 receives
                    // only the X-UP-SUBNO node, and all others receive nothing.
                    for (int j = 0; j < orgRequest.childrenSize(); j++) {
                        TxNode child = orgRequest.childAt(j);
                        int nodeType = (int)child.valueAt(0);
                        logger.debug("nodeType:" + nodeType);
                        
                        if (nodeType == 302 
                                || nodeType == 301) {
                            if(appendNaiNode != null) {
                                child.addChild(appendNaiNode);  
                            }
                            if(appendXSubNoNode != null){
                                child.addChild(appendXSubNoNode);
                            }
                        } else if(nodeType==1){
                            if(appendNaiNode != null) {
                                child.addChild(appendNaiNode);
                            }
                            if(appendXSubNoNode != null){
                                child.addChild(appendXSubNoNode);
                            }
                        }else if(nodeType==501){
                            if(ptnNode != null){
                                child.addChild(ptnNode);
                            }
                        }else if(nodeType==414){
                            if(appendXSubNoNode != null){
                                child.addChild(appendXSubNoNode);
                            }
                        }
                    }
                }
                logger.debug("org after:" + orgRequest);
                httpContent = TxNode.toByteArray(orgRequest);
            }
            // Checked again after rewriting, because the appended nodes make the buffer larger
            // than the body that passed the first check.
            if(httpContent!=null && httpContent.length>MAX_REQUEST_LENGTH){
                logger.error("too long request length:" + httpContent.length);
                return null;
            }
            return httpContent;
        }
        catch (Exception e) {
            e.printStackTrace();
            logger.error("SocketServer::read:" + e.getMessage());
            // This is null unless the exception came after serialization had already succeeded.
            return httpContent;
        }
    }
    
    /**
     * Streamed layout: a 4-byte marker, then for the root and for each kept child an optional
     * 4-byte compressed length, a 4-byte uncompressed length and the bytes, gzipped when
     * compressing. The child entries follow the root in their original order.
     */
    private static byte[] convertToStream(TxNode response, String encoding, boolean isCompressed) {
        if (logger.isDebugEnabled())
            logger.debug("------------- Response convertToStream start, encoding: " + encoding + "---------------");
        byte[] resBuff = null;
        
        Vector v = new Vector();
        int lenCounter = 0;
        int childrenSize = response.childrenSize();
        for (int i = 0; i < childrenSize; i++) {
            TxNode child = response.childAt(i);
            child.setVersion(response.getVersion());
            
            // skip SLVR object
            if (child.valueAt(0) == 18L) {
                if (logger.isDebugEnabled())
                    logger.debug("SLVR graphics - skip");
                continue;
            }

            byte[] buff = TxNode.toByteArray(child, encoding);
            byte[] lenBuff = new byte[4];
            DataUtil.writeInt(lenBuff, buff.length, 0);

            byte[] compressedBuff = null;
            byte[] compressedLenBuff = null;
            // Each child is gzipped on its own, so each can be inflated separately using the
            // lengths placed just before it.
            if (isCompressed) {
                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    GZIPOutputStream gos = new GZIPOutputStream(baos);
                    gos.write(buff, 0, buff.length);
                    gos.finish();
                    gos.close();
                    compressedBuff = baos.toByteArray();
                    compressedLenBuff = new byte[4];
                    DataUtil.writeInt(compressedLenBuff, compressedBuff.length, 0);
                    logger.debug("NetworkWrapper::convertToStream, child: " + buff.length + " --> " 
                            + compressedBuff.length + ", " + i);
                } catch (Throwable e) {
                    // A gzip failure restarts the whole conversion uncompressed; the children are
                    // still attached at this point, so nothing needs restoring first.
                    return convertToStream(response, encoding, false);
                }
            }
            
            // The compressed length is queued before the uncompressed one, so a compressed child
            // reads as compressed length, original length, gzip bytes.
            if (compressedLenBuff != null) {
                v.addElement(compressedLenBuff);
                lenCounter += compressedLenBuff.length;
            }

            v.addElement(lenBuff);
            lenCounter += lenBuff.length;
            if (compressedBuff != null) {
                v.addElement(compressedBuff);
                lenCounter += compressedBuff.length;
            } else {
                v.addElement(buff);
                lenCounter += buff.length;
            }
            
            if (logger.isDebugEnabled()) {
                logger.debug("child len: " + buff.length + ", id: " + child.valueAt(0) + ", type: "
                + child.valueAt(1) + ", status: " + child.valueAt(2));
            }
        }
        
        // Children are detached so the root serializes alone. They are kept in order in
        // removedChildren, and on success the response is left without them when this method
        // returns.
        Vector removedChildren = new Vector();
        for (int i = childrenSize - 1; i >= 0; i--) {
            removedChildren.insertElementAt(response.childAt(i), 0);
            response.removeChildAt(i);
        }

        byte[] rootBuff = TxNode.toByteArray(response, encoding);
        byte[] lenBuff = new byte[4];
        
        DataUtil.writeInt(lenBuff, rootBuff.length, 0);

        byte[] slvrBuff = new byte[4];
        byte[] compressedRootBuff = null;
        byte[] compressedLenBuff = null; 
        if (isCompressed) {
            DataUtil.writeInt(slvrBuff, RESPONSE_STREAMING_COMPRESSED, 0);
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                GZIPOutputStream gos = new GZIPOutputStream(baos);
                gos.write(rootBuff, 0, rootBuff.length);
                gos.finish();
                gos.close();
                compressedRootBuff = baos.toByteArray();
                compressedLenBuff = new byte[4];
                logger.debug("NetworkWrapper::convertToStream, root: " + rootBuff.length + " --> " 
                        + compressedRootBuff.length);
                DataUtil.writeInt(compressedLenBuff, compressedRootBuff.length, 0);
            } catch (Throwable e) {
                // The children were already removed, so they are put back in their original order
                // before retrying without compression.
                for (int j = 0; j < removedChildren.size(); j++) {
                    response.addChild((TxNode)removedChildren.elementAt(j));
                }
                return convertToStream(response, encoding, false);
            }
        } else {
            DataUtil.writeInt(slvrBuff, RESPONSE_STREAMING, 0);
        }

        // Each insert goes to index 0, so doing them in reverse order yields the marker, the
        // optional compressed length, the root length and the root bytes, followed by the child
        // entries.
        if (compressedRootBuff != null) {
            v.insertElementAt(compressedRootBuff, 0);
            lenCounter += compressedRootBuff.length;
        } else {
            v.insertElementAt(rootBuff, 0);
            lenCounter += rootBuff.length;
        }
        v.insertElementAt(lenBuff, 0);
        lenCounter += lenBuff.length;
        if (compressedLenBuff != null) {
            v.insertElementAt(compressedLenBuff, 0);
            lenCounter += compressedLenBuff.length;
        }
        v.insertElementAt(slvrBuff, 0);
        lenCounter += slvrBuff.length;

        if (logger.isDebugEnabled()) {
            logger.debug("root len: " + rootBuff.length + ", id: " + response.valueAt(0) + ", type: "
                    + response.valueAt(1) + ", status: " + response.valueAt(2));
        }

        // concatenate all parts into the response buffer
        resBuff = new byte[lenCounter];
        // lenCounter equals the sum of all queued arrays: with two uncompressed children of 10 and
        // 20 bytes and a 30-byte root, it is 4 + 4 + 30 + 4 + 10 + 4 + 20 = 76.
        int destPos = 0;
        for (int i = 0; i < v.size(); i++) {
            byte[] buff = (byte[])v.elementAt(i);
            System.arraycopy(buff, 0, resBuff, destPos, buff.length);
            destPos += buff.length;
        }
        
        if (logger.isDebugEnabled())
            logger.debug("------------- Response convertToStream done ---------------");
        return resBuff;
    }

    // generate the response HTTP header
    private static byte[] generateHttpHead(int contentLength) {
        // The header ends with HTTP_HEAD_TOKEN, the blank line that closes it, and is encoded with
        // the platform default charset.
        StringBuffer httpRespHead = new StringBuffer()
        .append("HTTP/1.1 200 OK").append("\r\n")
        .append("Date: " + new Date()).append("\r\n")
        .append("Server: FenvoVel-CServer/5.1").append("\r\n")
        .append("Cache-Control: no-cache,no-transform").append("\r\n")
        .append("Content-type: text/html").append("\r\n")
        .append("Content-Length: " + contentLength).append("\r\n")
        .append("Connection: close")
        .append(HTTP_HEAD_TOKEN);
        return  httpRespHead.toString().getBytes();
    }
    
    /**
     * Reads byte by byte and stops after four consecutive bytes that are each CR or LF, normally
     * the \r\n\r\n that closes the header; the returned string includes those bytes. At end of
     * stream it returns whatever was read, possibly an empty string.
     */
    public static String readHttpHead( 
        InputStream dis) throws IOException {
        byte crlf13 = 13;
        byte crlf10 = 10;
        int crlfNum = 0;
        byte[] bt=new byte[1];
        StringBuffer sb = new StringBuffer();
        while (dis.read(bt) != -1) {
            if(bt[0] == crlf13
               || bt[0] == crlf10){
                crlfNum++;
            }else{
                crlfNum=0;
            }
            // Each byte is decoded on its own with the default charset.
            sb=sb.append(new String(bt,0,1));
            if(crlfNum==4){
                break;
            }
        }
        
        return sb.toString();
    }

    /**
     * Case-insensitive lookup of Content-Length: the characters after the colon, up to the first
     * CR or LF, are trimmed and parsed, so "Content-Length: 42\r\n" gives 42. A missing header
     * gives 0, and a non-numeric value throws NumberFormatException into the caller's catch.
     */
    private static int getContentlen(String tempStr) {
        String contentLengthKey = "CONTENT-LENGTH:";
        int clIndex = tempStr.toUpperCase().indexOf(contentLengthKey);
        byte[] requst = tempStr.getBytes();
        int contLen = 0;
        if (clIndex != -1) {    
            StringBuffer sb=new StringBuffer();
            // skip the key
            for (int i = clIndex + contentLengthKey.length(); 
                    requst[i] != 13 && requst[i] != 10;i++){
            sb.append((char)requst[i]);
            }
            contLen=Integer.parseInt(sb.toString().trim());
        }
        return contLen;
    }

    /**
     * Returns the raw, untrimmed text after a case-insensitive CLIENTID: up to the line end, or
     * null when the input or the header is absent.
     */
    private static String getNai(String tempStr) {
        String naiStr = null;
        if (tempStr != null) {
            logger.debug("tempStr:" + tempStr);
            String clientIdKey = "CLIENTID:";
            int clIndex = tempStr.toUpperCase().indexOf(clientIdKey);
            byte[] requst = tempStr.getBytes();
            if (clIndex != -1) {    
                StringBuffer sb=new StringBuffer();
                for (int i = clIndex + clientIdKey.length(); 
                        requst[i] != 13 && requst[i] != 10;i++){
                    sb.append((char)requst[i]);
                }
                naiStr = sb.toString();
            }
        }
        return naiStr;
    }
    
    /**
     * Same extraction as getNai, applied to the X-UP-SUBNO: header.
     */
    private static String getXSubNo(String tempStr) {
        String xsubNo = null;
        if (tempStr != null) {
            logger.debug("tempStr:" + tempStr);
            String xSubNoKey = "X-UP-SUBNO:";
            int clIndex = tempStr.toUpperCase().indexOf(xSubNoKey);
            byte[] requst = tempStr.getBytes();
            if (clIndex != -1) {    
                StringBuffer sb=new StringBuffer();
                for (int i = clIndex + xSubNoKey.length(); 
                    requst[i] != 13 && requst[i] != 10;i++){
                        sb.append((char)requst[i]);
                }
                xsubNo = sb.toString();
            }
        }
        return xsubNo;
    }
    
    // Get T-Mobile PTN from the MSISDN header
    private static String getTMobilePTN(String tempStr){
        // Value of the MSISDN: header with surrounding whitespace removed, or null when the header
        // is absent.
        String key="MSISDN:";
        String ptn=getHeaderInfo(tempStr,key);
        if(ptn!=null){
            ptn=ptn.trim();
        }
        return ptn;
    }
    
    /**
     * Generic form of the header lookups. Only the input is upper-cased, so the key must be given
     * in upper case to match; a null key throws IllegalArgumentException, and null input gives
     * null.
     */
    private static String getHeaderInfo(String input,String key){
        String value=null;
        if(key==null){
            throw new IllegalArgumentException("The key is null");
        }
        if (input != null) {
            if(logger.isDebugEnabled()){
                logger.debug(">>Input String:"+input);
            }
            
            int clIndex = input.toUpperCase().indexOf(key);
            byte[] requst = input.getBytes();
            if (clIndex != -1) {    
                StringBuffer sb=new StringBuffer();
                for (int i = clIndex + key.length(); 
                    requst[i] != 13 && requst[i] != 10;i++){
                        sb.append((char)requst[i]);
                }
                value = sb.toString();
            }
        }
        return value;
    }
}
