// Stands in for the identity-provisioning web service's Axis2 stub (plain stand-in for the sign-in/billing service), in process:
// logins found or created in memory; every account unpaid (status 1, no product), nothing bought, unless paid for tests.
package com.fenvovel.services.identityprovisioning.v1_0;

import com.fenvovel.datatypes.identityprovisioning.v1_0.ActivationCodeRequestDTO;
import com.fenvovel.datatypes.identityprovisioning.v1_0.AuthorizeRequestDTO;
import com.fenvovel.datatypes.identityprovisioning.v1_0.AuthorizeResponseDTO;
import com.fenvovel.datatypes.identityprovisioning.v1_0.BaseRequest;
import com.fenvovel.datatypes.identityprovisioning.v1_0.BaseRequestDTO;
import com.fenvovel.datatypes.identityprovisioning.v1_0.BaseResponseDTO;
import com.fenvovel.datatypes.identityprovisioning.v1_0.CancelServiceRequestDTO;
import com.fenvovel.datatypes.identityprovisioning.v1_0.ChangePasswordRequestDTO;
import com.fenvovel.datatypes.identityprovisioning.v1_0.GetAccountStatusResponseDTO;
import com.fenvovel.datatypes.identityprovisioning.v1_0.GetUpgradePathRequestDTO;
import com.fenvovel.datatypes.identityprovisioning.v1_0.GetUpgradePathResponseDTO;
import com.fenvovel.datatypes.identityprovisioning.v1_0.Product;
import com.fenvovel.datatypes.identityprovisioning.v1_0.PropName;
import com.fenvovel.datatypes.identityprovisioning.v1_0.PurchaseServiceRequestDTO;
import com.fenvovel.datatypes.identityprovisioning.v1_0.UpdateUserFamilyRequestDTO;
import com.televigation.db.billing.ProductStore;
import com.televigation.db.billing.UserProduct;
import com.televigation.db.user.Login;
import com.televigation.db.user.UserManagerImp;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.client.Stub;
import org.apache.axis2.context.ConfigurationContext;

public class IdentityProvisioningServiceStub extends Stub {
    static final int OK = -1;
    static final int NEW_ACCOUNT = 1100;
    /** "invalid purchase": not completed. */
    static final int NOT_COMPLETED = 1109;
    static final int DEFAULT_ERROR = 1113;
    static final int USER_NOT_FOUND = 1126;
    static final int INVALID_PTN = 10009;
    static final int ACCOUNT_NOT_FOUND = 13;

    public IdentityProvisioningServiceStub(ConfigurationContext configurationContext, String endpoint)
            throws AxisFault {
        // Unlike an Axis2 stub generated from a WSDL, which builds an AxisService describing the
        // operations and sends each call as a SOAP message to this endpoint, this constructor
        // passes no service description to the client, and none of the methods below uses
        // _serviceClient; each one answers in process instead.
        _serviceClient = new ServiceClient(configurationContext, null);
        _serviceClient.getOptions().setTo(new EndpointReference(endpoint));
    }

    /** Finds or creates the login of the credential's phone number. */
    public AuthorizeResponseDTO authorize(AuthorizeRequestDTO request) throws RemoteException {
        String min = min(request);
        if (min == null) {
            return notFound();
        }
        boolean isNew = !UserManagerImp.exists(min);
        Login login = signIn(request, min, request.getResetEQPin());
        return account(login, request.getIdentityCredential().getPassword(), isNew ? NEW_ACCOUNT : OK);
    }

    /** Signs in and renews by activation code; the renewal completes only while paid. */
    public AuthorizeResponseDTO createServiceByActivationCode(ActivationCodeRequestDTO request)
            throws RemoteException {
        String min = min(request);
        if (min == null) {
            return notFound();
        }
        Login login = signIn(request, min, false);
        String pin = request.getIdentityCredential().getPassword();
        UserProduct bought = ProductStore.accountStatus(login, pin) == ProductStore.ACCOUNT_PIN_MISMATCH ? null
                : ProductStore.purchase(login.getUserId(), request.getActivationCode());
        return account(login, pin, bought == null ? NOT_COMPLETED : OK);
    }

    public GetAccountStatusResponseDTO getAccountStatus(BaseRequestDTO request) throws RemoteException {
        GetAccountStatusResponseDTO resp = new GetAccountStatusResponseDTO();
        String min = min(request);
        Login login = min == null ? null : UserManagerImp.findLogin(min);
        if (login == null) {
            resp.setAccountStatus(ACCOUNT_NOT_FOUND);
            resp.setResponseMessage("no account");
            return resp;
        }
        AuthorizeResponseDTO a = account(login, request.getIdentityCredential().getPassword(), OK);
        resp.setAccountStatus(a.getAccountStatus());
        resp.setActiveProducts(a.getActiveProducts());
        resp.setAccountExpirationTime(a.getAccountExpirationTime());
        return resp;
    }

    /** No upgrade product is offered. */
    public GetUpgradePathResponseDTO getUpgradePath(GetUpgradePathRequestDTO request) throws RemoteException {
        GetUpgradePathResponseDTO resp = new GetUpgradePathResponseDTO();
        if (min(request) == null) {
            resp.setResponseCode(INVALID_PTN);
            return resp;
        }
        resp.setUpgradeProducts(new Product[0]);
        return resp;
    }

    /** Not completed unless paid. */
    public BaseResponseDTO purchaseService(PurchaseServiceRequestDTO request) throws RemoteException {
        return purchase(request, request.getProductCode());
    }

    /** Not completed unless paid. */
    public BaseResponseDTO renewServiceByActivationCode(ActivationCodeRequestDTO request) throws RemoteException {
        return purchase(request, request.getActivationCode());
    }

    /** Nothing to cancel unless paid. */
    public BaseResponseDTO cancelService(CancelServiceRequestDTO request) throws RemoteException {
        Login login = existing(request);
        if (login == null) {
            return response(USER_NOT_FOUND, "no account");
        }
        boolean done = ProductStore.cancel(login.getUserId(), request.getProductCode());
        return done ? response(OK, "cancelled") : response(NOT_COMPLETED, "no active product to cancel");
    }

    public BaseResponseDTO changePassword(ChangePasswordRequestDTO request) throws RemoteException {
        Login login = existing(request);
        if (login == null) {
            return response(USER_NOT_FOUND, "no account");
        }
        String oldPin = request.getIdentityCredential().getPassword();
        if (oldPin != null && !oldPin.equals(login.getPassword()) || request.getNewPassword() == null) {
            return response(DEFAULT_ERROR, "PIN not changed");
        }
        UserManagerImp.setPassword(login.getUserId(), request.getNewPassword());
        return response(OK, "PIN changed");
    }

    public BaseResponseDTO updateUserFamily(UpdateUserFamilyRequestDTO request) throws RemoteException {
        Login login = existing(request);
        if (login == null) {
            return response(USER_NOT_FOUND, "no account");
        }
        UserManagerImp.setUserFamily(login.getUserId(), request.getUserFamily());
        return response(OK, "user family updated");
    }

    private BaseResponseDTO purchase(BaseRequest request, String productCode) {
        Login login = existing(request);
        if (login == null) {
            return response(USER_NOT_FOUND, "no account");
        }
        UserProduct bought = ProductStore.purchase(login.getUserId(), productCode);
        return bought != null ? response(OK, "purchased " + productCode) : response(NOT_COMPLETED, "not completed");
    }

    private static String min(BaseRequest request) {
        String min = request.getIdentityCredential() == null ? null : request.getIdentityCredential().getId();
        return min == null || min.length() == 0 ? null : min;
    }

    private static Login existing(BaseRequest request) {
        String min = min(request);
        return min == null ? null : UserManagerImp.findLogin(min);
    }

    private static Login signIn(BaseRequest request, String min, boolean resetEQPin) {
        String carrier = request.getClientProfile() == null ? null
                : String.valueOf(request.getClientProfile().getCarrierCode());
        Login login = UserManagerImp.signIn(min, request.getIdentityCredential().getPassword(), carrier);
        String family = request.getContextProperty(PropName.USER_FAMILY);
        if (family != null) {
            UserManagerImp.setUserFamily(login.getUserId(), family);
        }
        if (resetEQPin) {
            UserManagerImp.newEpin(min);
            login = UserManagerImp.fetchLogin(login.getUserId());
        }
        return login;
    }

    private static AuthorizeResponseDTO account(Login login, String pin, int responseCode) {
        long userId = login.getUserId();
        AuthorizeResponseDTO resp = new AuthorizeResponseDTO();
        resp.setResponseCode(responseCode);
        resp.setAccountStatus(ProductStore.accountStatus(login, pin));
        resp.setUserId(userId);
        resp.setPin(login.getPassword());
        resp.setEqpin(login.getEpin());
        Date last = UserManagerImp.getLastLoginTime(userId);
        resp.setLastLoginTime(last == null ? 0 : last.getTime());
        UserManagerImp.markLogin(userId);
        Vector active = ProductStore.activeProducts(userId);
        Product[] products = new Product[active.size()];
        for (int i = 0; i < products.length; i++) {
            UserProduct up = (UserProduct) active.get(i);
            products[i] = new Product();
            products[i].setProductCode(up.getProductCode());
            products[i].setStartDate(calendar(up.getStartDate()));
            products[i].setExpirationDate(calendar(up.getEndDate()));
        }
        resp.setActiveProducts(products);
        Date expiration = ProductStore.expirationDate(userId);
        resp.setAccountExpirationTime(expiration == null ? 0 : expiration.getTime());
        return resp;
    }

    private static AuthorizeResponseDTO notFound() {
        AuthorizeResponseDTO resp = new AuthorizeResponseDTO();
        resp.setResponseCode(INVALID_PTN);
        resp.setAccountStatus(ACCOUNT_NOT_FOUND);
        return resp;
    }

    private static BaseResponseDTO response(int code, String message) {
        BaseResponseDTO resp = new BaseResponseDTO();
        resp.setResponseCode(code);
        resp.setResponseMessage(message);
        return resp;
    }

    private static Calendar calendar(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }
}
