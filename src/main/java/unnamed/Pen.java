/*
 * Mutable drawing settings: a stroke style, a scale that starts at 1, and a colour that defaults
 * to black.
 */
package unnamed;

public final class Pen
{
    public int strokeStyle,scale;
    public RgbColor color;
    public Pen(int strokeStyle,RgbColor c){
            this.scale = 1;
            if (c == null)c = RgbColor.BLACK;
            this.strokeStyle = strokeStyle;
            this.color = c;
    }
}
