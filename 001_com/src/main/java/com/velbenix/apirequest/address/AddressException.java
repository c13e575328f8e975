/*
 * Checked exception that carries a numeric status in its public code field. Request and parser
 * code throw it with one of these constants or with a status code read from a service response.
 */
package com.velbenix.apirequest.address;

public class AddressException extends Exception {
  public static final int PROPERTYFILE_ERROR = 0;
  public static final int URL_NOTFOUND = 1;
  public static final int PARSE_ERROR = 2;
  
  public static final int ADDRESS_NOTUNIQUE = 100;
  public static final int IS_OK = 200;

  public static final int NAVID_NOTFOUND = 620;

  public static final int NAME_NOTFOUND = 630;
  public static final int CITY_NOTFOUND = 631;
  public static final int STREET_NOTFOUND = 632;

  public static final int INTERSECTION_NOTFOUND = 634;
  public static final int STREETNUMBER_NOTFOUND = 635;
  public static final int NO_STREETNUMBER_AVAILABLE = 636;
  
  public static final int SERVER_ERROR = 700;
  public static final int INTERNAL_ERROR = 701;
  
  public static final int NO_MATCH_FOUND = 980;

  public static final int ENCODING_ERROR = 3;

  /**
   * Holds either one of the constants above or whatever code the service reported, so values
   * outside this list can appear.
   */
  public int code;

  public AddressException(int code, String message) {
    super(message);
    this.code = code;
  }

  public AddressException(int code) {
    this(code, "AddressException");
  }
}
