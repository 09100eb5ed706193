/*
 * Wraps a RandomAccessFile that opens on first use, can be closed at any time and reopens when
 * used again. Every read, write and seek calls ensureOpen first. close remembers the file pointer
 * so a later reopen seeks back to it. Each open registers this object with the FileHandleCache and
 * each close unregisters it.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class LazyFileAccess {
  private final File file;
  private final FileHandleCache registry;
  private RandomAccessFile raf;
  private long savedPosition;

  public LazyFileAccess(File file, FileHandleCache registry) throws IOException {
    this.file = file;
    this.registry = registry;
    // The file is opened right away, so a failure to open shows up in the constructor.
    ensureOpen();
  }

  public void setLength(long length) throws IOException {
    ensureOpen();
    raf.setLength(length);
  }

  private void ensureOpen() throws IOException {
    if (raf == null) {
      raf = new RwRandomAccessFile(file, "rw");
      // A saved position of 0 needs no seek, because a newly opened file already starts at 0.
      if (savedPosition != 0L) {
        raf.seek(savedPosition);
      }
      registry.register(this);
    }
  }

  public void close() throws IOException {
    if (raf != null) {
      try {
        // The pointer is saved before closing so the next ensureOpen can continue from the same
        // place.
        savedPosition = raf.getFilePointer();
        raf.close();
      } finally {
        // Unregistering and clearing raf happen even when raf.close() throws, so the next call
        // opens the file again.
        registry.unregister(this);
        raf = null;
      }
    }
  }

  public long length() throws IOException {
    ensureOpen();
    return raf.length();
  }

  public void seek(long position) throws IOException {
    ensureOpen();
    raf.seek(position);
  }

  public long getFilePointer() throws IOException {
    ensureOpen();
    return raf.getFilePointer();
  }

  public void readFully(byte[] buffer) throws IOException {
    ensureOpen();
    // An empty buffer returns at once without calling raf.readFully.
    if (buffer.length != 0) {
      raf.readFully(buffer);
    }
  }

  public short readShort() throws IOException {
    ensureOpen();
    return raf.readShort();
  }

  public long readLong() throws IOException {
    ensureOpen();
    return raf.readLong();
  }

  public byte readByte() throws IOException {
    ensureOpen();
    return raf.readByte();
  }

  public int readInt() throws IOException {
    ensureOpen();
    return raf.readInt();
  }

  public void writeByte(byte value) throws IOException {
    ensureOpen();
    raf.writeByte(value);
  }

  public void writeShort(short value) throws IOException {
    ensureOpen();
    raf.writeShort(value);
  }

  public void writeInt(int value) throws IOException {
    ensureOpen();
    raf.writeInt(value);
  }

  public void writeLong(long value) throws IOException {
    ensureOpen();
    raf.writeLong(value);
  }

  public void write(byte[] buffer) throws IOException {
    ensureOpen();
    raf.write(buffer);
  }

  /**
   * Gives the same value as getFilePointer.
   */
  public long position() throws IOException {
    ensureOpen();
    return raf.getFilePointer();
  }
}
