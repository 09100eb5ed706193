package app.ui;

/**
 * Pairs a one-byte type tag with a serialized payload in a single array. data[0] holds the type
 * and the payload starts at index 1. The decoded object is cached once it has been built.
 */
public class TypedValue {
  private Object object;
  private byte[] data;

  public TypedValue(byte[] data) {
    this.data = data;
    // The array must already contain the type byte, so it can't be empty.
    assert data.length >= 1;

  }

  public TypedValue(Serializer serializer, Object object, byte type) {
    this.object = object;
    byte[] bytes = serializer.serialize(object);
    this.data = new byte[bytes.length + 1];
    // A 4-byte payload gives a 5-byte array: the payload goes in indexes 1 to 4 and the type in
    // index 0.
    System.arraycopy(bytes, 0, this.data, 1, bytes.length);
    this.data[0] = type;
  }

  public Object getObject(Serializer serializer) throws DeserializationException {
    if (this.object == null) {
      // The object is deserialized from index 1 on the first call only; later calls return the
      // cached object.
      this.object = serializer.deserialize(this.data, 1);
    }

    return this.object;
  }

  public byte[] getBytes() {
    return this.data;
  }

  public byte getType() {
    return this.data[0];
  }
}
