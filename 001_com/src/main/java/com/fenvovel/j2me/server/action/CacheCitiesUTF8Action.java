/*
 * Behaves like the city cache action but loads cities through the overload that also takes the
 * UTF-8 encoding name with position and count.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.j2me.server.Constants;
import com.fenvovel.j2me.server.entity.CacheCities;
import com.fenvovel.j2me.server.entity.impl.CacheCitiesImpl;

public class CacheCitiesUTF8Action extends CacheCitiesAction
{
  /**
   * Creating CacheCities instance
   */
  protected CacheCities getCacheCities(int lat, int lon, int count)
  {
    CacheCities cc = new CacheCitiesImpl();
    cc.loadCities(Constants.ENCODING_UTF8, lat, lon,count);
    return cc;
  }
}
