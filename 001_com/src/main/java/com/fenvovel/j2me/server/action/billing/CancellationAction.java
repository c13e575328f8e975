/*
 * Entry point for account cancellation. It asks CancellationActionHolder for a carrier-specific
 * subclass configured for the user and runs that subclass's doCancel. With no match it falls back
 * to its own doCancel, which records a failed CliTransaction and adds a fixed no-implementation
 * node. Subclasses override doCancel to call billing and add their result nodes to the response.
 */
package com.fenvovel.j2me.server.action.billing;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.televigation.log.TVCategory;

public class CancellationAction extends AbstractAction{

	/**
	 * The logger is created per instance with getClass(), so inside a subclass it logs under the
	 * subclass's category.
	 */
	protected TVCategory logger = (TVCategory)TVCategory.getInstance(getClass());
	
	
	@Override
	public void doExecute(TxNode request, TxNode response, SocketContext ctx) {
		UserInfoWrapper user = ctx.getUserInfo();
		// carrier specific implementation, falls back to this class when none is configured
		CancellationAction impl = CancellationActionHolder.getInstance().getImplementationInstance(user);
		// The boolean from doCancel is ignored; the nodes added to the response alone carry the
		// outcome.
		if(impl != null){
			impl.doCancel(user, response);
		}else{
			doCancel(user, response);
		}
      if(logger.isDebugEnabled()) {
         logger.debug("CancellationAction resposne>>>" + response);
      }
	}
	
	private static String ERROR_STRING_NO_IMPL = "FATAL: No implementation";
	
	/**
	 * This default runs only when no carrier implementation matched. It sets CLI status "1" with
	 * the no-implementation text and returns false.
	 */
	protected boolean doCancel(UserInfoWrapper wrapper, TxNode response){
		CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
		cli.setFunctionName("doCancellation");
		
		cli.setStatus("1");
		cli.addData("desc", ERROR_STRING_NO_IMPL);
		cli.complete();
		
		TxNode respNode = new TxNode();
		respNode.addValue(0L);
		respNode.addValue(303L);
		// 0x41L is numerically the 65L that the carrier subclasses add on their failure path.
		respNode.addValue(0x41L);
		respNode.addMsg(ERROR_STRING_NO_IMPL);
		response.addChild(respNode);
		
		
		return false;
	}
	
}
