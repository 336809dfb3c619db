/*
 * Checks the start-up flow. After Game.start a splash is current. A splash shown by the test is
 * then advanced by fire, by touch and by elapsed time into the trial information dialog. That
 * dialog's first soft key leads through a transition to the race menu, and its second soft key
 * leads to the main menu.
 */
package dormerix.menu;

import static org.junit.Assert.*;

import dormerix.Game;
import dormerix.core.Engine;
import java.util.Vector;
import org.junit.Test;

public class StartTest
{
    @Test
    public void splashLeadsToTheTrialInfoAndItsTwoWays() throws Exception
    {
        Game.start();
        assertTrue(Game.current() instanceof SplashScreen);

        // The loop is held off while the test drives a splash of its own.
        synchronized (Engine.instance)
        {
            Game.show(new SplashScreen());
            Game.press(-5);
            assertEquals(1, Game.field(Game.current(), "imageIndex"));
            Engine.instance.pointerPressed(5, 5);
            // A touch acts only on release: the press leaves the second logo up, and the release
            // opens the trial information.
            assertEquals(1, Game.field(Game.current(), "imageIndex"));
            Engine.instance.pointerReleased(5, 5);
            assertTrue(Game.current() instanceof TrialInfoDialog);

            // Untouched, each logo stays three seconds.
            Game.show(new SplashScreen());
            Game.tick(3001);
            assertTrue(Game.current() instanceof SplashScreen);
            // The first 3001 ms tick moves to the second logo, and the second tick ends the
            // splash.
            Game.tick(3001);
            TrialInfoDialog info = (TrialInfoDialog) Game.current();

            Vector lines = (Vector) Game.field(info, "lines");
            assertTrue(lines.contains("90 seconds per race"));
            assertTrue(lines.contains("3 tracks can be unlocked"));

            Game.press(-6);
            assertTrue(Game.current() instanceof TransitionScreen);
            Game.tick(1600);
            assertTrue(Game.current() instanceof RaceMenu);
            Game.press(-7);
            // Backing out of the race menu returns to the very same dialog object; backing out
            // again reaches the main menu.
            assertSame(info, Game.current());
            Game.press(-7);
            assertTrue(Game.current() instanceof MainMenu);
        }
    }
}
