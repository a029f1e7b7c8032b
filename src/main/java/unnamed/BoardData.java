/*
 * Serializes a game board's settings and short-valued grid to and from bytes with java.io data
 * streams in big-endian order. toBytes and fromBytes wrap a byte array in a stream and call
 * writeTo or readFrom, and those two methods share one record layout. writeTo always emits the
 * tagged format 1. readFrom also accepts an untagged layout that uses 16-bit grid dimensions.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

public final class BoardData {

    /**
     * Written first in every record; readFrom treats a leading short equal to this as the tag that
     * a format number follows.
     */
    private static short formatMagic = 4660;
    public byte gameType;
    public byte gameVariant;
    public boolean hintsEnabled;
    public boolean strictMode;
    public byte difficulty;
    public short[][] grid;

    public BoardData() {
        this.gameType = 0;
        this.gameVariant = 0;
        this.hintsEnabled = false;
        this.strictMode = false;
        this.difficulty = 0;
        this.grid = null;
    }

    /**
     * Assumes a rectangular grid: writeTo writes this many cells from every row, so each row must
     * hold at least grid[0].length entries.
     */
    public final int getColumnCount() {
        if (this.grid == null || this.grid.length == 0) {
            return 0;
        }
        return this.grid[0].length;
    }

    public final int getRowCount() {
        if (this.grid == null) {
            return 0;
        }
        return this.grid.length;
    }

    public final byte[] toBytes() throws IOException {
        final ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
        final DataOutputStream dataOut = new DataOutputStream(bytesOut);
        this.writeTo(dataOut);
        // The array is taken before close; DataOutputStream does not buffer, so every written byte
        // is already in bytesOut.
        byte[] array = bytesOut.toByteArray();
        dataOut.close();
        return array;
    }

    public final void fromBytes(final byte[] data) throws IOException {
        final ByteArrayInputStream bytesIn = new ByteArrayInputStream(data);
        final DataInputStream dataIn = new DataInputStream(bytesIn);
        this.readFrom(dataIn);
        dataIn.close();
    }

    private void writeTo(final DataOutput out) throws IOException {
        // The layout is magic, format 1, three bytes and two booleans, then int rows and int
        // columns, then the cells row by row; a 9x9 grid takes 17 + 162 = 179 bytes.
        out.writeShort(formatMagic);
        out.writeShort(1);
        out.writeByte(this.gameType);
        out.writeByte(this.gameVariant);
        out.writeBoolean(this.hintsEnabled);
        out.writeBoolean(this.strictMode);
        out.writeByte(this.difficulty);
        final int rows = this.getRowCount();
        final int cols = this.getColumnCount();
        out.writeInt(rows);
        out.writeInt(cols);
        for (int i = 0; i < rows; ++i) {
            final short[] gridRow = this.grid[i];
            for (int j = 0; j < cols; ++j) {
                out.writeShort(gridRow[j]);
            }
        }
    }

    private void readFrom(final DataInput in) throws IOException {
        final short initialShort = in.readShort();
        // Without the tag, the first short is already record data and the format stays 0.
        int dataFormat = 0;
        if (initialShort == formatMagic) {
            dataFormat = in.readShort();
        }
        if (dataFormat == 0) {
            // The untagged layout packs the type in the high byte and the variant in the low byte:
            // a first short of 258 gives gameType 1 and gameVariant 2.
            this.gameType = (byte)(initialShort >> 8 & 255);
            this.gameVariant = (byte)(initialShort & 255);
            this.readGridShortDims(in);
            return;
        }
        // Any other format number reads nothing more and leaves the remaining fields as they were.
        if (dataFormat == 1) {
            this.readGridIntDims(in);
        }
    }

    private void readGridShortDims(final DataInput in) throws IOException {
        this.hintsEnabled = in.readBoolean();
        this.strictMode = in.readBoolean();
        this.difficulty = in.readByte();
        // A stream that ends inside the dimensions or cells throws EOFException, which is
        // swallowed; grid is replaced only after a full read, so a truncated record keeps the
        // previous grid.
        try {
            final short rows = in.readShort();
            final short cols = in.readShort();
            // Negative dimensions make this allocation throw NegativeArraySizeException, which is
            // not caught.
            final short[][] loadedGrid = new short[rows][cols];
            for (int i = 0; i < rows; ++i) {
                for (int j = 0; j < cols; ++j) {
                    loadedGrid[i][j] = in.readShort();
                }
            }
            this.grid = loadedGrid;
        }
        catch (EOFException ex) {}
    }

    private void readGridIntDims(final DataInput in) throws IOException {
        this.gameType = in.readByte();
        this.gameVariant = in.readByte();
        this.hintsEnabled = in.readBoolean();
        this.strictMode = in.readBoolean();
        this.difficulty = in.readByte();
        // Same EOF handling as readGridShortDims, but the dimensions are 32-bit ints here,
        // matching what writeTo emits.
        try {
            final int rows = in.readInt();
            final int cols = in.readInt();
            final short[][] loadedGrid = new short[rows][cols];
            for (int i = 0; i < rows; ++i) {
                for (int j = 0; j < cols; ++j) {
                    loadedGrid[i][j] = in.readShort();
                }
            }
            this.grid = loadedGrid;
        }
        catch (EOFException ex) {}
    }
}
