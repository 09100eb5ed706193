/*
 * Converts an InfoHash to its digest bytes and back, reading from the given offset to the end of
 * the array.
 */
package app.ui;

import java.nio.ByteBuffer;

public class InfoHashSerializer implements Serializer {
    public byte[] encodeKey(InfoHash key) {
        return key.getBytes();
    }

    public InfoHash decodeKey(byte[] data, int offset) {
        return InfoHash.fromBuffer(ByteBuffer.wrap(data, offset, data.length - offset));
    }

    @Override
    public byte[] serialize(Object val) {
        // A value that is not an InfoHash fails the cast with ClassCastException.
        return encodeKey((InfoHash) val);
    }

    @Override
    public Object deserialize(byte[] data, int offset) {
        return decodeKey(data, offset);
    }
}
