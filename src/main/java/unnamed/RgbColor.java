/*
 * Wraps a packed 0xRRGGBB int, with named constants and with equality and hashing by that int.
 */
package unnamed;

public final class RgbColor
{
    public final static RgbColor WHITE = new RgbColor(16777215),GRAY;
    public final static RgbColor DARK_GRAY, BLACK, RED, PINK;
    public final static RgbColor MAGENTA, CYAN, BLUE;
    public int rgb;
    
    public RgbColor(int rgb){
            this.rgb = rgb;
    }
    public RgbColor(int r,int g,int b){
            // Each channel is masked to its low 8 bits and shifted into place, so (255, 128, 0)
            // gives 0xFF8000.
            this((r & 0xff)<<16 | (g & 0xff)<<8 | (b & 0xff));
    }
    public final int hashCode(){
            return this.rgb;
    }
    public final String toString(){
            return this.rgb+"";
    }
    /**
     * Any object that is not an RgbColor falls back to Object.equals, which compares identity.
     */
    public final boolean equals(Object o){
            if (o instanceof RgbColor)
                    return this.rgb == ((RgbColor)o).rgb;
            return super.equals(o);
    }
    /**
     * Fills every constant declared above except WHITE.
     */
    static
    {
        GRAY = new RgbColor(8421504);
        DARK_GRAY = new RgbColor(4210752);
        BLACK = new RgbColor(0);
        RED = new RgbColor(16711680);
        PINK = new RgbColor(16756655);
        MAGENTA = new RgbColor(16711935);
        CYAN = new RgbColor(65535);
        BLUE = new RgbColor(255);
    }
}
