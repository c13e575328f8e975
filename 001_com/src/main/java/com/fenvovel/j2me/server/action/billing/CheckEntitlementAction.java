/*
 * Handles an entitlement check: reads the client's entitlement-rule version from the first request
 * message, records shared and entitlement fields in the transaction logger, and builds an
 * entitlement node that starts with the values 0 and 300. doExecute calls updateEntitlementInfo to
 * query the billing manager, then updates the client app version on either the SN path or the
 * regular path. When the client's rule version differs from the server's, it also adds the
 * server's entitlement rules to the response. The node then ends with status 64 on success or on
 * an invalid account, or with 65 and a message when the account is not found, and is added to the
 * response after the try block.
 */
package com.fenvovel.j2me.server.action.billing;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.action.exception.AccountNotFoundException;
import com.fenvovel.j2me.server.action.exception.InvalidAccountException;
import com.fenvovel.j2me.server.billing.AuthenticateStatus;
import com.fenvovel.j2me.server.billing.BillingManagerInterface;
import com.fenvovel.j2me.server.billing.exception.BillingException;
import com.fenvovel.j2me.server.billing.util.BillingUtil;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.SNServiceInfo;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.manager.ExternalServiceManager;
import com.fenvovel.j2me.server.manager.SNServieManager;
import com.fenvovel.j2me.server.resource.BillingManagerHolder;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.StartUpUtil;
import com.fenvovel.j2me.server.util.TransactionLogger;
import com.televigation.log.TVCategory;

import org.apache.log4j.Category;

public class CheckEntitlementAction extends AbstractAction {

    protected static TVCategory logger = (TVCategory) TVCategory
    .getInstance("com.fenvovel.j2me.server.action.CheckEntitlementAction");

    protected static Category exLogger = TVCategory
    .getInstance("com.televigation.j2me.ServerException");

    @Override
    public void doExecute(final TxNode request, final TxNode response,
            final SocketContext context) {

        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("CheckEntitlementAction");

        UserInfoWrapper wrapper = context.getUserInfo();

        ErrorMessages em = ErrorMessages.getInstance(wrapper);

        // The first message holds the rule version the client already has; needEntitleRuleUpdate
        // compares it with the server's.
        String entitleVersion = request.msgAt(0);

        logger.debug("entitleVersion:" + entitleVersion);

        TransactionLogger tnlogger = context.getTransactionLogger();
        tnlogger.addSharedFields(null,
                        "25", wrapper.getMin(), null,
                        wrapper.getCarrier(), wrapper.getVersion(), wrapper.getMandatoryNodes().getPrefsInfo(),
                        context.getTnContext());
        tnlogger.addEntitlementFields(
                        wrapper.getUserId(),
                        entitleVersion,
                        wrapper.getDevice(), null);

        // The header values 0 and 300 come first, so the status value appended later is always the
        // third value in the node.
        TxNode entitleNode = new TxNode();
        entitleNode.addValue(0L);
        entitleNode.addValue(300L);

        // An exception from updateEntitlementInfo skips the app-version update and the rule step,
        // but a node with a status is still returned below.
        try {
            // /////////// entitlement /////////////////
            updateEntitlementInfo(wrapper, entitleNode, tnlogger);

            if (wrapper.isSNBranch() || wrapper.isBrewSnBranch()) {

                //for Supernavigation
                StartUpUtil.updateSNClientAppVersion(wrapper, entitleNode);

            } else {

                // /////////// clientappversion /////////////////
                StartUpUtil.updateClientAppVersion(wrapper, entitleNode);

            }

            // update entitlement rule
            if (needEntitleRuleUpdate(entitleVersion)) {
                TxNode ruleNode = BillingUtil.getEntitlementRules(wrapper);
                response.addChild(ruleNode);
            }

            // clean error
            entitleNode.addValue(64L);

        } catch (InvalidAccountException e) {
            cli.addData("AccoutMessage", e.getMessage());
            // An invalid account still reports 64, but it also carries the billing message for the
            // client.
            entitleNode.addValue(64L);
            entitleNode.addMsg(e.getMessage());
        } catch (AccountNotFoundException afe) {
            cli.addData("AccoutMessage", afe.getMessage());
            // A missing account reports 65 with the localized account-not-found text instead of
            // the exception message.
            entitleNode
                    .addValue(65L);
            entitleNode.addMsg(em.ERROR_ACCOUNT_NOT_FOUND);
        }

        // The rule node, if any, was added earlier, so it comes before the entitlement node in the
        // response.
        response.addChild(entitleNode);

        cli.addData("respNodeSize:", "" + response.childrenSize());
        cli.complete();

        if (logger.isDebugEnabled()) {
            logger.debug("checkEntitlement resposne>>>" + response);
        }

        tnlogger.addLogCompleted();

    }

    /**
     * The comparison ignores case, so server "R3" and client "r3" return false; any other value,
     * including a null client version, returns true and the rules are sent.
     */
    private boolean needEntitleRuleUpdate(String version) {
        String serverEntitleRuleVersion = SNServieManager.getRuleVersion();

        if (serverEntitleRuleVersion.equalsIgnoreCase(version)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Static and public so other startup code can reuse it. It does nothing when the startup
     * entitlement service is switched off. A BillingException is logged on its own transaction and
     * swallowed, so the caller still reports success without an entitlement child.
     */
    public static void updateEntitlementInfo(UserInfoWrapper wrapper,
            TxNode entitleNode, TransactionLogger tnlogger) throws AccountNotFoundException, InvalidAccountException {

        if (!ExternalServiceManager.NEED_STARTUPENTITLEMENT_SERVICE) {
            return;
        }

        BillingManagerInterface billingManager = BillingManagerHolder.getInstance().getBillingManager(wrapper);

        AuthenticateStatus loginResp = null;
        try {
            loginResp = billingManager.checkEntitlement(wrapper);
        } catch (BillingException e) {
            logger.error(e, e);
            CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
            cli.setFunctionName("AccountType_StartUp");
            cli.addData("billing_exception", e.getMessage());
            cli.setStatus(e);
            cli.complete();
            // Returning here leaves entitleNode without a child; doExecute goes on and appends 64.
            return;
        }

        TxNode entitle = new TxNode();
        SNServiceInfo serviceInfo = BillingUtil.getServiceInfo(wrapper,
                loginResp);
        entitle = BillingUtil.getEntitlementInfoNode(wrapper, loginResp,
                serviceInfo);
        // The entitlement child is added before the post-condition check, so even an invalid
        // account's response carries it.
        entitleNode.addChild(entitle);

        int postCondition = loginResp.getPostCondition();

        // Only the post condition is added here; the other fields are passed as null.
        tnlogger.addEntitlementFields(null, null, null, ""
                + postCondition);

        // A post condition the billing manager rejects is converted to messages, and the second
        // element becomes the exception text that doExecute sends with status 64.
        if (!billingManager.isValidCondition(postCondition)) {

            String[] errorMessages = billingManager
                    .convertAccountErrorMessage(wrapper, postCondition);
            throw new InvalidAccountException(errorMessages[1]);

        }
    }
}
