/*
 * A read-only list of points, races won and races finished; back returns to a new stats menu.
 */
package dormerix.menu;

public final class StatsScreen extends dormerix.ui.ListScreen
{
    /**
     * These static counters are read only when the screen is built, so a later change shows up
     * only the next time the screen is opened.
     */
    public static int racesFinished = 0;
    public static int points = 0;

    /**
     * Default constructor. Initialises members
     * with default values and adds some labels.
     */
    public StatsScreen()
    {
        // Rows are spaced at twice the height of the list row image.
        lineSpacing = dormerix.system.Images.listRow.getHeight() << 1;

        addStat("ID_POINTS", points);
        
        addStat("ID_RACES_WON", dormerix.track.Progress.racesWon());
        
                
        addStat("ID_RACES_FINISHED", racesFinished);

        setSoftKeys(null,
               dormerix.system.Images.softKeyRightFrame,
               dormerix.system.Images.iconSelect,
               dormerix.system.Images.iconBack);
        
        layoutRows();
    }

    /* (non-Javadoc)
     * @see dormerix.ui.ListScreen#paintBackground()
     */
    public final void paintBackground()
    {
        dormerix.gfx.Graphics.setColor(dormerix.system.Layout.backgroundColor);
        dormerix.gfx.Graphics.fillRect(0, 0, dormerix.core.Engine.screenWidth, dormerix.core.Engine.screenHeight);
    }

    public final boolean onBack()
    {
        dormerix.ui.Screen statsMenu = new StatsMenu();

        dormerix.ui.Screen.show(statsMenu);
        return true;
    }
}
