package dormerix.core;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game's canvas and loop. While a screen is shown, keys, touches, ticks and painting go to it;
 * with no screen shown they go to the running race.
 */
public final class Engine extends Canvas implements Runnable
{
    public static int screenWidth;
    public static int screenHeight;
    public static StringTable strings;
    public static dormerix.gfx.Font font;

    /**
     * 0 splash, 1 menus, 2 race, 3 leaving the race; applyState acts on it.
     */
    public static int state;

    public static String buyUrl = "http://www.example.com/dormerix/buy";

    /**
     * The limits of this trial build: a race may last timeLimit milliseconds, and only the first
     * levelLimit tracks can be unlocked.
     */
    public static final boolean timeLimited = true;
    public static final int timeLimit = 90000;
    public static final boolean levelLimited = true;
    public static final int levelLimit = 3;

    public static Engine instance;

    private static dormerix.track.Race race;

    private volatile boolean running;

    public Engine()
    {
        instance = this;
        // Full screen mode is set before the size is read, so screenWidth and screenHeight cover
        // the whole display.
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();

        // Strings, font and images are ready before the first screen is built, since screens such
        // as ListMenu read them in their constructors.
        strings = new StringTable();
        font = new dormerix.gfx.Font(javax.microedition.lcdui.Font.getDefaultFont());
        dormerix.system.Images.load();

        state = 0;
        dormerix.ui.Screen.show(new dormerix.menu.SplashScreen());
    }

    public final void start()
    {
        running = true;
        new Thread(this).start();
    }

    public final void stop()
    {
        running = false;
    }

    public final void run()
    {
        long last = System.currentTimeMillis();

        while (running)
        {
            long now = System.currentTimeMillis();

            // The first tick gets about 0 ms. Each later tick gets the real gap: the 30 ms sleep
            // plus the time spent ticking and painting.
            tick((int) (now - last));
            last = now;

            repaint();
            // Blocks until paint has run, so each frame is drawn before the next tick starts.
            serviceRepaints();

            try
            {
                // With this rest the loop runs at most about 33 times a second.
                Thread.sleep(30);
            }
            catch (InterruptedException e)
            {
            }
        }
    }

    /**
     * Greets with the trial's limits, which lead on to the menus.
     */
    public static void startMenu()
    {
        state = 1;
        dormerix.ui.Screen.show(new dormerix.menu.TrialInfoDialog());
    }

    /**
     * Ends the running race and releases its track.
     */
    public static void stopGame()
    {
        if (race != null)
        {
            race.stop();
            race = null;
        }
    }

    /**
     * State 2 starts a race on RaceSettings.trackIndex; state 3 returns to the main menu.
     */
    public static void applyState()
    {
        if (state == 2)
        {
            try
            {
                race = new dormerix.track.Race();
            }
            catch (java.io.IOException e)
            {
                e.printStackTrace();
                // A track that cannot be read falls through to state 3, which returns to the main
                // menu.
                state = 3;
            }
        }

        if (state == 3)
        {
            // State 3 only passes through; state is 1 once the main menu is shown.
            state = 1;
            dormerix.ui.Screen.show(new dormerix.menu.MainMenu());
        }
    }

    /**
     * Advances the shown screen, or the race and its trial time when no screen is shown.
     */
    public final synchronized void tick(int aElapsedTime)
    {
        // tick, the key and touch handlers and paint are all synchronized on the canvas. This
        // keeps the loop thread and the event thread from changing the screen or the race at the
        // same time.
        dormerix.ui.Screen screen = dormerix.ui.Screen.current();

        if (screen != null)
        {
            screen.onTick(aElapsedTime);
        }
        else if (race != null)
        {
            race.tick(aElapsedTime);

            // race is read again after the tick because it is a static field that stopGame can
            // clear.
            if (timeLimited && race != null && race.time > timeLimit)
            {
                stopGame();
                state = 1;
                dormerix.ui.Screen.show(new dormerix.menu.TrialExpiredDialog());
            }
        }
    }

    public final synchronized void keyPressed(int aKeyCode)
    {
        // The game action is resolved here once. The action is 1 on press and 0 on release.
        key(new KeyEvent(aKeyCode, getGameAction(aKeyCode), 1));
    }

    public final synchronized void keyReleased(int aKeyCode)
    {
        key(new KeyEvent(aKeyCode, getGameAction(aKeyCode), 0));
    }

    public final synchronized void pointerPressed(int aX, int aY)
    {
        // Touches travel as Painter objects, pressed on the way down.
        touch(new Painter(aX, aY, true));
    }

    public final synchronized void pointerReleased(int aX, int aY)
    {
        touch(new Painter(aX, aY, false));
    }

    private void key(KeyEvent aEvent)
    {
        dormerix.ui.Screen screen = dormerix.ui.Screen.current();

        if (screen != null)
        {
            screen.onKey(aEvent);
        }
        else if (race != null)
        {
            race.onKey(aEvent);
        }
    }

    private void touch(Painter aEvent)
    {
        dormerix.ui.Screen screen = dormerix.ui.Screen.current();

        if (screen != null)
        {
            screen.onTouch(aEvent);
        }
        else if (race != null)
        {
            race.onTouch(aEvent);
        }
    }

    protected final synchronized void paint(Graphics aGraphics)
    {
        // This is set before any drawing, since dormerix.gfx.Graphics and Painter.drawText draw on
        // it.
        dormerix.gfx.Graphics.current = aGraphics;

        dormerix.ui.Screen screen = dormerix.ui.Screen.current();

        if (screen != null)
        {
            screen.draw();
        }
        else if (race != null)
        {
            race.paint();
        }
    }
}
