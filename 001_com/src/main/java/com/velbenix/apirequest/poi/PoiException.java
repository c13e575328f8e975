/*
 * Checked exception for POI lookups whose code is either a local failure (0 to 2) or a status the
 * server reported in its message element (200 and up).
 */
package com.velbenix.apirequest.poi;

public class PoiException extends Exception {
	
	public static final int PROPERTYFILE_ERROR = 0;
	public static final int URL_NOTFOUND = 1;
	public static final int PARSE_ERROR = 2;
	
	public static final int IS_OK = 200;
	public static final int POI_NOTFOUND = 633;
	public static final int INFORMATION_NOTFOUND = 641;
	public static final int UNKNOWN_POI = 650;
	
	
	public int code;
	
	
	public PoiException(int code, String msg) {
		super(msg);
		this.code = code;
	}
	public PoiException(int code) {
		this(code, "PoiException");
	}

}
