package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A line from one point to another with a head at the second.
 */
public final class Arrow
{
    private static final int HEAD = 6;
    public final Point from;
    public final Point to;
    public Pen pen = new Pen(Graphics.SOLID, null);

    public Arrow(Point from, Point to)
    {
        this.from = from;
        this.to = to;
    }

    public final void draw(Graphics g)
    {
        g.setColor(this.pen.color.rgb);
        g.setStrokeStyle(this.pen.strokeStyle);
        g.drawLine(this.from.x, this.from.y, this.to.x, this.to.y);
        final int dx = this.to.x - this.from.x, dy = this.to.y - this.from.y;
        final double length = Math.sqrt(dx * dx + dy * dy);
        if (length == 0)
            return;
        // the head's two strokes go back along the line and out to either side
        final int bx = (int) (HEAD * dx / length), by = (int) (HEAD * dy / length);
        g.drawLine(this.to.x, this.to.y, this.to.x - bx - by / 2, this.to.y - by + bx / 2);
        g.drawLine(this.to.x, this.to.y, this.to.x - bx + by / 2, this.to.y - by - bx / 2);
    }
}
