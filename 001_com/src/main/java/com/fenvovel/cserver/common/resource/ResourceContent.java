package com.fenvovel.cserver.common.resource;

import com.fenvovel.j2me.datatypes.TxNode;

import java.util.HashMap;
import java.util.Map;

/**
 * What a holder built for one cache key: a node or nodes for the client, a version, the raw map
 * and any other named objects. Contents are cached and shared between requests.
 */
public class ResourceContent
{
    private TxNode node;

    private TxNode[] nodes;

    private String version;

    private Map props;

    // named objects; values may be null
    private Map properties = new HashMap();

    public ResourceContent()
    {
    }

    public TxNode getNode()
    {
        return node;
    }

    public void setNode(TxNode node)
    {
        this.node = node;
    }

    public TxNode[] getNodes()
    {
        return nodes;
    }

    public void setNodes(TxNode[] nodes)
    {
        this.nodes = nodes;
    }

    public String getVersion()
    {
        return version;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    public Map getProps()
    {
        return props;
    }

    public void setProps(Map props)
    {
        this.props = props;
    }

    public synchronized void setProperty(String key, Object value)
    {
        properties.put(key, value);
    }

    public synchronized Object getProperty(String key)
    {
        return properties.get(key);
    }
}
