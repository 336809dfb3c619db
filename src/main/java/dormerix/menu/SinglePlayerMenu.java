/*
 * Sets the game mode from the chosen item and leads on to that mode's screen: difficulty,
 * challenge, or a time attack title.
 */
package dormerix.menu;

/**
 * Chooses the game mode: race (1), challenge (2) or time attack (3).
 */
public final class SinglePlayerMenu extends ListMenu
{
    public SinglePlayerMenu()
    {
        // The ids 1 to 3 are one above the positions 0 to 2, and openSubmenu stores position plus
        // one, so gameMode ends up equal to the item's id.
        addItem(dormerix.core.Engine.strings.get(dormerix.system.Config.language, "ID_RACE"), 1);
        addItem(dormerix.core.Engine.strings.get(dormerix.system.Config.language, "ID_CHALLENGE"), 2);
        addItem(dormerix.core.Engine.strings.get(dormerix.system.Config.language, "ID_TIMEATTACK"), 3);

        layoutItems();
    }

    public final void openSubmenu(int aIndex)
    {
        dormerix.track.RaceSettings.gameMode = aIndex + 1;

        if (aIndex == 0)
        {
            dormerix.ui.Screen.show(new DifficultyMenu());
        }
        else if (aIndex == 1)
        {
            dormerix.ui.Screen.show(new ChallengeMenu());
        }
        else if (aIndex == 2)
        {
            // Confirming the title goes to a RaceMenu whose back returns to this menu; backing out
            // of the title goes to MainMenu.
            TransitionScreen.open(new RaceMenu(this), new MainMenu(), TransitionScreen.styleGameType, "GAME_TYPE_TIMEATTACK");
        }
    }

    public final boolean onBack()
    {
        dormerix.ui.Screen.show(new MainMenu());

        return true;
    }
}
