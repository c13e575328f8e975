package com.fenvovel.cserver.common.resource.ext;

import com.fenvovel.cserver.common.resource.ResourceUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Category;

/**
 * Reads a .properties bundle from the classpath like java.util.ResourceBundle does, with the map
 * data set as one more level: the bare file is the parent, the locale files override it, and the
 * data-set files override those. Dots in the path are folders: "promptlogic.dsr_rules" with en_US
 * reads promptlogic/dsr_rules.properties, then promptlogic/dsr_rules_en.properties, then
 * promptlogic/dsr_rules_en_US.properties.
 */
public class FenvovelResourceBundler
{
    private static Category logger = Category.getInstance(FenvovelResourceBundler.class);

    private String path;
    private Locale locale;
    private String mapDataSet;

    public FenvovelResourceBundler(String path, Locale locale, String mapDataSet)
    {
        this.path = path;
        this.locale = locale;
        this.mapDataSet = mapDataSet;
    }

    /**
     * The merged key/value map (a new HashMap on each call), or null when no file of the bundle
     * exists.
     */
    public Object getProperties()
    {
        List names = ResourceUtil.getCandidateNames(path, locale, mapDataSet, ".properties");
        Map result = null;
        // least specific first, so that more specific files override
        for (int i = names.size() - 1; i >= 0; i--)
        {
            String name = (String) names.get(i);
            InputStream is = ResourceUtil.openStream(name);
            if (is == null)
            {
                continue;
            }
            Properties props = new Properties();
            try
            {
                props.load(is);
            }
            catch (IOException e)
            {
                throw new IllegalStateException("cannot read " + name + ": " + e);
            }
            finally
            {
                try
                {
                    is.close();
                }
                catch (IOException e)
                {
                }
            }
            if (logger.isDebugEnabled())
            {
                logger.debug("loaded bundle file " + name);
            }
            if (result == null)
            {
                result = new HashMap();
            }
            result.putAll(props);
        }
        return result;
    }
}
