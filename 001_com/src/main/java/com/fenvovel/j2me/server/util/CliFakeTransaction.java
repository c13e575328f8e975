package com.fenvovel.j2me.server.util;

import com.fenvovel.cli.client.CliTransaction;

/**
 * A transaction that records nothing, handed out when CLI logging is switched off ("0") for the
 * action.
 */
public class CliFakeTransaction extends CliTransaction
{
   public CliFakeTransaction(String category)
   {
      super(category);
   }

   public void setFunctionName(String functionName)
   {
   }

   public void addData(String key, String value)
   {
   }

   public void setStatus(String status)
   {
   }

   public void setStatus(Throwable t)
   {
   }

   public void complete()
   {
   }
}
