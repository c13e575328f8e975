/*
 * Pulls account identifiers out of a TxNode request by finding the direct child whose first value
 * matches a fixed type code and reading that child's first message, trimmed.
 */
package com.fenvovel.j2me.server.billing.util;

import com.fenvovel.j2me.datatypes.TxNode;

public class AccountRetrieveUtil {
	
	public static String getNai(TxNode request){
		String naiStr = null;
		TxNode naiNode = retrieveNaiNode(request);
		if (naiNode != null) {
			String msg0 = naiNode.msgAt(0);
			if ( msg0 != null ) {
				naiStr = msg0.trim();
			}
		}
		return naiStr;
	}
	
	public static String getXSubNo(TxNode request){
		String xSubNo = null;
		TxNode xSubNode = retrieveXSubNode(request);
		if (xSubNode != null) {
			String msg0 = xSubNode.msgAt(0);
			if ( msg0 != null ) {
				xSubNo = msg0.trim();
			}
		}
		return xSubNo;		
	}
	
	private static TxNode retrieveNaiNode(TxNode request) {
		return retrieveChildNode(request, 60);
	}

	private static TxNode retrieveXSubNode(TxNode request) {
		return retrieveChildNode(request, 61);
	}
	public static TxNode retrievePTNNode(TxNode request) {
		return retrieveChildNode(request, 62);
	}	
	
	/**
	 * Returns the first direct child, in order, whose first value equals nodeType; a null request
	 * or no match yields null, and grandchildren are not searched.
	 */
	private static TxNode retrieveChildNode(TxNode request, long nodeType) {
		if (request != null) {
			for (int i = 0; i < request.childrenSize(); i++) {
				TxNode child = request.childAt(i);
				if (child.valueAt(0) == nodeType) {
					return child;
				}
			}
		}
		return null;
	}	
}
