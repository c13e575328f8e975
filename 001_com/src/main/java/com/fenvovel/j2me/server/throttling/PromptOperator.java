/*
 * Runs an HTTP method through a commons-httpclient HttpClient under the "PROMPT" throttling key.
 * It rejects the request with ThrottlingException when ThrottlingManager refuses the start, and in
 * finally it ends the call only if it was started.
 */
package com.fenvovel.j2me.server.throttling;

import com.fenvovel.kernel.util.datatypes.TnContext;

import java.io.IOException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;

public class PromptOperator extends AbstractOperator
{
    public static int executeMethod(HttpClient httpClient,
        HttpMethod httpMethod, TnContext tc) throws ThrottlingException,
        HttpException, IOException
    {
        boolean isStartAPICall = false;
        try
        {
            isStartAPICall = ThrottlingManager.startAPICall("PROMPT", tc);

            if (!isStartAPICall)
            {
                throw new ThrottlingException();
            }

            // Returns the HTTP status code from executeMethod; HttpException and IOException reach
            // the caller after finally has ended the call.
            int result = httpClient.executeMethod(httpMethod);

            return result;
        }
        finally
        {
            if (isStartAPICall)
            {
                ThrottlingManager.endAPICall("PROMPT", tc);
            }
        }
    }
}
