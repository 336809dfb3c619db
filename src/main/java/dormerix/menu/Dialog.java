package dormerix.menu;

import java.util.Vector;

/**
 * A box of text below the header, answered with the soft keys.
 */
public abstract class Dialog extends dormerix.ui.Screen
{
    private static final int margin = 6;

    private int x;
    private int y;
    private int width;
    private int height;
    private int textWidth;

    /**
     * The text as drawn, one line each.
     */
    private Vector lines = new Vector();

    /**
     * The last argument is not used by the dialogs.
     */
    public Dialog(int aX, int aY, int aWidth, int aHeight, boolean aFlag)
    {
        x = aX;
        y = aY;
        width = aWidth;
        height = aHeight;
    }

    /**
     * Call this before setText: wrap measures lines against textWidth, which stays 0 until this
     * runs.
     */
    public void initLayout()
    {
        // The text area is the box less a margin on each side, e.g. 12 px narrower with a margin
        // of 6.
        textWidth = width - 2 * margin;
    }

    /**
     * Sets the text: a '+' starts a new line, and lines wider than the box wrap at spaces.
     */
    public void setText(String aText)
    {
        lines.removeAllElements();

        int start = 0;

        // The <= lets the part after the last '+' through even when empty. "A+B" gives lines A and
        // B, while "A+" gives A and a blank line.
        while (start <= aText.length())
        {
            int end = aText.indexOf('+', start);

            if (end < 0)
            {
                end = aText.length();
            }

            wrap(aText.substring(start, end));
            start = end + 1;
        }
    }

    private void wrap(String aLine)
    {
        while (dormerix.core.Engine.font.stringWidth(aLine) > textWidth)
        {
            int cut = aLine.length();

            do
            {
                // Steps back one space at a time until the head fits or no space is left.
                cut = aLine.lastIndexOf(' ', cut - 1);
            }
            while (cut > 0 && dormerix.core.Engine.font.stringWidth(aLine.substring(0, cut)) > textWidth);

            // A word wider than the box stays whole.
            if (cut <= 0)
            {
                break;
            }

            lines.addElement(aLine.substring(0, cut));
            // The space at the cut is dropped, so the next line starts with the following word.
            aLine = aLine.substring(cut + 1);
        }

        // The remainder is always added, so every '+' segment yields at least one line.
        lines.addElement(aLine);
    }

    public void paint()
    {
        dormerix.gfx.Graphics.setColor(0x404850);
        dormerix.gfx.Graphics.fillRect(x, y, width, height);
        dormerix.gfx.Graphics.setColor(0xFFFFFF);
        // The grey fill shows as a 1 px frame once white covers all but its outer pixel.
        dormerix.gfx.Graphics.fillRect(x + 1, y + 1, width - 2, height - 2);

        for (int i = 0; i < lines.size(); i++)
        {
            // Lines stack one font height apart below the top margin, anchored top-left (20).
            dormerix.core.Painter.drawText((String) lines.elementAt(i), x + margin, y + margin + i * dormerix.core.Engine.font.getHeight(), 20, 0);
        }
    }
}
