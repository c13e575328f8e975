/*
 * Loads the NavMap client settings once, from an XML classpath resource, during static class
 * initialization, and answers lookups from the resulting static tables. parseConfig walks the
 * root's children and passes each section to a parser. The sections fill server definitions with
 * shared timeouts, action-to-server mappings keyed by area collection, per-action zoom positions,
 * and geographic area collections. getServerConfig ties these together: it maps a coordinate to an
 * area collection name, looks that name up in the action's mapping with fallbacks to the action -1
 * mapping, and returns the named ServerConfig. The class writes its tables only during
 * initialization and reads them through the static getters afterwards.
 */
package com.fenvovel.j2me.server.navmap;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class NavMapClientConfig
{
	/**
	 * Log4j category that receives the fatal messages on a failed parse and one info line per
	 * configured server.
	 */
	protected static Category logger = Category.getInstance(
        NavMapClientConfig.class);
    /**
     * The leading slash makes Class.getResourceAsStream treat this as an absolute classpath name,
     * so the file is looked up under a classpath root whatever this class's package is.
     */
    private static final String CONFIG_FILE = "/config" + "/" + "navmap-client.xml";
    private static final String SERVER_CONFIG_ROOT = "servers";
    private static final String SERVER_TIMEOUT_KEY = "server_timeout";
    private static final String SOCKET_CREATE_TIMEOUT_KEY = "socket_create_timeout";
    private static final String REQUEST_QUEUE_SIZE_KEY = "request_queue_size";
    private static final String ACTION_MAPPING_CONFIG_ROOT = "action-server-mapping";
    private static final String DEFAULT_ZOOM_KEY = "default_zoom";
    
    private static final String ACTION_ZOOMPOS_MAPPING_ROOT ="action-zoomPos-mapping";
    private static final String ACTION_ZOOMPOS_MAPPING_KEY ="protocol"; 
    private static final String ACTION_ZOOMPOS_MAPPING_ACTIONID ="actionId";
    private static final String ACTION_ZOOMPOS_MAPPING_ZOOMPOS ="zoomPos";
    
    private static final String AREA_COLLECTION_ROOT_KEY = "areaCollections";
    
    /**
     * Action id -1 holds the fallback server mapping. getServerConfig uses it when an action is
     * unmapped or has no entry for the point's area collection.
     */
    private static final int DEFAULT_ACTION_SERVER_MAPPING_ID = -1;
    /**
     * The same fallback id as a String, because zoom positions are keyed by the raw actionId
     * attribute text, not a parsed int.
     */
    private static final String DEFAULT_ACTION_ZOOMPOS_MAPPING_ID = "-1";    

    
    /**
     * Set from the servers element's attributes. It stays 0 if the file has no servers element,
     * and the last such element wins if there are several.
     */
    private static int serverTimeout;
    private static int socketCreateTimeout;
    private static int requestQueueSize;
    /**
     * Comes from the default_zoom attribute of action-server-mapping and is 0 when that element is
     * absent.
     */
    private static int defaultZoom;
    /**
     * Maps server name to ServerConfig; a repeated name replaces the earlier entry.
     */
    private static Map serverConfigs = new HashMap();
    /**
     * Maps an Integer action id to its ActionMappingConfig. Integer compares by value, so lookups
     * with a fresh new Integer(id) still match.
     */
    private static Map actionMappingConfigs = new HashMap();
    
    /**
     * Maps actionId attribute text to zoomPos attribute text; both stay unparsed until getZoomPos.
     */
    private static Map zoomPosConfigs = new HashMap();
    
    /**
     * Holds AreaCollections in document order, and that order decides which collection wins when
     * areas overlap.
     */
    private static List areaCollectionConfigs = new ArrayList();

    /**
     * Runs once when the class is initialized, so every static getter sees fully populated tables.
     * A parse failure surfaces as an initialization error on first use of the class.
     */
    static
    {
        parseConfig();
    }
    
    
    /**
     * Starting main already initializes the class and runs the parse, so a run checks that the
     * file loads and logs each server; the returned collection is discarded.
     */
    public static void main(String[] args)
    {
        getAllServerConfigs();
    }

    private static void parseConfig()
    {
      
        InputStream stream = NavMapClientConfig.class.getResourceAsStream(CONFIG_FILE);
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // No DTD validation is done, so element names and attributes are checked only by the name
        // matching and number parsing below.
        factory.setValidating(false);

        // The three checked exceptions are logged and rethrown unchecked. A NumberFormatException from any
        // Integer or Double attribute escapes the static initializer, so the class fails to
        // initialize. The same happens when the resource is absent, because DocumentBuilder.parse
        // rejects a null stream.
        try
        {
            DocumentBuilder dbuilder = factory.newDocumentBuilder();
            Document doc = dbuilder.parse(stream);
            Element root = doc.getDocumentElement();
           
            NodeList childNodes = root.getChildNodes();
            // Only direct children of the root are examined, matched case-insensitively. Text
            // nodes, comment nodes and unknown elements fall through every branch untouched.
            for(int i = 0; i < childNodes.getLength(); i ++)
            {
                Node childNode = childNodes.item(i);
                String nodeName = childNode.getNodeName();
                if(SERVER_CONFIG_ROOT.equalsIgnoreCase(nodeName))
                {
                    parseServerConfig(childNode);
                }
                else if(ACTION_MAPPING_CONFIG_ROOT.equalsIgnoreCase(nodeName))
                {
                    parseActionMappingConfig(childNode);
                }
                else if(ACTION_ZOOMPOS_MAPPING_ROOT.equalsIgnoreCase(nodeName))
                {
                    // Each protocol child adds one actionId-to-zoomPos pair; a later protocol with
                    // the same actionId replaces the earlier one.
                    NodeList nl = childNode.getChildNodes();
                    for (int j = 0; j < nl.getLength(); j ++)
                    {
                        Node node = nl.item(j);
                        if(ACTION_ZOOMPOS_MAPPING_KEY.equalsIgnoreCase(node.getNodeName()))
                        {
                            // The cast holds because only element nodes carry a tag name such as
                            // protocol; text nodes are named #text.
                            Element e = (Element)node;
                            String tempActionId = e.getAttribute(ACTION_ZOOMPOS_MAPPING_ACTIONID);
                            String tempZoomPos = e.getAttribute(ACTION_ZOOMPOS_MAPPING_ZOOMPOS);
                            zoomPosConfigs.put(tempActionId, tempZoomPos);
                        }
                    }                   
                }
                else if(AREA_COLLECTION_ROOT_KEY.equalsIgnoreCase(nodeName))
                {
                	parseAreaCollectionConfig(childNode);
                }
                
            }
        }
        catch (SAXException e)
        {
            logger.fatal("SAXException when parsing configuration file:"+e.getMessage(), e);
            throw new RuntimeException("SAXException when parsing configuration file:"+e.getMessage(), e);
        }
        catch (IOException e)
        {
            logger.fatal("IOException when parsing configuration file:"+e.getMessage(), e);
            throw new RuntimeException("IOException when parsing configuration file:"+e.getMessage(), e);
        }
        catch (ParserConfigurationException e)
        {
            logger.fatal("ParserConfigurationException when parsing configuration file:"+e.getMessage(), e);
            throw new RuntimeException("ParserConfigurationException when parsing configuration file:"+e.getMessage(), e);
        }
    }
    
    /**
     * Builds one AreaCollection per areaCollection child, each holding its area boxes with bounds
     * converted by parseCoordinate.
     */
    private static void parseAreaCollectionConfig(Node areaCollections)
    {
    	NodeList areaCollectionNodes = areaCollections.getChildNodes();
    	for (int i = 0; i < areaCollectionNodes.getLength(); i ++)
    	{
    		Node child = areaCollectionNodes.item(i);
    		if (AreaCollection.AREA_COLLECTION_ROOT.equalsIgnoreCase(child.getNodeName()))
    		{
    			Element collectionElement = (Element)child;
    			AreaCollection areaCollection = new AreaCollection();
    			// The collection is added to the list before it is filled; the list holds the same
    			// object, so the areas added below still appear in it.
    			areaCollectionConfigs.add(areaCollection);
    			areaCollection.name = collectionElement.getAttribute(AreaCollection.AREA_COLLECTION_NAME_KEY);
    			NodeList areas = collectionElement.getChildNodes();
    			for (int j = 0; j < areas.getLength(); j ++)
    			{
    				Node areaNode = areas.item(j);
    				// Unlike the other tags, area is matched case-sensitively, so children named
    				// Area or AREA are skipped.
    				if (AreaCollection.Area.AREA_ROOT.equals(areaNode.getNodeName()))
    				{
    					Element areaElement = (Element)areaNode;
    					AreaCollection.Area area = new AreaCollection.Area();
    					String maxLat = areaElement.getAttribute(AreaCollection.Area.AREA_MAX_LAT_KEY);
    					String maxLon = areaElement.getAttribute(AreaCollection.Area.AREA_MAX_LON_KEY);
    					String minLat = areaElement.getAttribute(AreaCollection.Area.AREA_MIN_LAT_KEY);
    					String minLon = areaElement.getAttribute(AreaCollection.Area.AREA_MIN_LON_KEY);
    					// A missing bound attribute comes back from getAttribute as an empty
    					// string, which Double.parseDouble rejects.
    					area.maxLat = parseCoordinate(maxLat);
    					area.maxLon = parseCoordinate(maxLon);
    					area.minLat = parseCoordinate(minLat);
    					area.minLon = parseCoordinate(minLon);
    					area.name = areaElement.getAttribute(AreaCollection.Area.AREA_NAME_KEY);
    					areaCollection.areas.add(area);
    				}
    			}
    		}
    	}
    }
    
    /**
     * Converts decimal degrees to a fixed-point long in units of 1/100000 degree, rounded to
     * nearest. For example, "39.909234" gives 3990923.4, which rounds to 3990923, and "-73.5"
     * gives -7350000.
     */
    private static long parseCoordinate(String value)
    {
    	double coordinate = Double.parseDouble(value);
    	long longCoordinate = Math.round(coordinate * 100000);
    	return longCoordinate;
    }
    
    /**
     * Returns the name of the first collection, in document order, that has an area containing the
     * point. If none does, it returns "default", which action mappings can use as a catch-all key.
     */
    private static String getAreaCollectionName(long lat, long lon)
    {
    	int areaCollectionLength = areaCollectionConfigs.size();
    	for (int i = 0; i < areaCollectionLength; i ++)
    	{
    		AreaCollection areaCollection = 
    			(AreaCollection)areaCollectionConfigs.get(i);
    		if (areaCollection.isIn(lat, lon))
    		{
    			return areaCollection.getAreaCollectionName();
    		}
    	}
    	return AreaCollection.AREA_COLLECTION_DEFAULT_NAME;
    }

    private static void parseServerConfig(Node serverNode)
    {
        // The servers element itself carries the three shared settings, and its server children
        // describe the individual backends.
        Element serverConfig = (Element) serverNode;
        //timeout,socket_create_timeout,request_queue_size
        serverTimeout = Integer.parseInt(
            serverConfig.getAttribute(SERVER_TIMEOUT_KEY));
        socketCreateTimeout = Integer.parseInt(
            serverConfig.getAttribute(SOCKET_CREATE_TIMEOUT_KEY));
        requestQueueSize = Integer.parseInt(
            serverConfig.getAttribute(REQUEST_QUEUE_SIZE_KEY));

        NodeList servers = serverConfig.getChildNodes();
        for (int i = 0; i < servers.getLength(); i++)
        {
            Node child = servers.item(i);
            // Each server child becomes one ServerConfig, and its port and connection_pool_size
            // must be integer attributes.
            if (ServerConfig.SERVER_ROOT.equalsIgnoreCase(child.getNodeName()))
            {
                Element serverElement = (Element)child;
                ServerConfig newServerConfig = new ServerConfig();
                newServerConfig.setServerName(serverElement.getAttribute(
                    ServerConfig.SERVER_NAME_KEY));
                newServerConfig.setServeIp(serverElement.getAttribute(
                    ServerConfig.SERVER_IP_KEY));
                newServerConfig.setServerPort(
                    Integer.parseInt(serverElement.getAttribute(
                    ServerConfig.SERVER_PORT_KEY)));
                newServerConfig.setConnectionPoolSize(
                    Integer.parseInt(
                    serverElement.getAttribute(ServerConfig.CONNECTION_POOL_SIZE_KEY)));
                logger.info("ServerConfig: " + newServerConfig.getServerName()
                    + ",ip=" + newServerConfig.getServeIp()
                    + ",port=" + newServerConfig.getServerPort()
                    + ",pool_size=" + newServerConfig.getConnectionPoolSize());
                // Servers are keyed by name so that action mappings can refer to them by the name
                // attribute; a duplicate name replaces the earlier server.
                serverConfigs.put(newServerConfig.getServerName(),
                    newServerConfig);
            }
        }
    }

    /**
     * Reads default_zoom, then builds one ActionMappingConfig per navmap_action child. Each of
     * that child's navmap_server elements maps its areaCollection value to its server name.
     */
    private static void parseActionMappingConfig(Node mappingNode)
    {
        Element mappingConfig = (Element) mappingNode;
        defaultZoom = Integer.parseInt(mappingConfig.getAttribute(DEFAULT_ZOOM_KEY));

        NodeList mappings = mappingConfig.getChildNodes();
        for (int i = 0; i < mappings.getLength(); i++)
        {
            Node child = mappings.item(i);
            if (ActionMappingConfig.NAVMAP_ACTION_ROOT.equalsIgnoreCase(
                child.getNodeName()))
            {
                Element mappingElement = (Element)child;
                ActionMappingConfig actionMappingConfig =
                    new ActionMappingConfig();
                actionMappingConfig.setActionId(
                    Integer.parseInt(mappingElement.getAttribute(
                    ActionMappingConfig.ACTION_ID_KEY)));

                NodeList servers = mappingElement.getChildNodes();
                for (int j = 0; j < servers.getLength(); j++)
                {
                    Node serverNode = servers.item(j);
                    if (ActionMappingConfig.NAVMAP_SERVER_ROOT.equalsIgnoreCase(
                        serverNode.getNodeName()))
                    {
                    	Element serverElement = (Element)serverNode;
                    	String serverName = 
                    		serverElement.getAttribute(ActionMappingConfig.SERVER_NAME_KEY);
                    	String areaCollectionName = 
                    		serverElement.getAttribute(ActionMappingConfig.AREA_COLLECTION_NAME_KEY);
                        // Keyed by area collection, so if two navmap_server entries in one action
                        // name the same collection, only the later server is kept.
                        actionMappingConfig.addMapping(areaCollectionName, serverName);
                    }
                }
                // A repeated action id replaces the earlier mapping entirely rather than merging
                // its area entries.
                actionMappingConfigs.put(new Integer(actionMappingConfig.
                    getActionId()), actionMappingConfig);
            }
        }
    }
    
    /**
     * Looks up the action's zoom position, falls back to the entry stored under actionId "-1", and
     * returns -1 when neither exists. The key is String.valueOf(actionId), so an entry written as
     * actionId="07" never matches 7. A found entry with an empty or non-numeric zoomPos throws
     * NumberFormatException here, on every call.
     */
    public static int getZoomPos(int actionId)
    {
        String key = String.valueOf(actionId);
        String zoomPos = (String) zoomPosConfigs.get(key);
        String defaultZoomPos = (String) zoomPosConfigs.get(DEFAULT_ACTION_ZOOMPOS_MAPPING_ID);
        if (zoomPos==null)
        {
            zoomPos = defaultZoomPos;
        }
        if (zoomPos==null)
        {
            return -1;
        }
        return Integer.parseInt(zoomPos);
    }
    
    /**
     * Returns the HashMap's live values view, not a copy, so removing an element through it
     * removes that server from the table.
     */
    public static Collection getAllServerConfigs()
    {
        return serverConfigs.values();
    }

    /**
     * Resolves the backend in up to three tries. Say action 5 maps beijing to s1 and default to
     * s2, and action -1 maps shanghai to s3 and default to s4. A point in beijing gives s1. A
     * point in no area gets the name default, so s2. A point in shanghai misses action 5 and goes
     * to -1, giving s3. A point in a collection neither action maps gives -1's default, s4.
     */
    public static ServerConfig getServerConfig(int actionId, long lat, long lon)
    {
        ActionMappingConfig actionMappingConfig =
            (ActionMappingConfig) actionMappingConfigs.get(
            new Integer(actionId));

        if (actionMappingConfig == null)
        {
        	// An unmapped action borrows the whole -1 mapping; with no -1 mapping either, no
        	// server can be chosen.
        	actionMappingConfig = (ActionMappingConfig)actionMappingConfigs.get(new Integer(DEFAULT_ACTION_SERVER_MAPPING_ID));
        	if (actionMappingConfig == null)
        	{
        		return null;
        	}
        }
        
        // lat and lon must be in parseCoordinate's units (degrees times 100000) to compare
        // correctly with the stored bounds.
        String areaCollectionName = getAreaCollectionName(lat, lon);
        
        String serverName = actionMappingConfig.getServerName(areaCollectionName);
        
        if (serverName == null)
        {
        	// use default settings from -1
			actionId = DEFAULT_ACTION_SERVER_MAPPING_ID;
			// The retry always uses the -1 mapping, even when that mapping was the one that just
			// missed. The action's own default entry is therefore never consulted for a named
			// collection it lacks.
			actionMappingConfig = (ActionMappingConfig) actionMappingConfigs
					.get(new Integer(actionId));
			if (actionMappingConfig == null) {
				return null;
			}
			serverName = actionMappingConfig.getServerName(areaCollectionName);
			
			if (serverName == null)
			{
				// Last resort is the -1 mapping's default entry, and serverName may still be null
				// after this.
				serverName = actionMappingConfig.getServerName(AreaCollection.AREA_COLLECTION_DEFAULT_NAME);
			}
        }
        
        // Returns null when no name was found, or when the mapping names a server that the servers
        // element did not define.
        return (ServerConfig) serverConfigs.get(serverName);
    }

    public static int getDefaultZoom()
    {
        return defaultZoom;
    }

    public static int getRequestQueueSize()
    {
        return requestQueueSize;
    }

    public static int getServerTimeout()
    {
        return serverTimeout;
    }

    public static int getSocketCreateTimeout()
    {
        return socketCreateTimeout;
    }

    /**
     * Represents one navmap_action entry: its id plus a map from area collection name to server
     * name.
     */
    static public class ActionMappingConfig
    {
        private static final String NAVMAP_ACTION_ROOT = "navmap_action";
        private static final String ACTION_ID_KEY = "id";
        private static final String NAVMAP_SERVER_ROOT = "navmap_server";
        private static final String AREA_COLLECTION_NAME_KEY = "areaCollection";
        private static final String SERVER_NAME_KEY = "name";

        private int actionId;
        private Map servers = new HashMap();

        public int getActionId()
        {
            return actionId;
        }

        public void setActionId(int actionId)
        {
            this.actionId = actionId;
        }

        public void addMapping(String areaCollectionName, String serverName)
        {
            servers.put(areaCollectionName, serverName);
        }

        public String getServerName(String areaCollectionName)
        {
            return (String) servers.get(areaCollectionName);
        }
    }

    /**
     * Plain holder for one server element's name, address, port and pool size, filled once during
     * parsing.
     */
    static public class ServerConfig
    {
        private static final String SERVER_ROOT = "server";
        private static final String SERVER_NAME_KEY = "name";
        private static final String SERVER_IP_KEY = "serverip";
        private static final String SERVER_PORT_KEY = "port";
        private static final String CONNECTION_POOL_SIZE_KEY =
            "connection_pool_size";

        private String serverName;
        private String serveIp;
        private int serverPort;
        private int connectionPoolSize;

        public String getServeIp()
        {
            return serveIp;
        }

        public void setServeIp(String serveIp)
        {
            this.serveIp = serveIp;
        }

        public String getServerName()
        {
            return serverName;
        }

        public void setServerName(String serverName)
        {
            this.serverName = serverName;
        }

        public int getConnectionPoolSize()
        {
            return connectionPoolSize;
        }

        public void setConnectionPoolSize(int connectionPoolSize)
        {
            this.connectionPoolSize = connectionPoolSize;
        }

        public int getServerPort()
        {
            return serverPort;
        }

        public void setServerPort(int serverPort)
        {
            this.serverPort = serverPort;
        }
    }
    
    /**
     * A named group of rectangular areas; a point belongs to the group if it lies in any of them.
     */
    static public class AreaCollection
    {
    	private static final String AREA_COLLECTION_ROOT = "areaCollection";
    	private static final String AREA_COLLECTION_NAME_KEY = "name";
    	private static final String AREA_COLLECTION_DEFAULT_NAME = "default";
    	
    	private List areas = new ArrayList();
    	private String name;
    	
    	/**
    	 * One bounding box, with bounds in parseCoordinate's scaled units.
    	 */
    	private static class Area
    	{
    		private static final String AREA_ROOT = "area";
    		private static final String AREA_MIN_LAT_KEY = "minLat";
    		private static final String AREA_MAX_LAT_KEY = "maxLat";
    		private static final String AREA_MIN_LON_KEY = "minLon";
    		private static final String AREA_MAX_LON_KEY = "maxLon";
    		private static final String AREA_NAME_KEY = "name";
    		
    		private long maxLat;
    		private long minLat;
    		private long maxLon;
    		private long minLon;
    		private String name;
    		
    		/**
    		 * Bounds are inclusive on all four sides: with minLat 3900000 and maxLat 4000000, lat
    		 * 4000000 is inside and 4000001 is not. A box whose minLon exceeds maxLon matches
    		 * nothing, so a box cannot wrap across 180 degrees.
    		 */
    		private boolean isIn(long lat, long lon)
    		{
    			if (maxLat >= lat && maxLon >= lon && minLat <= lat && minLon <= lon)
    			{
    				return true;
    			}
    			else
    			{
    				return false;
    			}
    		}
    		public String getAreaName()
    		{
    			return name;
    		}
    	}
    	
    	public String getAreaCollectionName()
    	{
    		return name;
    	}
    	
    	/**
    	 * Checks the areas in order and stops at the first hit; a collection with no areas
    	 * contains no point.
    	 */
    	public boolean isIn(long lat, long lon)
    	{
    		Iterator areasIterator = areas.iterator();
    		while (areasIterator.hasNext())
    		{
    			Area area = (Area)areasIterator.next();
    			if (area.isIn(lat, lon))
    			{
    				return true;
    			}
    		}
    		return false;
    	}
    }
    
}
