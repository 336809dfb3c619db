/*
 * Shows the buy offer and declines it with the right soft key, -7. Expects the exit screen, then
 * expects the engine's running flag false after a 1600 ms tick.
 */
package dormerix.menu;

import static org.junit.Assert.*;

import dormerix.Game;
import dormerix.core.Engine;
import org.junit.Test;

public class ExitTest
{
    @Test
    public void declinedBuyOfferSaysGoodbyeAndEndsTheMidlet() throws Exception
    {
        Game.start();
        Game.show(new BuyFullDialog());
        Game.press(-7);
        assertTrue(Game.current() instanceof ExitScreen);
        Game.tick(1600);
        assertEquals(Boolean.FALSE, Game.field(Engine.instance, "running"));
    }
}
