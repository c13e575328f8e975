/*
 * Forwards a client's binary request to a browser server over HTTP POST and packs the reply into a
 * child node of the response. doExecute builds the reply node, reads the session id, URL and body
 * from the request, and hands them to sendRequestToBrowserServer. That method picks the target
 * URL, which isBrowserServerUrl checks against the configured browserURL, posts the bytes and
 * copies back the body and session id. A success or failure code is appended after the call
 * returns or throws an IOException.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.throttling.BrowserOperator;
import com.fenvovel.j2me.server.throttling.ThrottlingException;
import com.fenvovel.j2me.server.util.BrowserUtil;
import com.fenvovel.kernel.util.datatypes.TnContext;
import com.televigation.log.TVCategory;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.ByteArrayRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;

/**
 * WebBrowserAction handle request from client and forward to browser server.
 */
public class WebBrowserAction extends AbstractAction
{
	
	
	protected static TVCategory logger=(TVCategory)TVCategory.getInstance(WebBrowserAction.class);
	
	/**
	 * Get request from client and forward them to browser server.
	 */
	public void doExecute(TxNode request,TxNode res, SocketContext context)
			throws ThrottlingException 
	{

		// respNode is attached to res before any work, so every value added later, including on
		// failure, reaches the caller; a ThrottlingException propagates and leaves it holding only
		// the leading 0 and the action type.
		TxNode respNode = new TxNode();
		res.addChild(respNode);
		respNode.addValue(0);
		respNode.addValue(this.getActionType());
		TnContext tc=context.getTnContext();
		
		
		if(logger.isDebugEnabled()){	
			logger.debug("Request========"+request);
		}
		String sessionId = request.msgAt(0);
		String url = request.msgAt(1);
		byte[] requestData=request.getBinData();

		try
		{
			// A non-200 status also arrives here as an IOException, so 65 followed by the session
			// id and a localized error message covers both transport errors and bad statuses.
			sendRequestToBrowserServer(url, respNode, sessionId, requestData,tc);
			respNode.addValue(64);
		} catch (IOException e)
		{
			logger.error(e,e);
			respNode.addValue(65);
			respNode.addMsg(sessionId);
			ErrorMessages em = ErrorMessages.getInstance(context
					.getUserInfo());
			respNode.addMsg(em.getValue("ERROR_WEB_BROWSER_SERVER"));
		}
		if(logger.isDebugEnabled())
		{
			logger.debug(respNode);
		}
	}
	
	
	/**
	 * Read once when the class loads; every forwarded request and every isBrowserServerUrl check
	 * uses this value.
	 */
	static String browserURL=BrowserUtil.getBrowserURL();

	/**
	 * Send request to browser server
	 * @param respNode
	 * @param sessionId
	 * @param requestData
	 * @throws IOException
	 * @throws ThrottlingException
	 */
	private void sendRequestToBrowserServer(String urlInRequest, TxNode respNode, String sessionId, byte[] requestData,TnContext tc)
			throws IOException, ThrottlingException
	{

		String url = browserURL;
		// A client-supplied URL is used only when it has the same protocol, host and port as
		// browserURL; anything else falls back to the configured address.
		if(urlInRequest!=null && urlInRequest.startsWith("http") && isBrowserServerUrl(urlInRequest))
		{
			url=urlInRequest;
		}
		if (sessionId != null)
		{
			// The session id is appended as a ;jsessionid= path parameter, e.g.
			// ".../browser;jsessionid=abc".
			url += ";jsessionid=" + sessionId;
		}
		if(logger.isDebugEnabled()){
			logger.debug("Forward request to browser server:"+url);
		}

		PostMethod postMethod = new PostMethod(url);	
		postMethod.setRequestEntity(new ByteArrayRequestEntity(requestData));
		postMethod.addRequestHeader("User-Agent","c-server/5x");
		HttpClient httpClient=BrowserUtil.getHttpClient();
		
		int statusCode =BrowserOperator.executeMethod(httpClient, postMethod,tc);
		
		
		
		try
		{

			if (statusCode != HttpStatus.SC_OK)
			{

				throw new IOException("Browser server return status:" + statusCode);
			}

			byte[] bytes = postMethod.getResponseBody();
			respNode.setBinData(bytes);
			String newSessionId = null;

			// A session id from the wfyt response header wins over the one the client sent; if
			// neither exists no message is added.
			if (postMethod.getResponseHeader("wfyt") != null)
			{
				newSessionId = postMethod.getResponseHeader("wfyt").getValue();
			}

			if (newSessionId != null)
			{
				respNode.addMsg(newSessionId);
			} else if (sessionId != null)
			{
				respNode.addMsg(sessionId);
			}
		} finally
		{
			// Also runs on the non-200 path, so the connection is released before the IOException
			// leaves.
			postMethod.releaseConnection();
		}
	}

	private static boolean isBrowserServerUrl(String candidate)
	{
		try
		{
			URL base = new URL(browserURL);
			URL target = new URL(candidate);
			int basePort = base.getPort() == -1 ? base.getDefaultPort() : base.getPort();
			int targetPort = target.getPort() == -1 ? target.getDefaultPort() : target.getPort();
			return base.getProtocol().equalsIgnoreCase(target.getProtocol())
					&& base.getHost().equalsIgnoreCase(target.getHost())
					&& basePort == targetPort;
		} catch (MalformedURLException e)
		{
			// An unparseable URL, whether the candidate or browserURL itself, counts as no match.
			return false;
		}
	}

}
