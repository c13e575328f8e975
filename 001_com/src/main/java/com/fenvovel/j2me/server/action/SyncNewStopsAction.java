/*
 * Handles a client sync of recent stops, favorites and favorite categories. doExecute walks the
 * request tree and turns each section's added, updated and deleted entries into backend arrays. It
 * then calls syncRecentStops and syncFavoriteAndFavoriteCatStops in that order. Each helper sends
 * a sync request to a backend service and, on status 10000, adds the server's changes as child
 * nodes of the shared respNode, using the same type and operation codes the request used. One
 * ITreeNodeMapping is created in doExecute, handed to every stop conversion and sent with the
 * favorites request.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.backend.datatype.teletrip.IFavoriteRequest;
import com.fenvovel.backend.datatype.teletrip.IFavoriteResponse;
import com.fenvovel.backend.datatype.teletrip.IRecentStopRequest;
import com.fenvovel.backend.datatype.teletrip.IRecentStopResponse;
import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.FavoriteCategory;
import com.fenvovel.j2me.datatypes.StopPoiWrapper;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.DataConverter;
import com.fenvovel.kernel.datatype.backend.ITreeNodeMapping;
import com.fenvovel.kernel.datatype.backend.teletrip.IFavoriteCategory;
import com.fenvovel.kernel.datatype.backend.teletrip.IPersonalStop;
import com.fenvovel.kernel.service.ServiceManager;
import com.fenvovel.kernel.service.exception.ServiceOperationException;
import com.fenvovel.kernel.util.datatypes.TnContext;
import com.fenvovel.xnav.client.datatype.DataTypeDefaultFactory;
import com.televigation.log.TVCategory;

import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class SyncNewStopsAction extends AbstractAction {

    protected static TVCategory logger =
            (TVCategory) TVCategory.getInstance("com.fenvovel.j2me.server.action.SyncNewStopsAction");

    /**
     * Execute request.
     *
     * @param request  to execute
     * @param response response node
     * @param context  the socket context
     */
    @Override
    public void doExecute(TxNode request, TxNode response, SocketContext context) {
        // Each helper called below opens and completes its own CliTransaction, so a request that
        // reaches the backend calls logs one transaction per helper in addition to this one.
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("SyncNewStopAction");

        UserInfoWrapper user = context.getUserInfo();
        // The id is turned into a primitive long here, and that long is the user id sent to both
        // backend services.
        long userId = Long.valueOf(user.getUserId());

        TnContext tnContext = context.getTnContext();

        if (logger.isDebugEnabled()) {
            logger.debug("SyncNewStopsAction:request ===>");
            logger.debug(request);
        }
        
        // respNode starts with two header values. Every path below appends exactly one outcome
        // value after them, so the outcome is always the third value.
        TxNode respNode = new TxNode();
        respNode.addValue(0x0000L);
        respNode.addValue(0x019DL);

        // Each array stays null when its section or operation code is absent from the request, and
        // the backend request setters receive that null unchanged.
        IPersonalStop[] addedRcStops = null;
        IPersonalStop[] updatedRcStops = null;
        IPersonalStop[] deletedRcStops = null;
        IPersonalStop[] addedFVs = null;
        IPersonalStop[] updatedFVs = null;
        IPersonalStop[] deletedFVs = null;
        IFavoriteCategory[] addedFCs = null;
        IFavoriteCategory[] updatedFCs = null;
        IFavoriteCategory[] deletedFCs = null;
        // This one mapping object is passed to every stop and favorite conversion below and is
        // later sent with the favorites request; category conversions do not take it.
        ITreeNodeMapping favMapping = DataTypeDefaultFactory.getFactory().createTreeNodeMapping();


        //parse request
        long lastSyncTime = -1;

        // A null or childless request skips both backend calls, so respNode gets only the failure
        // value and no children.
        if (request != null && request.childrenSize() > 0) {
            //start parsing request
            for (int i = 0; i < request.childrenSize(); i++) {
                TxNode child = request.childAt(i);
                // valueAt(0) of each section is its type code and valueAt(1) is read as the
                // client's last sync time. Sections with any other type code are ignored.
                int type = (int) child.valueAt(0);
                if (type == 0x0070) {
                    lastSyncTime = child.valueAt(1);
                    for (int j = 0; j < child.childrenSize(); j++) {
                        TxNode operationNode = child.childAt(j);
                        // Operation nodes that are null or carry no values are skipped. For the
                        // rest, the first value is the operation code and each child is one entry.
                        if (operationNode != null && operationNode.getValuesCount() > 0) {
                            int operationType = (int) operationNode.valueAt(0);
                            int size = operationNode.childrenSize();
                            // If the same operation code appears twice in a section, the later
                            // node replaces the earlier array instead of adding to it.
                            if (operationType == 0x006C) {
                                addedRcStops = new IPersonalStop[size];
                                for (int k = 0; k < size; k++) {
                                    // Each child is parsed into a StopPoiWrapper and converted at
                                    // the same index k, so the array keeps the child order.
                                    StopPoiWrapper stop = StopPoiWrapper.fromTxNode(operationNode.childAt(k));
                                    addedRcStops[k] = DataConverter.convertStopPoiWrapper2IPersonalStop(stop,favMapping);
                                }
                            } else if (operationType == 0x006A) {
                                updatedRcStops = new IPersonalStop[size];
                                for (int k = 0; k < size; k++) {
                                    StopPoiWrapper stop = StopPoiWrapper.fromTxNode(operationNode.childAt(k));
                                    updatedRcStops[k] = DataConverter.convertStopPoiWrapper2IPersonalStop(stop,favMapping);
                                }
                            } else if (operationType == 0x006B) {
                                deletedRcStops = new IPersonalStop[size];
                                for (int k = 0; k < size; k++) {
                                    StopPoiWrapper stop = StopPoiWrapper.fromTxNode(operationNode.childAt(k));
                                    deletedRcStops[k] = DataConverter.convertStopPoiWrapper2IPersonalStop(stop,favMapping);
                                }
                            }
                        }
                    }
                } else if (type == 0x006F) {
                    lastSyncTime = child.valueAt(1);
                    for (int j = 0; j < child.childrenSize(); j++) {
                        TxNode operationNode = child.childAt(j);
                        if (operationNode != null && operationNode.getValuesCount() > 0) {
                            int operationType = (int) operationNode.valueAt(0);
                            int size = operationNode.childrenSize();
                            if (operationType == 0x006E) {
                                addedFVs = new IPersonalStop[size];
                                for (int k = 0; k < size; k++) {
                                    StopPoiWrapper favorite = StopPoiWrapper.fromTxNode(operationNode.childAt(k));
                                    addedFVs[k] = DataConverter.convertStopPoiWrapper2IPersonalStop(favorite,favMapping);
                                }
                            } else if (operationType == 0x0074) {
                                updatedFVs = new IPersonalStop[size];
                                for (int k = 0; k < size; k++) {
                                    StopPoiWrapper favorite = StopPoiWrapper.fromTxNode(operationNode.childAt(k));
                                    updatedFVs[k] = DataConverter.convertStopPoiWrapper2IPersonalStop(favorite,favMapping);
                                }
                            } else if (operationType == 0x006D) {
                                deletedFVs = new IPersonalStop[size];
                                for (int k = 0; k < size; k++) {
                                    StopPoiWrapper favorite = StopPoiWrapper.fromTxNode(operationNode.childAt(k));
                                    deletedFVs[k] = DataConverter.convertStopPoiWrapper2IPersonalStop(favorite,favMapping);
                                }
                            }
                        }
                    }
                } else if (type == 0x00A4) {
                    lastSyncTime = child.valueAt(1);
                    for (int j = 0; j < child.childrenSize(); j++) {
                        TxNode operationNode = child.childAt(j);
                        if (operationNode != null && operationNode.getValuesCount() > 0) {
                            int operationType = (int) operationNode.valueAt(0);
                            int size = operationNode.childrenSize();
                            if (operationType == 0x00A5) {
                                // Category entries go through FavoriteCategory and its own
                                // converter, without the shared mapping.
                                addedFCs = new IFavoriteCategory[size];
                                for (int k = 0; k < size; k++) {
                                    FavoriteCategory fc =
                                            FavoriteCategory.fromTxNode(operationNode.childAt(k));
                                    addedFCs[k] = DataConverter.convertClinetFCToFavoriteCategory(fc);
                                }
                            } else if (operationType == 0x00A7) {
                                updatedFCs = new IFavoriteCategory[size];
                                for (int k = 0; k < size; k++) {
                                    FavoriteCategory fc =
                                            FavoriteCategory.fromTxNode(operationNode.childAt(k));
                                    updatedFCs[k] = DataConverter.convertClinetFCToFavoriteCategory(fc);
                                }
                            } else if (operationType == 0x00A6) {
                                deletedFCs = new IFavoriteCategory[size];
                                for (int k = 0; k < size; k++) {
                                    FavoriteCategory fc =
                                            FavoriteCategory.fromTxNode(operationNode.childAt(k));
                                    deletedFCs[k] = DataConverter.convertClinetFCToFavoriteCategory(fc);
                                }
                            }
                        }

                    }
                }
            }

            // Recent stops are synced before favorites. If the favorites call throws, the
            // recent-stop node already added to respNode stays there next to the failure value.
            try {
                syncRecentStops(userId, lastSyncTime, respNode, addedRcStops, updatedRcStops, deletedRcStops,favMapping,tnContext);
                syncFavoriteAndFavoriteCatStops(userId, lastSyncTime, respNode, addedFVs, updatedFVs, deletedFVs, addedFCs, updatedFCs, deletedFCs, favMapping,tnContext);
                respNode.addValue(0x0040L);
            } catch (ServiceOperationException e) {
                // The exception is recorded on the transaction instead of propagating, so the
                // caller still receives respNode.
                cli.setStatus(e);
                respNode.addValue(0x0059L);
            }

        } else {
            // No backend call is made on this path, so respNode carries the failure value and no
            // children.
            cli.addData("Error", "Invalid request!");
            cli.setStatus("1");
            respNode.addValue(0x59L);
        }


        if(logger.isDebugEnabled())
        {
            logger.debug("================Sync new stops responseNode==============");
            logger.debug(respNode);
        }

        // respNode is attached to the caller's response only after a branch has appended its
        // outcome value.
        response.addChild(respNode);
        // The logged count is the number of section nodes added by the helpers. It is 0 when
        // nothing synced, 1 for recent stops only, 2 for favorites only, and 3 when both helpers
        // succeed.
        cli.addData("respNodeSize", "" +respNode.childrenSize() );
        cli.complete();
    }


    /**
     * Sends the client's recent-stop changes to service 70, item 7060. On status 10000 it appends
     * one node of type 0x0070 with the server's new sync time and three operation children. A null
     * response only logs an info entry. Any other status adds nothing to respNode.
     */
    private void syncRecentStops(long userId, long lastSyncTime, TxNode respNode,
                            IPersonalStop[] addedStops, IPersonalStop[] updatedStops, IPersonalStop[] deletedStops,
                            ITreeNodeMapping xmap,TnContext context) throws ServiceOperationException
    {
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("syncRecentStops");

        // STOP_SERVICE[70], SYNC_RECENT_STOPS[7060]
        IRecentStopRequest recentStopRequest =
                        (IRecentStopRequest) ServiceManager.getManager().createServiceRequest(
                                70, 7060);

        // Null arrays from doExecute are passed straight through, so a section the client did not
        // send reaches the service as null.
        recentStopRequest.setLastSyncTime(lastSyncTime);
        recentStopRequest.setCreatedStops(addedStops);
        recentStopRequest.setDeletedStops(deletedStops);
        recentStopRequest.setUpdatedStops(updatedStops);
        recentStopRequest.setUserId(userId);
        // The TnContext is forwarded in its string form, and only when it is present.
        if(context != null)
        {
            recentStopRequest.setContextString(context.toString());
        }

        cli.addData("XNavService", "service_code: STOP_SERVICE[70], service item code: SYNC_RECENT_STOPS[7060]");
        // The Object returned by send() is cast to IRecentStopResponse below. A null result is
        // treated as having no updates.
        Object obj = recentStopRequest.send();


        if (obj != null) {
            IRecentStopResponse resp = (IRecentStopResponse) obj;
            // 10000 is the success status code
            if (resp.getStatusCode() == 10000) {


                TxNode recentStopNode = new TxNode();
                recentStopNode.addValue(0x0070L);
                recentStopNode.addValue(resp.getLastSyncTime());


                // The parameters are reused to hold the server's arrays. From here on they no
                // longer refer to the client's changes.
                addedStops = resp.getCreatedStops();
                updatedStops = resp.getUpdatedStops();
                deletedStops = resp.getDeletedStops();

                // Each operation node is built even when the server array is null, so the client
                // always receives all three operation children, some possibly empty.
                TxNode addedNode = new TxNode();
                addedNode.addValue(0x006CL);
                appendRecentStopChild(addedNode, addedStops);


                TxNode updatedNode = new TxNode();
                updatedNode.addValue(0x006AL);
                appendRecentStopChild(updatedNode, updatedStops);


                TxNode deletedNode = new TxNode();
                deletedNode.addValue(0x006BL);
                appendRecentStopChild(deletedNode, deletedStops);


                // Children are added in the order added, updated, deleted, using the same
                // operation codes the request parser reads.
                recentStopNode.addChild(addedNode);
                recentStopNode.addChild(updatedNode);
                recentStopNode.addChild(deletedNode);

                cli.addData("results", "added:" + addedNode.childrenSize() + "&updated:" +
                        updatedNode.childrenSize() + "&deleted:" + deletedNode.childrenSize());


                // The recent-stop node reaches respNode only on a 10000 status.
                respNode.addChild(recentStopNode);


            }
        } else {
            cli.addData("Info", "No recent stop updates after Sync");
        }
        cli.complete();
    }


    /**
     * Converts each backend stop back into a wire node with action byte 1, in array order. A null
     * array adds nothing.
     */
    private void appendRecentStopChild(TxNode node, IPersonalStop[] pstops) {
        if (pstops != null) {
            for (int i = 0; i < pstops.length; i++) {
                StopPoiWrapper stop
                        = DataConverter.convertIPersonalStop2StopPoiWrapper(pstops[i], (byte) 1);
                node.addChild(stop.toTxNode());
            }
        }
    }


    /**
     * Sends favorite items, favorite categories and the shared mapping to service 30, item 3050,
     * in one request. On status 10000 it builds a favorites node of type 0x006F and a categories
     * node of type 0x00A4. Each node carries the server's last sync time and three operation
     * children, and both are added to respNode. A null response or any other status adds nothing.
     */
    private void syncFavoriteAndFavoriteCatStops(long userId, long lastSyncTime, TxNode respNode,
                                                 IPersonalStop[] addedFavoriteStops, IPersonalStop[] updateFavoriteStops,
                                                 IPersonalStop[] deletedFavoriteStops,
                                                 IFavoriteCategory[] addedFavoriteCategories,
                                                 IFavoriteCategory[] updatedFavoriteCategories, IFavoriteCategory[] deletedFavoriteCategories,
                                                 ITreeNodeMapping xmap,TnContext context) throws ServiceOperationException
    {
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("syncFavoriteAndFavoriteCatStops");

        // FAVORITE_SERVICE[30], SYNC_FAVORITES[3050]
        IFavoriteRequest req
                = (IFavoriteRequest) ServiceManager.getManager().createServiceRequest(30, 3050);

        req.setUserId(userId);
        req.setLastSyncTime(lastSyncTime);

        req.setCreatedItems(addedFavoriteStops);
        req.setCreatedCategories(addedFavoriteCategories);

        req.setUpdatedCategories(updatedFavoriteCategories);
        req.setUpdatedItems(updateFavoriteStops);

        req.setDeletedCategories(deletedFavoriteCategories);
        req.setDeletedItems(deletedFavoriteStops);

        // The mapping that was handed to each favorite conversion in doExecute travels with this
        // request.
        req.setMapping(xmap);
        if(context != null)
        {
            req.setContextString(context.toString());
        }

        cli.addData("XNavService", "service_code: FAVORITE_SERVICE[30], service item code: SYNC_FAVORITES[3050]");
        Object obj = req.send();
        if (obj != null) {
            IFavoriteResponse resp = (IFavoriteResponse) obj;
            // The status code is recorded whatever its value, so a non-success reply that throws
            // no exception still shows in the transaction data.
            cli.addData("respStatusCode", "" + resp.getStatusCode());
            logger.debug("respStatusCode:" + resp.getStatusCode());
            // 10000 is the success status code
            if (resp.getStatusCode() == 10000) {
                addedFavoriteStops = resp.getCreatedItems();
                addedFavoriteCategories = resp.getCreatedCategories();


                updateFavoriteStops = resp.getUpdatedItems();
                updatedFavoriteCategories = resp.getUpdatedCategories();

                deletedFavoriteStops = resp.getDeletedItems();
                deletedFavoriteCategories = resp.getDeletedCategories();

                // The response mapping replaces the request mapping. appendFavoriteChild reads
                // category labels from it, so a null mapping leaves the favorites without
                // categories.
                xmap = resp.getMapping();

                //fv node
                TxNode fvNode = new TxNode();
                fvNode.addValue(0x006FL);
                fvNode.addValue(resp.getLastSyncTime());

                //added favorites
                TxNode addedFv = new TxNode();
                addedFv.addValue(0x006EL);
                fvNode.addChild(addedFv);
                // The action byte passed equals the parent's operation code, so each converted
                // favorite carries the same code as the node it sits under.
                appendFavoriteChild(addedFv, addedFavoriteStops, (byte) 0x006E, xmap);

                //updated favorites
                TxNode updatedFv = new TxNode();
                updatedFv.addValue(0x0074L);
                fvNode.addChild(updatedFv);
                appendFavoriteChild(updatedFv, updateFavoriteStops, (byte) 0x0074, xmap);

                //deleted favorites
                TxNode deletedFv = new TxNode();
                deletedFv.addValue(0x006DL);
                fvNode.addChild(deletedFv);
                appendFavoriteChild(deletedFv, deletedFavoriteStops, (byte) 0x006D, xmap);


                //fc node
                TxNode fcNode = new TxNode();
                fcNode.addValue(0x00A4L);
                // Categories reuse the favorites' sync time because a single response serves both.
                fcNode.addValue(resp.getLastSyncTime());

                // added fc
                TxNode addedFc = new TxNode();
                addedFc.addValue(0x00A5L);
                fcNode.addChild(addedFc);
                appendFavoriteCategoryChild(addedFc, addedFavoriteCategories, (byte) 0x00A5);


                // updated fc
                TxNode updatedFc = new TxNode();
                updatedFc.addValue(0x00A7L);
                fcNode.addChild(updatedFc);
                appendFavoriteCategoryChild(updatedFc, updatedFavoriteCategories, (byte) 0x00A7);


                // deleted fc
                TxNode deletedFc = new TxNode();
                deletedFc.addValue(0x00A6L);
                fcNode.addChild(deletedFc);
                appendFavoriteCategoryChild(deletedFc, deletedFavoriteCategories, (byte) 0x00A6);


                // The favorites node is always added before the categories node on respNode.
                respNode.addChild(fvNode);
                respNode.addChild(fcNode);

            }

        } else {
            cli.addData("Info", "No favorite/category updates after Sync");
        }
        cli.complete();
    }


    /**
     * Converts each returned favorite with the given action byte. When a mapping is present, it
     * looks up the parent labels of the favorite's label and stores them as the favorite's
     * category list. A label equal to "Received Addresses", ignoring case, also sets
     * isShareAddress on the stop for type 1, or on the POI's business address for type 0.
     */
    private void appendFavoriteChild(TxNode parentNode, IPersonalStop[] favoriteStops, byte actionType, ITreeNodeMapping xmap) {
        if (favoriteStops != null) {
            for (int i = 0; i < favoriteStops.length; i++) {
                StopPoiWrapper favStop = DataConverter.convertIPersonalStop2StopPoiWrapper(favoriteStops[i],
                        actionType);
                if(xmap !=null && favStop != null){
                    // The lookup is keyed on the wrapper's label. A null set leaves categories as
                    // the converter set them.
                    Set labelSet = xmap.getParentLabels(favStop.label);
                    if(labelSet != null){
                        Vector category = new Vector();
                        Iterator it = labelSet.iterator();
                        while(it.hasNext())
                        {
                            String cat = (String) it.next();
                            if(cat.equalsIgnoreCase("Received Addresses"))
                            {
                               if (favStop.type == 1)
                                {
                                    favStop.stop.isShareAddress = true;
                                }
                                else if (favStop.type == 0)
                                {
                                    (favStop.getPoi()).bizPoi.address.isShareAddress = true;
                                }                                
                            }
                            // Every label, including the shared-address one, goes into the list in
                            // the set's iterator order.
                            category.add(cat);
                        }
                        favStop.categories = category;
                    }
                }
                TxNode child = favStop.toTxNode();
                parentNode.addChild(child);
            }
        }
    }

    /**
     * Converts each returned category with the action byte, in array order. A null array adds
     * nothing.
     */
    private void appendFavoriteCategoryChild(TxNode parentNode, IFavoriteCategory[] favoriteCategories, byte actionType) {
        if (favoriteCategories != null) {
            for (int i = 0; i < favoriteCategories.length; i++) {
                FavoriteCategory clientFC = DataConverter.convertIFavoriteCategoryToClientFavoriteCategory(favoriteCategories[i], actionType);
                TxNode child = clientFC.toTxNode();
                parentNode.addChild(child);
            }
        }
    }

}
