package com.fenvovel.j2me.server.navmap.perspective;

/**
 * Data of perspective tranform. To use this class to tranform a 3d point to perspective screen, set
 * isOrtho and zoom2d, call viewtransform.setLocation(), viewtransform.setHeading(),
 * perspectivetransform.setImageSize(), perspectivetransform.setAlpha(), call viewtransform.compute and
 * then call transform.
 */
public class Transform
{
    // ortho view
    public boolean isOrtho = false;


    // ortho view zoom level
    // the array worldSize and deviceSize defined the mapping from zoom to real world size and screen size
    // so we can map the latitude and longitude to screen x, y in ortho view.
    public int zoom2d = 0;


    public ViewingTransform viewTransform;


    public PerspectiveTransform perspectiveTransform;


    public ScreenTransform screenTransform;

    // zoom level is considered:
    // the array indicate size in real world when zoom level = index
    public static final int[] worldSize = { 100, 200, 400, 800, 1600, 3200, 6400, 12800, 25600, 51200, 102400, 204800, 409600, 819200, 1638400};

    // the array indicate size in screen when zoom level = index
    // ( C Pixel )
    public static final int[] deviceSize = { 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100};

    // If not in use, position of rim is transformed without mapTile of map server.
    private boolean isMapTileUsed = true;


    public Transform ()
    {
        viewTransform = new ViewingTransform();
        perspectiveTransform = new PerspectiveTransform();
        screenTransform = new ScreenTransform();

    }


    /**
     * Maps originPoint {lat, lon} plus altitude to screen pixels in destPoint. Returns false when
     * the point lies behind the viewer. viewTransform.compute() must run first, since x0, y0, rho
     * and the matrix come from it.
     */
    public boolean transform (int[] originPoint, int altitude, int[] destPoint)
    {
        if (!isMapTileUsed)
        {
            // Flat mapping without tiles, measured from the eye position.
            int tempX = originPoint[1] - (int) viewTransform.lonEye;
            int tempY = originPoint[0] - (int) viewTransform.latEye;

            // cosLat8192 carries a scale of 8192, and shiftRight removes it. Example: cosLat8192 =
            // 4096 gives 50, so tempX = 200 at zoom 0 yields stepX = 50*200/100 = 100.
            int stepX = (int) ViewingTransform.shiftRight(100 * viewTransform.cosLat8192) * tempX / worldSize[zoom2d];

            int stepY = 100 * tempY / worldSize[zoom2d];

            int tempOriginX = perspectiveTransform.imageW >> 1;
            int tempOriginY = perspectiveTransform.imageH >> 1;

            destPoint[0] = ScreenTransform.originX + tempOriginX + stepX;
            // Screen y grows downward, so a larger latitude is subtracted.
            destPoint[1] = ScreenTransform.originY + tempOriginY - stepY;
            return true;
        }
        // Longitude is scaled by cos(lat) here as in x0, so both axes share one unit.
        destPoint[0] = (int) (ViewingTransform.shiftRight(originPoint[1] * viewTransform.cosLat8192) - viewTransform.x0);
        destPoint[1] = (int) (originPoint[0] - viewTransform.y0);
        destPoint[2] = altitude;

        // Row vector times matrix: eyeP[k] = sum of destPoint[m]*transform[m][k]. The results
        // still carry the 8192 scale.
        int[] eyeP = new int[3];// eye point
        for (int k = 0; k < 3; ++k)
        {
            int sum = 0;
            for (int m = 0; m < 3; ++m)
            {
                sum += destPoint[m] * viewTransform.transform[m][k];
            }
            eyeP[k] = sum;

        }

        // rho is scaled up to match eyeP before the subtraction, making z relative to the eye.
        int arg = viewTransform.rho << ViewingTransform.SHIFT;

        eyeP[2] -= arg;
        for (int k = 0; k < 3; ++k)
        {
            // shiftRight truncates toward zero for negative values too, which keeps the result
            // symmetric about the eye.
            eyeP[k] = (int) ViewingTransform.shiftRight(eyeP[k]);
        }
        if (isOrtho)
        { // ortho
            // zoom2d must be 0..14. At zoom 0 the mapping is 1:1, and each further level halves
            // the screen size.
            int tempA = deviceSize[zoom2d];
            int tempB = worldSize[zoom2d];
            destPoint[0] = (int) (eyeP[0] * tempA / tempB);
            destPoint[1] = (int) (eyeP[1] * tempA / tempB);
        }
        else
        { // pers
            if (perspectiveTransform.alphaFlag == true)
            {
                // dW = imageW*cot(alphaW)/2. Both cos and sin are scaled by 8192, so the ratio is
                // unscaled. Example: imageW 100 and alphaW 8 give 100*8112/1139/2 = 356. An alpha
                // of 0 makes sinY 0 and throws.
                perspectiveTransform.dW = perspectiveTransform.imageW * ViewingTransform.cosY(perspectiveTransform.alphaW) / ViewingTransform.sinY(perspectiveTransform.alphaW)
                        / 2;
                perspectiveTransform.dH = perspectiveTransform.imageH * ViewingTransform.cosY(perspectiveTransform.alphaH) / ViewingTransform.sinY(perspectiveTransform.alphaH)
                        / 2;
                perspectiveTransform.alphaFlag = false;
            }
            // Points on or behind the eye plane are not projected. This also keeps eyeP[2] out of
            // the divisors below.
            if (eyeP[2] >= 0)
            {
                return false;
            }
            destPoint[0] = -perspectiveTransform.dW * eyeP[0] / eyeP[2];
            destPoint[1] = -perspectiveTransform.dH * eyeP[1] / eyeP[2];
            // Positive distance from the eye, kept for depth ordering.
            destPoint[2] = -eyeP[2]; // for depth test
        }
        if (destPoint != null)
        {
            int tempOriginX = perspectiveTransform.imageW / 2;
            int tempOriginY = perspectiveTransform.imageH / 2;

            // Shifts from centred coordinates to image pixels, flipping y.
            destPoint[0] = ScreenTransform.originX + tempOriginX + destPoint[0];
            destPoint[1] = ScreenTransform.originY + tempOriginY - destPoint[1];
        }
        return true;
    }

    /**
     * Returns null when the point is behind the viewer.
     */
    public int[] transform (int[] originPoint, int altitude)
    {
        int[] retP = new int[3]; 
        if(transform(originPoint, altitude,retP))
        {
            return retP;
        }
        return null;
    }

}
