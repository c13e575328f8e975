package com.fenvovel.cserver.common.resource;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;

import java.util.List;

/**
 * Holder sketch: getTxNode builds a cache key from resource set value "1" plus the config suffix
 * derived from the load orders and user info. createObject casts that key back to String as the
 * configuration path, and arg to UserInfoWrapper. Any other argument types fail with
 * ClassCastException.
 */
public abstract class ExampleHolder extends AbstractResourceHolder
{

    /**
     * Resolves the resource set and reads its mapping during initialization, before any lookup
     * runs.
     */
    public void doInit()
    {
        //---------- get the resource set instance -----------
        ResourceSet resourceSet = getResourceSet();
        //---------- load other resources by set ---------------------------------------------
        resourceSet.getMapping();
    }

    /**
     * get the resource with key and user info
     *
     * @param userInfo
     * @return
     */
    public TxNode getTxNode(UserInfoWrapper userInfo)
    {
        //---------- get the resource set instance -----------
        ResourceSet resourceSet = getResourceSet();

        //---------- get the string from resource set , the string depends on user info
        //---------- return a string with format  , the first slice is the original key, the second slice is the suffix

        String strResource = resourceSet.getValue("1");

        //---------- get the configuration path from the resource set and key ------------------------------------
        String key = strResource + ResourceFactory.getConfigSuffix(getLoadOrders().getOrders(), userInfo);

        //---------- get the resource from cache --------------
        get(key, userInfo);

        return null;
    }

    /**
     * get the resource with key and user info
     *
     * @param userInfo
     * @return
     */
    public TxNode getTxNode2(UserInfoWrapper userInfo)
    {
        //---------- get the resource set instance -----------
        ResourceSet resourceSet = getResourceSet();

        //---------- get the string from resource set , the string depends on user info
        //---------- return a string with format  , the first slice is the original key, the second slice is the suffix
        String strResource = resourceSet.getValue("1");

        //--------------- use split to get the slices ------------------------------
        String[] result = strResource.split(":");

        return null;
    }

    /**
     * create the resource via the resource factory with key and user info
     *
     * @param userInfo
     * @return
     */
    public TxNode getTxNode3(UserInfoWrapper userInfo)
    {
        //---------- get the configuration path from this holder
        String key = getConfigPath();
        //---------- use the configuration path to reload the resource no matter what the original one is --------------------
        ResourceFactory.createResource(key, getType(), getLoadOrders(), userInfo);
        return null;
    }

    /**
     * create the resource by Holder specific type
     *
     * @param key
     * @param arg
     * @return
     */
    public Object createObject(Object key, Object arg)
    {
        //---------- the key is the configuration path ------------------------------------------
        String configPath = (String) key;
        //---------- use the configuration path to create the resource --------------------------------
        Object newResource = ResourceFactory.createResource(configPath, getType(), getLoadOrders(), (UserInfoWrapper) arg);

        //do something you want
        return null;
    }
}
