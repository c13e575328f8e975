package com.fenvovel.j2me.server.util.streetprompt;

import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.resource.DeviceProperties;
import com.fenvovel.j2me.server.resource.DevicePropertiesHolder;
import com.fenvovel.j2me.server.util.EncodingUtil;
import com.fenvovel.j2me.server.util.PromptLoader;
import com.fenvovel.j2me.server.util.prompt.PromptCollection;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * class for ZH_CN street prompts utilities.
 */
public class CNStreetPromptUtil {
    private static Category logger = Category.getInstance(CNStreetPromptUtil.class);

    protected static final String ALIAS = "\\";
    /**
     * Keys are kept longest first, so parseStreetPrompt tries the longest street type before any
     * shorter type it ends with.
     */
    protected TreeMap tmType = new TreeMap(new typeComparator());
    /**
     * One instance per locale string plus inventory set number, e.g. "zh_CN" and 3 give the key
     * "zh_CN3".
     */
    private static HashMap hmUtils = new HashMap();

    private CNStreetPromptUtil(PromptCollection cPromptCollection) {
        setStreetTypeList(cPromptCollection.getStaticAudioMapping());
    }

    /**
     * Returns the cached instance for the user's locale and inventory set, creating and caching it
     * on first use. The lookup, creation and insertion all happen while holding hmUtils.
     */
    public static CNStreetPromptUtil getInstance(UserInfoWrapper userinfo) {
        Locale lLocale = userinfo.getLocale();
        DeviceProperties dp = DevicePropertiesHolder.getInstance().getDeviceProperties(userinfo);
        String strLocale = lLocale.toString();
        int iInventory = dp.getInventorySet();
        String strKey = strLocale + iInventory;

        CNStreetPromptUtil util;

        synchronized (hmUtils) {
            util = (CNStreetPromptUtil) hmUtils.get(strKey);

            if (util != null) {
                return util;
            }

            if (util == null) {
                PromptCollection cPromptCollection = PromptLoader.getInstance().getPromptCollection(iInventory, strLocale,
                        userinfo.getGuideToneName());
                util = new CNStreetPromptUtil(cPromptCollection);
                hmUtils.put(strKey, util);
            }
        }

        return util;
    }

    /**
     * Replaces tmType with the keys of the audio mapping. Keys must be Strings and values
     * Integers, or the casts throw ClassCastException.
     */
    private void setStreetTypeList(Map streetMap) {
        tmType.clear();

        Iterator it = streetMap.keySet().iterator();

        while (it.hasNext()) {
            String strKey = (String) it.next();
            Integer iValue = (Integer) streetMap.get(strKey);
            tmType.put(strKey, iValue);
        }

        logger.debug("street type:" + tmType);
    }

    /**
     * parse street prompts information for Vector.
     * Each element of the returned Vector is a String[] holding the prompt file name
     * and the prompt text. Exit prompts, if any, come first, followed by the street name
     * and street type prompts.
     *
     * @param strStreetName the hex-encoded street name
     * @param geoLocale Location Code for the street, only logged
     * @param langLocale User language selection
     * @param strInventory prefix of the prompt paths
     * @param strExit single-digit exit number, may be null
     * @return Vector of String[] prompt entries
     */
    public Vector parseStreetPrompt(String strStreetName, Locale geoLocale, Locale langLocale, String strInventory, String strExit) {
        logger.debug("geoLocale:" + geoLocale);

        String strPrompt = strInventory + "/names/" + "zh_CN" + "/";

        int iExit = 0;

        Vector vStreetToken = new Vector();

        // Exit entries are added only for a one-digit exit and only for Chinese or US English;
        // other languages get none. Inserting at index iExit keeps them ahead of the street
        // entries that are appended later.
        if ((strExit != null) && (strExit.length() == 1) && Character.isDigit(strExit.charAt(0))) { // U can also do a check in the range of x>=0 and x<=9 here
            if (Locale.CHINA.equals(langLocale)) {
                // Chinese ordinal form, e.g. exit "3" gives the text "第3" and the file strPrompt +
                // "第3.".
                String strNumber = "第" + strExit;
                String[] value = new String[2];
                value[0] = strPrompt + strNumber + ".";
                value[1] = strNumber;
                vStreetToken.insertElementAt(value, iExit++);

                String[] streetValue = new String[2];
                streetValue[0] = "出口";
                streetValue[1] = "出口";
                vStreetToken.insertElementAt(streetValue, iExit++);
            } else if (Locale.US.equals(langLocale)) {
                String strNumber = String.valueOf(strExit);
                String[] value = new String[2];
                value[0] = strInventory + "/numbers/en_US/" + strNumber + ".";
                value[1] = strNumber;
                vStreetToken.insertElementAt(value, iExit++);

                String[] streetValue = new String[2];
                streetValue[0] = strInventory + "/prompts/en_US/new/to.";
                streetValue[1] = "to";
                vStreetToken.insertElementAt(streetValue, iExit++);
            }
        }

        // A null or empty name leaves only the exit entries, so the result may be an empty Vector.
        if (strStreetName != null && strStreetName.length() > 0) {
            strStreetName = EncodingUtil.DecodeHex2UNICODE(strStreetName);

            String strStreetToken = "";
            String[] value = new String[2];
            value[0] = "";
            value[1] = "";
            String strStreetType = "";
            // Only the text before the first backslash is kept. A backslash at index 0 leaves the
            // name unchanged, because iOffset must be greater than 0.
            int iOffset = strStreetName.indexOf(ALIAS);

            if (iOffset > 0) {
                strStreetName = strStreetName.substring(0, iOffset);
            }

            // Drops each bracketed part in ASCII and in full-width parentheses; text between two
            // groups is kept.
            strStreetName = strStreetName.replaceAll("\\([^()]*\\)", "");
            strStreetName = strStreetName.replaceAll("\\（[^（）]*\\）", "");

            Iterator it = tmType.keySet().iterator();

            // A three-character name is split only at one-character types, so at least two
            // characters remain before the type.
            boolean bNEW = (strStreetName.length() == 3);

            while (it.hasNext()) {
                strStreetType = (String) it.next();

                if (bNEW && (strStreetType.length() != 1)) {
                    continue;
                }

                // iIndex > 0 guarantees a non-empty token before the type. The type must also end
                // the name, e.g. "XY大街" with "大街" gives iIndex 2 = 4 - 2, producing the entries
                // "XY" and "大街". Otherwise the next type is tried.
                int iIndex = strStreetName.lastIndexOf(strStreetType);

                if (iIndex > 0) { //找到了
                    if (iIndex == (strStreetName.length() - strStreetType.length())) {
                        strStreetToken = strStreetName.substring(0, iIndex);
                        strStreetName = "";

                        value = new String[2];
                        value[0] = strPrompt + strStreetToken + ".";
                        value[1] = strStreetToken;

                        vStreetToken.add(value);

                        value = new String[2];
                        value[0] = strPrompt + strStreetType + ".";
                        value[1] = strStreetType;

                        vStreetToken.add(value);

                        return vStreetToken;
                    }
                } else if (strStreetType.equals(strStreetName)) {
                    // The whole name equals a type (iIndex 0), so it becomes a single entry.
                    value[0] = strPrompt + strStreetType + ".";
                    value[1] = strStreetType;

                    vStreetToken.add(value);

                    return vStreetToken;
                }

            }

            // No type matched, so the remaining name is spoken as one entry.
            value[0] = strPrompt + strStreetName + ".";
            value[1] = strStreetName;

            vStreetToken.add(value);
        }

        return vStreetToken;
    }

}
