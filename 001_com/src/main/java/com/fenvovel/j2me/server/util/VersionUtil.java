/*
 * Reports whether a user supports a version: false for a null user, otherwise UserManager decides.
 */
package com.fenvovel.j2me.server.util;

import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.manager.UserManager;

public class VersionUtil 
{
public static boolean isSupportedVersion(UserInfoWrapper user, String checkingVersion)
{
    if (user == null)
        return false;
    
    return UserManager.isSupportedVersion(user, checkingVersion);
}
}
