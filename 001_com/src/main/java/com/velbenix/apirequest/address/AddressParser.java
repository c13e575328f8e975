/*
 * SAX handler that turns an XML geocoding response into a Vector of AddressData plus a status code
 * and a message. Call parser() with a reader, then getAddressVector() to get the entries or an
 * AddressException. startElement creates a record on each navpos and reads attributes, characters
 * collects text, and endElement stores the trimmed text in the current record and appends the
 * record to the list on the closing navpos. The mode string selects the "server_1.0" dialect,
 * which reports status in a status element and uses 0 for success instead of 200. State builds up
 * across callbacks and is never reset, so one instance serves one response.
 */
package com.velbenix.apirequest.address;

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

public class AddressParser extends DefaultHandler {
	private AddressData address;
	private Vector listAddress = new Vector();
	private StringBuffer stringTmp = null;
	/**
	 * Stays -1 when no message or status element arrives, which getAddressVector treats as a
	 * failure and throws with code -1.
	 */
	private short status = -1;
	private String message;
	private String mode;

	public AddressParser(String mode) {
		this.mode = mode;
	}
	
	public AddressParser() {
		this("server_1.3");
	}

	/**
	 * When status is not success, the six place-not-found codes return the partial, possibly
	 * empty, list if the flag is false, and every other failing code throws. Example: status 632
	 * with false returns the list, while with true it throws code 632 with "message=" followed by
	 * the message text.
	 */
	public Vector getAddressVector(boolean placenotfoundexception) throws AddressException {		
		if (listAddress == null) {
			throw new AddressException(AddressException.PARSE_ERROR);
		}
		
		if ((mode.equals("server_1.0") && status != 0) || (!mode.equals("server_1.0") && status != AddressException.IS_OK)) {
			if (status == AddressException.NAME_NOTFOUND || 
			 	status == AddressException.CITY_NOTFOUND || 
			 	status == AddressException.STREET_NOTFOUND ||
				status == AddressException.INTERSECTION_NOTFOUND ||
				status == AddressException.STREETNUMBER_NOTFOUND ||
				status == AddressException.NO_STREETNUMBER_AVAILABLE
					) { 
			 	if(!placenotfoundexception) {
			 		return listAddress;
			 	}
			}
					
			throw new AddressException(status, "message=" + message);
		}
		
		return listAddress;
	}
	
	public short getStatus() {
		return status;
	}

	public void startElement(String uri, String localName,
			String tag, Attributes attrs) throws SAXException {
			
		if (tag.equals("navpos")) {
			address = new AddressData();

		} else if(tag.equals("message")){
			// A missing or non-numeric code attribute makes parseShort throw, and parser() reports
			// that as PARSE_ERROR.
			status = Short.parseShort(attrs.getValue("code"));
			
		} else if(mode.equals("server_1.0") && tag.equals("status")){
			// In server_1.0 mode the code on a status element also sets status; in other modes
			// status elements match no branch and are ignored.
			status = Short.parseShort(attrs.getValue("code"));
		
		} else if (tag.equals("city")) {
			// Only the literal "true" counts here. Without it, server_1.0 mode falls back to the
			// hasstreet attribute, where "yes" means true.
			if (attrs.getValue("streets") != null && attrs.getValue("streets").equals("true")) {
				address.hasStreets = true;
				
			} else if (mode.equals("server_1.0") && attrs.getValue("hasstreet") != null) {
				address.hasStreets = (attrs.getValue("hasstreet").equals("yes"));
				
			} else {
				address.hasStreets = false;
			}
				
		} else if (tag.equals("street")) {
			if (attrs.getValue("numbers") != null && attrs.getValue("numbers").equals("true")) {
				address.numbers = true;
				
			} else {
				address.numbers = false;
			}
		} else if(tag.equals("navid")){
			// A missing latitude or longitude attribute throws inside parseDouble and ends the
			// parse with PARSE_ERROR.
			address.latitude = Double.parseDouble(attrs.getValue("latitude"));
			address.longitude= Double.parseDouble(attrs.getValue("longitude"));
		}  else if(tag.equals("type")){
			// A type element sets categoryId from its code attribute here and categoryName from
			// its text in endElement.
			address.categoryId = attrs.getValue("code");
		}
	}

	/**
	 * Uses all text gathered since the previous end tag, so the trim strips the whitespace and
	 * indentation between elements. The buffer is cleared at the end so the next element starts
	 * empty.
	 */
	public void endElement(String uri, String localName, String tag) throws SAXException {
		// An element with no text never triggers characters, so an empty buffer is created to
		// store an empty string instead of failing.
		if (stringTmp == null) {
			stringTmp = new StringBuffer("");
		}

		if (tag.equals("navpos")) {
			listAddress.add(address);
			
		} else if (tag.equals("country")) {
			address.country = stringTmp.toString().trim();
			
		} else if (tag.equals("city")) {
			address.city = stringTmp.toString().trim();
			
		} else if (tag.equals("code")) {
			// The code element is read as the area code in every mode; the areacode element is
			// read only in server_1.0 mode.
			address.areacode = stringTmp.toString().trim();
		
		} else if(mode.equals("server_1.0") && tag.equals("areacode") ) {
			address.areacode = stringTmp.toString().trim();
			
		} else if (tag.equals("street")) {
			// The first street element of a record fills street, and any later one overwrites
			// xStreet, so an intersection ends up with one street in each field.
			if (address.street == null || address.street.length() == 0) {
				address.street = stringTmp.toString().trim();
				
			} else {
				address.xStreet = stringTmp.toString().trim();
			}
			
		} else if (tag.equals("state")) {
			address.state = stringTmp.toString().trim();
			
		} else if (tag.equals("county")) {
			address.county = stringTmp.toString().trim();
			
		} else if (tag.equals("num")) {
			address.number = stringTmp.toString().trim();
			
		} else if (tag.equals("message")) {
			message = stringTmp.toString().trim();
		
		} else if (tag.equals("name")){
			address.brandname = stringTmp.toString().trim();
		
		} else if (tag.equals("type")){
			address.categoryName = stringTmp.toString().trim();
		}

		stringTmp = null;
	}

	/**
	 * SAX may split one text node across several calls, so chunks are appended rather than
	 * assigned.
	 */
	public void characters(char[] buf, int offset, int len) throws SAXException {
		if(stringTmp == null)
		{
			stringTmp = new StringBuffer("");
		}

		stringTmp.append(buf, offset, len);
	}

	/**
	 * Every failure is printed and rethrown as PARSE_ERROR, with the exception type as the
	 * message. That includes FactoryConfigurationError, which is an Error and would escape
	 * catch(Exception). Runtime exceptions from number parsing in the handler land in the last
	 * branch.
	 */
	public void parser(BufferedReader in) throws AddressException {
		try {
			InputSource input = new InputSource(in);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// responses come from the network, so external entities are not resolved
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser sp = spf.newSAXParser();
			sp.parse(input, this);
			
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			  
			throw new AddressException(AddressException.PARSE_ERROR, "ParserConfigurationException");
			
		} catch(FactoryConfigurationError e) {
			e.printStackTrace();
			
			throw new AddressException(AddressException.PARSE_ERROR, "FactoryConfigurationError");
			
		} catch(SAXParseException e) {
			e.printStackTrace();

			throw new AddressException(AddressException.PARSE_ERROR, "SAXParseException");
			
		} catch(SAXException e) {
			e.printStackTrace();
			
			throw new AddressException(AddressException.PARSE_ERROR, "SAXException");
			
		} catch(IOException e) {
			e.printStackTrace();
			
			throw new AddressException(AddressException.PARSE_ERROR, "IOException");
		  
		} catch(Exception e) {
			e.printStackTrace();
			  
			throw new AddressException(AddressException.PARSE_ERROR, "Exception");
		}
	}
}
