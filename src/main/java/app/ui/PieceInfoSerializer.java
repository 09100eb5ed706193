/*
 * Converts a PieceInfo to and from the byte form of PieceInfo.getBytes, reading from the given
 * offset to the end of the array.
 */
package app.ui;

import java.nio.ByteBuffer;

class PieceInfoSerializer implements Serializer {
    public byte[] encode(PieceInfo val) {
        return val.getBytes();
    }

    public PieceInfo decode(byte[] data, int offset) {
        return PieceInfo.fromBytes(ByteBuffer.wrap(data, offset, data.length - offset));
    }

    @Override
    public byte[] serialize(Object val) {
        // A value that is not a PieceInfo fails the cast with ClassCastException.
        return encode((PieceInfo) val);
    }

    @Override
    public Object deserialize(byte[] file, int offset) {
        return decode(file, offset);
    }
}
