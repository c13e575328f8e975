/*
 * Maps longitude and latitude, given in hundred-thousandths of a degree, onto a square global
 * coordinate space from 0 to GLOBAL_LENGTH, and maps that space onto packed tile ids. Longitude
 * maps linearly. Latitude goes through per-degree lookup tables with piecewise-linear
 * interpolation, and northern latitudes land below the midpoint. Zoom counts downward: zoom z has
 * 2^(19 - z) tiles per side, so zoom must stay within 0..MAX_ZOOM_LEVEL for the shift counts to be
 * non-negative. A tile id holds the x index from bit 24 up and the y index in the low 24 bits, and
 * composeUniqueKey adds zoom and tile type above bit 48.
 */
package com.fenvovel.j2me.core.datatypes;

public final class GlobalTileUtil
{
	private GlobalTileUtil()
	{

	}

	/**
	 * Zoom 19 is the coarsest level, where a single tile covers the whole square.
	 */
	public static final int MAX_ZOOM_LEVEL = 19;
	
    /**
     * Side length of the global square; it divides evenly by every getTileNum(zoom), so tile sizes
     * are exact integers.
     */
    public static final int GLOBAL_LENGTH = 33554432;
    
	// Per-degree latitude tables: projected offset at the centre of each degree,
	// and the scale factors (x8192) above and below that centre.
	static private final int[] latCenter = { 46603, 139826, 233090, 326426, 419862,
	   513426, 607147, 701055, 795179, 889549, 984195, 1079147, 1174438,
	   1270098, 1366159, 1462655, 1559620, 1657087, 1755092, 1853670, 1952861,
	   2052700, 2153229, 2254486, 2356516, 2459360, 2563064, 2667674, 2773240,
	   2879810, 2987438, 3096179, 3206089, 3317228, 3429658, 3543445, 3658658,
	   3775369, 3893653, 4013591, 4135268, 4258772, 4384198, 4511647, 4641224,
	   4773043, 4907225, 5043898, 5183199, 5325277, 5470288, 5618402, 5769803,
	   5924688, 6083271, 6245782, 6412475, 6583622, 6759524, 6940510, 7126940,
	   7319213, 7517769, 7723097, 7935743, 8156317, 8385507, 8624088, 8872942,
	   9133077, 9405651, 9692006, 9993706, 10312592, 10650850, 11011106,
	   11396544, 11811089, 12259647, 12748464, 13285666, 13882097, 14552687,
	   15318797, 16212554, 17285563, 18628756, 20426451, 23154982, 29022232 };
	static private final int scaleUp[] = { 7636, 7639, 7644, 7651, 7661, 7674,
	   7688, 7705, 7725, 7747, 7771, 7798, 7828, 7860, 7895, 7933, 7973, 8017,
	   8063, 8112, 8165, 8220, 8279, 8342, 8407, 8477, 8550, 8627, 8709, 8794,
	   8884, 8979, 9078, 9183, 9292, 9408, 9529, 9656, 9790, 9931, 10079, 10234,
	   10398, 10570, 10751, 10942, 11143, 11356, 11580, 11817, 12068, 12333,
	   12614, 12913, 13229, 13567, 13926, 14309, 14718, 15156, 15626, 16132,
	   16676, 17264, 17900, 18591, 19343, 20165, 21067, 22061, 23160, 24383,
	   25750, 27288, 29031, 31022, 33317, 35991, 39144, 42918, 47512, 53228,
	   60527, 70173, 83509, 103150, 134948, 195292, 354794, 27909010 };
	static private final int scaleDown[] = { 7635, 7637, 7641, 7647, 7656, 7667,
	   7681, 7697, 7715, 7736, 7759, 7785, 7813, 7844, 7877, 7914, 7953, 7995,
	   8039, 8087, 8138, 8192, 8249, 8310, 8374, 8442, 8513, 8588, 8667, 8751,
	   8839, 8931, 9028, 9130, 9237, 9349, 9468, 9592, 9722, 9860, 10004, 10155,
	   10315, 10483, 10659, 10845, 11041, 11248, 11466, 11697, 11941, 12198,
	   12472, 12761, 13069, 13395, 13743, 14114, 14510, 14934, 15387, 15874,
	   16399, 16964, 17575, 18238, 18959, 19745, 20606, 21552, 22596, 23755,
	   25047, 26496, 28131, 29992, 32127, 34601, 37500, 40943, 45097, 50206,
	   56641, 64991, 76259, 92292, 116918, 159585, 251750, 606495 };
	/**
	 * Merged breakpoints for globalToEarthLat: each odd entry pos[2k+1] equals latCenter[k], and
	 * each even entry maps back to a whole degree.
	 */
	static private int[] pos = { 0, 46603, 93211, 139826, 186451, 233090, 279748,
	   326426, 373130, 419862, 466626, 513426, 560265, 607147, 654076, 701055,
	   748088, 795179, 842331, 889549, 936835, 984195, 1031631, 1079147, 1126748,
	   1174438, 1222220, 1270098, 1318076, 1366159, 1414351, 1462655, 1511077,
	   1559620, 1608288, 1657087, 1706020, 1755092, 1804307, 1853670, 1903187,
	   1952861, 2002697, 2052700, 2102876, 2153229, 2203764, 2254486, 2305402,
	   2356516, 2407833, 2459360, 2511102, 2563064, 2615253, 2667674, 2720334,
	   2773240, 2826396, 2879810, 2933489, 2987438, 3041666, 3096179, 3150984,
	   3206089, 3261501, 3317228, 3373277, 3429658, 3486378, 3543445, 3600869,
	   3658658, 3716822, 3775369, 3834309, 3893653, 3953410, 4013591, 4074207,
	   4135268, 4196786, 4258772, 4321239, 4384198, 4447663, 4511647, 4576162,
	   4641224, 4706846, 4773043, 4839831, 4907225, 4975242, 5043898, 5113211,
	   5183199, 5253882, 5325277, 5397405, 5470288, 5543946, 5618402, 5693680,
	   5769803, 5846798, 5924688, 6003503, 6083271, 6164020, 6245782, 6328589,
	   6412475, 6497473, 6583622, 6670959, 6759524, 6849360, 6940510, 7033020,
	   7126940, 7222320, 7319213, 7417676, 7517769, 7619553, 7723097, 7828469,
	   7935743, 8044998, 8156317, 8269789, 8385507, 8503571, 8624088, 8747171,
	   8872942, 9001531, 9133077, 9267730, 9405651, 9547014, 9692006, 9840830,
	   9993706, 10150873, 10312592, 10479147, 10650850, 10828044, 11011106,
	   11200451, 11396544, 11599898, 11811089, 12030763, 12259647, 12498567,
	   12748464, 13010415, 13285666, 13575662, 13882097, 14206975, 14552687,
	   14922118,
	   15318797 ,15747102, 16212554, 16722256, 17285563, 17915143, 18628756, 19452416, 20426451,  
	   21618421, 23154982, 25320479, 29022232
	};

   public static long calcTileId(int globalX, int globalY, int zoom) {
	   // Scales by tileNum / GLOBAL_LENGTH in long arithmetic so the shift cannot overflow int; at
	   // zoom 18 tileNum is 2, so globalX 25165824 gives index 1.
	   int xIndex = (int) ((((long) globalX) << (GlobalTileUtil.MAX_ZOOM_LEVEL - zoom)) / GlobalTileUtil.GLOBAL_LENGTH);
	   int yIndex = (int) ((((long) globalY) << (GlobalTileUtil.MAX_ZOOM_LEVEL - zoom)) / GlobalTileUtil.GLOBAL_LENGTH);
	   return calcTileIdByIndex(xIndex, yIndex,zoom);
   }

   public static long calcTileIdByIndex(int xIndex, int yIndex, int zoom) {
	   int tileNum = 1 << (GlobalTileUtil.MAX_ZOOM_LEVEL - zoom);
	   // Wraps x horizontally, so with tileNum 4, index -1 becomes 3 and 4 becomes 0. The y index
	   // is stored unchanged.
	   xIndex = (xIndex + tileNum) % tileNum;
	   return (((long) xIndex) << 24) | (yIndex);		
   }
 
   public static int calcGlobalCenterX(long tileId, int zoom) {
	   // The mask strips zoom and type bits, so a key from composeUniqueKey works here too.
	   long xIndex = (tileId >> 24) & 0xFFFFFF;
	   // The centre lies at (2x+1) half-tiles: zoom 18, xIndex 1 gives 3*33554432 >> 2 = 25165824,
	   // the middle of the second tile.
	   return (int) (((2 * xIndex + 1) * GLOBAL_LENGTH) >> (MAX_ZOOM_LEVEL + 1 - zoom));
   }

   public static int calcGlobalCenterY(long tileId, int zoom) {
	   long yIndex = tileId & 0xFFFFFF;
	   return (int) (((2 * yIndex + 1) * GLOBAL_LENGTH) >> (MAX_ZOOM_LEVEL + 1 - zoom));
   }

   public static int calcGlobalCenterXByIndex(int xIndex, int yIndex, int zoom) {
	   // Only xIndex enters the result. The y variant below likewise uses only yIndex.
	   return (int) ((2 * xIndex + 1) * ((long)GLOBAL_LENGTH) >> (MAX_ZOOM_LEVEL + 1 - zoom));
   }
   
   public static int calcGlobalCenterYByIndex(int xIndex, int yIndex, int zoom) {
	   return (int) ((2 * yIndex + 1) * ((long)GLOBAL_LENGTH) >> (MAX_ZOOM_LEVEL + 1 - zoom));
   }
   
   public static int calcGlobalIndex(int globalX, int zoom) {
       // Single-axis form of the index step in calcTileId, without the wrap that calcTileIdByIndex
       // applies.
       return (int) ((((long) globalX) << (GlobalTileUtil.MAX_ZOOM_LEVEL - zoom)) / GlobalTileUtil.GLOBAL_LENGTH);
   }
   
   public static int calcGlobalXIndex(long tileId) {
	   return (int) ((tileId >> 24)&0xFFFFFF);
   }
   
   public static int calcGlobalYIndex(long tileId) {
	   return (int)((tileId) & 0xFFFFFF);
   }
   
   public static int calcZoom(long tileId) {
	   // Reads the zoom byte that composeUniqueKey places at bit 48.
	   return (int)((tileId >> 48)&0xFF);
   }

   public static int earthLonToGlobal(int lon) {
	   // Multiplies before dividing, in long. Longitude 0 maps to 16777216 and 18000000 (180
	   // degrees) maps to GLOBAL_LENGTH.
	   return (int) (((long) lon * GLOBAL_LENGTH / 360 / 100000L)) + (GLOBAL_LENGTH / 2);
   }

   public static int globalToEarthLon(int globalX) {
	   // Inverse of earthLonToGlobal. The long half-length keeps the product out of int range, and
	   // the division truncates toward zero.
	   return (int) (((globalX - (GLOBAL_LENGTH / 2L)) * 360 * 100000L / GLOBAL_LENGTH));    
   }
   
   public static int earthLatToGlobal(int lat) {
	    int x, y, inv;
        inv = (int)(Math.abs(lat));
        // Capping the magnitude at 8505112 keeps the degree index y below at most 85.
        if(inv > 8505112)
        {
            throw new IllegalArgumentException("lat is out of 85.05112");          
        }
        y = (int)((long)inv/100000);
        // y is the whole degree, and x is the offset from that degree's half-way point, in
        // -50000..49999.
        x = (int) (inv - y*100000) - 50000;
        // At or below the half-way point the lower scale applies, and above it the upper one. For
        // example, lat 50000 gives x 0, so the offset is latCenter[0] = 46603 and the result is
        // 16730613.
        if(x<=0)
        {  
        	x = (int)(((long)x*scaleDown[y])/8192);
            x+=latCenter[y];
        }
        else
        {
        	x = (int)(((long)x*scaleUp[y])/8192);
            x+=latCenter[y];
        }
       // Southern latitudes flip the offset, so north lands below the midpoint and south above it.
       if(lat<0)
    	   x = (int)-x;
       return (int) ((long)(GLOBAL_LENGTH/2)-x);  
   }

	static public int globalToEarthLat(int globalY) {
		// Both 0 and GLOBAL_LENGTH itself pass this check.
		if (globalY > GLOBAL_LENGTH || globalY < 0) {
			throw new IllegalArgumentException("globalY is out of [0, " + GLOBAL_LENGTH + ")");
		}

		int inv, x, y;
		inv = Math.abs((int) ((GLOBAL_LENGTH / 2L) - globalY));
	    // Finds the first breakpoint strictly above the distance from the midpoint.
	    for(x=0; x<pos.length; x++)
	    {
	        if(inv<pos[x])
	            break;
	    }

	    // Even x puts inv between a half-degree centre and the next whole degree, so it
	    // interpolates up from that centre with scaleUp. Odd x interpolates up from the whole
	    // degree at pos[x-1] with that degree's scaleDown. For example, inv 46603 stops at x 2 and
	    // gives 50000, reversing the earthLatToGlobal example.
	    if(x%2==0)
	    {
	        x--;
	        y = (int)(x*50000 + ((long)(inv-pos[x])*8192)/scaleUp[x/2]);
	    }
	    else
	    {
	        x--;
	        y = (int)(x*50000 - ((long)(pos[x]-inv)*8192)/scaleDown[x/2]);
	    }
	   // A globalY past the midpoint is southern, so the result turns negative.
	   if(globalY - (GLOBAL_LENGTH/2L)>0)
	   {
	      y=-y;
	   }
	   return y;
	}
	
	public static long composeUniqueKey(long tileId, int zoom, int tileType) {
		// The low 48 bits keep both indices, zoom goes into bits 48-55, and tileType goes into the
		// top byte, so a TYPE_PNG key carries 0x01 in bits 56-63.
		return (tileId & 0x0000FFFFFFFFFFFFL)|(((long)zoom)<<48)|(((long)tileType) << 56);
	}
	
    public static int getTileNum(int zoom) {
 	   // Zoom 19 gives 1 tile per side, and zoom 0 gives 524288.
 	   return 1<<(GlobalTileUtil.MAX_ZOOM_LEVEL - zoom);
    }

    public static int getTileSize(int zoom) {
      int tileNum = getTileNum(zoom);
      // Zoom 13 has 64 tiles per side, giving 524288.
      int tileSize = GlobalTileUtil.GLOBAL_LENGTH/tileNum;
      return tileSize;
    }

	/**
	 * Returns the 3x3 block in x-major order, so index 4 is the tile itself and indices 0-2 are
	 * the column to its left. The returned ids carry no zoom or type bits.
	 */
	public static long[] getSurroundingTileIds(long tileId, int zoom) {
		long[] surroundingTileIds = new long[9];

		int tileNum = 1<<(GlobalTileUtil.MAX_ZOOM_LEVEL - zoom);
		long xTile = (tileId >> 24) & 0xFFFFFF;
		long yTile = (int) (tileId & 0xFFFFFF);
		int index = 0;
		for (int xOff = -1; xOff <= 1; xOff++) {
			for (int yOff = -1; yOff <= 1; yOff++) {
				long newXTile = xTile + xOff;
				long newYTile = yTile + yOff;
				// x wraps one step to the opposite edge. Rows above the first or below the last
				// have no neighbour and get TILE_ID_UNDERFINED.
				if (newXTile < 0) {
					newXTile = tileNum - 1;
				} else if (newXTile >= tileNum) {
					newXTile = 0;
				}
				if ((newYTile < 0) || (newYTile >= tileNum)) {
					surroundingTileIds[index++] = MapTile.TILE_ID_UNDERFINED;
				} else {
					surroundingTileIds[index++] = (newXTile << 24) | newYTile;
				}
			}
		}

		return surroundingTileIds;
	}

	public static long[] getSurroundingTileIds(int lat, int lon, int zoom) {
		// A latitude magnitude above 8505112 makes this call throw before any tile is computed.
		int globalY = GlobalTileUtil.earthLatToGlobal(lat);
		int globalX = GlobalTileUtil.earthLonToGlobal(lon);
		long tileId = GlobalTileUtil.calcTileId(globalX, globalY, zoom);
		return getSurroundingTileIds(tileId, zoom);
	}
}
