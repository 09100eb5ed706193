/*
 * Converts objects to bytes and back, decoding from a start offset within the array.
 */
package app.ui;

public interface Serializer {
  byte[] serialize(Object object);
  Object deserialize(byte[] data, int offset) throws DeserializationException;
}
