/*
 * Keeps route data as byte arrays in an in-memory Hashtable keyed by id. add and remove always
 * report success, write and read do nothing, and getAll returns the live table itself, so changes
 * made through it affect the cache.
 */
package com.fenvovel.j2me.server.manager;

import com.fenvovel.j2me.datatypes.CacheManager;

import java.util.Hashtable;

public class RouteCacheManager implements CacheManager
{
    private Hashtable cache = new Hashtable();
    
    public byte[] get(Object id) 
    {
        return (byte[])cache.get(id);
    }

    public boolean add(Object id, byte[] b) 
    {
        cache.put(id,b);
        return true;
    }

    public boolean remove(Object id) 
    {
        cache.remove(id);
        return true;
    }

    public void write() {}

    public void read() {}
    
    public Hashtable getAll() { return cache; }
    
    public int size() { return cache.size(); }
    
    public void clear() { cache.clear(); }

    public boolean contains(Object id) { return cache.containsKey(id); }
}
