/*
 * Reads the API settings from a resource bundle once, when the class is initialised. It builds a
 * general request URL and a map request URL that carry the login, password and mode as query
 * parameters. All values are exposed through static getters. Callers can test isPropertyfileloaded
 * to see whether every required key was found.
 */
package com.velbenix.apirequest;

import com.televigation.log.TVCategory;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * ApiConfig
 * holds the request addresses and settings used for the API requests
 *
 */
public class ApiConfig {

    protected static TVCategory logger =
            (TVCategory) TVCategory.getInstance("com.velbenix.apirequest.ApiConfig");

    private static boolean propertyfileloaded = false;

    private static String encoding;
    private static String requestUrl;
    private static String requestMapUrl;
    private static String mode;
    private static String user;
    private static String password;
    /**
     * No code here changes this field or isDebug, so both getters return these defaults.
     */
    private static boolean notfoundexception = true; //Default Setting for Show Exception OR NOT
    private static boolean isDebug = false; //Default is not to print logs
    private static String hostAPI;
    private static String hostAPIMap;

    /**
     * Load the properties file
     *
     */

    static {
        try {

            ResourceBundle myResources = ResourceBundle.getBundle("com.velbenix.parameters.Api");
            hostAPI = "http://" + myResources.getString("hostAPI");
            hostAPIMap = "http://" + myResources.getString("hostAPIMap");
            user = myResources.getString("login");
            password = myResources.getString("password");
            // mode is the only optional key; a missing entry falls back to the default instead of
            // failing the whole load.
            try {
                mode = myResources.getString("mode");
            }
            catch (MissingResourceException mrb) { // Mode is defaulted to server_1.0
                mode = "server_1.0";
            }
            // With login "u", password "p" and no mode entry, the host is followed by
            // ?user=u&pass=p&mode=server_1.0; the map URL also appends &function=map.
            requestUrl = hostAPI + "?user=" + user + "&pass=" + password + "&mode=" + mode;
            requestMapUrl = hostAPIMap + "?user=" + user + "&pass=" + password + "&mode=" + mode + "&function=map";
            encoding = myResources.getString("encoding");
            propertyfileloaded = true;
        } catch (Exception e) {
            logger.error("Exception when initiate ApiConfig", e);
            propertyfileloaded = false;
        }

    }

    public static String getEncoding() {
        return encoding;
    }

    public static boolean isDebug() {
        return isDebug;
    }

    public static boolean isNotfoundexception() {
        return notfoundexception;
    }

    public static boolean isPropertyfileloaded() {
        return propertyfileloaded;
    }

    public static String getRequestUrl() {
        return requestUrl;
    }

    public static String getRequestMapUrl() {
        return requestMapUrl;
    }

    public static String getMode() {
        return mode;
    }

    public static String getPassword() {
        return password;
    }

    public static String getUser() {
        return user;
    }
}
