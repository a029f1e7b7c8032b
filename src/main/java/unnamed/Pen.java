package unnamed;

public final class Pen
{
    public int width,scale;
    public RgbColor color;
    public Pen(int w,RgbColor c){
            this.scale = 1;
            // A null colour falls back to black; scale starts at 1.
            if (c == null)c = RgbColor.BLACK;
            this.width = w;
            this.color = c;
    }
}
