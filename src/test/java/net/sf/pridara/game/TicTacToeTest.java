/*
 * Plays Tic-Tac-Toe through the emulator: the cursor keys, number keys and taps, the phone's
 * replies at each difficulty, and the detection of the game's end. A cell holds 4 for the side
 * that moves first, the phone in a default game, and -2 for the other side, the same values that
 * grid() gives to 'x' and 'o'. play sets the opponent and the difficulty before New, and grid
 * builds boards that the phone's move methods and getGameResult are tried on directly.
 */
package net.sf.pridara.game;

import static net.sf.pridara.game.Emulator.*;
import static net.sf.pridara.game.MidletTest.count;
import static net.sf.pridara.game.MidletTest.freeKey;
import static org.junit.Assert.*;

import org.junit.Test;

import net.sf.pridara.midlet.game.PersistentBoardGameMidlet;
import unnamed.TicTacToeCanvas;

/**
 * Tic-Tac-Toe: the board's keys and taps, the phone's answers, the game's end.
 */
public class TicTacToeTest
{
    /**
     * A fresh game with the opponent and difficulty chosen, its opening played.
     */
    static TicTacToe play(int computerPlayer, int difficulty)
    {
        // The fields are set directly and then New is chosen, so the new game starts under them;
        // with computerPlayer 0 the tests' moves alternate 4 and -2 with no reply from the phone.
        TicTacToe t = (TicTacToe) fresh(TicTacToe.class);
        t.computerPlayer = (byte) computerPlayer;
        t.difficulty = (byte) difficulty;
        command(t.newCommand);
        return t;
    }

    @Test
    public void arrowsMoveTheCursorWrappingAndFirePlaysItsCell()
    {
        TicTacToe t = play(0, 0);
        TicTacToeCanvas b = t.getBoard();
        // After DOWN the cursor is at 0,0; UP and LEFT from there wrap round to row 2 and column
        // 2, where FIRE plays 4, and RIGHT and DOWN then wrap back to 0,0 for the second side's
        // -2.
        keys(DOWN);
        assertEquals(0, b.cursorRow);
        assertEquals(0, b.cursorCol);
        keys(UP, LEFT, FIRE);
        assertEquals(2, b.cursorRow);
        assertEquals(2, b.cursorCol);
        assertEquals(4, b.board[2][2]);
        keys(RIGHT, DOWN, FIRE);
        assertEquals(-2, b.board[0][0]);
    }

    @Test
    public void aTapPlaysTheTappedCell()
    {
        TicTacToe t = play(0, 0);
        tap(1, 2);
        assertEquals(4, t.getBoard().board[1][2]);
        tap(2, 1);
        assertEquals(-2, t.getBoard().board[2][1]);
    }

    @Test
    public void thePhoneAnswersAKeyAtOnce()
    {
        PersistentBoardGameMidlet t = fresh(TicTacToe.class);
        int key = freeKey(t);
        keys(key);
        // The key's cell is found as row (key - '1') / 3 and column (key - '1') % 3; the phone's
        // reply comes within the same sync, giving two 4s and turn 2 again.
        assertEquals(-2, t.getCanvas().board[(key - '1') / 3][(key - '1') % 3]);
        assertEquals(2, count(t.getCanvas().board, 4));
        assertEquals(2, t.turn);
    }

    @Test
    public void aTakenCellIsRefused()
    {
        TicTacToe t = play(0, 0);
        keys('5', '5');
        // The alert for a taken cell has no title, which alert() shows as "null".
        assertEquals("null: Invalid move", alert());
        // The centre keeps its first mark, and the turn does not pass.
        assertEquals(4, t.getBoard().board[1][1]);
        assertEquals(2, t.turn);
    }

    @Test
    public void theGameEndsOnceWithWinLoseOrDraw()
    {
        // Medium opens in the centre and takes the corners, then the edges.
        play(1, 1);
        keys('1', '7', '4');
        assertEquals("Game Over: You win!", alert());
        // After the win is dismissed, one more key must not bring up a second alert: the board
        // stays on screen.
        dismiss();
        keys(freeKey(game()));
        assertEquals("once per game", game().getCanvas(), current());

        play(1, 1);
        keys('2', '3');
        assertEquals("Game Over: You lose!", alert());

        play(1, 1);
        keys('2', '9', '7', '6');
        assertEquals("Game Over: Draw!", alert());

        play(0, 0);
        // With two players, the first side takes 1, 2 and 3 across the top row while the second
        // plays 4 and 5.
        keys('1', '4', '2', '5', '3');
        assertEquals("Game Over: Player 1 wins!", alert());
    }

    static short[][] grid(String cells)
    {
        short[][] g = new short[3][3];
        for (int i = 0; i < 9; i++)
        {
            char c = cells.charAt(i);
            // Cells are read row by row: 'x' gives 4, 'o' gives -2, and any other character leaves
            // the cell empty.
            g[i / 3][i % 3] = (short) (c == 'x' ? 4 : c == 'o' ? -2 : 0);
        }
        return g;
    }

    @Test
    public void eachLevelPlaysByItsRule()
    {
        TicTacToe t = play(0, 0);
        TicTacToeCanvas b = t.getBoard();
        // Easy plays 4 at 0,2, which completes the top row x x.
        b.setBoard(grid("xx.oo...."));
        t.computerMoveEasy();
        assertEquals(4, b.board[0][2]);
        // Medium takes 1,0, which completes column 0 between the x at 0,0 and the x at 2,0, before
        // it would take the centre.
        b.setBoard(grid("x.o...xo."));
        t.computerMoveMedium();
        assertEquals("the winning cell, not the centre", 4, b.board[1][0]);
        assertEquals(0, b.board[1][1]);
        b.setBoard(grid("........."));
        t.computerMoveMedium();
        assertEquals(4, b.board[1][1]);
        // With the centre taken, Medium takes the first corner and Hard the best-scored edge.
        b.setBoard(grid("....o...."));
        // Against a lone o in the centre, Hard plays exactly one 4, at 2,1.
        t.computerMoveHard();
        assertEquals(4, b.board[2][1]);
        assertEquals(1, count(b.board, 4));
    }

    @Test
    public void theResultNamesALineAFullBoardOrAnOpenOne()
    {
        TicTacToeCanvas b = play(0, 0).getBoard();
        // getGameResult returns the mark of a completed line, -1 for a full board without one, and
        // 0 while a cell is still open: the first grid has o down column 1, the second x along the
        // main diagonal.
        b.setBoard(grid(".o..ox.o."));
        assertEquals(-2, b.getGameResult());
        b.setBoard(grid("xo..xo..x"));
        assertEquals(4, b.getGameResult());
        b.setBoard(grid("xoxxoooxx"));
        assertEquals(-1, b.getGameResult());
        b.setBoard(grid("xoxxooox."));
        assertEquals(0, b.getGameResult());
    }
}
