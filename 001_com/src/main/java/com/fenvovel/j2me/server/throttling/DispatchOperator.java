/*
 * Runs any commons-httpclient HttpMethod through the given client only after ThrottlingManager
 * grants quota for the dispatch service, and returns the HTTP status code. A refused quota throws
 * ThrottlingException without sending a request. A granted quota is released with endAPICall in
 * the finally block, so HttpException and IOException pass to the caller only after that release.
 */
package com.fenvovel.j2me.server.throttling;

import com.fenvovel.kernel.util.datatypes.TnContext;

import java.io.IOException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;

/**
 * Operate with the dispatch interface
 * <p>
 *
 */
public class DispatchOperator extends AbstractOperator{
	public static int executeMethod(
			HttpClient client, HttpMethod http, TnContext tnContext) throws ThrottlingException, HttpException, IOException{
		boolean hasQuotaTheDatabaseService = false;
    	
    	try{
    		hasQuotaTheDatabaseService = ThrottlingManager.startAPICall(AbstractOperator.SERVICE_DISPATCH, tnContext);
    		if(hasQuotaTheDatabaseService){
				// Any HttpMethod, GET or POST, is accepted here; the response stays in the method
				// object for the caller.
				int statusCode = client.executeMethod(http);				
				return statusCode;
    		}else{
    			throw new ThrottlingException();
    		}	    		
    	}finally{
    		if(hasQuotaTheDatabaseService){
    			ThrottlingManager.endAPICall(AbstractOperator.SERVICE_DISPATCH, tnContext);
    		}
    	}		
	}
}
