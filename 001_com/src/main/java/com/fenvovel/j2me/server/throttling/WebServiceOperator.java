/*
 * Static helpers that call remote services (feedback, audio, speech recognition, TTS and alerts).
 * Each call takes a throttling permit from ThrottlingManager under a service key and returns it in
 * a finally block, but only if the permit was granted. Settings for pool size and timeouts come
 * from WebServiceConfigurator when the class loads. Axis2 stubs share one lazily built
 * ConfigurationContext that carries a pooled HttpClient. The raw HTTP calls use two lazily built
 * shared clients, one general and one for DSR, while TTS builds a fresh client on each call. When
 * a permit is refused, some methods throw ThrottlingException and others return null.
 */
package com.fenvovel.j2me.server.throttling;

import com.fenvovel.audio.client.AudioParameter;
import com.fenvovel.audio.client.AudioServiceClient;
import com.fenvovel.audio.client.AudioStatus;
import com.fenvovel.j2me.datatypes.Stop;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.action.StreamingDSRAction;
import com.fenvovel.j2me.server.commute_alert.CommuteAlertException;
import com.fenvovel.j2me.server.dsr.DSRService;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.util.WebServiceConfigurator;
import com.fenvovel.kernel.util.datatypes.TnContext;
import com.fenvovel.ws.datatypes.alerts.AlertDetails;
import com.fenvovel.ws.datatypes.alerts.AlertsServiceRequestDTO;
import com.fenvovel.ws.datatypes.alerts.AlertsServiceResponseDTO;
import com.fenvovel.ws.datatypes.feedback.FeedbackServiceRequestDTO;
import com.fenvovel.ws.datatypes.feedback.FeedbackServiceResponseDTO;
import com.fenvovel.ws.services.alerts.AlertsServiceStub;
import com.fenvovel.ws.services.feedback.FeedbackFault;
import com.fenvovel.ws.services.feedback.FeedbackServiceStub;
import com.televigation.log.TVCategory;

import java.io.IOException;
import java.rmi.RemoteException;

import org.apache.axis2.AxisFault;
import org.apache.axis2.context.ConfigurationContext;
import org.apache.axis2.context.ConfigurationContextFactory;
import org.apache.axis2.util.threadpool.ThreadPool;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.SimpleHttpConnectionManager;
import org.apache.commons.httpclient.methods.ByteArrayRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;

public class WebServiceOperator extends AbstractOperator{

    protected static TVCategory logger = (TVCategory) TVCategory.getInstance(WebServiceOperator.class);
    
    /**
     * volatile makes the double-checked locking in getSharedContext work: other threads see a
     * fully built context or null, never a half-built one.
     */
    private static volatile ConfigurationContext sharedContext = null;
    
    /**
     * These defaults remain for any parameter not reached below.
     */
    static int maxConnPerHost = 10;
    static int minThreads = 10;
    static int maxThreads = 30;
    static int connectionTimeout = 2000;
    static int soTimeout = 5000;

    //*****************dsr service  config
    static int dsrConnectionTime = 2000;
    /**
     * These DSR values are used only by getDsrHttpClient; sendRequestToDSRService uses the general
     * client.
     */
    static int dsrSoTimeOut = 5000;
    static int dsrMaxConnections = 30;

    static {

        // Parsing runs in order, so one missing or non-numeric parameter stops the rest. If
        // WebServiceMinimumPoolSize fails, maxConnPerHost keeps its parsed value, while minThreads
        // and every later setting keep their defaults.
        try {
            maxConnPerHost = Integer.parseInt(WebServiceConfigurator.getParameter("WebServiceMaxConnectionPerHost"));
            minThreads = Integer.parseInt(WebServiceConfigurator.getParameter("WebServiceMinimumPoolSize"));
            maxThreads = Integer.parseInt(WebServiceConfigurator.getParameter("WebServiceMaximumPoolSize"));
            connectionTimeout = Integer.parseInt(WebServiceConfigurator.getParameter("WebServiceConnectionTimeout"));
            soTimeout = Integer.parseInt(WebServiceConfigurator.getParameter("WebServiceTimeout"));

            dsrConnectionTime = Integer.parseInt(WebServiceConfigurator.getParameter("DSR_CONNECT_TIME"));
            dsrSoTimeOut = Integer.parseInt(WebServiceConfigurator.getParameter("DSR_READ_TIME"));
            dsrMaxConnections = Integer.parseInt(WebServiceConfigurator.getParameter("DSR_MAX_CONNECTIONS"));
        } catch (Exception e) {
            logger.warn(e, e);
        }
    }

    /**
     * The first check skips the lock once the context exists. The second check, inside the lock,
     * stops two threads that both saw null from each building one. The static settings in effect
     * at the first call are the ones used.
     */
    public static ConfigurationContext getSharedContext() throws AxisFault {
        if (sharedContext == null){
            synchronized(WebServiceOperator.class){
                if (sharedContext == null) {
                    sharedContext = createNewContext(maxConnPerHost, minThreads, maxThreads, connectionTimeout, soTimeout);
                }
            }
        }
        return sharedContext;
    }

    /**
     * Builds an Axis2 context from the default configuration (null repository and config paths).
     * It caches one HttpClient backed by a multithreaded connection manager and sets
     * REUSE_HTTP_CLIENT so the Axis2 transport reuses that client and its pool instead of opening
     * new ones. Stale checking tests a pooled connection before reuse, and TCP_NODELAY turns off
     * Nagle batching of small writes.
     */
    public static ConfigurationContext createNewContext(int maxConnPerHost, int minThreads, int maxThreads, int connectionTimeout, int soTimeout) throws AxisFault {
        ConfigurationContext configContext = ConfigurationContextFactory.createConfigurationContextFromFileSystem(null, null);
        MultiThreadedHttpConnectionManager mgr = new MultiThreadedHttpConnectionManager();
        HttpConnectionManagerParams connectionManagerParams = new HttpConnectionManagerParams();
        
        connectionManagerParams.setDefaultMaxConnectionsPerHost(maxConnPerHost);
        connectionManagerParams.setTcpNoDelay(true);
        connectionManagerParams.setStaleCheckingEnabled(true);
        connectionManagerParams.setLinger(0);
        connectionManagerParams.setConnectionTimeout(connectionTimeout);
        connectionManagerParams.setSoTimeout(soTimeout);
        mgr.setParams(connectionManagerParams);
        HttpClient client = new HttpClient(mgr);
        configContext.setProperty("REUSE_HTTP_CLIENT", Boolean.TRUE);
        configContext.setProperty("CACHED_HTTP_CLIENT", client);
        configContext.setThreadPool(new ThreadPool(minThreads, maxThreads));
        return configContext;
    }
    
	public static FeedbackServiceResponseDTO createFeedback(String endpoint,
			FeedbackServiceRequestDTO feedbackReq, TnContext tnContext)
			throws FeedbackFault, RemoteException, ThrottlingException {
		// The flag is false until the permit is granted, so the finally block never ends a call
		// that was never started, including when startAPICall itself throws.
		boolean startAPICall = false;
		FeedbackServiceStub stub = null;
		try {
			startAPICall = ThrottlingManager.startAPICall("WS_FEEDBACK",
					tnContext);
			if (!startAPICall) {
				throw new ThrottlingException();
			}

			stub = new FeedbackServiceStub(
					WebServiceOperator.getSharedContext(), endpoint);
			FeedbackServiceResponseDTO feedbackResp = stub
					.createFeedback(feedbackReq);
			return feedbackResp;
		} finally {
			if (startAPICall) {
				ThrottlingManager.endAPICall("WS_FEEDBACK", tnContext);
			}

			if (stub != null) {
				try {
					// Releases the stub's transport so its connection goes back to the shared
					// pool. Errors are ignored so cleanup cannot replace the result or the
					// original exception.
					stub._getServiceClient().cleanupTransport();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Same permit pattern as createFeedback under the key "WS_AUDIO". A new AudioServiceClient is
	 * made on each call, and a refused permit throws ThrottlingException.
	 */
	public static AudioStatus getTTsAudio(AudioParameter audioParameter,
			TnContext tnContext) throws ThrottlingException {
		boolean startAPICall = false;
		try {
			startAPICall = ThrottlingManager.startAPICall("WS_AUDIO", tnContext);
			if (!startAPICall) {
				throw new ThrottlingException();
			}
			AudioServiceClient client = new AudioServiceClient();
			return client.getAudio(audioParameter);
		} finally {
			if (startAPICall) {
				ThrottlingManager.endAPICall("WS_AUDIO", tnContext);
			}
		}
	}
    
	//**********************dsr service http************************
	static HttpClient client = null;
    static HttpClient dsrClient = null;

    /**
     * Lazily builds one shared client with the general per-host limit. Because the method is
     * synchronized, concurrent first calls build only one client. If building with the pooled
     * manager throws, a default client is used. The timeouts are set afterwards on whichever
     * client was made.
     */
    static synchronized HttpClient getHttpClient() {

        if (client != null) {
            return client;
        }

        MultiThreadedHttpConnectionManager mgr = new MultiThreadedHttpConnectionManager();
        HttpConnectionManagerParams connectionManagerParams = new HttpConnectionManagerParams();

        connectionManagerParams.setDefaultMaxConnectionsPerHost(maxConnPerHost);
        connectionManagerParams.setTcpNoDelay(true);
        connectionManagerParams.setStaleCheckingEnabled(true);
        connectionManagerParams.setLinger(0);

        
        mgr.setParams(connectionManagerParams);
        try {
            client = new HttpClient(mgr);
        } catch (Exception e) {
            client = new HttpClient();
        }
        client.getHttpConnectionManager().getParams().setConnectionTimeout(connectionTimeout);
        client.getHttpConnectionManager().getParams().setSoTimeout(soTimeout);
        return client;
    }

    /**
     * Same as getHttpClient but uses the DSR limit and timeouts, and it logs the fallback to a
     * default client.
     */
    public static synchronized HttpClient getDsrHttpClient() {

        if (dsrClient != null) {
            return dsrClient;
        }

        MultiThreadedHttpConnectionManager mgr = new MultiThreadedHttpConnectionManager();
        HttpConnectionManagerParams connectionManagerParams = new HttpConnectionManagerParams();

        connectionManagerParams.setDefaultMaxConnectionsPerHost(dsrMaxConnections);
        connectionManagerParams.setTcpNoDelay(true);
        connectionManagerParams.setStaleCheckingEnabled(true);
        connectionManagerParams.setLinger(0);

        
        mgr.setParams(connectionManagerParams);
        try {
            dsrClient = new HttpClient(mgr);
        } catch (Exception e) {
            dsrClient = new HttpClient();
            logger.error("use MultiThreadedHttpConnectionManager fail", e);
        }
        dsrClient.getHttpConnectionManager().getParams().setConnectionTimeout(dsrConnectionTime);
        dsrClient.getHttpConnectionManager().getParams().setSoTimeout(dsrSoTimeOut);
        return dsrClient;
    }

    public static TxNode sendRequestToDSRService(String url, byte[] requestData, TnContext tnContext) throws IOException, ServerException {
		boolean startAPICall = false;
		// The post is created before the try so the finally block can always release its
		// connection.
		PostMethod post = new PostMethod(url);
		try {
			startAPICall = ThrottlingManager
					.startAPICall("WS_DSR", tnContext);
			if (!startAPICall) {
				throw new ThrottlingException();
			}
			
	        post.setRequestEntity(new ByteArrayRequestEntity(requestData));

	        // Uses the general shared client and its timeouts, not the DSR client.
	        HttpClient httpClient = getHttpClient();
	        int statusCode = httpClient.executeMethod(post);
	        if (statusCode != 200) {
	            throw new IOException("DSR service return status:" + statusCode);
	        }
	        byte[] bytes = post.getResponseBody();
	        // Any status other than 200 has already thrown IOException, so only a successful body
	        // is parsed, starting at offset 0.
	        TxNode dsrServiceRespNode = TxNode.fromByteArray(bytes, 0);
	        return dsrServiceRespNode;
		} finally {
			post.releaseConnection();
			if (startAPICall) {
				ThrottlingManager.endAPICall("WS_DSR", tnContext);
			}
		}
    }

    public static byte[] sendDSRHttpRequest(String url,
                                          String audioEncoding,
                                          int    recognizeType,
                                          Stop   locationContext,
                                          byte[] requestData,
                                          TnContext tnContext) throws IOException,
            ServerException {
		// Null or empty audio returns null before any permit is taken.
		if (requestData == null || requestData.length == 0) {
			return null;
		}

        boolean startAPICall = false;
        byte[] responseByte = null;
        PostMethod postMethod = new PostMethod(url);
        try {
            startAPICall = ThrottlingManager.startAPICall("WS_DSR", tnContext);
            if (!startAPICall) {
                throw new ThrottlingException();
            }
            // DSRService builds the full request body from the encoding, recognition type,
            // location and audio.
            byte[] body = DSRService.getHttpRequest(audioEncoding, recognizeType, locationContext, requestData, tnContext);
            postMethod.setRequestEntity(new ByteArrayRequestEntity(body));
            HttpClient httpClient = getDsrHttpClient();
            int statusCode = httpClient.executeMethod(postMethod);
            // Unlike sendRequestToDSRService, a non-200 status returns null here instead of
            // throwing.
            if (statusCode != 200) {
            	return null;
            }
            // The whole stream is read before the finally block releases the connection, because
            // the return value is computed first.
            responseByte = StreamingDSRAction.read(
                    postMethod.getResponseBodyAsStream());
            return responseByte;
        } finally {
            postMethod.releaseConnection();
            if (startAPICall) {
                ThrottlingManager.endAPICall("WS_DSR", tnContext);
            }
        }
    }

	public static TxNode sendRequestToTTSService(String url, byte[] requestData, TnContext tnContext) throws IOException {
		boolean startAPICall = false;
		PostMethod post = null;
		try {
			startAPICall = ThrottlingManager.startAPICall(
					"WS_TTS", tnContext);
			// A refused permit returns null rather than throwing, so callers must handle null.
			if (!startAPICall) {
				return null;
			}

			// The post is created only after the permit, which is why the finally block checks it
			// for null.
			post = new PostMethod(url);
	        post.setRequestEntity(new ByteArrayRequestEntity(requestData));

	        // A new HttpClient with its own connection manager, which closes the connection on
	        // release, is made on every call. Only the general timeouts are applied to it.
	        HttpClient httpClient = new HttpClient(new SimpleHttpConnectionManager(true));
	        httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(connectionTimeout);
	        httpClient.getHttpConnectionManager().getParams().setSoTimeout(soTimeout);

	        httpClient.executeMethod(post);
	        // The status is read from the post after executeMethod, which gives the same value the
	        // call returns.
	        int statusCode = post.getStatusCode();
	        if (statusCode != 200) {
	            throw new IOException("TTS service return status:" + statusCode);
	        }
	        byte[] bytes = post.getResponseBody();
	        TxNode ttsServiceRespNode = TxNode.fromByteArray(bytes, 0);
	        return ttsServiceRespNode;
		} finally {
			if (post != null) {
				post.releaseConnection();
			}
			if (startAPICall) {
				ThrottlingManager.endAPICall("WS_TTS", tnContext);
			}
		}
    }

	//**************alert service****************
	
    public static AlertDetails getAlert(String endpoint, long alertID, TnContext tnContext) throws CommuteAlertException {
        // A refused permit returns null. A failure to build the stub becomes CommuteAlertException
        // code 90, and a failure of the remote call becomes code 91.
        AlertDetails details;
        if(logger.isDebugEnabled()){
        	logger.debug(" ==================<operationGetAlert>================== : "+alertID);
        }

		boolean startAPICall = false;
		AlertsServiceStub stub = null;
		try {
			startAPICall = ThrottlingManager
					.startAPICall("WS_ALERT", tnContext);
			if (!startAPICall) {
				return null;
			}

			// Both alert calls start from the same fixed client fields and then set the alert ID.
			AlertsServiceRequestDTO request = createRequest();
			request.setAlertId(alertID);

			try {
				stub = new AlertsServiceStub(WebServiceOperator
						.getSharedContext(), endpoint);
			} catch (AxisFault e) {
				CommuteAlertException cs = new CommuteAlertException(
						90, e);
				throw cs;
			}

			AlertsServiceResponseDTO response;
			try {
				response = stub.getAlert(request);
			} catch (Exception e) {
				CommuteAlertException cs = new CommuteAlertException(
						91, e);
				throw cs;
			}

			// Only the first alert in the response list is returned. details is assigned only on
			// this path, because every other exit returns or throws.
			details = response.getAlertList()[0];
		} finally {
			if (startAPICall) {
				ThrottlingManager.endAPICall("WS_ALERT", tnContext);
			}

			if (stub != null) {
				try {
					stub._getServiceClient().cleanupTransport();
				} catch (Exception e) {
				}
			}
		}

        return details;
    }

    /**
     * Fills the fixed client name, version and transaction fields that both alert requests send.
     */
    private static AlertsServiceRequestDTO createRequest() {
        AlertsServiceRequestDTO request = new AlertsServiceRequestDTO();
        request.setClientName("c-server");
        request.setClientVersion("1.0");
        request.setTransactionId("unknown");
        return request;
    }

    /**
     * Works the same way as getAlert, but it calls getCommuteTrafficReport and returns the whole
     * response. It takes its permit under the same "WS_ALERT" key, so both alert calls count
     * against one limit.
     */
    public static AlertsServiceResponseDTO getTrafficSummary(String endpoint,
			long alertID, TnContext tnContext)
			throws CommuteAlertException {
        AlertsServiceResponseDTO response;
        if(logger.isDebugEnabled()) {
        	logger.debug(" ==================<operationGetAlert>================== : " + alertID);
        }

		boolean startAPICall = false;
		AlertsServiceStub stub = null;
		try {
			startAPICall = ThrottlingManager
					.startAPICall("WS_ALERT", tnContext);
			if (!startAPICall) {
				return null;
			}

			AlertsServiceRequestDTO request = createRequest();
			request.setAlertId(alertID);
			

			try {
				stub = new AlertsServiceStub(WebServiceOperator
						.getSharedContext(), endpoint);
			} catch (AxisFault e) {
				CommuteAlertException cs = new CommuteAlertException(
						90, e);
				throw cs;
			}

			try {
				response = stub.getCommuteTrafficReport(request);
			} catch (Exception e) {
				CommuteAlertException cs = new CommuteAlertException(
						91, e);
				throw cs;
			}
		} finally {
			if (startAPICall) {
				ThrottlingManager.endAPICall("WS_ALERT", tnContext);
			}

			// Cleanup runs even when the call threw, so the stub's pooled connection is still
			// released.
			if (stub != null) {
				try {
					stub._getServiceClient().cleanupTransport();
				} catch (Exception e) {
				}
			}
		}
        
        return response;
    }
}
