package dormerix.menu;

/**
 * The challenge mode's menu: the track select, or back to the game modes.
 */
public final class ChallengeMenu extends ListMenu
{
    public ChallengeMenu()
    {
        // The only item is at position 0, which openSubmenu treats as the track select.
        addItem(dormerix.core.Engine.strings.get(dormerix.system.Config.language, "ID_SELECT_TRACK"), 0);

        layoutItems();
    }

    public final void openSubmenu(int aIndex)
    {
        if (aIndex == 0)
        {
            dormerix.ui.Screen.show(new TrackSelectScreen());
        }
    }

    public final boolean onBack()
    {
        dormerix.ui.Screen.show(new SinglePlayerMenu());

        return true;
    }
}
