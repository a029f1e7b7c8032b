package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import net.sf.pridara.midlet.AbstractMidlet;

/**
 * A form with OK and Cancel. Any command returns to the screen that was current when the form was
 * made; OK applies the form first.
 */
public class FormScreen extends Form implements CommandListener
{
    public final Command okCommand;
    public final Command cancelCommand;
    private final AbstractMidlet game;
    private final Displayable previous;

    public FormScreen(final AbstractMidlet game, final String title)
    {
        super(title);
        this.game = game;
        this.previous = game.getDisplay().getCurrent();
        this.okCommand = new Command("OK", Command.OK, 0);
        this.cancelCommand = new Command("Cancel", Command.CANCEL, 1);
        this.addCommand(this.okCommand);
        this.addCommand(this.cancelCommand);
        this.setCommandListener(this);
    }

    /**
     * Takes the form's entries; called on OK.
     */
    public void apply()
    {
    }

    public void commandAction(final Command c, final Displayable d)
    {
        if (c == this.okCommand)
            this.apply();
        this.game.getDisplay().setCurrent(this.previous);
    }
}
