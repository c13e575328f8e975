/*
 * Holds prompt audio for one inventory, locale and guide tone. It keeps a map from transcription
 * text to static audio index and, for each audio platform, a PromptEntry with a TxNode and an
 * index-to-file-name map. Entries are created on demand. The first read of a platform passes this
 * collection to PromptLoader.loadPrompts to fill it. A separate int array of prompt flags is built
 * with setFlag and compressed on request.
 */
package com.fenvovel.j2me.server.util.prompt;

import com.fenvovel.j2me.datatypes.InventoryUtil;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.util.PromptLoader;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Category;

public class PromptCollection {
    private static Category logger = Category.getInstance(PromptCollection.class);

    private int  inventory;
    private String locale;
    private String guideToneName;
    public PromptCollection(int inventory, String locale, String guideToneName){
        this.inventory = inventory;
        this.locale = locale;
        this.guideToneName = guideToneName;
    }
    
    private HashMap staticAudioMapping = new HashMap(64);

    public Map getStaticAudioMapping()
    {
        return staticAudioMapping;
    }
    
    public void addStaticAudioMapping(String transaction, int index)
    {
        staticAudioMapping.put(transaction, new Integer(index));
    }
    
    public int getStaticAudioIndex(String transcription)
    {
        Integer index = (Integer)staticAudioMapping.get(transcription);
        // Returns -1 for a transcription with no mapping.
        return (index!=null)?index.intValue():-1;
    }
    
    public boolean isStaticAudioMappingLoaded()
    {
        // Counts as loaded once at least one mapping has been added.
        return !staticAudioMapping.isEmpty();
    }
    
    /**
     * Reads through getPromptEntryForRead, so the first call for a platform triggers loading.
     * Returns null when the prompt type has no file.
     */
    public String promptTypeToFileName(int nPromptType, int platform) {
        HashMap indexToFileName = getPromptEntryForRead(platform).indexToFileName;
         return (String)indexToFileName.get(new Integer(nPromptType));
    }
    
    public TxNode getAudioTxNode(int audioPlatform)
    {
        return getPromptEntryForRead(audioPlatform).node;
    }

    public void setAudioTxNode(int audioPlatform, TxNode node)
    {
        // Writes go through getPromptEntry, which never triggers a load.
        getPromptEntry(audioPlatform).node = node;
    }

    //for each audio platform, stores the tx node and file name mapping
    HashMap promptEntrys = new HashMap(4); 
    
    /**
     * Double-checked creation: an unlocked lookup first, then a locked recheck, so two threads
     * asking for the same new platform share one entry. Boxed keys with equal values match.
     */
    private PromptEntry getPromptEntry(int audioPlatform)
    {
        PromptEntry entry = (PromptEntry)promptEntrys.get(new Integer(audioPlatform));
        if(entry == null)
        {
            synchronized(promptEntrys)
            {
                entry = (PromptEntry)promptEntrys.get(new Integer(audioPlatform));
                if(entry == null)
                {
                    entry = new PromptEntry();
                    promptEntrys.put(new Integer(audioPlatform), entry);
                }
            }
        }
        return entry;
    }
    
    private PromptEntry getPromptEntryForRead(int audioPlatform)
    {
        PromptEntry entry = getPromptEntry(audioPlatform);
        synchronized(entry)
        {
            if(entry.isInited == false)
            {
                // The flag is set before loading, so a nested read from the same thread, whose
                // monitor is reentrant, does not start a second load. Other threads wait on the
                // entry lock until loading ends. If loadPrompts throws, the flag stays true and
                // loading is not retried.
                entry.isInited = true;
                if(logger.isInfoEnabled())
                    logger.info("Start to loading audio for platform:"+audioPlatform+", locale:"+locale);
                PromptLoader.getInstance().loadPrompts(inventory, PromptCollection.this, locale, guideToneName, audioPlatform);
                if(logger.isInfoEnabled())
                    logger.info("End to loading audio for platform:"+audioPlatform+", locale:"+locale);
            }
        }
        return entry;
    }
 
    /**
     * A non-static inner class, so each entry is bound to its enclosing collection.
     */
    public class PromptEntry
    {
        public TxNode node;
        public HashMap indexToFileName = new HashMap(128); 
        public boolean isInited = false;
    }
    
    /**
     * InventoryUtil.setInt returns the array to keep, which replaces promptResource. The method
     * locks this collection so concurrent flag updates do not lose each other.
     */
    public synchronized void setFlag(int index) {
        promptResource = InventoryUtil.setInt(promptResource, 1, index);
    }
    
    public void addFile(int audioPlatform, int index, String file) {
        PromptEntry entry = getPromptEntry(audioPlatform);
        entry.indexToFileName.put(new Integer(index), file);
    }
    
    public HashMap getFileNameMap(int audioPlatform) {
        PromptEntry entry = getPromptEntryForRead(audioPlatform);
        return entry.indexToFileName;
    }
    
    /**
     * The compressed form is refreshed only by this call; getCompressedPromptResources returns the
     * last computed array, which starts as a single zero.
     */
    public void calcCompressedPromptResources() {
        compressedPromptResource = InventoryUtil.createInventoryInt(promptResource);
    }
    
    public int[] getCompressedPromptResources() {
        return compressedPromptResource;
    }
    
    private int[] promptResource = new int[1];
    private int[] compressedPromptResource = new int[1];

}
