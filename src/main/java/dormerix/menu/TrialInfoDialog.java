/*
 * A dialog describing the trial limits. It takes the base info text and appends the time limit in
 * seconds and the level limit whenever the engine marks each as active. Confirm opens a race menu
 * through a start transition, and back returns to the main menu.
 */
package dormerix.menu;

public final class TrialInfoDialog extends Dialog
{
    public TrialInfoDialog()
    {
        super(dormerix.system.Layout.dialogX, dormerix.system.Layout.dialogY, dormerix.core.Engine.screenWidth - 2 * dormerix.system.Layout.dialogX,
              dormerix.system.Layout.dialogHeight, false);

        initLayout();

        setHeader(new dormerix.ui.HeaderLabel(dormerix.core.Engine.strings.get(dormerix.system.Config.language, "ID_TRIAL_INFO_HEADER")));

        String text = dormerix.core.Engine.strings.get(dormerix.system.Config.language, "ID_TRIAL_INFO_TEXT");

        if (dormerix.core.Engine.timeLimited)
        {
            // timeLimit is divided by 1000 with integer division, so 90500 gives 90. The number
            // and its leading '+' go through font.prepare, while the label string is appended as
            // fetched.
            String timeText = text + dormerix.core.Engine.font.prepare("+" + dormerix.core.Engine.timeLimit / 1000 + " ");

            timeText += dormerix.core.Engine.strings.get(dormerix.system.Config.language, "ID_DEMO_TIME_LIMIT");
            text = timeText + dormerix.core.Engine.font.prepare("+");
        }

        // Both limits can apply at once, and the level part is then appended after the time part.
        if (dormerix.core.Engine.levelLimited)
        {
            String levelText = text + dormerix.core.Engine.font.prepare("+" + dormerix.core.Engine.levelLimit + " ");

            levelText += dormerix.core.Engine.strings.get(dormerix.system.Config.language, "ID_DEMO_LEVEL_LIMIT");
            text = levelText + dormerix.core.Engine.font.prepare("+");
        }

        setText(text);

        setSoftKeys(dormerix.system.Images.softKeyLeftFrame,
               dormerix.system.Images.softKeyRightFrame,
               dormerix.system.Images.iconSelect,
               dormerix.system.Images.iconBack);
    }

    public final boolean onConfirm()
    {
        dormerix.ui.Screen game = new RaceMenu(this);
        dormerix.ui.Screen mainMenu = new MainMenu();
        
        TransitionScreen.open(game, mainMenu, TransitionScreen.styleStart, "ID_START");
        return true;
    }

    public final boolean onBack()
    {
        dormerix.ui.Screen mainMenu = new MainMenu();

        dormerix.ui.Screen.show(mainMenu);

        return true;
    }
}
