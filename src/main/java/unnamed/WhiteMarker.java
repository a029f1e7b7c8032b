/*
 * A round marker whose disc is always white, crossed or not as requested.
 */
package unnamed;

public final class WhiteMarker extends RoundMarker {

    public WhiteMarker(int width, int height, boolean crossed) {
        super(width, height, RgbColor.WHITE, crossed);

    }
}
