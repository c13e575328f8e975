// Stand-in for the XNav kernel bean naming a user's GPS probe track: user id and TMC id.
package com.fenvovel.kernel.datatype.backend.traffic;

public interface IUserTrafficInfo {
    long getUserId();

    void setUserId(long userId);

    String getTmcId();

    void setTmcId(String tmcId);
}
