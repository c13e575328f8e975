package com.fenvovel.j2me.server.util;

import com.fenvovel.j2me.server.entity.UserInfoWrapper;

public class VersionUtil 
{
public static boolean isSupportedVersion(UserInfoWrapper user, String checkingVersion)
{
    if (user == null)
        return false;
    
    // Plain string comparison: "10.0" sorts before "9.0", so it counts as older.
    return user.getVersion().compareTo(checkingVersion) >= 0;
}
}
