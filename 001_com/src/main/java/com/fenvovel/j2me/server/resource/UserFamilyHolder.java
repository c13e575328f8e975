/*
 * Exposes one shared UserFamilyHolder that turns the string matched for a user, found through the
 * inherited getMatchedString, into a numeric user family. A main method configures the holder by
 * hand with a config path, resource bundle type, default load orders and a name, builds a sample
 * user from a TxNode, and prints the family it resolves.
 */
package com.fenvovel.j2me.server.resource;

import com.fenvovel.cserver.common.resource.AbstractImplementationHolder;
import com.fenvovel.cserver.common.resource.LoadOrders;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.MandatoryNodes;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;

/**
 *
 *class for cache user family instance according to different customer features.
 *
 */
public class UserFamilyHolder extends AbstractImplementationHolder{
    private static UserFamilyHolder instance = new UserFamilyHolder();
    public static UserFamilyHolder getInstance() {
        return instance;
    }

    public static long getUserFamily(UserInfoWrapper wid){
        String userFamily = instance.getMatchedString(wid);
        if(userFamily != null && userFamily.length() > 0){
            // The matched string must be a decimal integer or parseInt throws
            // NumberFormatException; it is read as an int and widened to long.
            return Integer.parseInt(userFamily);
        }

        // -1 is returned when nothing matches or the match is an empty string.
        return -1;
    }

 	public static void main(String[] args) {
 		UserFamilyHolder anstance = UserFamilyHolder.getInstance();
 		anstance.setConfigPath("resource.user_family");
 		anstance.setType("resource_bundle");
 		anstance.setLoadOrders(new LoadOrders());
 		anstance.setName("aaaa");
 		
 		TxNode node = new TxNode();
 		TxNode child = new TxNode();
		node.addChild(child);
		child.addValue(82);
		child.addMsg("SprintPCS");
		child.addMsg("WM");
		child.addMsg("5.2.09");
		child.addMsg("");
		child.addMsg("");
		child.addMsg("");
		child.addMsg("SN");
		MandatoryNodes mn = new MandatoryNodes(node);
		UserInfoWrapper wid = new UserInfoWrapper(mn, 1);
 		long family = getUserFamily(wid);
 		System.out.println(family);	
	}

}
