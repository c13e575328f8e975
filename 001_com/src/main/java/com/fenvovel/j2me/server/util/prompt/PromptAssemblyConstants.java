/*
 * Declares four string key constants for prompt assembly; each value is spelled the same as its
 * constant name.
 */
package com.fenvovel.j2me.server.util.prompt;

public interface PromptAssemblyConstants
{
    public final static String KEY_STREET_ADUIO = "STREET_ADUIO";
    public final static String KEY_CROSS_STREET_ADUIO = "CROSS_STREET_ADUIO";
    public final static String KEY_TRAFFIC_INCIDENT = "TRAFFIC_INCIDENT";
    public final static String KEY_NEED_DISTANCE = "NEED_DISTANCE";
}
