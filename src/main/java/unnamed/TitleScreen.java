package unnamed;

import javax.microedition.lcdui.Font;

public final class TitleScreen extends BaseScreen
{
    public TitleScreen(TextSource data)
    {
        // Fixed title; the screen text comes from data.
        super("Title", data);
        Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    }

};
