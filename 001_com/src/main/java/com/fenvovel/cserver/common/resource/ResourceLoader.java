package com.fenvovel.cserver.common.resource;

import java.util.Locale;

/**
 * load resource interface
 */
public interface ResourceLoader
{
    /**
     *
     * @param tag
     * @param locale
     * @param configPath
     * @return
     */
    Object loadResource(String tag, Locale locale, String configPath);
}
