package com.fenvovel.cserver.common.resource;

import com.fenvovel.j2me.server.entity.UserInfoWrapper;

/**
 * resource holder whose key also depends on a set index
 */
abstract public class AbstractSetResourceHolder extends AbstractResourceHolder
{
    protected abstract String getSetIndex(UserInfoWrapper userInfo);

    protected String getKey(UserInfoWrapper userInfo)
    {
        String index = getSetIndex(userInfo);
        // Example: base key "abc" with set index "2" gives "abc_2"; a null index gives "abc_null".
        return super.getKey(userInfo) + "_" + index;
    }

}
