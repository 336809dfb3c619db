/*
 * Holds both target screens and a title, counts tick time, and leaves for the next screen once the
 * style's duration has passed.
 */
package dormerix.menu;

/**
 * Shows a title between two screens. Confirming, or waiting the style's time, goes on to the next
 * screen; back goes to the other one.
 */
public final class TransitionScreen extends dormerix.ui.Screen
{
    /**
     * Styles index durations, so only 0 and 1 are valid.
     */
    public static final int styleStart = 0;
    public static final int styleGameType = 1;

    /**
     * Milliseconds each style stays before going on by itself.
     */
    private static final int[] durations = { 1500, 2500 };

    private dormerix.ui.Screen nextScreen;
    private dormerix.ui.Screen otherScreen;
    private int style;
    private String text;
    private int elapsed;

    /**
     * Builds the transition and shows it at once.
     */
    public static void open(dormerix.ui.Screen aNext, dormerix.ui.Screen aOther, int aStyle, String aKey)
    {
        dormerix.ui.Screen.show(new TransitionScreen(aNext, aOther, aStyle, aKey));
    }

    private TransitionScreen(dormerix.ui.Screen aNext, dormerix.ui.Screen aOther, int aStyle, String aKey)
    {
        nextScreen = aNext;
        otherScreen = aOther;
        style = aStyle;
        // The title is looked up once in the current language; a key missing from the table is
        // shown as the key itself.
        text = dormerix.core.Engine.strings.get(dormerix.system.Config.language, aKey);

        setSoftKeys(dormerix.system.Images.softKeyLeftFrame,
               dormerix.system.Images.softKeyRightFrame,
               dormerix.system.Images.iconSelect,
               dormerix.system.Images.iconBack);
    }

    public final void paint()
    {
        dormerix.core.Painter.drawText(text, dormerix.core.Engine.screenWidth / 2, (dormerix.core.Engine.screenHeight - dormerix.core.Engine.font.getHeight()) / 2, 17, 0);
    }

    public final void onTick(int aElapsedTime)
    {
        elapsed += aElapsedTime;

        // With styleGameType this waits until more than 2500 ms have added up, e.g. 84 ticks of
        // about 30 ms.
        if (elapsed > durations[style])
        {
            dormerix.ui.Screen.show(nextScreen);
        }
    }

    public final boolean onConfirm()
    {
        dormerix.ui.Screen.show(nextScreen);

        return true;
    }

    /**
     * Back skips the title and goes to the other screen.
     */
    public final boolean onBack()
    {
        dormerix.ui.Screen.show(otherScreen);

        return true;
    }
}
