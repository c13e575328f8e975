/*
 * Decodes a binary TxNode request from the HTTP body and records its version in a DeviceSpec
 * handed to DeviceUtil. It then passes the node to GpsEncryptHandler and writes the serialized
 * reply back through NavBean. GET requests take the same path as POST. Any failure along the way
 * ends in an HTTP 500 with no body instead of a reply.
 */
package com.fenvovel.server.servlet;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.DeviceSpec;
import com.fenvovel.j2me.server.util.DeviceUtil;
import com.fenvovel.server.socket.GpsEncryptHandler;
import com.fenvovel.server.socket.NetworkWrapper;
import com.televigation.log.TVCategory;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet implementation class GpsEncryptServlet
 */
public class GpsEncryptServlet extends HttpServlet {
    protected static TVCategory logger = (TVCategory) TVCategory.getInstance("com.fenvovel.server.servlet.GpsEncryptServlet");

    /**
     * @see HttpServlet#doGet(HttpServletRequest request, HttpServletResponse
     *      response)
     */
    public void doGet(HttpServletRequest request,
            HttpServletResponse response) throws ServletException,
            IOException {
        // GET is served exactly like POST, so clients may use either method.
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
            byte reqBuff[] = NavBean.getReqContent(request);

            TxNode reqNode = TxNode.fromByteArray(reqBuff, 0);

            DeviceSpec spec = new DeviceSpec();
            int txnodeVersion = reqNode.getVersion();
            if (logger.isDebugEnabled()) {
                logger.debug("txnodeVersion:" + txnodeVersion);
            }
            // The spec is registered with DeviceUtil before handle() is called, and the handler
            // itself receives only the node.
            spec.setTxnodeVersion(txnodeVersion);
            DeviceUtil.setDeviceSpec(spec);

            GpsEncryptHandler handler = new GpsEncryptHandler();
            TxNode tnResp = handler.handle(reqNode);

            respBuff = NetworkWrapper.toByteArray(tnResp);
        } catch (Exception e) {
            logger.fatal("NavServlet error, ", e);
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            return;
        }

        NavBean.sendResponse(response, respBuff);
    }
}
