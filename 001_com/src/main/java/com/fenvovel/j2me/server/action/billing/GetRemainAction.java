/*
 * Answers a request for remaining resources. For RIM I18N, AT&T global and global clients, it
 * first refreshes the user's current products from the billing account status. It then lets a
 * ResourceManager add the missing resources to the response. Clients that VersionUtil reports as
 * supporting version 5.5 get a manager capped at MAX_DOWNLOAD_SIZE; older clients get the default
 * manager. A billing failure is recorded on the transaction but does not stop the resource lookup.
 */
package com.fenvovel.j2me.server.action.billing;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.billing.AuthenticateStatus;
import com.fenvovel.j2me.server.billing.BillingManagerInterface;
import com.fenvovel.j2me.server.billing.CSUserProduct;
import com.fenvovel.j2me.server.billing.exception.BillingException;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.manager.ResourceManager;
import com.fenvovel.j2me.server.resource.BillingManagerHolder;
import com.fenvovel.j2me.server.resource.DeviceProperties;
import com.fenvovel.j2me.server.resource.DevicePropertiesHolder;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.VersionUtil;
import com.televigation.log.TVCategory;

import org.apache.log4j.Category;

public class GetRemainAction extends AbstractAction {

    protected static TVCategory logger = (TVCategory) TVCategory
            .getInstance("com.fenvovel.j2me.server.action.GetRemainAction");

    protected static Category exLogger = TVCategory
            .getInstance("com.televigation.j2me.ServerException");

    // maximum resource download size in bytes
    public static final int MAX_DOWNLOAD_SIZE = 100 * 1024;

    @Override
    public void doExecute(final TxNode request, final TxNode response,
            final SocketContext context) {
        logger.debug("Get remain resource.");
        CliTransaction cli = CliTransactionFactory
                .getInstance("MODULE");
        cli.setFunctionName("GetRemainAction");

        UserInfoWrapper wrapper = context.getUserInfo();
        DeviceProperties dp = DevicePropertiesHolder.getInstance()
                .getDeviceProperties(wrapper);
        // The product refresh runs only for these client types; all other clients keep whatever
        // products the wrapper already holds.
        if (wrapper.isRIMI18N() || wrapper.isATTRIM15Global()
                || wrapper.isATTWM12Global() || dp.isGlobalClient()) {

            // get current user products
            BillingManagerInterface billingManager = BillingManagerHolder
                    .getInstance().getBillingManager(wrapper);
            AuthenticateStatus status;
            try {
                status = billingManager.getAccountStatus(wrapper);

                // An error code of -1 means success. Only then are the wrapper's products
                // replaced; a null status or any other code leaves them unchanged.
                if (status != null && status.getErrorCode() == -1) {
                    CSUserProduct[] products = status.getActiveProducts();
                    wrapper.setCurrentProducts(products);
                }
            } catch (BillingException e) {
                cli.setStatus(e);
                logger.error(e, e);
            }
        }
        ResourceManager rm = null;

        // For supported versions the cap is 100 * 1024 = 102400 bytes per download.
        if (VersionUtil.isSupportedVersion(wrapper, "5.5")) {
            rm = new ResourceManager(MAX_DOWNLOAD_SIZE);
        } else {
            rm = new ResourceManager();
        }
        // getMissingResources writes into the response itself; the returned array is used only to
        // log how many resources are missing, and null logs nothing.
        int[] missingCount = rm.getMissingResources(context.getUserInfo(),
                response);
        if (missingCount != null) {
            logger.debug("missing resource:" + missingCount.length);
        }
        cli.complete();
    }
}
