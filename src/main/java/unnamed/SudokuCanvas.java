/*
 * Plays sudoku on a 9x9 board canvas, where -1 to -9 are fixed givens, 1 to 9 are player entries
 * and 0 is empty. generatePuzzle builds a grid with a GridState solver and then clears cells
 * according to difficulty. keyReleased turns digit keys into cell values and leaves givens
 * untouched. mainBoard wraps the current board array and is rebuilt by onBoardChanged when that
 * array changes; paintCell and getWinState read it. solution holds either the generated grid or an
 * alias of board set by setSolution, and resetToSolution loads it back.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import net.sf.pridara.game.SuDoku;

public final class SudokuCanvas extends BoardCanvas {

    private final Font cellFont;
    private final Font fixedFont;
    private final Font selectedCellFont;
    private final Font selectedFixedFont;

    private final RgbColor valueColor;
    private final RgbColor fixedValueColor;
    private final RgbColor selectionColor;

    /**
     * Created lazily by getGridStyle; its scale is the width in pixels of the block lines.
     */
    private Pen gridStyle;
    public short[][] solution;
    private GridState activeBoard;
    private GridState mainBoard;
    /**
     * Becomes 1 after '#' or newline, so the next key is read as a digit even if it has a game
     * action; every key resets it.
     */
    private int inputMode;

    /**
     * Shared by all instances, both for seeding blocks and for picking cells to clear.
     */
    private static final Random random = new Random();
    private Alert gameOverAlert;
    /**
     * The digits 1-9 in fixed (negative) form, so seeded values are givens.
     */
    private final short[] digits;

    public SudokuCanvas(final SuDoku game) {
        super(game, 9, 9, true);
        this.cellFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        this.fixedFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD | Font.STYLE_UNDERLINED, Font.SIZE_MEDIUM);
        this.selectedCellFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_ITALIC, Font.SIZE_MEDIUM);
        this.selectedFixedFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD | Font.STYLE_ITALIC | Font.STYLE_UNDERLINED, Font.SIZE_MEDIUM);

        this.valueColor = RgbColor.BLUE;
        this.fixedValueColor = new RgbColor(0x8000);
        this.selectionColor = RgbColor.RED;
        this.defaultColor = this.valueColor;
        this.inputMode = 0;
        this.digits = new short[] {-1, -2, -3, -4, -5, -6, -7, -8, -9};
    }

    /**
     * Paints cell at (row, col).
     *
     * @param row row number, 0-based.
     * @param col column number, 0-based.
     * @param cellContent value of the cell.
     */
    @Override
    public final void paintCell(final Graphics g, final int row, final int col, final short cellContent, final int x, final int y, final int w, final int h) {
        Font f = null;
        // Empty cells keep f null and draw nothing; c is the character to draw.
        int c = 0;
        final RgbColor background = this.getCellColor();
        // The foreground starts as the cell background and each digit case replaces it.
        RgbColor foreground = background;
        switch (cellContent) {
            case 0: {
                f = null;
                break;
            }
            case -1: {
                foreground = this.fixedValueColor;
                f = this.fixedFont;
                c = '1';
                break;
            }
            case -2: {
                foreground = this.fixedValueColor;
                f = this.fixedFont;
                c = '2';
                break;
            }
            case -3: {
                foreground = this.fixedValueColor;
                f = this.fixedFont;
                c = '3';
                break;
            }
            case -4: {
                foreground = this.fixedValueColor;
                f = this.fixedFont;
                c = '4';
                break;
            }
            case -5: {
                foreground = this.fixedValueColor;
                f = this.fixedFont;
                c = '5';
                break;
            }
            case -6: {
                foreground = this.fixedValueColor;
                f = this.fixedFont;
                c = '6';
                break;
            }
            case -7: {
                foreground = this.fixedValueColor;
                f = this.fixedFont;
                c = '7';
                break;
            }
            case -8: {
                foreground = this.fixedValueColor;
                f = this.fixedFont;
                c = '8';
                break;
            }
            case -9: {
                foreground = this.fixedValueColor;
                f = this.fixedFont;
                c = '9';
                break;
            }
            case 1: {
                foreground = this.valueColor;
                f = this.cellFont;
                c = '1';
                break;
            }
            case 2: {
                foreground = this.valueColor;
                f = this.cellFont;
                c = '2';
                break;
            }
            case 3: {
                foreground = this.valueColor;
                f = this.cellFont;
                c = '3';
                break;
            }
            case 4: {
                foreground = this.valueColor;
                f = this.cellFont;
                c = '4';
                break;
            }
            case 5: {
                foreground = this.valueColor;
                f = this.cellFont;
                c = '5';
                break;
            }
            case 6: {
                foreground = this.valueColor;
                f = this.cellFont;
                c = '6';
                break;
            }
            case 7: {
                foreground = this.valueColor;
                f = this.cellFont;
                c = '7';
                break;
            }
            case 8: {
                foreground = this.valueColor;
                f = this.cellFont;
                c = '8';
                break;
            }
            case 9: {
                foreground = this.valueColor;
                f = this.cellFont;
                c = '9';
                break;
            }
            default: {
                // Values outside -9..9 are drawn as their absolute value in decimal, in the fixed
                // font when negative; f is then reset so the shared drawing below is skipped.
                Font f2;
                short absInt;
                if (cellContent > 0) {
                    f2 = this.cellFont;
                    absInt = cellContent;
                } else {
                    f2 = this.fixedFont;
                    absInt = (short) -cellContent;
                }
                g.setFont(f2);
                g.setColor(foreground.rgb);
                // Anchoring the bottom at y + (h + fontHeight)/2 centres the text vertically: h 20
                // and font height 14 put the bottom at y+17 and the top at y+3.
                g.drawString(String.valueOf(absInt), x + (w >>> 1), y + (h + f2.getHeight() >>> 1), Graphics.BOTTOM | Graphics.HCENTER);
                f = null;
                break;
            }
        }

        if (f != null) {
            boolean selected = false;
            // Any cell that mainBoard does not report as fixed is drawn in red italic with a red
            // circle, so mainBoard must be built before painting.
            if (!this.mainBoard.isFixed(row, col)) {
                selected = true;
                if (f == this.cellFont) {
                    foreground = this.selectionColor;
                    f = this.selectedCellFont;
                } else {
                    foreground = this.selectionColor;
                    f = this.selectedFixedFont;
                }
            }

            g.setFont(f);
            g.setColor(foreground.rgb);
            g.drawChar((char)c, x + (w >>> 1), y + (h + f.getHeight() >>> 1), Graphics.BOTTOM | Graphics.HCENTER);
            if (selected) {
                g.setStrokeStyle(Graphics.SOLID);
                g.setColor(RgbColor.RED.rgb);
                g.drawArc(x + 1, y + 1, w - 2, h - 2, 0, 360);
            }
        }
    }

    /**
     * Tests whether the game is won.
     *
     * @return 9 when the board is full and valid, otherwise 0.
     */
    public final short getWinState() {
        if (this.mainBoard.isFull() && this.mainBoard.isValid()) {
            return 9;
        }
        return 0;
    }

    @Override
    public final short getStatus() {
        final short winState = this.getWinState();
        if (winState == 9) {
            return 1;
        }
        if (winState == 5) {
            return 0;
        }
        return super.getStatus();
    }

    /**
     * Gets default grid line style.
     */
    private Pen getGridStyle() {
        // Built once; scale is gridGap + 1, so a gap of 1 gives two-pixel block lines.
        if (this.gridStyle == null) {
            this.gridStyle = new Pen(Graphics.SOLID, RgbColor.DARK_GRAY);
            this.gridStyle.scale = this.gridGap + 1;
        }
        return this.gridStyle;
    }

    /**
     * Paints cells and grid.
     */
    @Override
    public final void paintCells(final Graphics g) {

        final int startX;
        final int startY;
        final int endX;
        final int endY;
        final int dx;
        final int dy;
        final int dxb;
        final int dyb;
        {
            startX = this.originX;
            startY = this.originY;
            endX = startX + this.gridWidth;
            endY = startY + this.gridHeight;
            dx = this.cellWidth + this.gridGap;
            // dxb and dyb span three cells, which is one 3x3 block.
            dxb = dx * 3;
            dy = this.cellHeight + this.gridGap;
            dyb = dy * 3;
        }

        final Pen gridStyle = this.getGridStyle();
        final int scale = gridStyle.scale;

        if (scale <= 0) {
            return;
        } else {
            // The superclass paints the cells first, then the block lines are drawn over them.
            super.paintCells(g);
        }

        {
            int x = startX;
            int y = startY;

            g.setColor(gridStyle.color.rgb);
            g.setStrokeStyle(gridStyle.strokeStyle);

            // thick lines between the 3x3 blocks
            for (int i = 0; i < scale; ++i) {
                // Each pass i shifts every line one pixel right or down; with cellWidth 20 and
                // gridGap 1, dxb is 63, so vertical lines start at startX, +63, +126 and +189 as
                // long as they stay within endX.
                for (x = startX; x <= endX; x += dxb) {
                    g.drawLine(x + i, startY, x + i, endY);
                }
                for (y = startY; y <= endY; y += dyb) {
                    g.drawLine(startX, y + i, endX, y + i);
                }
            }
        }
    }

    private short[][] getSolution() {
        // With no separate solution (null, or an alias of board) the current board is checked: if
        // mainBoard cannot be solved, a modal error alert stays up until it is dismissed and the
        // display then returns to this canvas.
        if (this.solution == null || solution == this.board) {
            activeBoard = this.mainBoard;
            if (!activeBoard.isSolved()) {
                if (this.gameOverAlert == null) {
                    this.gameOverAlert = new Alert("Game Over", "No solution!", null, AlertType.ERROR);
                    this.gameOverAlert.setTimeout(Alert.FOREVER);
                }
                this.game.getDisplay().setCurrent(this.gameOverAlert, this);
            }
        }
        // The result may be null or the board array itself.
        return this.solution;
    }

    public final void generatePuzzle(final boolean clear) {

        if (!clear) {

            final int columns = this.columns;
            final int rows = this.rows;

            int blockR = 0;
            int blockC = 0;

            final int limit = columns * rows;
            final short[] initValues = this.digits;
            final byte difficulty = this.game.difficulty;
            int clues = 0;
            // new short[columns][rows] is 9x9 either way.
            final short[][] tempBoard = new short[columns][rows];
            final GridState solvedBoard = new GridState(tempBoard);

            // seed one digit per block, retry until the board is solvable
            boolean solved;
            do {
                blockR = blockC = 0;
                // Blocks are visited left to right and then top to bottom, (0,0), (0,3), (0,6),
                // (3,0) and so on, one digit each, so the nine digits take one cell per block.
                for (int count = 0; count < initValues.length; ++count) {
                    final short value = initValues[count];
                    int index;
                    int posR;
                    int posC;
                    do {
                        // A random index from 0 to 8 picks a cell within the block: 7 gives row
                        // offset 2 and column offset 1.
                        index = Math.abs(random.nextInt()) % 9;
                        posR = index / 3;
                        posC = index % 3;
                        posR += blockR;
                        posC += blockC;
                    } while (tempBoard[posR][posC] != 0);
                    tempBoard[posR][posC] = value;
                    blockC += 3;
                    if (blockC >= rows) {
                        blockC = 0;
                        blockR += 3;
                        if (blockR >= columns) {
                            blockR = 0;
                        }
                    }
                }
                // If solvedBoard reports no solution, tempBoard is zeroed and seeding starts again
                // from block (0,0).
                solved = solvedBoard.isSolved();
                if (!solved) {
                    for (int r = 0; r < columns; ++r) {
                        for (int c = 0; c < rows; ++c) {
                            tempBoard[r][c] = 0;
                        }
                    }
                }
            } while (!solved);

            //Adjust difficulty
            {
                for (int r = 0; r < columns; ++r) {
                    for (int c = 0; c < rows; ++c) {
                        final short value = tempBoard[r][c];
                        // Positive values are negated so the whole grid is in fixed form before it
                        // becomes the board.
                        if (value > 0) {
                            tempBoard[r][c] = (short) -value;
                        }
                    }
                }
                this.setBoard(tempBoard);
                // clues is the number of cells cleared: 45 at difficulty 0, 50 at 1 and 54 at 2;
                // any other difficulty clears none.
                if (difficulty == 0) {
                    clues = 45;
                } else if (difficulty == 1) {
                    clues = 50;
                } else if (difficulty == 2) {
                    clues = 54;
                }
                for (int i = 0; i < clues; ++i) {
                   // An index from 0 to 80 maps to row index / rows and column index % rows; index
                   // 40 is (4,4).
                   final int index = Math.abs(random.nextInt()) % limit;
                   final int r = index / rows;
                   final int c = index % rows;
                   if (this.getCell(r, c) != 0) {
                       this.setCell(r, c, (short) 0);
                       tempBoard[r][c] = (short) -tempBoard[r][c];
                   } else {
                       // Hitting an empty cell does not count, so exactly clues distinct cells are
                       // cleared.
                       --i; //repeat
                   }
                }
                // tempBoard becomes the solution and solvedBoard the active state; with
                // clear=true, setSolution(null) instead aliases the solution to the board.
                this.solution = tempBoard;
                activeBoard = solvedBoard;
            }
        } else {
            this.setSolution(null);
        }
    }

    public final void resetToSolution() {
        // When no separate solution exists, this reloads the board itself and may show the
        // no-solution alert.
        this.setBoard(this.getSolution());
        this.refresh();
    }

    public final void setSolution(short[][] solution) {
        if (solution == null) {
            // mainBoard is created only if missing; solution then aliases board, which getSolution
            // treats as having no separate solution.
            if (this.mainBoard == null) {
                this.mainBoard = new GridState(this.board);
            }
            this.solution = this.board;
            this.activeBoard = mainBoard;
            return;
        }
        this.solution = solution;
        this.activeBoard = new GridState(solution);
    }

    @Override
    public final void keyReleased(final int keyCode) {
        int value = -1;
        final int keyAction = getGameAction(keyCode);
        final int inputMode = this.inputMode;
        // Outside input mode, a key with a game action goes to the superclass, except the codes
        // -8, 8 and 32, which fall through and are read as 0.
        if (inputMode != 1) {
            if (keyAction != 0 && keyCode != -8 && keyCode != 8 && keyCode != 32) {
                super.keyReleased(keyCode);
                return;
            }
        }
        // get value from keypress
        switch (keyCode) {
            case -8:
            case 8:
            case 32:
            case KEY_NUM0:
                value = 0;
                break;
            // Each digit accepts its keypad key and two further key codes.
            case KEY_NUM1:
            case 81:
            case 113:
                value = 1;
                break;
            case KEY_NUM2:
            case 87:
            case 119:
                value = 2;
                break;
            case KEY_NUM3:
            case 69:
            case 101:
                value = 3;
                break;
            case KEY_NUM4:
            case 65:
            case 97:
                value = 4;
                break;
            case KEY_NUM5:
            case 83:
            case 115:
                value = 5;
                break;
            case KEY_NUM6:
            case 68:
            case 100:
                value = 6;
                break;
            case KEY_NUM7:
            case 90:
            case 122:
                value = 7;
                break;
            case KEY_NUM8:
            case 88:
            case 120:
                value = 8;
                break;
            case KEY_NUM9:
            case 67:
            case 99:
                value = 9;
                break;
            default: {
                // Unmapped keys go to the superclass, and value -1 writes nothing.
                super.keyReleased(keyCode);
                value = -1;
                break;
            }
        }

        // set value at cursor position
        final int cursorRow = this.cursorRow;
        final int cursorCol = this.cursorCol;
        if (cursorRow >= 0 && cursorCol >= 0) {
            // Only non-negative cells take input, so givens are never overwritten; value 0 clears
            // an entry.
            if (value >= 0 && this.getCell(cursorRow, cursorCol) >= 0) {
                this.setCell(cursorRow, cursorCol, (short) value);
                this.refresh();
            }
        }

        // The mode lasts for one key: it is reset here, and a '#' or newline that reaches this
        // point flips the mode held at entry, so '#' in mode 0 sets 1 and '#' in mode 1 leaves 0.
        this.inputMode = 0;
        // toggle input mode
        if (keyCode == '#' || keyCode == '\n') {
            if (inputMode == 1) {
                this.inputMode = 0;
            } else if (inputMode == 0) {
                this.inputMode = 1;
            }
        }
    }

    @Override
    public final void onBoardChanged() {
        final short[][] board = this.board;
        // mainBoard is rebuilt only when board is a different array, so cell edits made in place
        // keep the same GridState.
        if (this.mainBoard == null || this.mainBoard.cells != board) {
            this.mainBoard = new GridState(board);
        }
    }

    /**
     * Paints the game screen.
     */
    @Override
    public final void paint(final Graphics g) {
        if (this.mainBoard != null) {
            // Skipped while mainBoard is still null.
            this.mainBoard.refresh();
        }
        super.paint(g);
    }
}
