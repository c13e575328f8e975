/*
 * Abstract rule updater whose getInstance chooses the China or US implementation on each call,
 * depending on CrossAuthUtil.isCN. Subclasses build the rule update node for a user through
 * updateRules, which may throw ServerException.
 */
package com.fenvovel.j2me.server.manager;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.cross_auth.CrossAuthUtil;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.manager.impl.CNRuleManager;
import com.fenvovel.j2me.server.manager.impl.USRuleManager;
import com.televigation.log.TVCategory;

public abstract class RuleManager 
{
    protected static TVCategory logger = 
        (TVCategory) TVCategory.getInstance(
            "com.fenvovel.j2me.server.manager.RuleManager");
    
    public RuleManager() {}

    public static RuleManager getInstance() 
    {
        if (CrossAuthUtil.isCN())
            return CNRuleManager.getCNRuleManager();
        else
            return USRuleManager.getUSRuleManager();
    }

    public abstract TxNode updateRules(UserInfoWrapper wrapper)
        throws ServerException;
}
