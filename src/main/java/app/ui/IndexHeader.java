/*
 * Holds an index's creation time, data size and operation counters, and converts them to and from
 * a fixed binary layout. That layout is a version byte 1 followed by eight longs, 65 bytes in all,
 * read back in the same order. write and the reading constructors must keep the field order in
 * step, or every field after the first mismatch loads into the wrong counter.
 */
package app.ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class IndexHeader {
  public long creationTime;
  public long size;
  public long addCount;
  public long replaceCount;
  public long getCount;
  public long putCount;
  public long contains;
  public long removeCount;

  public IndexHeader() {
    // Only a fresh header takes the current time; both reading constructors overwrite creationTime
    // with the stored value.
    this.creationTime = System.currentTimeMillis();
  }

  public double ratio(int entries) {
    // The division is done in double, so when removeCount and addCount are both zero the result is
    // Infinity, or NaN when entries is also 0.
    return (double) entries / (this.removeCount + this.addCount);
  }

  public IndexHeader(byte[] bytes) throws IOException {
    DataInputStream stream = new DataInputStream(new ByteArrayInputStream(bytes));
    readFields(stream);
    stream.close();
  }

  public IndexHeader(DataInputStream stream) throws IOException {
    readFields(stream);
  }

  private void readFields(DataInputStream stream) throws IOException {
    // Only version 1 is accepted; any other first byte aborts the load with an IOException before
    // any field is set.
    byte version = stream.readByte();
    if (version == 1) {
      this.creationTime = stream.readLong();
      this.size = stream.readLong();
      this.addCount = stream.readLong();
      this.replaceCount = stream.readLong();
      this.getCount = stream.readLong();
      this.putCount = stream.readLong();
      this.contains = stream.readLong();
      this.removeCount = stream.readLong();
    } else {
      throw new IOException("Invalid version: " + version);
    }
  }

  public void write(DataOutputStream stream) throws IOException {
    stream.writeByte(1);
    stream.writeLong(this.creationTime);
    stream.writeLong(this.size);
    stream.writeLong(this.addCount);
    stream.writeLong(this.replaceCount);
    stream.writeLong(this.getCount);
    stream.writeLong(this.putCount);
    stream.writeLong(this.contains);
    stream.writeLong(this.removeCount);
  }

  @Override
  public String toString() {
    // creationTime is left out of the text form.
    String s = "";
    s = s + "Size: " + this.size + "\n";
    s = s + "addEntries: " + this.addCount + "\n";
    s = s + "replacedEntries: " + this.replaceCount + "\n";
    s = s + "gets: " + this.getCount + "\n";
    s = s + "puts: " + this.putCount + "\n";
    s = s + "contains: " + this.contains + "\n";
    s = s + "removes: " + this.removeCount + "\n";
    return s;
  }

  /**
   * Produces the same bytes as write, as an array; the byte[] constructor reads that array back.
   */
  public byte[] toBytes() throws IOException {
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(buffer);
    write(out);
    out.close();
    return buffer.toByteArray();
  }
}
