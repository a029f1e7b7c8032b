package unnamed;

/**
 * One checkers move, and through next the rest of a multi-jump.
 */
public final class Jump
{
    public int fromRow, fromCol, toRow, toCol;
    /**
     * CheckersBoard.moveFlags of the move.
     */
    public int flags;
    public int score, gain, depth;
    public short piece;
    public Jump next;
}
