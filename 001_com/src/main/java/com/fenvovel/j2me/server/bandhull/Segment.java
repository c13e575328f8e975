package com.fenvovel.j2me.server.bandhull;

/**
 * @description A segment on a geometrical coordinate
 */
public class Segment
{
    /**
     * The start point of the segment
     */
    public Point from = new Point();
    /**
     * The end point of the segment
     */
    public Point to = new Point();
    /**
     * the fixed value to compare with "0"
     */
    private static final double SMALL_NUM = 1e-8;
      
      /**
       * Replaces the Points made by the field initializers, so a new segment starts at
       * (0,0)-(0,0).
       */
      public Segment()
      {
    	  from = new Point();
    	  to = new Point();
      }
    /**
     * @description Constructor
     * @param _from The start point of the segment
     * @param _to The end point of the segment
     */
    public Segment(Point _from, Point _to)
    {
        // Copies the coordinates instead of keeping the arguments, so later changes to _from or
        // _to do not move this segment.
        from.x = _from.x;
        from.y = _from.y;
        to.x = _to.x;
        to.y = _to.y;
    }

    /**
     * Copies the coordinates, so the new segment shares no Point with seg.
     */
    public Segment(Segment seg)
    {
        from.x = seg.from.x;
        from.y = seg.from.y;
        to.x = seg.to.x;
        to.y = seg.to.y;
    }

    /**
     * Overwrites the existing from and to Points in place, so anyone holding a reference to them
     * sees the new values.
     */
    public void setSegment(Segment seg)
    {
        from.x = seg.from.x;
        from.y = seg.from.y;
        to.x = seg.to.x;
        to.y = seg.to.y;
    }

    /**
     * @description Get right side segment of the current on
     * @param dWidth Width of the right side segment
     * @param dOMargin origin margin of the right side segment
     * @param dDMargin destination margin of the right side segment
     * @param rightSeg Return variable of right side segment
     */
    public void getRightSegment(double dWidth, double dOMargin, double dDMargin, Segment rightSeg)
    {
        // Precondition: from and to must differ, because every offset below is divided by the
        // segment length.
        MathVector vector = new MathVector(from, to);
        double dSegLen = vector.length();
        // Rotates the direction clockwise and scales it to dWidth. For example, from (0,0) to
        // (1,0) with dWidth 2 gives shift (0,-2).
        MathVector shift = new MathVector(vector.y*dWidth/dSegLen, -vector.x*dWidth/dSegLen);
        rightSeg.from.x = from.x + shift.x;
        rightSeg.from.y = from.y + shift.y;
        // Pulls the start back along the segment by dOMargin. In the example above, dOMargin 0.5
        // moves from.x to -0.5.
        rightSeg.from.x -= vector.x * dOMargin / dSegLen;
        rightSeg.from.y -= vector.y * dOMargin / dSegLen;

        rightSeg.to.x = to.x + shift.x;
        rightSeg.to.y = to.y + shift.y;
        // Pushes the end forward along the segment by dDMargin, so the band reaches past both
        // ends.
        rightSeg.to.x += vector.x * dDMargin / dSegLen;
        rightSeg.to.y += vector.y * dDMargin / dSegLen;
    }

    /**
     * @description Intersect with other segment
     * @param seg      The other segment to intersect with current one
     * @param pt0       Return intersecting point
     * @param pt1       Return intersecting point for co-linear case
     * @return 0 for disjoint(no intersection)
     *         1 for intersection with pt0
     *         2 for overlap with pt0, pt1
     */
    public int intersect(Segment seg, Point pt0, Point pt1)
    {
        MathVector u = new MathVector(from, to);
        MathVector v = new MathVector(seg.from, seg.to);
        MathVector w = new MathVector(seg.from, from);

        // The 2D cross product of the two directions. A magnitude under SMALL_NUM counts as
        // parallel, and the skew branch below divides by it.
        double dSin = u.perpendicularProduct(v);
        /// test if they are parrallel
        if (Math.abs(dSin) < SMALL_NUM)
        {
            /// they are parallel
            if (u.perpendicularProduct(w) != 0 || v.perpendicularProduct(w) != 0)
            {
                /// they are not collinear
                return 0;
            }
            double du = u.dotProduct(u);
            double dv = v.dotProduct(v);
            if (du == 0 && dv == 0)
            {
                /// they are both degenerate cases of points as segment
                if (from.equals(seg.from))
                {
                    /// all are the same points
                    pt0.x = from.x;
                    pt0.y = from.y;
                    return 1;
                }
                else
                {
                    /// they are distinct points
                    return 0;
                }
            }
            else if (du == 0)
            {
                /// only the current segment is a point
                if (!seg.inSegment(from))
                {
                    return 0;
                }
                else
                {
                    pt0.x = from.x;
                    pt0.y = from.y;
                    return 1;
                }
            }
            else if (dv == 0)
            {
                /// only the input segment is a point
                if (!inSegment(seg.from))
                {
                    return 0;
                }
                else
                {
                    pt0.x = seg.from.x;
                    pt0.y = seg.from.y;
                    return 1;
                }
            }
            else
            {
                /// collinear case
                MathVector w2 = new MathVector(seg.from, to);

                double t0, t1;
                // Both t values measure this segment's ends along seg, where seg.from is t=0 and
                // seg.to is t=1. Any nonzero component of v gives the same t, and dv != 0 here, so
                // v.y is nonzero whenever v.x is zero.
                if (v.x != 0)
                {
                    t0 = w.x / v.x;
                    t1 = w2.x / v.x;
                }
                else  // v.y != 0
                {
                    t0 = w.y / v.y;
                    t1 = w2.y / v.y;
                }

                // Orders the interval so that t0 <= t1 whichever way this segment points.
                if (t0 > t1)
                {
                	double t = t0;
                	t0 = t1;
                	t1 = t;
                }
                // No overlap with [0,1]. For example, seg (0,0)-(2,0) against (3,0)-(5,0) gives
                // t0=1.5, which is greater than 1.
                if (t0 > 1 || t1 < 0)
                {
                    /// case disjoint
                    return 0;
                }
                // Clamps the interval to seg's extent, leaving only the shared part.
                t0 = (t0 < 0) ? 0 : t0;
                t1 = (t1 > 1) ? 1 : t1;
                if (t0 == t1)
                {
                    /// intersection is a point
                	pt0.x = seg.from.x + t0 * v.x;
                	pt0.y = seg.from.y + t0 * v.y;
                    return 1;
                }
                else
                {   /// they overlap in a valid segment
                	pt0.x = seg.from.x + t0 * v.x;
                	pt0.y = seg.from.y + t0 * v.y;
                	pt1.x = seg.from.x + t1 * v.x;
                	pt1.y = seg.from.y + t1 * v.y;
                    return 2;
                }
            }
        }

        /// the segments are skew and may intersect in a point
        double sI = v.perpendicularProduct(w) / dSin;
        // sI is the crossing parameter along this segment and tI the one along seg. The crossing
        // lies on both segments only when both are in [0,1], end points included.
        if (sI < 0 || sI > 1)
        {
            return 0;
        }
        double tI = u.perpendicularProduct(w) / dSin;
        if (tI < 0 ||  tI > 1)
        {
            return 0;
        }
        // The crossing point is measured from this segment's start along u.
        pt0.x = from.x + sI * u.x;
        pt0.y = from.y + sI * u.y;
        return 1;
    }


    /**
     * @description Determine if point is in the segment
     * @param pt The point to test
     * @return true if point is in the segment
     *         false if point is not in the segment
     */
    public boolean inSegment(Point pt)
    {
        // Tests only the range along one axis, so the caller must already know pt lies on the line
        // through from and to. Vertical segments use y, all others use x.
        if (from.x != to.x)// the segment is not vertical
        {
            /// x oriented test
            if (from.x <= pt.x && pt.x <= to.x)
                return true;
            if (from.x >= pt.x && pt.x >= to.x)
                return true;
        }
        else
        {
            /// y oriented test
            if (from.y <= pt.y && pt.y <= to.y)
                return true;
            if (from.y >= pt.y && pt.y >= to.y)
                return true;
        }
        return false;
    }

    /**
     * @description Test which side of the segment's line the point is on
     * @param pt The point to test the position relationship between the point and the line
     * @return > 0 for pt left of the line through from and to
     *         = 0 for pt on the line
     *         < 0 for pt right of the line
     */
    public double isLeft(Point pt)
    {
        // The cross product of (to - from) and (pt - from), equal to twice the signed triangle
        // area. For example, from (0,0), to (1,0) and pt (0,1) give 1, which means left.
        return (to.x - from.x) * (pt.y - from.y) - (pt.x - from.x) * (to.y - from.y);
    }

    /**
     * @description Output the segment for test
     * @return string containing segment information
     */
    public String toString()
    {
        return "from:" + from + ",to:" + to;
    }

}
