package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Draws a piece in a box of a fixed size.
 */
public abstract class PieceRenderer
{
    private final int width;
    private final int height;
    private final boolean transparent;

    /**
     * @param transparent true to leave the box unfilled
     */
    public PieceRenderer(final int width, final int height, final boolean transparent)
    {
        this.width = width;
        this.height = height;
        this.transparent = transparent;
    }

    /**
     * Fills the box with fillColor; subclasses draw the piece on top.
     */
    public void drawMarker(final Graphics g, final int width, final int height, final int fillColor)
    {
        if (this.transparent)
            return;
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
