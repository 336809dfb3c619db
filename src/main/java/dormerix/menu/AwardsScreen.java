/*
 * Lists how many races ended in each of the first three places, with back as its only way out.
 */
package dormerix.menu;

/**
 * How many races ended in first, second and third place.
 */
public final class AwardsScreen extends dormerix.ui.ListScreen
{
    public AwardsScreen()
    {
        // Spaces the stats twice the row image's height apart: a 20-pixel row gives 40 pixels.
        lineSpacing = dormerix.system.Images.listRow.getHeight() << 1;

        addStat("ID_FIRST_PLACES", dormerix.track.Progress.places[0]);
        addStat("ID_SECOND_PLACES", dormerix.track.Progress.places[1]);
        addStat("ID_THIRD_PLACES", dormerix.track.Progress.places[2]);

        // The left frame is null, so only the right soft key gets a frame.
        setSoftKeys(null,
               dormerix.system.Images.softKeyRightFrame,
               dormerix.system.Images.iconSelect,
               dormerix.system.Images.iconBack);

        layoutRows();
    }

    public final boolean onBack()
    {
        dormerix.ui.Screen.show(new StatsMenu());

        return true;
    }
}
