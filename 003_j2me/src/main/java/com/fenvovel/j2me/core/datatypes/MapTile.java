/*
 * Abstract base holding a tile's packed id, zoom, content type, load state and compressed bytes,
 * exposed both as public fields and through accessors; subclasses add decoded content.
 */
package com.fenvovel.j2me.core.datatypes;

public abstract class MapTile {
	/**
	 * Load states for the state field; a new tile reads as NORMAL_TILE because the byte defaults
	 * to 0.
	 */
	public static final byte NORMAL_TILE = 0x00; 
	public static final byte EMPTY_TILE  = 0x01;
	public static final byte NO_TILE     = 0x02;
	public static final byte NOT_GOTTEN  = 0x03;
	
	public static final int TILE_SIZE = 64;
	
	/**
	 * Only the sign bit is set; GlobalTileUtil.getSurroundingTileIds stores it for neighbours
	 * outside the vertical tile range.
	 */
	public static final long TILE_ID_UNDERFINED = 0x8000000000000000L;

	/**
	 * Values for type, which composeUniqueKey also places in its top byte; these constructors
	 * leave type at 0.
	 */
	public static final int TYPE_PNG        = 0x01;
	public static final int TYPE_VECTOR     = 0x02;
    public static final int TYPE_POI        = 0x03;
	
	public long tileId;
	public int zoom;
	public int type;
	public byte state;
	public byte[] compressedData;
	
	public MapTile() {
		
	}
	
	public MapTile(long tileId, int zoom) {
		this.tileId = tileId;
		this.zoom   = zoom;
	}
	
	public MapTile(byte[] compressedData) {
		this.compressedData = compressedData;
	}
	
	public long getTileId() {
		return tileId;
	}

	public void setTileId(long tileId) {
		this.tileId = tileId;
	}

	public int getZoom() {
		return zoom;
	}

	public void setZoom(int zoom) {
		this.zoom = zoom;
	}
	
	public int getType() {
	    return type;
	}
	
	public void setType(int type) {
	    this.type = type;
	}
	
	public byte getState() {
		return state;
	}
	
	public void setState(byte state) {
		this.state = state;
	}
	
	public byte[] getCompressedData() {
		return compressedData;
	}
	
	public void setCompressData(byte[] data) {
		this.compressedData = data;
	}
	
}
