/*
 * Serializer that turns a CacheValue into its own byte array and wraps a whole byte array back
 * into a CacheValue. Decoding expects the data to start at offset 0.
 */
package app.ui;

public class BlobSerializer implements Serializer {
  public CacheValue wrapBlob(byte[] bytes, int pos) {
    assert pos == 0;
    return new CacheValue(bytes);
  }

  public byte[] toBytes(CacheValue blob) {
    return blob.getBytes();
  }

  public byte[] serialize(Object o) {
    return toBytes((CacheValue) o);
  }

  public Object deserialize(byte[] bytes, int pos) {
    return wrapBlob(bytes, pos);
  }
}
