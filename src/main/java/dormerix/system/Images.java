/*
 * Holds the shared interface images in static fields, filled by load, which the engine calls once
 * before its first screen. Each image comes through ImageCache, so a file that cannot be read
 * leaves its field null.
 */
package dormerix.system;

import dormerix.gfx.Image;
import dormerix.gfx.ImageCache;

/**
 * The images every screen shares, loaded once at start.
 */
public final class Images
{
    /**
     * Besides drawing soft keys, its height sets the bottom of the menu area.
     */
    public static Image softKeyLeftFrame;
    public static Image softKeyRightFrame;
    public static Image iconYes;
    public static Image iconNo;
    public static Image iconSelect;
    public static Image iconBack;
    /**
     * Its height sets row spacing in menus and lists.
     */
    public static Image listRow;
    public static Image cityFrame;
    /**
     * Its height sets the top of the menu area.
     */
    public static Image header;
    public static Image arrowLeft;
    public static Image arrowLeftPressed;
    public static Image arrowRight;
    public static Image arrowRightPressed;
    /**
     * Button frames: 0 pressed, 1 normal.
     */
    public static Image[] buttonImages = new Image[2];
    public static Image lockedIcon;
    public static Image divider;

    /**
     * Needs nothing loaded before it, and must run before any screen reads these fields.
     */
    public static void load()
    {
        softKeyLeftFrame = ImageCache.load("/softkey_left.png");
        softKeyRightFrame = ImageCache.load("/softkey_right.png");
        iconYes = ImageCache.load("/icon_yes.png");
        iconNo = ImageCache.load("/icon_no.png");
        iconSelect = ImageCache.load("/icon_select.png");
        iconBack = ImageCache.load("/icon_back.png");
        listRow = ImageCache.load("/list_row.png");
        cityFrame = ImageCache.load("/city_frame.png");
        header = ImageCache.load("/header.png");
        arrowLeft = ImageCache.load("/arrow_left.png");
        arrowLeftPressed = ImageCache.load("/arrow_left_pressed.png");
        arrowRight = ImageCache.load("/arrow_right.png");
        arrowRightPressed = ImageCache.load("/arrow_right_pressed.png");
        // The pressed frame goes in slot 0 and the normal one in slot 1.
        buttonImages[0] = ImageCache.load("/button_pressed.png");
        buttonImages[1] = ImageCache.load("/button.png");
        lockedIcon = ImageCache.load("/locked.png");
        divider = ImageCache.load("/divider.png");
    }
}
