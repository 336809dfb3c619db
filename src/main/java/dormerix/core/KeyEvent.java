package dormerix.core;

/**
 * A key press or release as the screens and the race receive it.
 */
public final class KeyEvent
{
    public final int keyCode;
    public final int gameAction;
    /**
     * 1 pressed, 0 released.
     */
    public final int action;

    public KeyEvent(int aKeyCode, int aGameAction, int aAction)
    {
        keyCode = aKeyCode;
        // The Canvas game action such as UP or LEFT, or 0 for a key that has none.
        gameAction = aGameAction;
        action = aAction;
    }
}
