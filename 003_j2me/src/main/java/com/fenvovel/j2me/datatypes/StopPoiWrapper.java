/*
 * Holds one saved or recent stop or point of interest, with its label, sharing details, categories
 * and change status, and converts it to and from a TxNode. toTxNode and fromTxNode share one
 * layout. The values are a 199 tag, type, status, id, category count and an optional group type.
 * The messages are the label, the two sharing fields and the categories. The single child is the
 * stop or the POI.
 */
package com.fenvovel.j2me.datatypes;

import java.util.Vector;

public class StopPoiWrapper {
    
    /**
     * Change-state codes for status, using the same numbers 0 to 3 as StopProtocol's
     * STOP_UNCHANGED to STOP_RENAMED.
     */
    public static final byte STOP_POI_UNCHANGED = 0;
    
    public static final byte STOP_POI_ADDED = 1;
    
    public static final byte STOP_POI_DELETED = 2;
    
    public static final byte STOP_POI_RENAMED = 3;
    
    public static final byte TYPE_FAVORITE_POI = 0;
    
    public static final byte TYPE_FAVORITE_STOP = 1;

    public static final byte TYPE_RECENT_POI = 2;
    
    public static final byte TYPE_RECENT_STOP = 3;
    
    /**
     * Written to the node only when it is not GROUP_TYPE_DEFAULT.
     */
    public byte groupType = 0;
    
    public static final byte GROUP_TYPE_DEFAULT = 0;
    
    public static final byte GROUP_TYPE_SHAKE_TO_GO = 1;
    
    public static final byte GROUP_TYPE_HOME = 2;
    
    public Stop stop = null;
    
    public POI poi = null;
    
    /**
     * Only the two POI types make serialization use poi; every other value uses stop.
     */
    public byte type = StopPoiWrapper.TYPE_RECENT_STOP;
 
    public byte status = STOP_POI_UNCHANGED;
    
    public long id;
    
    public long eventId;
    
    public String label = "";
    
    public Vector categories;
    
    public String sharedFromUser = "";
    
    public String sharedFromPTN = "";
    
    public long createdTimeInMillis;
    
    public long updatedTimeInMillis;
    
    @Override
    
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("id=" + id + "&label=" + label + "&sharedFromUser=" + sharedFromUser + "&sharedFromPTN=" + sharedFromPTN);
        sb.append("$POI:");
        if (poi != null) {
            sb.append(poi.toString());
        }
        sb.append("&STOP:");
        if (stop != null) {
            sb.append(stop.toString());
        }
        return sb.toString();
    }

    public TxNode toTxNode() {
        TxNode txTopNode = new TxNode();
        txTopNode.addValue(199L);
       
        txTopNode.addValue(type);
        txTopNode.addValue(status);
        txTopNode.addValue(id);
        // Tells fromTxNode how many messages after the third are categories; with two categories
        // this is 2 and they become messages 3 and 4.
        txTopNode.addValue(categories == null? 0: categories.size());
        
        // Appended last, so fromTxNode can detect it by a value count above 5.
        if (groupType != GROUP_TYPE_DEFAULT) {
            txTopNode.addValue(groupType);
        }
        txTopNode.addMsg(label);
        txTopNode.addMsg(sharedFromUser);
        txTopNode.addMsg(sharedFromPTN);
        for (int i = 0; categories != null && i < categories.size(); i++) {
            txTopNode.addMsg((String)categories.elementAt(i));
        }
        // The matching stop or poi is dereferenced directly, so it must be set before calling.
        if (type != TYPE_FAVORITE_POI && type != TYPE_RECENT_POI) {
            txTopNode.addChild(stop.toTxNode());
        } else {
            txTopNode.addChild(poi.toTxNode());
        }
        return txTopNode;
    }

    
    public static StopPoiWrapper fromTxNode(TxNode top) {
        StopPoiWrapper result = null;
        // A null node, or one whose first value is not 199, yields null.
        if (top != null && top.valueAt(0) == 199L) {
            result = new StopPoiWrapper();
            result.type = (byte) top.valueAt(1);
            result.status = (byte) top.valueAt(2);
            result.id = top.valueAt(3);
            result.label = top.msgAt(0);
            result.sharedFromUser = top.msgAt(1);
            result.sharedFromPTN = top.msgAt(2);
            int size = (int)top.valueAt(4);
            // A negative count is read as no categories.
            if (size < 0) {
                size = 0;
            }
            result.categories = new Vector();
            for (int i=0; i< size; i++) {
                result.categories.insertElementAt(top.msgAt(3+i), i);
            }
            // A node written with the default group has only five values, which leaves groupType
            // at 0.
            if (top.getValuesCount() > 5) {
                result.groupType = (byte)top.valueAt(5);
            }
            if (result.type != TYPE_FAVORITE_POI && result.type != TYPE_RECENT_POI) {
                result.stop = Stop.fromTxNode(top.childAt(0));
                
            } else {
                result.poi = POI.fromTxNode(top.childAt(0));
            }
        }
        return result;

    }
    
    public Stop getStop() {
    	return stop;
    }
    
    public POI getPoi(){
    	return poi;
    }
  
}
