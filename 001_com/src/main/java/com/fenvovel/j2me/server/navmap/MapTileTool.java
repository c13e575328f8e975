package com.fenvovel.j2me.server.navmap;

import com.fenvovel.j2me.datamanager.TileArray;
import com.fenvovel.j2me.datatypes.MapTile;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.map.VectorMapConfig;
import com.fenvovel.j2me.pngmap.PngTile;
import com.fenvovel.j2me.server.navmap.perspective.Transform;
import com.fenvovel.j2me.server.navmap.perspective.ViewingTransform;
import com.fenvovel.j2me.server.throttling.NavmapOperator;
import com.fenvovel.j2me.server.throttling.ThrottlingException;
import com.fenvovel.kernel.util.datatypes.TnContext;

/**
 *
 * @brief The MapTileTool class is a tool class for
 * retrieving NavMap tiles for the given location
 * and Map size.
 */
public class MapTileTool
{

    /**
     * With ZOOM_PNG_MIN at 0, a "zoom < ZOOM_PNG_MIN" test is true only for a negative zoom.
     */
    public final int ZOOM_LEVEL_MIN= 0;
    public final int ZOOM_LEVEL_0= 0;
    public final int ZOOM_LEVEL_1= 1;
    public final int ZOOM_LEVEL_2= 2;
    public final int ZOOM_LEVEL_3= 3;
    public final int ZOOM_LEVEL_4= 4;
    public final int ZOOM_LEVEL_5= 5;
    public final int ZOOM_LEVEL_6= 6;
    public final int ZOOM_LEVEL_7= 7;
    public final int ZOOM_LEVEL_8= 8;    
    public final int ZOOM_LEVEL_MAX= 4;
    public final int ZOOM_PNG_MAX= 8;
    public final int ZOOM_PNG_MIN= 0;

    /**
     * Created when the class loads. The private constructor leaves getInstance as the only way to
     * obtain it.
     */
    private static MapTileTool tool= new MapTileTool();

    private MapTileTool()
    {

    }

    public static MapTileTool getInstance()
    {
        return tool;
    }

    /**
     * Calculate the zoom level and request the tiles needed for the map
     */
    public MapTileToolResponseWrapper calculateZoomAndTilesNeeded(MapTileToolRequestWrapper request, TnContext tnContext)
    {
        // calculateUserZoom sizes the image minus the POI margins. The lines after it reset the
        // size to the full screen, so the zoom is chosen with margins but tiles are fetched for
        // the whole screen.
        Transform transform= new Transform();
        int zoom2d= calculateUserZoom(transform, request);

        transform.perspectiveTransform.imageH= request.screentHeight;
        transform.perspectiveTransform.imageW= request.screenWidth;        
        
        boolean isMapTileUsed= false;
        // calculateUserZoom returns a value from ZOOM_PNG_MIN to ZOOM_PNG_MAX, which selects the
        // PNG branch.
        if (zoom2d < ZOOM_PNG_MIN)
            isMapTileUsed= true;

        int altitude= VectorMapConfig.getAltitudeForUserZoom(zoom2d);
        int zoom= 0;
        int tileSize= 0;
        if (!isMapTileUsed)
        {
            transform.zoom2d= zoom2d;
            zoom= zoom2d;
            // PngTile.TILE_SIZE must have an entry for every zoom up to ZOOM_PNG_MAX, or indexing
            // throws.
            tileSize= PngTile.TILE_SIZE[zoom2d];
        }
        else
        {
            zoom= setAltitude(transform, altitude);
            tileSize= MapTile.TILE_SIZE[zoom];
        }

        // Compute the required tile set
        // for the clip window (ortho)
        ClipWindow clipWindow= null;
        if (isMapTileUsed)
        {
            clipWindow= new ClipWindow(transform, tileSize, zoom2d);
        }
        else
        {
            clipWindow= new ClipWindow(request.latDM5, request.lonDM5, request.screenWidth, request.screentHeight, zoom2d);
        }
        // winPoints, not clipPoints, decide both the tile set and the border returned to the
        // caller.
        TileArray tileArray= clipWindow.getTileArray(clipWindow.winPoints, zoom, tileSize);

        MapTileToolResponseWrapper response= new MapTileToolResponseWrapper(tileArray, zoom2d, clipWindow.winPoints);

        // When the request is throttled, the response still carries the tiles and border, but its
        // tile node stays null.
        try
        {
            requestTiles(response, tnContext);
        }
        catch (ThrottlingException e)
        {
            // do nothing here, since we can not get tiles, we can still give back map Tile Tool result  
        }

        return response;
    }

    private void requestTiles(MapTileToolResponseWrapper response, TnContext tnContext) throws ThrottlingException
    {
        if (response == null)
            return;
        TileArray tileArray= response.getTileArray();
        if (tileArray == null)
            return;

        long[] ids= tileArray.getTileIDs();

        int zoom= tileArray.zoom;

        boolean isMapTile= isMapTile(zoom);

        TxNode request= new TxNode();

        TxNode node;
        // A null ids array still sends a request, with no children.
        for (int i= 0; ids != null && i < ids.length; i++)
        {
            node= createTileNode(ids[i], zoom, isMapTile);
            request.addChild(node);
        }

        // call navmap service
        TxNode resposne= NavmapOperator.sendRequest(request, tnContext);
        response.setTileNode(resposne);
    }

    /**
     * Check whether the zoom level is beyond PNG tile threshold
     */
    private boolean isMapTile(int zoom)
    {
        if (zoom < ZOOM_PNG_MIN)
            return true;
        else
            return false;
    }

    /**
     * Calculate user zoom level
     */
    private int calculateUserZoom(Transform transform, MapTileToolRequestWrapper request)
    {
        // The request constructor resets poiMargin to 0 when doubling it would use up a screen
        // dimension, so these sizes stay positive.
        transform.perspectiveTransform.imageH= request.screentHeight - request.poiMargin * 2;
        transform.perspectiveTransform.imageW= request.screenWidth - request.poiMargin * 2;

        transform.isOrtho= true;

        int user_zoom= 0;
        boolean isMapTileUsed= true;

        // Altitude for user_zoom
        int altitude= VectorMapConfig.getAltitudeForUserZoom(user_zoom);
        int zoom= 0;
        int tileSize= 0;
        zoom= setAltitude(transform, altitude);
        tileSize= MapTile.TILE_SIZE[zoom];

        int heading= 0;
        // Compute front distance, top distance, and ground center.
        computeTransform(transform, transform.viewTransform, request.latDM5, request.lonDM5, heading);

        // Quick compute in extreme cases: smallest and largest zoom level
        int result1= calculateUserZoom(transform, ZOOM_PNG_MIN, request);
        int appropriate_zoom= 0;
        if (result1 >= 0) // The smallest zoom level already covers the map
        {
            appropriate_zoom= ZOOM_PNG_MIN;
        }
        else
        {
            int result2= calculateUserZoom(transform, ZOOM_PNG_MAX, request);
            if (result2 <= 0) // The largest zoom level does not exceed the map
            {
                appropriate_zoom= ZOOM_PNG_MAX;
            }
            else
            // Computer the zoom level using binary search (Iteration)
            {
                // Reached only when the result is negative at ZOOM_PNG_MIN and positive at
                // ZOOM_PNG_MAX. The search relies on coverage growing with the zoom value.
                appropriate_zoom= calculateUserZoom(transform, ZOOM_PNG_MIN, ZOOM_PNG_MAX, request);
            }
        }

        return appropriate_zoom;
    }

    /**
     * Compare the clip window at the given zoom level with the map size
     */
    private int calculateUserZoom(Transform transform, int user_zoom, MapTileToolRequestWrapper request)
    {
        System.out.println("calculateUserZoom----------->" + user_zoom);
        System.out.println("screen width " + transform.perspectiveTransform.imageW + "screen height" + transform.perspectiveTransform.imageH);
        boolean isMapTileUsed= false;
        if (user_zoom < ZOOM_PNG_MIN)
            isMapTileUsed= true;

        // Altitude for user_zoom
        int altitude= VectorMapConfig.getAltitudeForUserZoom(user_zoom);
        int zoom= 0;
        int tileSize= 0;

        if (!isMapTileUsed)
        {
            transform.zoom2d= user_zoom;
            zoom= user_zoom;
            tileSize= PngTile.TILE_SIZE[user_zoom];
        }
        else
        {
            zoom= setAltitude(transform, altitude);
            tileSize= MapTile.TILE_SIZE[zoom];
        }

        int heading= 0;
        // Compute front distance, top distance, and ground center.
        computeTransform(transform, transform.viewTransform, request.latDM5, request.lonDM5, heading);

        // Compute the clip window (ortho)
        ClipWindow clipWindow= new ClipWindow(transform, tileSize, user_zoom);

        // Compare the clip window with the map size: if equal, return 0, if bigger, return 1, otherwise -1
        int deltaLatDM5= Math.abs(clipWindow.clipPoints[0][0] - clipWindow.clipPoints[2][0]);
        int deltaLonDM5= (int) Math.abs(
                Math.abs(clipWindow.clipPoints[0][1] - clipWindow.clipPoints[2][1]) * Math.cos(Math.toRadians(clipWindow.clipPoints[0][0] / 100000.0)));
        int mapwidthDM5= request.mapWidth;
        int mapheightDM5= request.mapHeight;
        System.out.println("deltaLatDM5" + deltaLatDM5 + "," + "deltaLonDM5" + deltaLonDM5 + "," + "mapwidthDM5" + mapwidthDM5 + "," + "mapheightDM5" + mapheightDM5);

        // Map size exactly fits this zoom level
        if (mapwidthDM5 == deltaLonDM5 && mapheightDM5 == deltaLatDM5)
        {
            return 0;
        }

        // Clip box is at least as big as the map in both directions
        if (deltaLonDM5 >= mapwidthDM5 && deltaLatDM5 >= mapheightDM5)
            return 1;
        else
            return -1;
    }

    /**
     * Calculate user zoom level using binary search
     */
    private int calculateUserZoom(Transform transform, int zoom_min, int zoom_max, MapTileToolRequestWrapper request)
    {
        // Narrows [min, max] until the bounds are adjacent, then returns max, the smaller covering
        // zoom. E.g. min 3, max 4 gives middle 3, and 4 is returned.
        int middle= (zoom_max + zoom_min) / 2;
        if ((middle == zoom_min) || (middle == zoom_max))
        {
            return zoom_max;
        }
        int calcret= calculateUserZoom(transform, middle, request);
        if (calcret > 0)
        {
            return calculateUserZoom(transform, zoom_min, middle, request);
        }
       else if (calcret == 0)
       {
           return middle;
       }
        else
        {
            return calculateUserZoom(transform, middle, zoom_max, request);
        }
    }

    /**
     * Convert Orthophotos user zoom level and altitude
     *
     */
    private int setAltitude(Transform transform, int altitude)
    {
        // Compute angle in degrees
        int A0= 80;
        int B0= 10;
        int phi= A0 - altitude / B0;
        if (phi < 0)
            phi= 0;
        int altitudeMax= A0 * B0;

        int A1= 12;
        int B1= 20;
        int alphaMax= A1 + altitudeMax / B1;
        int alphaW= A1 + altitude / B1;
        if (alphaW < 1)
            alphaW= 1;
        if (alphaW > alphaMax)
            alphaW= alphaMax;

        int alphaH= alphaW;
        phi= 0;
        alphaW= alphaH= 45;

        transform.viewTransform.setAltitude(altitude);
        transform.viewTransform.setPhi(phi);

        transform.perspectiveTransform.setAlpha(alphaW, alphaH);

        if (transform.isOrtho)
        {
            transform.zoom2d= getZoom2D(altitude);
        }

        // Callers index MapTile.TILE_SIZE with this value, so it must stay within that array.
        return getZoom(altitude);
    }

    // Convert altitude to zoom
    private int getZoom(int altitude)
    {
        if (altitude <= 250)
            return ZOOM_LEVEL_1;
        else if (altitude <= 500)
            return ZOOM_LEVEL_1;
        else if (altitude <= 1000)
            return ZOOM_LEVEL_2;
        else
            return ZOOM_LEVEL_3;
    }

    /**
     * Convert altitude to zoom level for orthophotos view
     */
    private int getZoom2D(int altitude)
    {
        // Upper bounds are exclusive and double at each step, e.g. 150 gives level 1 and 1600
        // gives level 5.
        if (altitude < 100)
            return ZOOM_LEVEL_0;
        else if (altitude < 200)
            return ZOOM_LEVEL_1;
        else if (altitude < 400)
            return ZOOM_LEVEL_2;
        else if (altitude < 800)
            return ZOOM_LEVEL_3;
        else if (altitude < 1600)
            return ZOOM_LEVEL_4;
        else
            return ZOOM_LEVEL_5;
    }

    /**
     * Compute viewing transformation
     */
    private void computeTransform(Transform transform, ViewingTransform vt, int lat, int lon, int heading)
    {

        // Viewer on the road
        vt.setHeading(heading);
        // The angles come from the requested location. The eye is then moved to the camera
        // position, and compute() runs on that.
        vt.setLocation(lat, lon);
        vt.computeAngles();

        // Compute parameters
        long dLat;
        double dLon;

        // Viewer on the road (no car view)
        // Front distance, top distance, ground center
        double tanPhiMinus= Math.sin(Math.toRadians(vt.phi - transform.perspectiveTransform.alphaH));
        double tanEtaMinus= Math.cos(Math.toRadians(vt.phi - transform.perspectiveTransform.alphaH));

        // Front distance
        double dOEpr= (double) vt.altitude * vt.sinPhi8192 / vt.cosPhi8192;
        double dAEpr= vt.altitude * tanPhiMinus / tanEtaMinus; // minus

        // Camera position between the near edge and the front point
        double dCar= dAEpr + ((dOEpr - dAEpr) * 10 / 10);

        // Compute ground center
        dLat= (long) (dCar * vt.sinTheta8192);
        // The 8192 scale is removed from latitude by shiftRight, and from longitude by dividing by
        // cosLat8192, as in ClipWindow.
        dLat= ViewingTransform.shiftRight(dLat);
        dLon= dCar * vt.cosTheta8192 / vt.cosLat8192;

        // Center coords
        long latCamera= dLat + lat;
        long lonCamera= (long) dLon + lon;

        vt.setLocation(latCamera, lonCamera);
        vt.compute();
    }

    /**
     * Create the Map tile TxNode
     */
    private TxNode createTileNode(long tileID, int zoom, boolean isMapTile)
    {
        if (isMapTile)
            return createMapTileNode(tileID, zoom);
        else
            return createPNGTileNode(tileID, zoom);
    }

    private TxNode createMapTileNode(long tileID, int zoom)
    {
        TxNode tileNode= new TxNode();
        // Value order is marker, tile ID, zoom. The PNG node below uses a different marker and
        // sends lat and lon instead of the ID.
        tileNode.addValue(1234L);
        tileNode.addValue(tileID);
        tileNode.addValue(zoom);

        return tileNode;
    }

    private TxNode createPNGTileNode(long tileID, int zoom)
    {
        // Lat and lon come from the tile ID using the PNG tile size for this zoom, so zoom must be
        // a valid PngTile.TILE_SIZE index.
        long lat= MapTile.getLatForID(tileID, zoom, PngTile.TILE_SIZE[zoom]);
        long lon= MapTile.getLonForID(tileID, zoom, PngTile.TILE_SIZE[zoom]);

        TxNode tileNode= new TxNode();
        tileNode.addValue(1239L);
        tileNode.addValue(lat);
        tileNode.addValue(lon);
        tileNode.addValue(zoom);

        return tileNode;
    }

    public static void main(String[] args)
    {
    }
}
