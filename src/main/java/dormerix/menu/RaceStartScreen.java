package dormerix.menu;

/**
 * Starts the race on the chosen track as soon as it is shown.
 */
public final class RaceStartScreen extends dormerix.ui.Screen
{
    public final void onShow()
    {
        // Cleared before the race is built, so once applyState creates it the engine runs the
        // race.
        dormerix.ui.Screen.show(null);

        dormerix.core.Engine.state = 2;
        dormerix.core.Engine.applyState();
    }
}
