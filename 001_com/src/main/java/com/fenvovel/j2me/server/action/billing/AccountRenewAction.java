/*
 * Handles an account renewal request by taking the activation code from the request or from the
 * user's stored info and passing it with the user to the billing manager chosen for that user. The
 * outcome becomes one child node of the response. A missing or empty code stops before any billing
 * call and sends a fixed error node. A BillingException sends a renew response with -1 for post
 * condition and error code and the generic unknown-error text. A CliTransaction records the call.
 */
package com.fenvovel.j2me.server.action.billing;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.billing.AuthenticateStatus;
import com.fenvovel.j2me.server.billing.BillingManagerInterface;
import com.fenvovel.j2me.server.billing.exception.BillingException;
import com.fenvovel.j2me.server.billing.util.BillingUtil;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.manager.MessageManager;
import com.fenvovel.j2me.server.resource.BillingManagerHolder;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.televigation.log.TVCategory;

public class AccountRenewAction extends AbstractAction {
   
   protected static TVCategory  logger = (TVCategory) TVCategory.getInstance(AccountRenewAction.class);
   
   @Override
   public void doExecute(TxNode request, TxNode response, SocketContext ctx) {
      
      CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
      cli.setFunctionName("AccountRenewAction");
      
      UserInfoWrapper wrapper = ctx.getUserInfo();
      // the activation code, when sent, is the eighth message of the request
      if(request.msgsSize() > 7) {
         wrapper.setAcitvationCode(request.msgAt(7));
      }
      
      ErrorMessages em = ErrorMessages.getInstance(wrapper);
      
      String min = wrapper.getMin();
      // The code is read back from the wrapper, not the request. With seven or fewer request
      // messages, a code stored on the user earlier is still used, so it is null or empty only
      // when neither source supplied one.
      String activeCode = wrapper.getAcitvationCode();
      int carrierType = BillingUtil.getCarrierType(wrapper.getCarrier());
      
      if(logger.isDebugEnabled()) {
         logger.debug("Account Renew " +
                " min : " + min +
                " activeCode : " + activeCode +
                "&carrierType=" + carrierType);
      }
      
      BillingManagerInterface billingManager = BillingManagerHolder.getInstance().getBillingManager(wrapper);
      AuthenticateStatus status = null;
      // This branch returns before billing is contacted. The child node carries three fixed
      // values, plus the user's localized missing-code text only when that text exists and is
      // non-empty.
      if(activeCode == null || activeCode.length() == 0) {
         logger.error(" missing activation code");
         TxNode child = new TxNode();
         child.addValue(32L);
         child.addValue(211L);
         child.addValue(0x41L);
         String message = ErrorMessages.getInstance(wrapper).H3G_MISSING_ACTIVE_CODE;
         if(message != null && message.length() != 0) { 
            child.addMsg(message);
         }
         response.addChild(child);
         cli.complete();
         return;
      }
      try {
         // The returned AuthenticateStatus supplies the post condition and error code that are
         // copied into the response below.
         status = billingManager.renewAccount(wrapper, activeCode);
      } catch (BillingException e) {
         cli.setStatus(e);
         logger.error(e,e);
         // Both numeric fields are set to -1, so the client still gets a response of the same
         // shape as on success.
         response.addChild(MessageManager.getInstance().createH3GRenewResponse(
               211,
               -1,
               -1,
               em.ERROR_UNKNOWN,
         		wrapper));
         return;
      }
      // convertErrorMessage returns an array, and only the element at index 1 is sent as the
      // message text.
      String messages[] = billingManager.convertErrorMessage(wrapper, status);
      response.addChild(MessageManager.getInstance().createH3GRenewResponse(
            211, 
            status.getPostCondition(),
            status.getErrorCode(),
            messages[1],
      		  wrapper));
      
      if(logger.isDebugEnabled()) {
         logger.debug(" renew postCondition : " + status.getPostCondition() + " renew error code : " + status.getErrorCode());
         logger.debug(" response : " + response.toString());
      }
      cli.complete();
   }
}
