// Stand-in for the new API's list wrapper (a null list is an empty one).
package com.fenvovel.navstar.proxy.facade;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class NavList {
    private final List list;

    public NavList(List list) {
        this.list = list == null ? new ArrayList() : list;
    }

    public Object get(int i) {
        return list.get(i);
    }

    public int size() {
        return list.size();
    }

    public Object first() {
        return list.isEmpty() ? null : list.get(0);
    }

    public Object last() {
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public ListIterator listIterator() {
        return list.listIterator();
    }
}
