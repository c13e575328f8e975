/*
 * Static helpers shared by the servlets: reading a request body, writing a byte response, turning
 * carrier identity headers into TxNodes, and running a node through CHandler. Each header helper
 * returns either a two-part node, made of a fixed numeric tag followed by the header text, or null
 * when the header is absent. Callers therefore only need a null check before attaching the result.
 * doFetAction serializes the handler's reply and can prefix it with a four-byte length.
 */
package com.fenvovel.server.servlet;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.server.socket.CHandler;
import com.televigation.log.TVCategory;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class NavBean {
    protected static TVCategory logger = (TVCategory)TVCategory.getInstance("com.fenvovel.server.servlet.NavBean");
    
    /**
     * Reads the ClientID header. Its tag value 60 is what distinguishes this node from the other
     * header nodes, which use 61, 62 and 224.
     */
    public static TxNode getNAINode (HttpServletRequest request) throws IOException
    {        
        String nai = request.getHeader("ClientID");
        logger.debug("(ClientID)NAI:" + nai);
        if (nai != null) {
            TxNode naiNode = new TxNode();
            naiNode.addValue(60L);
            naiNode.addMsg(nai);
            return naiNode;
        }
        return null;
    }

    public static TxNode getTMobilePTNNode (HttpServletRequest request) throws IOException
    {        
        String ptn = request.getHeader("msisdn");
        logger.debug("T-Mobile PTN:" + ptn);
        if (ptn != null) {
            TxNode ptnNode = new TxNode();
            ptnNode.addValue(62L);
            ptnNode.addMsg(ptn);
            return ptnNode;
        }
        return null;
    }
    
    public static TxNode getVivoPTNNode (HttpServletRequest request) throws IOException
    {        
        String ptn = request.getHeader("x-up-ch-msisdn");
        logger.debug("Vivo PTN:" + ptn);
        if (ptn != null) {
            TxNode ptnNode = new TxNode();
            ptnNode.addValue(224L);
            ptnNode.addMsg(ptn);
            return ptnNode;
        }
        return null;
    }    
    public static TxNode getXSubNoNode (HttpServletRequest request) throws IOException
    {        
        String xSubNo = request.getHeader("x-up-subno");
        logger.debug("x-up-subno:" + xSubNo);
        if (xSubNo != null) {
            TxNode xSubNode = new TxNode();
            xSubNode.addValue(61L);
            xSubNode.addMsg(xSubNo);
            return xSubNode;
        }
        return null;
    }
    
    /**
     * The Content-Length header is parsed directly. If it is missing or not a number, the
     * container's getContentLength is used instead, which returns -1 when the length is unknown.
     * In that case the loop never runs and an empty array comes back.
     */
    public static byte[] getReqContent(HttpServletRequest request) throws IOException 
    {
        logger.debug("req IP = " + request.getRemoteHost());
        String strLen = null;
        int nLen = 0, bytesRead = 0, ch;
        byte reqBuff[] = new byte[0];
        InputStream is = new BufferedInputStream(request.getInputStream());
        strLen = request.getHeader("Content-Length");
        try {
            nLen = Integer.parseInt(strLen);
        } catch (Exception e) {
            nLen = request.getContentLength();
        }
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        // Reads one byte at a time up to the declared length. If the stream ends early, the loop
        // stops and the shorter body is returned; bytes beyond the declared length are never read.
        for (bytesRead = 0; bytesRead < nLen; bytesRead++) {
            ch = is.read();
            if (ch < 0) {
                break;
            }
            content.write(ch);
        }
        reqBuff = content.toByteArray();
        logger.debug("-------- request length = " + reqBuff.length);
        return reqBuff;
    }

    public static void sendResponse(HttpServletResponse response, byte[] respBuff) throws IOException 
    {
        logger.debug("-------- response length = " + respBuff.length);
        // The length header is set before any byte is written, because headers can no longer
        // change once the output is committed.
        response.setContentLength(respBuff.length);
        // no-transform asks intermediaries not to alter the binary body.
        response.setHeader("Cache-Control", "no-cache,no-transform");
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.write(respBuff);
        baos.writeTo(response.getOutputStream());
    }
    
    /**
     * Runs req through a new CHandler and returns its serialized reply. On any exception the error
     * is logged and respBuff is returned as it stood at that point, normally the empty default.
     */
    public static byte[] doFetAction (TxNode req, boolean isAppendSize)
    {
        byte respBuff[] = new byte[0];
        try {
            CHandler handler = new CHandler();

            TxNode tnResp = null;

            tnResp = handler.handle(req);

            respBuff = TxNode.toByteArray(tnResp);
            if (isAppendSize) {
                // prefix the payload with its length as 4 little-endian bytes
                byte respBuffWithSize[] = new byte[4 + respBuff.length];
                for (int i = 0; i < respBuff.length; i++) {
                    respBuffWithSize[i + 4] = respBuff[i];
                }
                // For a 300-byte payload, 300 is 0x12C, so the prefix is 0x2C, 0x01, 0x00, 0x00.
                // The shift runs four times regardless of size.
                int x = respBuff.length, b;
                for (int i = 0; i < 4; i++) {
                    b = (int) (x & 0xFF);
                    respBuffWithSize[i] = (byte) b;
                    x = x >> 8;
                }
                respBuff = respBuffWithSize;
            }
        } catch (Exception e) {
            logger.error("doFetAction failed to process request node", e);
        }
        return respBuff;
    }
    
    
}
