/*
 * Returns details for one commute alert. Message 0 is the alert id and message 1 is a bit mask: 1
 * asks for the route, 2 for a traffic summary, 4 for the stops. A reply node starts with values 0
 * and 421. If either message fails to parse, it gets 65 and an error text; otherwise it gets 64,
 * and each requested part is added in mask order. When the route bit is set, staticNavigation
 * fills the response, and the later parts go under the response's first child instead of the reply
 * node.
 */
package com.fenvovel.j2me.server.action.navstarStandalone;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.Stop;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.commute_alert.CommuteAlertDetails;
import com.fenvovel.j2me.server.commute_alert.CommuteAlertManager;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.TrafficSummary;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.throttling.NavstarStandaloneOperator;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.DataConverter;
import com.fenvovel.j2me.server.util.TransactionLogger;
import com.fenvovel.kernel.util.datatypes.TnContext;
import com.fenvovel.navstar.proxy.NavResult;
import com.fenvovel.navstar.proxy.facade.NavPreference;
import com.televigation.log.TVCategory;
import com.televigation.proxycommon.ProxyAddress;

public class CommuteAlertDetailsAction extends NavigationAction
{
    protected static TVCategory logger = (TVCategory) TVCategory
            .getInstance(CommuteAlertDetailsAction.class);

    /**
     * The flags combine in one mask; for example 5 asks for the route and the stops, and 6 asks
     * for the traffic summary and the stops.
     */
    protected static int TYPE_GET_ROUTE = 1;
    protected static int TYPE_GET_TRAFFIC_SUMMARY = 0x2;
    protected static int TYPE_GET_STOPS = 0x4;

    public CommuteAlertDetailsAction()
    {
        super();
    }

    @Override
    public void doExecute(TxNode request, TxNode response,
            SocketContext context) throws ServerException
    {
        CliTransaction cli = (CliTransaction) CliTransactionFactory
                .getInstance("MODULE");
        cli.setFunctionName("NewCommuteAlertDetailsAction");

        UserInfoWrapper wrapper = context.getUserInfo();
        TnContext tc = context.getTnContext();
        ErrorMessages em = ErrorMessages.getInstance(wrapper);

        cli.addData("CLIENTINFO", new StringBuilder().append(
                "action=" + getActionName()).append("&").append(
                "userid=" + wrapper.getUserId()).append("&").append(
                "min=" + wrapper.getMin()).append("&").append(
                "carrier=" + wrapper.getCarrier()).toString());

        // respChild always holds 0 and 421, followed by 65 for unparsable input or 64 otherwise.
        TxNode respChild = new TxNode();
        respChild.addValue(0L);
        respChild
                .addValue(421L);

        // parentNode receives the traffic-summary and stops nodes. It stays respChild unless a
        // route is fetched successfully.
        TxNode parentNode = respChild;
        boolean requestForRoute = false;

        long alertID = -1;
        int requestType = -1;

        String msg0 = request.msgAt(0);
        String msg1 = request.msgAt(1);

        // Both parses share one try, so a bad alert id or a bad mask gets the same error reply,
        // with "[1]" appended to the message.
        try
        {
            alertID = Long.parseLong(msg0);
            requestType = Integer.parseInt(msg1);
        }
        catch (Exception e)
        {
            logger.error("Invalid alertID from client:" + e.getMessage());

            respChild.addValue(65L);
            respChild.addMsg(em.getValue("ERROR_GET_ALERT_DETAILS")
                    + "[1]");

            // This method has no finally block, so the error path completes the CLI transaction
            // itself before returning.
            response.addChild(respChild);
            cli.setStatus(e);
            cli.complete();
            return;
        }
        respChild.addValue(64L);

        // Each bit is tested on its own. For example, with requestType 3, 3 & 1 == 1 runs this
        // branch and 3 & 2 == 2 also runs the traffic branch.
        if ((requestType & TYPE_GET_ROUTE) == TYPE_GET_ROUTE)
        {
            // static navigation
            requestForRoute = true;

            // The alert is also looked up in the stops branch, so each branch can run without the
            // other.
            CommuteAlertDetails alert = CommuteAlertManager.getCommuteAlert(
                    alertID, tc);

            boolean gotRoute = staticNavigation(alert, request, response,
                    context, cli);

            // if route is invalid, stop here as the next failed action will
            // change the response node.
            if (!gotRoute)
            {
                logger.error("Can't get route for alert:" + alertID);

                if (logger.isDebugEnabled())
                {
                    logger.debug("response:" + response);
                }
                cli.complete();
                return;
            }

            // After a successful route, the response's first child becomes the parent for the
            // later parts. respChild and its values are then not sent, because requestForRoute
            // skips adding it below.
            parentNode = response.childAt(0);

        }

        // traffic summary
        if ((requestType & TYPE_GET_TRAFFIC_SUMMARY) == TYPE_GET_TRAFFIC_SUMMARY)
        {
            // The traffic summary is wrapped in a node that carries 231 before its own TxNode
            // form.
            TrafficSummary trafficSummary = CommuteAlertManager
                    .getTrafficSummary(alertID, tc);

            TxNode trafficSummaryNode = new TxNode();
            trafficSummaryNode
                    .addValue(231L);
            trafficSummaryNode.addChild(trafficSummary.toTxNode());

            parentNode.addChild(trafficSummaryNode);// add rsps to parent
        }

        if ((requestType & TYPE_GET_STOPS) == TYPE_GET_STOPS)
        {
            CommuteAlertDetails alert = CommuteAlertManager.getCommuteAlert(
                    alertID, tc);

            // The stops node lists the destination first and then the origin, after the value 232.
            Stop orig = alert.getOrigin();
            Stop dest = alert.getDestination();

            TxNode destAndOrignNode = new TxNode();

            destAndOrignNode
                    .addValue(232L);
            destAndOrignNode.addChild(dest.toTxNode());
            destAndOrignNode.addChild(orig.toTxNode());

            parentNode.addChild(destAndOrignNode);
        }

        // respChild is added only here and only when no route was requested, so it appears at most
        // once in the response.
        if (!requestForRoute)
        {
            response.addChild(parentNode);
        }

        if (logger.isDebugEnabled())
        {
            logger.debug("response:" + response);
        }

        cli.complete();
    }

    /**
     * Computes a route from the alert's origin to its destination and writes it into the response
     * through processNavResult, whose boolean it returns. If a stop's first line contains " - "
     * after position 0, the line is cut to the text after the last " - " and the address is
     * rebuilt; for example "Home - 1 Main St" becomes "1 Main St". This assigns firstLine on the
     * alert's own Stop objects. Failures inside the try are rethrown as ServerException code 1.
     */
    private boolean staticNavigation(CommuteAlertDetails alert,
            TxNode request, TxNode response, SocketContext context,
            CliTransaction cli) throws ServerException
    {
        UserInfoWrapper wrapper = context.getUserInfo();

        Stop orig = alert.getOrigin();
        Stop dest = alert.getDestination();

        TnContext tc = context.getTnContext();

        ProxyAddress destAddr = null;
        ProxyAddress origAddr = null;

        // format the dest address
        destAddr = DataConverter.convertStopToProxyAddress(dest);
        String destAddrFirstLine = destAddr.getFirstLine();

        int destLabelIndex = destAddrFirstLine.lastIndexOf(" - ");
        // The check is > 0, not >= 0, so a line that starts with " - " is left unchanged.
        if (destLabelIndex > 0)
        {
            String newLine = destAddrFirstLine
                    .substring(destLabelIndex + " - ".length());
            dest.firstLine = newLine;
            destAddr = DataConverter.convertStopToProxyAddress(dest);
        }

        // format the orig address
        origAddr = DataConverter.convertStopToProxyAddress(orig);
        String origAddrFirstLine = origAddr.getFirstLine();

        int origLabelIndex = origAddrFirstLine.lastIndexOf(" - ");
        if (origLabelIndex > 0)
        {
            String newLine = origAddrFirstLine
                    .substring(origLabelIndex + " - ".length());
            orig.firstLine = newLine;
            origAddr = DataConverter.convertStopToProxyAddress(orig);
        }

        try
        {
            // The route style, filter and MFID settings are fixed here rather than read from the
            // request.
            int routeStyle = 1;
            int routeSetting = 8;
            int getMFIDs = 1;

            NavPreference.RouteStyle navRouteStyle = NavPreference.RouteStyle.getRouteStyle(routeStyle);

            NavPreference preference = new NavPreference();
            preference.setStyle(navRouteStyle);
            preference.setFilters(routeSetting);
            preference.setSettingGetMFID(getMFIDs);

            logger.debug("NavPreference: RouteStyle=" + routeStyle + " Filter="
                    + routeSetting + " getMFIDs=" + getMFIDs);

            // The destination address is passed before the origin, and the backend error code is
            // stored whatever the result.
            NavResult res = NavstarStandaloneOperator.findRoute(tc, destAddr,
                    origAddr, preference);
            context.setBackendErrCode(res.getStatus().getCecCode());
            logger.debug(getNavResultMessage(res.getStatus()));

            TransactionLogger tnlogger = context.getTransactionLogger();

            // The shared fields, with "28", and the traffic field "1" are logged before
            // processNavResult builds the reply.
            tnlogger.addSharedFields(null, "28",
                    wrapper.getMin(), null, wrapper.getCarrier(), wrapper
                            .getVersion(), wrapper.getMandatoryNodes()
                            .getPrefsInfo(), tc);

            tnlogger.addFieldTraffic("1");
            return processNavResult(wrapper, res, response,
                    421,
                    68, true,
                    tnlogger, context);
        }
        catch (Exception e)
        {
            cli.setStatus(e);
            logger.fatal("[PTN=]" + wrapper.getMin()
                    + " processStaticDDDest exception:" + e);
            exLogger.fatal("[PTN=]" + wrapper.getMin()
                    + " processStaticDDDest exception", e);
            throw new ServerException(1, e);
        }
    }
}
