/*
 * Serializes a TypedValue as its own byte array, type byte included, and wraps a byte array back
 * into a TypedValue.
 */
package app.ui;

public class Serializer2 implements Serializer {
  public TypedValue fromBytes(byte[] bytes, int offset) {
    // Only offset 0 is supported, so the whole array, type byte included, becomes the new
    // TypedValue.
    assert offset == 0;

    return new TypedValue(bytes);
  }

  public byte[] serialize(TypedValue value) {
    return value.getBytes();
  }

  public byte[] serialize(Object value) {
    return this.serialize((TypedValue) value);
  }

  public Object deserialize(byte[] bytes, int offset) {
    return this.fromBytes(bytes, offset);
  }
}
