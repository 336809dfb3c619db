package dormerix.ui;

/**
 * A button that browses to the previous (-1) or the next (1) item.
 */
public final class ArrowButton extends Button
{
    private int direction;

    public ArrowButton(int aX, int aY, dormerix.gfx.Image aNormal, dormerix.gfx.Image aPressed, int aId)
    {
        // The normal image serves as the disabled image too.
        super(aX, aY, aNormal, aPressed, aNormal, aId);
    }

    public final void setDirection(int aDirection)
    {
        // Stored only, as -1 or 1; the button's own code never reads it.
        direction = aDirection;
    }

    public final int getDirection()
    {
        return direction;
    }
}
