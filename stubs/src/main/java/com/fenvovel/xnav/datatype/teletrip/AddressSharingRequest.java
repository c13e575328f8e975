// Stand-in for the XNav address-sharing service (service 18, operation 1801): delivers a stop into the
// favorites ("Received Addresses") of every recipient with an account and texts the others.
package com.fenvovel.xnav.datatype.teletrip;

import com.fenvovel.backend.datatype.contact.ContactStore;
import com.fenvovel.backend.datatype.teletrip.PersonalStopStore;
import com.fenvovel.kernel.datatype.backend.contact.IContact;
import com.fenvovel.kernel.datatype.backend.teletrip.IPersonalStop;
import com.fenvovel.kernel.datatype.backend.teletrip.PersonalStop;
import com.fenvovel.kernel.datatype.backend.teletrip.PersonalStopAttribute;
import com.fenvovel.kernel.service.exception.ServiceOperationException;
import com.fenvovel.xnav.client.XNavClient;
import com.fenvovel.xnav.client.telepersonalize.TelePersonalize;
import com.televigation.db.user.Login;
import com.televigation.db.user.User;
import com.televigation.db.user.UserManagerImp;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class AddressSharingRequest {
    private long userId = -1;
    private IPersonalStop stop;
    private IContact[] contacts;
    private long[] groups;

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setStop(IPersonalStop stop) {
        this.stop = stop;
    }

    public void setContacts(IContact[] contacts) {
        this.contacts = contacts;
    }

    public void setGroups(long[] groups) {
        this.groups = groups;
    }

    public void setContext(String context) {
    }

    public Object send() throws ServiceOperationException {
        if (stop == null) {
            return new AddressSharingResponse(AddressSharingResponse.NO_STOP);
        }
        Set numbers = new LinkedHashSet();
        for (int i = 0; contacts != null && i < contacts.length; i++) {
            if (contacts[i] != null && contacts[i].getContactNumber() != null) {
                numbers.add(contacts[i].getContactNumber());
            }
        }
        if (userId > 0) {
            numbers.addAll(ContactStore.of(userId).groupMemberNumbers(groups));
        }
        if (numbers.isEmpty()) {
            return new AddressSharingResponse(AddressSharingResponse.NO_RECIPIENT);
        }
        Login sender = userId > 0 ? UserManagerImp.fetchLogin(userId) : null;
        String senderPTN = sender == null ? "" : sender.getLoginName();
        User user = userId > 0 ? UserManagerImp.fetchUser(userId) : null;
        String senderName = user == null ? "" : (nz(user.getFirstName()) + " " + nz(user.getLastName())).trim();
        if (senderName.length() == 0) {
            senderName = senderPTN;
        }
        for (Iterator it = numbers.iterator(); it.hasNext();) {
            String number = (String) it.next();
            Login recipient = TelePersonalize.findLoginByPhone(number);
            if (recipient != null) {
                PersonalStop copy = PersonalStop.copyOf(stop).asKind(true);
                copy.setAttr(new PersonalStopAttribute(senderName, senderPTN));
                PersonalStopStore.favorites(recipient.getUserId()).receive(copy);
            } else {
                try {
                    XNavClient.SMS.sendSms(number, senderName + " shared an address with you: " + stop.getLabel(), -1, -1);
                } catch (Exception e) {
                    throw new ServiceOperationException("SMS to " + number + " failed: " + e.getMessage());
                }
            }
        }
        return new AddressSharingResponse(AddressSharingResponse.SUCCESS);
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
