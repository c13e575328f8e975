/*
 * Handles H3G login billing. A failed login gets an exception response wrapping a 233 node with
 * the post condition and error code, and the flow stops with false. A successful login with post
 * condition 0 or 5 and a current product expiring within MAX_SHOW_DAYS days gets its status error
 * message replaced by an order message naming the days left.
 */
package com.fenvovel.j2me.server.manager.login;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.billing.AuthenticateStatus;
import com.fenvovel.j2me.server.billing.CSUserProduct;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;

import java.util.Calendar;

public class LoginHandlerH3G extends AbstractLoginHandler{

    /**
     * Milliseconds per day, 86,400,000; the product fits in int before the cast.
     */
    private static final long ONE_DAY_MILLIS = (long)(24 * 60 * 60 * 1000);

    /**
     * Days before expiry within which the order message is set; 15 shows, 16 does not.
     */
    private static final int MAX_SHOW_DAYS = 15;

    @Override
    protected ActionItem doHandleBillingResponse(UserInfoWrapper wrapper, AuthenticateStatus loginResponse,
                    TxNode request, TxNode response){
        ActionItem item = new ActionItem();

        int postCondition = loginResponse.getPostCondition();
        int errorCode = loginResponse.getErrorCode();

        if(!loginResponse.isSuccess()){

            if(logger.isDebugEnabled()){
                logger.debug("login fail, post condition = " + loginResponse.getPostCondition() + ", error code = "
                                + loginResponse.getErrorCode() + ", error message = " + loginResponse.getErrorMessage());
            }
            // 233
            item.shouldReturn = true;
            // Setting shouldReturn keeps the base class failure step from running, and the 233
            // node goes inside the exception response rather than beside it.
            item.returnValue = false;
            TxNode subNode = new TxNode();
            subNode.addValue(233L);
            subNode.addValue(postCondition);
            subNode.addValue(errorCode);
            response.addChild(messageManager.createLoginExceptionResponse(loginResponse.getErrorMessage(), subNode));
        }else{
            handleH3GBillingResponse(wrapper, response, loginResponse);
        }
        return item;

    }

    private void handleH3GBillingResponse(UserInfoWrapper wrapper, TxNode response, AuthenticateStatus loginResponse){
        int postCondition = loginResponse.getPostCondition();
        logger.debug("--H3G postCondition =" + postCondition);
        if(postCondition == 5
                        || postCondition == 0){

            // get user product
            CSUserProduct product = loginResponse.getCurrentUserProduct();
            if(product != null){
                Calendar date = product.getExpirationDate();
                long diffTime = date.getTimeInMillis() - System.currentTimeMillis();
                // Integer division truncates toward zero and one is added, so 36 hours left gives
                // 1 + 1 = 2 days and 2 hours left gives 1 day.
                int dayToExpire = (int)(diffTime / ONE_DAY_MILLIS) + 1;
                if(logger.isDebugEnabled()){
                    logger.debug("expireTime=" + date.getTime() + "&&serverTime=" + System.currentTimeMillis()
                                    + "&&dayToExpire=" + dayToExpire);
                }

                int showDay = -1;
                if((postCondition == 5 || postCondition == 0)
                                && (dayToExpire > 0 && dayToExpire <= MAX_SHOW_DAYS)){
                    showDay = dayToExpire;
                }

                // diffTime must be positive because a product expired 2 hours ago also gives 0 + 1
                // = 1 day from the division.
                if(diffTime > 0 && showDay > 0){
                    String errorMessage = "";
                    ErrorMessages message = (ErrorMessages.getInstance(wrapper));
                    // Each %expiredays% marker in the template takes the day count, so 5 days left
                    // puts 5 in its place.
                    errorMessage = message.H3G_ORDER_MESSAGE.replaceAll("%expiredays%", String.valueOf(showDay));
                    if(logger.isDebugEnabled()){
                        logger.debug("H3G order message: " + errorMessage);
                    }
                    loginResponse.setErrorMessage(errorMessage);

                }
            }
        }
    }
}
