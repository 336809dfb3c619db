/*
 * The top menu of the menus state; the engine returns here after a race, and the exit item and the
 * back key lead the same way.
 */
package dormerix.menu;

/**
 * The main menu: single player, statistics and exit. Leaving offers the full version first.
 */
public final class MainMenu extends ListMenu
{
    public MainMenu()
    {
        // The ids 0 to 2 match the positions that openSubmenu receives.
        addItem(dormerix.core.Engine.strings.get(dormerix.system.Config.language, "ID_SINGLE_PLAYER"), 0);
        addItem(dormerix.core.Engine.strings.get(dormerix.system.Config.language, "ID_STATS"), 1);
        addItem(dormerix.core.Engine.strings.get(dormerix.system.Config.language, "ID_EXIT"), 2);

        layoutItems();
    }

    public final void openSubmenu(int aIndex)
    {
        if (aIndex == 0)
        {
            dormerix.ui.Screen.show(new SinglePlayerMenu());
        }
        else if (aIndex == 1)
        {
            dormerix.ui.Screen.show(new StatsMenu());
        }
        else if (aIndex == 2)
        {
            // Exit goes through onBack, so choosing it and pressing back both show BuyFullDialog
            // before the game can end.
            onBack();
        }
    }

    public final boolean onBack()
    {
        dormerix.ui.Screen.show(new BuyFullDialog());

        return true;
    }
}
