package com.fenvovel.j2me.server.bandhull;

/**
 * represents a 2D vector
 */
public class MathVector
{
    public double x = 0;
    public double y = 0;

    /* the vector from one point to another: to - from */
    public MathVector(Point from, Point to)
    {
        this.x = to.x - from.x;
        this.y = to.y - from.y;
    }

    public MathVector(double x, double y)
    {
        this.x = x;
        this.y = y;
    }

    public double dotProduct(MathVector v)
    {
        return x * v.x + y * v.y;
    }

    /**
     * The 2D cross product x1*y2 - y1*x2: positive when v turns left of this vector, 0 when they
     * are parallel.
     */
    public double perpendicularProduct(MathVector v)
    {
        return x * v.y - y * v.x;
    }

    public double length()
    {
        return Math.sqrt(x * x + y * y);
    }
}
