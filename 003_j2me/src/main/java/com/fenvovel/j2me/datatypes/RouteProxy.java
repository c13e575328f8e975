/*
 * Read-only view of a route: its segments by index, its id, and its origin and status values.
 */
package com.fenvovel.j2me.datatypes;

public interface RouteProxy
{
  RouteSegment segmentAt(int i);

  int segmentsSize();

  int getRouteID();

  long getOriginTimeStamp();

  boolean isFinalRoute();

  int getOriginVn();

  int getOriginVe();

  int getWalkBackTolerance();


}
