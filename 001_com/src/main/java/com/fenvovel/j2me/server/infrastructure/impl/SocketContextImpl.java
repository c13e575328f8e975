/*
 * Per-action context handed to each Action: the GPS vector, the user, transaction id, timestamps,
 * remote address, transaction logger, flag byte and a backend error code, held mostly as plain
 * get/set pairs. Only the constructor and getTnContext add logic, taking the TnContext either from
 * the user or from the flag.
 */
package com.fenvovel.j2me.server.infrastructure.impl;

import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.util.ResourceUtil;
import com.fenvovel.j2me.server.util.TransactionLogger;
import com.fenvovel.kernel.util.datatypes.TnContext;
import com.fenvovel.server.socket.FlagByte;

import java.util.Vector;

/**
 * SocketContext Implementation
 *
 */
public class SocketContextImpl implements SocketContext
{
    private Vector gpsData;
    private UserInfoWrapper userInfo;
    private long transactionId;
    private long timestamp;
    private long clientTime;
    private String remoteIp;
    private TransactionLogger tl;
    /**
     * Starts as an empty string rather than null, so callers that read it before any set get an
     * empty string.
     */
    private String commonErrCode = "";
    
	FlagByte flag;

    /**
     * The TnContext is resolved here and stored on the user object itself, so each new context
     * built for a shared user replaces it there.
     */
    public SocketContextImpl(Vector gpsData, UserInfoWrapper userInfo)
    {
        // The vector reference is stored as is, so changes made through it are seen by every
        // context built from the same vector.
        this.gpsData = gpsData;
        this.userInfo = userInfo;
        if(this.userInfo != null){
        	this.userInfo.setTnContext(ResourceUtil.getTnContext(userInfo));
        }
    }

    public Vector getGpsData()
    {
        return gpsData;
    }

    public void setGpsData(Vector gpsData)
    {
        this.gpsData = gpsData;
    }

    public UserInfoWrapper getUserInfo()
    {
        return userInfo;
    }

    public void setUserInfo(UserInfoWrapper userInfo)
    {
        this.userInfo = userInfo;
    }

    public long getClientTime()
    {
        return clientTime;
    }

    public void setClientTime(long clientTime)
    {
        this.clientTime = clientTime;
    }

    public String getRemoteIp()
    {
        return remoteIp;
    }

    public void setRemoteIp(String remoteIp)
    {
        this.remoteIp = remoteIp;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    public void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }

    public long getTransactionId()
    {
        return transactionId;
    }

    public void setTransactionId(long transactionId)
    {
        this.transactionId = transactionId;
    }

    public TransactionLogger getTransactionLogger() {
        return tl;
    }

    public void setTransactionLogger(TransactionLogger tl) {
        this.tl = tl;
    }
    
    public FlagByte getFlag() {
		return flag;
	}

	public void setFlag(FlagByte flag) {
		this.flag = flag;
	}
	
	public String getBackendErrCode(){
		return commonErrCode;
	}
	
	public void setBackendErrCode(String commonErrCode){
		this.commonErrCode = commonErrCode;
	}
		
	public TnContext getTnContext(){
		if(userInfo == null){
			// Without a user, the context comes from the flag alone, so setFlag must run first;
			// dispatch sets it right after construction.
			return ResourceUtil.getTnContextWithoutClientInfo(flag);
		}else{		
			return userInfo.getTnContext();
		}
	}
}
