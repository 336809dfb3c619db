/*
 * A two-row list menu that leads to the stats screen or the awards screen; back returns to a new
 * main menu. A row is picked through the selected index on confirm or through release commands
 * from 1000 upward, and both go through openSubmenu.
 */
package dormerix.menu;

public final class StatsMenu extends ListMenu
{
    private int statsIndex;
    private int awardsIndex;

    /**
     * Default constructor. Initialises members
     * with default values and adds submenus.
     */
    public StatsMenu()
    {
        // These indices follow the order of the addItem calls below.
        statsIndex = 0;
        awardsIndex = 1;

        addItem(dormerix.core.Engine.strings.get(dormerix.system.Config.language, "ID_STATS"), 11);
        addItem(dormerix.core.Engine.strings.get(dormerix.system.Config.language, "ID_AWARDS"), 3);
        
        layoutItems();

        setSoftKeys(dormerix.system.Images.softKeyLeftFrame,
               dormerix.system.Images.softKeyRightFrame,
               dormerix.system.Images.iconSelect,
               dormerix.system.Images.iconBack);
    }

    /**
     * Opens a specified submenu.
     *
     * @param aIndex Submenu index
     */
    public final void openSubmenu(int aIndex)
    {
         if (aIndex == statsIndex)
        {

            dormerix.ui.Screen stats = new StatsScreen();

            dormerix.ui.Screen.show(stats);
        }
        
        // This is a separate if rather than an else-if; because the indices differ, at most one
        // branch runs, and an index outside 0..1 opens nothing.
        if (aIndex == awardsIndex)
        {
            dormerix.ui.Screen awards = new AwardsScreen();

            dormerix.ui.Screen.show(awards);
        }

    }

    
    /* (non-Javadoc)
     * @see dormerix.ui.Screen#onCommand(int, boolean)
     */
    public final boolean onCommand(int aCmdId, boolean aPressed)
    {
        if (aPressed)
        {
            return super.onCommand(aCmdId, aPressed);
        }

        // A release of command 1000 + n opens row n, so 1001 opens the awards screen.
        if (aCmdId >= 1000)
        {
            openSubmenu(aCmdId - 1000);
            return true;
        }
        else
        {
            return super.onCommand(aCmdId, aPressed);
        }
    }

    /* (non-Javadoc)
     * @see dormerix.ui.Screen#onConfirm()
     */
    public final boolean onConfirm()
    {
        openSubmenu(selectedIndex);

        return true;
    }

    public final boolean onBack()
    {
        dormerix.ui.Screen previousScreen = new MainMenu();

        dormerix.ui.Screen.show(previousScreen);
        return true;
    }
}
