/*
 * Turns a properties resource into the preference nodes sent to a device. The device's
 * preference-set number chooses which config in the resource set to load. createObject parses each
 * entry into a TxNode holding the preference name and id followed by option labels and ids. It
 * returns the nodes in order of their numeric keys, together with the map's "Version".
 */
package com.fenvovel.j2me.server.resource;

import com.fenvovel.cserver.common.resource.AbstractSetResourceHolder;
import com.fenvovel.cserver.common.resource.ResourceContent;
import com.fenvovel.cserver.common.resource.ResourceFactory;
import com.fenvovel.cserver.common.resource.ResourceSet;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * The holder for configurable preferences
 */
public class PreferenceHolder extends AbstractSetResourceHolder {
    DevicePropertiesHolder dpHodler = DevicePropertiesHolder.getInstance();

    /**
     * The set number is turned into a string because it is used as the key into the ResourceSet.
     */
    protected String getSetIndex(UserInfoWrapper userInfo) {
        DeviceProperties deviceProps = DevicePropertiesHolder.getInstance().getDeviceProperties(userInfo);
        String setIndex = Integer.toString(deviceProps.getPreferenceSet());
        return setIndex;
    }

    /**
     * Get the content of the resource from the config chosen by the device's preference set.
     */
    public ResourceContent createObject(String keyObject, UserInfoWrapper userInfo) {
        ResourceSet set = getResourceSet();
        String setIndex = getSetIndex(userInfo);
        String config = set.getValue(setIndex);
        if (logger.isDebugEnabled()) {
            logger.debug("device setIndex:" + setIndex);
        }
        Map map = (Map) ResourceFactory.createResource(config, getType(), getLoadOrders(), userInfo);
        ResourceContent content = new ResourceContent();
        Map hm = new HashMap();
        String title = "";
        String value = "";
        // Entry format "Name#id: label#id,label#id". Example: "Units#3: Miles#0,Kilo~meters#1"
        // gives name "Units" and id 3, then options "Miles"/0 and "Kilo,meters"/1. A '~' stands
        // for a comma because commas separate the options.
        for (Iterator keys = map.keySet().iterator(); keys.hasNext(); ) {
            String key = (String) keys.next();
            if ("Version".equalsIgnoreCase(key))
                continue;
            TxNode prefNode = new TxNode();
            value = (String) map.get(key);
            title = "";

            int index = value.indexOf(':');
            // Without a ':' the title stays empty, so the name is "" and the id is -1, and the
            // whole value is parsed as options.
            if (index != -1) {
                title = value.substring(0, index);
                value = value.substring(index + 1).trim();
            }
            index = title.indexOf('#');
            String preferenceName = "";
            int preferenceID = -1;
            if (index != -1) {
                preferenceName = title.substring(0, index);
                preferenceID = Integer.parseInt(title.substring(index + 1));
            }
            prefNode.addMsg(preferenceName);
            prefNode.addValue(preferenceID);

            logger.debug("title:" + title);
            logger.debug("value:" + value);
            String option = "";
            StringTokenizer token = new StringTokenizer(value, ",");
            while (token.hasMoreTokens()) {
                option =  token.nextToken();
                index = option.indexOf('#');
                // Options without '#' are skipped. Only the id is trimmed, so spaces around a
                // label stay in the message.
                if (index != -1) {
                    String optionMsg = option.substring(0, index);
                    int optionId = Integer.parseInt(option.substring(index + 1).trim());
                    logger.debug("optionMsg:" + optionMsg + ",optionId:" + optionId);
                    prefNode.addMsg(optionMsg.replaceAll("~", ","));
                    prefNode.addValue(optionId);
                }
            }
            logger.debug("key:" + key);
            hm.put(key, prefNode);
        }
        int size = hm.size();
        logger.debug("size:" + size);
        // Slot i holds the entry whose key is the string i; a key that is not a number from 0 to
        // size-1 is left out and its slot stays null.
        TxNode[] prefNodes = new TxNode[size];
        for (int i = 0; i < size; i++) {
            prefNodes[i] = (TxNode) hm.get(i + "");
        }
        String prefVersion = (String) map.get("Version");
        content.setVersion(prefVersion);
        content.setNodes(prefNodes);
        return content;
    }

    private static PreferenceHolder instance = new PreferenceHolder();

    /**
     * Return the original instance of the holder.
     */
    public static PreferenceHolder getInstance() {
        return instance;
    }

}
