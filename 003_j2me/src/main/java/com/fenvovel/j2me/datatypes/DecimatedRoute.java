/*
 * Builds a coarse copy of a route by snapping every point to a grid and dropping points that lie
 * close together, then packs it into bytes. buildDecimatedRoute flattens all segments and edges
 * into one segment holding one edge. toByteArray stores the first point in full and each later
 * point as two signed byte steps counted in grid cells, and fromByteArray rebuilds the points from
 * those steps. The RouteProxy getters return zero or false.
 */
package com.fenvovel.j2me.datatypes;

import java.util.Vector;

public class DecimatedRoute implements RouteProxy {

  public RouteSegment[] segments;

  /**
   * Grid cell size in coordinate units. Every stored point is a multiple of it, so each byte step
   * is an exact cell count.
   */
  public int decimatedThreshhold = 128;

  public DecimatedRoute() {
  }
  
  public static DecimatedRoute buildDecimatedRoute(Route route, int decimatedThreshhold) {
    DecimatedRoute _route = new DecimatedRoute();
    _route.segments = new RouteSegment[1];
    RouteSegment segment = new RouteSegment();
    _route.segments[0] = segment;
    _route.decimatedThreshhold = decimatedThreshhold;
    
    int latpre = 0;
    int lonpre = 0;
    Vector vec = new Vector();
    for (int i = 0; i < route.segmentsSize(); i++) {
      RouteSegment rs = route.segmentAt(i);
      if (rs.edges == null) {
        continue;
      }
      for (int j = 0; j < rs.edges.length; j++) {
        Edge edge = rs.edges[j];
        for (int p = 0; p < edge.getPointSize(); p++) {
          int _lat = edge.getLat(p);
          int _lon = edge.getLon(p);
          
          // Integer division truncates toward zero, so with 128 the value 300 becomes 256 and -300
          // becomes -256.
          int lat = _lat/decimatedThreshhold*decimatedThreshhold;
          int lon = _lon/decimatedThreshhold*decimatedThreshhold;

          // The first point is always kept. Each later point except the very last goes through the
          // spacing test below. The very last point is always kept, and it takes the split path if
          // it lies more than 127 cells away.
          if (vec.size() == 0) {
            vec.addElement(new int[]{lat, lon});
            latpre = lat;
            lonpre = lon;
          } else if (!(i == route.segmentsSize()-1 
              && j == rs.edges.length - 1 
              && p == edge.getPointSize() - 1)
              || Math.abs(lat/decimatedThreshhold - latpre/decimatedThreshhold) > 127 
              || Math.abs(lon/decimatedThreshhold - lonpre/decimatedThreshhold) > 127) {
            // A point within 2 cells of the last kept point on both axes is dropped. For example,
            // with 128, a move from 1280 to 1536 (10 to 12 cells) is dropped, but a move to 1664
            // (13 cells) is kept.
            if (Math.abs(lat/decimatedThreshhold - latpre/decimatedThreshhold) > 2 
                || Math.abs(lon/decimatedThreshhold - lonpre/decimatedThreshhold) > 2) {
              
              // split long jumps so each step fits into a signed byte
              if (Math.abs(lat/decimatedThreshhold - latpre/decimatedThreshhold) > 127 
                  || Math.abs(lon/decimatedThreshhold - lonpre/decimatedThreshhold) > 127) {
                int dlat = lat/decimatedThreshhold - latpre/decimatedThreshhold;
                int dlon = lon/decimatedThreshhold - lonpre/decimatedThreshhold;
                // slice is the number of steps needed so that no step exceeds 127 cells. For
                // example, dlat 300 gives slice 3, with intermediate points at 100 and 200 cells,
                // then the point itself at 300. The long cast keeps dlat * k from overflowing.
                int slice = Math.max(Math.abs(dlat), Math.abs(dlon))/127;
                slice++;
                
                int dlatInc = dlat/slice *decimatedThreshhold;
                int dlonInc = dlon/slice *decimatedThreshhold;
                for (int k = 1; k < slice; k++) {
                  vec.addElement(new int[]{latpre + (int)((long)dlat * k / slice) * decimatedThreshhold,
                      lonpre + (int)((long)dlon * k / slice) * decimatedThreshhold});
                }
              }
              
              vec.addElement(new int[]{lat, lon});
              
              // Only kept points move the reference, so each spacing test and byte step is
              // measured from the last kept point.
              latpre = lat;
              lonpre = lon;
            }
          } else {
            vec.addElement(new int[]{lat, lon});
          }
        }
      }
    }

    int[] points = new int[vec.size() << 1];
    for (int m = 0; m < vec.size(); m++) {
      int[] tmp = (int[])vec.elementAt(m);
      points[(m << 1) + 0] = tmp[0];
      points[(m << 1) + 1] = tmp[1];
    }

    Edge edge = new Edge();
    edge.setPoints(points);
    segment.edges = new Edge[1];
    segment.edges[0] = edge;
    
    return _route;
  }

  public byte[] toByteArray() {
    Edge edge = segments[0].edges[0];
    int edgeAdditionalLen = edge.getPointSize() - 1;
    // Layout is 4 bytes lat, 4 bytes lon, 2 bytes cell size, then two signed bytes per later
    // point; for example, 3 points take 14 bytes. The edge needs at least one point.
    byte[] data = new byte[8 + 2 + edgeAdditionalLen * 2];
    
    int lat = edge.getLat(0);
    int lon = edge.getLon(0);
    int index = 0;
    DataUtil.writeInt(data, lat, index);
    index += 4;
    DataUtil.writeInt(data, lon, index);
    index += 4;
    
    DataUtil.writeShort(data, decimatedThreshhold, index);
    index += 2;
    
    for (int i = 1; i < edge.getPointSize(); i++) {
      int _lat = edge.getLat(i);
      int _lon = edge.getLon(i);
      
      int dlat = (_lat - lat)/decimatedThreshhold;
      int dlon = (_lon - lon)/decimatedThreshhold;
        
      data[index] = (byte)(dlat);
      index++;
      data[index] = (byte)(dlon);
      index++;
      lat = _lat;
      lon = _lon;
    }
    
    return data;
  }

  public static DecimatedRoute fromByteArray(byte[] data) {
    DecimatedRoute route = new DecimatedRoute();
    route.segments = new RouteSegment[1];
    RouteSegment segment = new RouteSegment();
    route.segments[0] =  segment;
    int pointSize = (data.length - 8 - 2)/2 + 1;
    
    Edge edge = new Edge();
    int[] points = new int[pointSize << 1];
    edge.setPoints(points);
    segment.edges = new Edge[1];
    segment.edges[0] = edge;
    
    int index = 0;
    int lat = DataUtil.readInt(data, index);
    index += 4;
    int lon = DataUtil.readInt(data, index);
    index += 4;
    int decimatedThreshhold = DataUtil.readShort(data, index);
    index += 2;
    
    for (int m = 0; m < pointSize; m++) {
      int _m = m << 1;
      points[_m + 0] = lat;
      points[_m + 1] = lon;
      if (m != pointSize - 1) {
        // The step pair for point m+1 sits at offset 10 + 2m. Java bytes are signed, so negative
        // steps stay negative before they are scaled by the cell size.
        int dlat = data[index + _m + 0] * decimatedThreshhold;
        int dlon = data[index + _m + 1] * decimatedThreshhold;
        lat += dlat;
        lon += dlon;
      }
    }
    return route;
  }

  public int getOriginVe() {
    return 0;
  }

  public int getOriginVn() {
    return 0;
  }

  public int getRouteID() {
    return 0;
  }

  public long getOriginTimeStamp() {
    return 0;
  }

  public int getWalkBackTolerance() {
    return 0;
  }

  public boolean isFinalRoute() {
    return false;
  }

  public RouteSegment segmentAt(int index) {
    return segments[index];
  }

  public int segmentsSize() {
    return segments.length;
  }
  
}
