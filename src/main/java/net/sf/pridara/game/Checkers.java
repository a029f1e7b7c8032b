/*
 * Runs checkers on a CheckersCanvas: cellSelected turns two clicks, a pick and then a target, into
 * a Jump that the canvas applies, and the computerMove methods choose a Jump from the canvas's
 * move lists. Moves whose flags have bit 0x10 set are forced: when any exist, only they are
 * offered. jumpMoves keeps those moves, and uniqueMoves and duplicateMoves split them by source
 * square to steer the pick. The pick lives in the canvas fields pickedRow and pickedCol, where -1
 * means none, and both cellSelected and computerTurn write it. getGameState maps the canvas's game
 * result to the midlet's state codes.
 */
package net.sf.pridara.game;

import java.util.Enumeration;
import java.util.Vector;

import net.sf.pridara.midlet.game.PersistentBoardGameMidlet;

import unnamed.BoardCanvas;
import unnamed.Cell;
import unnamed.CheckersCanvas;
import unnamed.Jump;
import unnamed.MessageForm;

/**
 * A MIDP game of Checkers.
 */
public class Checkers extends PersistentBoardGameMidlet
{
    @Override
    public final BoardCanvas createBoard()
    {
        return new CheckersCanvas(this);
    }

    /**
     * @return the game board
     */
    public final CheckersCanvas getBoard()
    {
        return (CheckersCanvas) getCanvas();
    }

    @Override
    public final MessageForm createHelpForm()
    {
        MessageForm f = super.createHelpForm();
        StringBuffer s = new StringBuffer();
        s.append("Checkers\n");
        s.append('\n').append('\n');
        s.append("Use your 12 pieces to remove those of your opponent by hopping over an opponents piece diagonally to the free space behind it.\n");
        s.append("Black always moves first, and then players move alternately.");
        s.append(" The first player to be unable to hop in his turn loses the game.");
        s.append('\n').append('\n');
        s.append("If you can capture, you must do so, rather than make a non-capturing hop, and a capturing piece must keep on capturing until no longer able to do so.");
        s.append('\n').append('\n');
        s.append("When your one of your pieces reaches the farthest row, it becomes a king.");
        s.append(" A king can hop backward as well as forward.\n");
        s.append("On reaching the king row, a single man must stop there for at least one turn.\n");
        s.append("If he arrives by a capture, he may not continue capturing, as a king, in the same turn.");
        s.append('\n').append('\n');
        s.append("Programmed for J2ME by Alex Sample, 2006.");

        f.setMessage(s.toString());

        return f;
    }

    /**
     * Handles one click: with nothing picked it picks a piece, otherwise it tries to move the
     * picked piece to the clicked cell.
     */
    @Override
    public final void cellSelected(Cell s)
    {
        CheckersCanvas b = (CheckersCanvas) s.screen;
        int row = s.row;
        int col = s.col;
        byte player = turn;
        short val = b.getCell(row, col);
        // A negative pickedRow or pickedCol means nothing is picked yet.
        int fromRow = b.pickedRow;
        int fromCol = b.pickedCol;
        int toRow = row;
        int toCol = col;
        Vector v;
        Vector uniqueJumps = null;
        Vector sharedJumps = null;
        Jump jump = null;
        // Only the mover's forced jumps are considered: player 1 draws from getPlayerMoves, player
        // 2 from getOpponentMoves, and any other turn value ignores the click.
        switch (player)
        {
            case 1:
                v = jumpMoves(b.getPlayerMoves());
                break;
            case 2:
                v = jumpMoves(b.getOpponentMoves());
                break;
            default:
                return;
        }
        int len = v.size();
        // First click. fromRow and fromCol are copies taken before picking, so the check after
        // this block still sees -1 and a first click never moves anything.
        if (fromRow < 0 || fromCol < 0)
        {
            switch (player)
            {
                case 1:
                    // Player 1 may pick only cells holding 2 or 10, player 2 only -2 or -10;
                    // clicking anything else leaves nothing picked.
                    if (val != 2 && val != 10)
                        return;
                    b.pickedRow = row;
                    b.pickedCol = col;
                    break;
                case 2:
                    if (val != -2 && val != -10)
                        return;
                    b.pickedRow = row;
                    b.pickedCol = col;
                    break;
            }
            // With exactly one forced jump the pick is moved to that jump's source, whatever piece
            // was clicked.
            if (len == 1)
            {
                jump = (Jump) v.elementAt(0);
                b.selectSquare(jump.fromRow, jump.fromCol);
                b.pickedRow = jump.fromRow;
                b.pickedCol = jump.fromCol;
                return;
            }
            // With several forced jumps, clicking any of their sources keeps that pick. Otherwise
            // the pick moves to the first jump whose source has only one jump, else to the first
            // source that has several. Example: A and B start at (5,2) and C at (5,6); clicking a
            // piece at (5,0) moves the pick to (5,6).
            if (len > 1)
            {
                uniqueJumps = uniqueMoves(v);
                for (Enumeration u = uniqueJumps.elements(); u.hasMoreElements();)
                {
                    jump = (Jump) u.nextElement();
                    if (row == jump.fromRow && col == jump.fromCol)
                        return;
                }
                sharedJumps = duplicateMoves(v);
                for (Enumeration d = sharedJumps.elements(); d.hasMoreElements();)
                {
                    jump = (Jump) d.nextElement();
                    if (row == jump.fromRow && col == jump.fromCol)
                        return;
                }
                if (uniqueJumps.size() > 0)
                {
                    jump = (Jump) uniqueJumps.elementAt(0);
                    b.selectSquare(jump.fromRow, jump.fromCol);
                    b.pickedRow = jump.fromRow;
                    b.pickedCol = jump.fromCol;
                }
                else if (sharedJumps.size() > 0)
                {
                    jump = (Jump) sharedJumps.elementAt(0);
                    b.selectSquare(jump.fromRow, jump.fromCol);
                    b.pickedRow = jump.fromRow;
                    b.pickedCol = jump.fromCol;
                }
                return;
            }
        }
        // A first click ends here when no forced jump exists.
        if (fromRow < 0 || fromCol < 0)
            return;
        // The pick is cleared first, so a move that fails leaves nothing picked unless it is
        // picked again below.
        b.pickedRow = -1;
        b.pickedCol = -1;
        // No forced jump: the click becomes a plain move from the pick to the clicked cell, and
        // checkMove supplies its flags.
        if (len == 0)
        {
            jump = new Jump();
            jump.fromRow = fromRow;
            jump.fromCol = fromCol;
            jump.toRow = toRow;
            jump.toCol = toCol;
            jump.flags = b.checkMove(fromRow, fromCol, toRow, toCol);
        }
        else if (len == 1)
        {
            // With one forced jump, that jump is the one applied.
            jump = (Jump) v.elementAt(0);
            if ((fromRow != row || fromCol != col) && (toRow != row || toCol != col))
                return;
        }
        else
        {
            // A click on the landing square of a jump from the picked piece plays that jump.
            for (Enumeration e = v.elements(); jump == null && e.hasMoreElements();)
            {
                jump = (Jump) e.nextElement();
                if (fromRow != jump.fromRow || fromCol != jump.fromCol || toRow != jump.toRow || toCol != jump.toCol)
                    jump = null;
            }
            // Clicking the picked piece again takes a jump from it among sources with a single
            // jump. If none matches, the loop leaves jump at the last unique jump, and the next
            // test catches that.
            if (fromRow == row && fromCol == col)
            {
                if (uniqueJumps == null)
                    uniqueJumps = uniqueMoves(v);
                for (Enumeration u = uniqueJumps.elements(); u.hasMoreElements();)
                {
                    jump = (Jump) u.nextElement();
                    if (fromRow == jump.fromRow && fromCol == jump.fromCol)
                        break;
                }
            }
            // Otherwise it takes the first jump from the picked piece among sources with several
            // jumps, keeps that piece picked and highlights the jump's landing square.
            if (fromRow == row && fromCol == col && (jump == null || fromRow != jump.fromRow || fromCol != jump.fromCol))
            {
                if (sharedJumps == null)
                    sharedJumps = duplicateMoves(v);
                for (Enumeration d = sharedJumps.elements(); d.hasMoreElements();)
                {
                    jump = (Jump) d.nextElement();
                    if (fromRow == jump.fromRow && fromCol == jump.fromCol)
                    {
                        b.pickedRow = fromRow;
                        b.pickedCol = fromCol;
                        b.selectSquare(jump.toRow, jump.toCol);
                        break;
                    }
                }
            }
        }

        // On success the pick is cleared, the landing square highlighted and the turn advanced,
        // and serviceRepaints waits for the repaint before any computer move. The computer is
        // started from here only while the game runs (state 0), when it plays as player 1 and is
        // now to move.
        if (b.applyMove(jump))
        {
            row = jump.toRow;
            col = jump.toCol;
            b.pickedRow = -1;
            b.pickedCol = -1;
            b.selectSquare(row, col);
            b.updateTurn();
            b.serviceRepaints(); // wait for screen to refresh
            player = nextTurn();
            if (getGameState() == 0)
            {
                if (computerPlayer == player && player == 1)
                    computerTurn();
            }
        }
        else
            invalidMove(); // Foul play!
    }

    /**
     * Returns the moves whose flags have bit 0x10 set, in their original order; an empty input
     * gives an empty Vector.
     */
    private static Vector jumpMoves(Vector v)
    {
        Vector w = new Vector();
        for (Enumeration e = v.elements(); e.hasMoreElements();)
        {
            Jump j = (Jump) e.nextElement();
            if ((j.flags & 0x10) != 0)
                w.addElement(j);
        }
        return w;
    }

    /**
     * Returns the jumps whose source square no other jump in v shares, testing every pair.
     * Example: A and B from (5,2) and C from (5,6) give [C].
     */
    private static Vector uniqueMoves(Vector v)
    {
        Vector w = new Vector();
        Jump r, s;
        for (Enumeration e = v.elements(); e.hasMoreElements();)
        {
            r = (Jump) e.nextElement();
            boolean unique = true;
            for (Enumeration f = v.elements(); f.hasMoreElements();)
            {
                s = (Jump) f.nextElement();
                if (r == s)
                    continue;
                if (r.fromRow == s.fromRow && r.fromCol == s.fromCol)
                {
                    unique = false;
                    break;
                }
            }
            if (unique)
                w.addElement(r);
        }

        return w;
    }

    /**
     * Returns the jumps whose source square at least one other jump shares, each once and in v's
     * order, so together with uniqueMoves it splits v in two; the same example gives [A, B]. The
     * labelled break ends the inner scan at the first match.
     */
    private static Vector duplicateMoves(Vector v)
    {
        Vector w = new Vector();
        Jump r, s;
        for (Enumeration e = v.elements(); e.hasMoreElements();)
        {
            r = (Jump) e.nextElement();
            nextMove: for (Enumeration f = v.elements(); f.hasMoreElements();)
            {
                s = (Jump) f.nextElement();
                if (r == s)
                    continue nextMove;
                if (r.fromRow == s.fromRow && r.fromCol == s.fromCol)
                {
                    w.addElement(r);
                    break nextMove;
                }
            }
        }

        return w;
    }

    /**
     * Result 0 gives state 0, 2 gives 1, -2 gives 2 and -1 gives 3; any other result is left to
     * the parent.
     */
    @Override
    public final byte getGameState()
    {
        byte state;
        short result = getBoard().getGameResult();
        if (result == 0)
            state = 0;
        else if (result == 2)
            state = 1;
        else if (result == -2)
            state = 2;
        else if (result == -1)
            state = 3;
        else
            state = super.getGameState();
        return state;
    }

    /**
     * Plays a random forced jump if one exists, else a random move of any kind, and does nothing
     * when there are no moves. Moves come from getPlayerMoves, which cellSelected uses for player
     * 1.
     */
    @Override
    public final void computerMoveEasy()
    {
        CheckersCanvas board = getBoard();

        int m, i;
        Vector v;
        Vector moves = board.getPlayerMoves();

        v = jumpMoves(moves);
        m = v.size();
        if (m > 0)
        {
            // nextInt() % m lies in -(m-1)..m-1, so abs gives a valid index; for example nextInt()
            // = -7 with m = 3 gives -1, then 1.
            i = random.nextInt() % m;
            i = Math.abs(i);
            Jump jump = (Jump) v.elementAt(i);
            board.applyMove(jump);
        }
        else
        {
            m = moves.size();
            if (m > 0)
            {
                i = random.nextInt() % m;
                i = Math.abs(i);
                Jump jump = (Jump) moves.elementAt(i);
                board.applyMove(jump);
            }
        }
    }

    /**
     * Plays the highest-scoring forced jump or, when there is none, the highest-scoring move of
     * any kind; playBestMove returns false only for an empty list.
     */
    @Override
    public final void computerMoveMedium()
    {
        CheckersCanvas board = getBoard();
        Vector moves = board.getPlayerMoves();
        if (playBestMove(jumpMoves(moves), board)) return;
        if (playBestMove(moves, board)) return;
    }

    /**
     * Makes the same choice as computerMoveMedium through playBestMoveFallback, whose body matches
     * playBestMove.
     */
    @Override
    public final void computerMoveHard()
    {
        CheckersCanvas board = getBoard();
        Vector moves = board.getPlayerMoves();
        if (playBestMoveFallback(jumpMoves(moves), board)) return;
        if (playBestMoveFallback(moves, board)) return;
    }

    /**
     * Applies the move with the largest score, picking at random among ties, and returns true;
     * returns false without touching the board when moves is empty. items gathers the tied indices
     * and is reset at each new high. Example: scores 3, 5, 5, 1 give items [1, 2], and one of
     * those two moves is played.
     */
    private boolean playBestMove(Vector moves, CheckersCanvas board)
    {
        int len = moves.size();
        int i, best = 0;
        int score;
        int highScore = Integer.MIN_VALUE;
        Jump move;
        Vector items = null;
        if (len > 0)
        {
            for (i = 0; i < len; i++)
            {
                move = (Jump) moves.elementAt(i);
                score = move.score;
                if (score > highScore)
                {
                    highScore = score;
                    best = i;
                    items = null;
                }
                else if (score == highScore)
                {
                    if (items == null)
                    {
                        items = new Vector();
                        items.addElement(new Integer(best));
                    }
                    items.addElement(new Integer(i));
                }
            }
            if (items != null)
            {
                i = random.nextInt() % items.size();
                i = Math.abs(i);
                Integer j = (Integer) items.elementAt(i);
                best = j.intValue();
            }
            move = (Jump) moves.elementAt(best);
            board.applyMove(move);
            return true;
        }

        return false;
    }

    /**
     * Same selection as playBestMove: the highest score wins, ties are broken at random, and an
     * empty list returns false.
     */
    private boolean playBestMoveFallback(Vector moves, CheckersCanvas board)
    {
        int len = moves.size();
        int i, best = 0;
        int score;
        int highScore = Integer.MIN_VALUE;
        Jump move;
        Vector items = null;
        if (len > 0)
        {
            for (i = 0; i < len; i++)
            {
                move = (Jump) moves.elementAt(i);
                score = move.score;
                if (score > highScore)
                {
                    highScore = score;
                    best = i;
                    items = null;
                }
                else if (score == highScore)
                {
                    if (items == null)
                    {
                        items = new Vector();
                        items.addElement(new Integer(best));
                    }
                    items.addElement(new Integer(i));
                }
            }
            if (items != null)
            {
                i = random.nextInt() % items.size();
                i = Math.abs(i);
                Integer j = (Integer) items.elementAt(i);
                best = j.intValue();
            }
            move = (Jump) moves.elementAt(best);
            board.applyMove(move);
            return true;
        }

        return false;
    }

    @Override
    public final boolean hasComputerOpponent()
    {
        return true;
    }

    /**
     * After the parent's turn handling, if it is player 2's turn at difficulty 0 to 2 and player 2
     * has exactly one forced jump, that jump's piece is picked and highlighted. The next
     * cellSelected call then plays that jump whatever cell is clicked.
     */
    @Override
    public final void computerTurn()
    {
        super.computerTurn();
        Jump jump;
        Vector v;
        CheckersCanvas b = getBoard();

        if (turn == 2)
        {
            switch (difficulty)
            {
                case 0:
                case 1:
                case 2:
                    v = jumpMoves(b.getOpponentMoves());
                    if (v.size() == 1)
                    {
                        jump = (Jump) v.elementAt(0);
                        b.selectSquare(jump.fromRow, jump.fromCol);
                        b.pickedRow = jump.fromRow;
                        b.pickedCol = jump.fromCol;
                    }
                    break;
            }
        }
    }
}
