/*
 * Turns a request TxNode and its flag byte into a response TxNode.
 */
package com.fenvovel.j2me.server.infrastructure;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.server.socket.FlagByte;

public interface ActionDispatcher
{

	public TxNode dispatch(TxNode request,FlagByte flag)
		throws Exception;

}
