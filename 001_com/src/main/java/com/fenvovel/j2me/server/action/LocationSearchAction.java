/*
 * Looks up the device's current position from an external location web service and returns it to
 * the client. doExecute wraps the lookup in a node of 0 and the action type. It then adds the
 * position child and 64 when doLocationSearch returns a node, or 65 when it returns null.
 * doLocationSearch keeps its own transaction record and sends a request built from the user's
 * device, version and phone number. It returns null on a non-OK status, on missing data, or on an
 * exception raised before the node is built.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.ResourceLoader;
import com.fenvovel.ws.location.client.LocationServiceStub;
import com.televigation.log.TVCategory;

public class LocationSearchAction extends AbstractAction {
    protected static TVCategory logger = (TVCategory)TVCategory.getInstance(LocationSearchAction.class);

    /**
     * Status code the service must return before the location data is read.
     */
    public static final String STATUS_SUCCESS = "OK";

    public void doExecute(TxNode request, TxNode response, SocketContext context) throws ServerException {
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("LocationSearchAction");

        UserInfoWrapper wrapper = context.getUserInfo();

        TxNode respNode = new TxNode();
        respNode.addValue(0);
        respNode.addValue(getActionType());

        TxNode res = doLocationSearch(wrapper);
        if (res != null) {
            respNode.addChild(res);
            respNode.addValue(64);
        } else {
            respNode.addValue(65);
        }

        response.addChild(respNode);
        cli.complete();

        if (logger.isDebugEnabled())
            logger.debug("response node "+respNode);
    }

    private TxNode doLocationSearch(UserInfoWrapper wrapper) {
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("doLocationSearch");
        TxNode node = null;
        try {
            LocationServiceStub stub = new LocationServiceStub(ResourceLoader.getInstance().getLocationSearchServiceURL());

            LocationServiceStub.LocationRequestDTO request = new LocationServiceStub.LocationRequestDTO();
            // The request identifies the client by device and version. The transaction ID is
            // always the literal "1" and the carrier code is fixed.
            request.setClientName(wrapper.getDevice());
            request.setClientVersion(wrapper.getVersion());
            request.setTransactionId("1");
            request.setCarrier(LocationServiceStub.CarrierCode.ATT);
            // Requested and acceptable accuracy are fixed at 1000 and 10000 for every request.
            request.setRequestedAccuracy(1000);
            request.setAcceptableAccuracy(10000);
            request.setPTN(wrapper.getMin());

            LocationServiceStub.LocationResponseDTO response = stub.getLocation(request);

            LocationServiceStub.LocationData data = null;
            // A null response, a null status, or any code other than OK falls to the else branch,
            // which records the code and message when they are present.
            if (response != null && response.getResponseStatus() !=null &&
                    STATUS_SUCCESS.equals(response.getResponseStatus().getStatusCode())) {
                data = response.getLocationData();

                if (data == null) {
                    cli.addData("locatonData", "data is null");                    
                    cli.setStatus("1");
                    return node;
                }

                // Degrees are scaled by 100000 and truncated to int; for example, latitude
                // 37.123456 gives 3712345. Accuracy and the millisecond timestamp follow in that
                // order.
                int lat = (int)(data.getLatitude() * 100000);
                int lon = (int)(data.getLongitude() * 100000);
                int accuracy = data.getAccuracy();
                // A null timestamp would throw here and end in the catch block.
                long timestamp = data.getTimestamp().getTimeInMillis();

                node = new TxNode();
                node.addValue(lat);
                node.addValue(lon);
                node.addValue(accuracy);
                node.addValue(timestamp);

                if (logger.isDebugEnabled()) {
                    logger.debug("lat = " + lat + "&lon = " + lon + "&accuracy = " + accuracy + "&timestamp = " + timestamp);
                }                
                cli.addData("locatonData", "lat = " + lat + "&lon = " + lon + "&accuracy = " + accuracy + "&timestamp = " + timestamp);
                return node;
            } else {
                if (response != null && response.getResponseStatus() != null) {
                    cli.addData("error", "Status code = " + response.getResponseStatus().getStatusCode() +
                            "&message = " + response.getResponseStatus().getStatusMessage());
                } else {
                    cli.addData("error", "response is null");
                }
                cli.setStatus("1");
                return node;
            }

        } catch (Exception ex) {
            // Exceptions are logged and recorded as the transaction status. The method returns
            // whatever node holds, which is null when the failure came before the node was built.
            logger.error(ex, ex);
            cli.setStatus(ex);
            return node;
        } finally {
            // Completes this method's own transaction on every return path; doExecute completes
            // its separate one.
            cli.complete();
        }
    }
}
