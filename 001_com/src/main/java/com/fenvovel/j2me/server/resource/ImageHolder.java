/*
 * Builds and caches, per device image store index, the images a client should download, along with
 * the total count and the byte size of each image. createObject reads the resource set entry for
 * the user's index as "config" or "config:flag", loads the named id-to-file map, and reads each
 * icon file. It stores the compressed id inventory, the enable flag, the image type, the
 * id-to-name map and a size node as ResourceContent properties, which the getters read back. When
 * retry is enabled, getTxNode reloads entries recorded with size 0, with a limit of three attempts
 * per file name.
 */
package com.fenvovel.j2me.server.resource;

import com.fenvovel.cserver.common.resource.AbstractSetResourceHolder;
import com.fenvovel.cserver.common.resource.ResourceContent;
import com.fenvovel.cserver.common.resource.ResourceFactory;
import com.fenvovel.cserver.common.resource.ResourceSet;
import com.fenvovel.j2me.datatypes.InventoryUtil;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.manager.ExternalServiceManager;
import com.fenvovel.j2me.server.util.ResourceLoader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 
 * When retrieving images for client, need to get exact number
 * of total images, and how long for each image.
 * 
 *
 */
public class ImageHolder extends AbstractSetResourceHolder {
    
    /**
     * Source of device properties, from which getSetIndex takes the image store index.
     */
    DevicePropertiesHolder dpHodler = DevicePropertiesHolder.getInstance();
 
    /**
     * The device's image store index, as a string, selects which ResourceSet entry createObject
     * reads.
     */
    @Override
    protected String getSetIndex(UserInfoWrapper userInfo){
        DeviceProperties deviceProps = dpHodler.getDeviceProperties(userInfo);
        String imageStoreIndex = Integer.toString(deviceProps.getImageStoreIndex());
        return imageStoreIndex;
    }
    
    /**
     * Keys under which createObject stores its results and the getters below read them back, so
     * both sides must use the same constants.
     */
    private static String KEY_COMPRESSED_RESOURCES = "KEY_COMPRESSED_RESOURCES";
    private static String KEY_IMAGE_TYPE = "KEY_IMAGE_TYPE";
    private static String KEY_IMAGE_ENABLE = "KEY_IMAGE_ENABLE";
    private static String KEY_FILE_NAMES = "KEY_FILE_NAMES";

    @Override
	public void doInit() {
    }
    
    /**
     * The keyObject argument is not used; the content depends only on the user's image store index
     * and the load orders.
     */
    @Override
    public ResourceContent createObject(String keyObject, UserInfoWrapper userInfo) {
        ResourceSet set = getResourceSet();
        String imageStoreIndex = getSetIndex(userInfo);
        String setValue = (String) set.getValue(imageStoreIndex);
        // Splits the set entry at the first colon: "icons:1" gives config "icons" with loading on,
        // "icons:0" turns loading off, and an entry with no colon loads with config equal to the
        // whole value.
        int k = setValue.indexOf(':');
        String config = setValue;         
        boolean loadFlag = true;
        if(k>-1){
            config = setValue.substring(0, k);
            String str = setValue.substring(k+1);
            loadFlag = str!=null && str.equals("1");
        }
        
        if(logger.isDebugEnabled()){
            logger.debug("imageStoreIndex:"+imageStoreIndex);
            logger.debug("value:"+setValue);
            logger.debug("config:"+config+",loadFlag:"+loadFlag);
        }


        // With images disabled, the content carries only KEY_IMAGE_ENABLE, so isImageEnabled works
        // but the other properties are never set.
        if(!loadFlag){
            ResourceContent content = new ResourceContent();
            content.setProperty(KEY_IMAGE_ENABLE, loadFlag);
            return content;
        }

        Map map = (Map)ResourceFactory.createResource(
        		config, this.getType(), getLoadOrders(), userInfo);
        
        // collect all icon resource ids into compressed resources, so that
        // the caller can compute the resource names from them.
        HashMap fileNames = new HashMap(32);
        int[] iconResources = new int[1];               
        int[] compressedIconResources = new int[1];
        
        TxNode iconsToStore = null;
        
        // The ImageType entry is removed before the loop because every remaining key goes through
        // Integer.parseInt, and a non-numeric key would throw NumberFormatException.
        String imageType = (String) map.get("ImageType");
        if (imageType != null) {
            map.remove("ImageType");
        } else {
            // by default will send png format back
            imageType = "PNG"; 
        }
 
        // Type code 34 is the first value of the root and of each placeholder node, and it is also
        // passed to the file loader.
        int type = 34;
        
        iconsToStore = new TxNode(); 
        iconsToStore.addValue(type);
        
        for (Iterator iter = map.keySet().iterator(); iter.hasNext(); ) {
            String key = (String) iter.next(); // key is the resource id
            String value = (String) map.get(key); // value is the file name
            int keyInt = Integer.parseInt(key);
            // fileNames maps each Integer resource id to its file name and is filled even when the
            // file later fails to load.
            fileNames.put(new Integer(keyInt), value);
            
            if(logger.isDebugEnabled()){
                logger.debug("key:"+key);
                logger.debug("value:"+value);
            }
            
            // The returned array replaces the old one, so iconResources must be reassigned on
            // every call.
            iconResources = InventoryUtil.setInt(iconResources, 1, keyInt);                        
            
            //load and add to root node
            String iconFileName = ResourceLoader.getInstance().createIconName(value);
            boolean needRetry = false;
            TxNode node = null;
            try{
                // A ServerException marks the file for a later retry, while a plain null result
                // without an exception drops the image from the size node but keeps its id and
                // name in the inventory and map.
                node = ResourceLoader.readFileFromPromptServer(iconFileName,type);
            }catch(ServerException e){
                needRetry = true;                
            }
            if(node!=null){
                node.addValue(keyInt);
                node.addMsg(value);
                iconsToStore.addChild(node);
            }else{
                logger.fatal("missing image file:"+ iconFileName+",needRetry:"+needRetry);
                if(needRetry){
                    if(logger.isDebugEnabled())logger.debug("still add to root node, so that we can have retry mechanism later. Failed load "+iconFileName);
                    
                    // The placeholder holds values [34, id] and the file name but no binary data,
                    // so its size below becomes 0, which is what getTxNode looks for to retry.
                    node = new TxNode();
                    node.addValue(type);
                    node.addValue(keyInt);
                    node.addMsg(value);                 
                    iconsToStore.addChild(node);                    
                }
            }
            
        }
        
        compressedIconResources = InventoryUtil.createInventoryInt(iconResources);          
        
        // put file size and filenames
        TxNode sizeNode = new TxNode();
        // Each size entry holds values [byte length, resource id] and the file name as its
        // message, which is the layout getTxNode reads back. For placeholders built here, value 1
        // is the id because value 0 is the type.
        for(int i=0;i<iconsToStore.childrenSize();i++){
            TxNode m = iconsToStore.childAt(i);
            if(m!=null){
                TxNode node = new TxNode();
                if(m.getBinData()!=null)                
                    node.addValue(m.getBinData().length);
                else
                    node.addValue(0);
                node.addValue(m.valueAt(1));// resource id
                node.addMsg(m.msgAt(0));    // file name
                sizeNode.addChild(node);
            }
        }
                
        ResourceContent content = new ResourceContent();        
        content.setProperty(KEY_COMPRESSED_RESOURCES, compressedIconResources);
        content.setProperty(KEY_IMAGE_ENABLE, loadFlag);
        content.setProperty(KEY_IMAGE_TYPE, imageType);
        content.setProperty(KEY_FILE_NAMES, fileNames);
        content.setNode(sizeNode);
        
        return content;
    }

    /**
     * Each getter fetches the cached content for the user and casts the property that createObject
     * stored under its key.
     */
    public int[] getCompressedPromptResources(UserInfoWrapper userInfo) {
        ResourceContent content = getResourceContent(userInfo);
        int[] value = (int[])content.getProperty(KEY_COMPRESSED_RESOURCES);
        return value;
    }

    public boolean isImageEnabled(UserInfoWrapper userInfo) {
        ResourceContent content = getResourceContent(userInfo);
        Boolean value = (Boolean)content.getProperty(KEY_IMAGE_ENABLE);
        return value.booleanValue();
    }

    public String getImageType(UserInfoWrapper userInfo) {
        ResourceContent content = getResourceContent(userInfo);
        String value = (String)content.getProperty(KEY_IMAGE_TYPE);
        return value;
    }

    public HashMap getFileNames(UserInfoWrapper userInfo) {
        ResourceContent content = getResourceContent(userInfo);
        HashMap fileNames = (HashMap)content.getProperty(KEY_FILE_NAMES);
        return fileNames;
    }
    
    
    //--------------------------------------------------------------------------------
    // handle retry capability.
    //--------------------------------------------------------------------------------
    private static boolean retryEnabled = ExternalServiceManager.NEED_ICON_RETRY; 
    /**
     * Number of times a single icon file name may be reloaded across all requests, since the
     * counter map is static and shared.
     */
    private static final int MAX_RETRY_TIME = 3;
    
    // retry count per icon file name
    private static HashMap retryMaps = new HashMap();
            
    /**
     * Counts reload attempts per file name and returns true once three have been recorded: the
     * first three calls store 1, 2 and 3 and return false, and the fourth returns true. Attempts
     * are counted before loading, so they are counted whether the load succeeds or fails. With
     * retry disabled it always returns false.
     */
    private boolean reachMaxRetryTime(String iconFileName){
        if(!retryEnabled)return false;
        
        synchronized (retryMaps) {
        Integer retryTimeValue = (Integer)retryMaps.get(iconFileName);
        int retryTime = 0;
        if(retryTimeValue!=null)
            retryTime = retryTimeValue.intValue();
        if(retryTime>=MAX_RETRY_TIME)
            return true;
        retryTime++;            
        retryMaps.put(iconFileName, new Integer(retryTime));
        return false;
        }
    }
    
    @Override
    public TxNode getTxNode(UserInfoWrapper userInfoWrapper) {
        // With retry disabled, the cached size node is returned as is.
        ResourceContent content = getResourceContent(userInfoWrapper);
        
        if(!retryEnabled){
            return content.getNode();
        }
        
        if(logger.isDebugEnabled()){
            logger.debug("check whether there is some audio missing (may caused by prompt server timeout) ....");
        }
        
        TxNode node = null;
        // Locking on the shared content keeps concurrent requests from patching and replacing its
        // node at the same time.
        synchronized (content) {
            // Note, need to make sure, if delete resources for refresh, need to sync too.
            node = content.getNode();
            // The copy is shallow: it has a new child list but shares the child nodes, so removing
            // or adding children does not touch the cached list.
            TxNode copy = new TxNode();
            for(int i=0; i<node.childrenSize(); i++){
                copy.addChild(node.childAt(i));
            }
            node = copy;
            boolean retry = false;
            // check whether there is some image missing. if exists, need to retry.
            // note, we loop backward so that removing/adding children during the loop is ok.
            for(int i=node.childrenSize()-1; i>=0; i--){
                TxNode m = node.childAt(i);
                if(m!=null){
                    int size = (int)m.valueAt(0);
                    if(size<=0){
                        String value = m.msgAt(0);  
                        String iconFileName = ResourceLoader.getInstance().createIconName(value);
                        logger.fatal("missing, retry load it again!"+iconFileName);
                        if(reachMaxRetryTime(iconFileName)){
                            if(logger.isDebugEnabled())
                                logger.debug("Reach max retry time:"+iconFileName);
                        }else{
                            // A successful reload builds a fresh entry with the real byte length,
                            // the same resource id and the same file name. A failed reload leaves
                            // the zero-size entry for a later request.
                            TxNode iconNode = ResourceLoader.readFileIntoMsg(iconFileName, 34,false);                                       
                            if(iconNode!=null){
                                retry = true;
                                int iconSize = iconNode.getBinData().length;
                                TxNode newIconNode = new TxNode();
                                newIconNode.addValue(iconSize);
                                newIconNode.addValue(m.valueAt(1));
                                newIconNode.addMsg(value);
                                // replace old node with new one
                                node.removeChildAt(i);
                                node.addChild(newIconNode);
                            }
                        }
                    }
                }
            }
            // Only when at least one entry was reloaded is the patched copy stored back, so later
            // requests start from it.
            if(retry)
                content.setNode(node);
        }
        
        // A patched copy is returned; the previously cached node is not changed in place.
        return node;
    }
    

    /**
     * Eagerly created singleton returned by getInstance.
     */
    private static ImageHolder instance = new ImageHolder();

    public static ImageHolder getInstance() {
        return instance;
    }
    
    
}
