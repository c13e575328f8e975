/*
 * Billing manager shared as one static instance that authenticates a user by activation code.
 * checkEntitlement just delegates to login, so both paths give the same result. login records a
 * CLI transaction, builds an activation request with the inherited preActivation, asks
 * BillingOperator to create the service for that code, and turns the response into an
 * AuthenticateStatus through postLogin.
 */
package com.fenvovel.j2me.server.billing.impl;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.datatypes.identityprovisioning.v1_0.ActivationCodeRequestDTO;
import com.fenvovel.datatypes.identityprovisioning.v1_0.AuthorizeResponseDTO;
import com.fenvovel.j2me.server.billing.AuthenticateStatus;
import com.fenvovel.j2me.server.billing.BillingManagerInterface;
import com.fenvovel.j2me.server.billing.exception.BillingException;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.throttling.BillingOperator;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.kernel.util.datatypes.TnContext;

public class VodafoneBillingManager extends AbstractBillingManager  {
    private static BillingManagerInterface instance = new VodafoneBillingManager();    
    public static BillingManagerInterface getInstance(){
        return instance;
    }

    @Override
    public AuthenticateStatus checkEntitlement(UserInfoWrapper userInfoWrapper) throws BillingException {
        return login(userInfoWrapper);
    }    
    @Override
    public AuthenticateStatus login(UserInfoWrapper wrapper) throws BillingException {
        // The transaction is tagged with the runtime class name plus ":login", so entries from
        // subclasses stay distinguishable.
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName(this.getClass().getName()+":login");
        TnContext tnContext = wrapper.getTnContext();
        wrapper.getAcitvationCode();
        ActivationCodeRequestDTO activeRequestDTO = preActivation(wrapper);
        AuthorizeResponseDTO loginResponseDTO = BillingOperator.createServiceByActivationCode(activeRequestDTO, tnContext);
        AuthenticateStatus authenticateStatus = postLogin(wrapper, loginResponseDTO);
        return authenticateStatus;
    }
    
}
