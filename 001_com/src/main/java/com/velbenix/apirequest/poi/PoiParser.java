/*
 * SAX handler that turns the server's XML reply into a Vector of PoiData. parser() runs the parse,
 * which calls startElement, characters and endElement in document order; a navpos start opens a
 * new PoiData, child elements fill it, and the navpos end appends it to result. The message
 * element's code attribute and text become status and message. getPoiVector checks them, so it is
 * meant to be called only after parser() has returned.
 */
package com.velbenix.apirequest.poi;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Vector;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class PoiParser extends DefaultHandler {

	/**
	 * PoiData opened by the latest navpos start; elements such as navid, name and city write into
	 * it, so they are expected inside a navpos.
	 */
	private PoiData poi;
	private Vector result = new Vector();
	private String stringTmp;
	/**
	 * Stays 0 when no message element arrives, which getPoiVector treats as not OK.
	 */
	private short status;
	private String message;

	public PoiParser() {
	}
	public Vector getPoiVector(boolean poinotfoundexception) throws PoiException {
		if (result == null) {
			throw new PoiException(PoiException.PARSE_ERROR);
		} else if (status != PoiException.IS_OK && poinotfoundexception) {
			throw new PoiException(status, "Message="+message);
		}
		return result;
	}

	public void startElement(String uri, String localName, String tag,
			Attributes attrs) throws SAXException {

		stringTmp = "";
		if (tag.equals("navid")) {
			poi.latitude = Double.parseDouble(attrs.getValue("latitude"));
			poi.longitude = Double.parseDouble(attrs.getValue("longitude"));
		} else if (tag.equals("navpos")) {
			poi = new PoiData();
		} else if (tag.equals("message")) {
			status = Short.parseShort(attrs.getValue("code"));
		}
	}
	public void endElement(String uri, String localName, String tag)
			throws SAXException {

		if (tag.equals("name")) {
			poi.name = stringTmp.trim();
		} else if (tag.equals("country")) {
			poi.country = stringTmp.trim();
		} else if (tag.equals("city")) {
			poi.city = stringTmp.trim();
		} else if (tag.equals("navpos")) {
			result.addElement(poi);
		}else if (tag.equals("message")) {
			message = stringTmp.trim();
		}else if (tag.equals("street")) {
			poi.street = stringTmp.trim();
		}else if (tag.equals("code")) {
			poi.areacode = stringTmp.trim();
		}else if (tag.equals("state")) {
			poi.state = stringTmp.trim();
		}
		stringTmp = null;
	}
	public void characters(char[] buf, int offset, int len)
			throws SAXException {
		// SAX may split one text node over several calls, so the pieces are joined onto the text
		// started at the last startElement.
		stringTmp +=  new String(buf, offset, len);	
	}

	public void parser(BufferedReader in) throws PoiException {

		try {
			InputSource input = new InputSource(in);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// the response comes from a remote server: do not resolve external entities
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser sp = spf.newSAXParser();
			sp.parse(input, this);

		} catch (ParserConfigurationException e) {
			throw new PoiException(PoiException.PARSE_ERROR, "ParserConfigurationException");
		} catch (FactoryConfigurationError e) {
			throw new PoiException(PoiException.PARSE_ERROR, "FactoryConfigurationError");
		} catch (SAXParseException err) {
			err.printStackTrace();
			throw new PoiException(PoiException.PARSE_ERROR, "SAXParseException");
		} catch (SAXException e) {
			e.printStackTrace();
			throw new PoiException(PoiException.PARSE_ERROR, "SAXException");
		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw new PoiException(PoiException.PARSE_ERROR, "IOException");
		} 
	}


}
