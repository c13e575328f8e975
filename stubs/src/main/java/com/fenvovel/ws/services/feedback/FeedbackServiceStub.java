// Stand-in for the Axis2 client of the feedback web service: a small in-process replacement that
// stores each feedback in memory under a new id.
package com.fenvovel.ws.services.feedback;

import com.fenvovel.ws.datatypes.feedback.Comment;
import com.fenvovel.ws.datatypes.feedback.Feedback;
import com.fenvovel.ws.datatypes.feedback.FeedbackServiceRequestDTO;
import com.fenvovel.ws.datatypes.feedback.FeedbackServiceResponseDTO;
import com.fenvovel.ws.datatypes.feedback.FeedbackServiceStatus;
import com.fenvovel.ws.datatypes.services.ResponseStatus;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.client.Stub;
import org.apache.axis2.context.ConfigurationContext;
import org.apache.log4j.Logger;

public class FeedbackServiceStub extends Stub {
    private static final Logger logger = Logger.getLogger(FeedbackServiceStub.class);
    private static final AtomicLong nextId = new AtomicLong(1);
    private static final Map<Long, Feedback> store = new ConcurrentHashMap<Long, Feedback>();

    /**
     * The endpoint only goes into the ServiceClient options, and createFeedback never sends a
     * request through _serviceClient. An Axis2-generated stub's operation instead calls the
     * service at that address.
     */
    public FeedbackServiceStub(ConfigurationContext configurationContext, String endpoint) throws AxisFault {
        _serviceClient = new ServiceClient(configurationContext, null);
        _serviceClient.getOptions().setTo(new EndpointReference(endpoint));
    }

    public FeedbackServiceResponseDTO createFeedback(FeedbackServiceRequestDTO request)
            throws RemoteException, FeedbackFault {
        if (request == null || request.getFeedback() == null) {
            throw new FeedbackFault("createFeedback: no feedback in the request");
        }
        Feedback feedback = request.getFeedback();
        FeedbackServiceResponseDTO response = new FeedbackServiceResponseDTO();
        if (feedback.getTopic() == null) {
            response.setResponseStatus(new ResponseStatus(FeedbackServiceStatus._INVALID_REQUEST, "topic is required"));
            return response;
        }
        long id = nextId.getAndIncrement();
        store.put(Long.valueOf(id), feedback);
        if (logger.isInfoEnabled()) {
            StringBuffer text = new StringBuffer();
            for (Comment c : feedback.getComments()) {
                text.append('[').append(c.getCommentator()).append(": ").append(c.getComments()).append(']');
            }
            logger.info("feedback " + id + " from " + request.getClientName() + " user " + feedback.getUserId()
                    + " ptn " + feedback.getPtn() + " topic " + feedback.getTopic() + " title " + feedback.getTitle()
                    + " comments " + text + " navigation " + feedback.getNavContext());
        }
        response.setFeedbackId(id);
        response.setResponseStatus(new ResponseStatus(FeedbackServiceStatus._OK, "feedback " + id + " stored"));
        return response;
    }

    /** The feedback stored for the user, oldest first. */
    public static List<Feedback> getFeedbackOf(long userId) {
        List<Feedback> result = new ArrayList<Feedback>();
        for (long id = 1; id < nextId.get(); id++) {
            Feedback f = store.get(Long.valueOf(id));
            if (f != null && f.getUserId() == userId) {
                result.add(f);
            }
        }
        return result;
    }
}
