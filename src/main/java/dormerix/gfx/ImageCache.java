package dormerix.gfx;

import java.util.Hashtable;

/**
 * Loads each resource image once and keeps it until it is released.
 */
public final class ImageCache
{
    private static Hashtable images = new Hashtable();

    /**
     * Returns the image at the resource path, or null when it cannot be read.
     */
    public static Image load(String aPath)
    {
        // Keyed by path, so every caller asking for the same file shares one Image.
        Image image = (Image) images.get(aPath);

        if (image == null)
        {
            try
            {
                image = new Image(javax.microedition.lcdui.Image.createImage(aPath));
                images.put(aPath, image);
            }
            catch (java.io.IOException e)
            {
                // A failed load is not stored, so a later call tries the file again.
                System.out.println("ImageCache: cannot read " + aPath);
            }
        }

        return image;
    }

    public static void release(Image aImage)
    {
        java.util.Enumeration paths = images.keys();

        while (paths.hasMoreElements())
        {
            Object path = paths.nextElement();

            // Matched by identity, so only entries holding this very Image are dropped; loading
            // the path again reads the file anew.
            if (images.get(path) == aImage)
            {
                images.remove(path);
            }
        }
    }
}
