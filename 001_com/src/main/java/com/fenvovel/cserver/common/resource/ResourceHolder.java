package com.fenvovel.cserver.common.resource;

import com.fenvovel.cserver.common.cache.CacheModel;

/**
 * interface for the resource holder
 */
public interface ResourceHolder extends CacheModel
{
    /**
     * Holders are CacheModels: get(key, arg) serves cached entries and createObject(key, arg)
     * builds them. ExampleHolder uses the configuration path as the key and a UserInfoWrapper as
     * arg.
     */
    String getName();

    void setName(String name);

    /**
     * get the type
     *
     * @return
     */
    String getType();

    /**
     * set the type
     *
     * @param type
     */
    void setType(String type);

    /**
     * get configure path
     *
     * @return
     */
    String getConfigPath();

    /**
     * set config path
     *
     * @param configPath
     */
    void setConfigPath(String configPath);

    /**
     * initialize the resource holder
     */
    void init();

    /**
     * get resource set
     *
     * @return
     */
    ResourceSet getResourceSet();

    /**
     * set resource set
     *
     * @param rs
     */
    void setResourceSet(ResourceSet rs);

    /**
     * set resource set by name
     *
     * @param resourceSetName
     */
    void setResourceSet(String resourceSetName);

    /**
     * get loadOrders
     *
     * @return
     */
    LoadOrders getLoadOrders();

    /**
     * set loadOrders
     *
     * @param loadOrders
     */
    void setLoadOrders(LoadOrders loadOrders);
}
