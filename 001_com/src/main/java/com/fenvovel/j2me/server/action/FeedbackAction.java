/*
 * Saves a user's answers to feedback topics and acknowledges the client. The request messages hold
 * topic ids in their first half and answers in their second half, paired by position. The answers
 * reach FeedbackManager only when ExternalServiceManager.NEED_DB_SERVICE is set; otherwise status
 * stays false and the error reply is sent.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.manager.ExternalServiceManager;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.xnav.client.feedback.FeedbackManager;
import com.fenvovel.xnav.feedback.FeedbackData;
import com.televigation.log.TVCategory;

import java.util.Vector;

public class FeedbackAction extends AbstractAction {
	protected static TVCategory logger = (TVCategory) TVCategory
			.getInstance("com.fenvovel.j2me.server.action.FeedbackAction");

	@Override
	public void doExecute(TxNode request, TxNode response,
			SocketContext context) {
		CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
		cli.setFunctionName("Feedback");
		TxNode child = new TxNode();

		UserInfoWrapper wrapper = context.getUserInfo();
		ErrorMessages em = ErrorMessages.getInstance(wrapper);

		long userId = Long.valueOf(wrapper.getUserId());
		// With 6 messages, len is 3, so topic i is msgAt(i) and its answer is msgAt(3 + i). With
		// an odd count such as 5, len is 2 and the last message is ignored. A non-numeric topic id
		// throws NumberFormatException.
		int len = request.msgsSize() / 2;
		Vector<FeedbackData> answers = new Vector<FeedbackData>();
		for (int i = 0; i < len; i++) {
			if (len + i < request.msgsSize()) {
				long topicId = Long.valueOf(request.msgAt(i));
				String answer = request.msgAt(len + i);
				answers.add(new FeedbackData(topicId,answer));
			}
		}

		boolean status = false;

		if (ExternalServiceManager.NEED_DB_SERVICE) {
			FeedbackManager feedbackMgr = new FeedbackManager();
			status = feedbackMgr.saveFeedbackAnswers(userId, answers);
		}

		cli.addData("status", "status=" + status + "&answersSize="
				+ answers.size());

		// no handling anyway, send 0,3,64
		if (status) {
			child.addValue(0);
			child.addValue(3L);
			child.addValue(64L);
		} else {
			// On failure the node carries the error message and then values 32 and 47, a different
			// layout from the 0, 3, 64 success reply.
			child.addMsg(em.PROCESS_FEEDBACK_ERROR);
			child.addValue(32);
			child.addValue(47);
		}
		response.addChild(child);
		cli.complete();
	}
}
