/*
 * Mutable record that pairs a row, a column and a short value with the BoardCanvas passed in.
 */
package unnamed;

public final class Cell
{
    public int row,col;
    public short value;
    public BoardCanvas screen;
    public Cell(BoardCanvas canvas,int r,int c,short v)
    {
            this.screen = canvas;
            this.row = r;
            this.col = c;
            this.value = v;
    }
};
