/*
 * Converts a point of interest between its fields and a TxNode. The messages hold, in order,
 * supportInfo, brand, phoneNumber, supplementalInfo, parentCatName, price and vendorCode. Value
 * slots 1 to 4 hold groupID, distance, the navigable flag and layout, and the first child holds
 * the address as a Stop. toTxNode puts the tag 30 in slot 0, which the TxNode constructor skips.
 */
package com.fenvovel.j2me.datatypes;

public class BizPOI {
	/**
	 * groupID for a POI that belongs to no group; it is also the default.
	 */
	public static final int NO_GROUP = -1;

	public Stop address;
	public String supportInfo;
	public String brand = "";
	public String phoneNumber = "";
	public String supplementalInfo;
	public String parentCatName;
	public String price;
	public String vendorCode;
	public String categoryID;
	public int groupID = NO_GROUP;
	public int distance;
	public boolean navigable;
	public int layout;
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("address:");
		if (address != null) {
			sb.append(address.toString());
		}
		sb.append("&brand:" + brand + "&phoneNumber:" + phoneNumber);
		return sb.toString();
	}
	
	public BizPOI() {

	}

	/**
	 * Each field is read only when its slot exists, so a short node leaves the rest at their
	 * defaults: empty brand and phoneNumber, NO_GROUP, and zeros.
	 */
	public BizPOI(TxNode txNode) {
		int index = 0;
		if (txNode.msgsSize() > 0) {
			if(index < txNode.msgsSize())
				supportInfo = txNode.msgAt(index++);
			if(index < txNode.msgsSize())
				brand = txNode.msgAt(index++);
			if(index < txNode.msgsSize())
				phoneNumber = txNode.msgAt(index++);
			if(index < txNode.msgsSize())
				supplementalInfo = txNode.msgAt(index++);
			if(index < txNode.msgsSize())
				parentCatName = txNode.msgAt(index++);
			if(index < txNode.msgsSize())
				price = txNode.msgAt(index++);
			if(index < txNode.msgsSize())			
				vendorCode = txNode.msgAt(index++);
		}
		index = 1;
		if(index < txNode.getValuesCount())
			groupID = (int) txNode.valueAt(index++);
		if(index < txNode.getValuesCount())
			distance = (int) txNode.valueAt(index++);
		if(index < txNode.getValuesCount())
			navigable = (1 == (int) txNode.valueAt(index++));
		if(index < txNode.getValuesCount())
			layout = (int) txNode.valueAt(index++);
		if (txNode.childrenSize() > 0) {
			address = Stop.fromTxNode(txNode.childAt(0));
		}
	}

	public TxNode toTxNode() {
		TxNode node = new TxNode();
		node.addValue(30L);
		node.addValue(groupID);
		node.addValue(distance);
		node.addValue(navigable ? 1L : 0L);
		node.addValue(layout);
		node.addMsg(supportInfo);
		node.addMsg(brand);
		node.addMsg(phoneNumber);
		node.addMsg(supplementalInfo);
		node.addMsg(parentCatName);
		node.addMsg(price);
		node.addMsg(vendorCode);
		if (address != null) {
			node.addChild(address.toTxNode());
		}
		return node;
	}

}
