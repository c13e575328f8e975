/*
 * Triggers one of three recording jobs chosen by the action query parameter: airport, feedback or
 * poibrandname, matched case-insensitively. The chosen recorder's boolean result is echoed back as
 * the plain text "record result: true" or "record result: false". A missing or unknown action runs
 * nothing and reports false. An exception from a recorder is wrapped in a ServletException and
 * left to the container to handle.
 */
package com.fenvovel.server.servlet;

import com.fenvovel.j2me.server.tools.AirportRecorder;
import com.fenvovel.j2me.server.tools.FeedBackRecorder;
import com.fenvovel.j2me.server.tools.PoiBrandNameRecorder;
import com.televigation.log.TVCategory;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RecordServelet extends HttpServlet {
    protected static TVCategory logger = (TVCategory)TVCategory.getInstance(RecordServelet.class);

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

        String action = request.getParameter("action");
        boolean status = false;
        // Calling equalsIgnoreCase on the literal means a null action falls through every branch
        // instead of throwing.
        if("airport".equalsIgnoreCase(action)) {
            try {
                AirportRecorder airportRecorder = new AirportRecorder();
                status = airportRecorder.recordAirportsNode();
            } catch(Exception e) {
                // The original exception is kept as the cause, so the container's log shows where
                // recording failed.
                throw new ServletException("Exception when recording airport",e);
            }
        } else if("feedback".equalsIgnoreCase(action)) {
            try {
                FeedBackRecorder feedbackRecorder = new FeedBackRecorder();
                status = feedbackRecorder.recordFeedbackNode();
            } catch(Exception e) {
                throw new ServletException("Exception when recording feedback",e);
            }
        } else if("poibrandname".equalsIgnoreCase(action)) {
            try {
                PoiBrandNameRecorder brandNameRecorder = new PoiBrandNameRecorder();
                status = brandNameRecorder.recordPoiBrandNameNode();
            } catch(Exception e) {
                throw new ServletException("Exception when recording poibrandname",e);
            }
        }
        
        // For example, ?action=Airport with a successful recorder yields the body "record result:
        // true".
        String result = "record result: " + status;
        byte[] respBuff = generateResult(result);
        NavBean.sendResponse(response, respBuff);
    }
    private byte[] generateResult(String status) {
        // Encoded with the platform default charset.
        return status.getBytes();
    }
}
