/*
 * Encodes a content key and a size as a string. Two leading bytes, the InfoHash, the size as a
 * long and the options are written into a 1024-byte buffer, then passed to Codec.encode.
 */
package app.ui;

import java.nio.ByteBuffer;

public class KeyEncoder {
    private ContentKey key;
    private long size;

    public KeyEncoder(ContentKey key, long size) {
        this.key = key;
        this.size = size;
    }

    public String toKeyString() {
        ByteBuffer buffer = ByteBuffer.allocate(1024);
        buffer.put((byte) 5);
        buffer.put((byte) 4);
        key.getInfoHash().toBytes(buffer);
        buffer.putLong(size);
        key.getOptions().toBytes(buffer);
        // flip limits the output to the bytes actually written.
        buffer.flip();
        return Codec.encode(Buffers.toArray(buffer));
    }
}
