package unnamed;

public final class Cell
{
    public int row,col;
    public short v;
    public BoardCanvas canvas;
    /**
     * Stores the position and value together with the owning canvas.
     */
    public Cell(BoardCanvas canvas,int r,int c,short v)
    {
            this.canvas = canvas;
            this.row = r;
            this.col = c;
            this.v = v;
    }
};
