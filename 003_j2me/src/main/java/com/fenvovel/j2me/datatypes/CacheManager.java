package com.fenvovel.j2me.datatypes;

import java.util.Hashtable;

public interface CacheManager
{
    public byte[] get(Object key);
    public boolean add(Object key, byte[] data);
    public boolean remove(Object key);
    public Hashtable getAll();
    public int size();
    public void clear();
    public boolean contains(Object key);

    //write keys and values to storage, and read them back
    public void write();
    public void read();
}
