/*
 * Holds one point of interest (rating, popularity, id, a nested BizPOI, optional typed extra
 * properties, an audio name and recommended POI ids) and converts it to and from a TxNode tree.
 * toTxNode writes a leading 196 marker and fixed values in a set order, the BizPOI as child 0,
 * then optional children tagged 252 for extra properties and 265 for recommended ids. fromTxNode
 * reads the same positions back, so the two methods must change together. Extra properties enter
 * through setExtraProperty, and getObjectType maps each value's Java type to the type code stored
 * beside it.
 */
package com.fenvovel.j2me.datatypes;

import java.util.Enumeration;
import java.util.Hashtable;

public class POI {
    /**
     * Key names meant for setExtraProperty and getExtraProperty; nothing in this class reads them
     * itself.
     */
    public static String KEY_HAS_MORE_INFO = "hasMoreInfo";
    public static String KEY_PAYMENT_METHODS = "paymentMethods";
    public static String KEY_GENERAL_INFO = "generalInfo";
    public static String KEY_OPEN_HOURS = "openHours";
    public static String KEY_IS_ADVERTISED_POI = "isAdvertised";
    public static String KEY_THIRD_PARTY_ID = "poiId";
    public static String KEY_PRIORITY_SHADING = "priorityShading";
    public static String KEY_RED_LISTING = "redListing";
    /*
     * * extra property corresponding type
     */
    static final int PROPERTY_TYPE_NOT_SUPPORTED = -1;
    /**
     * Type codes are written as the first value of each property node and matched by the switch in
     * fromTxNode; -1 makes toTxNode skip the property.
     */
    static final int PROPERTY_TYPE_BOOLEAN = 0;
    static final int PROPERTY_TYPE_INTEGER = 1;
    static final int PROPERTY_TYPE_LONG = 2;
    static final int PROPERTY_TYPE_TEXT = 3;
    static final int PROPERTY_TYPE_BINARY = 4;

    /**
     * The rating and user-rated flags are held as booleans below and serialized as 1 or 0, the
     * same numbers as these constants.
     */
    public static final byte RATING_DISABLED = 0;
    public static final byte RATING_ENABLED = 1;

    public static final byte USER_RATED_FALSE = 0;
    public static final byte USER_RATED_TRUE = 1;

    /**
     * Created up front so toTxNode can call bizPoi.toTxNode() on a fresh POI; fromTxNode replaces
     * it with one built from child 0.
     */
    public BizPOI bizPoi = new BizPOI();

    public int avgRating;

    public int popularity;

    public boolean isRatingEnable;

    public boolean hasUserRatedThisPoi;


    public long poiId = 0;

    /**
     * Properties such as extra info
     */
    private Hashtable extraProperties;

    /**
     * Audio POI name
     */
    private byte[] poiNameAudio;

    /**
     * Get audio POI name
     * 
     * @return
     */
    public byte[] getAudioPoiName() {
        return poiNameAudio;
    }

    /**
     * Set audio POI name
     */
    public void setAudioPoiName(byte[] poiNameAudio) {
        this.poiNameAudio = poiNameAudio;
    }

    /**
     * Recommended POIs near this POI
     */
    private long[] recommendedPOIIds;

    public long[] getRecommendedPOIIds() {
        return recommendedPOIIds;
    }

    public void setRecommendedPOIIds(long[] recommendedPOIIds) {
        this.recommendedPOIIds = recommendedPOIIds;
    }

    /**
     * <p>
     * Method description: Method toTxNode.
     * </p>
     * 
     * <pre>
     * Algorithm:
     * 1. Get bizPoiTxNode
     * 2. Set bizPoiTxNode into a parent TxNode
     * 3. Return parent TxNode
     * </pre>
     * 
     * @return TxNode
     */
    public TxNode toTxNode() {
        // 1. Get bizPoiTxNode
        TxNode poiNode = new TxNode();

        // 2. Set bizPoiTxNode into a parent TxNode
        poiNode.addValue(196L);
        // Value positions are fixed: 0 is the 196 marker, 1 avgRating, 2 the rating flag, 3 the
        // user-rated flag, 4 poiId, 5 popularity; fromTxNode reads by these indexes.
        poiNode.addValue(avgRating);
        poiNode.addValue(isRatingEnable ? 1 : 0);
        poiNode.addValue(hasUserRatedThisPoi ? 1 : 0);
        poiNode.addValue(poiId);
        poiNode.addValue(popularity);

        // Add BizPoi
        TxNode bizPoiNode = bizPoi.toTxNode();
        // The BizPOI must be child 0 because fromTxNode builds it from childAt(0) and looks for
        // optional children only from index 1.
        poiNode.addChild(bizPoiNode);

        // Add extra properties
        if (extraProperties != null) {
            // Added whenever the table exists, even if empty; an empty table yields a node holding
            // just 252, which fromTxNode reads without creating a table.
            TxNode extraPropsNode = new TxNode();
            poiNode.addChild(extraPropsNode);
            extraPropsNode.addValue(252L);

            // Hashtable enumeration order is not fixed, so property children may come out in a
            // different order on each call; fromTxNode does not depend on it.
            for (Enumeration e = extraProperties.keys(); e.hasMoreElements();) {
                String key = (String) e.nextElement();
                TxNode propNode = new TxNode();
                Object value = extraProperties.get(key);
                // Example: key "x" with Integer 5 gives messages ["x"] and values [1, 5]; Boolean
                // true gives values [0, 1]; a String "a" gives messages ["x", "a"] and values [3].
                int objType = getObjectType(value);
                // Values of other types, such as a Double, are dropped from the output without
                // notice.
                if (objType != PROPERTY_TYPE_NOT_SUPPORTED) {
                    propNode.addMsg(key);
                    propNode.addValue(objType);
                    switch (objType) {
                    case PROPERTY_TYPE_BOOLEAN:
                        propNode
                                .addValue(((Boolean) value).booleanValue() ? 1 : 0);
                        break;
                    case PROPERTY_TYPE_INTEGER:
                        propNode.addValue(((Integer) value).intValue());
                        break;
                    case PROPERTY_TYPE_LONG:
                        propNode.addValue(((Long) value).longValue());
                        break;
                    case PROPERTY_TYPE_TEXT:
                        propNode.addMsg((String) value);
                        break;
                    case PROPERTY_TYPE_BINARY:
                        // Binary data goes into the node's bin data rather than its values or
                        // messages, leaving the values as just [4].
                        propNode.setBinData((byte[]) value);
                        break;
                    default:
                        break;
                    }
                    extraPropsNode.addChild(propNode);
                }
            }
        }

        // Each id becomes its own child holding one value under a node marked 265; an empty array
        // writes only the marker, which fromTxNode ignores, leaving the ids null.
        if (recommendedPOIIds != null) {
            TxNode recommendedPoiIdsNode = new TxNode();
            poiNode.addChild(recommendedPoiIdsNode);
            recommendedPoiIdsNode.addValue(265L); 

            for (int i = 0; i < recommendedPOIIds.length; i++) {
                TxNode node = new TxNode();
                node.addValue(recommendedPOIIds[i]);
                
                recommendedPoiIdsNode.addChild(node);
            }
        }

        // 3. Return parent TxNode
        return poiNode;
    }

    /**
     * <p>
     * Method description: Method fromTxNode.
     * </p>
     * 
     * input: node
     * <pre>
     * Algorithm:
     * 1. Get parent entity from TxNode
     * 2. Check parent exist
     * 3. Get average rating
     * 4. Get whether rating is enabled
     * 5. Get whether user has rated this poi
     * 6. Get poi Id
     * 7. Get poi popularity
     * 8. Recover a BizPoi object with TxNode
     * 9. Recover extra properties and recommended poi ids
     * </pre>
     * 
     * @param node
     * @return POI
     */
    public static POI fromTxNode(final TxNode node) {
        // Stays null and is returned as null when the node is null or its first value is not 196.
        POI bizPoi = null;

        // 1. Get parent entity from TxNode
        if (node != null && node.valueAt(0) == 196L) {
            bizPoi = new POI();

            // 2. Check parent exist
            // 3. Get average rating
            bizPoi.avgRating = (int) node.valueAt(1);

            // 4. Get whether rating is enabled
            bizPoi.isRatingEnable = ((int) node.valueAt(2)) == 1;

            // 5. Get whether user has rated this poi
            bizPoi.hasUserRatedThisPoi = ((int) node.valueAt(3)) == 1;

            // 6. Get poi Id
            bizPoi.poiId = node.valueAt(4);

            // 7. Get poi popularity
            bizPoi.popularity = (int) node.valueAt(5);

            // 8. Recover a BizPoi object with TxNode
            bizPoi.bizPoi = new BizPOI(node.childAt(0));

            // 9. Recover extra properties and recommended poi ids
            for (int i = 1; i < node.childrenSize(); i++) {
                // Value 0 of each later child tells its kind; children with no values or with a
                // marker other than 252 or 265 are skipped.
                if (node.childAt(i) != null
                        && node.childAt(i).getValuesCount() > 0) {
                    if (node.childAt(i).valueAt(0) == 252L) {
                        TxNode extraPropsNode = node.childAt(i);
                        if (extraPropsNode.childrenSize() != 0) {
                            // A fresh table is assigned for each 252 child, so if two appear, only
                            // the last one's properties remain.
                            bizPoi.extraProperties = new Hashtable();
                            for (int j = 0; j < extraPropsNode.childrenSize(); j++) {
                                TxNode propNode = extraPropsNode.childAt(j);
                                // A property needs at least a key message and a type value;
                                // otherwise it is skipped.
                                if (propNode.msgsSize() > 0
                                        && propNode.getValuesCount() > 0) {
                                    String key = propNode.msgAt(0);
                                    int type = (int) propNode.valueAt(0);
                                    switch (type) {
                                    case PROPERTY_TYPE_BOOLEAN:
                                        // When the payload value is missing, the key is left unset
                                        // instead of getting a default.
                                        if (propNode.getValuesCount() > 1) {
                                            int v = (int) propNode.valueAt(1);
                                            bizPoi.setExtraProperty(key,
                                                    new Boolean(v == 1));
                                        }
                                        break;

                                    case PROPERTY_TYPE_INTEGER:
                                        if (propNode.getValuesCount() > 1) {
                                            int v = (int) propNode.valueAt(1);
                                            bizPoi.setExtraProperty(key,
                                                    new Integer(v));
                                        }
                                        break;

                                    case PROPERTY_TYPE_LONG:
                                        if (propNode.getValuesCount() > 1) {
                                            long lv = propNode.valueAt(1);
                                            bizPoi.setExtraProperty(key,
                                                    new Long(lv));
                                        }
                                        break;

                                    case PROPERTY_TYPE_TEXT:
                                        // Text payloads sit in message 1, after the key in message
                                        // 0.
                                        if (propNode.msgsSize() > 1) {
                                            bizPoi.setExtraProperty(key,
                                                    propNode.msgAt(1));
                                        }
                                        break;

                                    case PROPERTY_TYPE_BINARY:
                                        // Binary payloads are read from bin data, matching how
                                        // toTxNode stores them.
                                        if (propNode.getBinData() != null) {
                                            bizPoi.setExtraProperty(key,
                                                    propNode.getBinData());
                                        }
                                        break;
                                    default:
                                        break;
                                    }
                                }
                            }
                        }
                    } else if (node.childAt(i).valueAt(0) == 265L) {
                        TxNode recommendedPoiNode =  node.childAt(i);
                        if (recommendedPoiNode.childrenSize() != 0) {
                            // Sized by the child count; each child contributes its value 0 as one
                            // id, in child order.
                            long[] recommendedPoiIds =  new long[recommendedPoiNode.childrenSize()];
                            for (int j = 0; j < recommendedPoiNode.childrenSize(); j++) {
                                TxNode recommendedIdNode = recommendedPoiNode.childAt(j);
                                recommendedPoiIds[j] = recommendedIdNode.valueAt(0);
                            }
                            
                            // A later 265 child would replace ids set by an earlier one.
                            bizPoi.setRecommendedPOIIds(recommendedPoiIds);    
                        }
                    }
                }
            }

        }

        return bizPoi;
    }

    /**
     * get/set extra property
     */
    public void setExtraProperty(String key, Object value) {
        // A null key is ignored, which also keeps null out of the Hashtable.
        if (key == null) {
            return;
        }

        if (extraProperties == null) {
            // The table is created even when the call only removes a key, so setExtraProperty(k,
            // null) on a new POI leaves an empty table and toTxNode then writes an empty 252 node.
            extraProperties = new Hashtable();
        }

        // A null value means remove, since a Hashtable cannot hold null values.
        if (value == null) {
            if (extraProperties.containsKey(key)) {
                extraProperties.remove(key);
            }
            return;
        }

        extraProperties.put(key, value);
    }

    public Object getExtraProperty(String key) {
        // Returns null when the key is null, no property was ever set, or the key is absent.
        return key == null || extraProperties == null ? null : extraProperties
                .get(key);
    }

    /**
     * <p>
     * Method description: Method getObjectType.
     * </p>
     * 
     * <pre>
     * Algorithm:
     * 1. Check object is Boolean
     * 2. Check object is Integer
     * 3. Check object is Long
     * 4. Check object is String
     * 5. Check object is byte[]
     * 6. Not support
     * </pre>
     * 
     * @param value
     * @return
     */
    static int getObjectType(Object value) {
        // 1. Check object is Boolean
        if (value instanceof Boolean) {
            return PROPERTY_TYPE_BOOLEAN;
        }
        // 2. Check object is Integer
        else if (value instanceof Integer) {
            return PROPERTY_TYPE_INTEGER;
        }
        // 3. Check object is Long
        else if (value instanceof Long) {
            return PROPERTY_TYPE_LONG;
        }
        // 4. Check object is String
        else if (value instanceof String) {
            return PROPERTY_TYPE_TEXT;
        }
        // 5. Check object is byte[]
        else if (value instanceof byte[]) {
            return PROPERTY_TYPE_BINARY;
        }
        // 6. Not support
        else {
            // A null value also lands here because instanceof is false for null.
            return PROPERTY_TYPE_NOT_SUPPORTED;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    public String toString() {

        StringBuffer result = new StringBuffer();

        result.append("bizPoi:");
        if (bizPoi != null) {
            result.append(bizPoi.toString());
        }
        // Only avgRating and the two flags are listed; poiId, popularity and the recommended ids
        // do not appear.
        result.append("&avgRating:" + avgRating + "&isRatingEnable:"
                + isRatingEnable + "&hasUserRatedThisPoi:"
                + hasUserRatedThisPoi);

        if (extraProperties != null) {
            Enumeration keys = extraProperties.keys();
            while(keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                Object value = extraProperties.get(key);                
                // Pairs are appended back to back with no separator, in the table's enumeration
                // order.
                result.append("key:" + key + ", value:" + value);
            }
            
        }
        return result.toString();
    }

}
