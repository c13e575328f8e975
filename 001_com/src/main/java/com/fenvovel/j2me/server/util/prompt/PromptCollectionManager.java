/*
 * Caches PromptCollection instances in a three-level map keyed by inventory index, normalized
 * locale and guide tone name. Each level and the collection itself are created on first request.
 * Each step locks only the map at its own level, so callers asking for the same three keys get the
 * same collection.
 */
package com.fenvovel.j2me.server.util.prompt;

import com.fenvovel.j2me.server.util.CommonUtil;

import java.util.HashMap;

public class PromptCollectionManager
{
    //Map<Integer(inventory), HashMap<String(locale), HashMap<String(guideToneName) , PromptCollection>>
    private HashMap inventoryPromptMap = new HashMap(4);
    
    /**
     * Adds a missing child map. This is synchronized on the parent map.
     */
    private HashMap getMap(HashMap parentMap, Object key)
    {
        synchronized(parentMap)
        {
            HashMap childMap = (HashMap)parentMap.get(key);
            if(childMap == null)
            {
                childMap = new HashMap(4);
                parentMap.put(key, childMap);
            }
            return childMap;
        }
    }
    
    public PromptCollection getPromptCollection(int inventoryIndex, String locale, String guideToneName)
    {
        HashMap mapByInventory = getMap(inventoryPromptMap, new Integer(inventoryIndex));
        // Normalizes the locale through CommonUtil before the lookup, so different spellings that
        // map to one locale share a collection. The normalized string is also what the new
        // collection receives.
        locale = CommonUtil.getLangLocaleMapping(locale).toString();
        HashMap mapByLocale = getMap(mapByInventory, locale);
        
        PromptCollection pc;
        synchronized(mapByLocale)
        {
            pc = (PromptCollection)mapByLocale.get(guideToneName);
        }
        // Rechecks under the lock so concurrent first requests create only one collection. A null
        // guide tone name is an ordinary HashMap key.
        if(pc == null)
        {
            synchronized(mapByLocale)
            {
                pc = (PromptCollection)mapByLocale.get(guideToneName);
                if(pc == null)
                {
                    pc = new PromptCollection(inventoryIndex, locale, guideToneName);
                    mapByLocale.put(guideToneName, pc);
                }
            }
        }
        
        return pc;
    }
}
