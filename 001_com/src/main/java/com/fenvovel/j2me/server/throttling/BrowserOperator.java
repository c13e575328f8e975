/*
 * Sends an HTTP POST through a commons-httpclient HttpClient only after ThrottlingManager grants
 * quota for the browser service, and returns the HTTP status code. A refused quota throws
 * ThrottlingException without sending anything. A granted quota is released with endAPICall in the
 * finally block, including when executeMethod throws HttpException or IOException.
 */
package com.fenvovel.j2me.server.throttling;

import com.fenvovel.kernel.util.datatypes.TnContext;

import java.io.IOException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.methods.PostMethod;

/**
 * Operate with the browser interface
 *
 */
public class BrowserOperator extends AbstractOperator{
	public static int executeMethod(HttpClient client, PostMethod post, TnContext tnContext) throws ThrottlingException, HttpException, IOException{
		boolean hasQuotaTheBrowserService = false;
    	
    	try{
    		hasQuotaTheBrowserService = ThrottlingManager.startAPICall(AbstractOperator.SERVICE_BROWSER, tnContext);
    		if(hasQuotaTheBrowserService){
				// The response body stays in the post object for the caller to read.
				int statusCode = client.executeMethod(post);				
				return statusCode;
    		}else{
    			throw new ThrottlingException();
    		}	    		
    	}finally{
    		if(hasQuotaTheBrowserService){
    			ThrottlingManager.endAPICall(AbstractOperator.SERVICE_BROWSER, tnContext);
    		}
    	}		
	}
}
