package net.sf.pridara.midlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * A MIDlet that listens to its own commands and ends on its Exit command.
 */
public abstract class AbstractMidlet extends MIDlet implements CommandListener
{
    public final Command exitCommand = new Command("Exit", Command.EXIT, 9);

    public final Display getDisplay()
    {
        return Display.getDisplay(this);
    }

    public void commandAction(Command c, Displayable d)
    {
        if (c == exitCommand)
        {
            try
            {
                destroyApp(true);
            }
            catch (MIDletStateChangeException e)
            {
                // unconditional: the MIDlet ends all the same
            }
            notifyDestroyed();
        }
    }
}
