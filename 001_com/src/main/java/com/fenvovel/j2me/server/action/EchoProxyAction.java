/*
 * Reads a message, a delay, a host and a port from the request and builds a new node around the
 * message and the delay. It relays that node over a fresh socket only when the exact "host:port"
 * string is allowed. The client's reply always carries 0, 0, a status value and the original
 * message, whether or not the relay happened or succeeded.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.server.socket.DataCarrier;
import com.fenvovel.server.socket.NetworkWrapper;
import com.fenvovel.server.socket.SocketServer;
import com.televigation.log.TVCategory;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * 
 * This action will extends {@link AbstractAction} and forwards an echo
 *         request to another server, one listed in ECHO_PROXY_SERVERS of
 *         server.cfg, returning that server's status (65 for any other).
 * 
 */
public class EchoProxyAction extends AbstractAction {
    protected static TVCategory logger = (TVCategory) TVCategory
	    .getInstance("com.fenvovel.j2me.server.action.EchoProxyAction");

    @Override
    public void doExecute(TxNode request, TxNode response,
	    SocketContext context) {
	String reqMsg = request.msgAt(0);
	long delay = request.valueAt(1);
	String host = request.msgAt(1);
	long port = request.valueAt(2);
	logger.debug("server response:" + reqMsg);
	logger.debug("server = " + host + ", port = " + port);
	TxNode proxyNode = new TxNode();
	TxNode child = new TxNode();
	proxyNode.addChild(child);
	// The forwarded child holds value 103, the delay and the original message, and it also reuses
	// every child of the incoming request.
	child.addValue(103);
	child.addValue(delay);
	child.addMsg(reqMsg);
	for (int i = 0; i < request.childrenSize(); i++) {
	    child.addChild(request.childAt(i));
	}
	// The check compares the exact string host + ":" + port. For example, host "h" with port 9000
	// must be listed as "h:9000".
	TxNode respNode = SocketServer.ECHO_PROXY_SERVERS.contains(host + ":" + port) ? sendRequest(proxyNode, host, (int) port) : null;
	child = new TxNode();
	child.addValue(0);
	child.addValue(0);
	// The status is the third value of the remote reply's first child. A null reply, or one with
	// no children, gives 65.
	if (respNode != null && respNode.childrenSize() > 0)
	    child.addValue(respNode.childAt(0).valueAt(2));
	else
	    child.addValue(65);
	child.addMsg(reqMsg);
	response.addChild(child);
    }

    private TxNode sendRequest(TxNode request, String server, int port) {
	InputStream is = null;
	OutputStream os = null;
	Socket socket = null;
	try {
	    // Each call opens its own socket, writes one DataCarrier and reads one back. Any exception
	    // while connecting, writing, reading or parsing prints a stack trace and returns null.
	    // Errors while closing the streams and socket are ignored.
	    socket = new Socket(server, port);
	    is = socket.getInputStream();
	    os = socket.getOutputStream();

	    NetworkWrapper.write(os, new DataCarrier(TxNode
		    .toByteArray(request)));
	    byte[] buff = null;
	    DataCarrier datacarrier = NetworkWrapper
		    .read(is);
	    buff = datacarrier.data;
	    TxNode response = TxNode.fromByteArray(buff, 0);
	    return response;

	} catch (Exception e) {
	    e.printStackTrace();
	    return null;
	} finally {
	    try {
		if (is != null) {
		    is.close();
		}
		if (os != null) {
		    os.close();
		}
		if (socket != null) {
		    socket.close();
		}
	    } catch (Exception ex) {
	    }
	}
    }

}
