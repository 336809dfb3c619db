/*
 * A track picker that pages through the first nine countries with the left and right arrows
 * (commands 100 and 101). It shows the country name, its city icon or a lock, and the track length
 * and best time. trackIndex and countryIndex step and wrap together, so they stay equal. Confirm
 * starts a race only on a country that Progress.unlocked marks as unlocked, and back picks its
 * screen from RaceSettings.gameMode.
 */
package dormerix.menu;

public final class TrackSelectScreen extends ButtonScreen
{
    private int trackIndex;            //Index of the track shown on the screen
    //Only the first countryCount names are cycled through
    public static String[] countryNames = { "Qatar", "USA", "Argentina", "Spain", "France", "Italy", "Catalunya", "Netherlands", "Germany", "Spain", "Japan" };
    /**
     * This must not exceed countryNames.length or the lengths of the Progress arrays indexed with
     * it. nextTrack wraps trackIndex at a literal 9, so changing this value alone lets the two
     * indices drift apart.
     */
    private static int countryCount = 9;
   
    private int countryIndex;           //Index of the currently selected country
    private boolean locked;

    private dormerix.ui.Button lapButton;     //the select laps button 

    private dormerix.gfx.Image cityIcon;
    private String pendingText;
    private TrackData trackData;


    /**
     * Default constructor. Initialises members with default
     * values and adds the lap button and the arrow buttons.
     */
    public TrackSelectScreen()
    {
        locked = false;
        pendingText = null;
        trackData = new TrackData(this); //Holds the track lengths
        handleArrows = true;


        trackIndex = 0;
        countryIndex = 0;


        //this is for the soft keys
        setSoftKeys(dormerix.system.Images.softKeyLeftFrame,
               dormerix.system.Images.softKeyRightFrame,
               dormerix.system.Images.iconSelect,
               dormerix.system.Images.iconBack);


        //This sets the label that displays the topic
        dormerix.ui.HeaderLabel headerLabel = new dormerix.ui.HeaderLabel(dormerix.core.Engine.strings.get(dormerix.system.Config.language, "ID_SELECT_TRACK"));
        setHeader(headerLabel);


        //Vertical position of the arrow buttons
        int vbLowerY = dormerix.system.Images.cityFrame.getHeight() / 2 + dormerix.system.Images.header.getHeight() + dormerix.system.Images.arrowRight.getHeight() / 2;

        // The right arrow sits flush with the right edge: x is the screen width minus the arrow's
        // own width.
        int vbArrowX = dormerix.core.Engine.screenWidth - dormerix.system.Images.arrowRight.getWidth();

        //This loads the image of the city
        loadCityIcon();

        // Centred using the width of buttonImages[0] and placed at three quarters of the screen
        // height.
        int lapButtonX = (dormerix.core.Engine.screenWidth / 2 - (dormerix.system.Images.buttonImages[0].getWidth() / 2));
        int lapButtonY = (dormerix.core.Engine.screenHeight*3/4);
        // Command 501 has no case in this class's onCommand, so only the parent's handling can act
        // on it.
        lapButton = new dormerix.ui.Button(lapButtonX, lapButtonY, dormerix.system.Images.buttonImages[1], dormerix.system.Images.buttonImages[0], dormerix.system.Images.buttonImages[0], 501);


        lapButton.setLabel(dormerix.core.Engine.strings.get(dormerix.system.Config.language, "ID_LAP1"));
        lapButton.setListener(this);

        addButton(lapButton);

        //Right arrow, selects the next track
        dormerix.ui.ArrowButton vbRightArrow = new dormerix.ui.ArrowButton(vbArrowX, vbLowerY, dormerix.system.Images.arrowRight, dormerix.system.Images.arrowRightPressed, 101);
        vbRightArrow.setListener(this);//Report to parent
        vbRightArrow.setDirection(1);//Move to the next (going right)
        addButton(vbRightArrow);

        dormerix.ui.ArrowButton vbLeftArrow = new dormerix.ui.ArrowButton(0, vbLowerY, dormerix.system.Images.arrowLeft, dormerix.system.Images.arrowLeftPressed, 100); //Left arrow at the left screen edge
        vbLeftArrow.setListener(this);//Report to parent
        vbLeftArrow.setDirection(-1);//Move to the previous
        addButton(vbLeftArrow);
        
    }

    /* (non-Javadoc)
     * @see dormerix.ui.Screen#paint()
     */
    public final void paint()
    {
        // The lock state is looked up by countryIndex, which always equals trackIndex here.
        if (dormerix.track.Progress.unlocked[countryIndex])
        {
            //If the country is unlocked draw the city icon
            dormerix.gfx.Graphics.drawImage(cityIcon, dormerix.core.Engine.screenWidth / 2, dormerix.system.Images.cityFrame.getHeight() / 2 + dormerix.system.Images.header.getHeight() + dormerix.core.Engine.font.getHeight() * 3 / 2, 3);
        }
        else
        {
            //If the country is locked draw the lock image
            dormerix.gfx.Graphics.drawImage(dormerix.system.Images.lockedIcon, dormerix.core.Engine.screenWidth / 2, dormerix.system.Images.cityFrame.getHeight() / 2 + dormerix.system.Images.header.getHeight() + dormerix.core.Engine.font.getHeight() * 3 / 2, 3);
        }

        //This draws the track length and the best time below the city image
        int stripBottomY = dormerix.system.Images.header.getHeight() + dormerix.system.Images.cityFrame.getHeight() + dormerix.core.Engine.font.getHeight() * 3 / 2 + (dormerix.system.Images.divider.getHeight() << 1);
        // The rows start below the header, the city frame, one and a half font lines and two
        // divider heights, and each row moves down one font height.
        int lineHeight = dormerix.core.Engine.font.getHeight();

        dormerix.core.Painter.drawText(dormerix.core.Engine.strings.get(dormerix.system.Config.language, "ID_TRACK_LENGTH"), dormerix.core.Engine.screenWidth / 12, stripBottomY, 20, 0);
        // For example, a track length of 819200 shows as 20m.
        dormerix.core.Painter.drawText(dormerix.core.Engine.font.prepare(trackData.getDistance(trackIndex).toString() + "m"), dormerix.core.Engine.screenWidth * 70 / 100, stripBottomY, 20, 0);

        stripBottomY += lineHeight;

        dormerix.core.Painter.drawText(dormerix.core.Engine.strings.get(dormerix.system.Config.language, "ID_TRACK_BESTTIME"), dormerix.core.Engine.screenWidth / 12, stripBottomY, 20, 0);


        int bestTime = dormerix.track.Progress.bestTimes[trackIndex];

        // Integer.MAX_VALUE marks a track with no recorded time, which is shown as dashes.
        if (bestTime == Integer.MAX_VALUE)
        {
            dormerix.core.Painter.drawText(dormerix.core.Engine.font.prepare("--:--:--"), dormerix.core.Engine.screenWidth * 70 / 100, stripBottomY, 20, 0);
        }
        else
        {
            // The recorded time is drawn at the right screen edge with anchor 24, not at the 70%
            // column with anchor 20 that the other values use.
            dormerix.core.Painter.drawText(dormerix.core.Engine.font.prepare(dormerix.core.Painter.formatTime(bestTime)), dormerix.core.Engine.screenWidth, stripBottomY, 24, 0);
        }

        //Last but not least draw the name of the country
        dormerix.core.Painter.drawText(dormerix.core.Engine.font.prepare(countryNames[countryIndex]), dormerix.core.Engine.screenWidth / 2, dormerix.system.Images.header.getHeight() + dormerix.core.Engine.font.getHeight() / 2, 17, 0);



    }

    //Opens the next screen depending on the game mode

    public final boolean onBack()
    {

        // Modes 1 and 3 both build a RaceMenu; mode 3 passes it, a new main menu, a style and a
        // text key to TransitionScreen.open. Mode 2 opens the challenge menu, and any other mode
        // shows nothing new but still returns true.
        if (dormerix.track.RaceSettings.gameMode == 1)
        {
            dormerix.ui.Screen nextScreen = new RaceMenu(this);

            dormerix.ui.Screen.show(nextScreen);

        }
        else if (dormerix.track.RaceSettings.gameMode == 2)
        {
            dormerix.ui.Screen nextScreen = new ChallengeMenu();

            dormerix.ui.Screen.show(nextScreen);

        }
        else if (dormerix.track.RaceSettings.gameMode == 3)
        {
            dormerix.ui.Screen nextScreen = new RaceMenu(this);
            
            TransitionScreen.open(nextScreen, new MainMenu(), TransitionScreen.styleGameType, "GAME_TYPE_TIMEATTACK");
        }
        return true;

    }




    public final boolean onConfirm()
    {


        // On a locked country, confirm does nothing but still returns true, so the key is
        // consumed.
        if (dormerix.track.Progress.unlocked[countryIndex])
        {
            trackIndex = countryIndex;
            dormerix.track.RaceSettings.trackIndex = countryIndex;

            dormerix.ui.Screen nextScreen = new RaceStartScreen();

            dormerix.ui.Screen.show(nextScreen);



        }

        return true;
    }

    /**
     * Enables the previous-track arrow.
     */
    public final boolean enablePrevButton()
    {
        // Returns false when no button has command 100.
        dormerix.ui.Button button = findButton(100);

        if (button != null)
        {
            button.setEnabled(true);

            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Enables the next-track arrow.
     */
    public final boolean enableNextButton()
    {
        dormerix.ui.Button button = findButton(101);

        if (button != null)
        {
            button.setEnabled(true);

            return true;
        }
        else
        {
            return false;
        }
    }

    public final void onShow()
    {
    }

    public final boolean onCommand(int aCmdId, boolean aPressed)
    {
        // The parent gets every command first, and arrow paging runs only when the parent declines
        // it and only on release, after clearPressed.
        if (super.onCommand(aCmdId, aPressed))
        {
            return true;
        }

        if (!aPressed)
        {
            clearPressed();

            if (aCmdId == 100)
            {
                return previousTrack();
            }
            else if (aCmdId == 101)
            {
                return nextTrack();
            }
        }

        return false;
    }

    public final boolean nextTrack()
    {
        // Both indices wrap at nine: from 8, the next step gives 0 for trackIndex and, with
        // countryCount at 9, 0 for countryIndex.
        trackIndex++;

        if (trackIndex >= 9)
        {
            trackIndex = 0;
        }

        countryIndex++;

        if (countryIndex >= countryCount)
        {
            countryIndex = 0;
        }

        loadCityIcon();

        return true;
    }

    public final boolean previousTrack()
    {
        trackIndex--;

        if (trackIndex < 0)
        {
            // Stepping back from 0 wraps to 8, the last of the nine tracks.
            trackIndex = 9 - 1;
        }

        countryIndex--;

        if (countryIndex < 0)
        {
            countryIndex = countryCount - 1;
        }

        loadCityIcon();

        return true;
    }

    public final void onTick(int aOffset)
    {
        // Only accumulates the inherited elapsedTime; no paging is driven by time.
        elapsedTime += aOffset;
    }

    private void loadCityIcon()
    {
        // Icon file names are 1-based, so countryIndex 0 loads /city_1_ico.png.
        cityIcon = dormerix.gfx.ImageCache.load("/city_" + (countryIndex + 1) + "_ico.png");
    }

    public final boolean onSelect()
    {
        return onConfirm();
    }
}
