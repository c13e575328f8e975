/*
 * Sends a TxNode request through NavMapDirectClient under the "NAVMAP" throttling key. It throws
 * ThrottlingException when ThrottlingManager refuses the start, and in finally it ends the call
 * only if it was started.
 */
package com.fenvovel.j2me.server.throttling;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.navmap.NavMapDirectClient;
import com.fenvovel.kernel.util.datatypes.TnContext;

/**
 * Navmap throttling client.
 * 
 * @see {@link ThrottlingManager}
 * @see {@link NavMapDirectClient}
 */
public class NavmapOperator extends AbstractOperator
{
    public static TxNode sendRequest(TxNode requestTxNode, TnContext tc)
        throws ThrottlingException
    {
        boolean isStartAPICall = false;
        try
        {
            isStartAPICall = ThrottlingManager.startAPICall("NAVMAP", tc);

            if (!isStartAPICall)
            {
                throw new ThrottlingException();
            }

            TxNode respTxNode = NavMapDirectClient.sendRequest(requestTxNode);

            return respTxNode;
        }
        finally
        {
            // This runs whether sendRequest returns or throws, and it releases only a call that
            // was admitted.
            if (isStartAPICall)
            {
                ThrottlingManager.endAPICall("NAVMAP", tc);
            }
        }
    }
}
