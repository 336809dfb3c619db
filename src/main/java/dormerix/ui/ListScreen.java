package dormerix.ui;

import java.util.Vector;

/**
 * A page of named values, one row each, as the statistics show them.
 */
public abstract class ListScreen extends Screen
{
    /**
     * Distance between the tops of two rows.
     */
    protected int lineSpacing;

    private Vector labels = new Vector();
    private Vector values = new Vector();
    private int top;

    /**
     * Adds a row with the text of the key and the value.
     */
    public void addStat(String aKey, int aValue)
    {
        // Looked up when added, so a later language change does not alter rows already added.
        labels.addElement(dormerix.core.Engine.strings.get(dormerix.system.Config.language, aKey));
        values.addElement(String.valueOf(aValue));
    }

    /**
     * Places the rows, centred between the header and the soft keys.
     */
    public void layoutRows()
    {
        int areaTop = dormerix.system.Images.header.getHeight();
        int areaHeight = dormerix.core.Engine.screenHeight - areaTop - dormerix.system.Images.softKeyRightFrame.getHeight();

        // The block is (n - 1) * lineSpacing + row height, centred: 3 rows, spacing 40, row 30 in
        // 200 gives top + 45.
        top = areaTop + (areaHeight - labels.size() * lineSpacing + lineSpacing - dormerix.system.Images.listRow.getHeight()) / 2;
    }

    public void paint()
    {
        // Centres the font height within a row.
        int textOffset = (dormerix.system.Images.listRow.getHeight() - dormerix.core.Engine.font.getHeight()) / 2;

        for (int i = 0; i < labels.size(); i++)
        {
            int y = top + i * lineSpacing;

            dormerix.gfx.Graphics.drawImage(dormerix.system.Images.listRow, dormerix.core.Engine.screenWidth / 2, y, 17);
            // Labels start at 1/12 of the width, and values end at 11/12.
            dormerix.core.Painter.drawText((String) labels.elementAt(i), dormerix.core.Engine.screenWidth / 12, y + textOffset, 20, 0);
            dormerix.core.Painter.drawText((String) values.elementAt(i), dormerix.core.Engine.screenWidth * 11 / 12, y + textOffset, 24, 0);
        }
    }
}
