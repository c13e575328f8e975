/*
 * Picks the login implementation for a request from the region flags in `CrossAuthUtil`, and for
 * the CN region also from the client version. Callers then run `process` on the returned manager.
 */
package com.fenvovel.j2me.server.manager;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.cross_auth.CrossAuthUtil;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.manager.impl.CNLoginManager;
import com.fenvovel.j2me.server.manager.impl.CNOldLoginManager;
import com.fenvovel.j2me.server.manager.impl.USLoginManager;

import org.apache.log4j.Category;

public abstract class LoginManager {
	
	protected static Category logger = Category.getInstance(LoginManager.class);	
	abstract public   boolean process(TxNode request, TxNode response,
			SocketContext context);
	
	public static  LoginManager getInstance(SocketContext context) {
		// The NA and EU regions skip this block and use the US manager at the end.
		if (!CrossAuthUtil.isNA() && !CrossAuthUtil.isEU()) {
			if(CrossAuthUtil.isCN()) {			    
				UserInfoWrapper clientInfo = context.getUserInfo();
				String version = clientInfo.getVersion();
				// For example a client version of "5.0.12" gets the old CN manager, while "5.1.0"
				// gets the current one. This step needs user info and a version on the context.
				if(version.startsWith("5.0.")) {
				    return CNOldLoginManager.getInstance();
				} else {
				    return CNLoginManager.getInstance();
				}
			} else {				
				// Any region other than NA, EU or CN is logged and falls back to the US manager.
				logger.info("use default login manager");
				return USLoginManager.getInstance();
			}
		}
		return USLoginManager.getInstance();
	}
}
