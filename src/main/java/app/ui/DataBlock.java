package app.ui;

import java.nio.ByteBuffer;

/**
 * Byte blob serialized as format byte 1, an int length, then the bytes; reading asserts the
 * format.
 */
public class DataBlock implements Writable {
    private byte[] data;

    public DataBlock(ByteBuffer buffer) {
        final byte format = buffer.get();
        assert format == 1;
        this.data = new byte[buffer.getInt()];
        buffer.get(data);
    }

    public static DataBlock fromBuffer(ByteBuffer buffer) {
        return new DataBlock(buffer);
    }

    public void toBytes(ByteBuffer buffer) {
        buffer.put((byte) 1);
        buffer.putInt(data.length);
        buffer.put(data);
    }
}
