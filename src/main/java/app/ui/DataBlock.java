/*
 * Holds one block of bytes, compared and hashed by content. toBytes writes a format byte, the
 * length and the bytes, and the ByteBuffer constructor reads that back. withHash returns a new
 * block made from the piece key's decode.
 */
package app.ui;

import java.nio.ByteBuffer;

public class DataBlock implements Writable {
    /** An all-zero block of 131072 bytes. */
    public static final DataBlock ZERO = new DataBlock(new byte[131072]);

    private byte[] data;

    public DataBlock(byte[] data) {
        this.data = data;
    }

    public DataBlock(ByteBuffer buffer) {
        final byte format = buffer.get();
        assert format == 1;
        this.data = new byte[buffer.getInt()];
        // Reads exactly the stored length, which leaves the buffer just after this block.
        buffer.get(data);
    }

    public static DataBlock fromBuffer(ByteBuffer buffer) {
        return new DataBlock(buffer);
    }

    /**
     * The block decrypted with its piece's key; subIndex, the block's place in the piece, starts
     * the counter.
     */
    public DataBlock withHash(FileRef pieceKey, byte subIndex) {
        ByteBuffer plain = pieceKey.decode(ByteBuffer.wrap(data), new int[] { subIndex });
        // The new block's length follows what decode returns, not the input length.
        byte[] out = new byte[plain.remaining()];
        plain.get(out);
        return new DataBlock(out);
    }

    /**
     * Returns the internal array itself, so writing into it changes this block.
     */
    public byte[] getRawData() {
        return data;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof DataBlock && java.util.Arrays.equals(data, ((DataBlock) obj).data);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(data);
    }

    public void toBytes(ByteBuffer buffer) {
        buffer.put((byte) 1);
        buffer.putInt(data.length);
        buffer.put(data);
    }
}
