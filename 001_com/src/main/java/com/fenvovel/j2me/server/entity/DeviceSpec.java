/*
 * Holds transport options for one client request: streaming and compression flags, a TxNode
 * version, an action id and a user info wrapper.
 */
package com.fenvovel.j2me.server.entity;

public class DeviceSpec {

	boolean useStreaming = false;
	boolean useCompression = false;
	int txnodeVersion = 50;
	int actionId = -1;
	UserInfoWrapper wrapper = null;
	
	public int getActionId() {
		return actionId;
	}
	public void setActionId(int actionId) {
		this.actionId = actionId;
	}
	public UserInfoWrapper getUserInfoWrapper() {
		return wrapper;
	}
	public void setUserInfoWrapper(UserInfoWrapper wrapper) {
		this.wrapper = wrapper;
	}
	public DeviceSpec(){
		
	}
	public DeviceSpec(boolean isStreaming, boolean isCompressed) {
		useStreaming = isStreaming;
		useCompression = isCompressed;
	}
	
	/**
	 * Restores the same defaults as the no-argument constructor: both flags false, TxNode version
	 * 50, action id -1 and no wrapper.
	 */
	public void reset(){
		useStreaming = false;
		useCompression = false;
		txnodeVersion = 50;
		actionId = -1;
		wrapper = null;
	}

	
	public boolean isUseCompression(){
		return useCompression;
	}

	public void setUseCompression(boolean isUse){
		useCompression = isUse;
	}

	public boolean isUseStreaming(){
		return useStreaming;
	}

	public void setUseStreaming(boolean isUse){
		useStreaming = isUse;
	}

	public int getTxnodeVersion() {
		return txnodeVersion;
	}
	public void setTxnodeVersion(int txnodeVersion) {
		this.txnodeVersion = txnodeVersion;
	}
}
