/*
 * Loads, at class initialization, a service catalogue from a classpath XML resource and answers
 * lookups against it. The root attributes supply a rule version and three numeric settings.
 * Carrier elements hold platform elements, which hold service elements. Each platform gets a
 * Vector of SNServiceInfo built from the text of its service's child elements. The map key is
 * carrier, platform and locale, plus the platform's client_product attribute when present.
 * getServices picks the Vector for a user by trying progressively less specific keys.
 * getServiceInfo searches that Vector by id or by product code.
 */
package com.fenvovel.j2me.server.manager;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.SNServiceInfo;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.util.ResourceLoader;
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

public class SNServieManager {
    protected static TVCategory logger = (TVCategory) TVCategory.getInstance("com.fenvovel.j2me.server.manager.SNServieManager");
    /**
     * Holds the root's version attribute once loading reaches that step.
     */
    private static String ruleVersion = "";
    /**
     * The three long settings below are read from root attributes and stay 0 if loading fails
     * before them.
     */
    private static long expireCheckFrequence;
    private static long expireCheckCriteria;
    private static long purchaseThreshold;
    /**
     * Maps carrier_platform_locale or carrier_platform_locale_product keys to Vectors of
     * SNServiceInfo; getServiceMap hands out this same instance.
     */
    private static HashMap serviceMap = new HashMap();

    private static final String MAPPING_CONFIG = "/sn_service_info.xml";

    private static final String ELEMENT_CARRIER = "carrier";
    private static final String ELEMENT_PLATFORM = "platform";
    private static final String ELEMENT_SERVICE = "service";

    private static final String ATTRIBUTE_NAME = "name";
    private static final String ATTRIBUTE_VERSION = "version";
    private static final String ATTRIBUTE_FREQUNCE = "expireFrequence";
    private static final String ATTRIBUTE_CRITERIA = "expireCriteria";
    private static final String ATTRIBUTE_PURCHASE_THRESHOLD = "purchaseThreshold";
    private static final String ATTRIBUTE_BILLING_VERSION = "client_product";
    private static final String ATTRIBUTE_LOCALE = "locale";

    static {
        // Runs once on first use of the class, so every getter and lookup sees data that is
        // already loaded.
        loadSNServices();
    }

    public static String getRuleVersion() {
        return ruleVersion;
    }

    public static long getExpireCheckFrequence() {
        return expireCheckFrequence;
    }

    public static long getExpireCheckCriteria() {
        return expireCheckCriteria;
    }

    public static long getPurchaseThreshold() {
        return purchaseThreshold;
    }

    public static HashMap getServiceMap() {
        return serviceMap;
    }


    private static void loadSNServices() {
        InputStream is = new Log().getClass().getResourceAsStream(MAPPING_CONFIG);
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setValidating(false);
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(is);
            Element root = (Element) doc.getDocumentElement();

            NodeList rootNodes = root.getChildNodes();
            //get version
            ruleVersion = root.getAttribute(ATTRIBUTE_VERSION);
            // Each of these attributes must hold a number that Long.valueOf accepts. Otherwise the
            // exception jumps to the catch block, no carrier is read, and only the values parsed
            // before it stay set.
            expireCheckFrequence = Long.valueOf(root.getAttribute(ATTRIBUTE_FREQUNCE)).longValue();
            expireCheckCriteria = Long.valueOf(root.getAttribute(ATTRIBUTE_CRITERIA)).longValue();
            purchaseThreshold = Long.valueOf(root.getAttribute(ATTRIBUTE_PURCHASE_THRESHOLD)).longValue();
            logger.debug("SN service version" + ruleVersion + " frequence:" + expireCheckFrequence + " criteria:" + expireCheckCriteria);

            for (int j = 0; j < rootNodes.getLength(); j++) {
                Node carrierNode = rootNodes.item(j);
                if (ELEMENT_CARRIER.equals(carrierNode.getNodeName())) {
                    String carrier = ((Element) carrierNode).getAttribute(ATTRIBUTE_NAME);
                    String locale = ((Element) carrierNode).getAttribute(ATTRIBUTE_LOCALE);
                    // A carrier without a locale attribute is filed under the ResourceLoader
                    // default locale. getServices uses the same default as its last lookup key.
                    if (locale == null || locale.length() == 0) {
                        locale = ResourceLoader.getInstance().getDefaultLocale().toString();
                    }

                    for (int i = 0; i < carrierNode.getChildNodes().getLength(); i++) {
                        Node platformNode = carrierNode.getChildNodes().item(i);
                        if (ELEMENT_PLATFORM.equals(platformNode.getNodeName())) {
                            String platform = ((Element) platformNode).getAttribute(ATTRIBUTE_NAME);
                            String billingVersion = ((Element) platformNode).getAttribute(ATTRIBUTE_BILLING_VERSION);

                            Vector v = new Vector();
                            // For example carrier c1, platform p1 and locale en_US give
                            // "c1_p1_en_US", or "c1_p1_en_US_pro" when client_product is "pro". A
                            // later platform producing the same key replaces the earlier Vector.
                            if (billingVersion == null || billingVersion.length() == 0) {
                                serviceMap.put(carrier + "_" + platform + "_" + locale, v);
                            } else {
                                serviceMap.put(carrier + "_" + platform + "_" + locale + "_" + billingVersion, v);
                            }

                            for (int m = 0; m < platformNode.getChildNodes().getLength(); m++) {
                                Node serviceNode = platformNode.getChildNodes().item(m);
                                if (ELEMENT_SERVICE.equals(serviceNode.getNodeName())) {

                                    TxNode templateTxNode = new TxNode();
                                    // Each element child's first text becomes one message in
                                    // document order, or an empty string if the element is empty.
                                    // SNServiceInfo therefore sees fields by position.
                                    for (int k = 0; k < serviceNode.getChildNodes().getLength(); k++) {
                                        if (serviceNode.getChildNodes().item(k).getNodeType() == Node.ELEMENT_NODE) {
                                            Node templateNode = (Node) serviceNode.getChildNodes().item(k);
                                            Node textNode = ((Element) templateNode).getFirstChild();
                                            String value = "";
                                            if (textNode != null) {
                                                value = textNode.getNodeValue();
                                            }
                                            templateTxNode.addMsg(value);
                                        }
                                    }

                                    SNServiceInfo serviceItem = new SNServiceInfo(templateTxNode);
                                    v.add(serviceItem);
                                }
                            }

                        }
                    }
                }
            }
            logger.debug(" ------------ Parsing ok --------------- ");
        } catch (Exception e) {
            logger.error("Fail to parse xml file", e);
        } finally {
            try {
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up in three steps and returns the first hit. For carrier c1, platform p1, locale en_US
     * and product type "pro" it tries "c1_p1_en_US_pro", then "c1_p1_en_US", then "c1_p1_"
     * followed by the default locale. The result is null when none of these keys is stored.
     */
    public static Vector getServices(UserInfoWrapper wrapper) {
        Vector v = null;
        String key = wrapper.getCarrier() + "_" + wrapper.getPlatform() + "_" + wrapper.getLocale().toString() + "_" + wrapper.getProductType();
        if(logger.isDebugEnabled()) {
        	logger.debug("SN service key: " + key);
        }
        // An empty product type skips the product-specific key. The key built above then ends in a
        // bare underscore and could not match any stored product key anyway.
        if (wrapper.getProductType().length() != 0 && serviceMap.containsKey(key)) {
            v = (Vector) serviceMap.get(key);
            return v;
        } else {
            key = wrapper.getCarrier() + "_" + wrapper.getPlatform() + "_" + wrapper.getLocale().toString();
            if (serviceMap.containsKey(key)) {
                v = (Vector) serviceMap.get(key);
                return v;
            } else {
                // This last lookup uses get without containsKey, so a missing key yields null to
                // the caller.
                return (Vector) serviceMap.get(wrapper.getCarrier() + "_" + wrapper.getPlatform() + "_" + ResourceLoader.getInstance().getDefaultLocale().toString());
            }
        }
    }

    /** Returns the first service whose id equals id or whose product codes contain product_code.
     *  If none matches, the service with id 126 is returned, or null if there is none. */
    public static SNServiceInfo getServiceInfo(UserInfoWrapper wrapper, String id, String product_code) {
        Vector services = getServices(wrapper);
        // fallback service (id 126)
        SNServiceInfo other = null;
        int iid = -1;
        if (id != null) {
            // With a null id, iid stays -1 and the id test below never matches, so only product
            // codes can select a service.
            iid = Integer.valueOf(id).intValue();
        }
        if (services != null) {
            for (int i = 0; i < services.size(); i++) {
                SNServiceInfo service = (SNServiceInfo) services.get(i);
                // The fallback is recorded before the match tests. If several services have that
                // id, the last one seen before the loop ends is the one returned.
                if (service.getId() == 126) {
                    other = service;
                }
                // Each service is checked for an id match first and a product-code match second.
                // Across the list, the earliest service matching either test wins.
                if (iid > -1 && service.getId() == iid) {
                    return service;
                }
                if (product_code != null) {
                    String[] productCodes = service.getProductCodes();
                    if (productCodes != null) {
                        for (int j = 0; j < productCodes.length; j++) {
                            if (productCodes[j].equals(product_code)) {
                                return service;
                            }
                        }
                    }
                }
            }

            return other;
        } else {
            // A null service list is logged and the method falls through to return null.
            logger.debug("service list is not properly loaded!!");
        }
        return null;
    }
}
