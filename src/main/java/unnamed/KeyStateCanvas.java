package unnamed;

/**
 * keyFlag is a bit mask with bit n set while game action n is held: UP 1, LEFT 2, RIGHT 5, DOWN 6,
 * FIRE 8, GAME_A to GAME_D 9 to 12.
 */
public abstract class KeyStateCanvas extends DoubleBufferedCanvas {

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
        // With keypadOnly, the superclass still sees the key, but no bit changes.
        if (this.keypadOnly) {
            return;
        }
        switch (this.getGameAction(keyCode)) {
            default: {
                return;
            }
            case 8: {
                this.keyFlag |= 1 << 8;
                return;
            }
            case 9: {
                this.keyFlag |= 1 << 9;
                return;
            }
            case 10: {
                this.keyFlag |= 1 << 10;
                return;
            }
            case 11: {
                this.keyFlag |= 1 << 11;
                return;
            }
            case 12: {
                this.keyFlag |= 1 << 12;
                return;
            }
            case 1: {
                this.keyFlag |= 1 << 1;
                return;
            }
            case 2: {
                this.keyFlag |= 1 << 2;
                return;
            }
            case 5: {
                this.keyFlag |= 1 << 5;
                return;
            }
            case 6: {
                this.keyFlag |= 1 << 6;
                return;
            }
        }
    }

    @Override
    public void keyReleased(final int keyCode) {
        if (!this.isShown()) {
            return;
        }
        super.keyReleased(keyCode);
        if (this.keypadOnly) {
            return;
        }
        switch (this.getGameAction(keyCode)) {
            default: {
                return;
            }
            case 8: {
                this.keyFlag &= ~(1 << 8);
                return;
            }
            case 9: {
                this.keyFlag &= ~(1 << 9);
                return;
            }
            case 10: {
                this.keyFlag &= ~(1 << 10);
                return;
            }
            case 11: {
                this.keyFlag &= ~(1 << 11);
                return;
            }
            case 12: {
                this.keyFlag &= ~(1 << 12);
                return;
            }
            case 1: {
                this.keyFlag &= ~(1 << 1);
                return;
            }
            case 2: {
                this.keyFlag &= ~(1 << 2);
                return;
            }
            case 5: {
                this.keyFlag &= ~(1 << 5);
                return;
            }
            case 6: {
                this.keyFlag &= ~(1 << 6);
                return;
            }
        }
    }

    @Override
    protected void hideNotify() {
        this.keyFlag = 0;
    }
}
