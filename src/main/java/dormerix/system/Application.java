package dormerix.system;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: puts the engine's canvas on the display and starts its loop.
 */
public final class Application extends MIDlet
{
    /**
     * The running MIDlet, reached by the dialogs that ask the platform for something.
     */
    public static Application instance;

    private dormerix.core.Engine engine;

    public Application()
    {
        // Set when the MIDlet is built, before startApp creates the engine, so screens can reach
        // exit().
        instance = this;
    }

    protected final void startApp()
    {
        // startApp runs again after a pause; the engine is built only once.
        if (engine == null)
        {
            engine = new dormerix.core.Engine();
            // The canvas is on the display before the loop starts, so the first repaint has a
            // shown canvas to draw on.
            Display.getDisplay(this).setCurrent(engine);
            engine.start();
        }
    }

    protected final void pauseApp()
    {
    }

    protected final void destroyApp(boolean aUnconditional)
    {
        engine.stop();
    }

    /**
     * Stops the engine and ends the MIDlet.
     */
    public final void exit()
    {
        // notifyDestroyed does not call destroyApp, so the engine loop is stopped here first.
        destroyApp(true);
        notifyDestroyed();
    }
}
