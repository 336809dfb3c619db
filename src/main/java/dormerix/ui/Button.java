/*
 * Draws an image button, with an optional label centred on it, and tracks whether it is pressed.
 * press passes each change it accepts to the listening Screen's onCommand with the button's id.
 * The image painted depends on both the enabled flag and the pressed flag.
 */
package dormerix.ui;

/**
 * An image button with an optional label that reports its presses and releases to a listener.
 */
public class Button
{
    private int x;
    private int y;
    private dormerix.gfx.Image normalImage;
    private dormerix.gfx.Image pressedImage;
    private dormerix.gfx.Image disabledImage;
    private int id;
    private String label;
    private Screen listener;
    private boolean enabled = true;
    private boolean pressed;

    public Button(int aX, int aY, dormerix.gfx.Image aNormal, dormerix.gfx.Image aPressed, dormerix.gfx.Image aDisabled, int aId)
    {
        x = aX;
        y = aY;
        normalImage = aNormal;
        pressedImage = aPressed;
        disabledImage = aDisabled;
        id = aId;
    }

    public final int getId()
    {
        return id;
    }

    public final void setLabel(String aLabel)
    {
        label = aLabel;
    }

    public final void setListener(Screen aListener)
    {
        listener = aListener;
    }

    public final void setEnabled(boolean aEnabled)
    {
        enabled = aEnabled;
    }

    public final boolean contains(int aX, int aY)
    {
        // The hit area is the normal image's size in every state. The left and top edges count as
        // inside, the right and bottom edges do not.
        return aX >= x && aX < x + normalImage.getWidth() && aY >= y && aY < y + normalImage.getHeight();
    }

    /**
     * Presses or releases the button and reports it; a disabled button does nothing, and a
     * release counts only after a press.
     */
    public final void press(boolean aPressed)
    {
        // A release with no press before it is dropped, so a touch that starts elsewhere and ends
        // here reports nothing. A disabled button reports neither presses nor releases.
        if (enabled && (aPressed || pressed))
        {
            pressed = aPressed;

            if (listener != null)
            {
                listener.onCommand(id, aPressed);
            }
        }
    }

    /**
     * Resets the pressed look without telling the listener.
     */
    public final void clearPressed()
    {
        pressed = false;
    }

    public final void paint()
    {
        dormerix.gfx.Image image = !enabled ? disabledImage : pressed ? pressedImage : normalImage;

        dormerix.gfx.Graphics.drawImage(image, x, y, 20);

        if (label != null)
        {
            // Centres the label horizontally on the image, and vertically by half the gap between
            // the image height and the font height.
            dormerix.core.Painter.drawText(label, x + image.getWidth() / 2, y + (image.getHeight() - dormerix.core.Engine.font.getHeight()) / 2, 17, 0);
        }
    }
}
