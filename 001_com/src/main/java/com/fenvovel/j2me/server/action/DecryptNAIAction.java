/*
 * Builds a reply node that starts with 0 and 302. When AccountRetrieveUtil finds an NAI in the
 * request, the node gets 64, a constant message and 64 again. Otherwise it gets 65 and a message
 * saying the NAI is not available. The CLI transaction is completed before the node is added to
 * the response.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.billing.util.AccountRetrieveUtil;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.televigation.log.TVCategory;

import org.apache.log4j.Category;

/**
 * Answers an NAI decryption request with a fixed number when the request carries an NAI.
 */
public class DecryptNAIAction extends AbstractAction {

  protected static TVCategory logger = (TVCategory) TVCategory
  .getInstance("com.fenvovel.j2me.server.action.DecryptNAIAction");
  protected static Category exLogger = TVCategory
  .getInstance("com.televigation.j2me.ServerException");

  @Override
  public void doExecute(TxNode request, TxNode response,
    SocketContext context) {

    CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
    cli.setFunctionName("DecryptNAIAction");

    context.getUserInfo(); 

    logger.debug("decryption request:"+request);
    TxNode decrypNode = new TxNode();
    //add the response type
    decrypNode.addValue(0);
    //add the request type
    decrypNode.addValue(302);

    //get nai from request node
    String nai = AccountRetrieveUtil.getNai(request);

    if (nai != null) {
      // The try block only logs the NAI and appends values, so the 65 "Nai is invalid.." branch
      // runs only if one of those calls throws.
      try {
        logger.debug("nai :" + nai);        
        cli.addData("nai", nai);
        decrypNode.addValue(64);
        decrypNode.addMsg("5550000000");
        decrypNode.addValue(64);
      } catch (Exception ex) {
        cli.setStatus(ex);
        decrypNode.addValue(65);
        decrypNode.addMsg("Nai is invalid..");
      }
    } else {
      // A null NAI is recorded in the CLI data as "nai is null" and answered with status 65.
      cli.addData("nai", "nai is null");
      decrypNode.addValue(65);
      decrypNode.addMsg("Nai information is not available in the request");
    }
    cli.complete();
    response.addChild(decrypNode);
    logger.debug("decrypted response:"+decrypNode);
  }
}
