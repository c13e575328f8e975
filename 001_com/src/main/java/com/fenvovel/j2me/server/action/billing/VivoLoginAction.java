/*
 * Authenticates a handset user for a login request. The phone number (PTN) is chosen from the
 * request, the user is logged in through the billing manager for that user, and a success or
 * failure node built by MessageManager is appended to the response. validateAccount drives the
 * flow and records transaction log fields and a CLI trace, while processLogin makes the billing
 * call and normalizes its status. The PTN is written into the user info before login, so the login
 * and the success node both use it.
 */
package com.fenvovel.j2me.server.action.billing;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.billing.AuthenticateStatus;
import com.fenvovel.j2me.server.billing.BillingManagerInterface;
import com.fenvovel.j2me.server.billing.exception.BillingException;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.manager.MessageManager;
import com.fenvovel.j2me.server.resource.BillingManagerHolder;
import com.fenvovel.j2me.server.resource.ClientAppVersionHolder;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.ResourceLoader;
import com.fenvovel.j2me.server.util.TransactionLogger;
import com.televigation.log.TVCategory;
import com.televigation.navstar.logging.LogRtns;

public class VivoLoginAction extends AbstractAction
{
    public static final int[] VALID_USER_CONDITIONS = new int[]
        {
          0, 1, 13
        };

    protected static TVCategory logger = (TVCategory) TVCategory.getInstance(VivoLoginAction.class);

    public void doExecute(TxNode request, TxNode response, SocketContext context)
    {
        validateAccount(request, response, context);
    }

    public boolean validateAccount(TxNode request, TxNode response, SocketContext context)
    {
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("validateAccount");
        UserInfoWrapper wrapper = context.getUserInfo();

        TransactionLogger tnlogger = context.getTransactionLogger();
        tnlogger.addSharedFields(null, "5", wrapper.getMin(), null,
                wrapper.getCarrier(), wrapper.getVersion(), wrapper.getMandatoryNodes().getPrefsInfo(),
                context.getTnContext());

        logger.debug("request txNode : " + request.toString());
        // Any child whose first value is 224 and that carries a message sets the PTN from that
        // message; if several such children exist, the last one wins.
        for(int j = 0; j < request.childrenSize(); j++)
        {
          final TxNode child = request.childAt(j);
          final int nodeType = (int) child.valueAt(0);
          logger.debug("nodeType:" + nodeType);

          if(nodeType == 224)
          {
            if(child != null && child.msgsSize() > 0)
            {
              final String ptn = child.msgAt(0);
              wrapper.setMin(ptn);
              logger.debug("Set vivo ptn : " + ptn);
            }
          }
        }

        // This runs after the child scan, so a short code here overrides a PTN taken from a 224
        // child. For example, a first message of "2" sets the PTN to the VIVO_TEST_PTN_2 property,
        // while any other non-empty value leaves the PTN unchanged.
        if(request.msgsSize() > 0)
        {
            // Map short codes to the test PTNs set in cserver.properties
            String ptn1 = request.msgAt(0);
            if(ptn1 != null && 0 < ptn1.length())
            {
              if(ptn1.equals("1"))
              {
                wrapper.setMin(ResourceLoader.getInstance().getCServerProper(null, "VIVO_TEST_PTN_1"));
              }
              else if(ptn1.equals("2"))
              {
                wrapper.setMin(ResourceLoader.getInstance().getCServerProper(null, "VIVO_TEST_PTN_2"));
              }
              else if(ptn1.equals("3"))
              {
                wrapper.setMin(ResourceLoader.getInstance().getCServerProper(null, "VIVO_TEST_PTN_3"));
              }
            }
        }

        MessageManager messageManager = MessageManager.getInstance();
        // Read after both PTN sources have been applied, so the logs and the success node show the
        // final number.
        String strMin = wrapper.getMin();
        long userID = -1;

        try
        {
            AuthenticateStatus loginResponse = processLogin(wrapper);

            // Get Client Application Information
            ClientAppVersionHolder clientAppVerHolder = ClientAppVersionHolder.getInstance();
            TxNode versionNode = clientAppVerHolder.getAppVersionNode(wrapper);
            
            String URL = "";

            // The URL is the fourth message of the app version node; when the node is absent or
            // has fewer than four messages, an empty string is sent.
            if ((versionNode != null) && (versionNode.msgsSize() > 3))
            {
              URL = versionNode.msgAt(3);
            }
            tnlogger.addFieldsLogin(null, null, wrapper.getDevice(), "" + loginResponse.getPostCondition(), null, null);

            // Only processLogin's missing-PTN branch reports failure, so this path sends a failure
            // node with post condition -1 and returns false.
            if (!loginResponse.isSuccess())
            {
              response.addChild(messageManager.createVivoFailureResponse(510,
                  loginResponse.getPostCondition()));
              return false;
            }
            userID = loginResponse.getUserID();
            tnlogger.addFieldsLogin("" + userID, null, null, null, null, null);          
            LogRtns.Phostprenav(strMin, "user id is " + userID);

            logger.debug("min:" + strMin + ",userid:" + userID);
            // The user id is stored on the wrapper as a string, and only after a successful login.
            wrapper.setUserId(String.valueOf(userID));

            response.addChild(messageManager.createVivoSuccessResponse(510,
                loginResponse.getPostCondition(), strMin, URL));
            tnlogger.addLogCompleted();
        }
        catch(Exception se)
        {
            // Any exception from the login or from building the response is recorded on the CLI
            // trace and logged to both loggers, and the method returns false.
            cli.setStatus(se);
            logger.fatal("[PTN=]" + strMin + " processLogin exception:" + se);
            exLogger.fatal("[PTN=]" + strMin + " processLogin exception", se);

            return false;
        }
        finally
        {
            // This completes the trace on every path, including the early false return after a
            // failed login.
            cli.complete();
        }

        return true;
    }

    /**
     * Logs the user in through the billing manager. A missing PTN fails the login;
     * billing errors and a post condition of -1 are treated as a successful login.
     *
     * @return the login status
     */
    public AuthenticateStatus processLogin(UserInfoWrapper wrapper)
      throws BillingException
    {
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("Vivo_processLogin");

        String min = wrapper.getMin();
        AuthenticateStatus loginResp = new AuthenticateStatus();

        // A null or empty PTN skips the billing call entirely and returns an unsuccessful status
        // whose post condition is -1.
        if (min == null || min.length() == 0)
        {
          logger.info("PTN not existed !");

          cli.addData("ptn status", "PTN not existed");
          loginResp.setSuccess(false);
          loginResp.setPostCondition(-1);

          return loginResp;
        }
        else
        {
          try
          {
              BillingManagerInterface billingManager = BillingManagerHolder.getInstance().getBillingManager(wrapper);

              loginResp = billingManager.login(wrapper);

              loginResp.setSuccess(true);
              
              int postCondition = loginResp.getPostCondition();

              // A billing post condition of -1 is rewritten to 0. Because of this, -1 reaches the
              // caller only from the missing-PTN branch above.
              if (postCondition == -1)
              {
                loginResp.setSuccess(true);  // Disable login fail
                loginResp.setPostCondition(0);
              }
          }
          catch (BillingException ex)
          {
            // Because login threw, loginResp is still the new status created above; it is marked
            // successful with post condition 0 after the error is logged and traced.
            loginResp.setSuccess(true); // Disable login fail
            loginResp.setPostCondition(0);
            logger.error (ex, ex);
            cli.setStatus(ex);
          }
          cli.complete();

          return loginResp;
        }
    }
}
