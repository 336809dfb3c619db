package dormerix;

import dormerix.core.Engine;
import dormerix.ui.Screen;

/**
 * Starts the real MIDlet in MicroEmulator's headless mode, once per JVM (each test class gets a
 * JVM of its own), and drives it through the engine's key, touch and tick entry points.
 */
public final class Game
{
    private static boolean started;

    public static synchronized void start() throws Exception
    {
        // The emulator starts only once per JVM; later calls just wait for the engine.
        if (!started)
        {
            started = true;
            org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "dormerix.system.Application"});
        }

        // Returns after 10 seconds even if Engine.instance is still null.
        long end = System.currentTimeMillis() + 10000;

        while (Engine.instance == null && System.currentTimeMillis() < end)
        {
            Thread.sleep(20);
        }
    }

    public static void press(int aKeyCode)
    {
        // Press and release back to back, so both the screens acting on press and those acting on
        // release see the key.
        Engine.instance.keyPressed(aKeyCode);
        Engine.instance.keyReleased(aKeyCode);
    }

    public static void touch(int aX, int aY)
    {
        Engine.instance.pointerPressed(aX, aY);
        Engine.instance.pointerReleased(aX, aY);
    }

    public static void tick(int aMillis)
    {
        Engine.instance.tick(aMillis);
    }

    public static void show(Screen aScreen)
    {
        // Switches screens under the engine instance's lock, so the switch cannot interleave with
        // engine code holding that same lock.
        synchronized (Engine.instance)
        {
            Screen.show(aScreen);
        }
    }

    public static Screen current()
    {
        return Screen.current();
    }

    /**
     * Reads a field the game keeps to itself; aOwner is the object, or the class for a static.
     */
    public static Object field(Object aOwner, String aName) throws Exception
    {
        // A Class argument reads a static field of that class, with no instance.
        Class type = aOwner instanceof Class ? (Class) aOwner : aOwner.getClass();

        while (true)
        {
            try
            {
                java.lang.reflect.Field field = type.getDeclaredField(aName);

                field.setAccessible(true);

                return field.get(aOwner instanceof Class ? null : aOwner);
            }
            catch (NoSuchFieldException e)
            {
                // Walks up the superclasses to reach inherited private fields; past Object, the
                // NoSuchFieldException is rethrown.
                type = type.getSuperclass();

                if (type == null)
                {
                    throw e;
                }
            }
        }
    }
}
