/*
 * Keeps a disk-backed key-value store as an append-only segmented log of records, plus an index
 * from a key's hash to the offset of the newest record in that hash bucket. Each record stores the
 * offset of the previous record with the same hash. Lookups, removals and the liveness check walk
 * that chain backward until they reach a record whose key matches. put and remove append a value
 * or deletion record linked to the current head and then point the index at it. Compaction,
 * iteration and reads share the log and index under this object's monitor. Closing leaves a stored
 * reason that checkState rethrows, and read failures are answered by clear, which discards the
 * files and reopens the store.
 */
package app.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiskCache implements KeyValueStore {
  private static final Logger log = LoggerFactory.getLogger(DiskCache.class);

  /**
   * Released on close, or when construction fails, and set to null once the store is closed.
   */
  private FileLockHandle lockFile;
  /**
   * Maps a key hash to the offset of the newest record in its chain; -1 marks an empty bucket.
   */
  protected OffsetIndex index;
  /**
   * EntryIterator reads this log directly while holding this object's monitor.
   */
  SegmentedFile dataLog;
  /**
   * When set, new values are written as CompressedValueRecord instead of ValueRecord.
   */
  private boolean compressed;
  /**
   * Both serializers are wrapped in SerializerAdapter; EntryIterator uses them to decode keys and
   * values.
   */
  final Serializer keySerializer;
  final Serializer valueSerializer;

  private KeyHasher hasher;
  private final FileHandleCache stats;
  ErrorHandler2 errorHandler;
  /**
   * When non-null, checkState throws it; closedReason is tested before failedReason.
   */
  private StoreClosedException closedReason;
  private StoreFailedException failedReason;
  /**
   * Non-null while a compaction runs, so a second call to compactBelow does not start another.
   */
  private Compaction compaction;
  /**
   * Cleared by makeReadOnly; compactBelow asserts it is set and advance asserts it is not.
   */
  private boolean writable;
  /**
   * Segment size limit passed to new compactions; the defaults use 10*1024*1024 = 10485760 bytes.
   */
  private int maxFileSize;

  public DiskCache(File storeDir, String label, Serializer keySerializer, Serializer valueSerializer) {
    this(new LoggingErrorHandler(), storeDir, label, keySerializer, valueSerializer);
  }

  /**
   * Defaults are a new KeyHasher, 10485760-byte segments, continueUnsupported off and compression
   * on.
   */
  public DiskCache(ErrorHandler2 errorHandler, File storeDir, String label, Serializer keySerializer, Serializer valueSerializer) {
    this(new KeyHasher(), errorHandler, storeDir, label, keySerializer, valueSerializer, 10*1024*1024, false, true);
  }

  public DiskCache(ErrorHandler2 errorHandler, File storeDir, String label, Serializer keySerializer, Serializer valueSerializer, boolean continueUnsupported) {
    this(new KeyHasher(), errorHandler, storeDir, label, keySerializer, valueSerializer, 10*1024*1024, continueUnsupported, true);
  }

  public DiskCache(ErrorHandler2 errorHandler, File storeDir, String label, Serializer keySerializer, Serializer valueSerializer, int maxFileSize, boolean continueUnsupported) {
    this(new KeyHasher(), errorHandler, storeDir, label, keySerializer, valueSerializer, maxFileSize, continueUnsupported, true);
  }

  /**
   * The label must not end in a digit; this is checked only when assertions are enabled.
   */
  public DiskCache(KeyHasher hasher, ErrorHandler2 errorHandler, File storeDir, String label, Serializer keySerializer, Serializer valueSerializer, int maxFileSize, boolean continueUnsupported, boolean compressed) {
    assert !Character.isDigit(label.charAt(label.length() - 1)) : "last character must not be a digit";

    final File dir = new File(storeDir, label);
    // mkdir returns true only when it creates the directory, so the legacy migrator runs only for
    // a fresh directory.
    if (dir.mkdir()) {
      new LegacyDatabaseMigrator(storeDir, label).convertTo(dir);
    }

    writable = true;
    lockFile = new FileLockHandle(dir);
    this.compressed = compressed;
    this.errorHandler = errorHandler;
    this.hasher = hasher;
    stats = new FileHandleCache();
    this.maxFileSize = maxFileSize;
    this.keySerializer = new SerializerAdapter(keySerializer);
    this.valueSerializer = new SerializerAdapter(valueSerializer);

    // If openFiles throws, the lock is released so the directory is not left locked, and the
    // original exception still propagates.
    boolean success = false;
    try {
      openFiles(dir, maxFileSize, stats, continueUnsupported);
      success = true;
    } finally {
      if (!success) {
        try {
          lockFile.release();
        } catch (LookupException ignored) {
        }
      }
    }
  }

  public void setMaxFileSize(int maxFileSize) {
    this.maxFileSize = maxFileSize;
  }

  public void makeReadOnly() {
    writable = false;
  }

  public void compact() {
    compactBelow(0.6);
  }

  /**
   * compact() calls this with 0.6; nothing happens if the fill ratio is not below the threshold or
   * a compaction is already running.
   */
  public void compactBelow(double validSizeRatio) {
    assert writable;
    Compaction compaction = null;
    // Checking and claiming this.compaction happen in one synchronized block, but compact() itself
    // runs outside it, so other calls on the store can interleave.
    synchronized (this) {
      if (this.compaction == null) {
        compaction = createCompaction(validSizeRatio, maxFileSize);
        this.compaction = compaction;
      }
    }
    if (compaction != null) {
      try {
        compaction.compact();
        // Compaction moves the read start forward, so index entries pointing before it are
        // dropped, under the monitor as the writers change the index.
        synchronized (this) {
          index.removeOlderThan(dataLog.getReadStart());
        }
      } finally {
        // Cleared even when compaction throws, so a later call can start a new one.
        synchronized (this) {
          this.compaction = null;
        }
      }
    }
  }

  /**
   * Returns null when the store is full enough, for example a ratio of 0.8 against a threshold of
   * 0.6, which makes compactBelow do nothing.
   */
  private synchronized Compaction createCompaction(double validSizeRatio, int maxFileSize) {
    checkState();
    if (getFillRatio() < validSizeRatio) {
      return new Compaction(errorHandler, this, validSizeRatio, maxFileSize);
    } else {
      return null;
    }
  }

  /**
   * StoreLoader opens the log and index for the directory, and both fields are replaced together
   * from it.
   */
  private void openFiles(File dir, long maxFileSize, FileHandleCache handleCache, boolean continueUnsupported) {
    StoreLoader stats = new StoreLoader(errorHandler, hasher, dir, maxFileSize, handleCache, continueUnsupported);
    dataLog = stats.getDataLog();
    index = stats.getIndex();
  }

  /**
   * Reads records of one segment starting at firstPos[0], collecting them until the collected size
   * exceeds maxSize.
   */
  synchronized Collection readEntries(ErrorHandler2 errorHandler, int maxSegmentSize, long[] firstPos, int maxSize) throws MissingSegmentException, ReadException {
    final ArrayList result = new ArrayList();
    try {
      long pos = firstPos[0];
      // firstPos is also an output: it is reset to -1, and EntryCollector writes the position
      // where it stopped, so -1 after the call means the collector never stopped early.
      firstPos[0] = -1;
      dataLog.readSegment(maxSegmentSize, pos, errorHandler, new EntryCollector(this, maxSize, firstPos, result));
    } catch (StopVisitException e) {
      // A StopVisitException from the walk is rethrown unchecked.
      throw new RuntimeException(e);
    }
    return result;
  }

  /**
   * @param entry valid entry at pos
   * @param pos   position of entry
   */
  synchronized boolean rewriteEntry(ValueRecord entry, long pos) throws CorruptionException, LookupException {
    // Only entries still reachable from the index are copied forward; the new copy links to the
    // current chain head through writeRecord.
    if (isInIndexChain(entry, pos)) {
      entry.markRewritten();
      writeRecord(entry.getKey(), entry.getValue());
      return true;
    } else {
      return false;
    }
  }

  /**
   * Tells whether the record at pos is still the live one for its key. If the index points
   * straight at pos, it is live. Otherwise the chain is walked back from the head: a newer record
   * with the same key means pos is overridden, and reaching pos through prevPos means it is live.
   */
  boolean isInIndexChain(Entry entry, long pos) throws CorruptionException, LookupException {
    byte[] key = entry.getKey();
    int keyIndex = hasher.hash(key);
    long entryPos = index.getOffset(keyIndex);

    if(pos == entryPos){
      return true;
    }
    // this entry has been overridden
    assert pos < entryPos : "Entry at pos " + pos + " is not in index. Index says: " + entryPos + ", index info: "
        + index.describe(keyIndex, pos);

    try {
      try {
        // Records are appended, so each step along prevPos goes to a lower offset; passing below
        // pos without meeting it is thrown as a RuntimeException.
        while (true) {
          final Entry anotherEntry = dataLog.readRecord(entryPos);
          if (anotherEntry.hasKey(key)) {
            return false; // some later entry overrides this one
          }
          final long seekPos = anotherEntry.getPrevPos();
          if (seekPos == pos) {
            return true; // entry found
          } else if(seekPos <= pos) {
            throw new RuntimeException(pos + ", " + seekPos);
          } else {
            entryPos = seekPos;
          }
        }
      } catch (BrokenLinkException e) {
        // keep the entry
        errorHandler.reportError(new CorruptionException("Entry " + Arrays.toString(key) + " at pos " + pos + " is not in link chain"));
      } catch (MissingSegmentException e) {
        // keep the entry
        errorHandler.handleError(e);
      }
    } catch (ReadException e) {
      // After a read failure the store is cleared, and the entry still counts as live.
      try {
        clear();
      } catch (StoreClosedException e1) {
        throw new RuntimeException(e1);
      } catch (StoreFailedException e1) {
        throw new RuntimeException(e1);
      }
    }
    // The link, segment and read error paths all end here and treat the entry as live.
    return true;
  }

  public synchronized void put(Object key, Object value) {
    // Older records for the same key stay in the log until compaction skips them.
    writeRecord(keySerializer.serialize(key), valueSerializer.serialize(value));
  }

  /**
   * The new record links to the current bucket head, and the index moves to it only after the
   * append returns its position, so a failed append leaves the index unchanged.
   */
  private synchronized void writeRecord(byte[] key, byte[] value) {
    checkState();
    int keyIndex = hasher.hash(key);
    long lastPos = index.getOffset(keyIndex);
    Entry entry = createRecord(key, value, lastPos);
    // The index header statistics are updated before the append is attempted.
    entry.updateStatistics(getStatistics());
    try {
      long pos = dataLog.appendRecord(entry);
      index.put(keyIndex, pos);
    } catch (MissingSegmentException e) {
      throw new RuntimeException(e);
    } catch (BrokenLinkException e) {
      throw new RuntimeException(e);
    }
  }

  private Entry createRecord(byte[] key, byte[] value, long lastPos) {
    Entry entry;
    if (compressed) {
      entry = new CompressedValueRecord(key, value, lastPos);
    } else {
      entry = new ValueRecord(key, value, lastPos);
    }
    return entry;
  }

  /**
   * The contains counter is incremented whatever the result; if the newest matching record is a
   * deletion record, the key counts as absent.
   */
  public synchronized boolean contains(Object key) throws LookupException {
    checkState();
    ValueRecord entry = findEntry(key);
    getStatistics().contains++;
    if (entry != null) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Compares the head offset of the key's hash bucket with the log's read start and returns true
   * when the head is at or after it. It looks only at the bucket, not at the key itself.
   */
  public synchronized boolean isUnflushed(Object key) {
    byte[] bKey = keySerializer.serialize(key);
    int keyIndex = hasher.hash(bKey);
    long offset = index.getOffset(keyIndex);
    if (offset >= dataLog.getReadStart()) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Returns null both for absent keys and for deleted ones; value bytes are decoded from offset 0.
   */
  public synchronized Object get(Object key) throws DeserializationException, LookupException {
    ValueRecord entry = findEntry(key);
    if (entry != null) {
      return valueSerializer.deserialize(entry.getValue(), 0);
    } else {
      return null;
    }
  }

  /**
   * Increments getCount, then resolves the key through its hash bucket chain. A deletion record
   * found first hides any older value. A missing segment goes to the error handler, and if the
   * handler throws a ReadException the store is cleared; in both cases the result is null.
   */
  private synchronized ValueRecord findEntry(Object key) throws LookupException {
    checkState();
    getStatistics().getCount++;
    byte[] bKey = keySerializer.serialize(key);
    int keyIndex = hasher.hash(bKey);
    long pos = index.getOffset(keyIndex);
    if (pos != -1) {
      try {
        Entry entry = findRecordAt(pos, bKey);
        if (entry instanceof DeletionRecord) {
          return null;
        } else {
          return (ValueRecord) entry;
        }
      } catch (MissingSegmentException e) {
        try {
          errorHandler.handleError(e);
        } catch (ReadException e1) {
          clear();
        }
      }
    }
    return null;
  }

  /**
   * Walks the bucket chain backward from pos to the newest record whose key matches. Each step
   * must go to a strictly lower offset; otherwise a CorruptionException is reported and null
   * returned.
   */
  private Entry findRecordAt(long pos, byte[] key) throws MissingSegmentException, LookupException {
    try {
      try {
        // The counter reaches 0 on the 1000th step, which logs once. On the 2000th step it reaches
        // -1000, and the walk reports a CorruptionException and returns null before reading again.
        int counter = 1000;
        while (true) {
          if(--counter == 0){
            String errorMsg = "First: Recursion of unreasonable depth: " + pos + " quickbase path: " + dataLog.getDirectory() + " size: " + getSize() + " @rvalen";
            log.error(errorMsg);
          }
          if(counter <= -1000){
            String errorMsg = "Second: Recursion of unreasonable depth: " + pos + " quickbase path: " + dataLog.getDirectory() + " size: " + getSize() + " @rvalen";
            log.error(errorMsg);
            errorHandler.handleError(new CorruptionException(errorMsg));
            return null;
          }

          Entry entry = dataLog.readRecord(pos);
          if (entry.hasKey(key)) {
            return entry;
          } else {
            long nextPos = entry.getPrevPos();
            if (nextPos == -1) {
              // chain ends here
              return null;
            } else if (nextPos >= pos) {
              throw new CorruptionException("Prev pos was after pos: " + nextPos + ", " + pos);
            } else {
              pos = nextPos;
            }
          }
        }
      } catch (BrokenLinkException e) {
        // broken chain: treated as not found
      } catch (CorruptionException e) {
        errorHandler.handleError(e);
        return null;
      }
      return null;
    } catch (ReadException e) {
      // A read failure clears the whole store, and the lookup reports not found.
      clear();
      return null;
    }
  }

  /**
   * Appends a deletion record only when the key's hash bucket is not empty. The record becomes the
   * bucket head, so later lookups for this key stop at it and return null.
   */
  public synchronized void remove(Object key) {
    checkState();
    byte[] bKey = keySerializer.serialize(key);
    int keyIndex = hasher.hash(bKey);
    long prevPos = index.getOffset(keyIndex);
    if (prevPos != -1) {
      try {
        Entry entry = new DeletionRecord(bKey, prevPos);
        entry.updateStatistics(getStatistics());
        long nPos = dataLog.appendRecord(entry);
        index.put(keyIndex, nPos);
      } catch (MissingSegmentException e) {
        throw new RuntimeException(e);
      } catch (BrokenLinkException e) {
        throw new RuntimeException(e);
      }
    }
  }

  /**
   * Yields only entries still live in their index chain; newIterator(true) also yields overridden
   * value records.
   */
  public EntryCursor iterator() {
    return newIterator(false);
  }

  public EntryCursor newIterator(boolean iterateStale) {
    return new EntryIterator(this, iterateStale);
  }

  /**
   * Visits live entries in log order. A decoding failure goes to the error handler and the walk
   * continues, and a ReadException from the handler clears the store. A visitor ends the walk by
   * throwing StopVisitException, which is swallowed here, as is StoreFailedException.
   */
  public void forEachEntry(PairVisitor visitor) {
    EntryCursor iterator = iterator();
    try {
      int counter = 0;
      while (iterator.next()) {
        counter++;
        try {
          visitor.visit(iterator.getKey(), iterator.getValue());
        } catch (DeserializationException e) {
          try {
            errorHandler.handleError(e);
          } catch (ReadException e1) {
            clear();
          }
        }
      }
    } catch (StoreFailedException ignored) {
    } catch (StopVisitException ignored) {
    }
  }

  protected void checkState() {
    if (closedReason != null) {
      throw closedReason;
    }
    if (failedReason != null) {
      throw failedReason;
    }
    assert index != null;
  }

  public void close() {
    markClosed(new StoreClosedException("Closed by user"));
  }

  /**
   * Releases the lock, closes the segments and saves the index at the end position closeAll
   * returns, ignoring LookupExceptions. It then nulls the handles, so later checked calls fail
   * through checkState.
   */
  private synchronized void markClosed(CloseReason reason) {
    try {
      if (lockFile != null) {
        lockFile.release();
      }
    } catch (LookupException ignored) {
    }
    try {
      // After closeFiles, as in abandon, dataLog is already null and the index save is skipped.
      if (dataLog != null) {
        long endPos = dataLog.closeAll();
        index.save(endPos, true);
      }
    } catch (LookupException ignored) {
    }
    lockFile = null;
    index = null;
    dataLog = null;
    // checkState throws this converted reason on every later checked call.
    closedReason = StoreClosedException.from(reason);
  }

  public synchronized int[] getBucketCounts() throws LookupException {
    checkState();
    return index.keys();
  }

  /**
   * Counters in this header are updated by put, remove, contains and lookups.
   */
  public IndexHeader getStatistics() {
    return index.getHeader();
  }

  public synchronized long getSize() {
    checkState();
    return dataLog.getSize();
  }

  /**
   * Keeps the directory and segment size, removes the files through closeFiles and opens a fresh
   * store in the same directory, so all entries are gone afterwards. continueUnsupported is
   * recomputed from whether the current index is a PersistentOffsetIndex.
   */
  public synchronized void clear() {
    checkState();
    File dir = dataLog.getDirectory();
    long maxFileSize = dataLog.getSegmentSize();
    assert index != null;
    boolean continueUnsupported = index instanceof PersistentOffsetIndex;
    closeFiles();
    openFiles(dir, maxFileSize, stats, continueUnsupported);
    checkState();
  }

  /**
   * For read-only stores only: moves the log's read start forward and, if it moved, drops index
   * entries that now point before it.
   */
  public synchronized boolean advance() {
    assert !writable;
    checkState();
    boolean advanced = dataLog.advance();
    if (advanced) {
      index.removeOlderThan(dataLog.getReadStart());
    }

    return advanced;
  }

  /**
   * Calls deleteFile on the index and clearSegments on the log and leaves both fields null; clear
   * reopens the store afterwards and abandon closes it. Returns the directory so it can be
   * removed.
   */
  private synchronized File closeFiles() {
    index.deleteFile();
    index = null;
    File dir = dataLog.clearSegments();
    dataLog = null;
    return dir;
  }

  /**
   * Files are removed before markClosed, so close saves no index, and the directory is deleted
   * last.
   */
  public synchronized void abandon() {
    File dir = closeFiles();
    markClosed(new StoreClosedException("Abandoned by user"));
    deleteFile(dir);
  }

  /**
   * Removes a store that is not opened through this object. It takes the directory lock, deletes
   * both kinds of index file and the segments, releases the lock, then deletes the directory.
   */
  public static void destroy(File dir, String name) {
    File dir2 = new File(dir, name);
    FileLockHandle lockFile = new FileLockHandle(dir2);
    try {
      FileOffsetIndex.deleteIndexFile(dir2);
      PersistentOffsetIndex.deleteIndexFile(dir2);
      // A SegmentedFile with the default 10485760-byte segment size is opened here only to clear
      // its segments.
      new SegmentedFile(dir2, 10*1024*1024, new FileHandleCache(), 0).clearSegments();
    } catch (InvalidOffsetException e) {
      throw new RuntimeException(e);
    } finally {
      lockFile.release();
    }
    deleteFile(dir2);
  }

  private static void deleteFile(File dir2) {
    // Warns only when the delete fails and the directory still exists, so a directory that is
    // already gone produces no warning.
    if (!dir2.delete() && dir2.exists()) {
      log.warn("Could not delete " + dir2);
    }
  }

  synchronized int getEntryCount() {
    return dataLog.getReadIndex();
  }

  public synchronized int getFileCount() {
    return dataLog.getLastIndex();
  }

  /**
   * Shrinks the log with compactSegment and undoes counter changes in the index header, then saves
   * the index at the log's max offset. oldStats is subtracted from addCount, put from removeCount
   * and mod from replaceCount.
   */
  synchronized void rollbackSizes(int segmentSize, int oldStats, int put, int mod) {
    dataLog.compactSegment(segmentSize);

    IndexHeader stats = index.getHeader();
    stats.addCount -= oldStats;
    stats.removeCount -= put;
    stats.replaceCount -= mod;
    index.save(dataLog.getMaxOffset(), false);
  }

  /**
   * Header statistics relative to the index size; compactBelow starts a compaction when this is
   * below its threshold.
   */
  public synchronized double getFillRatio() {
    return getStatistics().ratio(index.getSize());
  }

  /**
   * Stops at the first live entry: FirstEntryProbe sets result[0] and throws StopVisitException,
   * which forEachEntry swallows. A LookupException counts as no entries.
   */
  public boolean hasEntries() {
    try {
      boolean[] result = new boolean[1];
      forEachEntry(new FirstEntryProbe(this, result));
      return result[0];
    } catch (LookupException e) {
      return false;
    }
  }

  public synchronized boolean isEmpty() {
    // A closed store throws here instead of reporting that it is empty.
    checkState();
    return !hasEntries();
  }
}
