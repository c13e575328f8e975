// Stand-in for the position on a route found by a deviation check.
package com.televigation.navstar.datatypes.route;

public class SolutionIndicies {
    public int segmentIndex;
    public int edgeIndex;
    public int shapeIndex;
    public double lat;
    public double lon;
}
