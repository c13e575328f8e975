package com.fenvovel.cserver.common.resource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * helpers for the resource framework: splitting, classpath file names and reading
 */
public class ResourceUtil
{
    private ResourceUtil()
    {
    }

    /**
     * Each character of token is a delimiter; tokens are trimmed and empty runs give no token.
     */
    public static String[] split(String strInput, String token)
    {
        Vector v = new Vector();
        StringTokenizer st = new StringTokenizer(strInput, token);
        while (st.hasMoreTokens())
        {
            v.add(st.nextToken().trim());
        }
        String[] results = new String[v.size()];
        v.toArray(results);
        return results;
    }

    private static Map bundles = new HashMap();

    /**
     * Cached PropertyResourceBundle of a dotted name; a null locale means the default locale.
     * Returns null when there is no such bundle.
     */
    public static PropertyResourceBundle getResourceBundle(String name, Locale locale)
    {
        String key = name + "|" + locale;
        synchronized (bundles)
        {
            PropertyResourceBundle bundle = (PropertyResourceBundle) bundles.get(key);
            if (bundle == null)
            {
                try
                {
                    if (locale == null)
                    {
                        bundle = (PropertyResourceBundle) ResourceBundle.getBundle(name);
                    }
                    else
                    {
                        bundle = (PropertyResourceBundle) ResourceBundle.getBundle(name, locale);
                    }
                }
                catch (java.util.MissingResourceException e)
                {
                    return null;
                }
                bundles.put(key, bundle);
            }
            return bundle;
        }
    }

    /**
     * Classpath file names for a dotted base name, most specific first: with the data set, then
     * without it; each with the locale (language_country_variant, language_country, language)
     * and then without it. Example: ("a.b_ATT", en_US, "Navteq", ".xml") gives a/b_ATT_Navteq_en_US.xml,
     * a/b_ATT_Navteq_en.xml, a/b_ATT_Navteq.xml, a/b_ATT_en_US.xml, a/b_ATT_en.xml, a/b_ATT.xml.
     */
    public static List getCandidateNames(String dottedName, Locale locale, String dataSet, String extension)
    {
        String base = dottedName.replace('.', '/');
        List localeParts = new ArrayList();
        if (locale != null)
        {
            String language = locale.getLanguage();
            String country = locale.getCountry();
            String variant = locale.getVariant();
            if (variant.length() > 0)
            {
                localeParts.add("_" + language + "_" + country + "_" + variant);
            }
            if (country.length() > 0)
            {
                localeParts.add("_" + language + "_" + country);
            }
            if (language.length() > 0)
            {
                localeParts.add("_" + language);
            }
        }
        localeParts.add("");

        List names = new ArrayList();
        if (dataSet != null && dataSet.length() > 0)
        {
            for (int i = 0; i < localeParts.size(); i++)
            {
                names.add(base + "_" + dataSet + localeParts.get(i) + extension);
            }
        }
        for (int i = 0; i < localeParts.size(); i++)
        {
            names.add(base + localeParts.get(i) + extension);
        }
        return names;
    }

    /**
     * Stream of a classpath file, or null when there is none.
     */
    public static InputStream openStream(String path)
    {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null)
        {
            loader = ResourceUtil.class.getClassLoader();
        }
        InputStream is = loader.getResourceAsStream(path);
        if (is == null)
        {
            is = ResourceUtil.class.getResourceAsStream("/" + path);
        }
        return is;
    }

    /**
     * Reads and closes the stream.
     */
    public static byte[] readBytes(InputStream is) throws IOException
    {
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = is.read(buffer)) != -1)
            {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
        finally
        {
            is.close();
        }
    }
}
