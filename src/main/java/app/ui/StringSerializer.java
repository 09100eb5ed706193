/*
 * Converts Strings to and from UTF-8 bytes; deserialization decodes from the given offset to the
 * end of the array.
 */
package app.ui;

import java.io.UnsupportedEncodingException;

public class StringSerializer implements Serializer {
  public String decodeUtf8(byte[] bytes, int pos) {
    try {
      // The length runs to the end of the array, so offset 2 in a 5-byte array decodes 3 bytes.
      return new String(bytes, pos, bytes.length - pos, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new Error(e); // UTF-8 required in every java implementation
    }
  }

  public byte[] toBytes(String object) {
    try {
      return object.getBytes("UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new Error(e); // UTF-8 required in every java implementation
    }
  }

  public byte[] serialize(Object object) {
    return toBytes((String) object);
  }

  public Object deserialize(byte[] data, int pos) {
    return decodeUtf8(data, pos);
  }
}
