// Stand-in for the XNav implementation of IUserTrafficInfo.
package com.fenvovel.xnav.datatype.traffic;

import com.fenvovel.kernel.datatype.backend.traffic.IUserTrafficInfo;

public class UserTrafficInfo implements IUserTrafficInfo {
    private long userId;
    private String tmcId;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getTmcId() {
        return tmcId;
    }

    public void setTmcId(String tmcId) {
        this.tmcId = tmcId;
    }
}
