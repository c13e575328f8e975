/*
 * Tile carrying PNG image bytes beside the inherited compressed data; only the three-argument
 * constructor marks it TYPE_PNG, the others leave type at 0.
 */
package com.fenvovel.j2me.core.datatypes;

public class PngTile extends MapTile {
	public byte[] pngData;
	
	public PngTile() {
		
	}
	
	public PngTile(byte[] compressedData) {	    
        super(compressedData);        
	}
	
	public PngTile(long tileId, int zoom, byte[] pngData) {            
	    super(tileId, zoom);
 
	    this.pngData = pngData;
	    this.type = TYPE_PNG;
	}
	
	public byte[] getPngData() {
		return pngData;
	}

	public void setPngData(byte[] pngData) {
		this.pngData = pngData;
	}

}
