package com.fenvovel.cserver.common.resource;

import com.fenvovel.cserver.common.resource.ext.ResourceBundleLoader;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Category;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Loads resources by config path and type, choosing the variant for a user by load orders, and
 * registers every holder at start.
 * <p>
 * Variant choice: for orders [o0..on] the suffix "_v0_.._vi" (user values, dots turned into '_',
 * empty values left out, lower-cased when the orders say so) is tried from i = n down to 0, then
 * the bare name. So orders "carrier,platform" for user Cingular/RIM try name_Cingular_RIM, then
 * name_Cingular, then name. Each try also applies the locale (and map data set) fallback.
 */
public class ResourceFactory
{
    private static Category logger = Category.getInstance(ResourceFactory.class);

    /** key=value bundle (.properties), loaded as a Map */
    public static final String TYPE_RESOURCE_BUNDLE = "resource_bundle";

    /** XML file (.xml), loaded as its root Element */
    public static final String TYPE_XML = "xml";

    /** raw file (.bin), loaded as byte[] */
    public static final String TYPE_FILE = "file";

    /** ordered "key=value" lines of a .properties file, loaded as an ArrayList of String */
    public static final String TYPE_LINES = "lines";

    /** default name of the holder registration file when j2me-server has no RESOURCE_CONFIG */
    public static final String DEFAULT_RESOURCE_CONFIG = "config.resource_config";

    private static Hashtable loaders = new Hashtable();

    static
    {
        loaders.put(TYPE_RESOURCE_BUNDLE, new ResourceBundleLoader());
        loaders.put(TYPE_XML, new XmlLoader());
        loaders.put(TYPE_FILE, new FileLoader());
        loaders.put(TYPE_LINES, new LinesLoader());
    }

    private ResourceFactory()
    {
    }

    /**
     * The resource of the most specific variant for the user (a null user or null orders give
     * the bare name). Throws MissingResourceException when not even the bare name exists.
     */
    public static Object createResource(String configPath, String type, LoadOrders loadOrders, UserInfoWrapper userInfo)
    {
        ResourceLoader loader = (ResourceLoader) loaders.get(type == null ? TYPE_RESOURCE_BUNDLE : type);
        if (loader == null)
        {
            throw new IllegalArgumentException("unknown resource type " + type + " for " + configPath);
        }
        Locale locale = null;
        String dataSet = null;
        List orders = new ArrayList();
        boolean lowerCase = false;
        if (loadOrders != null)
        {
            orders = loadOrders.getOrders();
            lowerCase = loadOrders.isLowerCase();
            if (userInfo != null && loadOrders.loadByLocale())
            {
                locale = userInfo.getLocale();
            }
            if (userInfo != null && loadOrders.loadByDataSet())
            {
                dataSet = getDataSet(userInfo);
            }
        }

        String tried = null;
        for (int i = orders.size() - 1; i >= -1; i--)
        {
            String suffix = getConfigSuffix(orders, i, userInfo);
            if (lowerCase)
            {
                suffix = suffix.toLowerCase();
            }
            if (suffix.equals(tried))
            {
                continue;
            }
            tried = suffix;
            Object resource = loader.loadResource(configPath + suffix, locale, dataSet);
            if (resource != null)
            {
                if (logger.isDebugEnabled())
                {
                    logger.debug("resource " + configPath + suffix + " (" + type + ", " + locale + ", " + dataSet + ")");
                }
                return resource;
            }
        }
        throw new MissingResourceException("resource not found: " + configPath + " (" + type + ")", ResourceFactory.class.getName(), configPath);
    }

    /**
     * The bare resource, with no user and no orders.
     */
    public static Object createResource(String configPath, String type)
    {
        return createResource(configPath, type, null, null);
    }

    /**
     * The suffix of all orders.
     */
    public static String getConfigSuffix(List orders, UserInfoWrapper userInfo)
    {
        return getConfigSuffix(orders, orders == null ? -1 : orders.size() - 1, userInfo);
    }

    /**
     * The suffix of orders[0..i]: "_value" each, empty values left out; "" for a null user or i < 0.
     */
    public static String getConfigSuffix(List orders, int i, UserInfoWrapper userInfo)
    {
        StringBuffer sb = new StringBuffer();
        if (userInfo == null || orders == null)
        {
            return "";
        }
        for (int k = 0; k <= i && k < orders.size(); k++)
        {
            String value = getOrderValue(orders.get(k), userInfo);
            if (value != null && value.length() > 0)
            {
                sb.append('_').append(value.replace('.', '_'));
            }
        }
        return sb.toString();
    }

    /**
     * The user's value for one LoadOrders token, or "" when it has none.
     */
    public static String getOrderValue(Object order, UserInfoWrapper u)
    {
        String value = null;
        try
        {
            if (order == LoadOrders.ORDER_CARRIER)
                value = u.getCarrier();
            else if (order == LoadOrders.ORDER_PLATFORM)
                value = u.getPlatform();
            else if (order == LoadOrders.ORDER_VERSION)
                value = u.getVersion();
            else if (order == LoadOrders.ORDER_MAJOR_VERSION)
                value = u.getMajorVersion();
            else if (order == LoadOrders.ORDER_DEVICE)
                value = u.getDevice();
            else if (order == LoadOrders.ORDER_REGION)
                value = u.getRegion();
            else if (order == LoadOrders.ORDER_PRODUCT)
                value = u.getProductType();
            else if (order == LoadOrders.ORDER_ACCOUNT_TYPE)
                value = u.getAccountType();
        }
        catch (RuntimeException e)
        {
            // a short version has no major version, a request may miss a slot
            value = null;
        }
        return value == null ? "" : value;
    }

    /**
     * The map data set of the user's context ("" when unknown).
     */
    public static String getDataSet(UserInfoWrapper userInfo)
    {
        if (userInfo == null || userInfo.getTnContext() == null)
        {
            return "";
        }
        String dataSet = userInfo.getTnContext().getProperty("dataset");
        return dataSet == null ? "" : dataSet;
    }

    // ------------------------------------------------------------------ implementations

    private static Hashtable implementations = new Hashtable();

    /**
     * The shared instance of a configured class: its own static getInstance() if it declares one,
     * otherwise one instance made by its no-argument constructor. Null (logged) when the class
     * cannot be made.
     */
    public static Object getImplementation(String className)
    {
        if (className == null || className.trim().length() == 0)
        {
            return null;
        }
        className = className.trim();
        Object instance = implementations.get(className);
        if (instance != null)
        {
            return instance;
        }
        synchronized (implementations)
        {
            instance = implementations.get(className);
            if (instance == null)
            {
                try
                {
                    instance = newInstance(Class.forName(className));
                    implementations.put(className, instance);
                }
                catch (Throwable e)
                {
                    logger.error("cannot create implementation " + className, e);
                    return null;
                }
            }
        }
        return instance;
    }

    private static Object newInstance(Class clazz) throws Exception
    {
        try
        {
            Method m = clazz.getDeclaredMethod("getInstance", new Class[0]);
            if (Modifier.isStatic(m.getModifiers()))
            {
                m.setAccessible(true);
                Object o = m.invoke(null, new Object[0]);
                if (o != null)
                {
                    return o;
                }
            }
        }
        catch (NoSuchMethodException e)
        {
            // no singleton accessor of its own
        }
        Constructor c = clazz.getDeclaredConstructor(new Class[0]);
        c.setAccessible(true);
        return c.newInstance(new Object[0]);
    }

    // ------------------------------------------------------------------ registration

    private static Hashtable holders = new Hashtable();

    private static Hashtable resourceSets = new Hashtable();

    /**
     * The ResourceSet of a dotted bundle name, shared by every holder naming it.
     */
    public static ResourceSet getResourceSet(String name)
    {
        synchronized (resourceSets)
        {
            ResourceSet set = (ResourceSet) resourceSets.get(name);
            if (set == null)
            {
                set = new ResourceSet(name);
                resourceSets.put(name, set);
            }
            return set;
        }
    }

    /**
     * A registered holder by its name, or null.
     */
    public static ResourceHolder getHolder(String name)
    {
        return (ResourceHolder) holders.get(name);
    }

    /**
     * Registers every holder listed in the XML file named by the j2me-server key RESOURCE_CONFIG:
     * <pre>
     * &lt;resources&gt;
     *   &lt;holder name="..." class="..." type="resource_bundle|xml|file|lines" config="dotted.path"
     *           orders="carrier,platform,...,locale" set="dotted.set.name" lowercase="true"
     *           serverKey="J2ME_SERVER_KEY"/&gt;
     * &lt;/resources&gt;
     * </pre>
     * When the j2me-server bundle has the serverKey, its value replaces config. Each holder singleton (from its
     * class's getInstance()) gets name, type, config path, orders and set, then init(). A holder that
     * fails is logged; after all are done an IllegalStateException names the failed ones.
     */
    public static synchronized void init()
    {
        String registration = getServerString("RESOURCE_CONFIG");
        if (registration == null)
        {
            registration = DEFAULT_RESOURCE_CONFIG;
        }
        logger.info("registering resource holders from " + registration);
        Element root = (Element) createResource(registration, TYPE_XML);
        NodeList list = root.getElementsByTagName("holder");
        StringBuffer failed = new StringBuffer();
        for (int i = 0; i < list.getLength(); i++)
        {
            Element e = (Element) list.item(i);
            String name = e.getAttribute("name");
            try
            {
                ResourceHolder holder = register(e);
                holders.put(name, holder);
            }
            catch (Throwable t)
            {
                logger.fatal("cannot register resource holder " + name, t);
                failed.append(' ').append(name);
            }
        }
        if (failed.length() > 0)
        {
            throw new IllegalStateException("resource holders not registered:" + failed);
        }
        logger.info(holders.size() + " resource holders registered");
    }

    private static ResourceHolder register(Element e) throws Exception
    {
        Class clazz = Class.forName(e.getAttribute("class"));
        Method m = clazz.getDeclaredMethod("getInstance", new Class[0]);
        ResourceHolder holder = (ResourceHolder) m.invoke(null, new Object[0]);

        String config = e.getAttribute("config");
        String serverKey = e.getAttribute("serverKey");
        if (serverKey.length() > 0 && getServerString(serverKey) != null)
        {
            config = getServerString(serverKey);
        }
        String type = e.getAttribute("type");
        holder.setName(e.getAttribute("name"));
        holder.setType(type.length() == 0 ? TYPE_RESOURCE_BUNDLE : type);
        holder.setConfigPath(config);
        LoadOrders orders = new LoadOrders();
        orders.addOrderString(e.getAttribute("orders"));
        orders.setLowerCase("true".equalsIgnoreCase(e.getAttribute("lowercase")));
        holder.setLoadOrders(orders);
        String set = e.getAttribute("set");
        if (set.length() > 0)
        {
            holder.setResourceSet(set);
        }
        holder.init();
        if (logger.isDebugEnabled())
        {
            logger.debug("holder " + holder.getName() + ": " + clazz.getName() + ", " + holder.getType() + ", "
                + config + ", orders " + e.getAttribute("orders") + ", set " + set);
        }
        return holder;
    }

    /**
     * A key of the j2me-server bundle, or null when it is absent.
     */
    private static String getServerString(String key)
    {
        try
        {
            return com.fenvovel.j2me.server.util.ResourceLoader.getInstance().getServerBundle().getString(key);
        }
        catch (RuntimeException e)
        {
            logger.warn("j2me-server key " + key + " not available: " + e);
            return null;
        }
    }

    // ------------------------------------------------------------------ loaders

    /**
     * The first existing file among the candidates, or null.
     */
    private static InputStream openFirst(String path, Locale locale, String dataSet, String extension)
    {
        List names = ResourceUtil.getCandidateNames(path, locale, dataSet, extension);
        for (int i = 0; i < names.size(); i++)
        {
            InputStream is = ResourceUtil.openStream((String) names.get(i));
            if (is != null)
            {
                return is;
            }
        }
        return null;
    }

    /** XML root element */
    static class XmlLoader implements ResourceLoader
    {
        public Object loadResource(String path, Locale locale, String dataSet)
        {
            InputStream is = openFirst(path, locale, dataSet, ".xml");
            if (is == null)
            {
                return null;
            }
            try
            {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                return factory.newDocumentBuilder().parse(is).getDocumentElement();
            }
            catch (Exception e)
            {
                throw new IllegalStateException("cannot parse " + path + ": " + e);
            }
            finally
            {
                close(is);
            }
        }
    }

    /** raw bytes */
    static class FileLoader implements ResourceLoader
    {
        public Object loadResource(String path, Locale locale, String dataSet)
        {
            InputStream is = openFirst(path, locale, dataSet, ".bin");
            if (is == null)
            {
                return null;
            }
            try
            {
                return ResourceUtil.readBytes(is);
            }
            catch (IOException e)
            {
                throw new IllegalStateException("cannot read " + path + ": " + e);
            }
            finally
            {
                close(is);
            }
        }
    }

    /** trimmed lines in file order, without blank lines and '#' comments */
    static class LinesLoader implements ResourceLoader
    {
        public Object loadResource(String path, Locale locale, String dataSet)
        {
            InputStream is = openFirst(path, locale, dataSet, ".properties");
            if (is == null)
            {
                return null;
            }
            ArrayList lines = new ArrayList();
            try
            {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null)
                {
                    line = line.trim();
                    if (line.length() > 0 && !line.startsWith("#"))
                    {
                        lines.add(line);
                    }
                }
                return lines;
            }
            catch (IOException e)
            {
                throw new IllegalStateException("cannot read " + path + ": " + e);
            }
            finally
            {
                close(is);
            }
        }
    }

    private static void close(InputStream is)
    {
        try
        {
            is.close();
        }
        catch (IOException e)
        {
        }
    }
}
