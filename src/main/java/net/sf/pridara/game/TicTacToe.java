/*
 * Plays tic-tac-toe on a TicTacToeCanvas, where player 1's mark is stored as 4, player 2's as -2,
 * and 0 marks an empty cell. cellSelected places the mover's mark and may hand the turn to the
 * computer, which always plays 4. The computer has three strategies: random cells, a fixed order
 * of preference, or a one-move search scored by scoreBoard. The Easy and Medium strategies first
 * call playWinningMove, which plays the first cell that makes the canvas report result 4.
 */
package net.sf.pridara.game;

import net.sf.pridara.midlet.game.PersistentBoardGameMidlet;

import unnamed.BoardCanvas;
import unnamed.Cell;
import unnamed.MessageForm;
import unnamed.TicTacToeCanvas;

/**
 * A MIDP game of Tic-Tac-Toe.
 */
public class TicTacToe extends PersistentBoardGameMidlet
{
    /**
     * Cells as {row, col}: the centre first, then the four corners, then the four edges.
     */
    private final static short[][] MOVE_ORDER = new short[][] {
        {1,1},{0,0},{0,2},
        {2,0},{2,2},{0,1},
        {1,0},{1,2},{2,1},
    };
    /**
     * One weight per cell in row-major order, each of 1 to 9 used once; scoreBoard multiplies each
     * weight by its cell's value.
     */
    private final static short[] CELL_WEIGHTS = new short[] {
            8, 4, 7,
            3, 9, 2,
            6, 1, 5,
    };

    @Override
    public final BoardCanvas createBoard()
    {
        return new TicTacToeCanvas(this);
    }

    /**
     * @return the game board
     */
    public final TicTacToeCanvas getBoard()
    {
        return (TicTacToeCanvas) getCanvas();
    }

    @Override
    public final MessageForm createHelpForm()
    {
        MessageForm f = super.createHelpForm();
        StringBuffer s = new StringBuffer();
        s.append("Tic-Tac-Toe\n");
        s.append('\n').append('\n');
        s.append("Connect three of your markers in a line before your opponent does.\n");
        s.append('\n').append('\n');
        s.append("Programmed for J2ME by Alex Sample, 2006.");

        f.setMessage(s.toString());
        return f;
    }

    /**
     * Fills an empty cell with the mover's mark (4 for player 1, -2 otherwise) and rejects an
     * occupied cell. If the game is still running and the computer is player 1 and now to move, it
     * moves at once and updateTurn is skipped here.
     */
    @Override
    public final void cellSelected(Cell s)
    {
        TicTacToeCanvas b = (TicTacToeCanvas) s.screen;
        int y = s.row;
        int x = s.col;
        byte player = turn;
        short val;

        val = b.getCell(y,x);
        if (val == 0)
        {
            if (player == 1)
                b.setCell(y, x, (short) 4);
            else
                b.setCell(y, x, (short) -2);

            player = nextTurn();
            if (getGameState() == 0)
            {
                if (computerPlayer == player && player == 1)
                {
                    computerTurn();
                    return;
                }
            }
            b.updateTurn();
        }
        else
            invalidMove(); // Foul play!
    }

    /**
     * Result 0 gives state 0, 4 gives 1, -2 gives 2 and -1 gives 3, so the winning results equal
     * the two players' marks; any other result goes to the parent.
     */
    @Override
    public final byte getGameState()
    {
        byte state;
        short result = getBoard().getGameResult();
        if (result == 0)
            state = 0;
        else if (result == 4)
            state = 1;
        else if (result == -2)
            state = 2;
        else if (result == -1)
            state = 3;
        else
            state = super.getGameState();
        return state;
    }

    @Override
    public final void computerMoveEasy()
    {
        TicTacToeCanvas b = getBoard();
        int rows = b.rows;
        int cols = b.columns;
        int x, y, startX, startY;
        short z;

        startX = startY = -1;
        if (playWinningMove())
            return;
        else
        {
            // Draws random cells until it finds an empty one; as with the modulo, abs keeps each
            // index in 0..rows-1 and 0..cols-1.
            for (;;)
            {
                y = random.nextInt() % rows;
                y = Math.abs(y);
                x = random.nextInt() % cols;
                x = Math.abs(x);
                z = b.getCell(y, x);
                if (z == 0)
                {
                    startX = x;
                    startY = y;
                }
                
                if (startX >= 0)
                    break;
            }
        }

        x = startX;
        y = startY;
        b.setCell(y, x, (short) 4);
        b.selectSquare(y, x);
    }

    @Override
    public final void computerMoveMedium()
    {
        TicTacToeCanvas board = getBoard();

        int i, n;
        int x, y, startX, startY;
        short z;

        startX = startY = -1;
        if (playWinningMove())
            return;
        else
        {
            // Takes the first empty cell in MOVE_ORDER.
            for (i = 0, n = MOVE_ORDER.length; i < n; i++)
            {
                y = MOVE_ORDER[i][0];
                x = MOVE_ORDER[i][1];
                z = board.getCell(y, x);
                if (z == 0)
                {
                    startX = x;
                    startY = y;
                    break;
                }
            }
        }

        x = startX;
        y = startY;
        board.setCell(y, x, (short) 4);
        board.selectSquare(y, x);
    }

    /**
     * Tries 4 in each empty cell, scores the board and then puts the 0 back. The first cell with
     * the strictly highest score wins, scanning row by row. playWinningMove is not called here, so
     * only scoreBoard decides.
     */
    @Override
    public final void computerMoveHard()
    {
        TicTacToeCanvas board = getBoard();
        int rows = board.rows;
        int cols = board.columns;

        int x, y, startX = -1, startY = -1;
        short z;
        int score;
        int bestScore = Integer.MIN_VALUE;

        for (y = 0; y < rows; y++)
        {
            for (x = 0; x < cols; x++)
            {
                z = board.getCell(y, x);
                if (z != 0)
                    continue;
                board.setCell(y, x, (short) 4);
                score = scoreBoard(board);
                if (score > bestScore)
                {
                    bestScore = score;
                    startX = x;
                    startY = y;
                }
                board.setCell(y, x, z);
            }
        }

        x = startX;
        y = startY;
        board.setCell(y, x, (short) 4);
        board.selectSquare(y, x);
    }

    /**
     * Places 4 in each empty cell in row-major order and keeps the first one that makes
     * getGameResult return 4, highlighting it. Otherwise each trial is undone and false is
     * returned with the board unchanged.
     */
    private boolean playWinningMove()
    {
        TicTacToeCanvas board = getBoard();
        int rows = board.rows;
        int cols = board.columns;
        int x, y;
        short z;

        for (y = 0; y < rows; y++)
        {
            for (x = 0; x < cols; x++)
            {
                z = board.getCell(y, x);
                if (z != 0)
                    continue;
                board.setCell(y, x, (short) 4);
                if (board.getGameResult() == 4)
                {
                    board.selectSquare(y, x);
                    return true;
                }
                else
                    board.setCell(y, x, z);
            }
        }

        return false;
    }
    
    /**
     * For each of the three rows, three columns and two diagonals, multiplies weight × value + 1
     * over the line's cells and adds up the products, so an empty cell gives a factor of 1.
     * Example: with only a 4 in the top-left, that factor is 8 × 4 + 1 = 33. The top row, left
     * column and main diagonal each give 33, and the other five lines give 1 each, for a total of
     * 104. A -2 in the centre gives the factor 9 × -2 + 1 = -17.
     */
    private static int scoreBoard(BoardCanvas b)
    {
        int i = 0;
        final short[][] grid = b.board;
        final short[] w = CELL_WEIGHTS;
        int a, b2, c;
        int d, e, f;
        int g, h, j;

        a = w[0] * grid[0][0] + 1;
        b2 = w[1] * grid[0][1] + 1;
        c = w[2] * grid[0][2] + 1;
        d = w[3] * grid[1][0] + 1;
        e = w[4] * grid[1][1] + 1;
        f = w[5] * grid[1][2] + 1;
        g = w[6] * grid[2][0] + 1;
        h = w[7] * grid[2][1] + 1;
        j = w[8] * grid[2][2] + 1;
        i += a * b2 * c;
        i += d * e * f;
        i += g * h * j;

        i += a * d * g;
        i += b2 * e * h;
        i += c * f * j;

        i += a * e * j;
        i += c * e * g;

        return i;
    }
    
    @Override
    public final boolean hasComputerOpponent()
    {
        return true;
    }
}
