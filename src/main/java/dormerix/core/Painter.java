package dormerix.core;

/**
 * A touch on the screen, and the text drawing every screen uses.
 */
public final class Painter
{
    public final int x;
    public final int y;
    /**
     * True when the touch goes down, false when it is released.
     */
    public final boolean pressed;

    public Painter(int aX, int aY, boolean aPressed)
    {
        x = aX;
        y = aY;
        pressed = aPressed;
    }

    /**
     * Draws text in the engine's font, placed by a MIDP anchor (20 top-left, 24 top-right,
     * 17 top-centre).
     */
    public static void drawText(String aText, int aX, int aY, int aAnchor, int aColor)
    {
        // The font is set on every call, so text never takes on a font left by other drawing.
        dormerix.gfx.Graphics.current.setFont(Engine.font.font);
        dormerix.gfx.Graphics.setColor(aColor);
        dormerix.gfx.Graphics.current.drawString(aText, aX, aY, aAnchor);
    }

    /**
     * Formats milliseconds as minutes, seconds and hundredths, e.g. 83450 as 01:23:45.
     */
    public static String formatTime(int aMillis)
    {
        // For 83450 ms there are 8345 hundredths: 8345/6000 = 1 minute, 8345/100%60 = 23 s,
        // 8345%100 = 45.
        int hundredths = aMillis / 10;

        return twoDigits(hundredths / 6000) + ":" + twoDigits(hundredths / 100 % 60) + ":" + twoDigits(hundredths % 100);
    }

    private static String twoDigits(int aValue)
    {
        // Pads to two digits only; 100 minutes or more print as three digits.
        return (aValue < 10 ? "0" : "") + aValue;
    }
}
