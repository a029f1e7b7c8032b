/*
 * Builds the settings form from the game's current opponent and difficulty and, when FormScreen
 * handles OK, writes the choices back into the game's public fields.
 */
package unnamed;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;

import net.sf.pridara.midlet.game.PersistentBoardGameMidlet;

/**
 * The game's settings. The hints and strict flags stand for settings that no game has; they show
 * nothing.
 */
public final class BoardSettings extends FormScreen
{
    private final PersistentBoardGameMidlet game;
    private ChoiceGroup opponent;
    private ChoiceGroup difficulty;

    public BoardSettings(final PersistentBoardGameMidlet game, final boolean showOpponent, final boolean showHints, final boolean showStrict, final boolean showDifficulty)
    {
        super(game, "Settings");
        this.game = game;
        if (showOpponent)
        {
            this.opponent = new ChoiceGroup("Opponent", Choice.EXCLUSIVE, new String[] {"Human", "Computer"}, null);
            // Human is index 0, for computerPlayer 0; any other player number selects Computer.
            this.opponent.setSelectedIndex(game.computerPlayer == 0 ? 0 : 1, true);
            this.append(this.opponent);
        }
        if (showDifficulty)
        {
            this.difficulty = new ChoiceGroup("Difficulty", Choice.EXCLUSIVE, new String[] {"Easy", "Medium", "Hard"}, null);
            // The difficulty byte is also the choice index, from 0 for Easy to 2 for Hard.
            this.difficulty.setSelectedIndex(game.difficulty, true);
            this.append(this.difficulty);
        }
    }

    public final void apply()
    {
        if (this.opponent != null)
            this.game.computerPlayer = (byte) this.opponent.getSelectedIndex();
        if (this.difficulty != null)
            this.game.difficulty = (byte) this.difficulty.getSelectedIndex();
    }
}
