/*
 * Collects a user's recent stops and favorite stops with their categories and appends them to a
 * TxNode response. fetchAllStops runs fetchRecentStops before fetchFavoritesAndCategories, so the
 * recent-stop node, when present, comes ahead of the favorites node. Any exception is logged and
 * ends the call, so a failure while fetching recent stops also skips the favorites. Recent stops
 * come from a service request and favorites from XNavClient, and both responses are turned into
 * child nodes by the static parse methods, which use no instance state and can be called on their
 * own. The user id and TnContext given at construction are shared by both fetches.
 */
package com.fenvovel.j2me.server.manager;

import com.fenvovel.backend.datatype.teletrip.IFavoriteResponse;
import com.fenvovel.backend.datatype.teletrip.IRecentStopRequest;
import com.fenvovel.backend.datatype.teletrip.IRecentStopResponse;
import com.fenvovel.j2me.datatypes.FavoriteCategory;
import com.fenvovel.j2me.datatypes.StopPoiWrapper;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.util.DataConverter;
import com.fenvovel.kernel.datatype.backend.IFolderNode;
import com.fenvovel.kernel.datatype.backend.ITreeNode;
import com.fenvovel.kernel.datatype.backend.ITreeNodeContainer;
import com.fenvovel.kernel.datatype.backend.ITreeNodeMapping;
import com.fenvovel.kernel.datatype.backend.teletrip.IFavoriteCategory;
import com.fenvovel.kernel.datatype.backend.teletrip.IPersonalStop;
import com.fenvovel.kernel.service.ServiceManager;
import com.fenvovel.kernel.service.exception.ServiceOperationException;
import com.fenvovel.kernel.util.datatypes.TnContext;
import com.fenvovel.xnav.client.XNavClient;
import com.fenvovel.xnav.client.XNavServerResponseException;
import com.televigation.log.TVCategory;

import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class FetchFavoriteManager
{
    protected static TVCategory logger = (TVCategory) TVCategory
            .getInstance("com.fenvovel.j2me.server.manager.FetchFavoriteManager");

    private long userID;
    /**
     * Starts at 1; only the three-argument constructor changes it.
     */
    private int groupID = 1;
    public static final int DEFAULT_NUMBER = 100;

    /**
     * Its string form is sent to both backends as the context string, so a null context makes each
     * fetch throw before any node is added.
     */
    private TnContext context;

    /**
     * constructor
     * 
     * @param userID
     * @param context
     */
    public FetchFavoriteManager(long userID, TnContext context)
    {
        this.userID = userID;
        this.context = context;
    }

    /**
     * constructor
     * 
     * @param userID
     * @param context
     * @param groupId
     */
    public FetchFavoriteManager(long userID, TnContext context, int groupId)
    {
        this.userID = userID;
        this.groupID = groupId;
        this.context = context;
    }

    /**
     * fetch recent stops and favorites
     */
    public void fetchAllStops(TxNode resp)
    {
        try
        {
            fetchRecentStops(resp, DEFAULT_NUMBER);
            fetchFavoritesAndCategories(resp, DEFAULT_NUMBER);
        }
        catch (Exception e)
        {
            logger.fatal("fetchAllStops error, error msg:" + e.getMessage(), e);
        }
    }

    /**
     * fetch recent stops and favorites
     */
    public void fetchAllStops(TxNode resp, int stopNumbers)
    {
        // Same order as the one-argument overload, but the caller's count limits the recent-stop
        // request instead of the default of 100.
        try
        {
            fetchRecentStops(resp, stopNumbers);
            fetchFavoritesAndCategories(resp, stopNumbers);
        }
        catch (Exception e)
        {
            logger.fatal("fetchAllStops error, error msg:" + e.getMessage(), e);
        }
    }

    /**
     * fetch Favorites and categories
     * 
     * @param respNode
     * @throws ServiceOperationException
     */
    private void fetchFavoritesAndCategories(TxNode respNode, 
                                             int stopNumbers) throws ServiceOperationException, 
                                                                     XNavServerResponseException
    {
        if (logger.isDebugEnabled())
        {
            logger.debug("Start to fetchFavoritesAndCategories...., userid:"
                    + userID);
        }
        // The favorites node is added whenever this call returns without throwing. With a null
        // container it carries only its two values, 52 and the last sync time.
        IFavoriteResponse resp = XNavClient.FAVORITES
                .fetchAllFavoriteNodesForClient(userID,
                        context.toString());

        ITreeNodeContainer dataContainer = resp.getDataContainer();
        TxNode favoriteNode = new TxNode();
        favoriteNode.addValue(52L);
        favoriteNode.addValue(resp.getLastSyncTime());
        parseQueryFavoriteResult(dataContainer, favoriteNode);
        respNode.addChild(favoriteNode);
    }

    /**
     * parse query favorite result
     * 
     * @param dataContainer
     * @param favoriteNode
     */
    public static void parseQueryFavoriteResult(ITreeNodeContainer dataContainer,
                                                TxNode favoriteNode)
    {
        // A null container leaves favoriteNode unchanged.
        if (dataContainer != null)
        {
            ITreeNode[] treeNodes = dataContainer.getItems();
            ITreeNodeMapping mapping = dataContainer.getMapping();
            IFolderNode[] folderNodes = dataContainer.getFolders();
            if (treeNodes != null)
            {
                for (int i = 0; i < treeNodes.length; i++)
                {
                    // Only items of node type 3 are treated as personal stops, and items of any
                    // other type are skipped.
                    if (treeNodes[i].getNodeType() == 3)
                    {
                        IPersonalStop favorite = (IPersonalStop) treeNodes[i];
                        if (favorite != null)
                        {
                            StopPoiWrapper stop = DataConverter.convertIPersonalStop2StopPoiWrapper(favorite,
                                    (byte) 1);
                            // Categories are found by looking up the stop's label in the mapping
                            // and copying every parent label into a new Vector. stop.categories is
                            // replaced only when the mapping returns a label set; otherwise it
                            // keeps the value it already had.
                            if (mapping != null && stop != null)
                            {
                                Vector categories = new Vector();
                                Set labelSet = mapping.getParentLabels(stop.label);
                                if (labelSet != null)
                                {
                                    Iterator it = labelSet.iterator();
                                    while (it.hasNext())
                                    {
                                        String label = (String) it.next();
                                        categories.add(label);
                                    }
                                    stop.categories = categories;
                                }
                            }
                            if (logger.isDebugEnabled())
                            {
                                logger.debug("Favorite stop:" + stop);
                            }
                            // A stop that the converter returns as null is logged but not added.
                            if (stop != null)
                            {
                                favoriteNode.addChild(stop.toTxNode());
                            }
                        }
                    }
                }
            }

            if (folderNodes != null)
            {
                for (int i = 0; i < folderNodes.length; i++)
                {
                    // Only folders of node type 4 become categories. They are added after all
                    // stops, so the stops come before the categories among the node's children.
                    if (folderNodes[i].getNodeType() == 4)
                    {
                        IFavoriteCategory xFavCategory = (IFavoriteCategory) folderNodes[i];
                        if (xFavCategory != null)
                        {
                            FavoriteCategory favCategory = DataConverter.convertIFavoriteCategoryToClientFavoriteCategory(xFavCategory,
                                    (byte) 1);
                            favoriteNode.addChild(favCategory.toTxNode());
                        }
                    }
                }
            }
        }
    }

    /**
     * fetch recent stops
     * 
     * @param respNode
     */
    private void fetchRecentStops(TxNode respNode, int stopNumbers) throws ServiceOperationException 
    {
        // Children are added only when send returns a non-null object with status 10000. In every
        // other case this step adds nothing to respNode and raises no error.
        if (logger.isDebugEnabled())
        {
            logger.debug("Start to fetchRecentStops...., userid:" + userID);
        }
        IRecentStopRequest req = (IRecentStopRequest) ServiceManager.getManager()
                .createServiceRequest(70, 7040);
        req.setUserId(userID);
        // The caller's count caps how many recent stops are returned, 100 by default.
        req.setMaxResultCount(stopNumbers);
        req.setContextString(context.toString());
        Object obj = req.send();
        if (obj != null)
        {
            IRecentStopResponse resp = (IRecentStopResponse) obj;
            if (resp.getStatusCode() == 10000)
            {
                TxNode recentStopNode = new TxNode();
                // Same layout as the favorites node: a literal value (27 here, 52 for favorites),
                // then the last sync time, then one child per stop.
                recentStopNode.addValue(27L);
                recentStopNode.addValue(resp.getLastSyncTime());
                parseQueryRecentStopResult(resp, recentStopNode);
                respNode.addChild(recentStopNode);
            }
        }

    }

    /**
     * parse query recent stop result
     * 
     * @param resp
     * @param recentStopNode
     */
    public static void parseQueryRecentStopResult(IRecentStopResponse resp,
                                                  TxNode recentStopNode)
    {
        ITreeNode[] recentStops = resp.getRecentStops();
        if (recentStops != null)
        {
            for (int i = 0; i < recentStops.length; i++)
            {
                // Only entries of node type 5 are converted, and recent stops get no category
                // lookup.
                if (recentStops[i].getNodeType() == 5)
                {
                    IPersonalStop favorite = (IPersonalStop) recentStops[i];
                    if (favorite != null)
                    {
                        StopPoiWrapper stop = DataConverter
                                .convertIPersonalStop2StopPoiWrapper(favorite,
                                        (byte) 1);
                        if (logger.isDebugEnabled())
                        {
                            logger.debug("Recent stop:" + stop);
                        }
                        recentStopNode.addChild(stop.toTxNode());
                    }
                }
            }
        }
    }
}
