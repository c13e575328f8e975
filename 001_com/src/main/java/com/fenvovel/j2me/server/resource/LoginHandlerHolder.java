/*
 * Selects the login handler for a user: the base rule-match holder's getImplementationInstance is
 * asked for the object tied to the "class_name" key for that user, and the result is cast to
 * LoginHandler.
 */
package com.fenvovel.j2me.server.resource;

import com.fenvovel.cserver.common.resource.AbstractRuleMatchHolder;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.manager.login.LoginHandler;

/**
 * Holder for login handler.
 * The usage should be like this:
 * <pre>
 *  LoginHandlerHolder.getInstance().getImplementationInstance(userInfoWrapper)
 * </pre>
 */
public class LoginHandlerHolder extends AbstractRuleMatchHolder {
    /**
     * Lookup key passed to the base class when resolving the handler.
     */
    private static final String KEY_ACTION_ID = "class_name";

    private static LoginHandlerHolder instance = new LoginHandlerHolder();

    public static LoginHandlerHolder getInstance() {
        return instance;
    }

    /**
     * The cast throws ClassCastException if the configured object is not a LoginHandler.
     */
    public LoginHandler getImplementationInstance(UserInfoWrapper userInfo) {
        Object obj = instance.getImplementationInstance(userInfo, KEY_ACTION_ID);
        return (LoginHandler) obj;
    }
}
