/*
 * Fetches a slice of the contacts in one contact group for the current user and returns them as
 * child nodes of a reply that starts with 0 and 402. The group id and the start and end indexes
 * come from the request messages and go into a contact service request built through
 * ServiceManager. Each returned contact is converted to a TxNode, and assertSuccess then decides
 * between status 64 and status 65 with an error message. A ServiceOperationException gives status
 * 65 with a different message.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.backend.datatype.contact.IContactRequest;
import com.fenvovel.backend.datatype.contact.IContactResponse;
import com.fenvovel.j2me.datatypes.Contact;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.util.ContactsUtil;
import com.fenvovel.kernel.datatype.backend.ITreeNode;
import com.fenvovel.kernel.service.ServiceManager;
import com.fenvovel.kernel.service.exception.ServiceOperationException;

/**
 * 
 *  This action will be called to get more contacts of a contact group
 *         from the contact service. This action will extends {@link AbstractAction}.
 * 
 */
public class FetchMoreContactsAction extends AbstractAction {

	@Override
	public void doExecute(TxNode request, TxNode response,
			SocketContext context) {
		UserInfoWrapper user = context.getUserInfo();

		long userId = Long.valueOf(user.getUserId());
		// All four messages must be numeric; otherwise valueOf throws NumberFormatException, which
		// the catch below does not handle.
		long cgroupId = Long.valueOf(request.msgAt(0));
		int count = Integer.valueOf(request.msgAt(1));
		int startIndex = Integer.valueOf(request.msgAt(2));
		int endIndex = Integer.valueOf(request.msgAt(3));

		TxNode respNode = new TxNode();

		respNode.addValue(0);
		respNode.addValue(402);

		try {
			fetchMoreContacts(respNode, userId, cgroupId, count, startIndex,
					endIndex);
			if (assertSuccess(respNode)) {
				respNode.addValue(64);
			} else {
				respNode.addValue(65);
				respNode.addMsg(ErrorMessages.getInstance(user).VOID_FETCH_ERROR);
			}
		} catch (ServiceOperationException e) {
			respNode.addValue(65);
			respNode.addMsg(ErrorMessages.getInstance(user).FETECH_MORE_CONTACT_ERROR);
		}

		response.addChild(respNode);
	}

	private void fetchMoreContacts(TxNode respNode, long userId,
			long cgroupId, int count, int startIndex, int endIndex)
			throws ServiceOperationException {
		IContactRequest req = (IContactRequest) ServiceManager
				.getManager().createServiceRequest(20, 2030);
		req.setUserId(userId);
		req.setGroupId(cgroupId);
		req.setResultStartIdx(startIndex);
		req.setResultEndIdx(endIndex);
		Object obj = req.send();
		// Contacts are added only when the service returns a response with status code 10000. A
		// null response or any other code leaves respNode without children and raises no
		// exception.
		if (obj != null) {
			IContactResponse resp = (IContactResponse) obj;
			if (resp.getStatusCode() == 10000) {
				ITreeNode[] xcontacts = resp.getContacts();

				for (int i = 0; i < xcontacts.length; i++) {
					// Each contact is converted with the byte argument 1 and appended in the order
					// the service returned it.
					Contact contact = ContactsUtil.convertFromXContact(
							xcontacts[i],
							(byte) 1);
					TxNode child = contact.toTxNode();
					respNode.addChild(child);
				}
			}
		}

	}
}
