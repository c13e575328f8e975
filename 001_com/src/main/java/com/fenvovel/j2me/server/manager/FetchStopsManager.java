/*
 * Reads a user's recent and favorite stops through the RecentStop and Favorite helpers and appends
 * each list to a TxNode response as its own node. Both public overloads run the recent-stop fetch
 * first and then the favorites fetch, so when both lists are non-empty the recent node comes
 * before the favorites node.
 */
package com.fenvovel.j2me.server.manager;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.util.DataConverter;
import com.fenvovel.xnav.client.teletrip.Favorite;
import com.fenvovel.xnav.client.teletrip.RecentStop;
import com.televigation.db.trip.Stop;
import com.televigation.log.TVCategory;

public class FetchStopsManager
{
    protected static TVCategory logger = (TVCategory) TVCategory
            .getInstance("com.fenvovel.j2me.server.manager.FetchStopsManager");

    private long userID;
    public static final int DEFAULT_NUMBER = 100;

    public FetchStopsManager(long userID)
    {
        this.userID = userID;
    }

    public void fetchServerStops(TxNode resp)
    {
        fetchRecentStops(resp, DEFAULT_NUMBER);
        fetchFavorites(resp, DEFAULT_NUMBER);
    }
    
    public void fetchServerStops(TxNode resp, int stopNumbers)
    {
        fetchRecentStops(resp, stopNumbers);
        fetchFavorites(resp, stopNumbers);
    }

    private void fetchFavorites(TxNode respNode, int stopNumbers)
    {
        TxNode node = new TxNode();
        Favorite favorite = new Favorite();
        Stop[] stops = favorite.fetchMoreFavorite(userID, -1, stopNumbers);
        // A null or empty result adds nothing, so each call gives respNode zero, one or two nodes.
        if (stops != null && stops.length > 0)
        {
            // The value 52 is added only once the list is known to be non-empty;
            // FetchFavoriteManager uses the same value for its favorites node.
            node.addValue(52L);
            for (int i = 0; i < stops.length; i++)
            {
                com.fenvovel.j2me.datatypes.Stop stop = DataConverter.convertDBStopToClientStop(stops[i]);
                logger.debug("Favorite stop" + stop);
                node.addChild(stop.toTxNode());
            }
            respNode.addChild(node);
        }
    }

    private void fetchRecentStops(TxNode respNode, int stopNumbers)
    {
        TxNode node = new TxNode();
        RecentStop recentStop = new RecentStop();
        Stop[] stops = recentStop.fetchMoreRecentStop(userID, -1, stopNumbers);
        if (stops != null && stops.length > 0)
        {
            // Same layout as the favorites node, with the value 27. Each Stop returned from the
            // database is converted to a client Stop before it is turned into a TxNode.
            node.addValue(27L);
            for (int i = 0; i < stops.length; i++)
            {
                com.fenvovel.j2me.datatypes.Stop stop = DataConverter.convertDBStopToClientStop(stops[i]);
                logger.debug("Recent Stop" + stop);
                node.addChild(stop.toTxNode());
            }
            respNode.addChild(node);
        }
    }
}
