/*
 * Turns a client feedback request into a FeedbackServiceRequestDTO, sends it to the feedback web
 * service and replies with one child node holding 0, the action type and a result code. doExecute
 * reads four messages and the user's profile into a Feedback with one comment. It then walks the
 * request children to fill the NavigationContext through addNavtoNavCtx and getGeoCode, and calls
 * WebServiceOperator. Service errors and exceptions during that call map to the failure code with
 * a localized message, but bad input parsed before the call propagates as an exception.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.throttling.WebServiceOperator;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.WebServiceConfigurator;
import com.fenvovel.ws.datatypes.address.GeoCode;
import com.fenvovel.ws.datatypes.feedback.Comment;
import com.fenvovel.ws.datatypes.feedback.Feedback;
import com.fenvovel.ws.datatypes.feedback.FeedbackServiceRequestDTO;
import com.fenvovel.ws.datatypes.feedback.FeedbackServiceResponseDTO;
import com.fenvovel.ws.datatypes.feedback.FeedbackServiceStatus;
import com.fenvovel.ws.datatypes.feedback.FeedbackTopic;
import com.fenvovel.ws.datatypes.feedback.NavigationContext;
import com.fenvovel.ws.datatypes.services.ResponseStatus;
import com.fenvovel.ws.services.feedback.FeedbackFault;
import com.televigation.log.TVCategory;

public class NewFeedbackAction extends AbstractAction {

    protected static TVCategory logger = (TVCategory) TVCategory
            .getInstance("com.fenvovel.j2me.server.action.NewFeedbackAction");

    /**
     * Read once when the class loads; each instance copies it into endpoint, so a later
     * configuration change is not seen here.
     */
    private static String FP = WebServiceConfigurator.getUrlOfFeedback();

    /**
     * Client topic codes that convertTypeToTopic maps onto FeedbackTopic values.
     */
    public static final int FEEDBACK_TOPIC_GENERAL = 0;

    public static final int FEEDBACK_TOPIC_ROUTE_GENERATION = 1;

    public static final int FEEDBACK_TOPIC_NAVIGATION = 2;

    public static final int FEEDBACK_TOPIC_BUSINESS_SEARCH = 3;

    public static final int FEEDBACK_TOPIC_TRAFFIC = 4;

    /**
     * Sent as the userClient only for AT&T clients.
     */
    public static final String ATT_NAVIGATOR = "AT&T Navigator";

    private String endpoint = null;

    public NewFeedbackAction() {
        super();
        this.endpoint = FP;
    }

    public void doExecute(TxNode request, TxNode response, SocketContext context)
            throws ServerException {

        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("NewFeedback");
        if (logger.isDebugEnabled()) {
            logger.debug("newFeedback request: " + request);
        }

        TxNode respChild = new TxNode();
        respChild.addValue(0);
        respChild.addValue(getActionType());

        UserInfoWrapper wrapper = context.getUserInfo();
        // Messages 0 to 3 are topic code, screen title, comment text and a numeric timestamp. A
        // non-numeric timestamp, like a non-numeric user id below, throws NumberFormatException
        // outside the service call's try block.
        String feedbackType = request.msgAt(0);
        String screenTitle = request.msgAt(1);
        String userComments = request.msgAt(2);
        String timeStamp = request.msgAt(3);
        long feedbackTime = Long.parseLong(timeStamp);
        FeedbackServiceRequestDTO feedbackReq = new FeedbackServiceRequestDTO();
        feedbackReq.setClientName("c-server");
        feedbackReq.setClientVersion("1.0");
        feedbackReq.setTransactionId("unknown");
        // check if the client is an ATT Product and set the userClient parameter correspondingly.
        if (wrapper.isATTProduct() ||
                wrapper.isATTWM12() ||
                wrapper.isATTRIM15() ||
                wrapper.isATTRIM15Global() ||
                wrapper.isATTRIM17Global()) {
            if (logger.isDebugEnabled()) {
                logger.debug("This client is ATT Product!");
                logger.debug("Feedback request set userClient parameter!");
            }
            feedbackReq.setUserClient(ATT_NAVIGATOR);
        }

        Feedback feedback = new Feedback();
        feedback.setFeedbackTime(feedbackTime);
        feedback.setPtn(wrapper.getMin());
        feedback.setTitle(screenTitle);
        feedback.setTopic(convertTypeToTopic(feedbackType));
        feedback.setUserId(Long.parseLong(wrapper.getUserId()));
        Comment comment = new Comment();
        String commentator = wrapper.getFirstName() + " " + wrapper.getLastName();
        comment.setCommentator(commentator);
        comment.setComments(userComments);
        comment.setCommentTypeId(0);
        feedback.addComment(comment);
        NavigationContext navCtx = new NavigationContext();
        feedback.setNavContext(navCtx);

        // Children of type 51 hold GPS fixes whose values 1 and 2 are latitude and longitude in
        // 1e-5 degrees, e.g. 3712345 becomes 37.12345. Type 217 nodes carry route context, and
        // other types are ignored.
        for (int i = 0; i < request.childrenSize(); i++) {
            TxNode node = request.childAt(i);
            int nodeType = (int) node.valueAt(0);
            if (nodeType == 51) {
                for (int j = 0; j < node.childrenSize(); j++) {
                    TxNode child = node.childAt(j);
                    long lat = child.valueAt(1);
                    long lon = child.valueAt(2);
                    double dLat = lat / 100000.0;
                    double dLon = lon / 100000.0;
                    navCtx.addCurrentLocation(getGeoCode(dLat, dLon));
                }
            } else {
                if (nodeType == 217) {
                    addNavtoNavCtx(navCtx, node);
                }
            }
        }
        feedbackReq.setFeedback(feedback);

        ErrorMessages em = ErrorMessages.getInstance(context.getUserInfo());
        // A status equal to OK, ignoring case, adds code 64. Any other status, a FeedbackFault or
        // any other exception adds 65 plus the ERROR_FEEDBACK_SERVICE message, so once the call is
        // attempted a result code is added.
        try {
            FeedbackServiceResponseDTO feedbackResp =
                    WebServiceOperator.createFeedback(endpoint, feedbackReq, wrapper.getTnContext());
            ResponseStatus responseStatus = feedbackResp.getResponseStatus();
            String statusCode = responseStatus.getStatusCode();
            String statusMsg = responseStatus.getStatusMessage();
            logger.debug("statusCode=" + statusCode + "statusMsg=" + statusMsg);
            logger.debug("feedback id: " + feedbackResp.getFeedbackId());
            cli.addData("status", "statusCode=" + statusCode + "statusMsg=" + statusMsg);
            if (statusCode.equalsIgnoreCase(FeedbackServiceStatus._OK)) {
                respChild.addValue(64);
            } else {
                respChild.addValue(65);
                respChild.addMsg(em.getValue("ERROR_FEEDBACK_SERVICE"));
            }
        } catch (FeedbackFault ff) {
            logger.error(ff, ff);
            cli.setStatus(ff);
            respChild.addValue(65);
            respChild.addMsg(em.getValue("ERROR_FEEDBACK_SERVICE"));
        } catch (Exception se) {
            logger.error(se, se);
            cli.setStatus(se);
            respChild.addValue(65);
            respChild.addMsg(em.getValue("ERROR_FEEDBACK_SERVICE"));
        }
        // The child is added and the CLI record completed only here, so an exception thrown before
        // the try leaves both undone.
        response.addChild(respChild);
        cli.complete();
        if (logger.isDebugEnabled()) {
            logger.debug("newFeedback response: " + response);
        }
    }

    /**
     * Expects child 0 as the origin, child 1 as the destination and any further children as
     * deviation points. An origin of type 28 is a single fix; one of type 51 is a list of fixes,
     * each added in order.
     */
    private void addNavtoNavCtx(NavigationContext navCtx, TxNode navNode) {
        TxNode origin = navNode.childAt(0);
        int originType = (int) origin.valueAt(0);
        if (originType == 28) {
            long lat = origin.valueAt(1);
            long lon = origin.valueAt(2);
            double dLat = lat / 100000.0;
            double dLon = lon / 100000.0;
            navCtx.addOriginFix(getGeoCode(dLat, dLon));
        } else if (originType == 51) {
            for (int i = 0; i < origin.childrenSize(); i++) {
                long lat = origin.childAt(i).valueAt(1);
                long lon = origin.childAt(i).valueAt(2);
                double dLat = lat / 100000.0;
                double dLon = lon / 100000.0;
                navCtx.addOriginFix(getGeoCode(dLat, dLon));
            }
        }

        // The destination is set only when it is a single fix of type 28; otherwise the context
        // has no destination.
        TxNode destination = navNode.childAt(1);
        if (destination.valueAt(0) == 28) {
            long destLat = destination.valueAt(1);
            long destLon = destination.valueAt(2);
            double dLat = destLat / 100000.0;
            double dLon = destLon / 100000.0;
            navCtx.setDestination(getGeoCode(dLat, dLon));
        }
        // For each deviation point only the last fix of its first child is used, and only when
        // that child is a type 51 list with at least one fix.
        if (navNode.childrenSize() > 2) {
            for (int i = 2; i < navNode.childrenSize(); i++) {
                TxNode deviationPoint = navNode.childAt(i);
                if (deviationPoint.childrenSize() > 0) {
                    TxNode gpsFixes = deviationPoint.childAt(0);
                    if (gpsFixes.valueAt(0) == 51) {
                        int lastChild = gpsFixes.childrenSize();
                        if (lastChild > 0) {
                            int lat = (int) gpsFixes.childAt(lastChild - 1).valueAt(1);
                            int lon = (int) gpsFixes.childAt(lastChild - 1).valueAt(2);
                            double dLat = lat / 100000.0;
                            double dLon = lon / 100000.0;
                            navCtx.addDeviationFix(getGeoCode(dLat, dLon));
                        }
                    }
                }
            }
        }
    }

    /**
     * Codes outside 0 to 4 fall back to GENERAL, while a non-numeric code throws
     * NumberFormatException.
     */
    private FeedbackTopic convertTypeToTopic(String type) {
        FeedbackTopic topic = FeedbackTopic.GENERAL;
        int topicType = Integer.parseInt(type);
        if (topicType == FEEDBACK_TOPIC_GENERAL) {
            topic = FeedbackTopic.GENERAL;
        } else if (topicType == FEEDBACK_TOPIC_ROUTE_GENERATION) {
            topic = FeedbackTopic.ROUTE_GENERATION;
        } else if (topicType == FEEDBACK_TOPIC_NAVIGATION) {
            topic = FeedbackTopic.NAVIGATION;
        } else if (topicType == FEEDBACK_TOPIC_BUSINESS_SEARCH) {
            topic = FeedbackTopic.BUSINESS_SEARCH;
        } else if (topicType == FEEDBACK_TOPIC_TRAFFIC) {
            topic = FeedbackTopic.TRAFFIC;
        }

        return topic;
    }

    /**
     * Takes decimal degrees already scaled down by the caller and copies them unchanged into a new
     * GeoCode.
     */
    private static final GeoCode getGeoCode(double lat, double lon) {
        GeoCode geoCode = new GeoCode();
        geoCode.setLatitude(lat);
        geoCode.setLongitude(lon);
        return geoCode;
    }
}
