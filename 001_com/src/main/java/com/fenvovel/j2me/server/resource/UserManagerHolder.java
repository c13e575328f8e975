/*
 * Resolves the UserManager to use for a user. The shared holder asks the inherited
 * getImplementationInstance for an implementation matching the user's features, and when that
 * gives null it falls back to the USUserManager singleton. A main method configures the holder
 * with a config path, resource bundle type, default load orders and a name, then resolves and
 * prints a manager for a null user and for a sample user built from a TxNode.
 */
package com.fenvovel.j2me.server.resource;

import com.fenvovel.cserver.common.resource.AbstractImplementationHolder;
import com.fenvovel.cserver.common.resource.LoadOrders;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.MandatoryNodes;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.manager.UserManager;
import com.fenvovel.j2me.server.manager.impl.USUserManager;

/**
 * class for cache user manager instance according to different customer features.
 * <p>
 *
 */
public class UserManagerHolder extends AbstractImplementationHolder{
    private static UserManagerHolder instance = new UserManagerHolder();
    public static UserManagerHolder getInstance() {
        return instance;
    }

    public static UserManager getUserManager(UserInfoWrapper wid){
        Object m = instance.getImplementationInstance(wid);
        // A null result means no implementation matched, and USUserManager is used as the default.
        if(m == null){
            return USUserManager.getInstance();
        }else{
            // A configured object that does not implement UserManager fails here with
            // ClassCastException.
            return (UserManager)m;
        }
    }

	public static void main(String[] args) {
		UserManagerHolder anstance = UserManagerHolder.getInstance();
		anstance.setConfigPath("user.implementation_class");
		anstance.setType("resource_bundle");
		anstance.setLoadOrders(new LoadOrders());
		anstance.setName("aaa");
		UserManager um = null;
		// Resolving with a null wrapper shows which manager is chosen when there is no user at
		// all.
		um = UserManagerHolder.getUserManager(null);
		System.out.println(um);
		
		TxNode node = new TxNode();
		TxNode child = new TxNode();
		node.addChild(child);
		child.addValue(82);
		child.addMsg("BellMob");
		child.addMsg("J2ME");
		child.addMsg("1.0.01");
		child.addMsg("Device");
		MandatoryNodes mn = new MandatoryNodes(node);
		UserInfoWrapper wid = new UserInfoWrapper(mn, 1);
		um = UserManagerHolder.getUserManager(wid);
		System.out.println(um);
	}
}
