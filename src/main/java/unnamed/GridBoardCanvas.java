package unnamed;

import javax.microedition.lcdui.Graphics;

import net.sf.pridara.midlet.AbstractMidlet;

/**
 * A board of light and dark squares.
 */
public abstract class GridBoardCanvas extends BoardCanvas
{
    public RgbColor lightSquare = RgbColor.GRAY;

    public GridBoardCanvas(final AbstractMidlet game, final int rows, final int columns, final boolean keypadOnly)
    {
        super(game, rows, columns, keypadOnly);
    }

    public final RgbColor darkSquare()
    {
        return RgbColor.DARK_GRAY;
    }

    /**
     * Fills the square: lightSquare where row plus column is odd, darkSquare() elsewhere.
     */
    public final void paintCell(final Graphics g, final int row, final int col, final int x, final int y, final int w, final int h)
    {
        g.setColor(((row + col) & 1) == 1 ? this.lightSquare.rgb : this.darkSquare().rgb);
        g.fillRect(x, y, w, h);
    }
}
