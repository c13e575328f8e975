// Stand-in for the XNav ad service's banner ad.
package com.fenvovel.kernel.datatype.backend.telenavfinder;

import java.net.URL;
import java.util.Date;

public interface IBannerAD {
    long getAdId();

    String getAdLabel();

    int getAdType();

    String getAdBuyerName();

    String getKeyWord();

    long getPoiId();

    int getRadius();

    Date getStartTime();

    Date getEndTime();

    URL getUrl();

    boolean isPoundEnabled();

    boolean isStarEnabled();
}
