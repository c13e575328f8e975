package com.fenvovel.cserver.common.resource;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;

import java.util.Hashtable;

import org.apache.log4j.Category;

/**
 * Base of the resource holders: the registered settings (name, type, config path, load orders,
 * resource set) and a cache of ResourceContent by key. The key of a user is the config path plus
 * the user's values of the load orders, locale and map data set, so users who load the same
 * variant share one content, built once by createObject.
 */
public abstract class AbstractResourceHolder implements ResourceHolder
{
    protected Category logger = Category.getInstance(getClass());

    private String name;

    private String type = ResourceFactory.TYPE_RESOURCE_BUNDLE;

    private String configPath;

    private LoadOrders loadOrders = new LoadOrders();

    private ResourceSet resourceSet;

    // key -> ResourceContent
    private Hashtable cache = new Hashtable();

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getConfigPath()
    {
        return configPath;
    }

    public void setConfigPath(String configPath)
    {
        this.configPath = configPath;
    }

    public LoadOrders getLoadOrders()
    {
        return loadOrders;
    }

    public void setLoadOrders(LoadOrders loadOrders)
    {
        this.loadOrders = loadOrders;
    }

    public ResourceSet getResourceSet()
    {
        return resourceSet;
    }

    public void setResourceSet(ResourceSet rs)
    {
        this.resourceSet = rs;
    }

    public void setResourceSet(String resourceSetName)
    {
        this.resourceSet = ResourceFactory.getResourceSet(resourceSetName);
    }

    /**
     * Drops every cached content, then runs doInit.
     */
    public void init()
    {
        cache.clear();
        doInit();
    }

    /**
     * Loads the resource set, if any, so that a missing set fails at start.
     */
    public void doInit()
    {
        if (resourceSet != null)
        {
            resourceSet.getMapping();
        }
    }

    /**
     * Config path + suffix of all load orders + "_locale" + "_dataset" (the last two only when
     * the orders load by them). A null user gives the config path.
     */
    protected String getKey(UserInfoWrapper userInfo)
    {
        StringBuffer key = new StringBuffer(String.valueOf(configPath));
        if (userInfo != null)
        {
            key.append(ResourceFactory.getConfigSuffix(loadOrders.getOrders(), userInfo));
            if (loadOrders.loadByLocale())
            {
                key.append('_').append(userInfo.getLocale());
            }
            if (loadOrders.loadByDataSet())
            {
                key.append('_').append(ResourceFactory.getDataSet(userInfo));
            }
        }
        return key.toString();
    }

    /**
     * The cached object of key, created by createObject(key, arg) on a miss. A null object is not
     * cached.
     */
    public Object get(Object key, Object arg)
    {
        Object o = cache.get(key);
        if (o != null)
        {
            return o;
        }
        synchronized (this)
        {
            o = cache.get(key);
            if (o == null)
            {
                try
                {
                    o = createObject(key, arg);
                }
                catch (RuntimeException e)
                {
                    logger.error("holder " + name + " cannot create " + key, e);
                    throw e;
                }
                if (o != null)
                {
                    cache.put(key, o);
                }
            }
        }
        return o;
    }

    public Object createObject(Object key, Object arg)
    {
        return createObject((String) key, (UserInfoWrapper) arg);
    }

    /**
     * Builds the content of one key for a user of that key.
     */
    public abstract ResourceContent createObject(String key, UserInfoWrapper userInfo);

    public ResourceContent getResourceContent(UserInfoWrapper userInfo)
    {
        return (ResourceContent) get(getKey(userInfo), userInfo);
    }

    public TxNode getTxNode(UserInfoWrapper userInfo)
    {
        ResourceContent content = getResourceContent(userInfo);
        return content == null ? null : content.getNode();
    }

    public TxNode[] getTxNodes(UserInfoWrapper userInfo)
    {
        ResourceContent content = getResourceContent(userInfo);
        return content == null ? null : content.getNodes();
    }

    public String getVersion(UserInfoWrapper userInfo)
    {
        ResourceContent content = getResourceContent(userInfo);
        return content == null ? null : content.getVersion();
    }
}
