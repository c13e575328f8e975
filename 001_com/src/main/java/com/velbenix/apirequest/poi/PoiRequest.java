/*
 * Sends POI queries to a remote HTTP service and returns the parsed results as a Vector of
 * PoiData. The constructor reads host, credentials, mode and character encoding from a resource
 * bundle and builds the base URL once. If any required key is missing, every query later throws
 * PROPERTYFILE_ERROR. Each query method appends its own parameters, opens a connection, decodes
 * the reply with the configured encoding and hands it to a fresh PoiParser. The password is masked
 * in every debug line and exception message.
 */
package com.velbenix.apirequest.poi;

import com.televigation.log.TVCategory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;


public class PoiRequest {
	protected static TVCategory logger = (TVCategory) TVCategory
			.getInstance("com.velbenix.apirequest.poi.PoiRequest");
	private boolean propertyfileloaded = false;
	private String encoding;
	private String requestUrl;
	private boolean poinotfoundexception = true;
	private String logKind = null;
	private int logIsOk = -1;
	private boolean isDebug = false;
	private String logCountry;

	public PoiRequest() {
		// Any failure here, including a missing hostAPI, login, password or encoding key, leaves
		// propertyfileloaded false; only mode is optional.
		try {
			ResourceBundle myResources = ResourceBundle
					.getBundle("com.velbenix.parameters.Api");
			String toolkitIP = "http://" + myResources.getString("hostAPI");
			String user = myResources.getString("login");
			String password = myResources.getString("password");
			String xsd;
			try {
				xsd = myResources.getString("mode");
			} catch (MissingResourceException mrb) {
				xsd = "server_1.0";
			}
			requestUrl = toolkitIP + "?user=" + user + "&pass=" + password
					+ "&mode=" + xsd;
			encoding = myResources.getString("encoding");
			// Set last, so it is true only when every read above succeeded, encoding included.
			propertyfileloaded = true;
		} catch (Exception e) {
			propertyfileloaded = false;

		}
	}

	public void setIsDebug(boolean value) {
		this.isDebug = value;
	}
	
	/**
	 * Passed to PoiParser.getPoiVector: when true (the default), a non-200 status throws; when
	 * false, whatever entries were parsed are returned.
	 */
	public void setPoiNotFoundException(boolean pnfe) {
	    poinotfoundexception = pnfe;
	}

	
	/**
	 * Nearby search (function=pos). A provider or maxlistsize of -1 leaves that parameter out.
	 * Example: 48.5, 2.25, 500, "hotel", 10, -1 appends
	 * "&function=pos&latitude=48.5&longitude=2.25&radius=500&type=hotel&maxlistsize=10". Doubles
	 * use Double.toString, so 0.0001 is sent as 1.0E-4.
	 */
	public Vector getPoiVector(double latitude, double longitude, int radius,
			String type, int maxlistsize, int provider) throws PoiException {
		if (!propertyfileloaded)
			throw new PoiException(PoiException.PROPERTYFILE_ERROR);
		logKind = type;
		URL url;
		InputStream in;
		StringBuffer urlString = new StringBuffer();
		urlString.append(requestUrl);
		urlString.append("&function=pos");
		urlString.append("&latitude=" + latitude);
		urlString.append("&longitude=" + longitude);
		urlString.append("&radius=" + radius);
		// String.valueOf turns a null type into the text "null" instead of failing in URLEncoder.
		urlString.append("&type=" + URLEncoder.encode(String.valueOf(type)));
		if(provider != -1) urlString.append("&provider=" + provider);
		if(maxlistsize != -1) urlString.append("&maxlistsize=" + maxlistsize);
		if (this.isDebug) {
			logger.debug("---------------- PoiRequest ----------------------");
			// The regex masks the password up to the next '&'; for example, "&pass=secret&mode=x"
			// becomes "&pass=***&mode=x".
			logger.debug(urlString.toString().replaceAll("&pass=[^&]*", "&pass=***"));
			logger.debug("--------------------------------------------------");
		}
		logIsOk = PoiException.IS_OK;
		// Any failure building the URL or opening the stream, checked or runtime, becomes
		// URL_NOTFOUND carrying the masked URL.
		try {
			url = new URL(urlString.toString());
			URLConnection connection = url.openConnection();
			connection.setUseCaches(false);
			in = connection.getInputStream();
		} catch (Exception e) {
			logIsOk = PoiException.URL_NOTFOUND;
			throw new PoiException(PoiException.URL_NOTFOUND, urlString
					.toString().replaceAll("&pass=[^&]*", "&pass=***"));
		}
		BufferedReader reader;
		try {
			// An unknown encoding name raises UnsupportedEncodingException, an IOException, which
			// is reported as PARSE_ERROR; a PoiException from parser() or getPoiVector passes
			// through unchanged.
			reader = new BufferedReader(new InputStreamReader(in, encoding));
			PoiParser poiParser = new PoiParser();
			poiParser.parser(reader);
			return poiParser.getPoiVector(poinotfoundexception);
		} catch (IOException e) {
			logIsOk = PoiException.PARSE_ERROR;
			throw new PoiException(PoiException.PARSE_ERROR, urlString
					.toString().replaceAll("&pass=[^&]*", "&pass=***")
					+ e);
		} finally {
			try {
				// The stream is always assigned by now, since the failing open path already threw;
				// close errors are ignored.
				in.close();
			} catch (IOException ioe) {
			}
		}
	}




	/**
	 * Search by place (function=geo). city is appended unconditionally, while country and name are
	 * omitted when null or empty; the one-argument URLEncoder.encode uses the platform default
	 * charset.
	 */
	public Vector getPoiVector(String country, String city, String type,
			String name) throws PoiException {
		if (!propertyfileloaded)
			throw new PoiException(PoiException.PROPERTYFILE_ERROR);
		URL url;
		InputStream in;
		StringBuffer urlString = new StringBuffer();
		urlString.append(requestUrl);
		urlString.append("&function=geo");
		if (country != null && country.length() > 0)
			urlString.append("&country=" + URLEncoder.encode(country));
		urlString.append("&city=" + URLEncoder.encode(city));
		urlString.append("&type=" + URLEncoder.encode(String.valueOf(type)));
		if (name != null && name.length() > 0)
			urlString.append("&name=" + URLEncoder.encode(name));
		if (this.isDebug) {
			logger.debug("---------------- PoiRequest ------------------");
			logger.debug(urlString.toString().replaceAll("&pass=[^&]*", "&pass=***"));
			logger.debug("----------------------------------------------");
		}
		try {
			url = new URL(urlString.toString());
			URLConnection connection = url.openConnection();
			connection.setUseCaches(false);
			in = connection.getInputStream();
		} catch (Exception e) {
			throw new PoiException(PoiException.URL_NOTFOUND, urlString
					.toString().replaceAll("&pass=[^&]*", "&pass=***"));
		}
		BufferedReader reader;
		try {
			reader = new BufferedReader(new InputStreamReader(in, encoding));
			PoiParser poiParser = new PoiParser();
			poiParser.parser(reader);
			logCountry = country;
			return poiParser.getPoiVector(poinotfoundexception);
		} catch (IOException e) {
			throw new PoiException(PoiException.PARSE_ERROR, urlString
					.toString().replaceAll("&pass=[^&]*", "&pass=***")
					+ e);
		} finally {
			try {
				in.close();
			} catch (IOException ioe) {
			}
		}
	}
	

		/**
		 * Address search (function=geo) where every filter is optional: each is sent only when
		 * non-null and non-empty, and maxlistSize only when positive. streetNum goes out as the
		 * streetnum parameter.
		 */
		public Vector getPoiByAddress(String country, String city, String state, String street, String streetNum, String poiName,int maxlistSize) throws PoiException {

			if(!propertyfileloaded)  throw new PoiException(PoiException.PROPERTYFILE_ERROR);

			URL                    url;
			InputStream            in;
			StringBuffer urlString = new StringBuffer();
			urlString.append(requestUrl);
			urlString.append("&function=geo");
			if(maxlistSize>0)   urlString.append("&maxlistsize=").append(maxlistSize);
			if(country!=null && country.length()>0 ) urlString.append("&country=").append(URLEncoder.encode(country));
			if(city!=null && city.length()>0 )urlString.append("&city=").append(URLEncoder.encode(city));

			if(state!=null && state.length()>0 ) urlString.append("&state=").append(URLEncoder.encode(state));
			if(street!=null && street.length()>0) urlString.append("&street=").append( URLEncoder.encode(street));
			if(streetNum!=null && streetNum.length()>0) urlString.append("&streetnum=").append(URLEncoder.encode(streetNum));
			if(poiName!=null && poiName.length()>0) urlString.append("&name="+URLEncoder.encode(poiName));

			if(this.isDebug) {
				logger.debug("------------ PositionningRequest ---- ------------");
				logger.debug(urlString.toString().replaceAll("&pass=[^&]*", "&pass=***"));
				logger.debug("--------------------------------------------------");
			}

			try {
				url = new URL(urlString.toString());
				URLConnection connection = url.openConnection();
				connection.setUseCaches(false);

				in = connection.getInputStream();
			} catch (Exception e) {
				throw new PoiException(PoiException.URL_NOTFOUND, urlString.toString().replaceAll("&pass=[^&]*", "&pass=***"));
			}

			BufferedReader         reader;
			try {
				reader = new BufferedReader(new InputStreamReader(in, encoding));

				PoiParser poiParser = new PoiParser();
				poiParser.parser(reader);
				logCountry = country;
				return poiParser.getPoiVector(poinotfoundexception);
			} catch (IOException e) {
				// Unlike the other two queries, this message puts a line break between the masked
				// URL and the IOException text.
				throw new PoiException(PoiException.PARSE_ERROR, urlString.toString().replaceAll("&pass=[^&]*", "&pass=***")+ "\n" + e);
			} finally {
				try {
					in.close();
				} catch (IOException ioe) {
				}
			}
		}
}
