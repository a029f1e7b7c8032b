package unnamed;

public final class ManRenderer extends RoundMarker {

    public ManRenderer(int width, int height, boolean crossed) {
        // No mark colour: the disc takes the rim colour, the dark counterpart of WhiteMarker.
        super(width, height, null, crossed);
    }
}
