/*
 * A yes/no dialog shown during a race. Declining opens a new pause menu. Confirming closes every
 * screen, sets the engine state to 3, stops the game and then applies that state.
 */
package dormerix.menu;

public final class AbortGameDialog extends Dialog
{
    public AbortGameDialog()
    {
        super(dormerix.system.Layout.dialogX, dormerix.system.Layout.dialogY, dormerix.core.Engine.screenWidth - 2 * dormerix.system.Layout.dialogX,
              dormerix.system.Layout.dialogHeight, false);

        initLayout();

        setHeader(new dormerix.ui.HeaderLabel(dormerix.core.Engine.strings.get(dormerix.system.Config.language, "ABORT_GAME_HEADER")));

        setText(dormerix.core.Engine.strings.get(dormerix.system.Config.language, "ABORT_GAME_TEXT"));

        setSoftKeys(dormerix.system.Images.softKeyLeftFrame,
               dormerix.system.Images.softKeyRightFrame,
               dormerix.system.Images.iconYes,
               dormerix.system.Images.iconNo);
    }

    public final boolean onBack()
    {
        dormerix.ui.Screen destinationScreen = new PauseMenu();

        dormerix.ui.Screen.show(destinationScreen);

        return true;
    }

    public final boolean onConfirm()
    {
        // The current screen is cleared first, so the dialog is no longer shown when the engine
        // applies the new state.
        dormerix.ui.Screen.show(null);

        dormerix.core.Engine.state = 3;
        dormerix.core.Engine.stopGame();
        dormerix.core.Engine.applyState();

        return true;
    }
}
