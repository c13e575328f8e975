/*
 * Runs positioning queries against the remote service and returns Vectors of PosData. Connection
 * settings are copied from ApiConfig when an instance is created; the setters then change only
 * that instance. One query searches around a point and the other inside a shape. Both append their
 * filters to the base URL, open a connection, decode the reply with the configured encoding and
 * parse it with a fresh PositioningParser.
 */
package com.velbenix.apirequest.positioning;

import com.televigation.log.TVCategory;
import com.velbenix.apirequest.ApiConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Vector;


public class PositioningRequest {
	protected static TVCategory logger = (TVCategory)TVCategory.getInstance("com.velbenix.apirequest.positioning.PositioningRequest");
	private boolean propertyfileloaded = ApiConfig.isPropertyfileloaded();
	private String encoding = ApiConfig.getEncoding();
	private String requestUrl = ApiConfig.getRequestUrl();
	private boolean notfoundexception = ApiConfig.isNotfoundexception();
	private boolean isDebug = ApiConfig.isDebug();

	public void setIsDebug(boolean value) {
		this.isDebug = value;
	}
	
	/**
	 * Passed to PositioningParser.getPoiVector, which throws on a non-200 status only when this is
	 * false.
	 */
	public void setNotFoundException(boolean pnfe) {
	    this.notfoundexception = pnfe;
	}


	/**
	 * Coordinates arrive as strings and are URL-encoded; each filter is dropped when it is null,
	 * empty or not positive.
	 */
	public Vector getPoiWithinDistance(String latitude, String longitude,
		long radius, String category, String poiname, int maxlistsize)
		throws PositioningException {

	if (!propertyfileloaded)
		throw new PositioningException(PositioningException.PROPERTYFILE_ERROR);

	URL url;
	InputStream in;

	StringBuffer urlString = new StringBuffer();
	urlString.append(requestUrl);
	urlString.append("&function=pos");
	if (latitude != null && latitude.length() > 0)
		urlString.append("&latitude=" + URLEncoder.encode(latitude));
	if (longitude != null && longitude.length() > 0)
		urlString.append("&longitude=" + URLEncoder.encode(longitude));
	if (radius > 0)
		urlString.append("&radius=" + radius);
	if (category != null && category.length() != 0)
	{
		// category must parse as a positive int to be sent: "12" adds &type=12, while "0" or "abc"
		// leaves type out (for "abc" the parse fails, a stack trace is printed and caID stays -1).
		int caID=-1;
		try{
			caID=Integer.parseInt(category);
		}
		catch(Exception ex){ ex.printStackTrace();}
		if (caID > 0)
		urlString.append("&type=").append(URLEncoder.encode(category));
	}
	if (poiname != null && poiname.length() > 0)
		urlString.append("&name=" + URLEncoder.encode(poiname));
	if (maxlistsize > 0)
		urlString.append("&maxlistsize=" + maxlistsize);

	if (this.isDebug) {
		logger.debug("------------ PositionningRequest ---- ------------");
		logger.debug(urlString.toString());
		logger.debug("--------------------------------------------------");
	}

	try {
		url = new URL(urlString.toString());
		URLConnection connection = url.openConnection();
		connection.setUseCaches(false);
		in = connection.getInputStream();
	} catch (Exception e) {
		// Any failure creating the URL or opening the stream becomes URL_NOTFOUND with the
		// password masked.
		throw new PositioningException(PositioningException.URL_NOTFOUND,
				urlString.toString().replaceAll("&pass=[^&]*", "&pass=***"));
	}

	BufferedReader reader;
	try {
		// An unknown encoding raises an IOException reported as PARSE_ERROR, with a line break
		// before the exception text; a PositioningException from the parser passes through.
		reader = new BufferedReader(new InputStreamReader(in, encoding));
		PositioningParser posParser = new PositioningParser();
		posParser.parser(reader);
		return posParser.getPoiVector(notfoundexception);
	} catch (IOException e) {
		throw new PositioningException(PositioningException.PARSE_ERROR,
				urlString.toString().replaceAll("&pass=[^&]*", "&pass=***") + "\n" + e);
	} finally {
		try {
			// in is assigned here, because a failed open already threw; close errors are ignored.
			in.close();
		} catch (IOException e) {
		}
	}
}

	
	/**
	 * Searches inside the area given by shapepoints, sent URL-encoded as the shape parameter.
	 * category and maxlistsize are sent only when positive and poiname only when non-empty; with
	 * every filter left out, only function=pos is added to the base URL.
	 */
	public Vector getPoiWithinPolygon(String shapepoints, long category,String poiname , int maxlistsize) throws PositioningException {
		
		if(!propertyfileloaded)  throw new PositioningException(PositioningException.PROPERTYFILE_ERROR);
		
		URL                    url;
		InputStream            in;
		StringBuffer urlString = new StringBuffer();
		urlString.append(requestUrl);
		urlString.append("&function=pos");
		
		if(shapepoints!=null && shapepoints.length()> 0 )   
			urlString.append("&shape=").append(URLEncoder.encode(shapepoints));
	
		if(category>0)         
		urlString.append("&type=").append(category);
		if(poiname!=null && poiname.length()>0)
			urlString.append("&name=" + URLEncoder.encode(poiname));
		if(maxlistsize>0)      urlString.append("&maxlistsize=").append(maxlistsize);

		
		if(this.isDebug) {  
			logger.debug("------------ PositionningRequest ---- ------------");
			logger.debug(urlString.toString());
			logger.debug("--------------------------------------------------");
		}
		
		try {
			url = new URL(urlString.toString());
			URLConnection connection = url.openConnection();
			connection.setUseCaches(false);
			in = connection.getInputStream();
		} catch (Exception e) {
			throw new PositioningException(PositioningException.URL_NOTFOUND, urlString.toString().replaceAll("&pass=[^&]*", "&pass=***"));
		}
		
		BufferedReader         reader;
		try {
			reader = new BufferedReader(new InputStreamReader(in, encoding));
			PositioningParser posParser = new PositioningParser();
			posParser.parser(reader);
			return posParser.getPoiVector(notfoundexception);
		} catch (IOException e) {
			throw new PositioningException(PositioningException.PARSE_ERROR, urlString.toString().replaceAll("&pass=[^&]*", "&pass=***")+"\n" + e);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	
}
