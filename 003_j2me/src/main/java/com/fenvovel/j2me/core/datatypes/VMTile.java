/*
 * Map tile holding two growable lists, edges and marks, with index-checked accessors that return
 * null instead of throwing.
 */
package com.fenvovel.j2me.core.datatypes;

import java.util.Vector;

public class VMTile extends MapTile {
	
	public Vector edges = new Vector();

	public Vector marks = new Vector();
	
	public VMTile() {
		super();
	}
	
	/**
	 * Sets the inherited type to 2 after the base constructor; the other two constructors leave it
	 * as the base sets it.
	 */
	public VMTile(long tileX, int tileY) {
        super(tileX, tileY);
        type = 2;
    }
	
	public VMTile(byte[] binData) {		
		super(binData);		
	}

   public void addEdge(TileEdge edge) {
        edges.addElement(edge);
    }
    
    public Vector getEdges() {
        return edges;
    }
    
    /**
     * Returns null for a negative or out-of-range index, or when edges has been set to null.
     */
    public TileEdge edgeAt(int index) {
        TileEdge edge = null;
        if ((null != edges) && (index >= 0) && (index < edges.size()))  {
            edge = (TileEdge) edges.elementAt(index);
        }
        return edge;
    }
    
    /**
     * Guards against null because the field is public and can be reassigned.
     */
    public int edgeSize() {
        if (null == edges) {
            return 0;
        } else {
            return edges.size();
        }
    }
    
    public Vector getMarks() {
        return marks;
    }
    
    public void addMark(TileMark mark) {
        marks.addElement(mark);
    }
    
    /**
     * Same null-returning rule as edgeAt, applied to marks.
     */
    public TileMark markAt(int index) {
        TileMark mark = null;
        if ((null != marks) && (index >= 0) && (index < marks.size()))  {
            mark = (TileMark) marks.elementAt(index);
        }
        return mark;
    }
    
    public int markSize() {
        if (null == marks) {
            return 0;
        } else {
            return marks.size();
        }
    }
}
