package dormerix.menu;

/**
 * Leads to the track select or the main menu; back returns to the screen it was opened from.
 */
public final class RaceMenu extends ListMenu
{
    private dormerix.ui.Screen parent;

    public RaceMenu(dormerix.ui.Screen aParent)
    {
        // The very screen object is kept, so going back finds its selection as it was.
        parent = aParent;

        addItem(dormerix.core.Engine.strings.get(dormerix.system.Config.language, "ID_SELECT_TRACK"), 0);
        addItem(dormerix.core.Engine.strings.get(dormerix.system.Config.language, "ID_MAIN_MENU"), 1);

        layoutItems();
    }

    public final void openSubmenu(int aIndex)
    {
        if (aIndex == 0)
        {
            dormerix.ui.Screen.show(new TrackSelectScreen());
        }
        else if (aIndex == 1)
        {
            dormerix.ui.Screen.show(new MainMenu());
        }
    }

    public final boolean onBack()
    {
        dormerix.ui.Screen.show(parent);

        return true;
    }
}
