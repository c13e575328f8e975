package com.fenvovel.j2me.server.util;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.server.socket.SocketUtil;
import com.televigation.log.TVCategory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class HeartbeatTester {
	
	private static String LOCALHOST = "127.0.0.1";
	private static int ACT_HEARTBEAT = 7;
	
	
	protected static TVCategory logger = (TVCategory) TVCategory.getInstance(HeartbeatTester.class);
	
	public static class Status {
	    public boolean isSucc = true;
	    public String errorCode = "";
	}
	public static Status isServerAlive(int port,int timeout) {
		Status  status = new Status ();
		
		TxNode reqNode = new TxNode();
		TxNode childNode = new TxNode();
		reqNode.addChild(childNode);
		childNode.addValue(ACT_HEARTBEAT);
		TxNode respNode = null;
		OutputStream os = null;
		InputStream is = null;
		Socket s = null;
		try {
			byte[] buff = TxNode.toByteArray(reqNode);

			s = new Socket(LOCALHOST, port);
			// The timeout, in milliseconds, bounds each blocking read on the socket.
			s.setSoTimeout(timeout);
			s.setTcpNoDelay(true);

			os = new BufferedOutputStream(s.getOutputStream());

			is = new BufferedInputStream(s.getInputStream());
			byte[] replyBuff = null;
			boolean isSuccess = SocketUtil.write(os, buff);
			if (!isSuccess) {
				status.isSucc = false;
				status.errorCode = "Write timeout";
				return status;
			}
			replyBuff = SocketUtil.read(is, -1);
			if (replyBuff == null) {
				status.isSucc = false;
				status.errorCode = "Read timeout";
				return status;
			} else {
				respNode = TxNode.fromByteArray(replyBuff, 0);
			}
		} catch (IOException e) {
			logger.error(e, e);
			status.isSucc = false;
			// getMessage may return null, so errorCode can be null on this path.
			status.errorCode = e.getMessage();
			return status;
		} finally {
			// Runs after every return above and closes the streams and socket, ignoring close
			// errors.
			try{
				if(os != null){
					os.close();
				}
				if(is != null){
					is.close();
				}
				if(s != null){
					s.close();
				}
			} catch (IOException e) {
				;
			}
		}
		if (logger.isDebugEnabled())
			logger.debug("response:" + respNode);

		if (respNode != null && respNode.childrenSize() >= 1) {
			TxNode node = respNode.childAt(0);
			// The server counts as alive only when the first child's first message equals "true",
			// ignoring case; any other reply fails, and errorCode then records the whole node.
			String statusMsg = node.msgAt(0);
			boolean isSucc = (statusMsg != null && statusMsg.equalsIgnoreCase("true")) ? true
					: false;
			status.isSucc = isSucc;
			if (!isSucc) {
				status.errorCode = ("HeartBeatAction return false:" + node.toString());
			}
		} else {
			status.isSucc = false;
			status.errorCode = "C-Server return empty node.";
		}
		return status;
	}

}
