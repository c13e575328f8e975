/*
 * Rewrites a Stop's address text to and from EncodingUtil's four-hex-digits-per-character form,
 * but only in CN mode. encodeStop hex-encodes city and state, then splits firstLine so that a
 * cross-street separator (" at ", " and ") or a leading numeric door number stays readable while
 * the rest is encoded. decodeStop splits the same way, decodes the pieces, and also decodes the
 * label.
 */
package com.fenvovel.j2me.server.util;

import com.fenvovel.j2me.datatypes.Stop;
import com.fenvovel.j2me.server.cross_auth.CrossAuthUtil;

public class EncodingDataType {
	
	/**
	 * This only has an effect in CN mode. city and state may be null, but firstLine must not be.
	 * The label is left as the phone sent it.
	 */
	public static void encodeStop(Stop stp){
		if (!CrossAuthUtil.isCN())	return;
		
		stp.city = EncodingUtil.EncodeUNICODE2Hex(stp.city);
		stp.state = EncodingUtil.EncodeUNICODE2Hex(stp.state);
		
		String firstLine = stp.firstLine;
		
		int idx = -1;
		String street;
		String xStreet;
		String[] xStreetKey = {" at ", " and "};
		for (int i=0; i<xStreetKey.length; i++){
			idx = firstLine.indexOf(xStreetKey[i]);
			// Uses the first key found, in array order; for "A at B" the line becomes hex(A) + "
			// at " + hex(B).
			if (idx > 0 && firstLine.length()>xStreetKey[i].length()){
				street = firstLine.substring(0, idx);
				xStreet = firstLine.substring(idx + xStreetKey[i].length());
				
				street = EncodingUtil.EncodeUNICODE2Hex(street);
				xStreet = EncodingUtil.EncodeUNICODE2Hex(xStreet);
				stp.firstLine = street + xStreetKey[i] + xStreet;
				return;
			}
		}
		
		String[] doorKey = {" "};
		String doorNum;
		String streetName;
		for (int i=0; i<doorKey.length; i++){
			idx = firstLine.indexOf(doorKey[i]);
			// Splits at the first space; e.g. "12 Main" keeps "12" and encodes "Main", giving "12
			// 004D00610069006E".
			if (idx > 0 && firstLine.length()> idx + doorKey[i].length()){
				streetName = firstLine.substring(idx + doorKey[i].length()); 
				doorNum = firstLine.substring(0, idx);
				try{
					// The parsed value is discarded; the call only tests whether the door part is
					// an integer.
					Integer.parseInt(doorNum);
					streetName = EncodingUtil.EncodeUNICODE2Hex(streetName);
					stp.firstLine = doorNum + doorKey[i] + streetName;
				}catch(NumberFormatException e){ //not a number
					// replaceAll drops every space before encoding, so "Main St" becomes
					// hex("MainSt") and later decodes back without the space.
					stp.firstLine = EncodingUtil.EncodeUNICODE2Hex(firstLine.replaceAll(doorKey[i], ""));
				}
					
				return;
			}
		}
		
		// Reached when no separator occurs after the first character.
		stp.firstLine = EncodingUtil.EncodeUNICODE2Hex(stp.firstLine);
	}
	
	
	public static void decodeStop(Stop stp){
		if (!CrossAuthUtil.isCN())	return;
		
		stp.city = EncodingUtil.DecodeHex2UNICODE(stp.city);
		stp.state = EncodingUtil.DecodeHex2UNICODE(stp.state);
		stp.label = EncodingUtil.DecodeHex2UNICODE(stp.label);
		
		String firstLine = stp.firstLine;
		
		int idx = -1; 
		String street;
		String xStreet;
		String[] xStreetKey = {" at ", " and "};
		for (int i=0; i<xStreetKey.length; i++){
			idx = firstLine.indexOf(xStreetKey[i]);
			// idx > 0 guards against -1 and 0
			if (idx > 0 && firstLine.length()> xStreetKey[i].length()+1){
				street = firstLine.substring(0, idx);
				xStreet = firstLine.substring(idx + xStreetKey[i].length());
				
				street = EncodingUtil.DecodeHex2UNICODE(street);
				xStreet = EncodingUtil.DecodeHex2UNICODE(xStreet);
				stp.firstLine = street+xStreetKey[i]+xStreet;
				return;
			}
		}
		
		
		String[] doorKey = {" "};
		String doorNum;
		String streetName;
		for (int i=0; i<doorKey.length; i++){
			idx = firstLine.indexOf(doorKey[i]);
			// The door part is left as is, matching encodeStop, which only encodes the street name
			// after a numeric door number.
			if (idx > 0 && firstLine.length()> idx + doorKey[i].length()){
				doorNum = firstLine.substring(0, idx);
				streetName = firstLine.substring(idx + doorKey[i].length());
				
				streetName = EncodingUtil.DecodeHex2UNICODE(streetName);
				stp.firstLine = doorNum + doorKey[i] + streetName;
				
				return;
			}
		}
		
		stp.firstLine = EncodingUtil.DecodeHex2UNICODE(stp.firstLine);
	}
}
