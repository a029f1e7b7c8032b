/*
 * Keeps a bitmask of the game-action keys currently held down, set on press and cleared on
 * release, after the superclass has handled each event. In keypad-only mode, events still reach
 * the superclass but the mask is left untouched.
 */
package unnamed;

public abstract class KeyStateCanvas extends DoubleBufferedCanvas {

    /**
     * Bit n is set while a key with game action n is down; with the MIDP values FIRE is 8, so a
     * held fire key sets bit 256.
     */
    private int keyFlag;
    private boolean keypadOnly;

    public KeyStateCanvas() {
        this(false);
    }

    public KeyStateCanvas(final boolean keypadOnly) {
        this.keyFlag = 0;
        this.keypadOnly = keypadOnly;
    }

    @Override
    public void keyPressed(final int keyCode) {
        // Events arriving while hidden are dropped entirely, superclass included. A key released
        // while hidden is not seen, so hideNotify clears every bit.
        if (!this.isShown()) {
            return;
        }
        super.keyPressed(keyCode);
        if (this.keypadOnly) {
            return;
        }
        // Keys whose game action is not listed, including action 0, leave the mask unchanged.
        switch (this.getGameAction(keyCode)) {
            default: {
                return;
            }
            case FIRE: {
                this.keyFlag |= 1 << FIRE;
                return;
            }
            case GAME_A: {
                this.keyFlag |= 1 << GAME_A;
                return;
            }
            case GAME_B: {
                this.keyFlag |= 1 << GAME_B;
                return;
            }
            case GAME_C: {
                this.keyFlag |= 1 << GAME_C;
                return;
            }
            case GAME_D: {
                this.keyFlag |= 1 << GAME_D;
                return;
            }
            case UP: {
                this.keyFlag |= 1 << UP;
                return;
            }
            case LEFT: {
                this.keyFlag |= 1 << LEFT;
                return;
            }
            case RIGHT: {
                this.keyFlag |= 1 << RIGHT;
                return;
            }
            case DOWN: {
                this.keyFlag |= 1 << DOWN;
                return;
            }
        }
    }

    @Override
    public void keyReleased(final int keyCode) {
        if (!this.isShown()) {
            return;
        }
        // Releases follow the same order as presses: hidden releases are ignored, the superclass
        // sees the rest first, and keypadOnly skips the mask.
        super.keyReleased(keyCode);
        if (this.keypadOnly) {
            return;
        }
        switch (this.getGameAction(keyCode)) {
            default: {
                return;
            }
            case FIRE: {
                this.keyFlag &= ~(1 << FIRE);
                return;
            }
            case GAME_A: {
                this.keyFlag &= ~(1 << GAME_A);
                return;
            }
            case GAME_B: {
                this.keyFlag &= ~(1 << GAME_B);
                return;
            }
            case GAME_C: {
                this.keyFlag &= ~(1 << GAME_C);
                return;
            }
            case GAME_D: {
                this.keyFlag &= ~(1 << GAME_D);
                return;
            }
            case UP: {
                this.keyFlag &= ~(1 << UP);
                return;
            }
            case LEFT: {
                this.keyFlag &= ~(1 << LEFT);
                return;
            }
            case RIGHT: {
                this.keyFlag &= ~(1 << RIGHT);
                return;
            }
            case DOWN: {
                this.keyFlag &= ~(1 << DOWN);
                return;
            }
        }
    }

    @Override
    protected void hideNotify() {
        // Showing the canvas again therefore starts with no key counted as held.
        this.keyFlag = 0;
    }
}
