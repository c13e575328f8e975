package com.fenvovel.cserver.common.resource;

import com.fenvovel.cserver.common.resource.ext.FenvovelResourceBundler;

import java.util.Map;
import java.util.MissingResourceException;

/**
 * A named list of configurations, read from the bundle of the same dotted name: index = value.
 * Holders pick the entry by a device property (color set, image store, preference set, ...),
 * e.g. "0=resource.color.road_0".
 */
public class ResourceSet
{
    private String name;

    private Map mapping;

    public ResourceSet(String name)
    {
        this.name = name;
    }

    /**
     * The whole index -> value map, loaded on first use.
     */
    public synchronized Map getMapping()
    {
        if (mapping == null)
        {
            Map map = (Map) new FenvovelResourceBundler(name, null, null).getProperties();
            if (map == null)
            {
                throw new MissingResourceException("resource set not found: " + name, getClass().getName(), name);
            }
            mapping = map;
        }
        return mapping;
    }

    /**
     * The value of one index, or null when the set has no such index.
     */
    public String getValue(String idx)
    {
        return (String) getMapping().get(idx);
    }
}
