/*
 * Chooses which EntitlementManager subclass handles billing and entitlement for a client. Callers
 * then run processEntitlement on the instance returned. Clients migrated to new billing get the
 * implementation their holder maps to the wrapper. Otherwise the choice goes by region, and
 * unknown regions fall back to the same manager as the first region branch.
 */
package com.fenvovel.j2me.server.manager;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.cross_auth.CrossAuthUtil;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.manager.impl.CNEntitlementManager;
import com.fenvovel.j2me.server.manager.impl.USEntitlementManager;
import com.fenvovel.j2me.server.resource.BillingManagerHolder;
import com.fenvovel.j2me.server.resource.EntitlementManagerHolder;
import com.televigation.log.TVCategory;

import org.apache.log4j.Category;

/**
* 
* The EntitlementManager uses java to do SN specific billing and entitlement.
* 
*/
public abstract class EntitlementManager
{
	protected static TVCategory logger = (TVCategory) TVCategory.getInstance("com.fenvovel.j2me.server.manager.EntitlementManager");
	protected static Category exLogger = TVCategory.getInstance("com.televigation.j2me.ServerException");	
	
	/**
	 * Shared by subclasses; taken once per instance from the MessageManager singleton.
	 */
	protected MessageManager messageManager = MessageManager.getInstance();

	public abstract long processEntitlement(UserInfoWrapper wrapper, TxNode resp, boolean isLogout);
	
	public static EntitlementManager getEntitlementManager(UserInfoWrapper wrapper)
	{
		EntitlementManager implementInstance = null;		

		BillingManagerHolder billingManagerHolder = BillingManagerHolder.getInstance();
		boolean isMigrated = billingManagerHolder.isMigrateToNewBilling(wrapper);
	    
		// The migration check comes before the region checks, so a migrated client never reaches
		// them. Whatever the holder returns, including null, is passed back as is.
		if(isMigrated)
	    {
	        implementInstance = EntitlementManagerHolder.getInstance().getImplementationInstance(wrapper);
	        return implementInstance;	        
	    }
		else if(CrossAuthUtil.isNA() || CrossAuthUtil.isEU())
	    {
			return USEntitlementManager.getInstance();
	    }		
		else if(CrossAuthUtil.isCN())
		{
			return CNEntitlementManager.getInstance();
		}
		else  // we use default 
		{
			logger.info("use default user manager");
			return USEntitlementManager.getInstance();
		}		
	}
}
