/*
 * Routes a decoded request node to the action dispatcher obtained from ActionFacade and returns
 * whatever node that dispatcher produces.
 */
package com.fenvovel.server.socket;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.infrastructure.ActionDispatcher;
import com.fenvovel.j2me.server.infrastructure.ActionFacade;

public class CHandler implements SocketHandler
{
 
    public TxNode handle(TxNode reqNode) throws Exception
    {
        // The flagless form passes a null flag to the dispatcher.
        return handle(reqNode, null);
    }
    
    public TxNode handle(TxNode reqNode, FlagByte flag)  throws Exception
    {   
        ActionDispatcher dispatcher = ActionFacade.getActionDispatcher();
        return dispatcher.dispatch(reqNode, flag);
    }
}
