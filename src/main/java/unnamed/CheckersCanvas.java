/*
 * Shows an 8x8 checkers game on a grid canvas, where cell value 2 is a white man, 10 a white king,
 * -2 a black man and -10 a black king. The constructor places twelve pieces per side. Key handling
 * moves a cursor over odd-parity squares only, and press, hold and release events on other squares
 * are dropped. Move lists and move application go through a CheckersBoard built lazily from the
 * board array, whose forwardCache and backwardCache are cleared on each onBoardChanged. applyMove
 * keeps the last hop of each applied move, per side by piece sign, and paint draws it as a dotted
 * arrow.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import net.sf.pridara.game.Checkers;

public final class CheckersCanvas extends GridBoardCanvas {

    private PieceRenderer whiteMen;
    private PieceRenderer blackMen;
    private PieceRenderer whiteKings;
    private PieceRenderer blackKings;
    /**
     * The square of the picked piece, which paintCell frames; -1 when none.
     */
    public int pickedRow;
    public int pickedCol;
    private RgbColor cursorColor;
    /**
     * Last hop of the latest move applyMove applied for a positive piece, drawn in magenta;
     * opponentMove holds the same for negative pieces, drawn in pink.
     */
    public Jump selectedMove;
    public Jump opponentMove;
    /**
     * Created on first use by getMoveFinder and dropped by dispose.
     */
    private CheckersBoard moveFinder;

    public CheckersCanvas(final Checkers game) {
        super(game, 8, 8, true);

        this.pickedRow = -1;
        this.pickedCol = -1;

        // The renderers are sized from cellWidth and cellHeight, so they are built after the
        // superclass constructor has run; the boolean argument selects the king form.
        this.whiteMen = this.createWhiteMen();
        this.blackMen = this.createBlackMen();
        this.whiteKings = this.createWhiteKings();
        this.blackKings = this.createBlackKings();

        this.setupPieces();
    }

    private PieceRenderer createWhiteMen() {
        return new ManRenderer(this.cellWidth, this.cellHeight, false);
    }

    private PieceRenderer createBlackMen() {
        return new WhiteMarker(this.cellWidth, this.cellHeight, false);
    }

    private PieceRenderer createWhiteKings() {
        return new ManRenderer(this.cellWidth, this.cellHeight, true);
    }

    private PieceRenderer createBlackKings() {
        return new WhiteMarker(this.cellWidth, this.cellHeight, true);
    }

    @Override
    public final void paintCell(final Graphics g, final int row, final int col, final short cellValue, final int x, final int y, final int w, final int h) {
        // An odd row+col marks the squares pieces stand on; setupPieces and the cursor keys use
        // the same parity.
        final int parity = row + col;
        final boolean black = (parity & 1) == 1;

        // The square is painted first, so the piece and then the cursor frame are drawn over it.
        super.paintCell(g, row, col, x, y, w, h);

        // Each renderer gets the square colour as its background: lightSquare when row+col is odd,
        // darkSquare() otherwise.
        if (cellValue == 2) {
            if (black) {
                this.whiteMen.draw(g, x, y, lightSquare);
            } else {
                this.whiteMen.draw(g, x, y, this.darkSquare());
            }
        } else if (cellValue == 10) {
            if (black) {
                this.whiteKings.draw(g, x, y, lightSquare);
            } else {
                this.whiteKings.draw(g, x, y, this.darkSquare());
            }
        } else if (cellValue == -2) {
            if (black) {
                this.blackMen.draw(g, x, y, lightSquare);
            } else {
                this.blackMen.draw(g, x, y, this.darkSquare());
            }
        } else if (cellValue == -10) {
            if (black) {
                this.blackKings.draw(g, x, y, lightSquare);
            } else {
                this.blackKings.draw(g, x, y, this.darkSquare());
            }
        }

        if (row == this.pickedRow && col == this.pickedCol) {
            this.drawCursor(g, row, col, x, y, w, h);
        }
    }

    public final short getGameResult() {
        // Kings also count toward whiteMen and blackMen, so those two totals hold all pieces of a
        // side.
        int whiteMen = 0;
        int blackMen = 0;
        int whiteKings = 0;
        int blackKings = 0;
        for (int i = 0; i < this.board.length; ++i) {
            final short[] row = this.board[i];
            for (int j = 0; j < row.length; ++j) {
                switch (row[j]) {
                    default: {
                        break;
                    }
                    case 2: {
                        ++whiteMen;
                        break;
                    }
                    case -2: {
                        ++blackMen;
                        break;
                    }
                    case 10: {
                        ++whiteMen;
                        ++whiteKings;
                        break;
                    }
                    case -10: {
                        ++blackMen;
                        ++blackKings;
                        break;
                    }
                }
            }
        }
        // A side with no pieces left loses: 2 means the positive side wins and -2 the negative
        // side.
        if (whiteMen > 0 && blackMen == 0) {
            return 2;
        }
        if (whiteMen == 0 && blackMen > 0) {
            return -2;
        }
        // With equal totals, a side without moves loses; if neither side can move, more kings wins
        // and equal kings gives -1. For example, with 3 pieces each, no player moves and 4
        // opponent moves give -2. An empty board also reaches this test with 0 pieces each.
        if (whiteMen == blackMen) {
            final Vector playerJumps = this.getPlayerMoves();
            final Vector opponentJumps = this.getOpponentMoves();
            final int playerCount = playerJumps.size();
            final int opponentCount = opponentJumps.size();

            if (playerCount == 0) {
                if (opponentCount == 0) {
                    if (whiteKings > blackKings) {
                        return 2;
                    }
                    if (whiteKings < blackKings) {
                        return -2;
                    }
                    return -1;
                } else {
                    return -2;
                }
            } else if (opponentCount == 0) {
                return 2;
            } else {
                return 0;
            }
        }
        // Unequal totals with both sides present count as undecided, as do equal totals where both
        // sides can move.
        return 0;
    }

    /**
     * Gets the game state derived from the game result.
     */
    @Override
    public final short getStatus() {
        // An undecided result (0) maps to -1, a win for either side maps to 1, and the -1 from the
        // king tie maps to 0.
        final short result = this.getGameResult();
        if (result == 0) {
            return -1;
        }
        if (result == 2) {
            return 1;
        }
        if (result == -2) {
            return 1;
        }
        if (result == -1) {
            return 0;
        }
        return super.getStatus();
    }

    private void setupPieces() {
        final int rows = this.rows;
        final int cols = this.columns;
        // Rows 0-2 get value 2 and the last three rows get -2. The start column (r+1)&1 is 1 on
        // even rows and 0 on odd rows, so row 0 gets columns 1, 3, 5 and 7, and each side gets 12
        // pieces on 8x8.
        for (int r = 0; r < 3; ++r) {
            for (int c = r + 1 & 1; c < cols; c += 2) {
                this.setCell(r, c, (short) 2);
            }
        }
        for (int r = rows - 3; r < rows; ++r) {
            for (int c = r + 1 & 1; c < cols; c += 2) {
                this.setCell(r, c, (short) -2);
            }
        }
    }

    @Override
    public final void keyReleased(final int keyCode) {
        if (!this.isShown()) {
            return;
        }
        final int rows = this.rows;
        final int cols = this.columns;
        int cursorRow = this.cursorRow;
        int cursorCol = this.cursorCol;
        // The cursor only visits odd-parity squares. A negative row or column means there is no
        // cursor yet, and the first key puts it on row 0 at column 1-(row&1).
        switch (this.getGameAction(keyCode)) {
            case LEFT: {
                if (cursorRow < 0) {
                    cursorRow = 0;
                }
                if (cursorCol < 0) {
                    cursorCol = 1 - (cursorRow & 1);
                } else {
                    // Horizontal moves step two columns and wrap within the row's parity: on row
                    // 0, LEFT from column 1 goes to 7; on row 1, from column 0 it goes to 6.
                    cursorCol -= 2;
                    if (cursorCol < 0) {
                        cursorCol = cols - (cursorRow & 1) - 1;
                    }
                }
                this.selectSquare(cursorRow, cursorCol);
                break;
            }
            case RIGHT: {
                if (cursorRow < 0) {
                    cursorRow = 0;
                }
                if (cursorCol < 0) {
                    cursorCol = 1 - (cursorRow & 1);
                } else {
                    cursorCol += 2;
                    if (cursorCol >= cols) {
                        cursorCol = 1 - (cursorRow & 1);
                    }
                }
                this.selectSquare(cursorRow, cursorCol);
                break;
            }
            case DOWN: {
                if (cursorRow < 0) {
                    cursorRow = 0;
                } else if (++cursorRow >= rows) {
                    cursorRow = 0;
                }
                if (cursorCol < 0) {
                    cursorCol = 1 - (cursorRow & 1);
                } else if ((cursorCol & 1) == 0) {
                    ++cursorCol;
                } else {
                    --cursorCol;
                }
                this.selectSquare(cursorRow, cursorCol);
                break;
            }
            case UP: {
                if (cursorRow < 0) {
                    cursorRow = 0;
                } else if (--cursorRow < 0) {
                    cursorRow = rows - 1;
                }
                if (cursorCol < 0) {
                    cursorCol = 1 - (cursorRow & 1);
                } else if ((cursorCol & 1) == 0) {
                    ++cursorCol;
                } else {
                    --cursorCol;
                }
                this.selectSquare(cursorRow, cursorCol);
                break;
            }
            // All other keys go to the superclass.
            default: {
                super.keyReleased(keyCode);
                break;
            }
        }
    }

    @Override
    public final void onPress(final boolean repeated) {
        final int row = this.cursorRow;
        final int col = this.cursorCol;
        final int parity = row + col;
        // Events on even-parity squares are dropped; with no cursor at (-1,-1) the sum is -2,
        // which is even, so nothing reaches the superclass.
        final boolean black = (parity & 1) == 1;
        if (!black) {
            return;
        }
        super.onPress(repeated);
    }

    @Override
    public final void onHold(final boolean repeated) {
        final int row = this.cursorRow;
        final int col = this.cursorCol;
        final int parity = row + col;
        final boolean black = (parity & 1) == 1;
        if (!black) {
            return;
        }
        super.onHold(repeated);
    }

    @Override
    public final void onRelease(final boolean held) {
        final int row = this.cursorRow;
        final int col = this.cursorCol;
        final int parity = row + col;
        final boolean black = (parity & 1) == 1;
        if (!black) {
            return;
        }
        super.onRelease(held);
    }

    /**
     * Draws eleven outlines over the same rectangle with corner arcs 0 to 10, giving a frame with
     * filled-in corners; the colour is created once and then reused.
     */
    private void drawCursor(final Graphics g, final int row, final int col, final int x, final int y, final int w, final int h) {
        if (row < 0 || col < 0) {
            return;
        }
        if (this.cursorColor == null) {
            this.cursorColor = new RgbColor(128, 128, 0);
        }
        g.setColor(this.cursorColor.rgb);
        g.setStrokeStyle(Graphics.SOLID);
        for (int i = 0; i <= 10; ++i) {
            g.drawRoundRect(x, y, w - 1, h - 1, i, i);
        }
    }

    public final int checkMove(final int row1, final int col1, final int row2, final int col2) {
        return this.getMoveFinder().moveFlags(row1, col1, row2, col2);
    }

    public final Vector getPlayerMoves() {
        return this.getMoveFinder().forwardMoves();
    }

    public final Vector getOpponentMoves() {
        return this.getMoveFinder().backwardMoves();
    }

    private CheckersBoard getMoveFinder() {
        // Built once from the board array current at the first call; later calls, including the
        // one from onBoardChanged, reuse it until dispose clears it.
        if (this.moveFinder == null) {
            this.moveFinder = new CheckersBoard(this.board);
        }
        return this.moveFinder;
    }

    @Override
    public final void onBoardChanged() {
        // getMoveFinder creates the finder here if it does not exist yet.
        this.getMoveFinder().forwardCache = null;
        this.getMoveFinder().backwardCache = null;
        super.onBoardChanged();
    }

    @Override
    public final void paint(final Graphics g) {
        super.paint(g);
        // Arrows are drawn after the board, so they lie on top of cells and pieces.
        this.drawMoveArrows(g);
    }

    private void drawMoveArrows(final Graphics g) {
        final int startX = this.originX;
        final int startY = this.originY;
        // A cell's centre is origin + index*(cell size + gap) + half that step; with originX 5,
        // cellWidth 20 and gridGap 2, column 3 is centred at 5 + 66 + 11 = 82.
        final int dx = this.cellWidth + this.gridGap;
        final int dy = this.cellHeight + this.gridGap;
        final int offsetX = dx >> 1;
        final int offsetY = dy >> 1;
        Jump jump = this.selectedMove;
        if (jump != null) {
            final int ax1 = startX + jump.fromCol * dx + offsetX;
            final int ay1 = startY + jump.fromRow * dy + offsetY;
            final int ax2 = startX + jump.toCol * dx + offsetX;
            final int ay2 = startY + jump.toRow * dy + offsetY;
            final Arrow arrow = new Arrow(new Point(ax1, ay1), new Point(ax2, ay2));
            arrow.pen = new Pen(Graphics.DOTTED, RgbColor.MAGENTA);
            arrow.draw(g);
        }
        jump = this.opponentMove;
        if (jump != null) {
            final int ax3 = startX + jump.fromCol * dx + offsetX;
            final int ay3 = startY + jump.fromRow * dy + offsetY;
            final int ax4 = startX + jump.toCol * dx + offsetX;
            final int ay4 = startY + jump.toRow * dy + offsetY;
            final Arrow arrow = new Arrow(new Point(ax3, ay3), new Point(ax4, ay4));
            arrow.pen = new Pen(Graphics.DOTTED, RgbColor.PINK);
            arrow.draw(g);
        }
    }

    public final boolean applyMove(Jump jump) {
        if (jump == null) {
            return false;
        }
        // The chain is followed to its last hop, so the piece is read at its final landing square
        // and that hop is the one stored.
        int endRow = jump.toRow;
        int endCol = jump.toCol;
        final boolean applied = this.getMoveFinder().applyJump(jump);
        boolean done = false;
        while (!done) {
            if (jump.next == null) {
                // Nothing is recorded when applyJump fails; otherwise the piece's sign picks
                // selectedMove or opponentMove and the cursor moves to the landing square.
                if (applied) {
                    final short cell = this.getCell(endRow, endCol);
                    if (cell == 10 || cell == 2) {
                        this.selectedMove = jump;
                    } else if (cell == -10 || cell == -2) {
                        this.opponentMove = jump;
                    }
                    this.selectSquare(endRow, endCol);
                }
                done = true;
            } else {
                jump = jump.next;
                endRow = jump.toRow;
                endCol = jump.toCol;
            }
        }
        return applied;
    }

    @Override
    public final void dispose() {
        // paintCell uses the renderers without null checks, so the canvas must not be painted
        // after dispose.
        super.dispose();
        this.whiteMen = null;
        this.blackMen = null;
        this.whiteKings = null;
        this.blackKings = null;
        this.moveFinder = null;
    }
}
