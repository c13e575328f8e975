/*
 * Singleton prompt-rule holder with resource type 0, whose rule trees PromptInfoRuleHolder
 * searches to expand ACTIONREFERENCE steps.
 */
package com.fenvovel.j2me.server.resource;

public class PromptActionRuleHolder extends PromptLogicRuleHolder {

    @Override
    protected int getResourceType() {
        return 0;
    }
    private static PromptActionRuleHolder instance = new PromptActionRuleHolder();

    public static PromptActionRuleHolder getInstance() {
        return instance;
    }
}
