/*
 * Plays real races through the running game. Each test picks a track and mode on the track select
 * screen and confirms it. It then either drives the car with key events and 40 ms ticks until a
 * screen appears, or steps into pause, the trial limit or a single paint. The race under way is
 * read from a private static field of Engine, and results are checked in the static counters of
 * Progress and StatsScreen. Because of this, the finish test compares against values captured
 * before the race.
 */
package dormerix.track;

import static org.junit.Assert.*;

import dormerix.Game;
import dormerix.core.Engine;
import dormerix.menu.*;
import org.junit.Before;
import org.junit.Test;

/**
 * Races in the real MIDlet, started from the track select as a player starts them.
 */
public class RaceTest
{
    @Before
    public void setUp() throws Exception
    {
        Game.start();
    }

    private static Race race() throws Exception
    {
        // Returns null once no race runs, which the tests use to check that a race was torn down.
        return (Race) Game.field(Engine.class, "race");
    }

    /**
     * Shows the track select on the track and confirms it, which starts the race.
     */
    private static Race startRace(int aTrack, int aGameMode) throws Exception
    {
        RaceSettings.gameMode = aGameMode;
        TrackSelectScreen select = new TrackSelectScreen();

        // A new screen starts at country 0, so calling nextTrack aTrack times selects that track.
        for (int i = 0; i < aTrack; i++)
        {
            select.nextTrack();
        }
        Game.show(select);
        Game.press(-6);

        // A running race shows no screen and puts the engine in state 2.
        assertNull(Game.current());
        assertEquals(2, Engine.state);

        return race();
    }

    /**
     * Holds up and steers back to the middle of the road until a screen shows; returns the race time.
     */
    private static int drive(Race aRace) throws Exception
    {
        // Up stays held for the whole drive, while steering keys are pressed and released around
        // each tick.
        Engine.instance.keyPressed(-1);

        while (Game.current() == null)
        {
            // Lateral offsets beyond 100 either way are corrected: below -100 presses -4, above
            // 100 presses -3, and otherwise no steering key is pressed.
            int steer = aRace.lateral < -100 ? -4 : aRace.lateral > 100 ? -3 : 0;

            if (steer != 0)
            {
                Engine.instance.keyPressed(steer);
            }
            Game.tick(40);
            if (steer != 0)
            {
                Engine.instance.keyReleased(steer);
            }
        }
        Engine.instance.keyReleased(-1);

        // The time is read after the screen appears, so it is the time at which the race ended.
        return aRace.time;
    }

    @Test
    public void finishedRaceRecordsResultAndShowsTrackSelect() throws Exception
    {
        Progress.difficulty = 0;
        int finished = StatsScreen.racesFinished;
        int points = StatsScreen.points;
        int places = Progress.places[0] + Progress.places[1] + Progress.places[2];
        int wins = Progress.places[0];
        // Drives track 0 in mode 1 from difficulty 0. The counters above are captured first
        // because earlier races may already have raised them.
        int time = drive(startRace(0, 1));

        TrackSelectScreen select = (TrackSelectScreen) Game.current();
        assertEquals(0, Game.field(select, "countryIndex"));
        // Finishing sets the best time to this race's time, unlocks the next track, counts one
        // place and adds at least 16 points. Difficulty rises only for a win, so the rise equals
        // the new first places.
        assertEquals(time, Progress.bestTimes[0]);
        assertEquals(finished + 1, StatsScreen.racesFinished);
        assertTrue(Progress.unlocked[1]);
        assertEquals(places + 1, Progress.places[0] + Progress.places[1] + Progress.places[2]);
        assertTrue(StatsScreen.points >= points + 16);
        assertEquals(Progress.places[0] - wins, Progress.difficulty);
        assertNull(race());
    }

    @Test
    public void timeAttackWinNeverUnlocksPastTheTrialOrRaisesDifficultyPastHard() throws Exception
    {
        Progress.difficulty = 2;
        Progress.unlocked[2] = true;
        int wins = Progress.places[0];
        Race race = startRace(2, 3);

        // Mode 3 races without opponents.
        assertEquals(0, race.opponents.length);
        drive(race);
        assertEquals(2, Game.field(Game.current(), "countryIndex"));
        assertEquals(wins + 1, Progress.places[0]);
        // A win on track 2 still leaves track 3 locked and the difficulty at 2.
        assertFalse(Progress.unlocked[3]);
        assertEquals(2, Progress.difficulty);
    }

    @Test
    public void raceRunningPastTheTrialTimeStopsWithTrialExpired() throws Exception
    {
        synchronized (Engine.instance)
        {
            startRace(0, 1);
            // Ticks one second at a time, at most timeLimit / 1000 + 1 times, and stops as soon as
            // a screen appears.
            for (int i = 0; i <= Engine.timeLimit / 1000 && Game.current() == null; i++)
            {
                Game.tick(1000);
            }
            assertTrue(Game.current() instanceof TrialExpiredDialog);
            assertNull(race());
            // The first soft key on the expired dialog leads to the exit screen.
            Game.press(-6);
            assertTrue(Game.current() instanceof ExitScreen);
        }
    }

    @Test
    public void pauseContinuesOrAbortsToTheMainMenu() throws Exception
    {
        synchronized (Engine.instance)
        {
            Race race = startRace(0, 2);
            Game.press(-7);
            assertTrue(Game.current() instanceof PauseMenu);
            // Fire on the pause menu resumes; a single 40 ms tick then adds exactly 40 to the race
            // time.
            Game.press(-5);
            assertNull(Game.current());
            int time = race.time;
            Game.tick(40);
            assertEquals(time + 40, race.time);

            // A touch near the bottom-right corner of the 176 by 220 screen also pauses.
            Game.touch(170, 215);
            assertTrue(Game.current() instanceof PauseMenu);
            // Down and confirm opens the abort dialog. Its second soft key returns to the pause
            // menu, and its first ends the race.
            Game.press(-2);
            Game.press(-6);
            assertTrue(Game.current() instanceof AbortGameDialog);
            Game.press(-7);
            assertTrue(Game.current() instanceof PauseMenu);
            Game.press(-2);
            Game.press(-6);
            Game.press(-6);
            assertTrue(Game.current() instanceof MainMenu);
            assertEquals(1, Engine.state);
            assertNull(race());
            // Aborting clears the track's node ring as well as the race reference.
            assertNull(((Track) Game.field(race, "track")).head);
        }
    }

    @Test
    public void raceViewShowsSkyRoadAndTheOpponentsAhead() throws Exception
    {
        synchronized (Engine.instance)
        {
            Race race = startRace(0, 1);
            javax.microedition.lcdui.Image image = javax.microedition.lcdui.Image.createImage(176, 220);
            // Painting goes into an off-screen 176 by 220 image through Graphics.current, so its
            // pixels can be read back.
            dormerix.gfx.Graphics.current = image.getGraphics();
            race.paint();
            int[] pixels = new int[176 * 220];
            image.getRGB(pixels, 0, 176, 0, 0, 176, 220);
            // The race is stopped before the asserts so that a failing check does not leave it
            // running.
            Engine.stopGame();

            // A pixel 30 rows down the centre column must be the sky colour. Near the bottom, only
            // bits 4 to 7 of the lowest byte are compared for the road.
            assertEquals(0x6AA8E8, pixels[30 * 176 + 88] & 0xFFFFFF);
            assertEquals(0x70, pixels[210 * 176 + 88] & 0xF0);
            boolean bike = false;
            for (int i = 0; i < pixels.length; i++)
            {
                // The check passes if any pixel anywhere has the exact bike colour.
                bike |= (pixels[i] & 0xFFFFFF) == 0xD02828;
            }
            assertTrue(bike);
        }
    }
}
