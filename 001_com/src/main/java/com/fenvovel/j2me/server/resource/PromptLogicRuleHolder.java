/*
 * Base holder that turns a map of prompt rules into two audio rule trees, one used with a street
 * name and one without. createObject loads the map and passes each value to parseValue. parseValue
 * splits the value on '|' and emits one child node per step: a numbered audio clip, a distance
 * marker, a street reference or the output of the subclass's referenceTo. Each parsed rule is
 * filed under its numeric key in one or both trees according to its "_L3"/"_L4" suffix, and the
 * getters below read those trees back through getTxNodes.
 */
package com.fenvovel.j2me.server.resource;

import com.fenvovel.cserver.common.resource.AbstractResourceHolder;
import com.fenvovel.cserver.common.resource.ResourceContent;
import com.fenvovel.cserver.common.resource.ResourceFactory;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;

import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * abstract Prompt LogicRule.
 */

abstract public class PromptLogicRuleHolder extends AbstractResourceHolder {

    public static final String SEPARATOR = "|";
    public static final String SEPARATOR2 = "->";
    public static final String STREETTOKEN = "STREETNAME";
    public static final String DISTANCETOKEN = "DISTANCE";
    public static final String LEFTBRACKET = "[";
    public static final String RIGHTBRACKET = "]";
    public static final String LEFTREFERENCE = "{";
    public static final String RIGHTREFERENCE = "}";
    public static final String REFERENCENAME = "ACTIONREFERENCE";
    public static final String SUFFIX_L3 = "_L3";
    public static final String SUFFIX_L4 = "_L4";

    public static final String KEY_RESOURCE_PROPERTIES = "RESOURCE_PROPERTIES";

    protected abstract int getResourceType();

    /**
     * Traced example: "490|DISTANCE|493" yields children (33,490), (33,-2) and (33,493). A "-1"
     * step anywhere makes the whole value return null, so createObject drops that rule.
     */
    protected TxNode parseValue(String key, String value, final UserInfoWrapper userInfoWrapper) {
        TxNode resourceAudio = new TxNode();
        int resourceType = getResourceType();

        StringTokenizer stringParser = new StringTokenizer(value.trim(), SEPARATOR);
        boolean appendActionIndex = false;
        while (stringParser.hasMoreTokens()) {
            String resourceStep = stringParser.nextToken().trim();
            if (resourceStep.equals("-1")) {
                return null;
            }
            // Brackets are removed only when a token has both of them, so "[STREETNAME]" and
            // "STREETNAME" are handled alike.
            if (resourceStep.startsWith(LEFTBRACKET) && resourceStep.endsWith(RIGHTBRACKET)) {
                resourceStep = resourceStep.substring(1, resourceStep.length() - 1);
            }
            if (resourceStep.equals(STREETTOKEN)) {
                makeStreetReference(resourceAudio);
                continue;
            } else if (resourceStep.equals(DISTANCETOKEN)) {
                TxNode distMsg = new TxNode();
                distMsg.addValue(33L);
                distMsg.addValue(-2L);
                resourceAudio.addChild(distMsg);
                continue;
            } else if (resourceStep.equals(REFERENCENAME)) {
                referenceTo(key, resourceAudio, userInfoWrapper);
                continue;
            } else {

                // not special, check if Action or ActionReference
                int indexSeparator = resourceStep.indexOf(SEPARATOR2);

                // referenced action
                if (indexSeparator > 0) {

                    // The number before "->" is discarded, and only a STREETNAME target adds a
                    // node. An arrow at position 0 does not count, so that token reaches parseInt
                    // and throws NumberFormatException.
                    String streetInfo = resourceStep.substring(indexSeparator
                        + SEPARATOR2.length());
                    if (streetInfo.equals(STREETTOKEN)) {
                        makeStreetReference(resourceAudio);
                    }
                    continue;
                } else {
                    TxNode resourceMsg = new TxNode();
                    resourceMsg.addValue(33L);
                    // Any other step must be an integer, or parseInt throws NumberFormatException.
                    resourceMsg.addValue(Integer.parseInt(resourceStep));
                    resourceAudio.addChild(resourceMsg);
                }
            }
        }
        return resourceAudio;
    }

    /**
     * By default an ACTIONREFERENCE step adds nothing; subclasses override this to append
     * referenced audio.
     */
    protected void referenceTo(String key, TxNode resourceAudio, final UserInfoWrapper userInfoWrapper) {
    }

    /**
     * Key "N_L3" goes only into the tree without street names, "N_L4" only into the tree with
     * them, and a plain "N" into both, where the same node object is added twice. Child order
     * follows the map's iteration order.
     */
    @Override
    public ResourceContent createObject(String keyObject, UserInfoWrapper userInfoWrapper) {
        String config = getConfigPath();

        Map map = (Map) ResourceFactory.createResource(config, getType(), getLoadOrders(),
            userInfoWrapper);

        TxNode nodeWithStreetname = new TxNode();
        // Both roots carry the subclass's resource type as their first value.
        nodeWithStreetname.addValue(getResourceType());

        TxNode nodeWithoutStreetname = new TxNode();
        nodeWithoutStreetname.addValue(getResourceType());

        if (logger.isDebugEnabled()) {
            logger.debug("config: " + config + "=========locale:" + userInfoWrapper.getLocale());
            logger.debug("Map:" + map);
        }
        int keyInt = -1;
        for (Iterator keys = map.keySet().iterator(); keys.hasNext();) {
            String key = (String) keys.next();
            String value = (String) map.get(key);

            keyInt = -1;
            boolean L3 = false;
            boolean L4 = false;

            if (key.endsWith(SUFFIX_L3)) {
                keyInt = Integer.parseInt(key.substring(0, key.length() - SUFFIX_L3.length()));
                L3 = true;
            } else if (key.endsWith(SUFFIX_L4)) {
                keyInt = Integer.parseInt(key.substring(0, key.length() - SUFFIX_L4.length()));
                L4 = true;
            } else {
                keyInt = Integer.parseInt(key);
                L3 = true;
                L4 = true;
            }

            TxNode resourceAudio = parseValue(key, value, userInfoWrapper);
            // A value containing a "-1" step leaves no entry in either tree.
            if(resourceAudio==null) {
                continue;
            }
            
            TxNode node = new TxNode();
            node.addValue(keyInt);
            node.addChild(resourceAudio);

            if (L3) {
                nodeWithoutStreetname.addChild(node);
            }
            if (L4) {
                nodeWithStreetname.addChild(node);
            }
        }

        ResourceContent content = new ResourceContent();
        // The order is fixed: index 0 is the tree with street names and index 1 the tree without,
        // as the two getters below expect.
        content.setNodes(new TxNode[] {
                nodeWithStreetname,
                nodeWithoutStreetname });
        // The raw map is kept so that getProperties can return it from the cached content.
        content.setProperty(KEY_RESOURCE_PROPERTIES, map);

        return content;
    }

    /**
     * Adds a street reference node (43, -1); the overload below puts a caller-given reference in
     * place of -1.
     */
    public static void makeStreetReference(TxNode resourceAudio) {
        TxNode streetNameReference = new TxNode();

        streetNameReference.addValue(43L);

        streetNameReference.addValue(-1L);
        resourceAudio.addChild(streetNameReference);
    }

    public static void makeStreetReference(TxNode resourceAudio, int streetRef) {
        TxNode streetNameReference = new TxNode();

        streetNameReference.addValue(43L);

        streetNameReference.addValue((streetRef));
        resourceAudio.addChild(streetNameReference);
    }

    public Map getProperties(UserInfoWrapper userInfoWrapper) {
        ResourceContent content = getResourceContent(userInfoWrapper);
        return (Map) content.getProperty(KEY_RESOURCE_PROPERTIES);
    }

    /**
     * Both getters read the node array set in createObject and pick the element by fixed position.
     */
    public TxNode getTxNodeWithStreetname(UserInfoWrapper userInfoWrapper) {
        TxNode[] nodes = getTxNodes(userInfoWrapper);
        return nodes[0];
    }

    public TxNode getTxNodeWithoutStreetname(UserInfoWrapper userInfoWrapper) {
        TxNode[] nodes = getTxNodes(userInfoWrapper);
        return nodes[1];
    }

    public static void main(String[] args) {

    }
}
