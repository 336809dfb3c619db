package dormerix.ui;

/**
 * A full-screen page of the menus. One screen at a time is shown; the engine hands it keys,
 * touches and ticks, and paints it. The left soft key confirms, the right one goes back.
 */
public abstract class Screen
{
    private static Screen current;

    /**
     * Set by a screen that has done its work.
     */
    public boolean finished;

    private HeaderLabel header;
    private dormerix.gfx.Image leftFrame;
    private dormerix.gfx.Image rightFrame;
    private dormerix.gfx.Image leftIcon;
    private dormerix.gfx.Image rightIcon;

    /**
     * Shows the screen; null clears it, so the engine runs the race.
     */
    public static void show(Screen aScreen)
    {
        // Set before onShow, so a screen that calls show from onShow replaces itself.
        current = aScreen;

        if (aScreen != null)
        {
            aScreen.onShow();
        }
    }

    public static Screen current()
    {
        return current;
    }

    /**
     * Paints the screen, then the header and soft keys above it.
     */
    public final void draw()
    {
        // Header and soft keys are drawn last, so they always stay above the screen's own
        // painting.
        paintBackground();
        paint();
        paintControls();

        if (header != null)
        {
            header.paint();
        }

        paintSoftKey(leftFrame, leftIcon, 0, 36);
        paintSoftKey(rightFrame, rightIcon, dormerix.core.Engine.screenWidth, 40);
    }

    private void paintSoftKey(dormerix.gfx.Image aFrame, dormerix.gfx.Image aIcon, int aX, int aAnchor)
    {
        if (aFrame != null)
        {
            dormerix.gfx.Graphics.drawImage(aFrame, aX, dormerix.core.Engine.screenHeight, aAnchor);

            if (aIcon != null)
            {
                // Anchor 36 marks the left key, whose frame starts at 0; the right key's frame
                // ends at aX.
                int centreX = aAnchor == 36 ? aFrame.getWidth() / 2 : aX - aFrame.getWidth() / 2;

                dormerix.gfx.Graphics.drawImage(aIcon, centreX, dormerix.core.Engine.screenHeight - aFrame.getHeight() / 2, 3);
            }
        }
    }

    public void paintBackground()
    {
        dormerix.gfx.Graphics.setColor(dormerix.system.Layout.backgroundColor);
        dormerix.gfx.Graphics.fillRect(0, 0, dormerix.core.Engine.screenWidth, dormerix.core.Engine.screenHeight);
    }

    public void paint()
    {
    }

    /**
     * Paints the controls a screen adds on top of its own painting.
     */
    protected void paintControls()
    {
    }

    public void setHeader(HeaderLabel aHeader)
    {
        header = aHeader;
    }

    /**
     * Sets the soft key frames and their icons; a null frame has no soft key.
     */
    public void setSoftKeys(dormerix.gfx.Image aLeftFrame, dormerix.gfx.Image aRightFrame, dormerix.gfx.Image aLeftIcon, dormerix.gfx.Image aRightIcon)
    {
        leftFrame = aLeftFrame;
        rightFrame = aRightFrame;
        leftIcon = aLeftIcon;
        rightIcon = aRightIcon;
    }

    /**
     * A press of the left soft key confirms, of the right one goes back, of FIRE selects.
     */
    public boolean onKey(dormerix.core.KeyEvent aEvent)
    {
        // Only presses act; every other action returns false.
        if (aEvent.action != 1)
        {
            return false;
        }

        // -6 acts as the left soft key and -7 as the right one.
        if (aEvent.keyCode == -6)
        {
            return onConfirm();
        }

        if (aEvent.keyCode == -7)
        {
            return onBack();
        }

        if (aEvent.gameAction == javax.microedition.lcdui.Canvas.FIRE)
        {
            return onSelect();
        }

        return false;
    }

    /**
     * Releasing a touch on a soft key frame acts as that soft key.
     */
    public boolean onTouch(dormerix.core.Painter aEvent)
    {
        // Touches act on release; presses are left for subclasses.
        if (aEvent.pressed)
        {
            return false;
        }

        // A null frame has no hit area, so that soft key cannot be touched.
        if (leftFrame != null && aEvent.x < leftFrame.getWidth() && aEvent.y >= dormerix.core.Engine.screenHeight - leftFrame.getHeight())
        {
            return onConfirm();
        }

        if (rightFrame != null && aEvent.x >= dormerix.core.Engine.screenWidth - rightFrame.getWidth() && aEvent.y >= dormerix.core.Engine.screenHeight - rightFrame.getHeight())
        {
            return onBack();
        }

        return false;
    }

    public void onTick(int aElapsedTime)
    {
    }

    /**
     * The defaults return false, meaning the event was not handled.
     */
    public boolean onBack()
    {
        return false;
    }

    public boolean onConfirm()
    {
        return false;
    }

    public boolean onSelect()
    {
        return false;
    }

    /**
     * Called by a button or list item when it is pressed or released.
     */
    public boolean onCommand(int aCmdId, boolean aPressed)
    {
        return false;
    }

    public void onShow()
    {
    }
}
