/*
 * Reads web-service endpoints and switches from the config.web-services resource bundle once, when
 * the class is initialized, and serves them through static getters. The static block copies each
 * known key into a static field, logs the values at info level and derives the TTS flag.
 * getParameter reads any other key from the same bundle on demand.
 */
package com.fenvovel.j2me.server.util;

import com.televigation.log.TVCategory;

import java.util.PropertyResourceBundle;

public class WebServiceConfigurator
{
	/**
	 * Base name passed to PropertyResourceBundle.getBundle, which looks up the matching properties
	 * resource on the class path.
	 */
	private static String CONFIG_FILE = "config.web-services";
	protected static TVCategory logger = (TVCategory) TVCategory
			.getInstance(WebServiceConfigurator.class);
	private static String FEEDBACK_SERVICE_URL = "";
	private static String SPEECH_RECOGNIZE_SERVICE_URL = "";
	private static String TEXT_TO_SPEECH_SERVICE_URL = "";
	private static String TTS_ENABLE = "";
	private static boolean isTTSEnable = false;
	private static String DSR_STREAMING_SERVER_URL = "";
	private static String DSR_STREAMING_SERVER_PORT = "";
	private static String DSR_HTTP_SERVER_URL = "";
	private static String DSR_HTTP_SERVER_PORT = "";
	private static String COMMUTE_ALERT_URL = "";
	private static String BILLING_SERVICE_URL = "";
	static PropertyResourceBundle bundle = null;

	static
	{
		// A missing bundle or any missing key below throws MissingResourceException, which makes
		// class initialization fail, and then no getter can be used.
		bundle = (PropertyResourceBundle) PropertyResourceBundle
				.getBundle(CONFIG_FILE);

		FEEDBACK_SERVICE_URL = bundle.getString("FEEDBACK_SERVICE_URL");
		SPEECH_RECOGNIZE_SERVICE_URL = bundle
				.getString("SPEECH_RECOGNIZE_SERVICE_URL");
		TEXT_TO_SPEECH_SERVICE_URL = bundle
				.getString("TEXT_TO_SPEECH_SERVICE_URL");
		TTS_ENABLE = bundle.getString("TTS_ENABLE");
		COMMUTE_ALERT_URL = bundle.getString("URL_COMMUTE_ALERT");
		BILLING_SERVICE_URL = bundle.getString("BILLING_SERVICE_URL");

		DSR_STREAMING_SERVER_URL = bundle.getString("streamingServerHost");
		DSR_STREAMING_SERVER_PORT = bundle.getString("streamingServerPort");
		DSR_HTTP_SERVER_URL = bundle.getString("dsrHttpServerHost");
		DSR_HTTP_SERVER_PORT = bundle.getString("dsrHttpServerPort");

		if (logger.isInfoEnabled())
		{
			logger.info("FEEDBACK_SERVICE_URL:" + FEEDBACK_SERVICE_URL);
			logger.info("SPEECH_RECOGNIZE_SERVICE_URL: "
					+ SPEECH_RECOGNIZE_SERVICE_URL);
			logger.info("TEXT_TO_SPEECH_SERVICE_URL: "
					+ TEXT_TO_SPEECH_SERVICE_URL);
			logger.info("TTS_ENABLE:" + TTS_ENABLE);
			logger.info("COMMUTE_ALERT_URL:" + COMMUTE_ALERT_URL);
			logger.info("DSR_STREAMING_SERVER_URL: " + DSR_STREAMING_SERVER_URL
					+ " DSR_STREAMING_SERVER_PORT" + DSR_STREAMING_SERVER_PORT);
			logger.info("DSR_HTTP_SERVER_URL: " + DSR_HTTP_SERVER_URL
					+ " DSR_HTTP_SERVER_PORT: " + DSR_HTTP_SERVER_PORT);
			logger.info("BILLING_SERVICE_URL:" + BILLING_SERVICE_URL);
		}

		// Only the value 1 enables TTS; any other value, including an empty one, leaves it false.
		if (TTS_ENABLE.equalsIgnoreCase("1"))
			isTTSEnable = true;
	}

	public static String getUrlOfFeedback()
	{
		return FEEDBACK_SERVICE_URL;
	}

	public static String getUrlOfDSR()
	{
		return SPEECH_RECOGNIZE_SERVICE_URL;
	}

	public static String getUrlOfTTS()
	{
		return TEXT_TO_SPEECH_SERVICE_URL;
	}

	public static boolean isTTSEnable()
	{
		return isTTSEnable;
	}

	public static String getUrlOfCommuteAlert()
	{
		return COMMUTE_ALERT_URL;
	}

	public static String getUrlOfBillingService()
	{
		return BILLING_SERVICE_URL;
	}

	public static String getParameter(String key)
	{
		// Throws MissingResourceException for an absent key instead of returning null.
		return bundle.getString(key);
	}

	public static String getStreamingServerHost()
	{
		return DSR_STREAMING_SERVER_URL;
	}

	public static String getStreamingServerPort()
	{
		return DSR_STREAMING_SERVER_PORT;
	}

	public static String getDsrHttpServerHost()
	{
		return DSR_HTTP_SERVER_URL;
	}

	public static String getDsrHttpServerPort()
	{
		return DSR_HTTP_SERVER_PORT;
	}
}
