/*
 * Main HTTP entry point for client requests in binary TxNode form. init sets the application
 * resource path and starts shared resources once. doPost logs the headers, reads the body and
 * decodes it with the encoding chosen by the flag query parameter. It then grafts identity nodes
 * built from carrier headers onto selected child requests. The whole node goes to CHandler
 * together with a FlagByte carrying the client flags, timestamp and host. The reply goes back
 * either as raw bytes already produced by a dispatched action, or re-serialized with the same
 * encoding, and any exception turns into an HTTP 500.
 */
package com.fenvovel.server.servlet;

import com.fenvovel.address.util.KDTreeUtil;
import com.fenvovel.cserver.common.resource.ResourceFactory;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.cross_auth.CrossAuthUtil;
import com.fenvovel.j2me.server.infrastructure.impl.ActionDispatcherImpl;
import com.fenvovel.j2me.server.util.LogDeploymentInfo;
import com.fenvovel.j2me.server.util.ResourceConst;
import com.fenvovel.server.socket.CHandler;
import com.fenvovel.server.socket.FlagByte;
import com.fenvovel.server.socket.NetworkWrapper;
import com.televigation.log.TVCategory;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class NavServlet extends HttpServlet {
	private static final long serialVersionUID = 6768494479347421800L;
	protected static TVCategory logger = (TVCategory)TVCategory.getInstance("com.fenvovel.server.servlet.NavServlet");

    public void init (ServletConfig config) {
        logger.info("Start to init servlet....");
        ServletContext sc = config.getServletContext();
        String tomcatPath = sc.getRealPath("/");
        logger.debug("tomcatpath>>" + tomcatPath);
        // With a real path of /srv/app, the prefix becomes /srv/app/WEB-INF/classes followed by
        // the platform separator, so file names can be appended directly.
        ResourceConst.PREFIX_APP_PATH = new File(tomcatPath, "WEB-INF/classes") + File.separator; // Jetty gives no trailing separator
        // The nearby-city search runs only when CrossAuthUtil.isCN() is false, and its result is
        // discarded.
        if(!CrossAuthUtil.isCN()) {
            KDTreeUtil.searchNearbyCities(30, 30, 1);
        }
        // The order is: path prefix first, then ResourceFactory.init and deployment logging, and
        // finally isSocketServer is set to false.
        ResourceFactory.init();
        LogDeploymentInfo.logInfo();
        ResourceConst.isSocketServer = false;
        logger.info("End to init servlet....");
    }

    /**
     * @see HttpServlet#doGet(HttpServletRequest request, HttpServletResponse
     *      response)
     */
    public void doGet(HttpServletRequest request,
            HttpServletResponse response) throws ServletException,
            IOException {
        doPost(request, response);
    }

    /**
     * @see HttpServlet#doPost(HttpServletRequest request, HttpServletResponse
     *      response)
     */
    public void doPost(HttpServletRequest request,
            HttpServletResponse response) throws ServletException,
            IOException {

        byte respBuff[] = new byte[0];
        
        try {
            // Header values are only logged here; reading them has no effect on the request.
            Enumeration e = request.getHeaderNames();
            logger.debug("-------- HTTP header ----------");
            
            while(e.hasMoreElements())
            {
                String key = (String)e.nextElement();
                String value = request.getHeader(key);                
                logger.debug("http head item:" + key + ": " + value);
            }
            
            String remoteAddr = request.getRemoteHost() + " " + request.getRemoteAddr();
            logger.debug("remoteAddr:" + remoteAddr);
            logger.debug("-------- HTTP header ----------");
            
            byte reqBuff[] = NavBean.getReqContent(request);
            
            String flagStr = (String)request.getParameter("flag");
            String tsStr = (String)request.getParameter("ts");
            if (logger.isDebugEnabled()) {
                logger.debug("Client flag is:" + flagStr + ", ts:" + tsStr);
            }
            // A missing or unparsable flag leaves 0 and is only logged, so the request still
            // proceeds with FlagByte(0). For example, flag=abc logs a NumberFormatException and
            // processing continues. Byte.parseByte also rejects values outside -128..127, such as
            // 200.
            byte flag = 0;
            if (flagStr != null && flagStr.length() > 0) {                
                try {
                    flag = Byte.parseByte(flagStr);
                } catch (Exception e1) {
                    logger.error(e1, e1);
                }
            }
            // Likewise, ts falls back to 0 when it is absent or not a valid long.
            long timestamp = 0;
            if (tsStr != null && tsStr.length() > 0) {
                try {
                    timestamp = Long.parseLong(tsStr);
                } catch (Exception e1) {
                    logger.error(e1, e1);
                }
            }    
            FlagByte fb = new FlagByte(flag);
            String encoding =  fb.getEncoding();
            fb.setClientTimestamp(timestamp);
            // The Host header is passed along as the URL.
            fb.setUrl(request.getHeader("host"));
            if (logger.isDebugEnabled()) {
                logger.debug("Client encoding is:" + encoding);
                logger.debug("url:" + fb.getUrl());
            }
            
            TxNode reqNode = null;
            // A null or empty encoding from the flag byte selects TxNode's default decoding. The
            // same choice is repeated when the reply is serialized, so both directions use one
            // encoding.
            if (encoding != null && encoding.length() > 0) {
                reqNode = TxNode.fromByteArray(reqBuff, 0, encoding);
            }
            else {
                reqNode = TxNode.fromByteArray(reqBuff, 0);
            }
            TxNode naiNode = NavBean.getNAINode(request);
            TxNode xSubNode = NavBean.getXSubNoNode(request);
            TxNode ptnNode = NavBean.getTMobilePTNNode(request);
            TxNode vivoNode = NavBean.getVivoPTNNode(request);
            int nodeType;
            // Each child's first value is its type, and header-derived nodes are appended only to
            // children of the listed types. Types 302, 301 and 1 get the ClientID and x-up-subno
            // nodes, types 501 and 1 get the msisdn node, and type 510 gets the x-up-ch-msisdn
            // node, so a child of type 1 can receive three nodes. The same node object is passed
            // to addChild for every matching child.
            if (reqNode != null && reqNode.childrenSize() > 0) {
                for (int j = 0; j < reqNode.childrenSize(); j++) {
                    TxNode child = reqNode.childAt(j);
                    nodeType = (int) child.valueAt(0);
                    logger.debug("nodeType:" + nodeType);
                    if (nodeType == 302 || nodeType == 301
                            || nodeType == 1) {
                        if (naiNode != null) {
                            child.addChild(naiNode);
                            logger.debug("appendNaiNode:" + naiNode);
                        }
                        if (xSubNode != null) {
                            child.addChild(xSubNode);
                            logger.debug("appendXSubNode:" + xSubNode);
                        }
                    }
                    if ((nodeType == 501 || nodeType == 1)
                            && ptnNode != null) {
                        child.addChild(ptnNode);
                        logger.debug("appendPTNNode:" + ptnNode);
                    }
                    if ((nodeType == 510)
                            && vivoNode != null) {
                        child.addChild(vivoNode);
                        logger.debug("appendPTNNode:" + vivoNode);
                    }
                }
            }
            
            CHandler handler = new CHandler();
            TxNode tnResp = handler.handle(reqNode, fb);
            // A dispatched response already carries its final bytes as binary data in its first
            // child. Those bytes are sent unchanged, with no encoding step.
            if (ActionDispatcherImpl.isDispatchedResponse(tnResp))
            {
                respBuff = tnResp.childAt(0).getBinData();
            }
            else
            {
                if (encoding != null && encoding.length() > 0) {
                    respBuff = NetworkWrapper.toByteArray(tnResp, encoding);
                }
                else {
                    respBuff = NetworkWrapper.toByteArray(tnResp);
                }
                
            }
            // When the x-up-ch-msisdn header was present, the content type carries no charset;
            // otherwise UTF-8 is declared.
            if (vivoNode != null && response != null)
            {
                response.setContentType("application/octet-stream");
                logger.debug("==> content type : application/octet-stream");
            }
            else
            {
                response.setContentType("application/octet-stream;charset=UTF-8");
            }
        } catch (Exception e) {
            // The early return skips sendResponse, so on error the client receives only the 500.
            logger.fatal("NavServlet error, ", e);
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            return;
        }

        NavBean.sendResponse(response, respBuff);
    }
}
