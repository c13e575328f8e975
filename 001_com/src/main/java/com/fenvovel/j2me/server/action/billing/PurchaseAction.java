/*
 * Handles a purchase request: reads the first request message, records shared and purchase fields,
 * and asks PurchaseActionHolder for a subclass to run doPurchase, using this class's own
 * doPurchase when none is found. A subclass returns a purchase node on success and throws
 * PurchaseException on failure, which is turned into a node with values 0, 301, 65 and the
 * message. Other ServerExceptions and other exceptions go through
 * MessageManager.handleAbnormalResult, and no purchase node is added. The class also holds helpers
 * for error codes, WAP product codes and the MSO URL.
 */
package com.fenvovel.j2me.server.action.billing;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.action.exception.PurchaseException;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.manager.MessageManager;
import com.fenvovel.j2me.server.util.CipherUtil;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.ResourceLoader;
import com.fenvovel.j2me.server.util.TransactionLogger;
import com.televigation.log.TVCategory;

import java.net.URLEncoder;

import org.apache.log4j.Category;

public class PurchaseAction extends AbstractAction {
    
    /**
     * The logger is per instance and uses getClass(), so subclasses log under their own class
     * name.
     */
    protected TVCategory logger = (TVCategory) TVCategory
            .getInstance(getClass());

    protected static Category exLogger = TVCategory
            .getInstance("com.televigation.j2me.ServerException");
    
    protected static ResourceLoader resource = ResourceLoader.getInstance();

    @Override
    public void doExecute(final TxNode request, final TxNode response,
            final SocketContext context) {
        CliTransaction cli = CliTransactionFactory
                .getInstance("MODULE");
        cli.setFunctionName("PurchaseAction");

        UserInfoWrapper wrapper = context.getUserInfo();

        String userType = request.msgAt(0);
        logger.debug("userType:" + userType);

        TxNode purchaseNode = null;
        
        TransactionLogger tnlogger = context.getTransactionLogger();
        tnlogger.addSharedFields(null,
                        "26", wrapper.getMin(), null,
                        wrapper.getCarrier(), wrapper.getVersion(), wrapper.getMandatoryNodes().getPrefsInfo(),
                        context.getTnContext());
        tnlogger.addPurchaseFields(
                        wrapper.getUserId(),
                        null,
                        wrapper.getDevice(), null, null, null, null, null, null, null, null);
        
        // The holder picks the implementation from the user's wrapper; null means there is no
        // subclass for this user.
        PurchaseAction implementationInstance = PurchaseActionHolder
                .getInstance().getImplementationInstance(wrapper);

        try {
            
            if (implementationInstance != null) {
                // The first request message is passed on as userType; the subclasses treat it as
                // the product code they send to billing.
                purchaseNode = implementationInstance.doPurchase(wrapper,userType,tnlogger);
            } else {
                purchaseNode = doPurchase(wrapper,userType,tnlogger);
            }
        } catch (PurchaseException pex) {
        	
            logger.error(pex , pex);
            // The node is built fresh, so nothing partial from the failed call is sent. It follows
            // the subclasses' layout, with 65 in place of the success value 64.
            purchaseNode = new TxNode();
            purchaseNode.addValue(0L);
            purchaseNode.addValue(301L);
            purchaseNode.addValue(65L);
            purchaseNode.addMsg(pex.getMessage());
            
        } catch (ServerException ex) {
            cli.setStatus(ex);
            logger.error(ex , ex);
            // purchaseNode stays null here, so the abnormal-result content written by
            // MessageManager is the only reply.
            MessageManager.handleAbnormalResult(response, ex.getCode(),
                wrapper);
        } catch (Exception e) {
            cli.setStatus(e);
            logger.fatal(e , e);
            // Any exception that is not a server exception is reported with the fixed code 102.
            MessageManager.handleAbnormalResult(response,
                    102L, wrapper);
        }
        
        if (purchaseNode != null) {
            response.addChild(purchaseNode);
        }
        
        cli.addData("respNodeSize:", "" + response.childrenSize());
        cli.complete();
        
        tnlogger.addLogCompleted();
        if (logger.isDebugEnabled()) {
            logger.debug("PurchaseAction resposne>>>" + response);
        }
    }
    
    private static String ERROR_STRING_NO_IMPL = "FATAL: No implementation";
    /**
     * This default always throws, so a user with no subclass receives a 65 node with
     * ERROR_STRING_NO_IMPL as its message.
     */
    protected TxNode doPurchase(UserInfoWrapper wrapper, String userType, TransactionLogger tnlogger)
            throws PurchaseException, ServerException, Exception {
        
        throw new PurchaseException(ERROR_STRING_NO_IMPL);
    }

    /**
     * Maps billing status to an error code: 4 gives 101, 3 gives 102, 0 gives 103, and any other
     * value (for example 1) gives 104, so the initial -1 is never returned.
     */
    protected int convertXnavErrorCode(int billingStatus) {
        int statusErrorCode = -1;

        switch (billingStatus) {
        case 4:
            statusErrorCode = 101;
            break;
        case 3:
            statusErrorCode = 102;
            break;
        case 0:
            statusErrorCode = 103;
            break;
        default:
            statusErrorCode = 104;
            break;
        }

        logger.debug("statusStr:" + billingStatus + ", statusErrorCode:"
                + statusErrorCode);

        return statusErrorCode;
    }

    /**
     * Only ids 0 and 2 have product codes; any other id returns an empty string.
     */
    public static String convertWAPProductCode(int id) {

        if (id == 0) {
            return "tn_sn_mrc_wap";
        } else if (id == 2) {
            return "tn_sn_1_DAY_WAP";
        } else {
            return "";
        }
    }

    /**
     * Builds the MSO web url; the PTN is encrypted before encoding.
     * 
     * @param baseUrl
     * @param ls
     * @param carrier
     * @param ptn
     * @param plan
     * @param model
     * @param enc
     * @return
     */
    public String getMsoURL(String baseUrl, String ls, String carrier,
            String ptn, String plan, String model, String enc) {

        // Produces baseUrl?ls=..&carrier=..&sptn=..&plan=..&model=.., with each value URL-encoded
        // using the charset named by enc. The ptn is encrypted with CipherUtil before it is
        // encoded.
        StringBuffer buf = new StringBuffer();
        buf.append(baseUrl);
        buf.append("?");

        buf.append("ls=");
        try {
            buf.append(URLEncoder.encode(ls, enc));

            buf.append("&carrier=");
            buf.append(URLEncoder.encode(carrier, enc));

            buf.append("&sptn=");
            String sptn = CipherUtil.encrypt(ptn);
            buf.append(URLEncoder.encode(sptn, enc));

            buf.append("&plan=");
            buf.append(URLEncoder.encode(plan, enc));

            buf.append("&model=");
            buf.append(URLEncoder.encode(model, enc));

        } catch (Exception e) {
            // On a failure such as an unsupported charset name, the error is logged and the URL
            // built up to that point is returned.
            logger.fatal(e , e);
        }

        return buf.toString();
    }
}
