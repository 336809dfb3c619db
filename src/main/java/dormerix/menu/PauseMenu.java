package dormerix.menu;

/**
 * Shown over a paused race: continue it, or quit it after a confirmation.
 */
public final class PauseMenu extends ListMenu
{
    public PauseMenu()
    {
        addItem(dormerix.core.Engine.strings.get(dormerix.system.Config.language, "ID_CONTINUE"), 0);
        addItem(dormerix.core.Engine.strings.get(dormerix.system.Config.language, "ID_QUIT"), 1);

        layoutItems();
    }

    public final void openSubmenu(int aIndex)
    {
        if (aIndex == 0)
        {
            // With no screen shown the engine runs the race again.
            dormerix.ui.Screen.show(null);
        }
        else if (aIndex == 1)
        {
            // Quitting asks for confirmation before the race is left.
            dormerix.ui.Screen.show(new AbortGameDialog());
        }
    }

    public final boolean onBack()
    {
        // Back continues the race, the same as the first item.
        openSubmenu(0);

        return true;
    }
}
