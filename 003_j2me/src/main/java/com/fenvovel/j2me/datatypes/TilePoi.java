/*
 * A point of interest in a tile: coordinates and category code.
 */
package com.fenvovel.j2me.datatypes;

public class TilePoi {
	public int lat;
	public int lon;
	public int category;
	
}
