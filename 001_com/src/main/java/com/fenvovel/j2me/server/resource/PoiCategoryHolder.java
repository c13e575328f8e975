/*
 * Builds the category tree a client receives as a TxNode, together with its version and icons.
 * createObject reads a property map; a property's key is its row index, and its value is "id#name"
 * or "id#name#icon". loadCategoryImpl merges these rows with the category lists from
 * FenvoVelFinder, or for two carriers builds a flat hot list from the rows alone. createObject
 * then wraps the tree with convertCategory2TxNode and attaches icon bytes through
 * addBinaryResource. addCatTree and getChildrenCat recurse through the finder's categories and
 * take found ids out of the list of hot ids they are given.
 */
package com.fenvovel.j2me.server.resource;

import com.fenvovel.cserver.common.resource.AbstractResourceHolder;
import com.fenvovel.cserver.common.resource.ResourceContent;
import com.fenvovel.cserver.common.resource.ResourceFactory;
import com.fenvovel.cserver.common.resource.ResourceUtil;
import com.fenvovel.j2me.datatypes.BizCategory;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.cross_auth.CrossAuthUtil;
import com.fenvovel.j2me.server.entity.CategoryTreeDetail;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.manager.PoiFinderManager;
import com.fenvovel.j2me.server.manager.UserManager;
import com.fenvovel.j2me.server.util.ResourceLoader;
import com.fenvovel.xnav.client.telenavfinder.FenvoVelFinder;
import com.fenvovel.xnav.telenavfinder.CategorySearchParam;
import com.fenvovel.xnav.telenavfinder.NavFinderStatus;
import com.televigation.db.poi.cache.CachedCategory;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.Vector;

/**
 * The resource holder for original category list.
 */
public class PoiCategoryHolder extends AbstractResourceHolder {
    /**
     * Ids of the directory root and, outside CN, of every finder category marked for popular
     * search. It is only added to, so ids build up over every call on the shared instance.
     */
    protected final HashSet popularSet = new HashSet();

    public PoiCategoryHolder() {
    }

    /**
     * Loaded once when the class is initialised, and null outside CN, so no name is translated
     * there.
     */
    private static PropertyResourceBundle enCategoryNameBundle = getPoiZh2En();

    private static PropertyResourceBundle getPoiZh2En() {
        PropertyResourceBundle bundle = null;
        if (CrossAuthUtil.isCN()) {
            bundle = ResourceUtil.getResourceBundle("poicategory.poizh2en", null);
        }
        return bundle;
    }

    /**
     * Returns the bundle entry keyed by the decimal category id only in CN and only for a user
     * whose locale is not Locale.CHINA. In every other case, and when the id has no entry, it
     * returns the label it was given.
     */
    private static String getEnCategoryNameForZh(long zhId, String zhName, UserInfoWrapper wrapper) {
        if (enCategoryNameBundle == null) {
            return zhName;
        }
        if (CrossAuthUtil.isCN() && !Locale.CHINA.equals(wrapper.getLocale())) {
            try {
                return enCategoryNameBundle.getString(Long.toString(zhId));
            } catch (MissingResourceException e) {
                return zhName;
            }
        }
        return zhName;
    }

    public ResourceContent createObject(String keyObject, UserInfoWrapper userInfo) {
        String config = getConfigPath();
        // Property map: "Version" plus row entries keyed "0", "1", …; later loops rely on this key
        // layout.
        Map map = (Map) ResourceFactory.createResource(config, getType(), getLoadOrders(), userInfo);
        DeviceProperties dp = DevicePropertiesHolder.getInstance().getDeviceProperties(userInfo);
        // A device-level category version takes precedence, and the map's "Version" is the
        // fallback when it is null or blank.
        String version = dp.getPoiCatVersion();
        if (version == null || version.trim().length() < 1) {
            version = (String) map.get("Version");
        }
        if (logger.isDebugEnabled()) {
            logger.debug("version = " + version);
        }
        CategoryTreeDetail categoryTree = loadCategoryImpl(map, userInfo);
        //Get binary resource
        Map binaryResourceMap = new HashMap();
        for (Iterator keys = map.keySet().iterator(); keys.hasNext(); ) {
            String key = (String) keys.next();
            if (key.equals("Version")) {
                continue;
            }
            String value = (String) map.get(key);
            String[] values = value.split("#");
            // Only three-part rows ("id#name#icon") carry an icon; the bytes are keyed by the id
            // string so addBinaryResource can match them against a node's second value.
            if (values.length > 2) {
                byte[] binaryFile = getBinaryFile(ResourceLoader.getInstance().createIconName(values[2]));
                // A failed fetch returns null and simply leaves that category without an icon.
                if (binaryFile != null) {
                    binaryResourceMap.put(values[0], binaryFile);
                }
            }
        }
        TxNode categoryNode = convertCategory2TxNode(categoryTree);
        //add binary data to the category tree
        addBinaryResource(categoryNode, binaryResourceMap);
        ResourceContent content = new ResourceContent();
        content.setNode(categoryNode);
        content.setVersion(version);
        return content;
    }

    /**
     * Walks the tree depth-first, and a node gets icon bytes only when it has more than two values
     * and its first value is 29. Each entry is removed once used, so an icon goes to the first
     * matching node only, and recursion stops early once the map is empty.
     */
    protected void addBinaryResource(TxNode categoryNode, Map binaryResourceMap) {
        if (binaryResourceMap.isEmpty()) {
            return;
        }
        if (categoryNode.getValuesCount() > 2 && categoryNode.valueAt(0) == 29l) {
            //biz category type
            String key = String.valueOf(categoryNode.valueAt(1));
            if (binaryResourceMap.containsKey(key)) {
                byte[] resource = (byte[]) binaryResourceMap.remove(key);
                categoryNode.setBinData(resource);
            }
        }
        for (int i = 0; i < categoryNode.childrenSize(); i++) {
            addBinaryResource(categoryNode.childAt(i), binaryResourceMap);
        }
    }

    protected TxNode convertCategory2TxNode(CategoryTreeDetail catTree) {
        // With a null tree the result is an empty node, without the 31 marker, version message or
        // child.
        TxNode result = new TxNode();

        if (null != catTree) {
            //add category type
            result.addValue(31L);
            //add category version info
            result.addMsg(catTree.version);
            //add the category node
            result.addChild(catTree.categoryTree.toTxNode());
        }
        return result;
    }

    /**
     * Flat tree with no finder lookup: a "Directory" root whose children are the rows in order.
     * The id is the text before the first '#', and the name is everything after it. Example:
     * "12#Food#" gives id 12 and, because it ends in '#', name "Food"; "12#Food#x" gives name
     * "Food#x".
     */
    private CategoryTreeDetail getHotCategoryTree(Map map) {
        CategoryTreeDetail root = new CategoryTreeDetail();
        root.version = (String) map.get("Version");
        root.categoryTree = new BizCategory();
        root.categoryTree.id = -2;
        root.categoryTree.name = "Directory";
        root.categoryTree.navigable = true;
        root.categoryTree.useNameFilter = false;
        root.categoryTree.children = new Vector();
        //add hot category first
        BizCategory hotBizCat = new BizCategory();

        // Loops size-1 times because one map key is "Version"; with "Version", "0", "1" and "2" it
        // reads rows 0 to 2, and it skips missing rows.
        for (int i = 0; i < map.size() - 1; i++) {
            hotBizCat = new BizCategory();
            String value = (String) map.get(i + "");
            if (value == null) {
                continue;
            }
            int index = value.indexOf('#');
            if (index == -1) {
                continue;
            }
            String catId = "";
            if (index != -1) {
                catId = value.substring(0, index);
            }
            String name = value.substring(index + 1);
            logger.debug("cat name:" + name + ",catId:" + catId);
            boolean hasChild = false;
            if (value != null) {
                hasChild = value.endsWith("#");
            }
            // Integer.parseInt throws NumberFormatException for a non-numeric id, which ends the
            // whole build.
            hotBizCat.id = Integer.parseInt(catId);
            hotBizCat.name = name;
            hotBizCat.navigable = true;
            hotBizCat.useNameFilter = true;
            hotBizCat.allowEmptyName = true;
            if (hasChild) {
                hotBizCat.name = name.substring(0, name.length() - 1);
                logger.debug("name>>" + name);
            }
            root.categoryTree.children.add(hotBizCat);
        }
        return root;
    }

    protected static int CATEGORY_ID_FOR_DIRECTORY = -2;

    protected CategoryTreeDetail loadCategoryImpl(Map map, UserInfoWrapper wrapper) {
        // Compares exact carrier strings; the first form calls equals on the carrier itself.
        if (wrapper.getCarrier().equals("VIVOGSM") || "NIIBR".equals(wrapper.getCarrier())) {
            return getHotCategoryTree(map);
        }
        //which poimanager we are gonna to use
        DeviceProperties dp = DevicePropertiesHolder.getInstance().getDeviceProperties(wrapper);
        String version = dp.getPoiFinderVersion();
        if (version == null || version.trim().length() < 1) {
            version = PoiFinderManager.getPoiFinderVersion(wrapper);
        }
        FenvoVelFinder finder = null;

            // Finder for the hot and directory tree; the full-list finder below differs only in
            // its second argument.
            finder = new FenvoVelFinder(6,
                    2L,
                    version);

        String poiVersion = (String) map.get("Version");

        CategoryTreeDetail categoryTree = new CategoryTreeDetail();
        categoryTree.version = poiVersion;
        categoryTree.categoryTree = new BizCategory();
        categoryTree.categoryTree.id = CATEGORY_ID_FOR_DIRECTORY;
        categoryTree.categoryTree.name = ErrorMessages.getInstance(wrapper).getValue("DIRECTORY");
        if (logger.isDebugEnabled()) {
            logger.debug("categoryTree.categoryTree.name = " + categoryTree.categoryTree.name);
        }
        categoryTree.categoryTree.navigable = false;
        categoryTree.categoryTree.useNameFilter = false;
        categoryTree.categoryTree.children = new Vector();

        //add hot category first
        popularSet.add("" + CATEGORY_ID_FOR_DIRECTORY);
        ArrayList hotCatFromProp = new ArrayList();
        HashMap hotCatMapFromProp = new HashMap();
        //hot category id -> property key, used to drop it from the map
        HashMap hotCatKeyIDMapProp = new HashMap();
        // Each valid row becomes a child of the root in row order. Only rows with three or more
        // parts are remembered, by id, with their child index and property key, so they can be
        // dropped later if the finder does not know the id.
        for (int i = 0; i < map.size() - 1; i++) {
            String value = (String) map.get(i + "");
            if (value == null || value.trim().length() < 1) {
                continue;
            }
            BizCategory hotBizCat = extractBizCategory(value, wrapper);
            if (hotBizCat != null) {//make sure cat id & cat name is valid
                String[] values = value.split("#");
                categoryTree.categoryTree.children.add(hotBizCat);
                if (values.length > 2) {
                    hotCatFromProp.add(values[0]);
                    hotCatMapFromProp.put(values[0], Integer.toString(categoryTree.categoryTree.children.size() - 1));
                    hotCatKeyIDMapProp.put(values[0], Integer.toString(i));
                }
            }
        }
        String[] bakHotCatIDs = (String[]) hotCatFromProp.toArray(new String[hotCatFromProp.size()]);
        CategorySearchParam csp = new CategorySearchParam();
        csp.setCategoryId(0);
        // Starts from category id 0. addCatTree deletes every id it meets from hotCatFromProp, so
        // what is left afterwards are the rows missing from the finder's tree.
        addCatTree(categoryTree.categoryTree, csp, finder, wrapper, true, hotCatFromProp);
        //drop hot categories that were not found in the finder's category tree
        for (int i = bakHotCatIDs.length - 1; i >= 0; i--) {
            if (hotCatFromProp.contains(bakHotCatIDs[i])) {
                map.remove(hotCatKeyIDMapProp.get(bakHotCatIDs[i]));
                categoryTree.categoryTree.children.remove(Integer.parseInt((String) hotCatMapFromProp.get(bakHotCatIDs[i])));
            }
        }
        // Outside CN a "complete list" node with id -1 is appended, but only when the full finder
        // gave it at least one child.
        if (!CrossAuthUtil.isCN()) {
            FenvoVelFinder fullFinder = new FenvoVelFinder(6,
                    1L,
                    version);
            BizCategory fullBizCat = new BizCategory();
            fullBizCat.id = -1;
            fullBizCat.name = ErrorMessages.getInstance(wrapper).getValue("COMPLETE_LIST");
            if (logger.isDebugEnabled()) {
                logger.debug("fullBizCat.name = " + fullBizCat.name);
            }
            fullBizCat.navigable = true;
            fullBizCat.useNameFilter = false;
            fullBizCat.allowEmptyName = false;
            addCatTree(fullBizCat, csp, fullFinder, wrapper);
            if (fullBizCat.children != null && fullBizCat.children.size() > 0) {
                categoryTree.categoryTree.children.add(fullBizCat);
            }
        }
        return categoryTree;
    }

    /**
     * "12#Food#icon" gives id 12 and name "Food". A row without a name part, such as "12" or
     * "12#", returns null and is skipped. A non-numeric id throws.
     */
    private BizCategory extractBizCategory(String property, UserInfoWrapper wrapper) {
        BizCategory hotBizCat = new BizCategory();
        String[] values = property.split("#");

        String catId = values[0];
        String name = values.length > 1 ? values[1] : null;
        logger.info("cat name:" + name + ",catId:" + catId);
        if (name == null || name.length() == 0) {
            logger.info("invalid cat name, return null BizCategory.");
            return null;
        }
        hotBizCat.id = Integer.parseInt(catId);
        hotBizCat.name = name;
        hotBizCat.navigable = true;
        hotBizCat.useNameFilter = false;
        hotBizCat.allowEmptyName = true;
        return hotBizCat;
    }

    private void addCatTree(BizCategory root, CategorySearchParam csp, FenvoVelFinder finder, UserInfoWrapper wrapper) {
        addCatTree(root, csp, finder, wrapper, false, null);
    }

    /**
     * Adds the finder's top-level categories under root, and fills in their subcategories
     * recursively when the finder reports children. A null status or a null list leaves root
     * unchanged. When isLoadHotCat is set, every id added is removed from hotCatFromProp, and
     * getChildrenCat does the same for nested ids.
     */
    private void addCatTree(BizCategory root, CategorySearchParam csp, FenvoVelFinder finder, UserInfoWrapper wrapper, boolean isLoadHotCat, List hotCatFromProp) {
        NavFinderStatus status = finder.tlCategory(csp);
        if ((status == null) || (status.getCategories() == null)) {
            return;
        }
        for (int i = 0; i < status.getCategories().size(); i++) {
            CachedCategory cat = (CachedCategory) status.getCategories().elementAt(i);
            // Outside CN, popularity is recorded before the display check, so a hidden category
            // can still count as popular.
            if (CrossAuthUtil.isCN() == false)// only do it outside CN
            {
                if (cat.isCanPopularSearch()) {
                    logger.debug(" POPULAR FOUND: id:" + cat.getCategoryId() + " name:" + cat.getCategoryName() + " label:" + cat.getCategoryLabel());
                    popularSet.add(String.valueOf(cat.getCategoryId()));
                }
                if (cat.getDisplaySeq() < 0)// display sequence < 0 means do NOT display in the UI
                    continue;  // skip it
            }
            BizCategory bizCat = new BizCategory();
            bizCat.name = getEnCategoryNameForZh(cat.getCategoryId(),
                    cat.getCategoryLabel(),
                    wrapper);
            bizCat.id = cat.getCategoryId();
            bizCat.navigable = true;
            bizCat.useNameFilter = false;
            bizCat.allowEmptyName = false;
            if (cat.hasChildren()) {
                bizCat.children = getChildrenCat(bizCat, finder, wrapper, isLoadHotCat, hotCatFromProp);
            }
            if (root.children == null) {
                root.children = new Vector();
            }
            root.children.add(bizCat);
            if (isLoadHotCat && !hotCatFromProp.isEmpty()) {
                String nowCatID = Long.toString(bizCat.getId());
                if (hotCatFromProp.contains(nowCatID)) {
                    hotCatFromProp.remove(nowCatID);
                }
            }
            logger.info("Adding bizCat:" + bizCat.name);
        }
        return;
    }

    /**
     * Returns null when the finder gives no status or list. Otherwise the first child is an "Any"
     * entry that reuses the parent's id. Recursion continues only outside CN, so CN trees stop at
     * this level.
     */
    private Vector getChildrenCat(BizCategory parentCat, FenvoVelFinder finder, UserInfoWrapper wrapper, boolean isLoadHotCat, List hotCatFromProp) {
        CategorySearchParam csp = new CategorySearchParam();
        csp.setCategoryId(parentCat.id);
        NavFinderStatus status = finder.tlSubCategory(csp);
        if (null == status || null == status.getCategories()) {
            return null;
        }
        Vector vChildren = new Vector();
        // add an Any category first
        BizCategory anyCat = new BizCategory();
        anyCat.id = parentCat.id;
        anyCat.name = ErrorMessages.getInstance(wrapper).getValue("ANY");
        anyCat.navigable = true;
        anyCat.useNameFilter = false;
        anyCat.allowEmptyName = false;
        vChildren.add(anyCat);
        for (int i = 0; i < status.getCategories().size(); i++) {
            CachedCategory cat = (CachedCategory) status.getCategories().elementAt(i);
            if (CrossAuthUtil.isCN() == false)// only do it outside CN
            {
                if (cat.getDisplaySeq() < 0)// display sequence < 0 means do NOT display in the UI
                    continue;  // skip it
            }
            BizCategory bizCat = new BizCategory();
            bizCat.name = getEnCategoryNameForZh(cat.getCategoryId(),
                    cat.getCategoryLabel(),
                    wrapper);
            bizCat.id = cat.getCategoryId();
            bizCat.navigable = true;
            bizCat.useNameFilter = false;
            bizCat.allowEmptyName = true;
            if (CrossAuthUtil.isCN() == false && cat.hasChildren())// in CN, do not support multiple level category
            {
                bizCat.children = getChildrenCat(bizCat, finder, wrapper, isLoadHotCat, hotCatFromProp);
            }
            vChildren.addElement(bizCat);
            if (isLoadHotCat && !hotCatFromProp.isEmpty()) {
                String nowCatID = Long.toString(bizCat.getId());
                if (hotCatFromProp.contains(nowCatID)) {
                    hotCatFromProp.remove(nowCatID);
                }
            }
        }
        // A list holding only the "Any" entry comes back empty rather than null, so the parent
        // ends up with no real children.
        if (vChildren.size() == 1) {
            vChildren.clear();
        }
        return vChildren;
    }

    /**
     * A name starting with "http" is encoded and fetched over HTTP, and any other name is read as
     * a local file. The stream is copied one byte at a time. Any exception is logged and null is
     * returned, and errors while closing are ignored.
     */
    protected byte[] getBinaryFile(String fileName) {
        byte[] binaryFile = null;
        InputStream is = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            if (fileName.startsWith("http")) {
                fileName = ResourceLoader.encodeFileName(fileName);
                URL url = new URL(fileName);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                is = new BufferedInputStream(connection.getInputStream());
            } else {
                is = new BufferedInputStream(new FileInputStream(fileName));
            }
            int ch = -1;
            while ((ch = is.read()) != -1) {
                baos.write(ch);
            }
            binaryFile = baos.toByteArray();
        } catch (Exception e) {
            logger.warn("Fail to get resource " + fileName, e);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (Exception e) {
            }
        }
        return binaryFile;
    }

    private static PoiCategoryHolder instance = new PoiCategoryHolder();

    /**
     * Return the original instance of the holder.
     */
    public static PoiCategoryHolder getInstance() {
        return instance;
    }

    /**
     * Clients for which UserManager.isSupportedVersion(wrapper, "5.2") is true get the
     * NewPoiCategoryHolder singleton; all others get this class's instance.
     */
    public static PoiCategoryHolder getInstance(UserInfoWrapper wrapper) {

        if (UserManager.isSupportedVersion(wrapper, "5.2")) {
            return NewPoiCategoryHolder.getInstance();

        } else {

            return instance;
        }
    }
}
