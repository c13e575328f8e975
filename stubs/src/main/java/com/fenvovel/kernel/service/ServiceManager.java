// Stand-in for the XNav kernel service manager: hands out the request object of a (service, operation)
// pair; the request's send() runs it against the in-process back-end stores.
package com.fenvovel.kernel.service;

import com.fenvovel.backend.datatype.contact.ContactRequest;
import com.fenvovel.backend.datatype.teletrip.StopRequest;
import com.fenvovel.kernel.service.exception.ServiceOperationException;
import com.fenvovel.xnav.datatype.teletrip.AddressSharingRequest;

public class ServiceManager {
    public static final int ADDRESS_SHARE_SERVICE = 18;
    public static final int CONTACT_SERVICE = 20;
    public static final int FAVORITE_SERVICE = 30;
    public static final int POI_SEARCH_SERVICE = 35;
    public static final int REVIEW_SERVICE = 60;
    public static final int STOP_SERVICE = 70;

    private static final ServiceManager MANAGER = new ServiceManager();

    public static ServiceManager getManager() throws ServiceOperationException {
        return MANAGER;
    }

    public Object createServiceRequest(int service, int operation) throws ServiceOperationException {
        switch (service) {
        case ADDRESS_SHARE_SERVICE:
            return new AddressSharingRequest();
        case CONTACT_SERVICE:
            return new ContactRequest(operation);
        case FAVORITE_SERVICE:
        case STOP_SERVICE:
            return new StopRequest(operation);
        case POI_SEARCH_SERVICE:
            return new com.fenvovel.xnav.telenavfinder.AreaSearchParam();
        case REVIEW_SERVICE:
            return new com.fenvovel.xnav.datatype.telenavfinder.PoiRatingReviewRequest(operation);
        default:
            throw new ServiceOperationException("unknown service " + service + "/" + operation);
        }
    }
}
