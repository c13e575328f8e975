/*
 * One road segment of a tile: type codes, street name, speed limit and points.
 */
package com.fenvovel.j2me.datatypes;

import java.util.Vector;

public class TileEdge {
	public byte roadType;
	public byte iconType;
	public String streetName;
	public int streetNameIndex;
	public short speedLimit;
	
	public Vector points;
}
