package dormerix.menu;

import java.util.Vector;

/**
 * A screen of touch buttons. With handleArrows set, the left and right keys press and release
 * the arrow button of their direction.
 */
public abstract class ButtonScreen extends dormerix.ui.Screen
{
    protected boolean handleArrows;

    /**
     * Milliseconds the screen has been shown, counted by the subclass.
     */
    protected int elapsedTime;

    private Vector buttons = new Vector();

    public void addButton(dormerix.ui.Button aButton)
    {
        buttons.addElement(aButton);
    }

    /**
     * Returns the button with the command id, or null.
     */
    public dormerix.ui.Button findButton(int aCmdId)
    {
        for (int i = 0; i < buttons.size(); i++)
        {
            dormerix.ui.Button button = (dormerix.ui.Button) buttons.elementAt(i);

            if (button.getId() == aCmdId)
            {
                return button;
            }
        }

        return null;
    }

    /**
     * Gives every button its normal look again.
     */
    public void clearPressed()
    {
        for (int i = 0; i < buttons.size(); i++)
        {
            ((dormerix.ui.Button) buttons.elementAt(i)).clearPressed();
        }
    }

    public boolean onKey(dormerix.core.KeyEvent aEvent)
    {
        // Only left and right are taken, and only with handleArrows set. Every other key goes to
        // the Screen's own handling.
        if (handleArrows && (aEvent.gameAction == javax.microedition.lcdui.Canvas.LEFT || aEvent.gameAction == javax.microedition.lcdui.Canvas.RIGHT))
        {
            // -1 for left and 1 for right, compared with each ArrowButton's getDirection.
            int direction = aEvent.gameAction == javax.microedition.lcdui.Canvas.LEFT ? -1 : 1;

            for (int i = 0; i < buttons.size(); i++)
            {
                Object button = buttons.elementAt(i);

                // The first arrow button of that direction gets both the press (action 1) and the
                // release (action 0). Later ones with the same direction never see the key.
                if (button instanceof dormerix.ui.ArrowButton && ((dormerix.ui.ArrowButton) button).getDirection() == direction)
                {
                    ((dormerix.ui.ArrowButton) button).press(aEvent.action == 1);

                    return true;
                }
            }
        }

        return super.onKey(aEvent);
    }

    public boolean onTouch(dormerix.core.Painter aEvent)
    {
        for (int i = 0; i < buttons.size(); i++)
        {
            dormerix.ui.Button button = (dormerix.ui.Button) buttons.elementAt(i);

            // Buttons are tried in the order added, so where two overlap the earlier one takes the
            // touch.
            if (button.contains(aEvent.x, aEvent.y))
            {
                // A release outside every button reaches none of them and falls through to
                // super.onTouch.
                button.press(aEvent.pressed);

                return true;
            }
        }

        return super.onTouch(aEvent);
    }

    protected void paintControls()
    {
        // Painted in the order added, so later buttons draw over earlier ones.
        for (int i = 0; i < buttons.size(); i++)
        {
            ((dormerix.ui.Button) buttons.elementAt(i)).paint();
        }
    }
}
