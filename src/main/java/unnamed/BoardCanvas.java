package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import net.sf.pridara.midlet.AbstractMidlet;
import net.sf.pridara.midlet.game.PersistentBoardGameMidlet;

/**
 * A grid of cells with a cursor and a one-line status under it. Arrow keys move the cursor; FIRE
 * or a tap on a cell hands that cell to the game.
 */
public abstract class BoardCanvas extends KeyStateCanvas
{
    public final PersistentBoardGameMidlet game;
    public final int rows;
    public final int columns;
    public final short[][] board;
    public int cursorRow = -1;
    public int cursorCol = -1;

    public int originX;
    public int originY;
    public int cellWidth;
    public int cellHeight;
    public int gridGap = 1;
    /**
     * The grid's full width and height.
     */
    public int gridWidth;
    public int gridHeight;
    public RgbColor defaultColor = RgbColor.BLACK;

    private String status;
    private boolean held;
    /**
     * FIRE went down on this canvas; a release whose press went elsewhere plays nothing.
     */
    private boolean pressed;

    public BoardCanvas(final AbstractMidlet game, final int rows, final int columns, final boolean keypadOnly)
    {
        super(keypadOnly);
        this.game = (PersistentBoardGameMidlet) game;
        this.rows = rows;
        this.columns = columns;
        this.board = new short[rows][columns];

        // square cells, with room left under the grid for the status line
        final int height = this.getHeight() - Font.getDefaultFont().getHeight();
        final int size = Math.min((this.getWidth() - this.gridGap) / columns, (height - this.gridGap) / rows) - this.gridGap;
        this.cellWidth = size;
        this.cellHeight = size;
        this.gridWidth = columns * (size + this.gridGap);
        this.gridHeight = rows * (size + this.gridGap);
        this.originX = (this.getWidth() - this.gridWidth) / 2;
        this.originY = (height - this.gridHeight) / 2;
        this.invalidate();
    }

    public final short getCell(final int row, final int col)
    {
        return this.board[row][col];
    }

    public final void setCell(final int row, final int col, final short value)
    {
        this.board[row][col] = value;
        this.onBoardChanged();
    }

    /**
     * Copies the values into the board.
     */
    public final void setBoard(final short[][] values)
    {
        for (int r = 0; r < this.rows; r++)
            System.arraycopy(values[r], 0, this.board[r], 0, this.columns);
        this.onBoardChanged();
    }

    public final void clearBoard()
    {
        for (int r = 0; r < this.rows; r++)
            for (int c = 0; c < this.columns; c++)
                this.board[r][c] = 0;
        this.onBoardChanged();
    }

    public void onBoardChanged()
    {
        this.invalidate();
    }

    /**
     * Redraws the board and lets the game see whether it is over.
     */
    public final void refresh()
    {
        this.invalidate();
        this.repaint();
        this.game.checkGameOver();
    }

    public final void selectSquare(final int row, final int col)
    {
        this.cursorRow = row;
        this.cursorCol = col;
        this.invalidate();
        this.repaint();
    }

    /**
     * A move was made.
     */
    public final void updateTurn()
    {
        this.onBoardChanged();
        this.refresh();
    }

    /**
     * @param status the line shown under the grid, or null for none
     */
    public final void setStatus(final String status)
    {
        this.status = status;
        this.invalidate();
        this.repaint();
    }

    /**
     * @return -1 while playing, 0 for a draw, 1 for a win
     */
    public short getStatus()
    {
        return -1;
    }

    public RgbColor getCellColor()
    {
        return this.defaultColor;
    }

    public void paint(final Graphics g)
    {
        this.renderIfDirty();
        super.paint(g);
    }

    public void drawFrame(final Graphics g)
    {
        this.paintCells(g);
        if (this.status != null)
        {
            g.setColor(RgbColor.BLACK.rgb);
            g.drawString(this.status, this.getWidth() / 2, this.originY + this.gridHeight + this.gridGap, Graphics.TOP | Graphics.HCENTER);
        }
    }

    public void paintCells(final Graphics g)
    {
        final int dx = this.cellWidth + this.gridGap;
        final int dy = this.cellHeight + this.gridGap;
        g.setColor(RgbColor.GRAY.rgb);
        for (int c = 0; c <= this.columns; c++)
            g.drawLine(this.originX + c * dx, this.originY, this.originX + c * dx, this.originY + this.gridHeight);
        for (int r = 0; r <= this.rows; r++)
            g.drawLine(this.originX, this.originY + r * dy, this.originX + this.gridWidth, this.originY + r * dy);
        for (int r = 0; r < this.rows; r++)
            for (int c = 0; c < this.columns; c++)
                this.paintCell(g, r, c, this.board[r][c], this.originX + c * dx + this.gridGap, this.originY + r * dy + this.gridGap, this.cellWidth, this.cellHeight);
        if (this.cursorRow >= 0 && this.cursorCol >= 0)
        {
            final int x = this.originX + this.cursorCol * dx + this.gridGap;
            final int y = this.originY + this.cursorRow * dy + this.gridGap;
            g.setStrokeStyle(Graphics.SOLID);
            g.setColor(this.getCellColor().rgb);
            // inset by a pixel, so that a frame that a subclass draws on the cell's edge still shows
            g.drawRect(x + 1, y + 1, this.cellWidth - 3, this.cellHeight - 3);
            g.drawRect(x + 2, y + 2, this.cellWidth - 5, this.cellHeight - 5);
        }
    }

    public abstract void paintCell(Graphics g, int row, int col, short value, int x, int y, int w, int h);

    public void keyPressed(final int keyCode)
    {
        super.keyPressed(keyCode);
        if (this.isShown() && this.getGameAction(keyCode) == Canvas.FIRE)
        {
            this.held = false;
            this.pressed = true;
            this.onPress(false);
        }
    }

    public void keyRepeated(final int keyCode)
    {
        if (this.isShown() && this.getGameAction(keyCode) == Canvas.FIRE)
        {
            this.held = true;
            this.onHold(true);
        }
    }

    public void keyReleased(final int keyCode)
    {
        super.keyReleased(keyCode);
        if (!this.isShown())
            return;
        switch (this.getGameAction(keyCode))
        {
            case Canvas.UP:
                this.moveCursor(-1, 0);
                break;
            case Canvas.DOWN:
                this.moveCursor(1, 0);
                break;
            case Canvas.LEFT:
                this.moveCursor(0, -1);
                break;
            case Canvas.RIGHT:
                this.moveCursor(0, 1);
                break;
            case Canvas.FIRE:
                if (this.pressed)
                    this.onRelease(this.held);
                this.held = false;
                this.pressed = false;
                break;
        }
    }

    /**
     * Moves the cursor, wrapping at the edges; with no cursor yet it starts at the top left.
     */
    private void moveCursor(final int dr, final int dc)
    {
        if (this.cursorRow < 0 || this.cursorCol < 0)
            this.selectSquare(0, 0);
        else
            this.selectSquare((this.cursorRow + dr + this.rows) % this.rows, (this.cursorCol + dc + this.columns) % this.columns);
    }

    public void pointerPressed(final int x, final int y)
    {
        final int row = this.rowAt(y);
        final int col = this.colAt(x);
        if (row < 0 || col < 0)
            return;
        this.selectSquare(row, col);
        this.onPress(false);
    }

    public void pointerReleased(final int x, final int y)
    {
        if (this.rowAt(y) == this.cursorRow && this.colAt(x) == this.cursorCol && this.cursorRow >= 0)
            this.onRelease(false);
    }

    private int rowAt(final int y)
    {
        final int dy = this.cellHeight + this.gridGap;
        return y < this.originY || y >= this.originY + this.gridHeight ? -1 : (y - this.originY) / dy;
    }

    private int colAt(final int x)
    {
        final int dx = this.cellWidth + this.gridGap;
        return x < this.originX || x >= this.originX + this.gridWidth ? -1 : (x - this.originX) / dx;
    }

    /**
     * FIRE went down, or a cell was tapped.
     */
    public void onPress(final boolean repeated)
    {
    }

    /**
     * FIRE is held down.
     */
    public void onHold(final boolean repeated)
    {
    }

    /**
     * FIRE went up, or the tap was lifted: the cell under the cursor is played.
     */
    public void onRelease(final boolean held)
    {
        this.activateSelection(held);
    }

    public final void activateSelection(final boolean held)
    {
        if (this.cursorRow < 0 || this.cursorCol < 0)
            return;
        this.game.cellSelected(new Cell(this, this.cursorRow, this.cursorCol, this.board[this.cursorRow][this.cursorCol]));
        this.refresh();
    }

    /**
     * Drops what the canvas holds once it is no longer used.
     */
    public void dispose()
    {
        this.setCommandListener(null);
        this.invalidate();
    }
}
