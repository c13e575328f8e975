/*
 * Carries a prompt assembly request: client info, a route, a segment index, and a map of extra
 * properties keyed by arbitrary objects that is created on first use.
 */
package com.fenvovel.j2me.server.util.prompt;

import com.fenvovel.j2me.datatypes.Route;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;

import java.util.HashMap;
import java.util.Map;

public class PromptAssemblyInput
{
    UserInfoWrapper clientInfo;
    Route route = null;
    int segmentIndex = 0;
    /**
     * Stays null until the first property access.
     */
    Map props = null;
    
    public UserInfoWrapper getClientInfo()
    {
        return clientInfo;
    }

    public void setClientInfo(UserInfoWrapper clientInfo)
    {
        this.clientInfo = clientInfo;
    }
    
    public int getSegmentIndex()
    {
        return segmentIndex;
    }

    public void setSegmentIndex(int segmentIndex)
    {
        this.segmentIndex = segmentIndex;
    }


    public Route getRoute()
    {
        return route;
    }

    public void setRoute(Route vecRoute)
    {
        this.route = vecRoute;
    }

    /**
     * Never returns null, because it creates the map on demand. getProperty and setProperty both
     * go through here, so looking up a key on a fresh input returns null rather than failing.
     */
    public Map getProperties()
    {
        if(props == null)
            props = new HashMap(4);
        return props;
    }
    
    public Object getProperty(Object key)
    {
        return getProperties().get(key);
    }
   
    public void setProperty(Object key, Object value)
    {
        getProperties().put(key, value);
    }
    
    
    
    
    /**
     * Only the segment index is printed.
     */
    public String toString()
    {
        return "PromptAssemblyInput[segmentIndex="+segmentIndex+"]";
    }
}
