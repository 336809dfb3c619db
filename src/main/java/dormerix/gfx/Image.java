/*
 * Wraps a platform image loaded from the resources, so the drawing code can read its size and draw
 * it.
 */
package dormerix.gfx;

/**
 * An image loaded from the resources.
 */
public final class Image
{
    public final javax.microedition.lcdui.Image image;

    public Image(javax.microedition.lcdui.Image aImage)
    {
        image = aImage;
    }

    public final int getWidth()
    {
        return image.getWidth();
    }

    public final int getHeight()
    {
        return image.getHeight();
    }
}
