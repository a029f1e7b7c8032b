/*
 * Draws a round marker over whatever PieceRenderer.drawMarker paints: a rim disc, a disc in
 * markColor on top of it, and optionally an X across the disc's centre.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class RoundMarker extends PieceRenderer {

    public RgbColor markColor;
    private boolean crossed;

    public RoundMarker(int width, int height, RgbColor markColor, boolean crossed) {
        super(width, height, false);

        this.markColor = markColor;
        this.crossed = crossed;
    }

    @Override
    public final void drawMarker(Graphics g, int width, int height, int fillColor) {
        // Example with width and height 30: cx and cy are 14, r is 5, rr is 21 and the disc's box
        // starts at 4, so the X spans 9 to 19.
        final int size = Math.min(width, height),
        cx = (width >> 1) - (1 - (width & 1)),
        cy = (height >> 1) - (1 - (height & 1)),
        r = size / 6,
        rr = (r << 2) + (1 - (size & 1)), // diameter of the disc
        left = cx - r,
        xr = left - r, // left edge of the disc's bounding box
        top = cy - r,
        yt = top - r, // top edge of the disc's bounding box
        right = cx + r,
        bottom = cy + r;
        int edgeColor = RgbColor.GRAY.rgb;
        super.drawMarker(g, width, height, fillColor);
        g.setStrokeStyle(Graphics.SOLID);
        // keep the rim visible on a background of the same colour
        if (fillColor == edgeColor)
            edgeColor = RgbColor.BLACK.rgb;
        g.setColor(edgeColor);
        // The rim disc is one pixel larger on every side, which leaves a one-pixel ring around the
        // disc.
        g.fillArc(xr - 1, yt - 1, rr + 2, rr + 2, 0, 360);

        // With no markColor the disc takes the rim's colour.
        final int discColor = markColor == null ? edgeColor : markColor.rgb;
        g.setColor(discColor);
        g.fillArc(xr, yt, rr, rr, 0, 360);
        if (this.crossed) {
            // XOR with 0xffffff inverts each channel so the X stands out against the disc; three
            // lines side by side make each stroke thick.
            g.setColor(discColor ^ 0xffffff);
            g.drawLine(left - 1, top, right - 1, bottom);
            g.drawLine(left, top, right, bottom);
            g.drawLine(left + 1, top, right + 1, bottom);

            g.drawLine(left - 1, bottom, right - 1, top);
            g.drawLine(left, bottom, right, top);
            g.drawLine(left + 1, bottom, right + 1, top);

            // Redraws each diagonal one pixel shorter at both ends in the disc colour, leaving a
            // thin core inside the inverted stroke.
            g.setColor(discColor);
            g.drawLine(left + 1, top + 1, right - 1, bottom - 1);
            g.drawLine(left + 1, bottom - 1, right - 1, top + 1);
        }
    }
}
