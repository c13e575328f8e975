// Stand-in for the XNav kernel request context: a String property bag sent to the back ends.
package com.fenvovel.kernel.util.datatypes;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class TnContext {
    private final Hashtable props = new Hashtable();
    private final Vector order = new Vector();

    public TnContext() {
    }

    /** Parses the form written by toContextString(). */
    public static TnContext fromContextString(String s) {
        TnContext tc = new TnContext();
        if (s == null) {
            return tc;
        }
        StringTokenizer st = new StringTokenizer(s, ";");
        while (st.hasMoreTokens()) {
            String pair = st.nextToken();
            int eq = pair.indexOf('=');
            if (eq > 0) {
                tc.addProperty(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return tc;
    }

    public synchronized void addProperty(String key, String value) {
        if (key == null) {
            return;
        }
        if (!props.containsKey(key)) {
            order.addElement(key);
        }
        props.put(key, value == null ? "" : value);
    }

    public synchronized String getProperty(String key) {
        return key == null ? null : (String) props.get(key);
    }

    public synchronized String getProperty(String key, String defaultValue) {
        String v = getProperty(key);
        return v == null ? defaultValue : v;
    }

    public synchronized int size() {
        return props.size();
    }

    public synchronized Enumeration keys() {
        return ((Vector) order.clone()).elements();
    }

    public synchronized String toContextString() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < order.size(); i++) {
            String k = (String) order.elementAt(i);
            if (sb.length() > 0) {
                sb.append(';');
            }
            sb.append(k).append('=').append(props.get(k));
        }
        return sb.toString();
    }

    public String toString() {
        return toContextString();
    }
}
