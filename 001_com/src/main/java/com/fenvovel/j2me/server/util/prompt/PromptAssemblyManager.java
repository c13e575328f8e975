/*
 * Loads a properties resource that maps locale strings to handler class names, instantiates one
 * PromptAssemblyHandler per entry, and routes assemble and alert-audio requests to the handler for
 * the requested locale. One eagerly created instance holds the handler map, which is filled in the
 * constructor and only read afterwards. Locale objects are reduced to their toString form, such as
 * en_US, before lookup. Unknown locales fall back to ResourceLoader's default locale.
 */
package com.fenvovel.j2me.server.util.prompt;

import com.fenvovel.j2me.server.util.ResourceLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Category;

public class PromptAssemblyManager
{
    private static Category logger = Category.getInstance(PromptAssemblyManager.class);
    private static String CONFIG_FILE = "prompt_assembly.properties";
    
    private Map handlers = new HashMap(4);
    
    private PromptAssemblyManager()
    {
        init();
    }

    private void init()
    {
        logger.info("-----------------init---------------------");
        // The resource name is resolved relative to PromptAssemblyHandler's class, which sits in
        // this same package, so the file is looked up in this package's resource directory.
        InputStream stream = PromptAssemblyHandler.class.getResourceAsStream(CONFIG_FILE);
        Properties props = new Properties();
        try
        {
            props.load(stream);
        }
        catch(IOException e)
        {
            // A read failure is logged as fatal and loading continues with whatever entries were
            // read.
            logger.fatal("Exception when loading config: "+PromptAssemblyManager.class.getPackage().getName()+"."+CONFIG_FILE, e);
        }
        finally
        {
            if(stream != null)
            {
                try
                {
                    stream.close();
                }
                catch(IOException e)
                {
                }
            }
        }
        // Each key is a locale string and each value is a fully qualified handler class name.
        Enumeration keys = props.keys();
        while(keys.hasMoreElements())
        {
            String key = (String)keys.nextElement();
            String value = (String)props.get(key);
            try
            {
                logger.info("Creating handler for "+key+", handler class:"+value);
                // Each class needs a public no-argument constructor and must implement
                // PromptAssemblyHandler. A failing entry is logged and skipped, so the other
                // locales still load.
                PromptAssemblyHandler handler = (PromptAssemblyHandler)Class.forName(value).newInstance();
                handlers.put(key, handler);    
            }
            catch(Exception e)
            {
                logger.fatal("Wrong config in "+PromptAssemblyManager.class.getPackage().getName()+"."+CONFIG_FILE, e);
            }
        }
    }
    
    public PromptAssemblyHandler getHandler(String locale)
    {
        PromptAssemblyHandler handler = (PromptAssemblyHandler)handlers.get(locale);
        // Falls back to the default locale's handler when the requested locale has no entry.
        if(handler == null)
            handler = (PromptAssemblyHandler)handlers.get(ResourceLoader.getInstance().getDefaultLocaleAsString());
        // Reached only when neither the requested nor the default locale has a handler; the
        // message names the requested locale.
        if(handler == null)
            throw new IllegalArgumentException("No PromptAssemblyHandler supported for locale:"+locale);
        return handler;
    }
    
    public PromptAssemblyOutput assemble(PromptAssemblyInput input, String locale)
    {
        PromptAssemblyHandler handler = getHandler(locale);
        return handler.assemble(input);
    }
    
    public PromptAssemblyOutput assemble(PromptAssemblyInput input, Locale locale)
    {
        return assemble(input, locale.toString());
    }

    public PromptAssemblyOutput assembleAlertAudio(PromptAssemblyInput input, Locale locale)
    {
        return assembleAlertAudio(input, locale.toString());
    }

    public PromptAssemblyOutput assembleAlertAudio(PromptAssemblyInput input, String locale)
   {
       PromptAssemblyHandler handler = getHandler(locale);
       return handler.assembleAlertAudio(input);
   }

    /**
     * Prints the handlers resolved for en_US and zh_CN; either lookup throws if neither it nor the
     * default locale is configured.
     */
    public static void test()
    {
        PromptAssemblyManager manager = PromptAssemblyManager.getInstance();
        System.out.println("en_US:"+manager.getHandler("en_US"));
        System.out.println("zh_CN:"+manager.getHandler("zh_CN"));
    }
    
    /**
     * Static initializers run in textual order, so logger and CONFIG_FILE are already set when
     * this constructor calls init. Moving this line above them would make init see null values.
     */
    private static PromptAssemblyManager instance = new PromptAssemblyManager();
    
    public static PromptAssemblyManager getInstance()
    {
        return instance;
    }

    public static void main(String[] args)
    {
        PromptAssemblyManager manager = PromptAssemblyManager.getInstance();
        System.out.println("en_US:"+manager.getHandler("en_US"));
        System.out.println("zh_CN:"+manager.getHandler("zh_CN"));
    }
}
