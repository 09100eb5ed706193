/*
 * Keeps the int-to-offset index in a PersistentTIntLongHashMap stored in a file named "pindex",
 * with the IndexHeader saved as bytes inside that map. When the stored header shows size 0, the
 * constructor moves entries from an old-style FileOffsetIndex in the same directory and then
 * deletes that index file. IOExceptions become LookupExceptions, usually thrown without being
 * declared. forEachKey and keys declare and throw them directly.
 */
package app.ui;

import gnu.trove.PersistentTIntLongHashMap;
import gnu.trove.TIntHashSet;
import gnu.trove.TIntProcedure;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PersistentOffsetIndex implements OffsetIndex {
  PersistentTIntLongHashMap persistentMap;
  private IndexHeader header;
  private File indexFile;

  public PersistentOffsetIndex(File dir, int capacity) {
    try {
      this.indexFile = new File(dir, "pindex");
      this.persistentMap = new PersistentTIntLongHashMap(this.indexFile, capacity);

      try {
        // A header that can't be parsed causes clear(), which deletes the map and starts a new
        // empty one.
        header = new IndexHeader(persistentMap.getHeader());
      } catch (IOException x) {
        clear();
      }
    } catch (IOException x) {
      throw sneakyThrow(new LookupException(x, indexFile));
    }

    // A fresh or cleared header has size 0, so migration runs whenever no size has been saved yet.
    if (header.size == 0L) {
      migrateFrom(dir);
    }

  }

  public void clear() {
    header = new IndexHeader();

    try {
      persistentMap.deleteFile();
      // The rebuilt map always gets capacity 10000, whatever capacity the constructor was given.
      persistentMap = new PersistentTIntLongHashMap(indexFile, 10000);
    } catch (IOException x) {
      throw new RuntimeException(indexFile.getAbsolutePath(), x);
    }
  }

  private void migrateFrom(File dir) {
    FileOffsetIndex source = new FileOffsetIndex(dir);

    // Entries and the header are taken from the old index only when it holds at least one entry;
    // its file is deleted either way.
    if (source.getSize() > 0) {
      LookupException[] errors = new LookupException[1];
      source.forEachKey(new MigrateProcedure(this, source, errors));
      if (errors[0] != null) {
        // The first failed put stops the copy and is rethrown after iteration, so the header stays
        // unchanged.
        throw sneakyThrow(errors[0]);
      }

      header = source.getHeader();
    }

    source.deleteFile();
  }

  public IndexHeader getHeader() {
    return header;
  }

  public long getOffset(int key) {
    try {
      // contains is checked first so a missing key gives -1, matching the file-based index.
      return !persistentMap.contains(key) ? -1L : persistentMap.get(key);
    } catch (IOException x) {
      throw sneakyThrow(new LookupException(x, indexFile));
    }
  }

  public void put(int key, long offset) {
    try {
      assert offset >= 0L;

      persistentMap.put(key, offset);

    } catch (IOException x) {
      throw sneakyThrow(new LookupException(x, indexFile));
    }
  }

  public void save(long size, boolean sync) {
    try {
      // The size is written into the header and the header's bytes are handed to the map's save in
      // one call.
      header.size = size;
      persistentMap.save(header.toBytes(), sync);

    } catch (IOException x) {
      throw sneakyThrow(new LookupException(x, indexFile));
    }
  }

  public void deleteFile() {
    try {
      persistentMap.deleteFile();
    } catch (IOException x) {
      throw sneakyThrow(new LookupException(x, indexFile));
    }
  }

  public void forEachKey(TIntProcedure procedure) throws LookupException {
    try {
      persistentMap.forEach(procedure);
    } catch (IOException x) {
      throw new LookupException(x, indexFile);
    }
  }

  public void removeOlderThan(long offset) {
    try {
      TIntHashSet set = new TIntHashSet();
      // Stale keys are collected first and removed in a second pass, not while the entries are
      // being walked.
      persistentMap.forEachEntry(new CollectStaleKeysProcedure(this, offset, set));
      IOException[] errors = new IOException[1];
      set.forEach(new RemoveKeysProcedure(this, errors));
      if (errors[0] != null) {
        // A removal failure captured by the procedure is rethrown here, so the catch below wraps
        // it like a direct IOException.
        throw errors[0];
      }
    } catch (IOException x) {
      throw sneakyThrow(new LookupException(x, indexFile));
    }
  }

  public int getSize() {
    return persistentMap.size();
  }

  public static void deleteIndexFile(File dir) {
    File file = new File(dir, "pindex");

    try {
      (new PersistentTIntLongHashMap(file, 0)).deleteFile();
    } catch (FileNotFoundException x) {
      ;
    } catch (IOException x) {
      throw sneakyThrow(new LookupException(x, file));
    }
  }

  public int[] keys() throws LookupException {
    try {
      return persistentMap.keys();
    } catch (IOException x) {
      throw new LookupException(x, indexFile);
    }
  }

  public String describe(int key, long offset) {
    return "";
  }

  // Throws a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
