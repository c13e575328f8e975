package com.fenvovel.j2me.server.navmap;

/**
 *
 * @brief The MapTileToolRequestWrapper class is a request
 * wrapper object for MapTileTool.
 */
public class MapTileToolRequestWrapper
{
    // physical screen size for the MapTileToolRequestWrapper object
    // default screen width
    public int screenWidth; 
    // default screen height
    public int screentHeight; 
    // space left for pois
    public int poiMargin; 
    
    // map width for the MapTileToolRequestWrapper object
    public int mapWidth;
    // map height for the MapTileToolRequestWrapper object
    public int mapHeight; 
    
    // latitude for the center of the map
    public int latDM5; // the center point of the MAP
    // longitude for the center of the map
    public int lonDM5;

    // bounding box limits
    public int maxLat;

    public int maxLon;

    public int minLat;

    public int minLon;

    /**
     * @param screenWidth - screen width
     * @param screentHeight - screen height
     * @param poimargin - space left for pois on each side of the screen
     * @param latDM5 - latitude in decimal degrees with 5 decimal digits
     * @param lonDM5 - longitude in decimal degrees with 5 decimal digits
     */
    public MapTileToolRequestWrapper(int screenWidth, int screentHeight, int poimargin, int mapWidth, int mapHeight, int latDM5, int lonDM5)
    {
        this.screenWidth= screenWidth;
        this.screentHeight= screentHeight;
        this.poiMargin= poimargin;
        this.mapWidth= mapWidth;
        this.mapHeight= mapHeight;
        this.latDM5= latDM5;
        this.lonDM5= lonDM5;
        // Half the map size on each side, with integer division, e.g. a mapHeight of 1001 gives
        // 500 on each side.
        minLat= latDM5 - mapHeight / 2;
        maxLat= latDM5 + mapHeight / 2;
        minLon= lonDM5 - mapWidth / 2;
        maxLon= lonDM5 + mapWidth / 2;
        // The margin is dropped when twice its value would use the whole screen, e.g. width 100
        // with margin 50 gives 0. The bounds above do not depend on the margin.
        if (this.screenWidth <= this.poiMargin*2 || this.screentHeight <= this.poiMargin*2)
        {
            this.poiMargin = 0;
        }
    }
}
