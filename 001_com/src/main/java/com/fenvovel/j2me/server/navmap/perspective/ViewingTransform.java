package com.fenvovel.j2me.server.navmap.perspective;

/**
 * The viewing transform object. Viewing transform rotates/slides viewer system to
 * global system by the following transform formula: alphaEye*T*alphaP*thetaP*D <br>
 * <br>
 * T: transform to make Z-axis of global system parallel to that of viewer system <br>
 * alphaEye: rotate y-axis by degree phi_eye <br>
 * alphaP: slide y-axis rho (|rho|!=0) <br>
 * thetaP: rotate z-axis by degree theta_eye <br>
 * D: transform from pixel to earth coordinate <br>
 */
public class ViewingTransform
{
     // The base position in earth.
    // The map of RIM should persuant to it.
    // the postion is the center of pic showed in device.
    public long latEye = 0;


    /**
     * latEye and lonEye are in units where dividing by 100000 gives whole degrees; see
     * setLocation.
     */
    public long lonEye = 0;


    private int heading = 0;


    // eye height
    public int altitude = 50;


    /**
     * Distance from the eye to the viewed point: altitude / cos(phi), set in computeAngles.
     */
    protected int rho;


    /**
     * Rotation angle around Z-axis. Should have 0 <= theta <= 360
     * If theta = 270 then north is vertical up.
     */
    public int theta = 270;


    /** Rotation angle around Y-axis. Should have 0 <= phi < 90 (the caller uses 0; 90 has no finite rho) */
    public int phi = 60;


    /**
     * x0 and y0 are the eye's ground position in the scaled-longitude/latitude plane, set by
     * compute().
     */
    protected long x0;


    protected long y0;


    public long cosLat8192 = 0;


    public int sinTheta8192;


    public int cosTheta8192;


    public int sinPhi8192;


    public int cosPhi8192;


    public static final int LAT = 0;


    public static final int LON = 1;


    /**
     * Flags marking the cached sin/cos values as stale.
     */
    private boolean phiFlag = true;


    private boolean thetaFlag = true;


    protected int[][] transform = { { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 } };


    /**
     * Fixed-point scale 2^13 = 8192, matching every *8192 field.
     */
    public static final int SHIFT = 13;

    /* pre-calculated cosine table (scaled by 8192, 4 degree steps) for integer calculation
     */
    private static int[] cosineTable = { 8192, 8172, 8112, 8012, 7874, 7697, 7483, 7233, 6947, 6627, 6275, 5892, 5481, 5043, 4580,
                                        4096, 3591, 3068, 2531, 1981, 1422, 856, 285, -285 };


    /**
     * cosine function for integer calcuation by table lookup.
     */
    public static int cosY (int y)
    {
        // Result is scaled by 8192. Symmetry folds any angle into 0..90, then the value is
        // interpolated linearly between 4-degree entries. Example: y = 10 gives (2*8112 + 2*8012)
        // >> 2 = 8062.
        int absy = Math.abs(y);
        absy %= 360;
        if (absy > 270)
        {
            return cosY(360 - absy);
        }
        if (absy > 180)
        {
            return -cosY(absy - 180);
        }
        if (absy > 90)
        {
            return -cosY(180 - absy);
        }
        // index is at most 22 and index+1 at most 23, so the last table entry serves only as the
        // interpolation partner at 90, which yields 0.
        int index = absy / 4; //4_degree interval
        int offset = absy % 4;
        int cosVal = (4 - offset) * cosineTable[index] + offset * cosineTable[index + 1];
        // The two weights sum to 4, and >> 2 divides them out.
        return cosVal >> 2;
    }


    /**
     * sinus functino for integer calcuation
     */
    public static int sinY (int y)
    {
        // sin(y) = cos(y - 90) = cos(y + 270)
        return cosY(y + 270);
    }


    public void setLocation (long lat, long lon)
    {
        latEye = lat;
        lonEye = lon;
        // Latitude is truncated to whole degrees before the cosine lookup.
        cosLat8192 = cosY((int) (latEye / 100000L));
    }


    public void setPhi (int phi)
    {
        this.phi = phi;
        phiFlag = true;
    }


    public void setAltitude (int altitude)
    {
        this.altitude = altitude;
        // rho depends on altitude and is recomputed in the phi branch, so this sets phiFlag.
        phiFlag = true;
    }


    public void setHeading (int heading)
    {
        this.heading = heading;
        // here we change the input: heading to fit 
        // the real arguments of computation(method compute()): theta
        // this is because when heading=0:North, on the screen ,it 
        // must showed up side, 
        // that's why 270 is subed, we'd like 0 showed up side
        // As for argument theta, it's clock-wise angle to the 
        // horizontal right ray
        theta = 270 - this.heading;
        // Heading 0 gives theta 270 and heading 90 gives theta 180.
        thetaFlag = true;

    }


    /**
     * Unlike >> on a negative value, this rounds toward zero: -1 gives 0, not -1.
     */
    public static long shiftRight (long m)
    {
        if (m < 0)
        {
            return -(-m >> SHIFT);
        }
        else
        {
            return (m >> SHIFT);
        }
    }


    /**
     * Computes trigonometric parameters used by convenient calculation.
     */
    public void computeAngles ()
    {
        if (phiFlag)
        {
            sinPhi8192 = sinY(phi);
            cosPhi8192 = cosY(phi);
            // Example: altitude 50 and phi 60 (cos 4096) give rho = 50*8192/4096 = 100. phi must
            // stay below 90: there cosY returns 0 and this division throws.
            rho = (altitude << SHIFT) / cosPhi8192;
            phiFlag = false;
        }

        if (thetaFlag)
        {
            sinTheta8192 = sinY(theta);
            cosTheta8192 = cosY(theta);
            thetaFlag = false;
        }
    }


    public void compute ()
    {
        computeAngles();
        // Ground distance rho*sin(phi), split by theta into x and y offsets from the viewed point
        // to the eye.
        long temp = shiftRight(rho * sinPhi8192);
        int xE = (int) shiftRight(temp * cosTheta8192);
        x0 = shiftRight(lonEye * cosLat8192) - xE;

        temp = shiftRight(rho * sinPhi8192);
        int yE = (int) shiftRight(temp * sinTheta8192);
        y0 = latEye - yE;

        // Row m maps world axis m onto eye axis k, scaled by 8192. transform[2][0] stays 0.
        transform[0][0] = -sinTheta8192;
        transform[0][1] = -(int) shiftRight(cosPhi8192 * cosTheta8192);
        transform[0][2] = (int) shiftRight(sinPhi8192 * cosTheta8192);

        transform[1][0] = cosTheta8192;
        transform[1][1] = -(int) shiftRight(cosPhi8192 * sinTheta8192);
        transform[1][2] = (int) shiftRight(sinPhi8192 * sinTheta8192);
        transform[2][1] = sinPhi8192;
        transform[2][2] = cosPhi8192;

    }


    /**
     * Rotates a screen position around given center point.
     *
     * @param xy Position to rotate
     * @param centerX X-position of center
     * @param centerY Y-position of center
     * @param angle Angle to rotate screen position (degrees)
     */
    public void rotate (int[] xy, int centerX, int centerY, int angle)
    {
        // Rotates in place around the centre. The xy*8192 products stay within int only while |xy|
        // < 262144.
        xy[0] -= centerX;
        xy[1] -= centerY;

        int m00 = (int) shiftRight(xy[0] * cosY(angle));
        int m01 = (int) shiftRight(xy[1] * sinY(angle));
        int m10 = (int) shiftRight(xy[1] * cosY(angle));
        int m11 = (int) shiftRight(xy[0] * sinY(angle));
        int tempX = m00 + m01;
        int tempY = m10 - m11;
        xy[0] = tempX + centerX;
        xy[1] = tempY + centerY;
    }

}
