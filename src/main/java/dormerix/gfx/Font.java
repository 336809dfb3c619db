package dormerix.gfx;

/**
 * The font all text is drawn with.
 */
public final class Font
{
    public final javax.microedition.lcdui.Font font;

    public Font(javax.microedition.lcdui.Font aFont)
    {
        font = aFont;
    }

    /**
     * Returns the text ready to be drawn; the system font draws every character as it is.
     */
    public final String prepare(String aText)
    {
        return aText;
    }

    public final int getHeight()
    {
        // This is the line height in pixels, which Dialog and the menus use to step rows and
        // centre text.
        return font.getHeight();
    }

    public final int stringWidth(String aText)
    {
        return font.stringWidth(aText);
    }
}
