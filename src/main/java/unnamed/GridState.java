package unnamed;

/**
 * The rules of a nine-by-nine Su Doku grid, over an array it keeps. Givens are negative, entries
 * positive and empty cells 0; a cell's digit is its absolute value.
 */
public final class GridState
{
    public final short[][] cells;
    /**
     * Set by refresh where a cell's digit stands again in its row, column or box.
     */
    private final boolean[][] repeated;

    public GridState(final short[][] cells)
    {
        this.cells = cells;
        this.repeated = new boolean[cells.length][cells.length];
    }

    public final boolean isFull()
    {
        for (int r = 0; r < 9; r++)
            for (int c = 0; c < 9; c++)
                if (this.cells[r][c] == 0)
                    return false;
        return true;
    }

    public final boolean isValid()
    {
        for (int r = 0; r < 9; r++)
            for (int c = 0; c < 9; c++)
                if (this.repeats(r, c))
                    return false;
        return true;
    }

    /**
     * Fills the empty cells with positive digits so that the grid is solved. On failure the cells
     * are left as they were.
     *
     * @return whether the grid could be solved
     */
    public final boolean isSolved()
    {
        return this.isValid() && this.fill();
    }

    public final void refresh()
    {
        for (int r = 0; r < 9; r++)
            for (int c = 0; c < 9; c++)
                this.repeated[r][c] = this.cells[r][c] != 0 && this.repeats(r, c);
    }

    /**
     * @return false when the cell's digit repeats, as of the last refresh
     */
    public final boolean isFixed(final int row, final int col)
    {
        return !this.repeated[row][col];
    }

    /**
     * Whether another cell of the row, column or box holds the digit of this one.
     */
    private boolean repeats(final int row, final int col)
    {
        final int digit = Math.abs(this.cells[row][col]);
        if (digit == 0)
            return false;
        final int mask = this.used(row, col, row, col);
        return (mask & (1 << digit)) != 0;
    }

    /**
     * The digits in the row, column and box of (row, col), leaving out the cell (skipRow,
     * skipCol), as bits 1 to 9.
     */
    private int used(final int row, final int col, final int skipRow, final int skipCol)
    {
        int mask = 0;
        final int boxRow = row - row % 3, boxCol = col - col % 3;
        for (int i = 0; i < 9; i++)
        {
            if (i != skipCol)
                mask |= 1 << Math.abs(this.cells[row][i]);
            if (i != skipRow)
                mask |= 1 << Math.abs(this.cells[i][col]);
            final int r = boxRow + i / 3, c = boxCol + i % 3;
            if (r != skipRow || c != skipCol)
                mask |= 1 << Math.abs(this.cells[r][c]);
        }
        return mask & ~1;
    }

    /**
     * Backtracking, always at the empty cell with the fewest candidates, so that a dead end shows
     * at once.
     */
    private boolean fill()
    {
        int bestRow = -1, bestCol = -1, bestFree = 0, bestCount = 10;
        for (int r = 0; r < 9; r++)
        {
            for (int c = 0; c < 9; c++)
            {
                if (this.cells[r][c] != 0)
                    continue;
                final int free = ~this.used(r, c, -1, -1) & 0x3fe;
                int count = 0;
                for (int d = 1; d <= 9; d++)
                    if ((free & (1 << d)) != 0)
                        count++;
                if (count == 0)
                    return false;
                if (count < bestCount)
                {
                    bestRow = r;
                    bestCol = c;
                    bestFree = free;
                    bestCount = count;
                }
            }
        }
        if (bestRow < 0)
            return true;
        for (int d = 1; d <= 9; d++)
        {
            if ((bestFree & (1 << d)) == 0)
                continue;
            this.cells[bestRow][bestCol] = (short) d;
            if (this.fill())
                return true;
        }
        this.cells[bestRow][bestCol] = 0;
        return false;
    }
}
