package com.fenvovel.j2me.server.navmap.perspective;

/**
 * A perspective transform object.
 *
 */
public class PerspectiveTransform
{
    /** Image width in pixels */
    public int imageW = 100;


    /** Image height in pixels */
    public int imageH = 100;


    /** Horizontal alpha angle */
    public int alphaW = 8;


    /** Vertical alpha angle */
    public int alphaH = 12;

    protected int dW; // constant, dW = cot(alphaW) * imageW/2

    protected int dH; // constant; dH = cot(alphaH) * imageH/2

    /**
     * True means dW and dH are stale. Transform.transform recomputes them on its next perspective
     * call and then clears this flag.
     */
    protected boolean alphaFlag = true;

    /**
     * Sets vertical and horizontal alpha for the transform.
     *
     * @param w Horizontal alpha (in degrees)
     * @param h Vertical alpha (in degrees)
     */
    public void setAlpha (int w, int h)
    {
        alphaW = w;
        alphaH = h;
        // Any alpha change invalidates dW and dH.
        alphaFlag = true;
    }

    /**
     * Sets image width and height of the transform.
     *
     * @param width Width of the source (pixels)
     * @param height Height of the source (pixels)
     */
    public void setImageSize (int width, int height)
    {
        imageW = width;
        imageH = height;
        // Image size also feeds dW and dH, so it invalidates them too.
        alphaFlag = true;
    }
}
