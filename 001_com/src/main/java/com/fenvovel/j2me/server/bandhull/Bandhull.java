/*
 * Builds a band polygon around a polyline; getCompositeHull hands the whole job to
 * Point.getBandhull. The private helpers simplify a closed polygon whose edges may cross.
 * simplifyPolygon splits each edge at its crossings with the other edges into sub-segments, starts
 * at the lowest vertex and walks the resulting segment graph back to that vertex. At each step
 * findSegment gathers the neighbouring endpoints and getRightestPoint picks which one to follow.
 */
package com.fenvovel.j2me.server.bandhull;

import java.util.ArrayList;

/**
 *           ****************************************
 *          *     |      current polyline           *  *
 *         *      |        s0 s1   s2   s3          *    *
 *        *       +.--+--+-_-+-+-+-_-+--+.--        *     *
 *       *                 *   _-  _                *       *
 *      *            ----+ _-    -._ +----   left polyline     *
 *     *      +--------+--         -+-----/          *          *
 *    *      /   right polyline       \     \         *            *
 *   *********************************************************
 */
   
public class Bandhull
{
    /**
     * bandhull is cleared and refilled, and the caller's polyline list is left reversed, because
     * Point.getBandhull reverses it in place; dWidth is the full band width and the two margins go
     * to the first and last offset segments.
     */
    public static void getCompositeHull(double dWidth, double omargin, double dmargin, ArrayList polyline, ArrayList bandhull)
    {
        Point.getBandhull(dWidth, omargin, dmargin, polyline, bandhull);
    }

    /**
     * The polygon is treated as closed, with its last vertex joined to the first; simplePolygon is
     * cleared first.
     */
    private static void simplifyPolygon(ArrayList polygon, ArrayList simplePolygon)
    {
        simplePolygon.clear();
        
        int it1 = 0;
        int it2 = 0;
        int itEnd = polygon.size();

        ArrayList tempSegs = new ArrayList();
        Segment current = new Segment();
        Segment next = new Segment();
        Point pt0 = new Point();
        Point pt1 = new Point();
        ArrayList newSeg = new ArrayList();           
        // For each edge, newSeg collects the edge's two endpoints plus every single crossing point
        // with another edge; it is then cut into sub-segments.
        for( ; it1 != itEnd; it1++)
        {
            current.from = (Point)polygon.get(it1);
            current.to = (it1 + 1 == itEnd) ? (Point)polygon.get(0) : (Point)polygon.get(it1 + 1);
            newSeg.clear();
            newSeg.add(current.from);
            newSeg.add(current.to);

            for(it2 = 0; it2 != itEnd; it2++)
            {
                next.from = (Point)polygon.get(it2);
                next.to = (it2 + 1 == itEnd) ? (Point)polygon.get(0) : (Point)polygon.get(it2 + 1);
                // Edges that share an endpoint with the current edge are skipped, which also skips
                // the edge itself; adjacent edges always meet at their common vertex, and that
                // meeting is not a crossing.
                if(current.from.equals(next.from) ||
                   current.to.equals(next.to) ||
                   current.from.equals(next.to) ||
                   current.to.equals(next.from))
                {
                        continue;
                }
                    
                int nInter = 0;
                // The lower-index edge is always the receiver, so both edges of a crossing get the
                // point from the same computation; their split points then match under the exact
                // equals used by the walk.
                if(it1 < it2)
                {
                    nInter = current.intersect(next, pt0, pt1);
                }
                else
                {
                    nInter = next.intersect(current, pt0, pt1);
                }

                // Only single-point results are used; any other count from intersect adds no split
                // point.
                if(1 == nInter)
                {
                    newSeg.add(new Point(pt0));
                }
            }
            
            //add new sub-segs
            Point.sort(newSeg);

            //removes same points
            int x = 0;
            // Compacts the sorted points so that each run of equal points keeps one entry at the
            // front; e.g. [a,a,b] gives x=2, and the tail beyond x is then removed.
            Point V = null;
            int size = newSeg.size();
            for(int i = 0; i < size; i++)
            {
                Point tmp = (Point)newSeg.get(i);
                if ((i == 0) || (tmp.equals(V) == false))
                {
                    V = (Point)newSeg.get(i);
                    newSeg.set(x, V);
                    x++;
                }
            }
            for(int i = size - 1; i >= x; i--)
            {
                newSeg.remove(i);
            }

            int end = newSeg.size();
            // Consecutive points become sub-segments, so an edge with k distinct crossings yields
            // k+1 segments.
            for(int it = 0; it + 1 != end; it++)
            {
                Point pit = (Point)newSeg.get(it);
                Point pit1 = (Point)newSeg.get(it + 1);
                Segment oneSeg = new Segment(pit, pit1);
                tempSegs.add(oneSeg);
            }
        }
        // When the sub-segment count equals the vertex count, as when no edge was split, the
        // polygon is copied unchanged.
        if(tempSegs.size() == polygon.size())
        {
            int size = polygon.size();
            for(int i = 0; i < size; i++)
            {
                simplePolygon.add(polygon.get(i));
            }
            return;
        }            
        it1 = 0;
        // The smallest vertex by x, then y, lies on the outer boundary, so the walk starts there.
        Point minmin = (Point)polygon.get(0);
        it1++;
        for( ; it1 != itEnd; it1++)
        {
            Point pit1 = (Point)polygon.get(it1);
            if(pit1.lower(minmin))
            {
                minmin = pit1;
            }
        }

        ArrayList points = new ArrayList(4);
        // points receives the other endpoints of the segments touching minmin; the code below
        // reads two of them.
        findSegment(tempSegs, minmin, points);

        Point begPt = minmin;
        Point nextPt = (Point)points.get(0);

        simplePolygon.add(begPt);

        //travel along the left-most smallest-y path
        if(nextPt.y > ((Point)points.get(1)).y)
        {
            nextPt = (Point)points.get(1);
        }

        Point currentPt = new Point(begPt);
        // Each step appends the current point and chooses the next one from the segments meeting
        // it; the walk stops on returning to the start point.
        while(!nextPt.equals(begPt))
        {
            simplePolygon.add(nextPt);
            findSegment(tempSegs, nextPt, points);
            Point newPt = getRightestPoint(currentPt, nextPt, points);
            currentPt = nextPt;
            nextPt = newPt;            
        }    
    }

    /**
     * Collects the far endpoint of every segment that touches pt; a point joined to pt by two
     * segments appears twice.
     */
    private static void findSegment(ArrayList segs, Point pt, ArrayList points)
    {
        points.clear();
        int itEnd = segs.size();
        for(int it = 0; it != itEnd; it++)
        {
            Segment sit = (Segment)segs.get(it);
            if(pt.equals(sit.from))
            {
                points.add(sit.to);
            }
            else if (pt.equals(sit.to))
            {
                points.add(sit.from);
            }
        }
    }

    /**
     * With exactly two neighbours, one is the point just left, so the other is returned. Otherwise
     * each candidate except the previous point is sorted by the sign of isLeft against the segment
     * from nextPt back to currentPt: above 0 is the left group, 0 or below the right group. Within
     * a group, a later candidate replaces the kept one when isLeft against the segment from nextPt
     * to the kept point is negative. A left candidate wins over any right one.
     */
    private static Point getRightestPoint(Point currentPt, Point nextPt, ArrayList points)
    {
        if(2 == points.size())
        {
            Point p0 = (Point)points.get(0);
            Point p1 = (Point)points.get(1);
            if(currentPt.equals(p0))
            {
                return p1;
            }
            return p0;
        }
        
        boolean bLeftFound = false;
        Point leftPt = null;
        boolean bRightFound = false;
        Point rightPt = null;
        Segment current = new Segment(nextPt, currentPt);
        int itEnd = points.size();
        for(int it = 0; it != itEnd; it++)
        {
            Point pit = (Point)points.get(it);
            if(currentPt.equals(pit))
            {
                continue;
            }

            double bLeft = current.isLeft(pit);
            if(bLeft > 0)
            {
                if(bLeftFound)
                {
                    if(new Segment(nextPt, leftPt).isLeft(pit) < 0)
                    {
                        leftPt = pit;
                    }
                }
                else
                {
                    leftPt = pit;
                    bLeftFound = true;
                }
            }
            else if (bLeft <= 0)
            {
                if(bRightFound)
                {
                    if(new Segment(nextPt, rightPt).isLeft(pit) < 0)
                    {
                        rightPt = pit;
                    }
                }
                else
                {
                    rightPt = pit;
                    bRightFound = true;
                }
            }
        }

        if(bLeftFound)
        {
            return leftPt;
        }
        return rightPt;
    }
}
