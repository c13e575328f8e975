package com.fenvovel.cserver.common.resource;

import com.fenvovel.j2me.server.entity.UserInfoWrapper;

import java.util.List;
import java.util.Map;

/**
 * Holder that maps a user to one string (a class name or a value) through a bundle whose keys are
 * the user's load-order values joined by '_': the most specific key first, down to "default".
 * With orders "carrier,platform" user Cingular/RIM tries "Cingular_RIM", "Cingular", "default".
 * Dots in values become '_' (version 5.2.09 gives "5_2_09"). The bundle file itself is chosen
 * like any resource (variants by the same orders, locale, data set).
 */
public abstract class AbstractImplementationHolder extends AbstractResourceHolder
{
    public static final String DEFAULT_KEY = "default";

    private static final String KEY_MATCHED = "MATCHED_STRING";

    public ResourceContent createObject(String key, UserInfoWrapper userInfo)
    {
        Map map = (Map) ResourceFactory.createResource(getConfigPath(), getType(), getLoadOrders(), userInfo);
        ResourceContent content = new ResourceContent();
        content.setProps(map);
        content.setVersion((String) map.get("Version"));
        content.setProperty(KEY_MATCHED, match(map, userInfo));
        return content;
    }

    private String match(Map map, UserInfoWrapper userInfo)
    {
        List orders = getLoadOrders().getOrders();
        String tried = null;
        for (int i = orders.size() - 1; i >= 0; i--)
        {
            String suffix = ResourceFactory.getConfigSuffix(orders, i, userInfo);
            if (getLoadOrders().isLowerCase())
            {
                suffix = suffix.toLowerCase();
            }
            if (suffix.length() == 0 || suffix.equals(tried))
            {
                continue;
            }
            tried = suffix;
            String value = (String) map.get(suffix.substring(1));
            if (value != null)
            {
                if (logger.isDebugEnabled())
                {
                    logger.debug(getName() + " matched " + suffix.substring(1) + " -> " + value);
                }
                return value.trim();
            }
        }
        String value = (String) map.get(DEFAULT_KEY);
        return value == null ? null : value.trim();
    }

    /**
     * The string matched for the user, or null when neither a key of the user nor "default" is in
     * the bundle.
     */
    public String getMatchedString(UserInfoWrapper userInfo)
    {
        ResourceContent content = getResourceContent(userInfo);
        return content == null ? null : (String) content.getProperty(KEY_MATCHED);
    }

    /**
     * The shared instance of the class named by the matched string, or null.
     */
    public Object getImplementationInstance(UserInfoWrapper userInfo)
    {
        return ResourceFactory.getImplementation(getMatchedString(userInfo));
    }
}
