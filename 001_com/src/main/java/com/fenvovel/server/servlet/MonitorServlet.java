/*
 * Answers health-check requests with a heartbeat line built from a template. init reads the
 * template and an account name from server.cfg on the classpath into static fields. Each request
 * calls HeartbeatUtil.validateStatus with that account and fills the template's placeholders with
 * a fixed server name and ok or fail. Because the fields are static, all instances of this servlet
 * share the values the last init loaded.
 */
package com.fenvovel.server.servlet;

import com.fenvovel.j2me.server.util.HeartbeatUtil;
import com.televigation.log.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MonitorServlet extends HttpServlet {
    /**
     * Empty until init loads server.cfg, and stays empty if loading fails before the assignment.
     */
    private static String STR_HEARTBEAT_HEAD = "";
    private static String HEARTBEAT_ACCOUNT = "";

    public void init() {
        // The resource is looked up through the Log class, and the leading slash makes the path
        // absolute from the classpath root.
        Class logClass = (new Log()).getClass();
        InputStream is = logClass.getResourceAsStream("/server.cfg");

        Properties properties = new Properties();
        try {
            properties.load(is);
            STR_HEARTBEAT_HEAD = properties.getProperty("HEARTBEAT_HEAD");
            HEARTBEAT_ACCOUNT = properties.getProperty("HEARTBEAT_ACCOUNT");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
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
         // The account check runs on every request, so the reply reflects the status at call time.
         byte respBuff[] = generateHeartbeatResult(HeartbeatUtil.validateStatus(HEARTBEAT_ACCOUNT));
         NavBean.sendResponse(response, respBuff);
    }
    
    private byte[] generateHeartbeatResult(boolean status) {
        String str_head = STR_HEARTBEAT_HEAD;
        // replaceAll takes a regex, but & has no special meaning there, so each placeholder is
        // matched literally. For a template "&1&:&2&&3&&4&" and a true status, the result is
        // "CServer5x_HTTP:ok".
        str_head = str_head.replaceAll("&1&", "CServer5x_HTTP");
        String sStatus = "";
        if(status) {
            sStatus = "ok";
        } else {
            sStatus = "fail";
        }
        str_head = str_head.replaceAll("&2&", sStatus);
        // Placeholders three and four are always blanked out.
        str_head = str_head.replaceAll("&3&", "");
        str_head = str_head.replaceAll("&4&", "");
        return str_head.getBytes();
    }

}
