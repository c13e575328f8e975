/*
 * SAX handler that collects PosData entries from the server's XML reply. parser() drives the
 * parse; each navpos start opens a PosData, nested elements fill it from attributes or trimmed
 * text, and the navpos end appends it to result. The message element supplies status and message,
 * which getPoiVector checks once parsing is done. Text goes into a StringBuffer that each
 * startElement replaces, so an element's value is the text read since the most recent start tag.
 */
package com.velbenix.apirequest.positioning;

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

public class PositioningParser extends DefaultHandler {

	private PosData pos;
	private Vector result = new Vector();
	private StringBuffer stringTmp;
	private short status;
	private String message;

	public PositioningParser() {
	}
	/**
	 * Throws only when the status is not 200 and the flag is false, the reverse of PoiParser, so a
	 * true flag returns the parsed entries whatever the status. With no message element, status
	 * stays 0 and counts as not OK.
	 */
	public Vector getPoiVector(boolean notfoundexception) throws PositioningException {
		if (result == null) {
			throw new PositioningException(PositioningException.PARSE_ERROR);
		} else if (status != PositioningException.IS_OK && !notfoundexception) {
			throw new PositioningException(status, "Message="+message);
		}
		return result;
	}

	public void startElement(String uri, String localName, String tag,
			Attributes attrs) throws SAXException {

		stringTmp = new StringBuffer();
		if (tag.equals("navid")) {
			pos.latitude = Double.parseDouble(attrs.getValue("latitude"));
			pos.longitude = Double.parseDouble(attrs.getValue("longitude"));
		} else if (tag.equals("navpos")) {
			pos = new PosData();
		} else if (tag.equals("message")) {
			status = Short.parseShort(attrs.getValue("code"));
		} else if (tag.equals("type")) {
			pos.categoryId = attrs.getValue("code");
		}
	}
	public void endElement(String uri, String localName, String tag)
			throws SAXException {

		if (stringTmp == null)
			stringTmp = new StringBuffer();
		// The buffer is not cleared at end tags, so text between an end tag and the next start tag
		// is appended to it but never read.
		if (tag.equals("country")) {
			pos.country = stringTmp.toString().trim();
		} else if (tag.equals("state")) {
			pos.state = stringTmp.toString().trim();
		} else if (tag.equals("city")) {
			pos.city = stringTmp.toString().trim();
		} else if (tag.equals("code")) {
			pos.areacode = stringTmp.toString().trim();
		} else if (tag.equals("navpos")) {
			result.addElement(pos);
		}else if (tag.equals("message")) {
			message = stringTmp.toString().trim();
		}else if (tag.equals("street")) {
			pos.street = stringTmp.toString().trim();
		}else if (tag.equals("num")) {
			pos.number = stringTmp.toString().trim();
		}else if (tag.equals("name")) {
			pos.brandname = stringTmp.toString().trim();
		}else if (tag.equals("type")) {
			pos.categoryName = stringTmp.toString().trim();
		}
	}
	public void characters(char[] buf, int offset, int len)
			throws SAXException {
		if (stringTmp == null)
			stringTmp = new StringBuffer("");
		// Joins the text that SAX delivers in several chunks for one node.
		stringTmp.append(buf, offset, len);	
	}

	public void parser(BufferedReader in) throws PositioningException {
		try {
			InputSource input = new InputSource(in);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// the response comes from a remote server: do not resolve external entities
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser sp = spf.newSAXParser();
			sp.parse(input, this);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			throw new PositioningException(PositioningException.PARSE_ERROR, "ParserConfigurationException");
		} catch (FactoryConfigurationError e) {
			e.printStackTrace();
			throw new PositioningException(PositioningException.PARSE_ERROR, "FactoryConfigurationError");
		} catch (SAXParseException err) {
			err.printStackTrace();
			throw new PositioningException(PositioningException.PARSE_ERROR, "SAXParseException");
		} catch (SAXException e) {
			e.printStackTrace();
			throw new PositioningException(PositioningException.PARSE_ERROR, "SAXException");
		} catch (IOException e) {
			e.printStackTrace();
			throw new PositioningException(PositioningException.PARSE_ERROR, "IOException");
		} 
	}


}
