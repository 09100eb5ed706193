/*
 * Keeps an int-to-offset index in memory and stores it in a file named "index" in the given
 * directory. The constructor loads that file, and save rewrites it whole as a format version byte,
 * the IndexHeader and the OffsetMap. removeOlderThan and describe work by passing procedure
 * objects over the map's entries.
 */
package app.ui;

import gnu.trove.TIntHashSet;
import gnu.trove.TIntProcedure;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileOffsetIndex implements OffsetIndex {
  OffsetMap offsets;
  private File indexFile;
  private IndexHeader header;

  public FileOffsetIndex(File dir) {
    this.indexFile = new File(dir, "index");

    try {
      // Any IOException here leaves the index empty through clear(), whether the file is missing,
      // truncated or has an unknown version.
      DataInputStream stream = new DataInputStream(new BufferedInputStream(new FileInputStream(this.indexFile), 100000));

      try {
        read(stream);
      } finally {
        stream.close();
      }
    } catch (IOException ex) {
      clear();
    }

  }

  public void clear() {
    offsets = new OffsetMap(32);
    header = new IndexHeader();
  }

  private void read(DataInputStream stream) throws IOException {
    byte version = stream.readByte();
    if (version == 1) {
      // The header carries its own version byte, so a valid file starts with two version bytes:
      // one for the index and one for the header.
      header = new IndexHeader(stream);
      offsets = new OffsetMap(stream);
    } else {
      throw new IOException("Invalid version: " + version);
    }
  }

  public IndexHeader getHeader() {
    return header;
  }

  public long getOffset(int key) {
    return this.offsets.get(key);
  }

  public void removeOlderThan(long offset) {
    TIntHashSet set = new TIntHashSet();
    // Keys are gathered into a set first and removed in a second pass over that set, not during
    // the walk over the map.
    this.offsets.forEachEntry(new ExpiredKeyCollector(this, offset, set));
    set.forEach(new KeyRemover(this));
  }

  public void put(int key, long offset) {
    this.offsets.put(key, offset);
  }

  public void save(long size, boolean sync) {
    try {
      DataOutputStream stream = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(this.indexFile)));

      try {
        stream.writeByte(1);
        // The caller's size is stored in the header before it is written, so a later load sees the
        // size passed to the most recent save.
        header.size = size;
        header.write(stream);
        offsets.write(stream);
      } finally {
        stream.close();
      }

    } catch (IOException x) {
      throw sneakyThrow(new LookupException(x, this.indexFile));
    }
  }

  public void deleteFile() {
    // A missing file is not an error; only a failed delete of an existing file throws.
    if (this.indexFile.exists() && !this.indexFile.delete()) {
      throw sneakyThrow(new LookupException("Could not delete " + this.indexFile + ", " + this.indexFile.exists(), this.indexFile));
    }
  }

  public void forEachKey(TIntProcedure procedure) {
    offsets.forEachKey(procedure);
  }

  public int getSize() {
    return this.offsets.getSize();
  }

  public static void deleteIndexFile(File dir) {
    File file = new File(dir, "index");
    // The result of delete is ignored here, unlike in deleteFile.
    file.delete();
  }

  public int[] keys() {
    return offsets.keys();
  }

  public String describe(int key, long offset) {
    // The extremes start at Long.MIN_VALUE and Long.MAX_VALUE, so with no entries the result reads
    // "Min: 9223372036854775807, max: -9223372036854775808, found: ".
    long[] maxHolder = new long[] { -9223372036854775808L };
    long[] minHolder = new long[] { 9223372036854775807L };
    String[] found = new String[] { "" };

    offsets.forEachEntry(new DescribeProcedure(this, maxHolder, minHolder, key, found, offset));
    return "Min: " + minHolder[0] + ", max: " + maxHolder[0] + ", found: " + found[0];
  }

  // Throws a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
