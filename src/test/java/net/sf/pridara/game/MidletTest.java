/*
 * Drives each game MIDlet through the Emulator helpers to check the behaviour the MIDlet base
 * gives every game: the board with the phone's opening move, New, Settings, Help, and saving on
 * Exit. Each test begins with fresh, which ends any running game and deletes the saved records, so
 * no test resumes another's game. The two helpers count marks on a board and find a free
 * Tic-Tac-Toe cell, and the Su Doku and Tic-Tac-Toe tests import them too.
 */
package net.sf.pridara.game;

import static net.sf.pridara.game.Emulator.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;

import net.sf.pridara.midlet.game.PersistentBoardGameMidlet;
import unnamed.BoardCanvas;
import unnamed.BoardSettings;
import unnamed.MessageForm;

/**
 * The jobs of the MIDlet base, through the games as a user starts them.
 */
public class MidletTest
{
    /**
     * Counts the cells equal to value in a board of any shape; with value 0 it counts empty cells,
     * which is how the Su Doku tests find the number of givens.
     */
    static int count(short[][] board, int value)
    {
        int n = 0;
        for (short[] row : board)
            for (short v : row)
                n += v == value ? 1 : 0;
        return n;
    }

    /**
     * The key of the first empty Tic-Tac-Toe cell.
     */
    static int freeKey(PersistentBoardGameMidlet t)
    {
        // Cells are scanned row by row, index i being row i / 3 and column i % 3, so the key '1' +
        // i follows a number pad laid over the grid: i = 4, the centre, gives '5'. A full board
        // gives -1.
        for (int i = 0; i < 9; i++)
            if (t.getCanvas().board[i / 3][i % 3] == 0)
                return '1' + i;
        return -1;
    }

    @Test
    public void startShowsTheBoardWithThePhonesOpeningMove()
    {
        PersistentBoardGameMidlet t = fresh(TicTacToe.class);
        assertSame(t.getCanvas(), current());
        // The phone has already moved: exactly one cell holds its mark 4, and turn 2 shows that
        // the user is to move.
        assertEquals(1, count(t.getCanvas().board, 4));
        assertEquals(2, t.turn);

        PersistentBoardGameMidlet c = fresh(Checkers.class);
        assertSame(c.getCanvas(), current());
        assertEquals(2, c.turn);

        PersistentBoardGameMidlet s = fresh(SuDoku.class);
        assertSame(s.getCanvas(), current());
    }

    @Test
    public void newReplacesTheBoard()
    {
        PersistentBoardGameMidlet t = fresh(TicTacToe.class);
        BoardCanvas old = t.getCanvas();
        keys(freeKey(t));
        command(t.newCommand);
        assertNotSame(old, t.getCanvas());
        assertSame(t.getCanvas(), current());
        // The new board has only the phone's opening move again, and none of the user's -2 from
        // the key pressed before New.
        assertEquals(1, count(t.getCanvas().board, 4));
        assertEquals(0, count(t.getCanvas().board, -2));
    }

    @Test
    public void settingsOkAppliesTheChoicesAndCancelKeepsThem()
    {
        PersistentBoardGameMidlet t = fresh(TicTacToe.class);
        for (int pass = 0; pass < 2; pass++)
        {
            command(t.settingsCommand);
            BoardSettings f = (BoardSettings) current();
            assertEquals("Opponent", f.get(0).getLabel());
            assertEquals("Difficulty", f.get(1).getLabel());
            ((ChoiceGroup) f.get(0)).setSelectedIndex(0, true);
            ((ChoiceGroup) f.get(1)).setSelectedIndex(2, true);
            // The first pass cancels, so computerPlayer and difficulty keep their defaults of 1
            // and 0; the second confirms, applying opponent index 0 and difficulty index 2.
            command(pass == 0 ? f.cancelCommand : f.okCommand);
            assertSame(t.getCanvas(), current());
            assertEquals(pass == 0 ? 1 : 0, t.computerPlayer);
            assertEquals(pass == 0 ? 0 : 2, t.difficulty);
        }

        PersistentBoardGameMidlet s = fresh(SuDoku.class);
        command(s.settingsCommand);
        Form f = (Form) current();
        // Su Doku's settings form has just the Difficulty choice and no Opponent.
        assertEquals(1, f.size());
        assertEquals("Difficulty", f.get(0).getLabel());
    }

    @Test
    public void helpShowsTheGamesTextAndBackReturns()
    {
        PersistentBoardGameMidlet c = fresh(Checkers.class);
        command(c.helpCommand);
        MessageForm help = (MessageForm) current();
        assertTrue(formText().startsWith("Checkers"));
        command(help.backCommand);
        assertSame(c.getCanvas(), current());
    }

    @Test
    public void exitSavesAndAStartResumesBoardTurnAndSettings()
    {
        PersistentBoardGameMidlet t = fresh(TicTacToe.class);
        // The field is set directly, without the settings form, so that the check after the
        // restart shows the saved record carried it.
        t.difficulty = 2;
        keys(freeKey(t));
        // The array is held so that its contents can be compared with the resumed board after the
        // restart.
        short[][] board = t.getCanvas().board;
        command(t.exitCommand);
        // Exit ends the MIDlet, so the start below makes a new instance, which can only get the
        // board, turn and settings from the saved record.
        assertNotSame(t, MIDletBridge.getCurrentMIDlet());

        PersistentBoardGameMidlet again = start(TicTacToe.class);
        assertNotSame(t, again);
        assertArrayEquals(board, again.getCanvas().board);
        assertEquals(t.turn, again.turn);
        assertEquals(2, again.difficulty);
        assertEquals(1, again.computerPlayer);
    }
}
