/*
 * Reports billing failures for login and startup, adding an extra node whose failure type and URL
 * are chosen from the post condition. On login, any unsuccessful status ends handling with
 * returnValue false. The extra node is then wrapped in an exception response built by
 * messageManager. At startup, only post conditions 1 and 13 add the extra node on its own and
 * return true; every other condition returns false and leaves the response untouched.
 */
package com.fenvovel.j2me.server.manager.login;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.billing.AuthenticateStatus;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;

public class LoginHandlerRogers extends AbstractLoginHandler
{

    @Override
    protected ActionItem doHandleBillingResponse(UserInfoWrapper userInfo,
                                                 AuthenticateStatus loginResponse,
                                                 TxNode request,
                                                 TxNode response)
    {
        ActionItem actionItem = new ActionItem();
        // for exception (both account not exist and expired) case, client need server
        // to tell some specific part of rogers internal url.
        if (!loginResponse.isSuccess())
        {
            if (logger.isDebugEnabled())
            {
                logger.debug("login fail, post condition = " + loginResponse.getPostCondition() + ", error code = " + loginResponse.getErrorCode() + ", error message = "
                        + loginResponse.getErrorMessage());
            }
            // Handling ends here with a false result, so the exception response added below is the
            // client's whole answer.
            actionItem.shouldReturn = true;
            actionItem.returnValue = false;
            TxNode additionalNode = createLoginAdditionalInfoNode(loginResponse, userInfo);
            response.addChild(messageManager.createLoginExceptionResponse(loginResponse.getErrorMessage(), additionalNode));
        }
        return actionItem;
    }

    /**
     * Builds a node tagged 254 with two "key=value" messages. Post condition 1 gives type 2 and
     * the expired-account URL, and 13 gives type 1 and the not-found URL. Any other condition
     * keeps type -1 and an empty URL; for example, condition 5 yields "KEY_lOGIN_FAILED_TYPE=-1"
     * and "KEY_LOGIN_FAILED_URL=".
     */
    public TxNode createLoginAdditionalInfoNode(AuthenticateStatus loginResp, UserInfoWrapper userInfo)
    {
        TxNode node = new TxNode();
        node.addValue(254L);
        int condition = (loginResp).getPostCondition();
        int failedType = -1;
        String url = "";
        ErrorMessages message = ErrorMessages.getInstance(userInfo);
        switch (condition)
        {
            case 1:
                failedType = 2;
                url = message.URL_ACCOUNT_EXPIRED;
                break;
            case 13:
                failedType = 1;
                url = message.URL_ACCOUNT_NOT_FOUND;
                break;
            default:
                break;
        }

        // The key strings, including the lower-case l, are sent exactly as written, so the client
        // must match them character for character.
        node.addMsg("KEY_lOGIN_FAILED_TYPE=" + String.valueOf(failedType));
        node.addMsg("KEY_LOGIN_FAILED_URL=" + url);

        return node;
    }

    @Override
    public boolean handleBillingInStartup(UserInfoWrapper userInfo,
                                          AuthenticateStatus loginResponse,
                                          TxNode request,
                                          TxNode response)
    {
        return handleRogersJ2meResponse(userInfo, loginResponse, response);
    }

    private boolean handleRogersJ2meResponse(UserInfoWrapper userInfo, AuthenticateStatus loginResponse, TxNode response)
    {
        int postCondition = loginResponse.getPostCondition();
        // Post condition 0 adds nothing and returns false, the same result as any condition other
        // than 1 or 13.
        if (postCondition == 0)
        {
            return false;
        }
        else if (postCondition == 1 || postCondition == 13)
        {
            TxNode additionalNode = createLoginAdditionalInfoNode(loginResponse, userInfo);
            response.addChild(additionalNode);
            return true;
        }
        return false;
    }
}
