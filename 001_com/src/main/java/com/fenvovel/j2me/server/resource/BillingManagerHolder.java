/*
 * Picks billing and user manager implementations per user from rule-matched configuration, falling
 * back to fixed singletons when no rule supplies one. A migration flag is read from the same
 * matched rule output. main exercises the holder with a null user and then with a sample request.
 */
package com.fenvovel.j2me.server.resource;

import com.fenvovel.cserver.common.resource.AbstractRuleMatchHolder;
import com.fenvovel.cserver.common.resource.LoadOrders;
import com.fenvovel.cserver.common.resource.ResourceFactory;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.billing.BillingManagerInterface;
import com.fenvovel.j2me.server.billing.impl.PProxyBillingManager;
import com.fenvovel.j2me.server.entity.MandatoryNodes;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.manager.UserManager;
import com.fenvovel.j2me.server.manager.impl.USUserManager;

import java.util.HashMap;

public class BillingManagerHolder extends AbstractRuleMatchHolder {
	
	private static final String KEY_BILLING_MANAGER = "billing_manager";
	private static final String KEY_MIGRATE_TO_NEW_BILLING = "migrate_to_new_billing";
	
	private static BillingManagerHolder instance = new BillingManagerHolder();
	public static BillingManagerHolder getInstance() {
		return instance;
	}
	
	/**
	 * The configured object is cast to the billing interface; with no match the proxy billing
	 * manager singleton is used.
	 */
	public BillingManagerInterface getBillingManager(UserInfoWrapper userInfoWrapper){
		Object impl = instance.getImplementationInstance(userInfoWrapper, KEY_BILLING_MANAGER);
		if(impl == null){
			return PProxyBillingManager.getInstance();
		}
		return (BillingManagerInterface) impl;
	}
	
	/**
	 * Reads the same billing_manager key, so a configured implementation must also implement
	 * UserManager or this cast throws.
	 */
	public UserManager getUserManager(UserInfoWrapper userInfoWrapper){
		Object impl = instance.getImplementationInstance(userInfoWrapper, KEY_BILLING_MANAGER);
		if(impl == null){
			return USUserManager.getInstance();
		}
		return (UserManager) impl;
	}
	
	/**
	 * True only when the matched value trims to true, ignoring case; a missing map, missing key,
	 * empty value or any other text gives false.
	 */
	public boolean isMigrateToNewBilling(UserInfoWrapper userInfoWrapper){
		boolean isMigrate = false;
		HashMap outputMap = instance.getMatchedMap(userInfoWrapper);
		if(outputMap == null){
			return false;
		}
		String migrate = (String)outputMap.get(KEY_MIGRATE_TO_NEW_BILLING);
		if(migrate != null && migrate.length() > 0){
			isMigrate = Boolean.valueOf(migrate.trim());
		}
		return isMigrate;
	}
	
	
	public static void main(String[] args) {
		BillingManagerHolder holder = BillingManagerHolder.getInstance();
		// Sets the rule path, non-locale load order and XML type by hand before any lookup is
		// made.
		holder.setConfigPath("billing_manager_rule");
		LoadOrders order = new LoadOrders();
		order.setLoadByLocale(false);
		holder.setLoadOrders(order);
		holder.setType(ResourceFactory.TYPE_XML);
		
		BillingManagerInterface bm = holder.getBillingManager(null);
		boolean isMig = holder.isMigrateToNewBilling(null);
		
		System.out.println("manager:"+bm);
		System.out.println("isMigrate:"+isMig);
		
		// Builds a request whose child holds a status value followed by carrier, phone type,
		// version and platform messages, the layout MandatoryNodes is given here.
		TxNode req = new TxNode();
		TxNode child = new TxNode();
		req.addChild(child);
		long status = 82l;
		child.addValue(status);
		String carrier = "Cingular";
		child.addMsg(carrier);
		String phoneType = "RIM";
		child.addMsg(phoneType);
		String version = "5.1.13";
		child.addMsg(version);
		String platform = "Device";
		child.addMsg(platform);
		MandatoryNodes mn = new MandatoryNodes(req);
		UserInfoWrapper wrapper = new UserInfoWrapper(mn,1);
		
		bm = holder.getBillingManager(wrapper);
		isMig = holder.isMigrateToNewBilling(wrapper);
		
		System.out.println("manager:"+bm);
		System.out.println("isMigrate:"+isMig);
		
	}

}
