package dormerix.gfx;

/**
 * Drawing on the graphics the engine is painting with.
 */
public final class Graphics
{
    /**
     * Set by the engine before every paint.
     */
    public static javax.microedition.lcdui.Graphics current;

    public static void setColor(int aColor)
    {
        // Every method here draws on current, so it is for use inside Engine.paint, which sets
        // current first.
        current.setColor(aColor);
    }

    public static void fillRect(int aX, int aY, int aWidth, int aHeight)
    {
        current.fillRect(aX, aY, aWidth, aHeight);
    }

    public static void fillTriangle(int aX1, int aY1, int aX2, int aY2, int aX3, int aY3)
    {
        current.fillTriangle(aX1, aY1, aX2, aY2, aX3, aY3);
    }

    public static void drawImage(Image aImage, int aX, int aY, int aAnchor)
    {
        current.drawImage(aImage.image, aX, aY, aAnchor);
    }
}
