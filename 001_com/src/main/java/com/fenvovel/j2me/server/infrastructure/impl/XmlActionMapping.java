/*
 * Loads a table that maps numeric action ids to action class names from an XML resource, and then
 * creates actions from that table on request. Constructing an instance parses the resource and
 * registers each matching element into two static maps that all instances share, keyed by the id
 * as a string. findAction creates a fresh instance of the mapped class for each call.
 * findActionDesc returns the class's simple name that was stored beside it.
 */
package com.fenvovel.j2me.server.infrastructure.impl;

import com.fenvovel.j2me.server.infrastructure.Action;
import com.fenvovel.j2me.server.infrastructure.ActionMapping;
import com.fenvovel.j2me.server.util.ResourceUtil;
import com.televigation.log.TVCategory;

import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * parse the xml file to get (actionType,ActionObject) pairs 
 * 
 */
public class XmlActionMapping implements ActionMapping {
	protected static TVCategory logger = (TVCategory) TVCategory
			.getInstance("com.fenvovel.j2me.server.infrastructure.impl.XmlActionMapping");
	private static final String MAPPING_CONFIG = "action_mapping.xml";

	private static final String NODE_ACTION = "action";

	private static final String PARAMETER_ID = "id";

	/**
	 * Shared by every instance: id string to fully qualified class name. Each construction parses
	 * again and overwrites entries with the same id, so the last registration wins.
	 */
	protected static HashMap actionMap = new HashMap();

	protected static HashMap actionDescs = new HashMap();
	
	
	public XmlActionMapping() {
		super();
		paserConfig();
	}
	
	

	/**
	 * The int id is converted to its decimal string to match the keys. Any failure to resolve or
	 * instantiate the class, including an unknown id, is caught and printed, and null is returned.
	 */
	public Action findAction(int actionId) {
		Action action = null;
		String actionClass = (String) actionMap.get(String.valueOf(actionId));
		try {
			action = (Action) Class.forName(actionClass).newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return action;
	}
	
	public String findActionDesc(int actionId)
	{
		String decs = (String) actionDescs.get(String.valueOf(actionId));
		return decs;
	}

	/**
	 * The resource is resolved relative to the ActionMapping interface's package. A parse failure
	 * is logged and not rethrown, so the constructor still completes, possibly with an empty
	 * table.
	 */
	private void paserConfig() {
		InputStream stream = ActionMapping.class
				.getResourceAsStream(MAPPING_CONFIG);
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(false);
		/** Using factory get an instance of document builder */
		try {
			DocumentBuilder db = factory.newDocumentBuilder();
			Document doc = db.parse(stream);
			Element root = doc.getDocumentElement();
                        // Only direct children of the root are examined. Elements whose name
                        // equals "action" in any case supply the id attribute and the text of
                        // their first child as the class name.
                        NodeList actionNodes = root.getChildNodes();
                        logger.debug("Parsing xml action mapping file...");
			for (int i = 0; i < actionNodes.getLength(); i++) {
                            Node action = actionNodes.item(i);
                            String nodeName = action.getNodeName();
                            if (NODE_ACTION.equalsIgnoreCase(nodeName)) {
                                Element actionElement = (Element) action;
                                String id = actionElement.getAttribute(PARAMETER_ID);
                                String className = actionElement.getFirstChild()
                                                .getNodeValue();
                                if( id != null && className != null )
                                {
                                    // Whitespace around the element text is trimmed so that a
                                    // class name spread over indented lines still resolves in
                                    // Class.forName.
                                    className = className.trim();
                                    registerAction(id, className);
                                        logger.debug(id + " , " + className );
                                }
                            }
			}
                        logger.debug("Parsing ok");
                    } catch (Exception e) {
				logger.error("Fail to parse xml action mapping file",e);
                    } finally{
                        try {
                            stream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
	}

	protected void registerAction(String actionId, String actionClass) {
	    actionMap.put(actionId, actionClass );
	    String[] results = ResourceUtil.split(actionClass, ".");
	    // The description is the last piece of the class name split on "."; for example,
	    // a.b.LoginAction yields LoginAction.
	    actionDescs.put(actionId, results[results.length -1 ]);
	}

}
