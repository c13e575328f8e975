/*
 * Reports whether an external service is up, for whitelisted callers only. The remote address and
 * server name are checked against IpWhiteList, and a rejected caller gets the error text as the
 * body without ExternalServiceManager being called. Otherwise the service query parameter goes to
 * getStatus, and the reply reads "query result: true" or "query result: false".
 */
package com.fenvovel.server.servlet;

import com.fenvovel.j2me.server.manager.ExternalServiceManager;
import com.fenvovel.j2me.server.util.IpWhiteList;
import com.televigation.log.TVCategory;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ServiceQueryServlet extends HttpServlet {
    protected static TVCategory logger = (TVCategory)TVCategory.getInstance(ServiceQueryServlet.class);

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

        String errorMsg = "IP isn't in white list";
        // The refusal is sent with the default HTTP status, so only the body text separates it
        // from a normal answer.
        if(!IpWhiteList.isInWhiteList(request.getRemoteAddr(), request.getServerName())) {
            byte respBuff[] = generateResult(errorMsg);
            NavBean.sendResponse(response, respBuff);
            logger.debug("IP isn't in white list>>" + request.getRemoteAddr());
            return;
        }
        
        String service = request.getParameter("service");
        String result = "ok";
        // service is passed as given, including null when the parameter is absent.
        boolean returnStatus = ExternalServiceManager.getStatus(service);
        result = "query result: " + returnStatus;
        byte respBuff[] = generateResult(result);
        NavBean.sendResponse(response, respBuff);
    }
    
    private byte[] generateResult(String status) {
        // Encoded with the platform default charset.
        return status.getBytes();
    }
}
