package unnamed;

import javax.microedition.lcdui.Form;

/**
 * A form that shows a text source, its single line breaks joined.
 */
public class BaseScreen extends Form
{
    public BaseScreen(final String title, final TextSource data)
    {
        super(title);
        final StringBuffer text = new StringBuffer(data.getText().toString());
        TextSource.collapseLineBreaks(text);
        this.append(text.toString());
    }
}
