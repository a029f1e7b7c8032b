package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements double buffering for J2ME Canvas classes.
 */
public abstract class DoubleBufferedCanvas extends Canvas {

    private Image buffer;
    private Graphics bufferGraphics;
    private boolean dirty = false;

    public void paint(Graphics g) {
        // If no buffer exists yet, a blank one at the current size is drawn.
        g.drawImage(getBuffer(), 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Gets or creates the buffer image for this Canvas.
     */
    private Image getBuffer() {
        if (buffer == null) {
            // Sized to the canvas at creation; invalidate drops it so the next frame picks up the
            // current size.
            buffer = Image.createImage(getWidth(), getHeight());
        }
        return buffer;
    }

    private Graphics getBufferGraphics() {
        if (bufferGraphics == null) {
            bufferGraphics = getBuffer().getGraphics();
        }
        return bufferGraphics;
    }

    public final Graphics beginFrame() {
        Graphics g = getBufferGraphics();
        // Each frame starts cleared to white with black colour, default font and solid stroke,
        // whatever the last frame left.
        g.setColor(RgbColor.WHITE.rgb);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(RgbColor.BLACK.rgb);
        g.setFont(Font.getDefaultFont());
        g.setStrokeStyle(Graphics.SOLID);
        return g;
    }

    /**
     * Renders the Canvas's buffer.
     * This is called by {@link #render} -- subclasses don't need to call it.
     */
    public abstract void drawFrame(Graphics buffer);

    /**
     * Renders to the Canvas's buffer, and requests a repaint to display it.
     */
    public final void render() {
        // Draw into the buffer first; repaint only copies it to the screen in paint.
        drawFrame(beginFrame());
        repaint();
    }

    public boolean isDoubleBuffered() {
        return true;
    }

    /**
     * Marks the canvas as needing a redraw and drops its buffer.
     */
    public void invalidate() {
        dirty = true;
        buffer = null;
        // The graphics must be dropped with the image, or drawing would go to the old buffer.
        bufferGraphics = null;
    }

    /**
     * Re-renders the Canvas's buffer if the Canvas is 'invalidated' and
     * pushes its new buffer to the device screen.
     */
    public final void renderIfDirty() {
        if (dirty) {
            render();
        }
        // Cleared on every call, whether or not a render happened.
        dirty = false;
    }
}
