/*
 * A 2D point with exact coordinate equality and an ordering by x, then y, which sort uses as a
 * selection sort. simplifyPolyline first drops points closer than the tolerance to the last kept
 * point, then passes the rest to a recursive Douglas-Peucker pass that marks which vertices to
 * keep. getBandhull builds a band outline by offsetting the right side of the polyline, reversing
 * the list and offsetting again, relying on Segment.getRightSegment and Segment.intersect to
 * offset and join the pieces.
 */
package com.fenvovel.j2me.server.bandhull;

import java.util.ArrayList;

/**
 * represents a 2D point
 */
public class Point
{ 
    public double x = 0;
    public double y = 0;

    /* constructor */
    public Point()
    {
        x = 0.0;
        y = 0.0;
    }

    public Point(double x, double y)
    {
        this.x = x;
        this.y = y;
    }

    public Point(Point p)
    {
        this.x = p.x;
        this.y = p.y;
    }  

    //squared distance to another point
    private double distance2(Point other)
    {
        // The squared form avoids a square root; every caller compares it with a squared
        // tolerance.
        return (other.x - x) * (other.x - x) + (other.y - y) * (other.y - y);
    }    

    /**
     * @dTolerance: distance tolerance as the filtering measure
     * @polyline: array of points representing the path as a polyline
	 * simplify a polyline using pipeline+DP(Douglas-Peucker)
	 * output: the simplified polyline is put into simplePolyline
     */
    public static void simplifyPolyline(double dTolerance,              
								    ArrayList polyline, 
                                    ArrayList simplePolyline)
    {        
        double dTol2 = dTolerance * dTolerance;
        
        //first traverse the polyline, removing close points
        //pipeline                                
        ArrayList vertices = new ArrayList(polyline.size());
                
        int it = 0;
        int itComp = it;
        // The polyline must have at least one point; an empty list makes get(0) throw.
        vertices.add(polyline.get(0)); //add first point
        int itEnd = polyline.size();
        ++it;
        // Each point is measured against the last kept point, not its direct predecessor, so a run
        // of small steps is dropped until the total gap reaches the tolerance; with tolerance 1,
        // the x values 0, 0.4, 0.8 and 1.2 keep only 0 and 1.2.
        while(it < itEnd)
        {
            Point p1 = (Point)polyline.get(it);
            Point p2 = (Point)polyline.get(itComp);             
            if(p1.distance2(p2) < dTol2)  //smaller than
            {
                ++it;  //just skip it
            }
            else 
            {
                vertices.add(polyline.get(it));
                itComp = it;
                ++it;
            }
        }

        // add the last vertex into the filtered path
        if(itComp != itEnd - 1) 
		{
			vertices.add((Point)polyline.get(itEnd - 1)); //add last point
		}
        simplifyPolylineDP(dTolerance, vertices, simplePolyline);
    }

    // simplifyPolylineDP(): simplify a polyline using Douglas-Peucker algorithm
    //    Output: the kept vertices of polyline are added to simplePolyline
    //      Input:  dTolerance = distance tolerance as the simplification measure

    private static void simplifyPolylineDP(double dTolerance, 				
				   ArrayList polyline,  
				   ArrayList simplePolyline)  
    {
        simplePolyline.clear();
        boolean[] mark = new boolean[polyline.size()];
        for(int i = 0; i < mark.length; i++) 
        {
            mark[i] = false;
        }
        // Both endpoints are always kept; the recursion only decides the interior vertices.
        mark[0] = true;
        mark[mark.length - 1]= true;

        int nBeg = 0;
        int nEnd = polyline.size() - 1;
        // The tolerance is squared because simplifyDP compares squared distances.
        simplifyDP(dTolerance * dTolerance,  
				   polyline, nBeg, nEnd, mark);

        for(int i = 0; i < mark.length; i++)
        {
            if(mark[i] == true)
            {
                simplePolyline.add(polyline.get(i));
            }
        }
    }

    //simplifyDP():
    // This is the Douglas-Peucker recursive simplification routine
    // It just marks vertices that are part of the simplified polyline
    private static void simplifyDP(double dTolerance,
                                   ArrayList polyline,
                                   int nBeg, 
                                   int nEnd, 
                                   boolean[] mark)  
    { 
        // A range with no interior vertex has nothing to decide.
        if(nBeg >= nEnd - 1)
        {
            return;
        }        

        Point pBeg = (Point)polyline.get(nBeg);
        Point pEnd = (Point)polyline.get(nEnd);
        Segment seg = new Segment(pBeg, pEnd);
        MathVector u = new MathVector(seg.from, seg.to);
        double cu = u.dotProduct(u);    // seg length squared
        double maxd2 = (double)0.0;     // max distance^2 for path[i] to S
        MathVector w = null;
        Point Pb = null;
        int i = nBeg + 1;
        int maxIdx = i;

        while(i < nEnd)
        { 
            w = new MathVector(((Point)polyline.get(i)).x - seg.from.x, 
							((Point)polyline.get(i)).y - seg.from.y);
            double cw = w.dotProduct(u);    // = w*u
            double dv2;

            // cw/cu places the point's projection along the segment: at or before the start the
            // start point is nearest, at or past the end the end point is, and otherwise the foot
            // Pb is; e.g. for segment (0,0)-(10,0) and point (4,3), cw=40, cu=100, b=0.4, Pb=(4,0)
            // and dv2=9.
            if(cw <= (double)0.0)  
            {
                dv2 = (double)((Point)polyline.get(i)).distance2(seg.from);
            }
            else if (cw >= cu)
            {
                dv2 = (double)((Point)polyline.get(i)).distance2(seg.to);
            }
            else
            {
                double b = (double)(cw / cu);
                Pb = new Point((double)(u.x * b + seg.from.x), (double)(u.y * b + seg.from.y));  
                dv2 = (double)((Point)polyline.get(i)).distance2(Pb);
            }
            // On ties the earlier index stays the maximum.
            if(dv2 <= maxd2)
            {
                ++i;
            }
            else
            {
                maxIdx = i;  
                maxd2 = dv2; 
                ++i;
            }
        }
        // If the farthest vertex is outside the tolerance it is kept and both halves are refined;
        // otherwise every interior vertex in this range stays unmarked and is dropped.
        if(maxd2 > dTolerance)
        { 
            mark[maxIdx]= true; 

            simplifyDP(dTolerance, polyline, nBeg, maxIdx, mark);
            simplifyDP(dTolerance, polyline, maxIdx, nEnd, mark);
        } 
    }

    //build the band hull from the right offset polylines of both directions (reverses polyline in place)
    public static void getBandhull(double dWidth,
                                   double dOMargin,
                                   double dDMargin,                                   
                                   ArrayList polyline,
                                   ArrayList bandhull)
    {
        bandhull.clear();
        // Each side is offset by half the width; a width of 10 gives 5 per side.
        double dHalfWidth = dWidth * 0.5;     //half of bandwidth
        getRightPolyline(dHalfWidth, dOMargin, dDMargin, polyline, bandhull);
        ArrayList reversePoly = polyline;
        reverse(reversePoly);
        // After the reversal the original destination comes first, so the margins are swapped to
        // stay attached to the same ends.
        getRightPolyline(dHalfWidth, dDMargin, dOMargin, reversePoly, bandhull);
    }
        
    /**
     * Swaps mirrored pairs; the middle element of an odd-length list stays in place.
     */
    private static void reverse(ArrayList al)
    {
        int size = al.size();
        int halfsize = size/2;
        for(int i=0; i<halfsize; i++)
        {
            Point p1 = (Point)al.get(i);
            Point p2 = (Point)al.get(size-1-i);
            al.set(i, p2);
            al.set(size-1-i, p1);
        }
    }
    
    /**
     * Appends to rightPoly without clearing it, so getBandhull can add both sides in turn; the
     * polyline needs at least two points. The first offset segment gets dOMargin at its start, the
     * last gets dDMargin at its end, and every other end gets dWidth.
     */
    private static void getRightPolyline(double dWidth,
                                         double dOMargin,
                                         double dDMargin,
                                         ArrayList polyline,                                         
                                         ArrayList rightPoly)
    {
        if(2 == polyline.size())
        {
            Segment oneSeg = new Segment((Point)polyline.get(0), (Point)polyline.get(1));
            Segment currSeg = new Segment();
            oneSeg.getRightSegment(dWidth, dOMargin, dDMargin, currSeg);
            rightPoly.add(currSeg.from);
            rightPoly.add(currSeg.to);
            return;
        }

        int it = 0;
        int itEnd = polyline.size();
        Segment oneSeg = new Segment((Point)polyline.get(0), (Point)polyline.get(1));
        Segment currSeg = new Segment();
        Segment nextSeg = new Segment();
        double dOrig = dOMargin;
        double dDest = dWidth;
        oneSeg.getRightSegment(dWidth, dOrig, dDest, currSeg);
        nextSeg.setSegment(currSeg);
        rightPoly.add(new Point(currSeg.from));
        it++;
        dOrig = dWidth;
        for(; it + 1 != itEnd; it++)
        {
            Point pt0 = new Point();
            Point pt1 = new Point();
            // The segment ending at the final vertex takes the destination margin.
            if(it + 2 == itEnd)
            {
                dDest = dDMargin;
            }
            oneSeg.from.setPoint((Point)polyline.get(it));
            oneSeg.to.setPoint((Point)polyline.get(it + 1));
            
            oneSeg.getRightSegment(dWidth, dOrig, dDest, nextSeg);
            // Consecutive offset segments are joined: without an intersection both ends are kept,
            // bridging the gap with a straight edge; with one intersection the crossing point
            // replaces them; any other count adds no point.
            int nInter = currSeg.intersect(nextSeg, pt0, pt1);
            if(0 == nInter)
            {
                rightPoly.add(new Point(currSeg.to));
                rightPoly.add(new Point(nextSeg.from));
            } 
            else if(1 == nInter)
            {
                rightPoly.add(new Point(pt0));
            }
            currSeg.setSegment(nextSeg);
        } 
        // The end of the last offset segment finishes this side.
        rightPoly.add(new Point(nextSeg.to));
    }    

    //copy the coordinates of another point
    public void setPoint(Point other)
    {
        x = other.x;
        y = other.y;
    }

    //equal to another point
    public boolean equals(Point other)
    {
        // Coordinates are compared exactly. Because the parameter is a Point, this overloads
        // rather than overrides Object.equals, so calls through an Object reference, as
        // collections make, still compare identity.
        if(this == other)
        {
            return true;
        }
        if(other == null)
        {
            return false;
        }
        if(x != other.x || y != other.y)
        {
            return false;
        }
        return true;
    }

    public String toString()
    {
        return "(" + x + "," + y + ")";
    }

    //return whether the point is lower
    public boolean lower(Point other)
    {
        // Orders by x, then by y for equal x.
        return x < other.x ||
            (x == other.x && y < other.y);
    }

    /**
     * An in-place selection sort by lower: each pass swaps the smallest remaining point into
     * position i, taking O(n^2) comparisons.
     */
    public static void sort(ArrayList points)
    {
        int size = points.size();
        for (int i = 0; i < size; i ++) //iterate over all elements
        {
            int imin = i;
            Point pmin = (Point)points.get(i);
            for (int j = i + 1; j < size; j++) //search to find the smallest element
            {
                Point p = (Point)points.get(j);
                if(p.lower(pmin))
                {
                    imin = j;
                    pmin = p;
                }
            }

            points.set(imin, (Point)points.get(i));
            points.set(i, pmin);
        }
    }
}
