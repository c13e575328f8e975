/*
 * Loads, once at class initialization, a client application catalogue from the classpath XML
 * resource and keeps it in two static fields that the getters expose. The root element's version
 * attribute becomes the catalogue version. Each product child is keyed by its carrier, platform,
 * locale and device attributes joined with underscores. Under that key it stores a Vector with one
 * TxNode per file child, whose messages are the text of the file's child elements in document
 * order.
 */
package com.fenvovel.j2me.server.manager;

import com.fenvovel.j2me.datatypes.TxNode;
import com.televigation.log.Log;
import com.televigation.log.TVCategory;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SNClientAppVersionManager {
    protected static TVCategory logger = (TVCategory) TVCategory.getInstance("com.fenvovel.j2me.server.manager.SNClientAppVersionManager");
    /**
     * Set from the root element's version attribute while loading; it stays at its initial value
     * if parsing fails before that point.
     */
    private static String appInfoVersion = "";
    /**
     * Maps a carrier_platform_locale_device key to a Vector of TxNode, one per file element of
     * that product.
     */
    private static HashMap appInfos = new HashMap();


    private static final String MAPPING_CONFIG = "/client_app/app_info_SN.xml";
    private static final String ELEMENT_PRODUCT = "product";
    private static final String ELEMENT_FILE = "file";
    private static final String ATTRIBUTE_CARRIER = "carrier";
    private static final String ATTRIBUTE_PLATFORM = "platform";
    private static final String ATTRIBUTE_LOCALE = "locale";
    private static final String ATTRIBUTE_DEVICE = "device";

    static {
        // Runs once when the class is first used, so both getters return already-loaded data and
        // nothing reloads it later.
        loadUpdateApps();
    }
    
    public static String getAppInfoVersion() {
		return appInfoVersion;
	}
    
    /**
     * Returns the shared static map itself, so any change a caller makes is seen by every other
     * caller.
     */
    public static HashMap getAppInfos() {
		return appInfos;
	}


    private static void loadUpdateApps() {
        InputStream is = new Log().getClass().getResourceAsStream(MAPPING_CONFIG);
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setValidating(false);
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(is);
            Element root = (Element) doc.getDocumentElement();
            NodeList rootNodes = root.getChildNodes();
            //get version
            appInfoVersion = root.getAttribute("version");
            logger.debug("client app info Version is " + appInfoVersion);
            // Only child nodes named product are used; whitespace text nodes between elements
            // report the name "#text" and are skipped.
            for (int j = 0; j < rootNodes.getLength(); j++) {
                Node tokenItemNode = rootNodes.item(j);
                if (ELEMENT_PRODUCT.equals(tokenItemNode.getNodeName())) {
                    String carrier = ((Element) tokenItemNode).getAttribute(ATTRIBUTE_CARRIER);
                    String platform = ((Element) tokenItemNode).getAttribute(ATTRIBUTE_PLATFORM);
                    String locale = ((Element) tokenItemNode).getAttribute(ATTRIBUTE_LOCALE);
                    String device = ((Element) tokenItemNode).getAttribute(ATTRIBUTE_DEVICE);

                    // For example carrier c1, platform p1, locale en_US and device d1 give the key
                    // "c1_p1_en_US_d1".
                    String key = carrier + "_" + platform + "_" + locale + "_" + device;
                    logger.debug("key:" + key);
                    Vector v = new Vector();
                    // The empty Vector is stored before it is filled, so a later product with the
                    // same key replaces this one.
                    appInfos.put(key, v);
                    for (int i = 0; i < tokenItemNode.getChildNodes().getLength(); i++) {
                        Node tokenItemNode2 = tokenItemNode.getChildNodes().item(i);
                        if (ELEMENT_FILE.equals(tokenItemNode2.getNodeName())) {
                            TxNode templateTxNode = new TxNode();
                            for (int k = 0; k < tokenItemNode2.getChildNodes().getLength(); k++) {
                                // Only element children count, so each child element adds exactly
                                // one message and surrounding whitespace adds none.
                                if (tokenItemNode2.getChildNodes().item(k).getNodeType() == Node.ELEMENT_NODE) {
                                    Node templateNode = (Node) tokenItemNode2.getChildNodes().item(k);
                                    Node textNode = ((Element) templateNode).getFirstChild();
                                    // An element with no child node contributes an empty message,
                                    // which keeps the message positions aligned with the child
                                    // elements.
                                    String value = "";
                                    if (textNode != null) {
                                        value = textNode.getNodeValue();
                                    }
                                    templateTxNode.addMsg(value);
                                }
                            }
                            v.add(templateTxNode);
                        }
                    }
                }
            }
            logger.debug(" ------------ Parsing ok --------------- ");
        } catch (Exception e) {
            // A parse failure is only logged; products already put into the map stay there,
            // possibly with a partly filled Vector.
            logger.error("Fail to parse xml file", e);
        } finally {
            try {
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
