package com.fenvovel.j2me.core.datatypes;

import java.util.Vector;

/**
 * Plain data holder with public fields and no validation of its own.
 */
public class TileEdge {

	/** Street name */
	public String streetName;

	/** Type of road */
	public byte roadType;

	/** Flag indicating if road is an island */
	public boolean isIsLand;

	/** Polyline of edge */
	public Vector points;
}
