package dormerix.menu;

import java.util.Vector;

/**
 * A vertical menu. Up and down move the selection; each item is a touch target that reports
 * 1000 plus its position: a press selects it, a release opens it.
 */
public abstract class ListMenu extends dormerix.ui.Screen
{
    public int selectedIndex;

    private Vector items = new Vector();
    private Vector itemIds = new Vector();
    private int top;

    /**
     * Select on the left soft key, back on the right one.
     */
    public ListMenu()
    {
        setSoftKeys(dormerix.system.Images.softKeyLeftFrame,
               dormerix.system.Images.softKeyRightFrame,
               dormerix.system.Images.iconSelect,
               dormerix.system.Images.iconBack);
    }

    /**
     * Adds an item; the id is kept as given, the item reports its position.
     */
    public void addItem(String aText, int aId)
    {
        items.addElement(aText);
        itemIds.addElement(new Integer(aId));
    }

    /**
     * Centres the items between the header and the soft keys.
     */
    public void layoutItems()
    {
        int areaTop = dormerix.system.Images.header.getHeight();
        int areaHeight = dormerix.core.Engine.screenHeight - areaTop - dormerix.system.Images.softKeyLeftFrame.getHeight();

        // The rows span (n-1) steps plus one row height. For three 20 px rows (step 30) in a 200
        // px area: (200 - 90 + 30 - 20) / 2 = 60 px below the header.
        top = areaTop + (areaHeight - items.size() * rowStep() + rowStep() - dormerix.system.Images.listRow.getHeight()) / 2;
    }

    private int rowStep()
    {
        // Rows are one and a half row heights apart, e.g. 20 px rows start 30 px apart, leaving a
        // 10 px gap.
        return dormerix.system.Images.listRow.getHeight() * 3 / 2;
    }

    /**
     * Opens the item at the position.
     */
    public abstract void openSubmenu(int aIndex);

    public void paint()
    {
        dormerix.gfx.Image row = dormerix.system.Images.listRow;

        for (int i = 0; i < items.size(); i++)
        {
            int y = top + i * rowStep();

            if (i == selectedIndex)
            {
                dormerix.gfx.Graphics.setColor(0xC02020);
                // The red fill is 2 px wider on each side and is drawn first, so the row image
                // covers all but a frame.
                dormerix.gfx.Graphics.fillRect((dormerix.core.Engine.screenWidth - row.getWidth()) / 2 - 2, y - 2, row.getWidth() + 4, row.getHeight() + 4);
            }

            dormerix.gfx.Graphics.drawImage(row, dormerix.core.Engine.screenWidth / 2, y, 17);
            dormerix.core.Painter.drawText((String) items.elementAt(i), dormerix.core.Engine.screenWidth / 2, y + (row.getHeight() - dormerix.core.Engine.font.getHeight()) / 2, 17, 0);
        }
    }

    public boolean onKey(dormerix.core.KeyEvent aEvent)
    {
        if (aEvent.action == 1 && aEvent.gameAction == javax.microedition.lcdui.Canvas.UP)
        {
            // Adding the size before subtracting keeps the index from going negative, so from 0 it
            // wraps to the last item. The menu needs at least one item, as its size is a divisor.
            selectedIndex = (selectedIndex + items.size() - 1) % items.size();

            return true;
        }

        if (aEvent.action == 1 && aEvent.gameAction == javax.microedition.lcdui.Canvas.DOWN)
        {
            selectedIndex = (selectedIndex + 1) % items.size();

            return true;
        }

        return super.onKey(aEvent);
    }

    public boolean onTouch(dormerix.core.Painter aEvent)
    {
        // Division rounds toward zero, so a touch just above the first row would land in slot 0;
        // the y >= top check below rules it out.
        int index = (aEvent.y - top) / rowStep();

        // Touches in the gap below a row, past its image height, belong to no item.
        if (aEvent.y >= top && index < items.size() && aEvent.y - top - index * rowStep() < dormerix.system.Images.listRow.getHeight())
        {
            // Items report 1000 plus their position so onCommand can tell them from lower ids,
            // which it leaves unhandled.
            return onCommand(1000 + index, aEvent.pressed);
        }

        return super.onTouch(aEvent);
    }

    public boolean onCommand(int aCmdId, boolean aPressed)
    {
        if (aCmdId < 1000)
        {
            return false;
        }

        // A press only moves the selection; the release opens the item it lands on.
        if (aPressed)
        {
            selectedIndex = aCmdId - 1000;
        }
        else
        {
            openSubmenu(aCmdId - 1000);
        }

        return true;
    }

    public boolean onConfirm()
    {
        openSubmenu(selectedIndex);

        return true;
    }

    public boolean onSelect()
    {
        return onConfirm();
    }
}
