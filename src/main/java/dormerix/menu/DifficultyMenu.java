/*
 * A list menu of difficulty levels that shows only the levels up to the one reached in
 * Progress.difficulty. It stores the chosen level in RaceSettings.difficulty and opens a race
 * menu. A row is chosen either through the selected row on confirm or through release commands
 * numbered from 1000, and both paths go through openSubmenu.
 */
package dormerix.menu;

public final class DifficultyMenu extends ListMenu
{
    private int easyIndex;
    private int normalIndex;
    private int hardIndex;

    /**
     * Default constructor. Initialises members
     * with default values and adds submenus.
     */
    public DifficultyMenu()
    {
        // These indices follow the order of the addItem calls below, so a level that is not added
        // never gets a matching row.
        easyIndex = 0;
        normalIndex = 1;
        hardIndex = 2;

        addItem(dormerix.core.Engine.strings.get(dormerix.system.Config.language, "ID_DIFFICULTY_0"), -1);

        // Progress.difficulty 0 shows one row, 1 shows two and 2 shows all three; any value above
        // 2 shows two rows, because only exactly 2 adds the hard row.
        if (dormerix.track.Progress.difficulty > 0)
        {
            addItem(dormerix.core.Engine.strings.get(dormerix.system.Config.language, "ID_DIFFICULTY_1"), -1);
        }

        if (dormerix.track.Progress.difficulty == 2)
        {
            addItem(dormerix.core.Engine.strings.get(dormerix.system.Config.language, "ID_DIFFICULTY_2"), -1);
        }
        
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
        if (aIndex == easyIndex)
        {
            dormerix.track.RaceSettings.difficulty = 0;
            dormerix.ui.Screen game = new RaceMenu(this);

            dormerix.ui.Screen.show(game);
        }

        else if (aIndex == normalIndex)
        {
            dormerix.track.RaceSettings.difficulty = 1;
            dormerix.ui.Screen game = new RaceMenu(this);

            dormerix.ui.Screen.show(game);
        }

        else if (aIndex == hardIndex)
        {
            dormerix.track.RaceSettings.difficulty = 2;
            dormerix.ui.Screen game = new RaceMenu(this);

            dormerix.ui.Screen.show(game);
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

        // A release command from 1000 upward carries a row index, so 1001 opens index 1, normal;
        // presses are always handed to the parent.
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
        dormerix.ui.Screen singleplayer = new SinglePlayerMenu();

        dormerix.ui.Screen.show(singleplayer);
        return true;
    }
}
