/*
 * Passes the title "Title" and the given text source to BaseScreen.
 */
package unnamed;

public final class TitleScreen extends BaseScreen
{
    public TitleScreen(TextSource data)
    {
        super("Title", data);
    }

};
