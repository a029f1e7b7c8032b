/*
 * Evaluates checkers moves on a shared short[][] board. moveFlags decides whether one step or jump
 * is possible and encodes it as bit flags. forwardMoves and backwardMoves scan the board for one
 * side, wrap each possible move in a Jump through addJump, and score each one with evaluateJump.
 * evaluateJump applies a jump in place, measures the change in a row-weighted piece sum,
 * recursively tries follow-up captures from the landing square, then restores the rows it saved.
 * applyJump does the moving, including any chained next jumps.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/**
*   Squares hold 0 when empty, 2 / 10 for a man / king of the side that moves toward
*   higher rows and -2 / -10 for a man / king of the side that moves toward row 0.
**/
public final class CheckersBoard
{
    /**
     * Per-square weights indexed [row][column]. Squares where row plus column is even weigh 0, so
     * pieces there add nothing to weightedSum. Weights are largest near row 0. The table is 8 by
     * 8, so weightedSum needs a board no larger than that.
     */
    private final static int[]
    weightRow0 = new int[]{  0, 162,   0, 160,   0, 161,   0, 164 },
    weightRow1 = new int[]{145,   0, 141,   0, 140,   0, 143,   0 },
    weightRow2 = new int[]{  0, 123,   0, 120,   0, 121,   0, 126 },
    weightRow3 = new int[]{107,   0, 101,   0, 100,   0, 104,   0 },
    weightRow4 = new int[]{  0,  50,   0,  41,  0,   44,   0,  56 },
    weightRow5 = new int[]{ 50,   0,  36,   0,  31,   0,  42,   0 },
    weightRow6 = new int[]{  0,  36,   0,  22,   0,  28,   0,  44 },
    weightRow7 = new int[]{ 41,   0,  22,   0,  14,   0,  31,   0 },
                                      
    weightTable[] = new int[][]{
        weightRow0,weightRow1,weightRow2,weightRow3,weightRow4,weightRow5,weightRow6,weightRow7
    };
    
    /**
     * Indexed [row][column]. The row count is board.length and the column count is read from row
     * 0, so the array must be non-empty and rectangular.
     */
    public short board[][];
    
    /**
     * Filled on the first call of forwardMoves / backwardMoves and returned as is afterwards.
     * Nothing in this class resets them when the board changes.
     */
    public Vector
    forwardCache,
    backwardCache;
    
    /**
     * Keeps the caller's array itself, so applyJump changes that array in place.
     */
    public CheckersBoard(short board[][]){
        this.board = board;
    }
    
    private int rowCount(){
        return this.board.length;
    }
    
    private int columnCount(){
        return this.board[0].length;
    }
    
    /**
    *   @return bit flags of the move: 3 = the move is possible, 0x04 = piece of the side
    *   moving toward higher rows, 0x10 = jump, 0x20 = toward a higher column,
    *   0x40 = toward a higher row
    **/
    public final int moveFlags(int fromRow,int fromColumn,int toRow,int toColumn){
        int rows = rowCount();
        int columns = columnCount();
        
        // If either end is off the board the result is 0, meaning not possible.
        if (fromRow < 0 || fromColumn < 0 || fromRow >= rows || fromColumn >= columns ||
            toRow < 0 || toColumn < 0 || toRow >= rows || toColumn >= columns)
            return 0;
        int f = 0;
        short t,fr = this.board[fromRow][fromColumn];
        int rowStep = toRow - fromRow,columnStep = toColumn - fromColumn;
        // An occupied target gives 0; only an empty target reaches the piece switch.
        if ((t=this.board[toRow][toColumn]) == 0){
            // The switch exits by break only for a possible move whose flags still lack the 3
            // bits, which are added after it; every other exit returns directly.
            switch (fr)
            {
                // Example: a -10 at (2,3) moving to an empty (4,5) over a 2 at (3,4) has rowStep 2
                // and columnStep 2, so f becomes 0x70 and the result is 0x73.
                case -10:
                    if (rowStep == 1){
                        f = 0x40;
                        if (columnStep == -1)
                            return 0x43;
                        if (columnStep == 1)
                            return 0x63;
                    }
                    if (rowStep == 2){
                        f = 0x50;
                        // middleColumn stays -1 unless the column step is exactly 2, so other
                        // shapes never reach the capture check.
                        int middleRow = fromRow + 1,middleColumn = -1;
                        if (columnStep == -2)
                            middleColumn = fromColumn - 1;
                        else if (columnStep == 2) {
                            middleColumn = fromColumn + 1;
                            f = 0x70;
                        }
                        if (middleColumn >= 0){
                            t = this.board[middleRow][middleColumn];
                            if (t == 2 || t == 10)
                                return f | 3;
                        }
                    }
                    // a king also moves like a man
                case -2:
                    // Steps toward row 0. The -10 block only sets f when rowStep is positive, so f
                    // is 0 whenever these row tests match: the up-left step ends as 3 and the
                    // up-right step as 0x23.
                    if (rowStep == -1){
                        if (columnStep == -1)
                            break;
                        if (columnStep == 1)
                            return f | 0x23;
                    }
                    // Example: a -2 at (5,4) jumping to (3,2) over a 2 at (4,3) gets f 0x10, then
                    // the break adds 3, giving 0x13.
                    if (rowStep == -2){
                        f |= 0x10;
                        int middleRow = fromRow - 1,middleColumn = -1;
                        if (columnStep == -2)
                            middleColumn = fromColumn - 1;
                        else if (columnStep == 2) {
                            middleColumn = fromColumn + 1;
                            f |= 0x20;
                        }
                        if (middleColumn >= 0){
                            t = this.board[middleRow][middleColumn];
                            if (t == 2 || t == 10)
                                break;
                        }
                    }
                    // Reached for any other shape, or for a jump over an empty square or a piece
                    // of the same side; f then lacks the 3 bits, so addJump discards the move.
                    return f;
                case 10:
                    f = 4;
                    if (rowStep == -1){
                        if (columnStep == -1)
                            return 7;
                        if (columnStep == 1)
                            return 0x27;
                    }
                    if (rowStep == -2){
                        f = 0x14;
                        int middleRow = fromRow - 1,middleColumn = -1;
                        if (columnStep == -2)
                            middleColumn = fromColumn - 1;
                        else if (columnStep == 2) {
                            middleColumn = fromColumn + 1;
                            f = 0x34;
                        }
                        if (middleColumn >= 0){
                            t = this.board[middleRow][middleColumn];
                            if (t == -2 || t == -10)
                                return f | 3;
                        }
                    }
                    // a king also moves like a man
                case 2:
                    // A 10 falls through here with f equal to 4 or 0x14. 0x14 only arises with
                    // rowStep -2, which no test below matches, so any move matched here starts
                    // from f 4.
                    f |= 4;
                    // Example: a 2 at (2,1) stepping to (3,2) gives f 0x44, and the method returns
                    // 0x67.
                    if (rowStep == 1){
                        f |= 0x40;
                        if (columnStep == -1)
                            break;
                        if (columnStep == 1)
                            return f | 0x23;
                    }
                    if (rowStep == 2){
                        f |= 0x50;
                        int middleRow = fromRow + 1,middleColumn = -1;
                        if (columnStep == -2)
                            middleColumn = fromColumn - 1;
                        else if (columnStep == 2) {
                            middleColumn = fromColumn + 1;
                            f |= 0x20;
                        }
                        if (middleColumn >= 0){
                            t = this.board[middleRow][middleColumn];
                            if (t == -2 || t == -10)
                                return f | 3;
                        }
                    }
                    // Non-diagonal shapes and non-capturing jumps end here without the 3 bits.
                    return f;
                // Empty squares and any other square value cannot move.
                default:
                    return f;
            }
            // Only the break paths reach this line, and each of them is a possible move that still
            // needs the 3 bits.
            f |= 3;
        }
        return f;
    }
    
    /**
     * Lists every legal step and jump of the 2 / 10 side. Kings add their
     * row-0-ward moves first, then fall through to the man's moves. Each entry is scored before
     * caching.
     */
    public final Vector forwardMoves(){
        Vector ret;
        // Returns the same cached Vector instance on every later call, so all callers share it.
        if ((ret = this.forwardCache) != null)
            return ret;
        int rows = rowCount();
        int columns = columnCount();
        ret = new Vector();
        // The scan runs row by row and column by column, so moves are listed in board order.
        for (int fromRow = 0; fromRow<rows; fromRow++){
            for (int fromColumn = 0; fromColumn<columns; fromColumn++){
                switch (this.board[fromRow][fromColumn]){
                case 10:
                    addJump(ret, fromRow, fromColumn, fromRow - 1, fromColumn - 1);
                    addJump(ret, fromRow, fromColumn, fromRow - 1, fromColumn + 1);
                    addJump(ret, fromRow, fromColumn, fromRow - 2, fromColumn - 2);
                    addJump(ret, fromRow, fromColumn, fromRow - 2, fromColumn + 2);
                case 2:
                    addJump(ret, fromRow, fromColumn, fromRow + 1, fromColumn - 1);
                    addJump(ret, fromRow, fromColumn, fromRow + 1, fromColumn + 1);
                    addJump(ret, fromRow, fromColumn, fromRow + 2, fromColumn - 2);
                    addJump(ret, fromRow, fromColumn, fromRow + 2, fromColumn + 2);
                    break;
                }
            }
        }
        Jump j;
        for (Enumeration e = ret.elements(); e.hasMoreElements();){
            if ((j = (Jump)e.nextElement()) != null)
                evaluateJump(j);
        }
        this.forwardCache = ret;
        return ret;
    }
    
    /**
     * Mirror of forwardMoves for the -2 / -10 side, cached in backwardCache.
     */
    public final Vector backwardMoves(){
        Vector ret;
        if ((ret = this.backwardCache) != null)
            return ret;
        int rows = rowCount(),columns = columnCount(),fromRow,fromColumn;
        ret = new Vector();
        for (fromRow = 0; fromRow<rows; fromRow++){
            for (fromColumn = 0; fromColumn<columns; fromColumn++){
                // A -10 adds its moves toward higher rows, then falls through to the -2 moves
                // toward row 0.
                switch (this.board[fromRow][fromColumn]){
                case -10:
                    addJump(ret, fromRow, fromColumn, fromRow + 1, fromColumn - 1);
                    addJump(ret, fromRow, fromColumn, fromRow + 1, fromColumn + 1);
                    addJump(ret, fromRow, fromColumn, fromRow + 2, fromColumn - 2);
                    addJump(ret, fromRow, fromColumn, fromRow + 2, fromColumn + 2);
                case -2:
                    addJump(ret, fromRow, fromColumn, fromRow - 1, fromColumn - 1);
                    addJump(ret, fromRow, fromColumn, fromRow - 1, fromColumn + 1);
                    addJump(ret, fromRow, fromColumn, fromRow - 2, fromColumn - 2);
                    addJump(ret, fromRow, fromColumn, fromRow - 2, fromColumn + 2);
                    break;
                }
            }
        }
        Jump j;
        for (Enumeration e = ret.elements(); e.hasMoreElements();){
            if ((j = (Jump)e.nextElement()) != null)
                evaluateJump(j);
        }
        this.backwardCache = ret;
        return ret;
    }
    
    /**
     * Builds a Jump for a possible move and returns it, or returns null when moveFlags lacks the 3
     * bits. A null Vector creates the Jump without listing it, which is how evaluateJump builds
     * follow-ups.
     */
    private Jump addJump(Vector jumps, int fromRow,int fromColumn,int toRow,int toColumn){
        int f;
        if (((f = moveFlags(fromRow,fromColumn,toRow,toColumn)) & 3) != 0){
            Jump j = new Jump();
            // piece records what stands on the start square at this moment.
            j.piece = this.board[j.fromRow = fromRow][j.fromCol = fromColumn];
            j.toRow = toRow;
            j.toCol = toColumn;
            j.flags = f;
            if (jumps != null)
                jumps.addElement(j);
            return j;
        }
        return null;
    }
    
    /**
    *   Note: this method MUTATES THE PARAMETER, by setting its depth, gain, score and next fields
    **/    
    private void evaluateJump(final Jump top){
        if (top == null)
            return;
        int rows = rowCount(),columns = columnCount(),toRow = top.toRow,toColumn = top.toCol,flags = top.flags;
        short piece = this.board[top.fromRow][top.fromCol];
        // The buffer is full size, but only rows r0 to r1 are filled and later read back.
        short b[][] = new short[rows][columns];
        // rows touched by the jump, saved before and restored after trying it
        int r0 = Math.min(top.fromRow,top.toRow),r1 = Math.max(top.fromRow,top.toRow);
        int s0 = weightedSum();
        Jump upLeft = null,upRight = null,downLeft = null,downRight = null,bestJump = null;
        // The rows must be saved before applyJump changes them. top's own start, crossed and
        // landing squares all lie in rows r0 to r1.
        copyRows(this.board,b,r0,r1);
        applyJump(top);
        short landed = this.board[toRow][toColumn];
        // Example: a -2 stepping from (5,2), weight 36, to (4,1), weight 50, moves its share of
        // the sum from -72 to -100, so gain is -28.
        top.gain = weightedSum() - s0;
        top.score = top.gain;
        // a jump only continues if the piece was not crowned by it
        if ((flags & 0x10) == 0x10 && piece == landed)
        {
            // Follow-ups are built on the board with top already applied, so the piece top
            // captured is gone and cannot be captured again. Only distance-2 targets are tried,
            // and moveFlags accepts those only as captures. A -10 tries both directions and a -2
            // only toward row 0; 10 and 2 mirror this.
            switch (landed)
            {
                case -10:
                    downLeft = addJump(null,toRow,toColumn,toRow + 2,toColumn - 2);
                    downRight = addJump(null,toRow,toColumn,toRow + 2,toColumn + 2);
                case -2:
                    upLeft = addJump(null,toRow,toColumn,toRow - 2,toColumn - 2);
                    upRight = addJump(null,toRow,toColumn,toRow - 2,toColumn + 2);
                    break;
                case 10:
                    upLeft = addJump(null,toRow,toColumn,toRow - 2,toColumn - 2);
                    upRight = addJump(null,toRow,toColumn,toRow - 2,toColumn + 2);
                case 2:
                    downLeft = addJump(null,toRow,toColumn,toRow + 2,toColumn - 2);
                    downRight = addJump(null,toRow,toColumn,toRow + 2,toColumn + 2);
                    break;
            }
            // The first follow-up found is always taken. Each later one is taken only if it scores
            // higher than the current best; top's score is then its own gain plus that follow-up's,
            // and top's depth is raised.
            if (upLeft != null)
            {
                // The recursive call restores only the rows it saved itself, so top's move stays
                // in place while the remaining follow-ups are scored.
                evaluateJump(upLeft);
                top.depth = Math.max(top.depth,upLeft.depth + 1);
                top.score += upLeft.score;
                bestJump = upLeft;
            }
            if (upRight != null)
            {
                evaluateJump(upRight);
                if (bestJump == null || bestJump.score < upRight.score)
                {
                    top.depth = Math.max(top.depth,upRight.depth + 1);
                    top.score = top.gain + upRight.score;
                    bestJump = upRight;
                }
            }
            if (downLeft != null)
            {
                evaluateJump(downLeft);
                if (bestJump == null || bestJump.score < downLeft.score)
                {
                    top.depth = Math.max(top.depth,downLeft.depth + 1);
                    top.score = top.gain + downLeft.score;
                    bestJump = downLeft;
                }
            }
            if (downRight != null)
            {
                evaluateJump(downRight);
                if (bestJump == null || bestJump.score < downRight.score)
                {
                    top.depth = Math.max(top.depth,downRight.depth + 1);
                    top.score = top.gain + downRight.score;
                    bestJump = downRight;
                }
            }
            // next becomes the chosen follow-up, or null when none was possible, so applyJump(top)
            // later plays the whole chain.
            top.next = bestJump;
        }
        // Writes rows r0 to r1 back from the copy, undoing top's move before returning to the
        // caller.
        copyRows(b,this.board,r0,r1);
    }
    
    /**
     * Moves the piece, crowns it on the far row, removes any captured piece, then recursively
     * applies next. Returns false and changes nothing when j is null or its flags lack the 3 bits;
     * otherwise returns true, whatever the chained call returns.
     */
    public final boolean applyJump(final Jump j)
    {
        if (j == null)return false;
        int jf = 0;
        if (((jf = j.flags) & 3) == 0)
            return false;
        short b = this.board[j.fromRow][j.fromCol];
        // a man reaching the far row is crowned
        if ((jf & 4) == 4 && b == 2 && j.toRow == rowCount() - 1)
            b = 10;
        else if ((jf & 4) == 0 && b == -2 && j.toRow == 0)
            b = -10;
        this.board[j.fromRow][j.fromCol] = 0;
        this.board[j.toRow][j.toCol] = b;
        if ((jf & 0x10) == 0x10)
        {
            // remove the jumped piece, next to the start square in the jump's direction
            int vr = j.fromRow,hc;
            // Example: flags 0x13 from (5,4) have 0x40 and 0x20 clear, so the captured square is
            // (4,3).
            if ((jf & 0x40) == 0x40)
            {
                vr++;
                if ((jf & 0x20) == 0x20)
                    hc = j.fromCol + 1;
                else
                    hc = j.fromCol - 1;
            }
            else
            {	
                vr--;
                if ((jf & 0x20) == 0x20)
                    hc = j.fromCol + 1;
                else
                    hc = j.fromCol - 1;
            }
            this.board[vr][hc] = 0;
        }
        // Chained follow-ups run in order, each on the board the previous jump left.
        applyJump(j.next);
        return true;
    }
    /**
     * Copies rows r0 to r1 inclusive from arr1 into arr2, each at arr1's row length; arr2's rows
     * must already exist and be at least that long.
     */
    private static void copyRows(short arr1[][],short arr2[][],int r0,int r1){
        for (int r = r0; r<=r1; r++)
            System.arraycopy(arr1[r],0,arr2[r],0,arr1[r].length);
    }
    
    /**
     * Adds weight times square value over the board: 2 / 10 pieces add and -2 / -10 pieces
     * subtract, and a king counts five times a man on the same square.
     */
    private int weightedSum(){
        int ret = 0,rows = rowCount(),columns = columnCount();
        for (int r = 0; r<rows; r++){
            for (int c = 0; c<columns; c++){
                ret += (weightTable[r][c]*this.board[r][c]);
            }
        }
        return ret;
    }    
}
