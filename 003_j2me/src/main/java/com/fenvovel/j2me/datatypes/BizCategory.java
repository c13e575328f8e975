/*
 * Converts a category tree to and from TxNode records. The TxNode constructor rebuilds a category
 * and, recursively, its children; toTxNode writes the same layout back. Value slot 0 holds the tag
 * 29, slot 1 the id, slot 2 a navigable flag and slot 3 a mask of the three flags. The name is
 * message 0, and each child node is one subcategory.
 */
package com.fenvovel.j2me.datatypes;

import java.util.Vector;

public class BizCategory implements TreeNode {
	private static final byte MASK_NAVIGABLE = 0x01;
	private static final byte MASK_USE_NAME_FILTER = 0x02;
	private static final byte MASK_ALLOW_EMPTY_NAME = 0x04;
	
	public long id;
	public String name;
	public boolean navigable;
	public boolean useNameFilter;
	public boolean allowEmptyName;
	public Vector children = null;
	
	public BizCategory() {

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
	public BizCategory(TxNode txNode) {
		int index = 1;
		this.id = txNode.valueAt(index++);
		index++; // this value is not read
		// Flags come only from the mask in slot 3, so navigable is restored from bit 0x01 and not
		// from slot 2.
		int mask = (int)txNode.valueAt(index++);
        navigable = (0 != (mask & MASK_NAVIGABLE));
        useNameFilter = (0 != (mask & MASK_USE_NAME_FILTER));
        allowEmptyName = (0 != (mask & MASK_ALLOW_EMPTY_NAME));
		this.name = (txNode.msgsSize() > 0) ? txNode.msgAt(0) : null;
		// children stays null, not an empty Vector, when the node has no children.
		if (txNode.childrenSize() > 0) {
			children = new Vector();
			for (int i = 0; i < txNode.childrenSize(); i++) {
				children.addElement(new BizCategory(txNode.childAt(i)));
			}
		}
	}

	public TxNode toTxNode() {
		byte mask = 0;
		if (navigable) mask |= MASK_NAVIGABLE;
		if (useNameFilter) mask |= MASK_USE_NAME_FILTER;
		if (allowEmptyName) mask |= MASK_ALLOW_EMPTY_NAME;
        
		TxNode node = new TxNode();
		node.addValue(29L);
		node.addValue(id);
		node.addValue(navigable ? 1L : 0L);
		node.addValue(mask);
		node.addMsg(name);
		if (null != children && children.size() > 0) {
			for (int i = 0; i < children.size(); i++) {
				node.addChild(((BizCategory) children.elementAt(i)).toTxNode());
			}
		}
		return node;
	}
}
