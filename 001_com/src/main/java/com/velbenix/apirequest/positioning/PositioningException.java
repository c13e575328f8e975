/*
 * Checked exception for positioning queries; code holds either a local failure (0 to 2) or the
 * status from the server's message element, copied by PositioningParser.getPoiVector.
 */
package com.velbenix.apirequest.positioning;

public class PositioningException extends Exception {
	
	public static final int PROPERTYFILE_ERROR = 0;
	public static final int URL_NOTFOUND = 1;
	public static final int PARSE_ERROR = 2;
	
	public static final int IS_OK = 200;
	public static final int INFORMATION_NOTFOUND = 641;
	
	
	public int code;	
	
	public PositioningException(int code, String msg) {
		super(msg);
		this.code = code;
	}
	public PositioningException(int code) {
		this(code, "PositioningException");
	}

}
