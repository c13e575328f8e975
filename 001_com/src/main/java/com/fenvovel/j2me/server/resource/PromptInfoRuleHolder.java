/*
 * Prompt-rule holder with resource type 2 that expands an ACTIONREFERENCE step by copying audio
 * from the PromptActionRuleHolder rule that has the same numeric key. referenceTo picks the action
 * tree that matches the key's suffix, finds the first rule whose id equals the key, and appends
 * its audio to the node being built. main runs parseValue on sample step strings and prints the
 * resulting nodes.
 */
package com.fenvovel.j2me.server.resource;

import com.fenvovel.cserver.common.resource.LoadOrders;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;

public class PromptInfoRuleHolder extends PromptLogicRuleHolder {

    @Override
    protected int getResourceType() {
        return 2;
    }

    /**
     * Shared action singleton; its rule trees are built through its own loading, separately from
     * this holder.
     */
    PromptActionRuleHolder actionHolder = PromptActionRuleHolder.getInstance();

    @Override
    protected void referenceTo(String key, TxNode resourceAudio, UserInfoWrapper userInfoWrapper) {

        TxNode node = null;
        int keyInt = -1;

        // For example, key "7_L3" gives 7 and the action tree without street names, "7_L4" gives 7
        // and the tree with them, and a plain "7" also uses the tree with them.
        if (key.endsWith(PromptLogicRuleHolder.SUFFIX_L3)) {
            keyInt = Integer.parseInt(key.substring(0, key.length()
                - PromptLogicRuleHolder.SUFFIX_L3.length()));
            node = actionHolder.getTxNodeWithoutStreetname(userInfoWrapper);
        } else if (key.endsWith(PromptLogicRuleHolder.SUFFIX_L4)) {
            keyInt = Integer.parseInt(key.substring(0, key.length()
                - PromptLogicRuleHolder.SUFFIX_L4.length()));
            node = actionHolder.getTxNodeWithStreetname(userInfoWrapper);
        } else {
            keyInt = Integer.parseInt(key);
            node = actionHolder.getTxNodeWithStreetname(userInfoWrapper);
        }
        // Each child was built by createObject as a node whose first value is the rule id and
        // whose first child is that rule's parsed audio.
        for (int i = 0; i < node.childrenSize(); i++) {
            TxNode child = node.childAt(i);
            long keyValue = child.valueAt(0);
            if (keyInt == keyValue) {
                TxNode actionMsg = child.childAt(0);
                // copy the first two values of the referenced action
                if (actionMsg.getValuesCount() >= 2) {
                    // A new node receives only the first two values, while the referenced node's
                    // children are appended one by one below.
                    TxNode firstActionMsg = new TxNode();
                    firstActionMsg.addValue(actionMsg.valueAt(0));
                    firstActionMsg.addValue(actionMsg.valueAt(1));
                    resourceAudio.addChild(firstActionMsg);
                }

                if (actionMsg.childrenSize() > 0) {
                    for (int subMsgCount = 0; subMsgCount < actionMsg.childrenSize(); subMsgCount++) {
                        TxNode subMsg = actionMsg.childAt(subMsgCount);
                        resourceAudio.addChild(subMsg);
                    }
                }
                // Only the first matching rule is used; if no rule matches, nothing is added.
                return;
            }

        }
    }

    private static PromptInfoRuleHolder instance = new PromptInfoRuleHolder();

    public static PromptInfoRuleHolder getInstance() {
        return instance;
    }

    /**
     * Both holders get default LoadOrders before parsing, and a null user is passed because only
     * the ACTIONREFERENCE step reads it.
     */
    public static void main(String[] args) {

        PromptInfoRuleHolder instance = PromptInfoRuleHolder.getInstance();
        instance.setLoadOrders(new LoadOrders());

        PromptActionRuleHolder.getInstance().setLoadOrders(new LoadOrders());

        String key = "1";

        // For example, this value gives an audio child (33, 11) followed by a street reference
        // (43, -1).
        String value = "11|[STREETNAME]";
        TxNode resourceAudio = instance.parseValue(key, value, null);
        System.out.println("=======================parse " + value + "=============");
        System.out.println(resourceAudio);

        value = "11";
        resourceAudio = instance.parseValue(key, value, null);
        System.out.println("=======================parse " + value + "=============");
        System.out.println(resourceAudio);

        // The brackets are stripped and the text after "->" is STREETNAME, so only a street
        // reference is added; 482 itself produces no node.
        value = "12|[482->STREETNAME]";
        resourceAudio = instance.parseValue(key, value, null);
        System.out.println("=======================parse " + value + "=============");
        System.out.println(resourceAudio);

        // Each token is trimmed, so the trailing space still matches ACTIONREFERENCE.
        value = "490|DISTANCE|493|ACTIONREFERENCE ";
        resourceAudio = instance.parseValue(key, value, null);
        System.out.println("=======================parse " + value + "=============");
        System.out.println(resourceAudio);
    }
}
