/*
 * Paints the header image at the screen's top-left corner and the title over it, centred across
 * the screen width and vertically within the image.
 */
package dormerix.ui;

/**
 * The title bar at the top of a screen.
 */
public final class HeaderLabel
{
    private String text;

    public HeaderLabel(String aText)
    {
        text = aText;
    }

    public final void paint()
    {
        dormerix.gfx.Image frame = dormerix.system.Images.header;

        dormerix.gfx.Graphics.drawImage(frame, 0, 0, 20);
        dormerix.core.Painter.drawText(text, dormerix.core.Engine.screenWidth / 2, (frame.getHeight() - dormerix.core.Engine.font.getHeight()) / 2, 17, 0);
    }
}
