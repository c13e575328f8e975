/*
 * Forwards a client request over HTTP POST to a dispatch URL picked by the user's region and
 * returns the remote reply. The request is sent as bytes, exactly as received. Timeouts and the
 * per-host connection limit come from the server resource bundle in a static initializer. A single
 * HttpClient with a multithreaded connection manager is built on first use and shared by all
 * requests. The reply node holds 0 and the action type, then 64 with the HTTP body on status 200,
 * or 65 with a generic error message on any other status or on an exception.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.throttling.DispatchOperator;
import com.fenvovel.j2me.server.util.ResourceLoader;
import com.televigation.log.TVCategory;

import java.util.PropertyResourceBundle;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.methods.ByteArrayRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;

public class DispatchRequestAction extends AbstractAction {
	protected static TVCategory logger = (TVCategory) TVCategory
			.getInstance("com.fenvovel.j2me.server.action.DispatchRequestAction");

	/**
	 * These starting values are replaced in the static block below. If a key is missing or not an
	 * integer, class initialization fails instead of keeping them.
	 */
	private static int dispatchConnectionTime = 2 * 1000;
	private static int dispatchReadTime = 2 * 1000;
	private static int dispatchMaxConnectionsPerHost = 30;

	static {
		PropertyResourceBundle rb = ResourceLoader.getInstance()
				.getServerBundle();
		dispatchConnectionTime = Integer.parseInt(rb
				.getString("DISPATCH_CONNECT_TIME"));
		logger.info("DISPATCH_CONNECT_TIME:" + dispatchConnectionTime);
		dispatchReadTime = Integer.parseInt(rb.getString("DISPATCH_READ_TIME"));
		logger.info("DISPATCH_READ_TIME:" + dispatchReadTime);
		dispatchMaxConnectionsPerHost = Integer.parseInt(rb
				.getString("DISPATCH_MAX_CONNECTIONS"));
		logger.info("DISPATCH_MAX_CONNECTIONS:" + dispatchMaxConnectionsPerHost);
	}

	/**
	 * This client is shared by all requests; getHttpClient creates it on first call and returns it
	 * on later calls.
	 */
	static HttpClient client = null;

	/**
	 * The method is synchronized, so concurrent first requests build only one client. Connection
	 * and read timeouts, in milliseconds from the bundle, are set on whichever client was created.
	 */
	public synchronized static HttpClient getHttpClient() {
		if (client != null) {
			return client;
		}
		MultiThreadedHttpConnectionManager mgr = new MultiThreadedHttpConnectionManager();
		HttpConnectionManagerParams connectionManagerParams = new HttpConnectionManagerParams();
		connectionManagerParams
				.setDefaultMaxConnectionsPerHost(dispatchMaxConnectionsPerHost);
		connectionManagerParams.setTcpNoDelay(true);
		connectionManagerParams.setStaleCheckingEnabled(true);
		connectionManagerParams.setLinger(0);
		mgr.setParams(connectionManagerParams);

		try {
			client = new HttpClient(mgr);
		} catch (Exception e) {
			client = new HttpClient();
		}
		client.getHttpConnectionManager().getParams().setConnectionTimeout(
				dispatchConnectionTime);
		client.getHttpConnectionManager().getParams().setSoTimeout(
				dispatchReadTime);

		return client;
	}

	@Override
	public void doExecute(TxNode request, TxNode response,
			SocketContext context) {
		CliTransaction cli = new CliTransaction("MODULE");
		cli.setFunctionName("DispatchRequest");

		UserInfoWrapper wrapper = context.getUserInfo();

		TxNode childNode = new TxNode();
		childNode.addValue(0);
		childNode.addValue(getActionType());

		String userRegion = "";
		if (wrapper.getRegion() != null) {
			userRegion = wrapper.getRegion();
		}

		String url = "";
		// For a region "R", the key "R.DISPATCH_URL" is read first. If that key is missing, the
		// generic DISPATCH_URL is used, which is also the key used when the region is null or
		// empty.
		if (!userRegion.equals("")) {
			try {
				url = ResourceLoader.getInstance().getServerBundle().getString(
						userRegion + ".DISPATCH_URL");
			} catch (Exception e) {
				url = ResourceLoader.getInstance().getServerBundle().getString(
						"DISPATCH_URL");
			}
		} else {
			url = ResourceLoader.getInstance().getServerBundle().getString(
					"DISPATCH_URL");
		}

		// get the original actionId
		String originalActionID = "UNKNOW";
		// The original action id is the first value of the first child and is used only for
		// logging. "UNKNOW" stays when the request has no children or that child has no values.
		if (request.childrenSize() > 0 && request.childAt(0).getValuesCount() > 0) {
			originalActionID = String.valueOf(request.childAt(0).valueAt(0));
		}
		cli.addData("dispatchInfo", "&url=" + url + "&userRegion=" + userRegion + "&actionID=" + originalActionID);
		logger.info("dispatchInfo: url=" + url + "&userRegion=" + userRegion + "&actionID=" + originalActionID);

		PostMethod postMethod = new PostMethod(url);
		try {
			byte[] buff = TxNode.toByteArray(request);
			cli.addData("sendDispatchRequest", "buffLength=" + buff.length);
			postMethod.setRequestEntity(new ByteArrayRequestEntity(buff));

			// DispatchOperator runs the POST with the request's TnContext, and only status 200
			// counts as success.
			int statusCode = DispatchOperator.executeMethod(getHttpClient(),
					postMethod, context.getTnContext());
			if (statusCode == HttpStatus.SC_OK) {
				logger.info("Dispatch Response Result: respCode=" + statusCode);
				byte[] content = postMethod.getResponseBody();
				// If a 200 reply has a null body, neither a status value nor data is added, so the
				// node keeps only its two header values.
				if (content != null) {
					logger.info("read byte size:" + content.length);
					childNode.addValue(64);
					childNode.setBinData(content);
				}
			} else {
				childNode.addValue(65);
				childNode
						.addMsg(ErrorMessages.getInstance(wrapper).ERR_1);
				logger.error("Dispatch Response Error: respCode=" + statusCode);
			}
			cli.addData("getDispatchResponse", "respCode=" + statusCode);
			cli.complete();
		} catch (Exception ex) {
			childNode.addValue(65);
			childNode.addMsg(ErrorMessages.getInstance(wrapper).ERR_1);
			cli.setStatus(ex);
			cli.complete();
			logger.error("Exception when dispatch with URL:" + url, ex);
		} finally {
			// The connection is released whatever the outcome. The reply node is added afterwards,
			// so the response always gets this one child.
			postMethod.releaseConnection();
		}
		response.addChild(childNode);
	}
}
