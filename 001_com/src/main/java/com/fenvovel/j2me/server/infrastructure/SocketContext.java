/*
 * Carries per-connection request state across actions: user info, GPS data, client and server
 * timestamps, remote address, transaction id and logger, flag byte, and a backend error code.
 */
package com.fenvovel.j2me.server.infrastructure;

import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.util.TransactionLogger;
import com.fenvovel.kernel.util.datatypes.TnContext;
import com.fenvovel.server.socket.FlagByte;

import java.util.Vector;

public interface SocketContext
{

	public Vector getGpsData();
	/**
	 * May be null; AbstractAction's error handlers then log an empty PTN and still build the error
	 * response.
	 */
	public UserInfoWrapper getUserInfo();
	public void setUserInfo(UserInfoWrapper wrapperUser);
	public TnContext getTnContext();
	public long getClientTime();
	public void setClientTime(long millis);
	public String getRemoteIp();
	public void setRemoteIp(String remoteIp);
	public long getTimestamp();
	public void setTimestamp(long timestamp);
	public void setTransactionId(long id);
	public long getTransactionId();
	public void setTransactionLogger(TransactionLogger logger);
	public TransactionLogger getTransactionLogger();
		
	public FlagByte getFlag();
	public void setFlag(FlagByte flag);
	public void setBackendErrCode(String errCode);
	public String getBackendErrCode();
}
