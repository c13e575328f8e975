/*
 * Shared constants: encoding names, a client application id, a step download size of 10 * 8 * 1024
 * = 81920, and an action code.
 */
package com.fenvovel.j2me.server;

public interface Constants
{

  /**
   * UTF-8 encoding
   */
  public static final String ENCODING_UTF8        = "UTF-8";
  public static final String ENCODING_ISO_8859_1 = "ISO-8859-1";

  public static final String CLI_APP_ID  = "tn-cs-5x";
  public static final int MAX_STEP_DOWNLOAD_SIZE = 10 *8 *1024;
  
  public static final int ACT_SET_DESTINATION2      = 133;
}
