/*
 * Chooses between a real and a fake CLI transaction for the current device. It reads the action id
 * and user info from DeviceUtil's device spec, then looks that action id up in the log holder's
 * per-user string map, using the "default" entry when the id has no value.
 */
package com.fenvovel.j2me.server.util;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.server.entity.DeviceSpec;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.resource.CliServerLogHolder;

import java.util.Map;

public class CliTransactionFactory
{
   private static final String DEFAULT_CLI = "default";
   
   /**
    * Picks the transaction for the current device's action: a value of "0"
    * for the action (or the default entry) yields a fake transaction.
    */
   public static CliTransaction getInstance(String category)
   {
      UserInfoWrapper userInfoWrapper = null;
      // Stays -1 when there is no device spec, so the lookup then uses the key "-1".
      int actionId = -1;
      DeviceSpec spec = DeviceUtil.getDeviceSpec();
      if(spec != null)
      {
         userInfoWrapper= spec.getUserInfoWrapper();
         actionId = spec.getActionId();
      }
      
      CliServerLogHolder logHolder = CliServerLogHolder.getInstance();
      Map<String, String> prop = logHolder.getAllStrings(userInfoWrapper);
      String value = prop.get(String.valueOf(actionId));
      if(value == null)
      {
         value = prop.get(DEFAULT_CLI);         
      }
      
      // Only an exact "0" gives the fake transaction. For example, with {"5":"1","default":"0"},
      // action 5 gets a real transaction and action 7 a fake one.
      if(value != null && value.equals("0"))
      {
         return new CliFakeTransaction(category);
      }
      else
      {
         return new CliTransaction(category);
      }
   }  

}
