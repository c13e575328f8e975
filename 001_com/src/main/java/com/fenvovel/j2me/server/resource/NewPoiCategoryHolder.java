/*
 * Builds the POI category content from a resource map. The version comes from the device
 * properties, falling back to the map's "Version" entry. The tree loaded by loadCategoryImpl is
 * converted to a node and rebuilt as a NewBizCategory tree with "most popular" entries added. The
 * result is wrapped in a node of type 31 that carries the version, and icon bytes keyed by
 * category id are attached to it.
 */
package com.fenvovel.j2me.server.resource;

import com.fenvovel.cserver.common.resource.ResourceContent;
import com.fenvovel.cserver.common.resource.ResourceFactory;
import com.fenvovel.j2me.datatypes.BizCategory;
import com.fenvovel.j2me.datatypes.NewBizCategory;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.CategoryTreeDetail;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.util.ResourceLoader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class NewPoiCategoryHolder extends PoiCategoryHolder
{
    /**
     * The static getInstance hides rather than overrides any parent getInstance, so the class
     * named at the call site decides which instance is returned.
     */
    private static PoiCategoryHolder instance = new NewPoiCategoryHolder();

    public static PoiCategoryHolder getInstance()
    {
        return instance;
    }
    
    @Override
    public ResourceContent createObject(String keyObject, UserInfoWrapper userInfo)
    {
        String config = getConfigPath();
        Map map = (Map)ResourceFactory.createResource(config, getType(), getLoadOrders(), userInfo );
        
        DeviceProperties dp = DevicePropertiesHolder.getInstance().getDeviceProperties(userInfo);
        String version = dp.getPoiCatVersion();
        // A null or blank device version, such as "  ", falls back to the version in the resource.
        if( version == null || version.trim().length() < 1 ) {
            version = (String)map.get("Version"); // use resource
        }
        
        if (logger.isDebugEnabled())
        {
            logger.debug("version = " + version);
        }

        CategoryTreeDetail categoryTree = loadCategoryImpl(map, userInfo);
        Map binaryResourceMap = new HashMap();
        Iterator iter = map.keySet().iterator();
        while (iter.hasNext())
        {
            String key = (String)iter.next();
            // The Version entry is metadata, not a category, so it gets no icon.
            if (key.equals("Version"))
            {
                continue;
            }

            String value = (String)map.get(key);
            // Values split on '#': "12#Food#food" has three parts, so the icon built from "food"
            // is loaded and stored under "12". Values with two or fewer parts get no icon, and
            // files that return null are skipped.
            String[] values = value.split("#");
            if (values.length > 2) {
                byte[] binaryFile = getBinaryFile(ResourceLoader.getInstance().createIconName(values[2]));
                if (binaryFile != null)
                {
                    binaryResourceMap.put(values[0], binaryFile);
                }
            }
        }
            
        TxNode categoryNode = convertCategory2TxNode(categoryTree);
        ResourceContent content = new  ResourceContent();
        TxNode poiCatwrapperNode = createNewCategoryTrees(categoryNode, version, userInfo);
        addBinaryResource(poiCatwrapperNode, binaryResourceMap);
        content.setNode(poiCatwrapperNode);
        content.setVersion(version);
        return content;

    }
    
    /**
     * Only the first child of the converted node is used as the root. The method returns null when
     * the node is null or has no children.
     */
    private TxNode createNewCategoryTrees(TxNode poiCatNode, String version, UserInfoWrapper userInfo)
    {
        TxNode newPoiCatNode = null;
        if (poiCatNode != null && poiCatNode.childrenSize() > 0)
        {
                BizCategory bizCat = new BizCategory(poiCatNode.childAt(0));
                NewBizCategory newBizCat = new NewBizCategory();
                convertBizCategory2NewBizCategory(bizCat, newBizCat);
                updateNewBizCatSubTree(newBizCat, userInfo);
                newPoiCatNode = new TxNode();
                newPoiCatNode.addValue(31L);
                newPoiCatNode.addMsg(version);
                newPoiCatNode.addChild(newBizCat.toTxNode());
        }
        
        return newPoiCatNode;
    }
    
    /**
     * For each category whose id, as a string, is in popularSet and whose name is not the
     * localized ANY, adds a child that copies the id, carries the localized MOST_POPULAR name and
     * is flagged isMostPopular. It is inserted at index 1 of existing children unless the id is
     * CATEGORY_ID_FOR_DIRECTORY, or becomes the only child when there are none. The method then
     * recurses into the children.
     */
    private void updateNewBizCatSubTree(NewBizCategory category, UserInfoWrapper userInfo)
    {
        final String ANY = ErrorMessages.getInstance(userInfo).getValue("ANY");
        final String MOST_POPULAR = ErrorMessages.getInstance(userInfo).getValue("MOST_POPULAR");

        // most popular category
        if (popularSet != null && (popularSet.contains(String.valueOf(category.getId()))))
        {
            NewBizCategory mostPopularCat = new NewBizCategory();
            mostPopularCat.id = category.id;
            mostPopularCat.name = MOST_POPULAR;
            mostPopularCat.navigable = true;
            mostPopularCat.useNameFilter = false;
            mostPopularCat.allowEmptyName = false;
            mostPopularCat.isMostPopular = true;
            if (!category.name.equalsIgnoreCase(ANY))
            {
                if (category.children != null)
                {
                    if (category.id != CATEGORY_ID_FOR_DIRECTORY)
                    {
                        category.children.insertElementAt(mostPopularCat, 1);
                        logger.debug("adding most popular:[id]" + mostPopularCat.id);
                    }
                }
                else
                {
                    category.children = new Vector();
                    category.children.add(mostPopularCat);
                }
            }
        }

        // recursive move down
        if ((category.children != null) && (!category.name.equalsIgnoreCase(ANY)))
        {
            for (int i = 0; i < category.children.size(); i++)
            {
                NewBizCategory child = (NewBizCategory)category.children.get(i);
                // Children named MOST_POPULAR, including the one just inserted, are not descended
                // into. Subtrees under an ANY category are not visited at all.
                if (child.name.equalsIgnoreCase(MOST_POPULAR))
                {
                    continue;
                }
                updateNewBizCatSubTree(child, userInfo);
            }
        }

        return;
    }    
    
    /**
     * Deep-copies a BizCategory tree into NewBizCategory nodes in child order, clearing
     * isMostPopular on each. Each new child is appended before it is filled. If either argument is
     * null, nothing happens.
     */
    private void convertBizCategory2NewBizCategory(BizCategory cat, NewBizCategory newCat) 
    {
        if (cat != null && newCat != null)
        {
            newCat.id = cat.id;
            newCat.name = cat.name;
            newCat.navigable = cat.navigable;
            newCat.useNameFilter = cat.useNameFilter;
            newCat.allowEmptyName = cat.allowEmptyName;
            newCat.isMostPopular = false;
            if (cat.children != null)
            {
                if (newCat.children == null)
                {
                    newCat.children = new Vector();
                }
                for (int i = 0; i < cat.children.size(); i++)
                {
                    NewBizCategory newChild = new NewBizCategory();
                    newCat.children.add(newChild);
                    BizCategory oldChild = (BizCategory)cat.children.get(i);
                    convertBizCategory2NewBizCategory(oldChild, newChild);
                }
            }
        }
    }
}
