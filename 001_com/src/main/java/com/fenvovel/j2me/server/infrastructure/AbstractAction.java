package com.fenvovel.j2me.server.infrastructure;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.ErrorCode;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.manager.MessageManager;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.televigation.navstar.datatypes.impl.CdmResult;

import org.apache.log4j.Category;

/**
 * The base class of all detail action, with template method <code> execute
 * </code>
 *
 */
public abstract class AbstractAction implements Action {
	protected static Category exLogger = Category
			.getInstance("com.televigation.j2me.ServerException");
	protected int nAction;

	public int getActionType() {
		return nAction;
	}

	public void setActionType(int action) {
		nAction = action;
	}

	/**
	 * This method implements a template method of each detail action. It runs
	 * the detail action inside a CliTransaction and takes different error
	 * handling for ServerException and any other Throwable.
	 * 
	 * @param request
	 *            A TxNode object that is the request from client
	 * @param response
	 *            A TxNode object that is the response for client
	 */
	public void execute(TxNode request, TxNode response, SocketContext context) {
		// The transaction is opened per call and always completed in the finally block, whether
		// doExecute returns or throws.
		CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
		cli.setFunctionName("AbstractAction");

		try {
			doExecute(request, response, context);
		} catch (ServerException se) {
			cli.setStatus(se);
			handleServerException(request, response, context, se);
		} catch (Throwable t) {
			cli.setStatus(t);
			handleThrowable(request, response, context, t);
		} finally {
			cli.complete();
		}
	}

	protected void handleServerException(TxNode request, TxNode response,
			SocketContext context, ServerException se) {
		UserInfoWrapper user = context.getUserInfo();

		// PTN stays empty when the context has no user yet, so logging never dereferences a null
		// user.
		String min = "";
		if (user != null) {
			min = user.getMin();
		}
		exLogger.fatal("CAUGHT ServerException [PTN=" + min + ",actionId=" + nAction
				+ "]", se);

		String commonErrCode = ErrorCode.getServerErrorCode(nAction, context, se);

		MessageManager.handleAbnormalResult(response, commonErrCode, user);
	}

	protected void handleThrowable(TxNode request, TxNode response,
			SocketContext context, Throwable t) {
		UserInfoWrapper user = context.getUserInfo();

		String min = "";

		if (user != null) {
			min = user.getMin();
		}

		exLogger.fatal("CAUGHT Throwable [PTN=" + min + ",actionId=" + nAction
				+ "]", t);

		// Unlike the ServerException path, this code depends only on the action id and context,
		// not on the exception itself.
		String commonErrCode = ErrorCode.getThrowableErrorCode(nAction, context);
		MessageManager.handleAbnormalResult(response, commonErrCode, user);
	}

	public abstract void doExecute(TxNode request, TxNode response,
			SocketContext context) throws ServerException;

	/**
	 * This method check a TxNode whether contains enough informaiton for a
	 * avail result, if contains ,then return true;
	 * 
	 * @param node
	 *            A TxNode node need be checked
	 * @return boolean value indicating whether a avail result
	 * 
	 */
	protected boolean assertSuccess(TxNode node) {
		// A null node, or one with no children, counts as a failed result.
		if (node == null || node.childrenSize() == 0) {
			return false;
		}
		return true;
	}

	protected String getActionName() {
		String clazName = getClass().getName();
		// Gives the simple class name. For a class in the default package, lastIndexOf returns -1
		// and the whole name is kept.
		return clazName.substring(clazName.lastIndexOf(".") + 1);
	}

	protected String getCdmResultMessage(CdmResult res) {
		StringBuffer strBuff = new StringBuffer();
		// res and its cecCode must be non-null, or this throws NullPointerException.
		strBuff.append("RESULT_ERROR_CODE=").append(res.getStatusCode()).append(
				"&MESSAGE = ").append(res.getStatusMessage()).append(
				"&CEC-CODE=").append(res.cecCode.getCode());

		return strBuff.toString();
	}
}
