/*
 * Builds the purchase reply for Vivo users: a node seeded with 0 and 301, one child holding 63 and
 * a store link, and a closing 64. The link is the Vivo WAP root followed by "&M=" and the MIN as
 * returned by CipherUtilVivo.encryptVelbenix.
 */
package com.fenvovel.j2me.server.action.billing;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.action.exception.PurchaseException;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.util.CipherUtilVivo;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.TransactionLogger;

public class PurchaseActionVivo extends PurchaseAction {
	public static final String MOBILE_STORE_OUTLINK_ENCODING = "ISO-8859-1";

	@Override
	protected TxNode doPurchase(UserInfoWrapper wrapper, String userType,
			TransactionLogger tnlogger) throws PurchaseException,
			ServerException, Exception {
		TxNode purchaseNode = new TxNode();
		purchaseNode.addValue(0L);
		purchaseNode.addValue(301L);
		
		// The child node is attached here, so it comes after the two leading values and before the
		// closing 64 in the reply.
		doVivoWapPurchase(purchaseNode,wrapper);
		
		purchaseNode.addValue(64L);

		return purchaseNode;
	}

	private void doVivoWapPurchase(TxNode purchaseNode,UserInfoWrapper wrapper) throws Exception {
		CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
		cli.setFunctionName("doVivoWapPurchase");

		logger.debug("carrier:"+wrapper.getCarrier());
		cli.addData("params", "carrier:"+wrapper.getCarrier());

		String wapRoot = resource.getVivoWapRoot();
		
		String min = wrapper.getMin();
		
		String device = wrapper.getDevice();
		
		String ciperLink = getVivoWapStoreURL(wapRoot, min, device,MOBILE_STORE_OUTLINK_ENCODING);
		if (logger.isDebugEnabled()){
		    logger.debug("min =" + min +" carrier="+wrapper.getCarrier());
		    logger.debug("wap URL:"+ciperLink);
		}
		
		cli.addData("wapurl", ciperLink);
		TxNode wapNode = new TxNode();
		wapNode.addValue(63L);
		wapNode.addMsg(ciperLink);
		
		purchaseNode.addChild(wapNode);
		cli.complete();
		

	}
	
	private static String getVivoWapStoreURL(String baseUrl, String ptn,
			String device, String enc) throws Exception {
		
		StringBuffer buf = new StringBuffer();
		buf.append(baseUrl);
		// The root is appended as is, so for a root ending in "?a=1" the link ends "?a=1&M="
		// followed by the encrypted MIN.
		buf.append("&M=");
		String sptn = CipherUtilVivo.encryptVelbenix(ptn);
		buf.append(sptn);
		
		return buf.toString();
	}

}
