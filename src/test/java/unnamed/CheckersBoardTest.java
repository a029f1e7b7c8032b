/*
 * Checks the CheckersBoard rules on boards built from text: the flag values moveFlags gives for
 * steps, jumps and refused moves, what applyJump does to the grid for a single jump, a crowning
 * and a chain, and how forwardMoves picks and scores a jump's follow-up. board() turns eight
 * strings into the grid, and jump() builds a Jump by hand, whose next link chains a further jump.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

/**
 * The rules of checkers that the game rests on.
 */
public class CheckersBoardTest
{
    /**
     * A board from eight rows: '.' empty, m / k a man / king of the side moving to higher rows (2
     * / 10), M / K of the other side (-2 / -10).
     */
    public static short[][] board(String... rows)
    {
        // Each character's index in ".mkMK" picks the value from the parallel array; any other
        // character gives index -1 and an exception, and every row needs at least eight
        // characters.
        short[][] b = new short[8][8];
        for (int r = 0; r < 8; r++)
            for (int c = 0; c < 8; c++)
                b[r][c] = new short[] {0, 2, 10, -2, -10}[".mkMK".indexOf(rows[r].charAt(c))];
        return b;
    }

    @Test
    public void moveFlagsTellStepsJumpsAndRefusals()
    {
        CheckersBoard b = new CheckersBoard(board(
            "........",
            "..m.....",
            "...M.m.K",
            "..M...m.",
            "...k....",
            "..M.....",
            ".M......",
            "........"));
        // a man moving to higher rows: steps and jumps forward only
        assertEquals(0x47, b.moveFlags(1, 2, 2, 1));
        assertEquals(0x77, b.moveFlags(1, 2, 3, 4));
        // A backward step still gives a nonzero flag set here, so a refused move is not only the
        // value 0.
        assertEquals("backward", 0x04, b.moveFlags(1, 2, 0, 3));
        assertEquals("onto a piece", 0, b.moveFlags(1, 2, 2, 3));
        assertEquals("over its own piece", 0x74, b.moveFlags(2, 5, 4, 7));
        assertEquals("off the board", 0, b.moveFlags(1, 2, 0, -1));
        // its king both ways
        assertEquals(0x27, b.moveFlags(4, 3, 3, 4));
        assertEquals(0x17, b.moveFlags(4, 3, 2, 1));
        assertEquals(0x67, b.moveFlags(4, 3, 5, 4));
        // a man moving to row 0
        assertEquals(0x03, b.moveFlags(5, 2, 4, 1));
        assertEquals("onto a piece", 0, b.moveFlags(5, 2, 4, 3));
        assertEquals(0x33, b.moveFlags(5, 2, 3, 4));
        assertEquals("backward", 0, b.moveFlags(5, 2, 6, 3));
        // its king both ways
        assertEquals(0x03, b.moveFlags(2, 7, 1, 6));
        assertEquals(0x53, b.moveFlags(2, 7, 4, 5));
        assertEquals("off the board", 0, b.moveFlags(2, 7, 3, 8));
    }

    static Jump jump(int fromRow, int fromCol, int toRow, int toCol, int flags)
    {
        Jump j = new Jump();
        j.fromRow = fromRow;
        j.fromCol = fromCol;
        j.toRow = toRow;
        j.toCol = toCol;
        j.flags = flags;
        return j;
    }

    @Test
    public void applyJumpMovesCrownsCapturesAndFollowsTheChain()
    {
        short[][] g = board(
            "........",
            "........",
            ".....m..",
            "........",
            ".....m..",
            "....M...",
            ".m......",
            "........");
        CheckersBoard b = new CheckersBoard(g);
        // The man at 5,4 moves towards row 0, so a step to row 6 is backward: applyJump returns
        // false and the piece stays where it was.
        assertFalse(b.applyJump(jump(5, 4, 6, 5, b.moveFlags(5, 4, 6, 5))));
        assertEquals(-2, g[5][4]);

        // The man at 6,1 steps onto row 7, the far row for its side, and becomes a king worth 10.
        assertTrue(b.applyJump(jump(6, 1, 7, 0, b.moveFlags(6, 1, 7, 0))));
        assertEquals("crowned", 10, g[7][0]);
        assertEquals(0, g[6][1]);

        // A chain: the man jumps from 5,4 over 4,5 to 3,6, then over 2,5 to 1,4; the second link's
        // flags are written directly. Both captured men, the start square and the square passed
        // through are emptied, and the man ends at 1,4 uncrowned.
        Jump first = jump(5, 4, 3, 6, b.moveFlags(5, 4, 3, 6));
        first.next = jump(3, 6, 1, 4, 0x13);
        assertTrue(b.applyJump(first));
        assertEquals(-2, g[1][4]);
        assertEquals(0, g[5][4] | g[4][5] | g[3][6] | g[2][5]);
    }

    @Test
    public void aJumpScoresOnlyTheFollowUpThatItPlays()
    {
        CheckersBoard b = new CheckersBoard(board(
            "........",
            "..m.....",
            "...M....",
            "........",
            "...M.M..",
            "........",
            "........",
            "........"));
        // The man at 1,2 can jump over 2,3 to 3,4, and from there over 4,3 or over 4,5; the jump
        // landing on row 3 must keep the follow-up to column 6, and its score must add only that
        // follow-up's gain to its own.
        Vector moves = b.forwardMoves();
        Jump top = null;
        for (int i = 0; i < moves.size(); i++)
            if (((Jump) moves.elementAt(i)).toRow == 3)
                top = (Jump) moves.elementAt(i);
        assertEquals("the better of two follow-ups", 6, top.next.toCol);
        assertEquals(top.gain + top.next.gain, top.score);
    }
}
