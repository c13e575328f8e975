// Stand-in for the carrier SMS gateway behind XNavClient.SMS: logs what would be sent and answers success.
package com.fenvovel.xnav.client;

import com.fenvovel.backend.datatype.contact.ContactStore;
import com.fenvovel.kernel.datatype.backend.contact.IContact;
import com.fenvovel.kernel.datatype.backend.telenavfinder.IPoiAd;
import com.fenvovel.kernel.service.exception.ServiceOperationException;
import com.fenvovel.xnav.datatype.sms.MessageResponse;
import java.util.LinkedHashSet;
import java.util.Iterator;
import java.util.Set;
import org.apache.log4j.Logger;

public class SmsApi {
    private static final Logger logger = Logger.getLogger(SmsApi.class);

    /** Sends one text to one phone number; a missing number or text is a failure. */
    public MessageResponse sendSms(String phone, String text, int messageType, int carrier)
            throws ServiceOperationException, XNavServerResponseException {
        if (phone == null || phone.trim().length() == 0 || text == null) {
            return new MessageResponse(MessageResponse.FAILED);
        }
        logger.info("SMS to " + phone + " (type " + messageType + ", carrier " + carrier + "): " + text);
        return new MessageResponse(MessageResponse.SUCCESS);
    }

    public void sendMeADLinkSms(String phone, IPoiAd ad, int messageType)
            throws ServiceOperationException, XNavServerResponseException {
        if (ad == null) {
            throw new XNavServerResponseException("no ad to send");
        }
        String link = ad.getUrl() != null ? ad.getUrl().toExternalForm() : "";
        String text = (ad.getAdLabel() != null ? ad.getAdLabel() : ad.getAdBuyerName()) + " " + link;
        check(sendSms(phone, text.trim(), messageType, -1));
    }

    /** Sends a referral text to the given contacts and to the members of the sender's groups. */
    public void sendSmsToContacts(long userId, long[] groupIds, IContact[] contacts, int messageType, int carrier)
            throws ServiceOperationException, XNavServerResponseException {
        Set numbers = new LinkedHashSet();
        for (int i = 0; contacts != null && i < contacts.length; i++) {
            if (contacts[i] != null && contacts[i].getContactNumber() != null) {
                numbers.add(contacts[i].getContactNumber());
            }
        }
        numbers.addAll(ContactStore.of(userId).groupMemberNumbers(groupIds));
        if (numbers.isEmpty()) {
            throw new XNavServerResponseException("no recipients");
        }
        for (Iterator it = numbers.iterator(); it.hasNext();) {
            check(sendSms((String) it.next(), "A friend invites you to try the navigation service.", messageType,
                    carrier));
        }
    }

    private static void check(MessageResponse r) throws XNavServerResponseException {
        if (r.getStatusCode() != MessageResponse.SUCCESS) {
            throw new XNavServerResponseException("SMS not sent");
        }
    }
}
