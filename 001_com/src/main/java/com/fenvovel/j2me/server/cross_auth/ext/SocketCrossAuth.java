/*
 * Performs the same TxNode request and reply exchange as the HTTP variant, but over a raw TCP
 * socket to the env's host and port. The service and servlet are not used here. SocketUtil writes
 * the request bytes and reads the whole reply. The result is null on any IOException.
 */
package com.fenvovel.j2me.server.cross_auth.ext;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.cross_auth.CrossAuth;
import com.fenvovel.j2me.server.cross_auth.CrossAuthEnv;
import com.fenvovel.server.socket.SocketUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.apache.log4j.Category;

public class SocketCrossAuth implements CrossAuth {
	private static Category logger = Category.getInstance(SocketCrossAuth.class);

	public SocketCrossAuth() {
	}

	public TxNode crossAuth(CrossAuthEnv env, TxNode request) {
		if (logger.isDebugEnabled()){
			logger.debug("=========socket auth==========");
			logger.debug(env);
		}

		TxNode response = null;		
		Socket socket = new Socket();  
		InputStream is = null;
		OutputStream os = null;
		byte buff[] = TxNode.toByteArray(request);
		try {
			// The connect waits at most 2 seconds. After that, each read waits 3 seconds, and a
			// timeout raises an IOException, so the method returns null.
			socket.connect(new InetSocketAddress(env.getHost(), env.getPort()), 2000);
			socket.setSoTimeout(3000);
			// Disabling Nagle's algorithm sends the small request at once instead of buffering it.
			socket.setTcpNoDelay(true);
			os = socket.getOutputStream();			
			is = socket.getInputStream();
			SocketUtil.write(os, buff);
			byte bytes [] = SocketUtil.read(is, -1);
			response = TxNode.fromByteArray(bytes, 0);
		} catch(java.io.IOException ioe) {
			logger.error("IOException when cross auth with socket:" + env.getHost() + ":" + env.getPort(), ioe);
			return null;
		} finally {
			SocketUtil.close(is);
			SocketUtil.close(os);
			SocketUtil.close(socket);
		}
		
		return response;	
	}
}
