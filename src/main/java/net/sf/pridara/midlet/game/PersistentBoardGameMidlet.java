/*
 * Keeps one board game's state across the MIDlet life cycle: startApp builds a canvas and restores
 * the last saved game from a record store named after the runtime class, or starts a new game,
 * while pauseApp and destroyApp write the turn, opponent, difficulty and board back. Board
 * commands go through callSerially to commandAction, which starts a game, opens the settings or
 * help screen, or falls through to Exit. After a move, the canvas refresh calls checkGameOver;
 * turn and gameOverShown are shared by these steps, and newGame resets both.
 */
package net.sf.pridara.midlet.game;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import net.sf.pridara.midlet.AbstractMidlet;

import unnamed.BoardCanvas;
import unnamed.BoardData;
import unnamed.BoardSettings;
import unnamed.Cell;
import unnamed.MessageForm;

/**
 * A board game MIDlet whose game is kept in a record store while the MIDlet is paused or ended,
 * and taken up again when it starts.
 */
public abstract class PersistentBoardGameMidlet extends AbstractMidlet
{
    /**
     * The player to move, 1 or 2.
     */
    public byte turn = 1;
    /**
     * The player that the phone plays; 0 when two people play.
     */
    public byte computerPlayer = 1;
    /**
     * 0 Easy, 1 Medium, 2 Hard.
     */
    public byte difficulty;
    public final Random random = new Random();
    public final Command newCommand = new Command("New", Command.SCREEN, 1);
    public final Command settingsCommand = new Command("Settings", Command.SCREEN, 3);
    public final Command helpCommand = new Command("Help", Command.HELP, 4);

    private BoardCanvas canvas;
    /**
     * Set once the game-over alert has been shown, so that later refreshes of a finished board do
     * not show it again; newGame clears it.
     */
    private boolean gameOverShown;

    public abstract BoardCanvas createBoard();

    public abstract void cellSelected(Cell s);

    public abstract void computerMoveEasy();

    public abstract void computerMoveMedium();

    public abstract void computerMoveHard();

    public final BoardCanvas getCanvas()
    {
        return canvas;
    }

    public void startApp()
    {
        // canvas is null only before the first start, so a resume after pauseApp shows the same
        // canvas again without reading the store.
        if (canvas == null)
        {
            canvas = createBoard();
            initBoard(canvas);
            // When no saved game can be read, newGame replaces the canvas just made and disposes
            // of it.
            if (!load())
                newGame();
        }
        getDisplay().setCurrent(canvas);
    }

    public void pauseApp()
    {
        save();
    }

    public void destroyApp(boolean unconditional)
    {
        save();
    }

    public void initBoard(BoardCanvas b)
    {
        b.addCommand(newCommand);
        b.addCommand(settingsCommand);
        b.addCommand(helpCommand);
        b.addCommand(exitCommand);
        // the emulator's Menu queues the return to the board and then hands on the command at
        // once: the command is acted on after that return
        b.setCommandListener(new CommandListener()
        {
            public void commandAction(final Command c, final Displayable d)
            {
                getDisplay().callSerially(new Runnable()
                {
                    public void run()
                    {
                        PersistentBoardGameMidlet.this.commandAction(c, d);
                    }
                });
            }
        });
    }

    public void newGame()
    {
        // The new canvas is built and wired before the old one is disposed of, so canvas never
        // points at a disposed board.
        BoardCanvas old = canvas;
        canvas = createBoard();
        initBoard(canvas);
        if (old != null)
            old.dispose();
        turn = 1;
        gameOverShown = false;
        getDisplay().setCurrent(canvas);
        // hasComputerOpponent is false here, so the phone opens only in a subclass that overrides
        // it, and only when computerPlayer is 1.
        if (hasComputerOpponent() && computerPlayer == turn)
            computerTurn();
    }

    public byte nextTurn()
    {
        // Any value other than 1 becomes 1: 1 gives 2, and 2 gives 1.
        turn = (byte) (turn == 1 ? 2 : 1);
        return turn;
    }

    public void computerTurn()
    {
        // Difficulty 2, and any value outside 0 to 2, plays the hard move.
        if (difficulty == 0)
            computerMoveEasy();
        else if (difficulty == 1)
            computerMoveMedium();
        else
            computerMoveHard();
        // The turn flips after the move, and updateTurn repaints and runs checkGameOver through
        // the canvas refresh.
        nextTurn();
        getCanvas().updateTurn();
    }

    /**
     * @return 0 while playing, 1 or 2 for the player who won, 3 for a draw
     */
    public byte getGameState()
    {
        // A canvas status of 0 maps to a draw (3) and 1 maps to 1; -1 (still playing) and every
        // other value fall to 0.
        short status = getCanvas().getStatus();
        if (status == 0)
            return 3;
        if (status == 1)
            return 1;
        return 0;
    }

    public void checkGameOver()
    {
        byte state = getGameState();
        if (state == 0 || gameOverShown)
            return;
        gameOverShown = true;
        String message;
        // With computerPlayer 2, a state of 2 reads "You lose!" and 1 reads "You win!"; with
        // computerPlayer 0, a state of 1 reads "Player 1 wins!".
        if (state == 3)
            message = "Draw!";
        else if (computerPlayer == 0)
            message = "Player " + state + " wins!";
        else if (state == computerPlayer)
            message = "You lose!";
        else
            message = "You win!";
        Alert alert = new Alert("Game Over", message, null, AlertType.INFO);
        alert.setTimeout(Alert.FOREVER);
        // The alert stays until it is dismissed and then returns to the board.
        getDisplay().setCurrent(alert, getCanvas());
    }

    public void invalidMove()
    {
        Alert alert = new Alert(null, "Invalid move", null, AlertType.WARNING);
        // The warning closes after 1.5 seconds and returns to the board.
        alert.setTimeout(1500);
        getDisplay().setCurrent(alert, getCanvas());
    }

    public boolean hasComputerOpponent()
    {
        return false;
    }

    public MessageForm createHelpForm()
    {
        return new MessageForm(this, "Help");
    }

    public BoardSettings createSettings()
    {
        // Only the opponent and difficulty choices are shown.
        return new BoardSettings(this, true, false, false, true);
    }

    public void commandAction(Command c, Displayable d)
    {
        if (c == newCommand)
            newGame();
        else if (c == settingsCommand)
            getDisplay().setCurrent(createSettings());
        else if (c == helpCommand)
            getDisplay().setCurrent(createHelpForm());
        else
            super.commandAction(c, d);
    }

    public void saveBoard(BoardData data)
    {
        // The canvas's own board array is handed over, not a copy.
        data.grid = getCanvas().board;
        data.gameType = turn;
        data.gameVariant = computerPlayer;
        data.difficulty = difficulty;
    }

    public void loadBoard(BoardData data)
    {
        // Fields are read back from the places saveBoard writes them to, and setBoard copies the
        // saved grid into the canvas's array.
        turn = data.gameType;
        computerPlayer = data.gameVariant;
        difficulty = data.difficulty;
        getCanvas().setBoard(data.grid);
    }

    /**
     * The record store of this game: one record, the saved board.
     */
    private String getStoreName()
    {
        return getClass().getName();
    }

    private void save()
    {
        // There is nothing to save when the MIDlet pauses or ends before startApp has built a
        // board.
        if (canvas == null)
            return;
        try
        {
            BoardData data = new BoardData();
            saveBoard(data);
            byte[] bytes = data.toBytes();
            RecordStore store = RecordStore.openRecordStore(getStoreName(), true);
            // The first save adds the store's only record; later saves overwrite record 1 in
            // place.
            if (store.getNumRecords() == 0)
                store.addRecord(bytes, 0, bytes.length);
            else
                store.setRecord(1, bytes, 0, bytes.length);
            store.closeRecordStore();
        }
        catch (IOException e)
        {
        }
        catch (RecordStoreException e)
        {
        }
    }

    /**
     * @return true when a saved game was read into the board
     */
    private boolean load()
    {
        try
        {
            RecordStore store = RecordStore.openRecordStore(getStoreName(), true);
            // An empty store means no game has been saved.
            byte[] bytes = store.getNumRecords() == 0 ? null : store.getRecord(1);
            store.closeRecordStore();
            if (bytes == null)
                return false;
            BoardData data = new BoardData();
            data.fromBytes(bytes);
            // A record that decodes to no grid counts as no save.
            if (data.grid == null)
                return false;
            loadBoard(data);
            return true;
        }
        catch (IOException e)
        {
            return false;
        }
        catch (RecordStoreException e)
        {
            return false;
        }
    }
}
