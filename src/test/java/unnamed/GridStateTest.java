/*
 * Tests GridState on 9 by 9 grids in which 0 is empty and a negative digit is given: isValid
 * finding a repeat in a row, column or box, isFixed after refresh, and isSolved filling a grid in
 * place or failing quickly while leaving the cells unchanged.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The Su Doku rules: repeats, and the solver.
 */
public class GridStateTest
{
    /**
     * A solved grid, every digit negative (given).
     */
    static short[][] solvedGivens()
    {
        // Each row shifts the digits: (r * 3 + r / 3 + c) % 9 + 1 starts row 0 at 1, row 1 at 4
        // and row 3 at 2, so every row, column and box holds 1 to 9 once.
        short[][] g = new short[9][9];
        for (int r = 0; r < 9; r++)
            for (int c = 0; c < 9; c++)
                g[r][c] = (short) -((r * 3 + r / 3 + c) % 9 + 1);
        return g;
    }

    static short[][] copy(short[][] g)
    {
        short[][] h = new short[9][];
        for (int r = 0; r < 9; r++)
            h[r] = (short[]) g[r].clone();
        return h;
    }

    @Test
    public void isValidCatchesARepeatInARowAColumnOrABox()
    {
        short[][] g = new short[9][9];
        // The changes to g below show up in isValid without a new GridState, since the state reads
        // the same array.
        GridState s = new GridState(g);
        assertTrue(s.isValid());
        g[0][0] = -4;
        g[0][8] = 4;
        assertFalse("row", s.isValid());
        s.refresh();
        assertFalse(s.isFixed(0, 8));
        assertTrue(s.isFixed(1, 1));
        g[0][8] = 0;
        g[8][0] = 4;
        assertFalse("column", s.isValid());
        g[8][0] = 0;
        g[2][2] = 4;
        assertFalse("box", s.isValid());
        g[2][2] = 5;
        assertTrue(s.isValid());
        s.refresh();
        assertTrue(s.isFixed(0, 0));
    }

    @Test
    public void isSolvedFillsTheEmptyCellsAndKeepsTheGivens()
    {
        short[][] g = solvedGivens();
        for (int i = 0; i < 81; i++)
            if (i % 3 != 0)
                g[i / 9][i % 9] = 0;
        short[][] before = copy(g);
        GridState s = new GridState(g);
        assertTrue(s.isSolved());
        assertTrue(s.isFull() && s.isValid());
        for (int i = 0; i < 81; i++)
        {
            short v = before[i / 9][i % 9];
            // Each formerly empty cell must now hold a positive digit from the solver, and each
            // given must be unchanged.
            assertTrue(v == 0 ? g[i / 9][i % 9] > 0 : g[i / 9][i % 9] == v);
        }
    }

    /**
     * The timeout makes the test fail if the solver does not find the contradiction quickly.
     */
    @Test(timeout = 5000)
    public void isSolvedFailsFastAndLeavesTheCells()
    {
        short[][] g = new short[9][9];
        // the 1s of rows 0 and 1 and of columns 0 and 1, with a 5 in the last free cell, leave the
        // first box no place for a 1
        g[0][3] = -1;
        g[1][6] = -1;
        g[3][0] = -1;
        g[6][1] = -1;
        g[2][2] = -5;
        short[][] before = copy(g);
        assertFalse(new GridState(g).isSolved());
        assertArrayEquals(before, g);
    }
}
