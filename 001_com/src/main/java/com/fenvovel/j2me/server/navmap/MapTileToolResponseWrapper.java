package com.fenvovel.j2me.server.navmap;

import com.fenvovel.j2me.datamanager.TileArray;
import com.fenvovel.j2me.datatypes.TxNode;

/**
 *
 * @brief The MapTileToolResponseWrapper class is a response
 * wrapper object for MapTileTool. 
 */
public class MapTileToolResponseWrapper
{

    private TileArray tileArray= null;

    private int zoom2d= 0;

    /**
     * Holds the array passed in without copying it. Each corner is [lat, lon], in the ClipWindow
     * corner order.
     */
    private int[][] border;
    
    /**
     * Stays null until setTileNode is called. MapTileTool leaves it null when the tile request is
     * throttled.
     */
    private TxNode tileNode= null; 
    
    /**
     * Leaves tileArray, border and tileNode null and zoom2d at 0.
     */
    public MapTileToolResponseWrapper()
    {
    }

    public MapTileToolResponseWrapper(TileArray tileArray, int zoom2d, int[][] border)
    {
        super();
        this.tileArray= tileArray;
        this.zoom2d= zoom2d;
        this.border= border;
    }

    /**
     * @return Returns the tileArray.
     */
    public TileArray getTileArray()
    {
        return tileArray;
    }

    /**
     * @param tileArray
     *            The tileArray to set.
     */
    public void setTileArray(TileArray tileArray)
    {
        this.tileArray= tileArray;
    }

    /**
     * @return Returns the zoom.
     */
    public int getZoom2d()
    {
        return zoom2d;
    }

    /**
     * @param zoom2d
     *            The zoom to set.
     */
    public void setZoom2d(int zoom2d)
    {
        this.zoom2d= zoom2d;
    }

    /**
     * @return Returns the tileNode.
     */
    public TxNode getTileNode()
    {
        return tileNode;
    }

    /**
     * @param tileNode
     *            The tileNode to set.
     */
    public void setTileNode(TxNode tileNode)
    {
        this.tileNode= tileNode;
    }

    public int[][] getBorder()
    {
        return border;
    }

    public void setBorder(int[][] border)
    {
        this.border= border;
    }
}
