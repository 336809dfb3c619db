/*
 * Drives the game's menu screens end to end, as a player would. Each test holds the
 * Engine.instance lock and shows a starting screen with Game.show. It then feeds key codes through
 * Game.press, or pointer events straight to the engine. Finally it checks the screen Game.current
 * returns, private fields read through Game.field, and the static settings in RaceSettings,
 * Progress and StatsScreen that the menus write.
 */
package dormerix.menu;

import static org.junit.Assert.*;

import dormerix.Game;
import dormerix.core.Engine;
import dormerix.track.Progress;
import dormerix.track.RaceSettings;
import java.util.Vector;
import org.junit.Before;
import org.junit.Test;

/**
 * The menus in the running MIDlet, by keys and by touch (-6/-7 soft keys, -1/-2 up/down,
 * -3/-4 left/right, -5 fire).
 */
public class MenuTest
{
    @Before
    public void setUp() throws Exception
    {
        Game.start();
    }

    /**
     * Presses the codes in order, one Game.press each. For example, keys(-7, -2, -6) leaves a
     * submenu with the second soft key, moves the selection down one row and confirms with the
     * first soft key.
     */
    private static void keys(int... aKeyCodes)
    {
        for (int i = 0; i < aKeyCodes.length; i++)
        {
            Game.press(aKeyCodes[i]);
        }
    }

    @Test
    public void mainMenuOpensModesStatsAndTheBuyOffer()
    {
        // Holding the engine's lock keeps the game loop from stepping between presses, so every
        // screen change seen here comes from the test's own input.
        synchronized (Engine.instance)
        {
            Game.show(new MainMenu());
            keys(-5);
            assertTrue(Game.current() instanceof SinglePlayerMenu);
            keys(-7, -2, -6);
            assertTrue(Game.current() instanceof StatsMenu);
            // Back to the main menu, then one row up and confirm reaches the buy offer.
            keys(-7, -1, -6);
            assertTrue(Game.current() instanceof BuyFullDialog);
            // The host answers the buy request with false, so the main menu shows again.
            keys(-6);
            assertTrue(Game.current() instanceof MainMenu);
            // On the main menu the second soft key opens the same buy offer, and the second soft
            // key on that dialog goes on to the exit screen.
            keys(-7);
            assertTrue(Game.current() instanceof BuyFullDialog);
            keys(-7);
            assertTrue(Game.current() instanceof ExitScreen);
        }
    }

    @Test
    public void singlePlayerSetsEachGameMode()
    {
        synchronized (Engine.instance)
        {
            Game.show(new SinglePlayerMenu());
            // The three entries set gameMode 1, 2 and 3. They lead to the difficulty menu, the
            // challenge menu and a transition screen respectively.
            keys(-6);
            assertEquals(1, RaceSettings.gameMode);
            assertTrue(Game.current() instanceof DifficultyMenu);
            keys(-7, -2, -6);
            assertEquals(2, RaceSettings.gameMode);
            assertTrue(Game.current() instanceof ChallengeMenu);
            keys(-6);
            assertTrue(Game.current() instanceof TrackSelectScreen);
            keys(-7);
            assertTrue(Game.current() instanceof ChallengeMenu);
            keys(-7, -2, -2, -6);
            assertEquals(3, RaceSettings.gameMode);
            assertTrue(Game.current() instanceof TransitionScreen);
            // The transition screen switches to the race menu once 2600 ms of game time have
            // passed.
            Game.tick(2600);
            assertTrue(Game.current() instanceof RaceMenu);
            keys(-6, -7);
            assertTrue(Game.current() instanceof TransitionScreen);
            keys(-7);
            assertTrue(Game.current() instanceof MainMenu);
        }
    }

    @Test
    public void difficultyMenuListsOnlyReachedLevels() throws Exception
    {
        synchronized (Engine.instance)
        {
            Progress.difficulty = 0;
            Game.show(new DifficultyMenu());
            // With only level 0 reached, pressing down cannot move the selection past index 0.
            keys(-2);
            assertEquals(0, ((ListMenu) Game.current()).selectedIndex);

            Progress.difficulty = 2;
            Game.show(new DifficultyMenu());
            // Rows are 30 pixels high from the list's top, so two rows plus 5 pixels lands inside
            // the third row. With top at 60 this gives y = 125.
            int y = ((Integer) Game.field(Game.current(), "top")).intValue() + 2 * 30 + 5;
            // A press only selects the row; the release confirms it and opens the race menu.
            Engine.instance.pointerPressed(88, y);
            assertEquals(2, ((ListMenu) Game.current()).selectedIndex);
            Engine.instance.pointerReleased(88, y);
            assertTrue(Game.current() instanceof RaceMenu);
            assertEquals(2, RaceSettings.difficulty);

            // picking a lower level keeps the reached one
            Game.show(new DifficultyMenu());
            // Fire confirms the first row, setting the race difficulty to 0 while
            // Progress.difficulty stays at 2.
            keys(-5);
            assertEquals(0, RaceSettings.difficulty);
            assertEquals(2, Progress.difficulty);
        }
    }

    @Test
    public void statisticsShowTheCounters() throws Exception
    {
        synchronized (Engine.instance)
        {
            StatsScreen.points = 41;
            StatsScreen.racesFinished = 3;
            Progress.places[0] = 2;
            Progress.places[2] = 1;
            Game.show(new StatsMenu());
            keys(-6);
            // The first page lists points, first places and races finished: 41, places[0] = 2 and
            // 3.
            assertEquals("[41, 2, 3]", Game.field(Game.current(), "values").toString());
            keys(-7, -2, -6);
            // The second page lists the three places counters in order, here 2, 0 and 1.
            assertEquals("[2, 0, 1]", Game.field(Game.current(), "values").toString());
            keys(-7);
            assertTrue(Game.current() instanceof StatsMenu);
        }
    }

    @Test
    public void trackSelectBrowsesAndStartsOnlyUnlockedCountries() throws Exception
    {
        synchronized (Engine.instance)
        {
            RaceSettings.gameMode = 1;
            Game.show(new TrackSelectScreen());
            TrackSelectScreen select = (TrackSelectScreen) Game.current();
            // Right moves from country 0 to 1 and a touch at the left edge moves back. Left from 0
            // then wraps to the last country, 8.
            keys(-4);
            assertEquals(1, Game.field(select, "countryIndex"));
            Game.touch(5, 70);
            assertEquals(0, Game.field(select, "countryIndex"));
            keys(-3);
            assertEquals(8, Game.field(select, "countryIndex"));
            // The distance shown for a country is its listed track length divided by 40960.
            assertEquals(new Integer(RaceSettings.trackLengths[8] / 40960), ((TrackData) Game.field(select, "trackData")).getDistance(8));
            // 83450 ms formats as 1 minute, 23 seconds and 45 hundredths.
            assertEquals("01:23:45", dormerix.core.Painter.formatTime(83450));

            // Country 8 is locked, so confirming keeps the same screen. A touch at the right edge
            // then wraps to country 0 before the second soft key returns to the race menu.
            keys(-6);
            assertSame(select, Game.current());
            Game.touch(170, 70);
            keys(-7);
            assertTrue(Game.current() instanceof RaceMenu);

            Game.show(select);
            // Confirming an unlocked country starts the race: no screen is shown, the engine state
            // becomes 2 and trackIndex is 0.
            keys(-6);
            assertNull(Game.current());
            assertEquals(2, Engine.state);
            assertEquals(0, RaceSettings.trackIndex);
            // The race is stopped and the state set back to 1, so the engine is left in menu
            // state.
            Engine.stopGame();
            Engine.state = 1;
        }
    }

    @Test
    public void dialogTextBreaksAtPlusAndWrapsToTheBox() throws Exception
    {
        Dialog dialog = new AbortGameDialog();
        // A '+' forces a line break, and '++' leaves an empty line between the two breaks.
        dialog.setText("one+two words++three");
        assertEquals("[one, two words, , three]", Game.field(dialog, "lines").toString());

        dialog.setText("a line far too long to fit into the dialog box at once");
        Vector lines = (Vector) Game.field(dialog, "lines");
        assertTrue(lines.size() > 1);
        for (int i = 0; i < lines.size(); i++)
        {
            // Each wrapped line must fit the text width the test allows, the screen width less 28
            // pixels.
            assertTrue(Engine.font.stringWidth((String) lines.elementAt(i)) <= Engine.screenWidth - 2 * 8 - 2 * 6);
        }
    }
}
