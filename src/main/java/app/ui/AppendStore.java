/*
 * Appends serialized entries to one file-backed segment and tracks where written data ends in
 * endOffset, which getSize reports. append2 writes at endOffset and moves it forward by the
 * entry's serialized size. readEntry also moves endOffset forward when a read ends past it, so
 * reading existing entries extends the known end too. Both paths get the file through getAccess
 * and turn an IOException into a LookupException that is thrown without being declared.
 */
package app.ui;

import java.io.File;
import java.io.IOException;

public class AppendStore extends FileBackedStore {
  private boolean full;
  private long endOffset;

  public AppendStore(File file, int i, FileHandleCache registry) {
    super(file, i, registry);
    endOffset = 0L;
    full = false;
  }

  public AppendStore(File file, int i, FileHandleCache registry, long offset) throws InvalidOffsetException {
    super(file, i, registry);
    full = false;
    // An offset past the current file length is rejected, while an offset equal to it is allowed:
    // on a 4096-byte file, 4096 passes and 4097 throws.
    if (offset > this.file.length()) {
      throw new InvalidOffsetException(offset + ", " + this.file.length() + ", " + this.file);
    }
    this.endOffset = offset;
  }

  public long append2(Entry entry, long targetOffset) throws FullSegmentException {
    LazyFileAccess access;
    try {
      access = getAccess();
    } catch (IOException x) {
      throw sneakyThrow(new LookupException(x, file));
    }
    // targetOffset is an exclusive limit on where a new entry may start: with endOffset 900, a
    // targetOffset of 900 is refused and 901 is accepted.
    if (endOffset >= targetOffset || full) {
      throw new FullSegmentException();
    } else {
      long offset = endOffset;
      try {
        access.seek(offset);
        entry.write(access);
        // The entry's start offset is returned, and the next append begins right after it: a start
        // of 100 with a size of 28 moves endOffset to 128.
        endOffset = offset + entry.getSerializedSize();
        assert endOffset == access.getFilePointer() : endOffset + ", " + access.length() + ", " + entry;
        return offset;
      } catch (IOException x) {
        throw sneakyThrow(new LookupException(x, file));
      }
    }
  }

  @Override
  public boolean visitEntries(ErrorHandler2 handler, long offset, long length, long i, EntryVisitor visitor) throws MissingSegmentException, ReadException {
    // A start that is both the end of written data and the end of the file has nothing after it,
    // so this returns true without visiting any entry.
    if (offset == endOffset && offset == file.length()) {
      return true;
    } else {
      return super.visitEntries(handler, offset, length, i, visitor);
    }
  }

  @Override
  protected Entry readEntry(long offset, long i, LazyFileAccess access) throws IOException, CorruptionException, RecordReadException {
    access.seek(offset);
    Entry entry = Entry.read(access, i);
    // Math.max keeps endOffset from moving backwards when an earlier entry is read again.
    endOffset = Math.max(endOffset, access.position());
    return entry;
  }

  @Override
  public long getSize() {
    return endOffset;
  }

  public long getFileLength() {
    return file.length();
  }

  @Override
  public AppendStore asAppendStore() {
    return this;
  }

  @Override
  public long mapOffset(long offset) {
    if (full) {
      // Only a segment flagged full goes through the inherited mapping; otherwise offsets pass
      // through unchanged.
      return super.mapOffset(offset);
    } else {
      return offset;
    }
  }

  // Throws a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
