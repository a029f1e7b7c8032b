/*
 * Plays Su Doku through the emulator: puzzles at each difficulty, digits by keys and taps, the red
 * drawing of repeats, winning, the solver, manual givens and resuming after Exit. As the
 * assertions show, a cell holds 0 when empty, a negative digit when given and a positive digit
 * when the user entered it. The helpers start a fresh puzzle, set a cell by a tap followed by '#'
 * and a digit key, find the first empty cell, and count pure red pixels in one painted cell.
 */
package net.sf.pridara.game;

import static net.sf.pridara.game.Emulator.*;
import static net.sf.pridara.game.MidletTest.count;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import unnamed.BoardSettings;
import unnamed.GridState;
import unnamed.SudokuCanvas;

/**
 * Su Doku as a user plays it: puzzles, digits, the solver, manual givens, resuming.
 */
public class SuDokuTest
{
    /**
     * A fresh game with a new puzzle at the given difficulty.
     */
    static SuDoku puzzle(int difficulty)
    {
        // The difficulty field is set directly before New, so the new puzzle is made at that level
        // without going through the settings form.
        SuDoku s = (SuDoku) fresh(SuDoku.class);
        s.difficulty = (byte) difficulty;
        command(s.newCommand);
        return s;
    }

    /**
     * Sets a cell by a tap on it, then '#' and the digit key.
     */
    static void enter(int row, int col, int digit)
    {
        tap(row, col);
        keys('#', '0' + digit);
    }

    static int[] emptyCell(short[][] board)
    {
        // Scans row by row, index i being row i / 9 and column i % 9; null means the grid is full,
        // which ends the loop in completingTheGridWins.
        for (int i = 0; i < 81; i++)
            if (board[i / 9][i % 9] == 0)
                return new int[] {i / 9, i % 9};
        return null;
    }

    @Test
    public void newMakesAValidPuzzleWithTheGivensOfItsDifficulty()
    {
        // The expected number of givens for difficulties 0, 1 and 2; a puzzle's givens are its 81
        // cells less the empty ones.
        int[] givens = {36, 31, 27};
        for (int d = 0; d < 3; d++)
        {
            SudokuCanvas b = puzzle(d).getBoard();
            assertEquals(givens[d], 81 - count(b.board, 0));
            short[][] solution = new short[9][9];
            for (int i = 0; i < 81; i++)
            {
                short given = b.board[i / 9][i % 9];
                // Every cell of a new puzzle is empty or given, and a given must equal the stored
                // solution at that cell.
                assertTrue(given <= 0);
                assertTrue(given == 0 || given == b.solution[i / 9][i % 9]);
                solution[i / 9][i % 9] = b.solution[i / 9][i % 9];
            }
            // The copied solution must itself be a full grid without a repeat.
            GridState g = new GridState(solution);
            assertTrue(g.isFull() && g.isValid());
        }
    }

    @Test
    public void keysAndTapsEnterDigitsButNeverChangeAGiven()
    {
        SudokuCanvas b = puzzle(0).getBoard();
        int[] e = emptyCell(b.board);
        // A tap on an empty cell sets it to 1, and each FIRE after that moves it on by one.
        tap(e[0], e[1]);
        assertEquals(1, b.board[e[0]][e[1]]);
        keys(FIRE);
        assertEquals(2, b.board[e[0]][e[1]]);
        keys('6');
        assertEquals(6, b.board[e[0]][e[1]]);
        keys('#', '1');
        assertEquals(1, b.board[e[0]][e[1]]);
        // After a '5', each of these codes clears the cell to 0: the '0' and space keys and the
        // codes 8 and -8.
        int[] clear = {'0', ' ', 8, -8};
        for (int i = 0; i < clear.length; i++)
        {
            keys('5', clear[i]);
            assertEquals(0, b.board[e[0]][e[1]]);
        }
        int given = 0;
        // Finds the first nonzero cell in index order, which in a new puzzle is a given.
        while (b.board[given / 9][given % 9] == 0)
            given++;
        short value = b.board[given / 9][given % 9];
        tap(given / 9, given % 9);
        // -value % 9 + 1 is always a digit other than the given's own: a given of -3 keys '4', and
        // -9 keys '1'; the given must stay unchanged.
        keys('#', '0' + (-value % 9) + 1);
        assertEquals(value, b.board[given / 9][given % 9]);
    }

    @Test
    public void aFireReleaseWithoutItsPressLeavesTheCell()
    {
        SudokuCanvas b = puzzle(0).getBoard();
        int[] e = emptyCell(b.board);
        tap(e[0], e[1]);
        // Only the release reaches the display, and the cell keeps the 1 set by the tap, so FIRE
        // does nothing without its own press.
        display().keyReleased(FIRE);
        sync();
        assertEquals(1, b.board[e[0]][e[1]]);
    }

    /**
     * The pure red pixels of a cell as the board draws it.
     */
    static int redPixels(SudokuCanvas b, int row, int col)
    {
        // The whole board is painted into an off-screen image, and only one cell's area is then
        // read back, cellWidth by cellHeight pixels.
        Image image = Image.createImage(b.getWidth(), b.getHeight());
        b.invalidate();
        b.paint(image.getGraphics());
        int[] pixels = new int[b.cellWidth * b.cellHeight];
        // The cell's top-left corner is one gridGap inside the step of cell size plus gap from the
        // board's origin, so the area read holds the cell itself and none of the grid lines.
        image.getRGB(pixels, 0, b.cellWidth, b.originX + col * (b.cellWidth + b.gridGap) + b.gridGap,
            b.originY + row * (b.cellHeight + b.gridGap) + b.gridGap, b.cellWidth, b.cellHeight);
        int n = 0;
        for (int i = 0; i < pixels.length; i++)
            n += (pixels[i] & 0xffffff) == 0xff0000 ? 1 : 0;
        return n;
    }

    @Test
    public void aRepeatedDigitIsDrawnRed()
    {
        SudokuCanvas b = puzzle(0).getBoard();
        // an empty cell, and a given of its row
        int[] e = null;
        int repeat = 0;
        // Walks the cells in order until one is empty and its row holds a given; repeat is then
        // the largest digit among that row's givens, as each given is negative.
        for (int i = 0; repeat == 0; i++)
        {
            e = new int[] {i / 9, i % 9};
            for (int c = 0; c < 9 && b.board[e[0]][e[1]] == 0; c++)
                repeat = Math.max(repeat, -b.board[e[0]][c]);
        }
        // The correct digit draws no red pixel, while a digit that is already given in the same
        // row must draw more than 10.
        enter(e[0], e[1], b.solution[e[0]][e[1]]);
        assertEquals(0, redPixels(b, e[0], e[1]));
        enter(e[0], e[1], repeat);
        assertTrue(redPixels(b, e[0], e[1]) > 10);
    }

    @Test
    public void completingTheGridWins()
    {
        SudokuCanvas b = puzzle(0).getBoard();
        // Fills the empty cells one at a time, in order, each with its solution digit, until none
        // is empty.
        for (int[] e = emptyCell(b.board); e != null; e = emptyCell(b.board))
            enter(e[0], e[1], b.solution[e[0]][e[1]]);
        assertEquals("Game Over: You win!", alert());
    }

    @Test
    public void solveFillsInTheSolutionAndLoses()
    {
        SuDoku s = puzzle(2);
        command(s.solveCommand);
        // Solve makes the board equal the stored solution cell by cell, and solving the puzzle
        // counts as a loss.
        assertArrayEquals(s.getBoard().solution, s.getBoard().board);
        assertEquals("Game Over: You lose!", alert());
    }

    @Test
    public void commandsChosenFromTheMenuActOnTheBoard()
    {
        SuDoku s = puzzle(0);
        menu(s.settingsCommand);
        // OK on a settings form reached through the Menu must still bring back the board.
        command(((BoardSettings) current()).okCommand);
        assertSame(s.getCanvas(), current());
        menu(s.solveCommand);
        assertEquals("Game Over: You lose!", alert());
    }

    @Test
    public void manualGivensAreSolvedOrRefused()
    {
        // Manual starts an empty grid, all 81 cells 0, for the user to enter givens.
        SuDoku s = (SuDoku) fresh(SuDoku.class);
        command(s.manualCommand);
        SudokuCanvas b = s.getBoard();
        assertEquals(81, count(b.board, 0));
        enter(0, 0, 5);
        enter(4, 4, 3);
        command(s.solveCommand);
        assertEquals("Game Over: You lose!", alert());
        // After Solve, the 5 entered at 0,0 has become a given of -5, and the solver has filled
        // the rest into a full grid without a repeat.
        assertEquals(-5, b.board[0][0]);
        GridState g = new GridState(b.board);
        assertTrue(g.isFull() && g.isValid());

        dismiss();
        command(s.manualCommand);
        enter(0, 0, 5);
        // Two 5s in row 0 cannot be solved: the alert says so, the two entries stay and the other
        // 79 cells stay empty.
        enter(0, 8, 5);
        command(s.solveCommand);
        assertEquals("Game Over: No solution!", alert());
        assertEquals(79, count(s.getBoard().board, 0));
    }

    @Test
    public void exitAndStartResumeTheGridAndItsSolution()
    {
        SuDoku s = puzzle(1);
        int[] e = emptyCell(s.getBoard().board);
        enter(e[0], e[1], 4);
        // The arrays are held so that their contents, the user's 4 among them, can be compared
        // with the resumed game's.
        short[][] board = s.getBoard().board;
        short[][] solution = s.getBoard().solution;
        command(s.exitCommand);
        SuDoku again = (SuDoku) start(SuDoku.class);
        assertArrayEquals(board, again.getBoard().board);
        assertArrayEquals(solution, again.getBoard().solution);
    }
}
