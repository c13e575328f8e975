// Stands in for the provisioning proxy's answer (plain stand-in for the US carrier sign-in/billing service).
package com.televigation.provisioningproxy;

import com.televigation.db.billing.ServiceUser;

public class ProProxyResponse {
    private final int postCondition;
    private final int errorCode;
    private final ServiceUser serviceUser;

    public ProProxyResponse(int postCondition, int errorCode, ServiceUser serviceUser) {
        this.postCondition = postCondition;
        this.errorCode = errorCode;
        this.serviceUser = serviceUser;
    }

    /** 0 active, 1 expired (unpaid), 8 PIN mismatch. */
    public int getPostCondition() {
        return postCondition;
    }

    /** -1 none (active account), 1100 new account, 1109 not completed (unpaid). */
    public int getErrorCode() {
        return errorCode;
    }

    public ServiceUser getServiceUser() {
        return serviceUser;
    }
}
