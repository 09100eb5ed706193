/*
 * Serializes by letting a subclass's writeTo fill a ByteBuffer, retrying with a doubled buffer
 * when the write overflows. Deserializes by handing readFrom a buffer that starts at the given
 * offset.
 */
package app.ui;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;

public abstract class BufferSerializer implements Serializer {
  private int bufferSize = 100;

  public byte[] serialize(Object object) {
    while (true) {
      try {
        final byte[] result = new byte[sizeHint(object)];
        final ByteBuffer buf = ByteBuffer.wrap(result);
        writeTo(object, buf);
        buf.flip();

        // The length just used becomes the next size hint, so a 30-byte result makes the next call
        // start with a 30-byte array.
        bufferSize = buf.remaining();

        // On an exact fit the array itself is returned; otherwise only the written prefix is
        // copied out.
        if (buf.remaining() == result.length) {
          return result;
        }
        final byte[] result2 = new byte[buf.remaining()];
        buf.get(result2);
        return result2;
      } catch (BufferOverflowException e) {
        // Doubles from the last size, for example 100, then 200, then 400; max with 1 lifts a size
        // of 0 so doubling can grow it.
        bufferSize = Math.max(1, bufferSize * 2);
      }
    }
  }

  protected int sizeHint(Object object) {
    return bufferSize;
  }

  protected abstract void writeTo(Object object, ByteBuffer buffer);

  public final Object deserialize(byte[] data, int pos) {
    return readFrom(java.nio.ByteBuffer.wrap(data, pos, data.length - pos));
  }

  protected abstract Object readFrom(ByteBuffer buffer);
}
