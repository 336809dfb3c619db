/*
 * A yes/no dialog that offers the full version. Confirming asks the platform to open the engine's
 * purchase URL and, if that request returns true, ends the MIDlet; otherwise, or on any exception,
 * it falls back to a new main menu. Declining opens the exit screen.
 */
package dormerix.menu;

import dormerix.system.Application;

import javax.microedition.midlet.MIDlet;

public final class BuyFullDialog extends Dialog
{
    public BuyFullDialog()
    {
        super(dormerix.system.Layout.dialogX, dormerix.system.Layout.dialogY, dormerix.core.Engine.screenWidth - 2 * dormerix.system.Layout.dialogX,
              dormerix.system.Layout.dialogHeight, false);

        initLayout();

        setHeader(new dormerix.ui.HeaderLabel(dormerix.core.Engine.strings.get(dormerix.system.Config.language, "ID_BUY_FULL_HEADER")));

        setText(dormerix.core.Engine.strings.get(dormerix.system.Config.language, "ID_BUY_FULL_TEXT"));

        setSoftKeys(dormerix.system.Images.softKeyLeftFrame,
               dormerix.system.Images.softKeyRightFrame,
               dormerix.system.Images.iconYes,
               dormerix.system.Images.iconNo);
    }

    public final boolean onBack()
    {
        dormerix.ui.Screen exitScreen = new ExitScreen();

        dormerix.ui.Screen.show(exitScreen);

        return true;
    }

    public final boolean onConfirm()
    {
        try
        {
            MIDlet midlet = Application.instance;

            // MIDP platformRequest returns true when the MIDlet must exit before the request can
            // be served, so the MIDlet is destroyed and false is returned without showing a
            // screen.
            if (midlet.platformRequest(dormerix.core.Engine.buyUrl))
            {
                midlet.notifyDestroyed();

                return false;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        dormerix.ui.Screen mainMenu = new MainMenu();

        dormerix.ui.Screen.show(mainMenu);

        return true;
    }
}
