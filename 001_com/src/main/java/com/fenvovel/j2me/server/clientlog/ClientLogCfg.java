/*
 * Holds per-request client logging settings parsed from a properties resource, and also serves as
 * the container for them. The Properties and PropertyResourceBundle constructors turn each entry
 * into a child ClientLogCfg and keep the children in keyList, sorted by suffixMin from high to
 * low. Each key is a numeric request ID, and each value is either
 * suffixMin:category:expirationTime or category:expirationTime. getInstance walks that list and
 * returns the first child whose suffixMin ends the given min, or a -1 default entry. Bad entries
 * are reported through ClientLogWriter's error log and skipped.
 */
package com.fenvovel.j2me.server.clientlog;

import com.fenvovel.j2me.server.util.ResourceUtil;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.PropertyResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

public class ClientLogCfg implements Comparable
{
    /**
     * Number whose decimal digits are matched against the end of a min; -1 marks a default entry
     * that matches any min.
     */
    private long suffixMin;

    private int requestID;

    private String category;

    private int expirationTime;

    private Vector keyList;

    /**
     * Passed as the min for every error line logged while parsing, since no client is involved.
     */
    private static String serverMinID = "-1";

    /**
     * Defaults for one entry; loadLogResource overwrites only the fields its value supplies, so a
     * two-field value keeps suffixMin -1. keyList stays null here until addClientLog is called.
     */
    public ClientLogCfg()
    {
        suffixMin = -1;
        requestID = 0;
        category = "E";
        expirationTime = 30;
    }

    public ClientLogCfg(PropertyResourceBundle logResource)
    {
        keyList = new Vector();
        loadLogResource(ResourceUtil.getResource(logResource));
    }

    public ClientLogCfg(Properties logResource)
    {
        keyList = new Vector();
        loadLogResource(ResourceUtil.getResource(logResource));
    }

    /**
     * A failure on any field skips the whole entry through continue, so keyList only receives
     * fully parsed entries. Example: key 12 with value "34:E:30" gives suffixMin 34, category E
     * and expirationTime 30.
     */
    private void loadLogResource(Map resourceMap)
    {

        int reqID = 0;

        for (Iterator iterator = resourceMap.keySet().iterator(); iterator
                .hasNext();)
        {

            String key = (String) iterator.next();
            try
            {
                reqID = Integer.parseInt(key);

            }
            catch (Exception ex1)
            {
                ClientLogWriter.clientErrorLogWrite(
                        "Parse Request ID Error, ID number = "
                                + key + ", ignore it",
                        serverMinID);
                continue;

            }

            ClientLogCfg cfg = new ClientLogCfg();
            cfg.requestID = reqID;

            // Parse config value
            String value = (String) resourceMap.get(key);

            // StringTokenizer drops empty tokens, so "34::30" splits into two tokens, 34 and 30,
            // and lands in the two-field branch below.
            StringTokenizer st = new StringTokenizer(value, ":");

            Vector vTemp = new Vector();

            while (st.hasMoreTokens())
            {
                String tmp = (String) st.nextToken().trim();

                vTemp.add(tmp);
            }

            if (vTemp.size() == 3)
            {
                try
                {
                    cfg.suffixMin = Long.parseLong((String) vTemp.get(0));
                }
                catch (Exception ex3)
                {

                    ex3.printStackTrace();
                    ClientLogWriter.clientErrorLogWrite(
                            "Parse suffixMin Error, Request ID number is "
                                    + reqID, serverMinID);
                    continue;
                }
                cfg.category = (String) vTemp.get(1);
                try
                {
                    cfg.expirationTime = Integer
                            .parseInt((String) vTemp.get(2));
                }
                catch (Exception ex3)
                {

                    ex3.printStackTrace();
                    ClientLogWriter.clientErrorLogWrite(
                            "Parse expirationTime Error, Request ID number is "
                                    + reqID, serverMinID);
                    continue;
                }

            }
            else if (vTemp.size() == 2)
            {

                String sTemp = (String) vTemp.get(0);
                try
                {
                    // A two-field value whose first field is numeric, such as "34:30", is treated
                    // as missing its category and is rejected.
                    Long.parseLong(sTemp);
                    ClientLogWriter.clientErrorLogWrite(
                            "category is null Error, Request ID number is "
                                    + reqID, serverMinID);
                    continue;
                }
                catch (NumberFormatException ex2)
                {
                    cfg.category = sTemp;

                    try
                    {
                        cfg.expirationTime = Integer
                                .parseInt((String) vTemp.get(1));
                    }
                    catch (Exception ex3)
                    {

                        ex3.printStackTrace();

                        ClientLogWriter
                                .clientErrorLogWrite(
                                        "Parse expirationTime Error, Request ID number is "
                                                + reqID, serverMinID);
                        continue;
                    }
                }
            }
            else
            {
                ClientLogWriter
                        .clientErrorLogWrite(
                                "Parse configuration files Error, Request ID number is "
                                        + reqID, serverMinID);
                continue;
            }
            keyList.add(cfg);

        }
        // Descending order from compareTo puts -1 defaults after every non-negative suffix, so
        // getInstance tries specific suffixes first.
        Collections.sort(keyList);
    }

    /**
     * Appends without re-sorting, so entries added here are checked in insertion order after the
     * entries already in the list.
     */
    public void addClientLog(ClientLogCfg logCfg)
    {
        if (logCfg == null) throw new NullPointerException();

        if (keyList == null)
        {
            keyList = new Vector();
        }
        keyList.add(logCfg);

    }

    public ClientLogCfg getInstance(String min)
    {

        for (int i = 0; i < keyList.size(); i++)
        {
            ClientLogCfg cfg = (ClientLogCfg) keyList.get(i);

            // Example: with entries 34 and -1, min "5551234" ends with "34" and gets the first
            // entry, while min "5551200" falls through to the -1 entry. Null comes back only when
            // nothing matches and there is no -1 entry.
            if (min.endsWith("" + cfg.suffixMin) || cfg.suffixMin == -1)
            { // -1 is
                // default
                // system
                // cfg
                return cfg;
            }
        }
        return null;

    }

    public Vector getCfgs()
    {
        return keyList;
    }

    public int getRequestID()
    {
        return requestID;
    }

    public long getSuffixMin()
    {
        return suffixMin;
    }

    public String getCategoryList()
    {
        return category;
    }

    public int getExpirationTime()
    {
        return expirationTime;
    }

    public int compareTo(Object o)
    {

        if (o instanceof ClientLogCfg)
        {
            ClientLogCfg cfg = (ClientLogCfg) o;
            return compareTo(cfg);
        }
        else
        {
            throw new ClassCastException();
        }

    }

    /**
     * Reversed ordering: a larger suffixMin sorts earlier.
     */
    private int compareTo(ClientLogCfg logCfg)
    {
        if (this.suffixMin > logCfg.suffixMin)
        {
            return -1;
        }
        else if (this.suffixMin < logCfg.suffixMin)
        {

            return 1;
        }
        else
        {

            return 0;
        }
    }

    public String toString()
    {
        return "\nsuffixMin = " + suffixMin + ", " + "requestID = " + requestID
                + ", " + "category = " + category + ", " + "expirationTime = "
                + expirationTime + " minutes";

    }

}
