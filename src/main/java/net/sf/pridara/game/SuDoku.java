/*
 * Runs a single-player Su Doku puzzle on a SudokuCanvas. Each click cycles a cell through 0 to 9,
 * Solve fills in the stored solution, and a save packs each cell together with its solution. The
 * negativeGivens flag links these parts: Manual sets it, New clears it, newGame passes it to
 * generatePuzzle, and cellSelected and solve read it. The solving flag is set by solve and cleared
 * by newGame, and it lets getGameState tell a board finished by Solve (state 1) from one the
 * player completed (state 2).
 */
package net.sf.pridara.game;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import net.sf.pridara.midlet.game.PersistentBoardGameMidlet;

import unnamed.BoardCanvas;
import unnamed.BoardData;
import unnamed.BoardSettings;
import unnamed.Cell;
import unnamed.MessageForm;
import unnamed.SudokuCanvas;

/**
 * A MIDP based game of Su Doku.
 */
public class SuDoku extends PersistentBoardGameMidlet
{
    
    public final Command solveCommand = new Command("Solve", Command.HELP, 1);
    /**
     * Manual is placed one priority step after the parent's newCommand.
     */
    public final Command manualCommand = new Command("Manual", Command.SCREEN, newCommand.getPriority() + 1);

    /**
     * Starts true, so games use the Manual setting until New is chosen.
     */
    private boolean negativeGivens = true;
    private boolean solving;

    @Override
    public final BoardCanvas createBoard()
    {
        return new SudokuCanvas(this);
    }

    @Override
    public final void initBoard(BoardCanvas b)
    {
        super.initBoard(b);
        b.addCommand(manualCommand);
        b.addCommand(solveCommand);
    }

    /**
     * @return the game board
     */
    public final SudokuCanvas getBoard()
    {
        return (SudokuCanvas) getCanvas();
    }

    @Override
    public final MessageForm createHelpForm()
    {
        MessageForm f = super.createHelpForm();
        StringBuffer s = new StringBuffer();
        s.append("Su Doku (Su Do Ku)\n");
        s.append('\n').append('\n');
        s.append("Fill in the grid so that");
        s.append(" every row,");
        s.append(" every column, and");
        s.append(" every 3x3 box");
        s.append(" contains the digits 1 through 9 with no repeats.");
        s.append('\n').append('\n');
        s.append("To select the next number press the fire key, or tap the cell.\n");
        s.append("To select a specific number press the '#' or 'Enter' key followed by the digit key. For example, to select the number 7 simply press '#' and '7'.\n");
        s.append("On QWERTY keyboards you can type the digit key directly.\n");
        s.append('\n').append('\n');
        s.append("Programmed for J2ME by Alex Sample, 2006.");

        f.setMessage(s.toString());
        return f;
    }

    @Override
    public final BoardSettings createSettings()
    {
        return new BoardSettings(this, false, false, false, true);
    }

    @Override
    public final void cellSelected(Cell s)
    {
        SudokuCanvas b = (SudokuCanvas) s.screen;
        int y = s.row;
        int x = s.col;
        short val = s.value;
        short z;

        // With negativeGivens a negative cell is first taken as its absolute value, so -4 is
        // written back as 5. Each click then adds one modulo 10, so 4 becomes 5 and 9 becomes 0;
        // values outside 0..9 are left as they are.
        if (negativeGivens)
            val = (short) Math.abs(val);

        switch (val)
        {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                z = (short) ((val + 1) % 10);
                b.setCell(y, x, z);
                break;
        }
    }

    @Override
    public final byte getGameState()
    {
        byte state;
        short result = getBoard().getWinState();
        if (result != 0)
            state = (byte) (solving ? 1 : 2);
        else
            state = super.getGameState();
        return state;
    }

    /**
     * No computer play; the Medium and Hard methods chain down to this empty method.
     */
    @Override
    public final void computerMoveEasy()
    {
    }

    @Override
    public final void computerMoveMedium()
    {
        computerMoveEasy();
    }

    @Override
    public final void computerMoveHard()
    {
        computerMoveMedium();
    }

    /**
     * Always 1, so the turn never passes to another player.
     */
    @Override
    public final byte nextTurn()
    {
        turn = 1;
        return turn;
    }

    @Override
    public void commandAction(Command cmd, Displayable disp)
    {
        // Every command, Solve and Manual included, is still passed to the parent afterwards; New
        // only clears negativeGivens here.
        if (cmd == solveCommand)
        {
            solve();
        }
        else if (cmd == manualCommand)
        {
            negativeGivens = true;
            newGame();
        }
        else if (cmd == newCommand)
        {
            negativeGivens = false;
        }

        super.commandAction(cmd, disp);
    }

    public final void solve()
    {
        SudokuCanvas b = getBoard();
        int rows = b.rows;
        int cols = b.columns;
        int x, y;
        short z;

        solving = true;
        b.setStatus("Solving...");
        // In Manual mode positive entries are negated before resetToSolution, and zero or negative
        // cells are skipped. checkGameOver runs with solving already set, so a win found here
        // reports state 1.
        if (negativeGivens)
        {
            for (y = 0; y < rows; y++)
            {
                for (x = 0; x < cols; x++)
                {
                    z = b.getCell(y, x);
                    if (z <= 0)
                        continue;
                    b.setCell(y, x, (short) -z);
                }
            }
        }
        b.resetToSolution();
        b.setStatus(null);
        checkGameOver();
    }

    @Override
    public final void newGame()
    {
        // Status text is shown before and after the parent's reset and cleared once generatePuzzle
        // returns; solving is reset so that later wins count as the player's.
        getCanvas().setStatus("New...");
        super.newGame();
        SudokuCanvas b = getBoard();
        b.setStatus("New...");
        b.generatePuzzle(negativeGivens);
        b.setStatus(null);
        solving = false;
    }

    @Override
    public final void saveBoard(BoardData data)
    {
        super.saveBoard(data);

        SudokuCanvas b = getBoard();

        short[][] values = b.board;
        short[][] solution = b.solution;
        short[][] grid = null;

        int val;
        int sol;
        int rows = b.rows;
        int cols = b.columns;
        int x, y;

        // Each saved cell holds the value in its low byte and the solution in its high byte: value
        // 3 with solution 7 gives (7 << 8) | 3 = 1795. A negative value keeps only its low byte,
        // so -3 is stored as 253. Nothing is packed when there is no solution.
        if (solution != null)
        {
            grid = data.grid;
            // A new array is used when data.grid is the live board, so packing does not overwrite
            // cells that are still being read.
            if (grid == values)
                grid = new short[rows][cols];
            for (y = 0; y < rows; y++)
            {
                for (x = 0; x < cols; x++)
                {
                    val = values[y][x] & 0xFF;
                    sol = solution[y][x] & 0xFF;
                    grid[y][x] = (short) ((sol << 8) | val);
                }
            }
            data.grid = grid;
        }
    }

    @Override
    public final void loadBoard(BoardData data)
    {
        SudokuCanvas b = getBoard();
        super.loadBoard(data);

        int rows = data.getRowCount();
        int cols = data.getColumnCount();
        int x, y;
        int val, sol;
        short[][] grid = data.grid;
        short[][] solution = b.solution;

        if (grid != null)
        {
            b.clearBoard();
            // A new array is made when there is no solution or when it is the board's own array,
            // so the loop does not write solution values into the board.
            if (solution == null || solution == b.board)
                solution = new short[rows][cols];

            for (y = 0; y < rows; y++)
            {
                for (x = 0; x < cols; x++)
                {
                    int f = grid[y][x];
                    // The byte casts restore signs: 1795 unpacks to 3 and 7, and 253 unpacks back
                    // to -3.
                    val = (byte) ((f >>> 0) & 0xFF);
                    sol = (byte) ((f >>> 8) & 0xFF);
                    b.setCell(y, x, (short) val);
                    solution[y][x] = (short) sol;
                }
            }
            // A zero in the top-left solution cell is read as no saved solution, and the canvas
            // receives null.
            if (solution[0][0] == 0)
                solution = null;
            b.setSolution(solution);
        }
    }
}
