// Stand-in for the TeleTrip client's address-sharing helper: counts addresses received since a time.
package com.fenvovel.xnav.client.teletrip;

import com.fenvovel.backend.datatype.teletrip.PersonalStopStore;
import com.fenvovel.kernel.service.exception.ServiceOperationException;
import com.fenvovel.xnav.client.XNavServerResponseException;

public class AddressShareHelper {
    public int countNewlyReceivedAddresses(long userId, long since)
            throws XNavServerResponseException, ServiceOperationException {
        if (userId <= 0) {
            throw new XNavServerResponseException("no such user " + userId);
        }
        return PersonalStopStore.favorites(userId).countReceivedSince(since);
    }
}
