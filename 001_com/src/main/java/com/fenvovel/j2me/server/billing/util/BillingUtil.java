/*
 * Builds the entitlement data sent back to clients from a billing AuthenticateStatus, plus a few
 * lookups used around login. getEntitlementInfoNode writes a type-59 TxNode holding a user type,
 * the expiry and server times, and three Entitle children built by createEntile for the valid,
 * expired and first-time cases. createEntile resolves the product code through the per-wrapper
 * billing manager and SNServieManager, then fills prompts and upgrade options. The remaining
 * methods build the rules node, resolve service info, decide whether EPIN login is needed and map
 * carrier names to numeric codes.
 */
package com.fenvovel.j2me.server.billing.util;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.Entitle;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.billing.AuthenticateStatus;
import com.fenvovel.j2me.server.billing.BillingManagerInterface;
import com.fenvovel.j2me.server.billing.CSUserProduct;
import com.fenvovel.j2me.server.entity.SNServiceInfo;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.manager.SNServieManager;
import com.fenvovel.j2me.server.resource.BillingManagerHolder;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.xnav.billing.Constants;
import com.televigation.log.TVCategory;

import java.text.DecimalFormat;

/**
 * this class mainly used to do some operations for billing reponse
 */
public class BillingUtil {
    
	protected static TVCategory logger = (TVCategory)TVCategory.getInstance(BillingUtil.class);

    /**
     * Entitle node kinds: each value is stored in Entitle.isExpired and selects which prompt
     * createEntile uses.
     */
    private final static int IS_FIRSTTIME = 2;
	private final static int IS_EXPIRED = 1;
	private final static int IS_VALID = 0;
		
	/**
	 * encode extra info as "#"-separated non-empty fields
	 */
	public static String encodeExtraInfo(String productFamily, String platform, String phoneModel, String clientVersion){			
		// Each field is appended only when non-blank, with "#" before every field except the
		// product family, e.g. ("YPC", "J2ME", " ", "5.0") gives "YPC#J2ME#5.0", while a blank
		// product family with platform "J2ME" gives "#J2ME".
		StringBuffer sb = new StringBuffer();
		if(productFamily != null && productFamily.trim().length()!= 0)
			sb.append(productFamily);
		if(platform != null && platform.trim().length() != 0){
			sb.append("#");
			sb.append(platform);			
		}
		if(phoneModel != null && phoneModel.trim().length() != 0){
			sb.append("#");
			sb.append(phoneModel);					
		}
		if(clientVersion!= null && clientVersion.trim().length()!= 0){
			sb.append("#");
			sb.append(clientVersion);										
		}
		return sb.toString();		
	}   
	/**
	 * get the node for entitlement
	 * @param clientInfo
	 * @param resp
	 * @param serviceInfo
	 * @return
	 */
	public static TxNode getEntitlementInfoNode(UserInfoWrapper clientInfo, AuthenticateStatus resp, SNServiceInfo serviceInfo){
		// A null status or null service info yields null rather than a partial node.
		if(resp != null && serviceInfo != null){
			TxNode entitleInfoNode = new TxNode();
			entitleInfoNode.addValue(59L);
			long expireTime = resp.getExpiredTime();
			if(logger.isDebugEnabled()){
			    logger.debug(">>expireTime:"+expireTime);
			}
			// Milliseconds until expiry; negative once expired.
			long intervalTime = expireTime - System.currentTimeMillis();
			// For the flagged nav product, user type 0 is sent when at least 21600000 ms (6 hours)
			// remain, or when the service id is 2 and expiry has not passed; e.g. with 3 hours
			// left, 0 is sent only if the id is 2.
			if(clientInfo.isSprintNavProduct() &&
					(intervalTime >= 21600000L || (serviceInfo.getId() == 2 && intervalTime >= 0 ))){
				entitleInfoNode.addValue((long)0); //will be ignored the entilement info even if it is expired.
				}
			else
				entitleInfoNode.addValue(serviceInfo.getId());
			// After the type code, the values are user type, expiry time, then current server
			// time.
			entitleInfoNode.addValue(expireTime);
			entitleInfoNode.addValue(System.currentTimeMillis());			
			Entitle validEntitle = createEntile(clientInfo, resp, IS_VALID);
			Entitle expiredEntitle = createEntile(clientInfo, resp, IS_EXPIRED);
			Entitle initEntitle = createEntile(clientInfo, resp, IS_FIRSTTIME);
			// Children are added in valid, expired, first-time order.
			entitleInfoNode.addChild(validEntitle.toTxNode());
			entitleInfoNode.addChild(expiredEntitle.toTxNode());
			entitleInfoNode.addChild(initEntitle.toTxNode());
			if(logger.isDebugEnabled()){
			    logger.debug(">>>>>>>>PTN:"+clientInfo.getMin()+", Carrier = "+clientInfo.getCarrier());
			    logger.debug("fetchEntitlementInfo entitleInfoNode>>>" + entitleInfoNode);
			}
			return entitleInfoNode;
		}
		return null;
	}

    /**
     * Builds one Entitle for the given node kind. The product code stays "default" unless the
     * status has a current product and the wrapper's billing manager accepts the post condition,
     * so an expired or rejected user gets the default service. Prompt, user type and upgrade lists
     * come from the service info for that code; when no service info is found, only isExpired is
     * set.
     */
    private static Entitle createEntile(UserInfoWrapper wrapper, AuthenticateStatus loginResp, int nodeType) {
		Entitle entitle = new Entitle();
		entitle.isExpired = (byte)nodeType;
		CSUserProduct product = loginResp.getCurrentUserProduct();
		int currentStatus = loginResp.getPostCondition();
		// Post condition 1 is what switches purchase commands to their expired-user text below.
		boolean isExpired = false;
		if(currentStatus == 1){
		    isExpired = true;
		}
		String productCode = "default";
		BillingManagerHolder billingManagerHolder = BillingManagerHolder.getInstance();
		BillingManagerInterface billingManager =  billingManagerHolder.getBillingManager(wrapper);
		if(product != null && billingManager.isValidCondition(loginResp.getPostCondition())){
			productCode = product.getProductCode();
		}else {
		    logger.debug("product code is null, user has no active product or expired!");
		}
		logger.debug("product code is set to :"+productCode);
		SNServiceInfo serviceInfo = SNServieManager.getServiceInfo(wrapper, null, productCode);
		if(serviceInfo != null){
			entitle.userType = (byte)serviceInfo.getId();
			if(nodeType == IS_EXPIRED)
				entitle.promptMsg = serviceInfo.getExpire_prompt();
			if(nodeType == IS_FIRSTTIME)
				entitle.promptMsg = serviceInfo.getInit_prompt();
			if(nodeType == IS_VALID)
				entitle.promptMsg = serviceInfo.getValid_prompt();
			CSUserProduct[] upgradePath = loginResp.getUpgradePathItemInfo();
			if(logger.isDebugEnabled()){
			    if(upgradePath != null){
    			    logger.debug("upgradePath length = "+upgradePath.length);
    			    for(int i=0; i<upgradePath.length;i++){
    			        logger.debug("upgradePath["+i+"] = "+upgradePath[i]);
    			    }
			    }else {
			        logger.debug("upgradePath is null");
			    }
			}
			if(upgradePath != null){
				// All three arrays share the upgrade path length, so index i lines up across them;
				// a path item with no service info leaves its slot as 0 or null.
				entitle.typesCanUpgrade = new byte[upgradePath.length];
				entitle.commandLables = new String[upgradePath.length];
				entitle.purchaseConfirmMsg = new String[upgradePath.length];
				for(int i=0; i<upgradePath.length; i++){

					CSUserProduct pathItem = upgradePath[i];
					if(logger.isDebugEnabled())
					    logger.debug("product code = "+pathItem.getProductCode());
					SNServiceInfo pathInfo = SNServieManager.getServiceInfo(wrapper, null, pathItem.getProductCode());
					if(pathInfo != null){
						String commandMsg = null;
						if(isExpired)
							commandMsg = pathInfo.getExpire_purchase_command();
						else
							commandMsg = pathInfo.getValid_purchase_command();
						// The price is made positive and formatted to two decimals, e.g. -4.5
						// becomes "4.50", then substituted for each "XXX" in the command and
						// confirmation text.
						double price = Math.abs(pathItem.getPrice());
						DecimalFormat df = new DecimalFormat("0.00");
						String priceStr = df.format(price);
						String command = commandMsg.replaceAll("XXX", priceStr);
						String purchaseConfirmMsg = pathInfo.getPurchaseConfirmMsg().replaceAll("XXX", priceStr);						
						entitle.typesCanUpgrade[i] = (byte)pathInfo.getId();
						entitle.commandLables[i] = command;
						entitle.purchaseConfirmMsg[i] = purchaseConfirmMsg;
					}else {
						logger.debug("!!! Error: unknown service for productItem:" + pathItem.getProductCode());
					}
				}
			}else if(wrapper.isSN10J2ME() && (serviceInfo.getId() == 3||serviceInfo.getId() ==2)){
			    entitle.typesCanUpgrade = new byte[]{(byte)serviceInfo.getId()};
                entitle.commandLables = new String[]{""};
                entitle.purchaseConfirmMsg=new String[]{""};
			}
		}else{
			logger.debug("!!!Error:unknown service for productCode :"+productCode);
		}
		return entitle;
	}

	/**
	 * Builds the type-58 rules node: check frequency, check criteria and purchase threshold as
	 * values, then the server rule version as its message.
	 */
	public static TxNode getEntitlementRules(UserInfoWrapper clientInfo) {
		String serverEntitleRuleVersion = SNServieManager.getRuleVersion();
		logger.debug("entitle rule server version:"+serverEntitleRuleVersion);
		TxNode entitleRuleNode = new TxNode();
		entitleRuleNode.addValue(58L);
		entitleRuleNode.addValue(SNServieManager.getExpireCheckFrequence()); //check frequence
		entitleRuleNode.addValue(SNServieManager.getExpireCheckCriteria());//check due date
		entitleRuleNode.addValue(SNServieManager.getPurchaseThreshold()); //purchase limit
		entitleRuleNode.addMsg(serverEntitleRuleVersion);//rule version
		if(logger.isDebugEnabled())
		    logger.debug("fetchEntitlementRules entitleRuleNode>>>" + entitleRuleNode);
		return entitleRuleNode;
    }
    /**
     * get the service Info given billing user info
     * @param clientInfo
     * @param accountStatus 
     * @return
     */
	public static SNServiceInfo getServiceInfo(UserInfoWrapper clientInfo, AuthenticateStatus accountStatus) {
	    // Opens a CLI transaction that is completed after the lookup, recording the product code
	    // and PTN.
	    CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
	    cli.setFunctionName("getServiceInfo");
		CSUserProduct product = accountStatus.getCurrentUserProduct();
	    if(product == null){
			logger.debug("product is null. user has no active product.");
	    }
		// With no current product the "default" code is used, as in createEntile.
		String productCode = product == null ? "default":product.getProductCode();
		logger.debug("[fetchEntitlementInfo]product code set to:"+productCode+" PTN:"+clientInfo.getMin());
		cli.addData("productCode", "code:"+productCode+" PTN:"+clientInfo.getMin());
		// Error code 60002 together with post condition 0 overrides the code chosen above with
		// "mrc_cancelled".
		if(accountStatus.getErrorCode() == 60002 && accountStatus.getPostCondition() == 0)
    		productCode = "mrc_cancelled";
		SNServiceInfo serviceInfo = SNServieManager.getServiceInfo(clientInfo, null, productCode);
		cli.complete();
		return serviceInfo;
		
    }
	
	/**
	 * Epin login is needed for only a few devices,<BR>
	 * For J2ME,only Boost user who is using 5.0.30 client version,<BR>
	 * needs epin login.<BR>
	 * @param wrapper
	 * @return
	 */
	public static boolean isNeedEpin(UserInfoWrapper wrapper){
		// A null wrapper needs no EPIN.
		if(wrapper==null){
			return false;
		}
		String platform = wrapper.getPlatform();

		// These five platforms always need EPIN, whatever the carrier or version.
		if(	"PALM".equals(platform)||
			"WM".equals(platform)||
			"RIM".equals(platform)	||
			"DANGER".equals(platform)	||
			"ANDROID".equals(platform))
		{
			return true;
		}
		
		// On J2ME only one carrier and client version pair, compared case-insensitively, needs
		// EPIN; any other platform falls through to false.
		if(platform.equalsIgnoreCase("J2ME")){
			if(wrapper.getCarrier().equalsIgnoreCase("Boost")&&
			   wrapper.getVersion().equalsIgnoreCase("5.0.30")){
				return true;
			}
		}
		return false;		
	}
	/**
	 * map carrier to type
	 * @param carrier
	 * @return
	 */
    public static int getCarrierType(String carrier){
        // -1 is returned for any unlisted name; names compare case-insensitively, and two
        // different names map to 5.
        int carrierType = -1;
        if(carrier.equalsIgnoreCase("Nextel")){
            carrierType = 0;
        }else if(carrier.equalsIgnoreCase("Cingular")){
            carrierType = 5;
        }else if(carrier.equalsIgnoreCase("SprintPCS")){
            carrierType = 4;
        }else if(carrier.equalsIgnoreCase("Verizon")){
            carrierType = 1;
        }else if(carrier.equalsIgnoreCase("BellMob")){
            carrierType = Constants.CARRIER_BELL_CANADA;
        }else if(carrier.equalsIgnoreCase("T-Mobile")){
            carrierType = 6;
        }else if(carrier.equalsIgnoreCase("Rogers")){
            carrierType = 29;
        }else if(carrier.equalsIgnoreCase("VIVOGSM")){
            carrierType = 7;
        }else if(carrier.equalsIgnoreCase("Telcel")){
            carrierType = 44;
        }else if(carrier.equalsIgnoreCase("ATT")){
            carrierType = 5;
        }
        else if(carrier.equalsIgnoreCase("Alltel")){
            carrierType = 12;
        }
        else if(carrier.equalsIgnoreCase("NII")){
            carrierType = 11;
        }
        else if(carrier.equalsIgnoreCase("NIIBR")){
            carrierType = 2000;
        }
        else if(carrier.equalsIgnoreCase("Hutchison3G")){
            carrierType = 1111;
        }
        else if(carrier.equalsIgnoreCase("Telefonica")){
            carrierType = 1007;
        }
        else if(carrier.equalsIgnoreCase("Vodafone")){
            carrierType = 1091;
        }
        else if(carrier.equalsIgnoreCase("T-Mobile-UK")){
            carrierType = 1006;
        }
        else if(carrier.equalsIgnoreCase("CincinnatiBell")){
            carrierType = 14;
        }
        return carrierType;
    }    
}
