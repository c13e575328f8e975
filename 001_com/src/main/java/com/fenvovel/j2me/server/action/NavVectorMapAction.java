/*
 * Fetches vector map tiles for a client by forwarding a tile request to the map backend and
 * copying the returned tile nodes into the response. requestTile builds a request around the
 * device's first GPS fix and runs it through a shared instance. doExecute handles any request
 * whose first child carries a tile type, tile id and zoom. Transaction logging and a CLI status
 * record are updated along the way. Once the request is non-null, the log is marked completed in
 * the finally block even when sending fails.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.core.datatypes.GlobalTileUtil;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.resource.DeviceProperties;
import com.fenvovel.j2me.server.resource.DevicePropertiesHolder;
import com.fenvovel.j2me.server.throttling.NavmapOperator;
import com.fenvovel.j2me.server.throttling.ThrottlingException;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.TransactionLogger;
import com.fenvovel.kernel.util.datatypes.TnContext;
import com.fenvovel.navstar.proxy.facade.NavMeasurement;
import com.televigation.log.TVCategory;
import com.televigation.navstar.datatypes.impl.Measurement;

import java.util.Vector;

public class NavVectorMapAction extends AbstractAction {

    /**
     * Shared instance that lets the static requestTile reuse the inherited execute path, so the
     * caller does not have to create an action.
     */
    private static NavVectorMapAction instance = new NavVectorMapAction();

    protected static TVCategory logger = (TVCategory) TVCategory.getInstance("com.fenvovel.j2me.server.action.NavVectorMapAction");

    /**
     * First value of each tile child node; doExecute reads a zoom from the third value only for
     * this type and the traffic type below.
     */
    private static final int TYPE_VECTOR_TILE = 2;

    private static final int TYPE_VECTOR_TRAFFIC_TILE = 1243;

    private static final int DEFAULT_ZOOM = 2;

    /**
     * Does nothing when the context holds no GPS data. If the first fix is neither known
     * measurement type, lat and lon stay 0, so the tiles around 0,0 are requested.
     */
    public static void requestTile(boolean isRoute, TxNode response, SocketContext context) {
        Vector gpsDatas = context.getGpsData();
        UserInfoWrapper wrapper = context.getUserInfo();
        if (gpsDatas == null || gpsDatas.size() == 0) {
            return;
        }
        int lat = 0;
        int lon = 0;
        Object gps = gpsDatas.firstElement();
        if (gps != null && gps instanceof Measurement) {
            Measurement mesGps = (Measurement) gps;
            // Degrees are scaled to integer units of 1e-5 degree and truncated toward zero, e.g.
            // 37.123456 becomes 3712345.
            lat = (int) (mesGps.getLat() * 100000);
            lon = (int) (mesGps.getLon() * 100000);
        } else if (gps != null && gps instanceof NavMeasurement) {
            NavMeasurement navMeaGps = ((NavMeasurement) gpsDatas.firstElement());
            lat = (int) (navMeaGps.getPosition().lat() * 100000);
            lon = (int) (navMeaGps.getPosition().lon() * 100000);
        }
        TxNode request = createSurroudingTileRequest(lat, lon, wrapper);
        instance.execute(request, response, context);
    }

    /**
     * Each surrounding tile becomes a child holding type, tile id and zoom, the layout doExecute
     * reads back. Ids equal to Long.MIN_VALUE are skipped, so the request may have fewer children
     * than the array has entries.
     */
    private static TxNode createSurroudingTileRequest(int lat, int lon, UserInfoWrapper wrapper) {

        TxNode request = new TxNode();
        request.addValue(198); // vector map request
        int zoom = getZoom(wrapper);
        long[] tileIDs = GlobalTileUtil.getSurroundingTileIds(lat, lon, zoom);
        for (int i = 0; i < tileIDs.length; i++) {
            if (tileIDs[i] != Long.MIN_VALUE) {
                TxNode tileNode = new TxNode();
                request.addChild(tileNode);
                tileNode.addValue(TYPE_VECTOR_TILE);
                tileNode.addValue(tileIDs[i]);
                tileNode.addValue(zoom);
            }
        }
        return request;
    }

    /**
     * Falls back to DEFAULT_ZOOM when there is no user info, or when the device properties have no
     * navigator zoom level.
     */
    private static int getZoom(UserInfoWrapper wrapper) {
        if (wrapper == null) {
            return DEFAULT_ZOOM;
        }
        DeviceProperties device = DevicePropertiesHolder.getInstance().getDeviceProperties(wrapper);
        return device.getInt(DeviceProperties.KEY_NAVIGATOR_ZOOM_LEVEL, DEFAULT_ZOOM);
    }

    public void doExecute(TxNode request, TxNode response, SocketContext context) {

        if (request == null) {
            return;
        }
        UserInfoWrapper wrapper = context.getUserInfo();
        TnContext tc = context.getTnContext();
        TransactionLogger tnlogger = context.getTransactionLogger();

        // When the incoming logger has not opened transaction 18, a child logger is created for it
        // and written out in finally. Otherwise the existing logger only gets the user's shared
        // fields.
        boolean subTransaction = false;

        if (!tnlogger.checkTransaction("18")) {
            subTransaction = true;
            tnlogger = new TransactionLogger(tnlogger, "18");
        } else {
            if (wrapper != null && wrapper.getMandatoryNodes() != null) {
                tnlogger.addSharedFields(null, null, wrapper.getMin(), null, wrapper.getCarrier(), wrapper
                        .getVersion(), wrapper.getMandatoryNodes().getPrefsInfo(), tc);
            }
        }

        try {
            tnlogger.addFieldsMapTiles(String.valueOf(request.childrenSize()), null, null, null, null, null);

            TxNode child0 = request.childAt(0);
            int actType = (int) child0.valueAt(0);
            // Stays -1 unless the first child is a vector or traffic tile with at least three
            // values; e.g. values [2, id, 5] give zoom 5. Only the first child is inspected, and
            // its type is used for logging and for the traffic flag.
            int zoom = -1;
            if ((actType == TYPE_VECTOR_TILE || actType == TYPE_VECTOR_TRAFFIC_TILE)
                    && child0.getValuesCount() > 2) {
                zoom = (int) child0.valueAt(2);
            }

            tnlogger.addFieldsMapTiles(null, String.valueOf(actType), String.valueOf(zoom), null, null, null);

            if (tc != null) {
                request.addMsg(context.getTnContext().toContextString());
            }

            // The response child is added before sending, so the 0, 198 header is present even
            // when the backend returns nothing or throws after this point.
            TxNode child = new TxNode();
            child.addValue(0);
            child.addValue(198);
            response.addChild(child);

            if (logger.isDebugEnabled()) {
                logger.debug("NavVectorMapAction, request node: " + request);
            }

            TxNode respNode = null;
            try {
                respNode = NavmapOperator.sendRequest(request, context.getTnContext());
            } catch (ThrottlingException e) {
                for (int i = 0; i < request.childrenSize(); i++) {
                    TxNode tileNode = request.childAt(i);
                    child.addChild(tileNode);
                }
            }

            // The traffic flag and the returned tile count are logged only when the backend
            // answered.
            if (respNode != null) {
                if (actType == TYPE_VECTOR_TRAFFIC_TILE) {
                    tnlogger.addFieldTraffic("1");
                }
                tnlogger.addFieldsMapTiles(null, null, null, null, null, String.valueOf(respNode
                        .childrenSize()));
                for (int i = 0; i < respNode.childrenSize(); i++) {
                    TxNode tileNode = respNode.childAt(i);
                    child.addChild(tileNode);
                }
            }
        } catch (Exception e) {
            CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
            cli.setFunctionName("NavVectorMapAction");
            cli.setStatus(e);
            cli.complete();
        } finally {
            tnlogger.addLogCompleted();
            if (subTransaction) {
                tnlogger.logWrite();
            }
        }
    }
}
