package com.fenvovel.cserver.common.cache;

/**
 * Cache interface
 */
public interface CacheModel
{
    /**
     * get object from cache by key
     *
     * @param key
     * @param arg like   UserInfoWrapper
     * @return object , if object = null , it will be recreated
     */
    Object get(Object key, Object arg);

    /**
     * create object by key and arg
     *
     * @param key
     * @param arg
     * @return new object
     */
    Object createObject(Object key, Object arg);
}
