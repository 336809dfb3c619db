/*
 * Shows two logos in turn, each centred on a full-screen fill of its own colour. A logo moves on
 * after more than three seconds, after a touch release or after a key event with action 1. After
 * the last logo the screen marks itself finished, releases both images from the cache, clears the
 * current screen and starts the menu. All three advance paths share elapsed and imageIndex and
 * repeat the same end step.
 */
package dormerix.menu;

public final class SplashScreen extends dormerix.ui.Screen
{
    private dormerix.gfx.Image[] logoImages;
    private int imageIndex;
    /**
     * One fill colour per logo, indexed by imageIndex in paint.
     */
    private int[] backgroundColors = {-1, -1};
    private int elapsed;

    /**
     * Default constructor. Initialises members
     * with default values.
     */
    public SplashScreen()
    {
        logoImages = new dormerix.gfx.Image[2];
        
        // Index 0 is shown first, so logo2 appears before logo1; a null entry is skipped by paint
        // and by the release step.
        logoImages[0] = dormerix.gfx.ImageCache.load("/logo2.png");
        logoImages[1] = dormerix.gfx.ImageCache.load("/logo1.png"); 
        

        elapsed = 0;
        imageIndex = 0;
    }

    @Override
     public final void paintBackground()
    {
    }

    /* (non-Javadoc)
     * @see dormerix.ui.Screen#paint()
     */
    public final void paint()
    {
        dormerix.gfx.Graphics.setColor(backgroundColors[imageIndex]);
        dormerix.gfx.Graphics.fillRect(0, 0, dormerix.core.Engine.screenWidth, dormerix.core.Engine.screenHeight);

        if (logoImages[imageIndex] != null)
        {
            dormerix.gfx.Graphics.drawImage(logoImages[imageIndex], dormerix.core.Engine.screenWidth / 2, dormerix.core.Engine.screenHeight / 2, 3);
        }

    }

    /* (non-Javadoc)
     * @see dormerix.ui.Screen#onTouch(dormerix.core.Painter)
     */
    public final boolean onTouch(dormerix.core.Painter aEvent)
    {
        // Presses are consumed without effect and only the release advances, so one tap moves on
        // exactly one logo.
        if (aEvent.pressed)
        {
            return true;
        }

        // Resetting elapsed gives the next logo a full three seconds before onTick advances it.
        elapsed = 0;
        imageIndex++;

        if (imageIndex >= logoImages.length)
        {
            finished = true;

            if (logoImages[0] != null)
            {
                dormerix.gfx.ImageCache.release(logoImages[0]);
            }

            if (logoImages[1] != null)
            {
                dormerix.gfx.ImageCache.release(logoImages[1]);
            }

            dormerix.ui.Screen.show(null);
            dormerix.core.Engine.startMenu();
        }

        return true;
    }

    /* (non-Javadoc)
     * @see dormerix.ui.Screen#onKey(dormerix.core.KeyEvent)
     */
    public final boolean onKey(dormerix.core.KeyEvent aEvent)
    {
        if (aEvent.action == 1)
        {
            elapsed = 0;
            imageIndex++;

            if (imageIndex >= logoImages.length)
            {
                finished = true;

                if (logoImages[0] != null)
                {
                    dormerix.gfx.ImageCache.release(logoImages[0]);
                }

                if (logoImages[1] != null)
                {
                    dormerix.gfx.ImageCache.release(logoImages[1]);
                }

                dormerix.ui.Screen.show(null);
                dormerix.core.Engine.startMenu();
            }

            return true;
        }

        return false;
    }

    /**
     * Advances to the next logo after 3 seconds.
     *
     * @param aElapsedTime Passed time in milliseconds
     */
    public final void onTick(int aElapsedTime)
    {
        elapsed += aElapsedTime;

        // The test is strictly greater than 3000 ms, so with 50 ms ticks the 60th tick (3000 ms)
        // does not advance and the 61st (3050 ms) does.
        if (elapsed > 3 * 1000)
        {
            elapsed = 0;
            imageIndex++;

            if (imageIndex >= logoImages.length)
            {
                finished = true;

                if (logoImages[0] != null)
                {
                    dormerix.gfx.ImageCache.release(logoImages[0]);
                }

                if (logoImages[1] != null)
                {
                    dormerix.gfx.ImageCache.release(logoImages[1]);
                }

                dormerix.ui.Screen.show(null);
                dormerix.core.Engine.startMenu();
            }
        }
    }
}
