/*
 * A form that shows a single message with only a Back command.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.StringItem;

import net.sf.pridara.midlet.AbstractMidlet;

public final class MessageForm extends FormScreen {

    public final Command backCommand;

    public MessageForm(final AbstractMidlet game, final String title) {
        super(game, title);
        this.backCommand = new Command("Back", Command.BACK, 0);
        this.removeCommand(this.okCommand);
        this.removeCommand(this.cancelCommand);
        this.addCommand(this.backCommand);
        // setMessage replaces this placeholder at index 0, so it must exist before the first call.
        this.append("");
    }

    public final void setMessage(final String message) {
        this.set(0, new StringItem(null, message));
    }
}
