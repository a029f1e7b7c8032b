/*
 * Plays checkers through the emulator helpers, tapping cells and pressing keys as the user, then
 * checks the board, the picked and recorded moves, the turn and the alert shown. In the
 * assertions, the user's men read -2, the phone's read 2 and a crowned user man reads -10; in row
 * strings, M is a user piece and m is a phone piece.
 */
package net.sf.pridara.game;

import static net.sf.pridara.game.Emulator.*;
import static net.sf.pridara.game.MidletTest.count;
import static org.junit.Assert.*;
import static unnamed.CheckersBoardTest.board;

import org.junit.Test;

import unnamed.CheckersCanvas;
import unnamed.Jump;

/**
 * Checkers as a user plays it against the phone.
 */
public class CheckersTest
{
    /**
     * A fresh game whose board is then set to the given rows, the user to move.
     */
    static CheckersCanvas position(String... rows)
    {
        // Starts a fresh game, in which the phone has already opened, then copies the rows over
        // its board.
        Checkers c = (Checkers) fresh(Checkers.class);
        c.getBoard().setBoard(board(rows));
        return c.getBoard();
    }

    @Test
    public void startSetsTwelvePiecesASideOnOddSquaresAndThePhoneOpens()
    {
        Checkers c = (Checkers) fresh(Checkers.class);
        short[][] b = c.getBoard().board;
        assertEquals(12, count(b, 2));
        assertEquals(12, count(b, -2));
        for (int r = 0; r < 8; r++)
            for (int col = r & 1; col < 8; col += 2)
                assertEquals(0, b[r][col]);
        // Rows 0 to 2 keep 11 of the phone's 12 men, because its opening moved one from row 2 to
        // row 3.
        assertEquals(11, count(new short[][] {b[0], b[1], b[2]}, 2));
        Jump opening = c.getBoard().selectedMove;
        assertEquals(2, opening.fromRow);
        assertEquals(3, opening.toRow);
        assertEquals(2, c.turn);
    }

    @Test
    public void aPickedPieceStepsAndThePhoneAnswers()
    {
        Checkers c = (Checkers) fresh(Checkers.class);
        CheckersCanvas b = c.getBoard();
        Jump opening = b.selectedMove;
        // to the edge, where the phone cannot take it
        tap(5, 6);
        keys(UP, FIRE);
        assertEquals(-2, b.board[4][7]);
        assertEquals(0, b.board[5][6]);
        // opponentMove records the user's step, from row 5 to column 7, and selectedMove is
        // replaced by the phone's reply.
        assertEquals(5, b.opponentMove.fromRow);
        assertEquals(7, b.opponentMove.toCol);
        assertNotSame("the phone answered", opening, b.selectedMove);
        assertEquals(2, c.turn);
        assertSame(b, current());
    }

    @Test
    public void aCaptureMustBeTakenToItsEndAndCrowns()
    {
        CheckersCanvas b = position(
            ".m......",
            "....m...",
            "........",
            "..m.....",
            ".M......",
            "........",
            ".....M..",
            "........");
        // Capturing is compulsory: tapping the man at (6,5), which has no jump, picks the one at
        // (4,1) instead.
        tap(6, 5);
        assertEquals("the pick goes to the jump", 4, b.pickedRow);
        assertEquals(1, b.pickedCol);
        // From (4,1), the jump over (3,2) lands on (2,3) and goes on over (1,4) to (0,5), the last
        // row, where the man is crowned.
        tap(2, 3);
        assertEquals(-10, b.board[0][5]);
        // The OR of the three squares is 0 only when the start square and both captured squares
        // are empty.
        assertEquals(0, b.board[4][1] | b.board[3][2] | b.board[1][4]);
    }

    @Test
    public void withSeveralCapturesThePickedPieceOrItsLandingSquarePlaysThatCapture()
    {
        String[] rows = {
            "........",
            "...m....",
            "........",
            "........",
            "........",
            "..m.m.m.",
            ".M...M..",
            "........"};
        CheckersCanvas b = position(rows);
        // The man at (6,1) has one capture, over (5,2) to (4,3), and a second tap on it plays that
        // capture.
        tap(6, 1);
        tap(6, 1);
        assertEquals("its own capture, beside a piece with two", -2, b.board[4][3]);
        assertEquals(0, b.board[5][2] | b.board[6][1]);

        b = position(rows);
        tap(6, 5);
        // The man at (6,5) can jump to (4,3) or to (4,7); tapping (4,7) chooses the jump over
        // (5,6).
        tap(4, 7);
        assertEquals("the landing square picks one of two", -2, b.board[4][7]);
        assertEquals(0, b.board[5][6] | b.board[6][5]);
    }

    @Test
    public void anIllegalTargetIsRefused()
    {
        Checkers c = (Checkers) fresh(Checkers.class);
        tap(5, 2);
        // Two rows straight up is not a diagonal move; the alert has a null title, and the board
        // and turn stay unchanged.
        tap(3, 2);
        assertEquals("null: Invalid move", alert());
        assertEquals(-2, c.getBoard().board[5][2]);
        assertEquals(2, c.turn);
    }

    @Test
    public void theGameEndsWhenASideHasNoPiecesOrCannotMove()
    {
        CheckersCanvas b = position(
            "........",
            "........",
            "........",
            "........",
            "...m....",
            "..M.....",
            ".M......",
            "........");
        // Jumping the phone's last man, from (5,2) to (3,4), ends the game with a win for the
        // user.
        tap(5, 2);
        tap(3, 4);
        assertEquals("Game Over: You win!", alert());

        // These boards are set directly: -1 when neither side can move, 2 when only the user is
        // stuck, 0 while both sides can move.
        b.setBoard(board(".M......", "........", "........", "........", "........", "........", "........", "m......."));
        assertEquals("neither side can move", -1, b.getGameResult());
        b.setBoard(board(".M......", "........", "........", "..m.....", "........", "........", "........", "........"));
        assertEquals("only the user is stuck", 2, b.getGameResult());
        b.setBoard(board(".M......", "........", "........", "..m.....", ".m......", "........", "........", "........"));
        assertEquals("unequal counts play on", 0, b.getGameResult());
    }
}
