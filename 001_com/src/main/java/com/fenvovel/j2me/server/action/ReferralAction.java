/*
 * Answers a referral request with a fixed reply. It reads the referral code from the first request
 * message and logs it at debug level beside the user's getMin value. It then adds one child node
 * holding the values 0, 2 and 64 to the response, whatever the code is.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.televigation.log.TVCategory;

/**
 * 
 * ReferralAction
 *
 */
public class ReferralAction extends AbstractAction
{
    protected static TVCategory logger = (TVCategory) TVCategory.getInstance(ReferralAction.class.getName());

    @Override
    public void doExecute(TxNode request, TxNode response, SocketContext context)
    {
        UserInfoWrapper wrapper = context.getUserInfo();
        ErrorMessages em = ErrorMessages.getInstance(wrapper);
        String min = wrapper.getMin();
        String code = request.msgAt(0);

        logger.debug("referral code:" + code + ",PTN:" + min);

        TxNode child = new TxNode();
        child.addValue(0L);
        child.addValue(2L);
        child.addValue(64L);
        response.addChild(child);
    }

}
