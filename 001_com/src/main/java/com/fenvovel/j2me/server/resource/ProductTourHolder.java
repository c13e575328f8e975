/*
 * Builds the tour content for a device and stores its icons, their texts and their total size in
 * one ResourceContent. createObject reads the device's tour image index and looks up a
 * "config:flag[:messageFile]" entry in the resource set. When the tour is enabled it loads the
 * icon map named by config and reads each icon file into a child node, in index order. If a
 * message bundle is named, it attaches the matching text to each icon. getTourIconSize later reads
 * the stored byte total back from the cached content of the same singleton.
 */
package com.fenvovel.j2me.server.resource;

import com.fenvovel.cserver.common.resource.AbstractSetResourceHolder;
import com.fenvovel.cserver.common.resource.ResourceContent;
import com.fenvovel.cserver.common.resource.ResourceFactory;
import com.fenvovel.cserver.common.resource.ResourceSet;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.util.ResourceLoader;
import com.fenvovel.j2me.server.util.ResourceUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.PropertyResourceBundle;
import java.util.StringTokenizer;

/**
 * get tour store usable.
 * 
 * @see com.fenvovel.j2me.server.entity.UserInfoWrapper
 */

public class ProductTourHolder extends AbstractSetResourceHolder {
    /**
     * Supplies the per-user device properties whose tour image index selects the resource-set
     * entry.
     */
    DevicePropertiesHolder dpHodler = DevicePropertiesHolder.getInstance();
    /**
     * Property keys under which createObject stores the enable flag, the image type and the summed
     * icon byte size; getTourIconSize reads back the size key.
     */
    private static String KEY_TOUR_ENABLE = "KEY_TOUR_ENABLE";
    private static String KEY_TOUR_TYPE = "KEY_TOUR_TYPE";
    private static String KEY_TOUR_ICON_SIZE = "KEY_TOUR_ICON_SIZE";
    /**
     * Returns the device's tour image index as a decimal string, such as "3"; the value "-1" makes
     * createObject skip the tour entirely.
     */
    @Override
    protected String getSetIndex(UserInfoWrapper key) {
        DeviceProperties deviceProps = dpHodler.getDeviceProperties(key);
        String tourImageIndex = Integer.toString(deviceProps.getTourImageIndex());
        return tourImageIndex;
    }

    @Override
    public ResourceContent createObject(String keyObject, UserInfoWrapper userInfoWrapper) {
        ResourceSet set = this.getResourceSet();
        String tourStoreIndex = getSetIndex(userInfoWrapper);
        if (logger.isDebugEnabled()) {
            logger.debug("tourStoreIndex:" + tourStoreIndex);
        }
        // Content returned here has no properties and no node, so getTourIconSize finds no size
        // and returns 0.
        if (tourStoreIndex.equals("-1")) {
            ResourceContent content = new ResourceContent();
            return content;
        } else {
            String value = set.getValue(tourStoreIndex);
            String tourFolder = getConfigPath();
            String config = null;
            boolean loadFlag = true;
            // The entry is split on ':'; for example "tourA:1:msgs" gives config "tourA", flag "1"
            // and message file "msgs". With fewer than two tokens, nextToken throws
            // NoSuchElementException.
            StringTokenizer tokenizer = new StringTokenizer(value, ":");
            config = tokenizer.nextToken();
            String flagToken = tokenizer.nextToken();
            String tourMessageFile = null;
            // Only the exact flag "1" enables the tour; any other token disables it.
            if (flagToken.equals("1")) {
                loadFlag = true;
            } else {
                loadFlag = false;
            }
            if (tokenizer.hasMoreTokens()) {
                tourMessageFile = tokenizer.nextToken();
            }

            if (logger.isDebugEnabled()) {
                logger.debug("tourStoreIndex:" + tourStoreIndex);
                logger.debug("value:" + value);
                logger.debug("config:" + config + ",loadFlag:" + loadFlag);
            }

            // A disabled tour carries only KEY_TOUR_ENABLE=false, with no node and no size
            // property.
            if (!loadFlag) {
                ResourceContent content = new ResourceContent();
                content.setProperty(KEY_TOUR_ENABLE, loadFlag);
                return content;
            }

            Map map = (Map) ResourceFactory.createResource(config, getType(), getLoadOrders(),
                userInfoWrapper);

            TxNode tourIconsToStore = null;
            // TourHolder store the tourPNG size.
            int tourIconSize = 0;

            // "ImageType" is removed from the map so that every key left is an icon index that the
            // loop below can parse as an integer; without that entry the type defaults to "PNG".
            String tourImageType = (String) map.get("ImageType");
            if (tourImageType != null) {
                map.remove("ImageType");
            } else {
                tourImageType = "PNG";
            }
            // The same code 188 is the root node's first value and the type passed to
            // readFileIntoMsg for every icon.
            int type = 188;
            tourIconsToStore = new TxNode();
            tourIconsToStore.addValue(type);

            /**
             * load the resource file.
             */
            Map tourtextMap = null;

            if (tourMessageFile != null) {

                PropertyResourceBundle messageBundle = null;
                // The folder and file name are joined with nothing between them, so the configured
                // path must already end with whatever separator getBundle expects.
                String tourMessage = tourFolder + tourMessageFile;
                messageBundle = (PropertyResourceBundle) PropertyResourceBundle
                    .getBundle(tourMessage);
                // The resulting map is keyed by icon index strings such as "0", which the loop
                // below looks up.
                tourtextMap = ResourceUtil.getResource(messageBundle);

            }
            /**
             * Note store the tour icons.
             */
            int keySize = map.size();
            if (keySize > 0) {
                Iterator keys = map.keySet().iterator();
                // Keys must be 0..keySize-1, because each one is used directly as an array
                // position. For example, keys "0","1","2" fill a length-3 array, while a key of
                // "3" in a three-entry map throws ArrayIndexOutOfBoundsException.
                String[] values = new String[keySize];
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    String value1 = (String) map.get(key);
                    int keyInt = Integer.parseInt(key);
                    values[keyInt] = value1;
                }

                // Walking the array in index order keeps the children sorted by index, whatever
                // order the map iterates in.
                for (int i = 0; i < values.length; i++) {
                    TxNode node = ResourceLoader.getInstance().readFileIntoMsg(
                            ResourceLoader.getInstance().createIconName(values[i]), type, false);

                    if (node != null) {
                        // The icon's index is appended after the node's own values, so each child
                        // still identifies its slot when an earlier icon failed to load and was
                        // skipped.
                        node.addValue(i);
                        if (tourtextMap != null) {
                            if (tourtextMap.get(String.valueOf(i)) != null) {
                                node.addMsg((String) tourtextMap.get(String.valueOf(i)));
                            }
                        }
                        tourIconsToStore.addChild(node);
                        if (node.getBinData() != null) {
                            // The total counts only raw binary lengths; for example, icons of 1200
                            // and 800 bytes give "2000".
                            tourIconSize += node.getBinData().length;
                        }
                    }
                }
            }
            ResourceContent content = new ResourceContent();
            content.setProperty(KEY_TOUR_ENABLE, loadFlag);
            content.setProperty(KEY_TOUR_TYPE, tourImageType);
            content.setProperty(KEY_TOUR_ICON_SIZE, String.valueOf(tourIconSize));
            content.setNode(tourIconsToStore);

            return content;
        }
    }

    /**
     * Returns 0 when the cached content has no size property, which happens for index "-1" or a
     * disabled tour.
     */
    public int getTourIconSize(UserInfoWrapper user) {
        int tourIconSize = 0;
        ResourceContent content = this.getResourceContent(user);
        String size = (String) content.getProperty(KEY_TOUR_ICON_SIZE);
        if (size != null) {
            tourIconSize = Integer.parseInt(size);
        }
        return tourIconSize;
    }

    /**
     * Eagerly created singleton that getInstance returns.
     */
    private static ProductTourHolder instance = new ProductTourHolder();

    public static ProductTourHolder getInstance() {
        return instance;
    }

}
