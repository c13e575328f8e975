/*
 * Contract for sending a request TxNode to one cross-auth environment and returning its response.
 */
package com.fenvovel.j2me.server.cross_auth;

import com.fenvovel.j2me.datatypes.TxNode;

public interface CrossAuth {

	public TxNode crossAuth(CrossAuthEnv env, TxNode request);
}
