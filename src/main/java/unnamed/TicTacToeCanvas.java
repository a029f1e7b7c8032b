/*
 * Draws a three-by-three board of white cells with a cross or nought renderer for each mark, and
 * finds the result by scanning rows, columns and both diagonals, then the empty cells.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import net.sf.pridara.game.TicTacToe;

/**
 * Three-by-three Tic-Tac-Toe board: 4 marks player 1 and -2 player 2.
 */
public final class TicTacToeCanvas extends KeypadScreen
{
    private final PieceRenderer crosses;
    private final PieceRenderer noughts;

    public TicTacToeCanvas(final TicTacToe game)
    {
        super(game, true);
        // The renderers are sized after super has set cellWidth and cellHeight.
        this.crosses = new ManRenderer(this.cellWidth, this.cellHeight, true);
        this.noughts = new WhiteMarker(this.cellWidth, this.cellHeight, false);
    }

    public final void paintCell(final Graphics g, final int row, final int col, final short value, final int x, final int y, final int w, final int h)
    {
        // Every cell is whitened first, so an empty cell, or any value other than 4 or -2, shows
        // blank.
        g.setColor(RgbColor.WHITE.rgb);
        g.fillRect(x, y, w, h);
        if (value == 4)
            this.crosses.draw(g, x, y, RgbColor.WHITE);
        else if (value == -2)
            this.noughts.draw(g, x, y, RgbColor.WHITE);
    }

    /**
     * @return 4 or -2 when three of that value stand in a line, -1 when no cell is empty, else 0
     */
    public final short getGameResult()
    {
        final short[][] b = this.board;
        // One pass checks row i and column i together; for example, a first row of 4, 4, 4 returns
        // 4.
        for (int i = 0; i < 3; i++)
        {
            if (b[i][0] != 0 && b[i][0] == b[i][1] && b[i][1] == b[i][2])
                return b[i][0];
            if (b[0][i] != 0 && b[0][i] == b[1][i] && b[1][i] == b[2][i])
                return b[0][i];
        }
        // Both diagonals run through the centre, so one non-zero check on it covers both.
        if (b[1][1] != 0 && ((b[0][0] == b[1][1] && b[1][1] == b[2][2]) || (b[0][2] == b[1][1] && b[1][1] == b[2][0])))
            return b[1][1];
        // Lines are checked before empty cells, so a line completed on a full board still counts
        // as a win.
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 3; c++)
                if (b[r][c] == 0)
                    return 0;
        return -1;
    }
}
