package dormerix.system;

/**
 * Positions and colours shared by the screens. Read only after the engine has measured the
 * screen.
 */
public final class Layout
{
    public static int dialogX = 8;
    public static int dialogY = Images.header.getHeight() + 8;
    /**
     * Computed once, when the class first loads, from the header and soft key image heights; later
     * changes to screenHeight are not picked up.
     */
    public static int dialogHeight = dormerix.core.Engine.screenHeight - dialogY - Images.softKeyLeftFrame.getHeight() - 8;

    public static int backgroundColor = 0xD8E0EA;
}
