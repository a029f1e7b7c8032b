/*
 * Checks that BoardData turns its fields into bytes and back, and reads a record of an older
 * layout, and that the About and title screens join single line breaks while keeping blank lines.
 * The screen test starts Tic-Tac-Toe first, so that there is a display to show the forms on.
 */
package unnamed;

import static net.sf.pridara.game.Emulator.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Form;

import org.junit.Test;

import net.sf.pridara.game.TicTacToe;

/**
 * The saved-game record and the text screens.
 */
public class LibraryTest
{
    /**
     * The exact bytes that toBytes must produce for the BoardData built in the first test, and
     * that fromBytes then reads back.
     */
    static final byte[] RECORD = {
        0x12, 0x34, 0, 1, // magic, version 1
        2, 1, 1, 0, 2, // type, variant, hints, strict, difficulty
        0, 0, 0, 2, 0, 0, 0, 3, // rows, columns
        0, 4, -1, -2, 0, 0, 0, 0, 0, 0, 1, 0,
    };

    @Test
    public void boardDataWritesAndReadsItsLayout() throws Exception
    {
        BoardData d = new BoardData();
        d.gameType = 2;
        d.gameVariant = 1;
        d.hintsEnabled = true;
        d.difficulty = 2;
        d.grid = new short[][] {{4, -2, 0}, {0, 0, 256}};
        // strictMode is left false, and the record holds 0 in its strict byte.
        assertArrayEquals(RECORD, d.toBytes());

        BoardData back = new BoardData();
        back.fromBytes(RECORD);
        assertEquals(2, back.gameType);
        assertEquals(1, back.gameVariant);
        assertTrue(back.hintsEnabled);
        assertFalse(back.strictMode);
        assertEquals(2, back.difficulty);
        assertArrayEquals(d.grid, back.grid);
    }

    @Test
    public void boardDataReadsTheOlderLayout() throws Exception
    {
        BoardData d = new BoardData();
        // A shorter record in the older layout; fromBytes must accept it and give the values
        // asserted below.
        d.fromBytes(new byte[] {1, 2, 0, 1, 1, 0, 2, 0, 1, 0, 7, -1, -7});
        assertEquals(1, d.gameType);
        assertEquals(2, d.gameVariant);
        assertTrue(d.strictMode);
        assertEquals(1, d.difficulty);
        assertArrayEquals(new short[][] {{7}, {-7}}, d.grid);
    }

    @Test
    public void textScreensShowTheirTextWithSingleLineBreaksJoined()
    {
        fresh(TicTacToe.class);
        // The first text has a trailing space before \r\n and the second a bare \n; both must come
        // out joined by one space, while the blank line stays as \n\n.
        Form[] screens = {
            new AboutScreen(new PlainText("Tic-Tac-Toe \r\nfor MIDP.\n\nHave fun!")),
            new TitleScreen(new PlainText("Tic-Tac-Toe\nfor MIDP.\n\nHave fun!")),
        };
        for (int i = 0; i < screens.length; i++)
        {
            // The forms are shown through the game's Display, so that current() and formText()
            // read them as the user would see them.
            game().getDisplay().setCurrent(screens[i]);
            assertSame(screens[i], current());
            assertEquals("Tic-Tac-Toe for MIDP.\n\nHave fun!", formText());
        }
        assertEquals("About", screens[0].getTitle());
    }
}
