/*
 * Posts a request TxNode, serialized to bytes, to a remote HTTP endpoint and decodes the reply
 * body back into a TxNode. The URL is built from the env's host, port, service and servlet.
 * readContent fills a buffer sized by the reply's Content-Length. The result is null on any
 * IOException, and also when the reply is not 200 or has no positive length.
 */
package com.fenvovel.j2me.server.cross_auth.ext;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.cross_auth.CrossAuth;
import com.fenvovel.j2me.server.cross_auth.CrossAuthEnv;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.log4j.Category;

public class HttpCrossAuth implements CrossAuth {
	private static Category logger = Category.getInstance(HttpCrossAuth.class);

	public HttpCrossAuth() {
	}

	public TxNode crossAuth(CrossAuthEnv env, TxNode request) {
		if (logger.isDebugEnabled()){
			logger.debug("=========http auth==========");
			logger.debug(env);
		}

		TxNode response = null;
		byte buff[] = TxNode.toByteArray(request);
		String url = "http://" + env.getHost() + ":" + env.getPort() + "/" + env.getService() + "/" + env.getServlet();
		HttpURLConnection httpConn = null;
		InputStream is = null;
		try {		
			httpConn = (HttpURLConnection)(new URL(url).openConnection());
			httpConn.setRequestMethod("POST");
			httpConn.setRequestProperty("Content-type", "application/octet-stream");
			httpConn.setRequestProperty("Content-Length", ""+buff.length);
			httpConn.setDoOutput(true);
			httpConn.setDoInput(true);
			OutputStream os = httpConn.getOutputStream();
			os.write(buff);	
			os.close();
			is = httpConn.getInputStream();
			// getContentLength is -1 when the header is absent, so such a reply fails the check
			// below and yields null.
			int length = httpConn.getContentLength();
			int respCode = httpConn.getResponseCode();
			if (respCode == HttpURLConnection.HTTP_OK && length > 0) {
				byte[] content = readContent (is, length);
				if (content != null) {
					response = TxNode.fromByteArray(content, 0);
				}
			}
		} catch(java.io.IOException ioe) {
			logger.error("IOException when cross auth with URL:" + url, ioe);
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			if (httpConn != null) {
				httpConn.disconnect();
			}
		}
		return response;
	}
	
	private static byte[] readContent (InputStream is, long length) throws IOException {		
		byte[] buf = null; 
		int count;
		
		if (length != -1) {
			int next, total;
			buf = new byte[(int) length];
			// A single read may return fewer bytes than asked, so the loop keeps reading at the
			// next offset until length bytes are in.
			for (total=0; total < length; total += next) {
				next = (int) ((count=is.read(buf, total, (int) (length - total))) < 0 ? length : count);
				// end of stream reached before the full length was read
				if (count < 0) {
					return buf;             
            	}
        	}
		}
		return buf;			
	}
}
