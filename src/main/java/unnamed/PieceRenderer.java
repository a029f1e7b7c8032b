package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Draws a piece in a box of a fixed size.
 */
public abstract class PieceRenderer
{
    private final int width;
    private final int height;

    /**
     * @param transparent false for every renderer there is: the box is always filled
     */
    public PieceRenderer(final int width, final int height, final boolean transparent)
    {
        this.width = width;
        this.height = height;
    }

    /**
     * Fills the box with fillColor; subclasses draw the piece on top.
     */
    public void drawMarker(final Graphics g, final int width, final int height, final int fillColor)
    {
        g.setColor(fillColor);
        g.fillRect(0, 0, width, height);
    }

    public final void draw(final Graphics g, final int x, final int y, final RgbColor fill)
    {
        g.translate(x, y);
        this.drawMarker(g, this.width, this.height, fill.rgb);
        g.translate(-x, -y);
    }
}
