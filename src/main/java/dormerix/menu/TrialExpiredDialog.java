/*
 * A dialog telling the user the trial has ended. It sets no soft key icons and handles only
 * confirm, which opens the exit screen; back is left to Dialog.
 */
package dormerix.menu;

public final class TrialExpiredDialog extends Dialog
{
    public TrialExpiredDialog()
    {
        super(dormerix.system.Layout.dialogX, dormerix.system.Layout.dialogY, dormerix.core.Engine.screenWidth - 2 * dormerix.system.Layout.dialogX,
              dormerix.system.Layout.dialogHeight, false);

        initLayout();

        setHeader(new dormerix.ui.HeaderLabel(dormerix.core.Engine.strings.get(dormerix.system.Config.language, "ID_TRIAL_EXPIRED_HEADER")));

        setText(dormerix.core.Engine.strings.get(dormerix.system.Config.language, "ID_TRIAL_EXPIRED_TEXT"));

        setSoftKeys(dormerix.system.Images.softKeyLeftFrame,
               dormerix.system.Images.softKeyRightFrame,
               null,
               null);
    }

    public final boolean onConfirm()
    {
        // No path here returns to the menus; confirm always leads to the exit screen.
        dormerix.ui.Screen exitScreen = new ExitScreen();

        dormerix.ui.Screen.show(exitScreen);

        return true;
    }
}
