/*
 * Reads /config/cross-auth.xml from the classpath once, in the static initializer, and loads it
 * into the CrossAuthManager singleton: the version attribute of each servers element, the current
 * region, and one CrossAuthEnv per server element in document order. setup has no body; calling it
 * only forces the class to load and so runs the parse. Parse and I/O errors are logged at fatal
 * level and end the load.
 */
package com.fenvovel.j2me.server.cross_auth;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class CrossAuthConfig {

	protected static Category logger = Category.getInstance(CrossAuthConfig.class);
	
	private static final String CONFIG_FILE = "/config" + "/" + "cross-auth.xml";
	
	private static final String SERVER_CONFIG_ROOT = "servers";
	private static final String NODE_SERVER = "server";

	static { parseConfig(); }
	
	public static void setup() {
		//load class
	}
	
	private static void parseConfig() {
		InputStream stream = CrossAuthConfig.class.getResourceAsStream(CONFIG_FILE);
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(false);
		try {
			// Loading of external general and parameter entities is switched off, so the parser
			// does not fetch outside content named in the file.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = factory.newDocumentBuilder().parse(stream);
			Element root = doc.getDocumentElement();
			NodeList childNodes = root.getChildNodes();
			for (int i=0; i<childNodes.getLength(); i++) {
				Node childNode = childNodes.item(i);
				String nodeName = childNode.getNodeName();
				// Element names are compared case-insensitively; other children, including
				// whitespace text nodes, are passed over.
				if (SERVER_CONFIG_ROOT.equalsIgnoreCase(nodeName)) {
					parseServerConfig(childNode);
				}
			}
		} catch (SAXException e) {
			logger.fatal("SAXException when parsing configuration file:"+e.getMessage(), e);
		} catch (IOException e) {
			logger.fatal("IOException when parsing configuration file:"+e.getMessage(), e);
		} catch (ParserConfigurationException e) {
			logger.fatal("ParserConfigurationException when parsing configuration file:"+e.getMessage(), e);
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					logger.warn("IOException when closing configuration file:"+e.getMessage(), e);
				}
			}
		}
	}
	
	private static void parseServerConfig(Node serverNode) {
		Element serverConfig = (Element)serverNode;
		String version = ((Element)serverNode).getAttribute("version");
		CrossAuthManager.getInstance().setVersion(version);
		NodeList servers = serverConfig.getChildNodes();
		for (int i=0; i<servers.getLength(); i++) {
			Node child = servers.item(i);
			if (NODE_SERVER.equalsIgnoreCase(child.getNodeName())) {
				Element serverElement = (Element)child;
				String isCurrent = serverElement.getAttribute("current");
				// The server marked current="true" sets the manager's current region to its
				// countryCode; if several servers are marked, the last one wins.
				if (isCurrent!=null && isCurrent.equalsIgnoreCase("true")) {
					String region = serverElement.getAttribute("countryCode");
					CrossAuthManager.getInstance().setCurrentRegion(region);
				}
				
				CrossAuthEnv env = new CrossAuthEnv();
				
				env.setCountryCode(serverElement.getAttribute("countryCode"));
				env.setType(serverElement.getAttribute("type"));
				env.setHost(serverElement.getAttribute("host"));
				String ports = serverElement.getAttribute("port");
				// The full comma list is kept in ports, while port takes only the first entry; for
				// example, "8080,8081" gives port 8080.
				env.setPorts(ports);
				int port = -1;
				int k = ports.indexOf(",");
				if (k>-1) {
					port = Integer.parseInt(ports.substring(0, k));
				} else {
					port = Integer.parseInt(ports); 
				}
				env.setPort(port);
				env.setService(serverElement.getAttribute("service"));
				env.setServlet(serverElement.getAttribute("servlet"));
				String carriers = serverElement.getAttribute("carriers");
				// A value of "a,b" becomes the set {a, b}; tokens are not trimmed, so "a, b"
				// yields " b".
				HashSet carrierSet = new HashSet(); 
				StringTokenizer token = new StringTokenizer(carriers, ",");
				while (token.hasMoreTokens()) {
					String carrier = token.nextToken();
					carrierSet.add(carrier);
				}
				env.setCarriers(carrierSet);
				// addEnv gives the env its list position as its index, and the carrier search
				// relies on that index.
				CrossAuthManager.getInstance().addEnv(env);
				
			}
		}
	}
}
