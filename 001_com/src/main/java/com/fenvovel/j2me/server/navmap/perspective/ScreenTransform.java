package com.fenvovel.j2me.server.navmap.perspective;

/**
 * A screen transform object.
 *
 */
public class ScreenTransform
{
    /**
     * These are static, so setOrigin on any instance moves the origin for every Transform.
     */
    public static int originX = 0;
    public static int originY = 0;

    /**
     * Sets offsets for the transform.
     *
     * @param x X-origin of rendered region in image (pixels)
     * @param y Y-origin of rendered region in image (pixels)
     */
    public void setOrigin (int x, int y)
    {
        originX = x;
        originY = y;
    }
}
