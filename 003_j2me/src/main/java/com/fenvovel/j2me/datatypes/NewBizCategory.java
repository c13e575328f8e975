/*
 * A business category tree node that converts to and from a TxNode. The constructor reads the id
 * from value 1 and a flag bitmask from value 3, takes the name from the first message and builds
 * children recursively from child nodes. toTxNode writes the same value positions back, so each
 * method reads what the other writes.
 */
package com.fenvovel.j2me.datatypes;

import java.util.Vector;

public class NewBizCategory implements TreeNode {

    public long id;

    public String name = "";
    /**
     * Flag bits packed into one value by toTxNode and split apart by the constructor; navigable
     * with isMostPopular gives 0x01 | 0x08 = 9.
     */
    private static final byte MASK_NAVIGABLE = 0x01;
    public boolean navigable;
    private static final byte MASK_USE_NAME_FILTER = 0x02;
    /**
     * Indicates if the category uses a name filter.
     */    
    public boolean useNameFilter;
    private static final byte MASK_ALLOW_EMPTY_NAME = 0x04;
    /**
     * Indicates if the category allows empty name.
     */    
    public boolean allowEmptyName;
    /**
     * Sub-category
     */
    public Vector children = null;
    private static final byte MASK_MOST_POPULAR = 0x08;
    public boolean isMostPopular = false;

    public NewBizCategory() {
    }

    public String getName() {
        return name;
    }

    public Vector getChildren() {
        return children;
    }

    public long getId() {
        return id;
    }

    public NewBizCategory(TxNode node) {
        int index = 1;

        id = node.valueAt(index++);
        // Value 2 holds navigable again as 0 or 1; the field itself is set from the bitmask below.
        index++; // skip the separate navigable value
        int value = (int)node.valueAt(index++);
        navigable = (0 != (value & MASK_NAVIGABLE));
        useNameFilter = (0 != (value & MASK_USE_NAME_FILTER));
        allowEmptyName = (0 != (value & MASK_ALLOW_EMPTY_NAME));
        isMostPopular = (0 != (value & MASK_MOST_POPULAR));
        // A node with no messages sets name to null, replacing the empty-string default.
        name = ((node.msgsSize() > 0) ? node.msgAt(0) : null);

        // children stays null when there are no child nodes, and toTxNode then writes none.
        if (node.childrenSize() > 0) {
            children = new Vector();
            for (int i = 0; i < node.childrenSize(); i++) {
                children.addElement(new NewBizCategory(node.childAt(i)));
            }
        }
    }

    public TxNode toTxNode() {
        int val = 0;
        if (navigable) {
            val |= MASK_NAVIGABLE;
        }
        if (useNameFilter) {
            val |= MASK_USE_NAME_FILTER;
        }
        if (allowEmptyName) {
            val |= MASK_ALLOW_EMPTY_NAME;
        }
        if (isMostPopular) {
            val |= MASK_MOST_POPULAR;
        }
        TxNode node = new TxNode();
        // Value 0 is the fixed 29 that the constructor skips by starting at index 1.
        node.addValue(29L);
        node.addValue(id);
        node.addValue((navigable ? 1L : 0L));
        node.addValue(val);
        node.addMsg(name);
        
        if (null != children && children.size() > 0) {
            for (int i = 0; i < children.size(); i++) {
                NewBizCategory child = (NewBizCategory)children.elementAt(i);
                node.addChild(child.toTxNode());
            }
        }

        return node;
    }
}
