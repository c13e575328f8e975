/*
 * Shares one stop with groups and contacts: the request's first three children are decoded into a
 * personal stop, group ids and contacts, then sent as a single request through the service
 * manager. The outcome is written onto a share node that starts with 0 and 405 and then gains 64
 * plus a success message or 65 plus an error message, and that node is appended to the response.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.Contact;
import com.fenvovel.j2me.datatypes.StopPoiWrapper;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.DataConverter;
import com.fenvovel.kernel.datatype.backend.contact.IContact;
import com.fenvovel.kernel.datatype.backend.teletrip.IPersonalStop;
import com.fenvovel.kernel.service.ServiceManager;
import com.fenvovel.kernel.service.exception.ServiceOperationException;
import com.fenvovel.kernel.util.datatypes.TnContext;
import com.fenvovel.xnav.datatype.teletrip.AddressSharingRequest;
import com.fenvovel.xnav.datatype.teletrip.AddressSharingResponse;
import com.televigation.log.TVCategory;

public class AddressSharingAction extends AbstractAction {

	protected static TVCategory logger = (TVCategory) TVCategory.getInstance("com.fenvovel.j2me.server.action.AddressSharingAction");
	

	public AddressSharingAction() {
		super();
	}

	public void doExecute(TxNode request, TxNode response,
			SocketContext context) {

		CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
		cli.setFunctionName("AddressSharingAction");

		UserInfoWrapper wrapper = context.getUserInfo();
		TnContext tnContext = context.getTnContext();

		// An absent or empty user id stays -1; a non-numeric one makes Long.parseLong throw
		// NumberFormatException.
		long userId = -1;
		if (wrapper.getUserId() != null && !"".equals(wrapper.getUserId())) {
			userId = Long.parseLong(wrapper.getUserId());
		}

		// resolve parameters

		TxNode addressNode = request.childAt(0);
		// Child 0 is the address, child 1 the groups and child 2 the contacts, so the request must
		// carry at least three children in that order.
		TxNode groupsNode = request.childAt(1);
		TxNode contactsNode = request.childAt(2);

		if (logger.isDebugEnabled()) {
			logger.debug("addressNode:>>" + addressNode);
		}

		StopPoiWrapper spWrapper = StopPoiWrapper.fromTxNode(addressNode);
		IPersonalStop stop = DataConverter.convertStopPoiWrapper2IPersonalStop(spWrapper,
				null);

		IContact[] contacts = new IContact[contactsNode.childrenSize()];
		// Each child of the contacts node becomes one IContact, converted with the same user id,
		// so the array length matches the child count.
		for (int i = 0; i < contactsNode.childrenSize(); i++) {
			Contact temp = Contact.fromTxNode(contactsNode.childAt(i));
			contacts[i] = (IContact) DataConverter.convertContact2ITreeNode(
					temp, userId, null);
		}

		// group size can be 1 or more
		long[] groupList = new long[groupsNode.msgsSize()];

		// Group ids arrive as message strings, e.g. messages "12" and "7" yield {12, 7}; any
		// non-numeric entry throws.
		for (int i = 0; i < groupsNode.msgsSize(); i++) {
			groupList[i] = Long.parseLong(groupsNode.msgAt(i));
		}

		// build responses
		TxNode shareNode = new TxNode();
		shareNode.addValue(0);
		shareNode.addValue(405);

		// Only ServiceOperationException is caught here; 65 and the error message are then added
		// on top of the 0 and 405 header.
		try {
			addressSharing(wrapper, userId, shareNode, stop, groupList,
					contacts, tnContext);
		} catch (ServiceOperationException e) {
			cli.setStatus(e);
			e.printStackTrace();
			// if address sharing operation fails
			ErrorMessages em = ErrorMessages.getInstance(wrapper);
			shareNode.addValue(65);
			shareNode.addMsg(em.ADDRESS_SHARING_ERROR);
		}

		response.addChild(shareNode);
		cli.addData("respNodeSize:", "" + response.childrenSize());
		cli.complete();

	}

	private void addressSharing(UserInfoWrapper wrapper, long userId,
			TxNode node, IPersonalStop addr, long[] groupList,
			IContact[] contactList, TnContext context)
			throws ServiceOperationException {

		CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
		cli.setFunctionName("addressSharing");

		ErrorMessages em = ErrorMessages.getInstance(wrapper);

		ServiceManager serviceManager = ServiceManager.getManager();
		// Codes 18 and 1801 pick the request kind, and the cast depends on the manager returning
		// an AddressSharingRequest for them.
		AddressSharingRequest req = (AddressSharingRequest) serviceManager
				.createServiceRequest(18, 1801);
		req.setGroups(groupList);
		req.setStop(addr);
		req.setUserId(userId);
		req.setContacts(contactList);
		req.setContext(context.toContextString());

		cli.addData("XNavService",
				"service_code: ADDRESS_SHARE_SERVICE[18], service item code: ADDRESS_SHARE.SHARE[1801]");

		cli.addData("params:", "groupList:" + groupList.length + "&addr="
				+ (addr == null ? null : addr.toString()) + "&contactList:"
				+ contactList.length);

		Object obj;
		// This transaction is completed before rethrowing so its record is closed even though the
		// caller handles the failure.
		try {
			obj = req.send();
		} catch (ServiceOperationException e) {
			cli.setStatus(e);
			cli.complete();
			throw e;
		}

		// When send returns null, status 65 and the error message are added after the 0 and 405
		// header.
		if (obj != null) {
			AddressSharingResponse resp = (AddressSharingResponse) obj;

			logger.debug("status code = " + resp.getStatusCode());

			cli.addData("respStatusCode", "" + resp.getStatusCode());

			// Status code 10000 is the only one treated as success; any other status adds 65 and
			// the error message.
			if (resp != null && resp.getStatusCode() == 10000) {
				// success
				node.addValue(64);
				node.addMsg(em.ADDRESS_SHARING_SUCCESS);
			} else {
				// fail
				node.addValue(65);
				node.addMsg(em.ADDRESS_SHARING_ERROR);
			}
		} else {
			// fail
			cli.addData("Error", "XNav Service is Not avaiable!");
			node.addValue(65);
			node.addMsg(em.ADDRESS_SHARING_ERROR);
		}

		cli.complete();
	}

}
