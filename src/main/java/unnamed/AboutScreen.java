/*
 * Passes the title "About" and the given text source to BaseScreen.
 */
package unnamed;

public final class AboutScreen extends BaseScreen {
    public AboutScreen(TextSource data) {
        super("About", data);
    }
}
