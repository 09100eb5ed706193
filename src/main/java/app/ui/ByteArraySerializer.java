/*
 * Serializes a byte array by returning it unchanged. Deserializes by returning the input array
 * itself when the offset is 0 or less, and otherwise a copy of the bytes from the offset to the
 * end.
 */
package app.ui;

public class ByteArraySerializer implements Serializer {
  public byte[] trimPrefix(byte[] data, int pos) {
    if (pos > 0) {
      final byte[] data2 = new byte[data.length - pos];
      System.arraycopy(data, pos, data2, 0, data2.length);
      return data2;
    } else {
      return data;
    }
  }

  public byte[] passThrough(byte[] data) {
    return data;
  }

  public byte[] serialize(Object object) {
    return passThrough((byte[]) object);
  }

  public Object deserialize(byte[] data, int pos) {
    return trimPrefix(data, pos);
  }
}
