package dormerix.system;

/**
 * User settings.
 */
public final class Config
{
    /**
     * Index of the string table in use; 0 is English, the only one shipped.
     */
    public static int language = 0;
}
