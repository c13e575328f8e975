/*
 * Builds the purchase reply for a WAP purchase: a node seeded with 0 and 301, holding one child
 * that carries the store link, the service's purchase confirmation text and its expiry prompt,
 * then 65 and a credit card purchase message. The link comes from getMsoURL, built from the WAP
 * root, the fixed source "snc", the carrier type as text, the raw MIN, the service product code
 * and the device. Each step is recorded on a CLI transaction that is completed once the child is
 * attached.
 */
package com.fenvovel.j2me.server.action.billing;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.action.exception.PurchaseException;
import com.fenvovel.j2me.server.billing.util.BillingUtil;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.SNServiceInfo;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.manager.SNServieManager;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.TransactionLogger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PurchaseActionSNWap extends PurchaseAction {
	public static final String MOBILE_STORE_OUTLINK_ENCODING = "ISO-8859-1";

	@Override
	protected TxNode doPurchase(UserInfoWrapper wrapper, String userType,
			TransactionLogger tnlogger) throws PurchaseException,
			ServerException, Exception {
		TxNode purchaseNode = new TxNode();
		purchaseNode.addValue(0L);
		purchaseNode.addValue(301L);
		
		CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
		cli.setFunctionName("doWapPurchase");

		// Service details are looked up from the user and user type; the product code,
		// confirmation text and expiry prompt below all come from this one object.
		SNServiceInfo serviceInfo  = SNServieManager.getServiceInfo(wrapper, userType, null);
		logger.debug("userType" + userType + " carrier:"+wrapper.getCarrier());
		cli.addData("params", "userType" + userType + " carrier:"+wrapper.getCarrier());
		String wapRoot = resource.getWapRoot();

		String min = wrapper.getMin();
		String sptn = min;
		// If UTF-16 encoding throws, the failure is logged and sptn keeps the raw MIN.
		try {
			sptn = URLEncoder.encode(min,"UTF-16");
		} catch (UnsupportedEncodingException e) {
			logger.fatal(e, e);
		}
	
		int carrierType = BillingUtil.getCarrierType(wrapper.getCarrier());
		
		String device = wrapper.getDevice();
		
		String plan = serviceInfo.getProduct_code();
		String linkSource = "snc";
		logger.debug("min =" + min + " sptn=" + sptn+" carrier="+wrapper.getCarrier());
		
		String ciperLink = getMsoURL(wapRoot, linkSource, "" +carrierType, min, plan, device,MOBILE_STORE_OUTLINK_ENCODING);
		
		logger.debug("ciperLink"+ciperLink);
		logger.debug("wap URL:"+ciperLink);
		cli.addData("wapurl", ciperLink);
		TxNode wapNode = new TxNode();
		wapNode.addValue(63L);
		wapNode.addMsg(ciperLink);
		wapNode.addMsg(serviceInfo.getPurchaseConfirmMsg());
		wapNode.addMsg(serviceInfo.getExpire_prompt());
		
		purchaseNode.addChild(wapNode);
		cli.complete();
		
		purchaseNode.addValue(65L);

		purchaseNode.addMsg(ErrorMessages.getInstance(wrapper).PURCHASE_BY_CREDIT_CARD);


		return purchaseNode;
	}

}
