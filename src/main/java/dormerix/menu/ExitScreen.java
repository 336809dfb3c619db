/*
 * Shows a centred goodbye text, then ends the MIDlet once more than 1500 milliseconds of ticks
 * have passed.
 */
package dormerix.menu;

/**
 * Says goodbye, then ends the MIDlet.
 */
public final class ExitScreen extends dormerix.ui.Screen
{
    private int elapsed;

    public final void paint()
    {
        dormerix.core.Painter.drawText(dormerix.core.Engine.strings.get(dormerix.system.Config.language, "ID_GOODBYE"), dormerix.core.Engine.screenWidth / 2, (dormerix.core.Engine.screenHeight - dormerix.core.Engine.font.getHeight()) / 2, 17, 0);
    }

    public final void onTick(int aElapsedTime)
    {
        elapsed += aElapsedTime;

        // The finished check lets exit run on only the first tick past 1500 ms.
        if (elapsed > 1500 && !finished)
        {
            finished = true;
            dormerix.system.Application.instance.exit();
        }
    }
}
