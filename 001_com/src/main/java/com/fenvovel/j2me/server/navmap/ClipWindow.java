package com.fenvovel.j2me.server.navmap;

import com.fenvovel.j2me.datamanager.TileArray;
import com.fenvovel.j2me.datatypes.DataUtil;
import com.fenvovel.j2me.datatypes.MapTile;
import com.fenvovel.j2me.pngmap.PngTile;
import com.fenvovel.j2me.server.navmap.perspective.Transform;
import com.fenvovel.j2me.server.navmap.perspective.ViewingTransform;

import java.util.Vector;

/**
 *
 * @brief The ClipWindow class implements clip window computation
 * for view window and zoomed out view window.
 */
public class ClipWindow
{

    // Clip window
    // World coordinates
    public int[][] clipPoints= new int[4][2];

    /**
     * Same corner order as clipPoints. The ortho constructor fills both with the same values. The
     * transform constructor builds winPoints after capping the back distance, so here they can
     * differ.
     */
    public int[][] winPoints= new int[4][2];

    // Windows zoomed out
    @SuppressWarnings("unused")
	private int[][] aheadPoints= new int[4][2];

    // Computed for clip window
    // Ground point coordinates
    private long latGround;

    private long lonGround;

    // Indices
    static final int X= 1;
    /**
     * Points are stored as [lat, lon], so index 0 is latitude and index 1 is longitude.
     * transformPoints, computeSegment and isLeft all read them through these two names.
     */
    static final int Y= 0;

    /**
     * Compute the view window for ortho view
     * myLat, myLon: map center
     */
	public ClipWindow(int myLat, int myLon, 
			int viewWidthDM5, // view width in 5 digit DM 
			int viewHeightDM5, // view height in 5 digit DM 
			int zoom2d) 
	{
		// Calculate how much width in Integer.Max at this latitude.
		int lat = myLat / 100000;
		// Whole degrees only: integer division drops the fraction, e.g. 3712345 / 100000 = 37.
		int latRad256 = lat << 8;
		int angCosine = DataUtil.cos(latRad256) >> 8;
		// The << 8 offsets the >> 8 applied to the cosine, so the quotient is the width widened by
		// 1/cos(lat). ArithmeticException is thrown if angCosine is zero.
		int gridWidth = (viewWidthDM5 << 8) / angCosine; // in Int Max.
		// Calculate how much height in Int Max, it is constant in all places.
		int gridHeight = viewHeightDM5;

		// To a specific zoom level, 1 pixel = how much width in Int Max.
		int halfWidth = gridWidth * PngTile.TILE_SIZE[zoom2d] / 100;
		// Worked example: a height of 200 with a TILE_SIZE of 50 gives 200 * 50 / 100 = 100, which
		// halves to 50 on each side of the center.
		halfWidth = halfWidth >> 1;
		int halfHeight = gridHeight * PngTile.TILE_SIZE[zoom2d] / 100;
		halfHeight = halfHeight >> 1;

		// Corners form a closed ring: 0 = (min lat, min lon), 1 = (min lat, max lon), 2 = (max
		// lat, max lon), 3 = (max lat, min lon). getTileArray walks them in this order.
		winPoints[0][X] = clipPoints[0][X] = myLon - halfWidth;
		winPoints[0][Y] = clipPoints[0][Y] = myLat - halfHeight;
		winPoints[1][X] = clipPoints[1][X] = myLon + halfWidth;
		winPoints[1][Y] = clipPoints[1][Y] = myLat - halfHeight;
		winPoints[2][X] = clipPoints[2][X] = myLon + halfWidth;
		winPoints[2][Y] = clipPoints[2][Y] = myLat + halfHeight;
		winPoints[3][X] = clipPoints[3][X] = myLon - halfWidth;
		winPoints[3][Y] = clipPoints[3][Y] = myLat + halfHeight;
	}

    /**
     * Compute the clip window and view window from the viewing transform
     */
    public ClipWindow(Transform transform, int tileSize, int zoom2D)
    {
        long t1 = System.currentTimeMillis();

        ViewingTransform vt= transform.viewTransform;
        int alpha= transform.perspectiveTransform.alphaH;

        // Compute angles
        vt.computeAngles();

        // Compute parameters
        long tanAlpha8192, tanBeta8192;

        // Only sin/cos ratios of these values are used, so the 8192 scale cancels out.
        long sinMinus8192= ViewingTransform.sinY(vt.phi - alpha);
        long cosMinus8192= ViewingTransform.cosY(vt.phi - alpha);


        int phi2= vt.phi + alpha;
        // Capping at 89 keeps the angle below a right angle, where the cosine divisor of the back
        // distance would approach zero.
        if (phi2 > 89)
            phi2= 89;
        tanBeta8192= ViewingTransform.sinY(phi2);
        tanAlpha8192= ViewingTransform.cosY(phi2);

        // Compute clip window
        long tanPhi8192= ViewingTransform.sinY(alpha);
        long tanEta8192= ViewingTransform.cosY(alpha);
        // World coords

        // Front distance
        long dOEpr= (long) vt.altitude * vt.sinPhi8192 / vt.cosPhi8192;

        // Back distance
        long dBEpr= vt.altitude * tanBeta8192 / tanAlpha8192;

        // Near edge distance
        long dAEpr= vt.altitude * sinMinus8192 / cosMinus8192;
        long dAE= DataUtil.rss((int) dAEpr, vt.altitude);

        // Front
        if (vt.phi - alpha > 0)
            dAEpr= dAEpr / 2;

        // The + 1 keeps truncated distances from shrinking an edge to zero.
        int dAO= (int) (dOEpr - dAEpr) + 1;
        int dAApr= (int) ((dAE * tanPhi8192) / tanEta8192) + 1;

        // Back distance ---------------------------
        int dBO= (int) (dBEpr - dOEpr) + 1;

        // Compute ground Center Coords
        long dLat, dLon;

        dLat= (long) vt.altitude * vt.sinPhi8192 * vt.sinTheta8192 / vt.cosPhi8192;
        dLat= ViewingTransform.shiftRight(dLat);

        dLon= (long) vt.altitude * vt.sinPhi8192 * vt.cosTheta8192 / vt.cosPhi8192 / vt.cosLat8192;

        // The ground point is the origin used by transformPoints, so it must be set before the
        // first transformPoints call.
        latGround= vt.latEye - dLat;
        lonGround= vt.lonEye - dLon;

        long dBE= DataUtil.rss((int) dBEpr, vt.altitude);
        int dBBpr= (int) ((dBE * tanPhi8192) / tanEta8192) + 1;

        // Front is wider than back
        if (transform.isOrtho)
        {
            // In ortho view, the projection matrix is orthogonal, so front is as wide as back
            dAApr= dBBpr= transform.perspectiveTransform.imageW * Transform.worldSize[zoom2D] / Transform.deviceSize[zoom2D] / 2;
            int temp= transform.perspectiveTransform.imageH * Transform.worldSize[zoom2D] / Transform.deviceSize[zoom2D] / 2;
            // << 13 multiplies by 8192 to match the scale of cosPhi8192, so the quotient is in
            // world units.
            dAO= dBO= (temp << 13) / vt.cosPhi8192;
        }

        // --------------------------------
        // Back
        clipPoints[0][0]= dBBpr;
        // Before rotation, slot 0 holds the sideways offset and slot 1 the offset along the view
        // (negative toward the back). transformPoints overwrites both with lat and lon.
        clipPoints[0][1]= -dBO;
        clipPoints[1][0]= -dBBpr;
        clipPoints[1][1]= -dBO;
        // Front
        clipPoints[2][0]= -dAApr;
        clipPoints[2][1]= dAO;
        clipPoints[3][0]= dAApr;
        clipPoints[3][1]= dAO;

        // Rotate
        transformPoints(clipPoints, vt);

        // --------------------------------
        // Impose a limit to the size of the bounding box
        if (dBO > 2 * dAO)
        {
            // clipPoints were already built from the uncapped back distance; only winPoints and
            // aheadPoints see this cap of twice the front distance.
            dBO= 2 * dAO;
            dBEpr= dOEpr + dBO;
        }
        dBE= DataUtil.rss((int) dBEpr, vt.altitude);
        dBBpr= (int) ((dBE * tanPhi8192) / tanEta8192) + 1;

        // Front is wider than back
        if (transform.isOrtho)
        {
            // In ortho view, the projection matrix is orthogonal, so front is as wide as back
            dAApr= dBBpr= transform.perspectiveTransform.imageW * Transform.worldSize[zoom2D] / Transform.deviceSize[zoom2D] / 2;
            int temp= transform.perspectiveTransform.imageH * Transform.worldSize[zoom2D] / Transform.deviceSize[zoom2D] / 2;
            dAO= dBO= (temp << 13) / vt.cosPhi8192;
        }

        // --------------------------------
        // Back
        winPoints[0][0]= dBBpr;
        winPoints[0][1]= -dBO;
        winPoints[1][0]= -dBBpr;
        winPoints[1][1]= -dBO;
        // Front
        winPoints[2][0]= -dAApr;
        winPoints[2][1]= dAO;
        winPoints[3][0]= dAApr;
        winPoints[3][1]= dAO;
        // Rotate
        transformPoints(winPoints, vt);

        long t2= System.currentTimeMillis();

        // Compute window (extended ahead)
        long t3= System.currentTimeMillis();
        
        int dAhead= 2 * tileSize;
        if (dAhead < dAO)
            dAhead= dAO;
        // Extension ahead is disabled
        dAhead= 0;
        
        int dAB= dBO + dAO;
        int dAH= dAB + dAhead;
        // Linear interpolation of the half width from the front (dAApr) to the back (dBBpr). With
        // dAhead 0, dAH equals dAB and this reduces to dBBpr.
        int dHHpr= dAApr + ((dBBpr - dAApr) * dAH) / dAB; // X
        if (transform.isOrtho)
            dHHpr= dAApr;

        // Apply computed parameters
        // --------------------------------
        // Back
        aheadPoints[0][0]= dHHpr;
        aheadPoints[0][1]= -(dBO + dAhead);
        aheadPoints[1][0]= -dHHpr;
        aheadPoints[1][1]= -(dBO + dAhead);
        // Front
        aheadPoints[2][0]= -dAApr;
        aheadPoints[2][1]= dAO;
        aheadPoints[3][0]= dAApr;
        aheadPoints[3][1]= dAO;
        // Rotate
        transformPoints(aheadPoints, vt);
    }

    /**
     * Apply viewing transformation for new window
     * OMG world coordinates
     */
    private void transformPoints(int[][] points, ViewingTransform vt)
    {
        int i;
        int x, y;
        
        for (i= 0; i < points.length; i++)
        {
            // Rotate
            x= points[i][X] * vt.cosTheta8192 - points[i][Y] * vt.sinTheta8192;
            y= points[i][X] * vt.sinTheta8192 + points[i][Y] * vt.cosTheta8192;

            // Shift
            y= (int) ViewingTransform.shiftRight(y);
            // Longitude drops the 8192 scale by dividing by cosLat8192, which widens offsets with
            // latitude. Latitude uses shiftRight instead.
            x= (int) (x / vt.cosLat8192);
            // Move origin
            points[i][X]= (int) (lonGround + x);
            points[i][Y]= (int) (latGround + y);
        }
    }

    // Compute list of tiles for the clip window's bounding box
    public TileArray getTileArray(int[][] boundingBox, int zoom, int tileSize)
    {
        // Each entry of rows is {X index, lowest Y index, highest Y index}. An empty boundingBox
        // yields an empty TileArray.
        Vector rows= new Vector();
        int[] aa, bb;
        for (int i= 0; i < boundingBox.length; i++)
        {
            aa= boundingBox[i];
            // The last corner joins back to the first, so every edge of the closed polygon is
            // traced.
            if (i == boundingBox.length - 1)
                bb= boundingBox[0];
            else
                bb= boundingBox[i + 1];
            computeSegment(aa, bb, zoom, rows, 0, tileSize);
        }
        return new TileArray(rows, zoom, tileSize);
    }

    /**
     * Add to rows the tile enclosed by [A,B] and the
     * segment boundaries. This procedure uses recursive
     * subdivision.
     */
    private static void computeSegment(int[] pA, int[] pB, int zoom, Vector rows, int recursionLevel, int tileSize)
    {
        int[] xyA= MapTile.getTileIndices(pA[0], pA[1], zoom, tileSize);
        int[] xyB= MapTile.getTileIndices(pB[0], pB[1], zoom, tileSize);

        int[] pM;

        // Same tile
        if (xyA[Y] == xyB[Y] && xyA[X] == xyB[X])
        {
            addTile(xyA, rows);
        }
        // Adjacent tiles
        else if (Math.abs(xyB[Y] - xyA[Y]) <= 1 && Math.abs(xyB[X] - xyA[X]) <= 1)
        {
            addTile(xyA, rows);
            addTile(xyB, rows);
            // Diagonal
            if (xyA[Y] != xyB[Y] && xyA[X] != xyB[X])
            {
                // Corner point
                pM= MapTile.getTileLatLon(Math.max(xyA[Y], xyB[Y]), Math.max(xyA[X], xyB[X]),
                        zoom, tileSize);
                // Arguments are ordered so the first point has the smaller X index, which the sign
                // test in addCornerTile expects.
                if (xyA[X] < xyB[X])
                    addCornerTile(pA, pB, pM, xyA, xyB, rows);
                else
                    addCornerTile(pB, pA, pM, xyB, xyA, rows);
            }
        }
        else
        // Call recursion
        {
            // Middle point
            pM= new int[2];
            // Integer midpoint, truncated toward zero.
            pM[Y]= (pA[Y] + pB[Y]) / 2;
            pM[X]= (pA[X] + pB[X]) / 2;
            // Recursion
            computeSegment(pA, pM, zoom, rows, recursionLevel + 1, tileSize);
            computeSegment(pM, pB, zoom, rows, recursionLevel + 1, tileSize);
        }
    }

    /**
     * Add to rows the lowest tile inside the [A,B,M] polygon.
     */
    private static void addCornerTile(int[] pA, int[] pB, int[] pM, int[] xyA, int[] xyB, Vector rows)
    {
        // Find on which side of [A,B] segment lies the M point
        long wecM= ClipWindow.isLeft(pA, pB, pM);

        // Flipping the sign when A's Y index is larger keeps the test independent of the segment's
        // direction along Y.
        if (xyA[Y] > xyB[Y])
            wecM= -wecM;
        // Add least grater tile
        if (wecM > 0)
            addTile(new int[] { xyA[Y], xyB[X] }, rows);
        else if (wecM < 0)
            addTile(new int[] { xyB[Y], xyA[X] }, rows);
    }

    /**
     * Add a tile to the list of rows.
     */
    private static void addTile(int[] tileAddr, Vector rows)
    {
        int[] tile;

        int i; // Row index

        // Find row
        for (i= 0; i < rows.size(); i++)
        {
            // rows stays sorted by X index ascending. A match widens its Y range, a larger key
            // gets the new entry inserted before it, and otherwise the entry is appended.
            tile= (int[]) rows.elementAt(i);

            if (tile[0] == tileAddr[1]) // Same line
            {
                // Left tile
                if (tileAddr[0] < tile[1])
                    tile[1]= tileAddr[0];
                // Right tile
                if (tileAddr[0] > tile[2])
                    tile[2]= tileAddr[0];
                break;
            }
            else if (tile[0] > tileAddr[1]) // Lines below new line
            {
                // Insert a new line
                rows.insertElementAt(new int[] { tileAddr[1], tileAddr[0], tileAddr[0] }, i);
                break;
            }
        }
        // New line (last)
        if (i == rows.size())
            rows.addElement(new int[] { tileAddr[1], tileAddr[0], tileAddr[0] });
    }

    Vector points= new Vector();

    Vector segPoints= new Vector();

    /**
     * @return long // positive if p is on the right side of the line v2--v1
     */
    public static long isLeft(int[] v1, int[] v2, int[] p)
    {
        // Cross product; zero means p is collinear with v1 and v2. The long casts avoid int
        // overflow, e.g. 3,000,000 * 3,000,000 = 9e12.
        return ((long) v2[X] - v1[X]) * (p[Y] - v1[Y]) - ((long) p[X] - v1[X]) * (v2[Y] - v1[Y]);
    }
}
