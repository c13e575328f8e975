// Stand-in for the XNav ad service's sponsored listing attached to a POI.
package com.fenvovel.kernel.datatype.backend.telenavfinder;

import java.net.URL;
import java.util.Date;

public interface IPoiAd {
    long getAdId();

    String getStrAdId();

    int getAdType();

    String getAdSource();

    String getAdLabel();

    String getAdBuyerName();

    void setAdBuyerName(String name);

    String getCustomMessage();

    void setCustomMessage(String message);

    URL getUrl();

    void setUrl(URL url);

    int getFenvovelCategoryId();

    double getRanking();

    Date getStartTime();

    Date getEndTime();

    boolean isPayPerCall();

    boolean isPayPerClick();

    boolean isPoundEnabled();

    boolean isStarEnabled();
}
