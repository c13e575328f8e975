/*
 * Action mapping that creates one Action instance per id at registration time and returns that
 * same shared instance from every findAction call for the id.
 */
package com.fenvovel.j2me.server.infrastructure.impl;

import com.fenvovel.j2me.server.infrastructure.Action;

public class SingletonXmlActionMapping extends XmlActionMapping
{
    public Action findAction(int actionId)
    {
        Action action = (Action) actionMap.get(String.valueOf(actionId));
        return action;
    }

    protected void registerAction(String actionId, String actionClass)
    {
        try
        {
            // Needs a public no-argument constructor. A failure is only logged, so the id gets no
            // action and dispatch treats it as unknown, yet its description is still stored below.
            Action action = (Action) Class.forName(actionClass).newInstance();
            action.setActionType(Integer.parseInt(actionId));
            actionMap.put(actionId, action);
        }
        catch (Exception e)
        {
            logger.error("Exception when register action:" + actionId + " with class " + actionClass , e);
        }

        int lastIndex = actionClass.lastIndexOf('.');
        String desc = actionClass.substring(lastIndex+1);
        actionDescs.put(actionId, desc);
    }

    /**
     * Prints the short name derived from a class name, here Action.
     */
    public static void main(String[] args){
        String actionClass = "com.fenvovel.j2me.server.infrastructure.Action";
        int lastIndex = actionClass.lastIndexOf('.');
        String desc = actionClass.substring(lastIndex+1);
        System.out.println(desc);
    }
}
