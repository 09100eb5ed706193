/*
 * Reads a file's content through a layered cache. The base CacheSnapshot, or a WriteBuffer over it
 * once writing starts, maps each offset to a segment. A segment of 0 is served from the cache, and
 * any other segment is fetched from the backing FileSource. The valid flag is cleared by
 * revalidate or replaceContent, and checkValid then rejects reads, opens and writes. Writes need
 * the token from getWriteToken and go only into the overlay buffer, which replaceContent commits
 * back to the entry. Exports copy the content through a CachedInputStream into a temporary file
 * and then rename it into place.
 */
package app.ui;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Random;

import lombok.SneakyThrows;

public class CachedFile implements ContentSource {
   
     private final FileInfo fileInfo;
     /**
      * Base snapshot of the cached content; reads use it until the first checked write or truncate
      * creates writeBuffer on top of it.
      */
     private CacheSnapshot cacheSnapshot;
     
    /**
     * Check started by refreshCheck; once its thumbnailReady is set, refreshCheck returns true
     * without starting another.
     */
    private ThumbnailItem pendingCheck;
    
   
     /**
      * Source for every segment the snapshot does not mark as cached; built from the file entry in
      * the constructor.
      */
     final FileSource backing;
    final Asn1Reader fileRef;
    /**
     * refreshCheck starts a new check only when the clock is at or past this value, and each
     * started check moves it 30000 ms ahead.
     */
    private long expiryTime;
     /**
      * Shared by all instances to pick temporary file suffixes in tempFileFor.
      */
     private static final Random randomSource = new Random();
    /**
     * Volatile so checkValid sees a clear made under the lock; only the constructor sets it true,
     * so once cleared this instance stays unusable.
     */
    private volatile boolean valid;
  
  
    /**
     * Identity token handed out by getWriteToken; writeAt, truncateTo and replaceContent compare
     * against it by reference.
     */
    private Object writeLock;
    /**
     * Null until the first checked write or truncate; while set it replaces cacheSnapshot for
     * reads, availability and length.
     */
    private WriteBuffer writeBuffer;
     /**
      * Earliest clock time for the next reading notification; each notification moves it 300 ms
      * past the time it was sent.
      */
     private long nextNotifyTime = 1000;
    
    
    /**
     * Takes fileRef from the context and builds the backing source for the entry. The assert
     * requires that a local entry's normalized path equals the context's file ref.
     */
    private CachedFile(FileContext context, FileInfo fileInfo,
            CacheSnapshot cacheSnapshot) {

        assert !(fileInfo.getEntry() instanceof LocalSource)
                || PathUtil.normalize(
                        ((LocalSource) fileInfo.getEntry()).getFile()
                                .getPath()).equals(context.getFileRef())
                : context.getFileRef() + ", " + fileInfo;
        this.fileRef = context.getFileRef();
        this.fileInfo = fileInfo;
        backing = AppContext.getInstance().getSourceFactory().createFor(
                this.fileInfo.getEntry());

        // Without a given snapshot, one is built with both lengths set to the entry size, e.g.
        // size 500 gives new CacheSnapshot(500, 500, modified, stamp) with the context stamp.
        if (cacheSnapshot == null) {
            long size = this.fileInfo.getEntry().getSize();
            this.cacheSnapshot = new CacheSnapshot(size, size,
                    this.fileInfo.getModifiedTime(), context.getStamp());
        } else {
            this.cacheSnapshot = cacheSnapshot;
        }
        valid = true;
        expiryTime = 1000;
    }
    
     /**
      * Passes no snapshot, so the constructor builds one from the entry size.
      */
     public CachedFile(FileContext context, FileInfo fileInfo) {
        this(context, fileInfo, null);
     }
     
     /**
      * Asks the context for a fresh snapshot sized to the entry, instead of letting the
      * constructor build one.
      */
     public static CachedFile create(FileContext context) {
        FileInfo fileInfo = context.getFileInfo();
         CacheSnapshot cacheSnapshot = context.newSnapshot(fileInfo.getEntry().getSize());
        return new CachedFile(context, fileInfo, cacheSnapshot);
    }

    /**
     * Puts the expiry back to its initial value first, then clears valid when the context's stamp
     * is newer than the snapshot's, or when reading the stamp throws ContextException. An instance
     * that is already invalid is left alone.
     */
    public void revalidate(FileContext context) {
        if (valid) {
            try {
                 resetExpiry();
                // Equal stamps count as up to date; only a strictly greater context stamp
                // invalidates.
                boolean upToDate = context.getContext().getStamp() <= cacheSnapshot.getStamp();
                if (!upToDate) {
                    synchronized (this) {
                        valid = false;
                     }
                }
            } catch (ContextException e) {
                 synchronized (this) {
                    valid = false;
                }
            }
        }
    }
     
    /**
     * An invalid instance throws CacheClosedException here, and the backing source is not opened.
     */
    public synchronized void open() {
         checkValid();
        backing.open();
    }
    
     /**
      * asap selects ASAP priority, otherwise USER; no lock tokens or trace are passed on.
      */
     public int readAt(byte[] buf, int start, int len, long offset,
            int ttl, boolean asap) {
        LoadPriority priority = asap ? LoadPriority.ASAP : LoadPriority.USER;
        return readWithLocks(null, buf, start, len, offset, null, ttl, priority);
    }

    public int readWithLocks(DownloadRequest[] lockTokens, byte[] buffer,
            int off, int len, long fileOffset, ReadTrace readTrace, int ttl,
            LoadPriority priority) {
        // The layer is chosen once under the lock, so the whole recursive read uses one layer even
        // if a write creates writeBuffer meanwhile.
        CacheSnapshot cacheSnapshot = currentCache();
        return readFrom(lockTokens, cacheSnapshot, buffer, off, len,
                        fileOffset, readTrace, ttl, priority);
    }
    
    private synchronized CacheSnapshot currentCache() {
        return writeBuffer == null ? cacheSnapshot : writeBuffer;
    }
    
    
    /**
     * Counts the bytes readable from offset without waiting, using the same layer choice as reads.
     */
    public synchronized long availableAt(long offset) {
        CacheSnapshot cache = writeBuffer == null ? cacheSnapshot : writeBuffer;
        return availableFrom(cache, offset);
    }

    /**
     * Walks the segments recursively. Cached runs count in full, and source runs count as far as
     * the backing source reports them available. The walk stops at end of file or at the first
     * source run that is not fully available. Example: 100 cached bytes at 0, then a 50-byte
     * source run with 20 available, gives 100 + 20 = 120.
     */
    private long availableFrom(CacheSnapshot cacheSnapshot, long offset) {
        if (offset >= cacheSnapshot.getFileLength()) {
            return 0;
        }
        long segment = cacheSnapshot.segmentAt(offset);
        if (segment == 0) {
            long available = cacheSnapshot.segmentLength(offset);
            available += availableFrom(cacheSnapshot, offset + available);
            return available;
        } else if (segment > 0) {
            long available = backing.availableAt(offset);
            if (available < segment) {
                assert available >= 0;
                return available;
            } else {
                return segment + availableFrom(cacheSnapshot,
                        offset + segment);
            }
        } else {
            // For a negative segment the backing source's figure is returned as it is, with no
            // further walking.
            return backing.availableAt(offset);
        }
    }
    
    /**
     * Fills buffer recursively, segment by segment. It clips len to the file length and to the
     * buffer space, copies cached runs from the snapshot, and sends other runs to readFromSource.
     * A request crossing a run boundary is split there, and the call returns 0 at or past end of
     * file.
     */
    private int readFrom(
            DownloadRequest[] lockTokens,
            CacheSnapshot cacheSnapshot, byte[] buffer, int off, int len,
            long fileOffset, ReadTrace readTrace, int ttl, LoadPriority priority) {
        try {
            checkValid();
            if (readTrace != null) {
                readTrace.trace("enter read for " + len + " bytes at " + fileOffset);
            }
            long contentLength = cacheSnapshot.getFileLength();
            // Example: with length 1000, offset 900 and len 200, len is clipped to 100; offset
            // 1000 returns 0.
            if (fileOffset + len > contentLength) {
                if (fileOffset >= contentLength) {
                    return 0;
                }
                len = (int) (contentLength - fileOffset);
            }
            // Clips to the room left in buffer after off.
            if (off + len > buffer.length) {
                len = buffer.length - off;
            }
            long segment = cacheSnapshot.segmentAt(fileOffset);
            if (segment == 0) {
                int cacheRead = cacheSnapshot.readAt(fileOffset, buffer, off, len);
                // A short cache read continues where it stopped, and the rest may fall in a source
                // run.
                if (cacheRead == len) {
                    return len;
                } else {
                    int nextAvail = readFrom(lockTokens, cacheSnapshot, buffer,
                                                off + cacheRead, len - cacheRead,
                                                fileOffset + cacheRead, readTrace, ttl, priority);
                    return cacheRead + nextAvail;
                }
            } else if (segment > 0) {
                // A source run shorter than the request is read first, then the rest is read with
                // ttl reduced by the time already spent, so the whole call shares one budget.
                // Example: with ttl 10000, if the first part takes 300 ms, the rest gets 9700.
                if (segment < len) {
                    long start = Clock.milliTime();
                    int virtualRead = readFrom(lockTokens, cacheSnapshot, buffer, off,
                                    (int) segment, fileOffset, readTrace, ttl, priority);
                    return virtualRead + readFrom(lockTokens, cacheSnapshot,
                                      buffer, off + virtualRead, len - virtualRead,
                                      fileOffset + virtualRead, readTrace, ttl
                                      - (int) (Clock.milliTime() - start),
                                      priority);
                } else {
                    // The source run covers the whole request, so one source read suffices.
                    return readFromSource(lockTokens, buffer, off,
                                            len, fileOffset, ttl, priority);
                }
            } else {
                return readFromSource(lockTokens, buffer, off, len,
                                        fileOffset, ttl, priority);
            }
         } finally {
            // Logged on every exit, including when checkValid throws.
            if (readTrace != null) {
                readTrace.trace("leave read");
            }
        }
    }
        
    /**
     * Reads from the backing source, capped by the entry's size rather than by the snapshot
     * length. Past the entry's end it zero-fills len bytes and reports all of them as read.
     * Example: size 1000, offset 990, len 20 loads 10 bytes; offset 1000, len 20 writes 20 zeros
     * and returns 20.
     */
    final int readFromSource(
            DownloadRequest[] lockTokens,
            byte[] buffer, int off, int len, long fileOffset,
            int ttl, LoadPriority priority) {
        int loadLen = (int) Math.min(backing.getEntry().getSize()
                - fileOffset, len);
        if (loadLen > 0) {
            int read = backing.readChunk(lockTokens, fileRef,
                    fileInfo.getLocator(), buffer, fileOffset, off, loadLen,
                    ttl, priority);
             long time = Clock.milliTime();
            // Spaces reading notifications to the resolver at least 300 ms apart by clock time.
            if (time > nextNotifyTime) {
                nextNotifyTime = time + 300;
                EventResolver resolver = QueryDispatcher.getInstance()
                        .getResolver();
                resolver.notify(fileRef.getKey(), ChangeType.MESSAGE,
                        readingMessage);
            }
            return read;
        } else {
            for (int i = 0; i < len; i++) {
                buffer[off + i] = 0;
            }
            return len;
        }
    }

    /**
     * Looked up once, when the class loads, and reused for every reading notification.
     */
    public static final String readingMessage = Messages.getString("MFileContent.Reading"); //$NON-NLS-1$

     /**
      * SneakyThrows lets CacheClosedException propagate even from methods that do not declare it;
      * writeToFile catches it and wraps it in IOException.
      */
     @SneakyThrows
     private void checkValid() {
        if (!valid) {
            throw new CacheClosedException();
        }
    }
     
    /**
     * Restores the initial expiry value that the constructor also uses.
     */
    public void resetExpiry() {
        expiryTime = 1000;
    }

    /**
     * Returns true at once when an earlier check finished with its thumbnail ready, or when the
     * entry is trusted outside safe mode. Otherwise it returns false, and it starts a
     * ThumbnailItem watched by the backing source only when the expiry time has passed. Within
     * 30000 ms of the last start, nothing new is started.
     */
    public synchronized boolean refreshCheck(boolean safeMode) {
        if (pendingCheck != null && pendingCheck.thumbnailReady) {
            return true;
        }
        if (fileInfo.isTrusted() && !safeMode) {
            return true;
        }
        long time = Clock.milliTime();
        if (time >= expiryTime) {
            pendingCheck = new ThumbnailItem(this);
            expiryTime = time + 30000;
            AppContext appContext = AppContext.getInstance();
            backing.watch(appContext, pendingCheck);
        }
        return false;
    }
    
    /**
     * On false it blocks on whichever check is pending, whether this call started it or an earlier
     * call within the 30000 ms window did.
     */
    public boolean awaitCheck(boolean safeMode) {
        if (refreshCheck(safeMode)) {
            return true;
        } else {
            return (Boolean) pendingCheck.awaitResult();
        }
     }

     /**
      * Creates the token on the first call and returns the same object after that; callers pass it
      * back to every write operation.
      */
     public Object getWriteToken() {
        if (writeLock == null) {
            writeLock = new Object();
        }
        return writeLock;
    }
    
    
    /**
     * Checks validity and the token, yields a slot on the source factory, then writes into the
     * overlay buffer; cacheSnapshot itself is not written.
     */
    public synchronized void writeAt(Object writeToken, long offset, byte[] buffer, int off, int len) throws IOException {
        checkValid();
        checkWriteLock(writeToken);
        try {
            AppContext runtimeContext = AppContext.getInstance();
            SourceFactory sourceFactory = runtimeContext.getSourceFactory();
            sourceFactory.yieldSlot();
         } catch (InterruptedException ex) {
            // An interrupted yield restores the interrupt flag, and the write still goes ahead.
            Thread.currentThread().interrupt();
         }
        writeBuffer.write(offset, buffer, off, len);
    }

    @SneakyThrows
    private void checkWriteLock(Object writeToken) {
        if (writeToken != writeLock) {
            throw new IOException(Messages.getString("MFileContent.WriteLock")); //$NON-NLS-1$
        }
        if (writeBuffer == null) {
            writeBuffer = new WriteBuffer(cacheSnapshot);
        }
     }
     
    /**
     * Truncates only the overlay buffer; cacheSnapshot keeps its length.
     */
    public synchronized void truncateTo(Object writeToken, long newLength) throws IOException {
        checkValid();
        checkWriteLock(writeToken );
        writeBuffer.truncate(newLength);
    }
    
    @SneakyThrows
    public boolean replaceContent(Object writeToken, long expectedStamp, boolean reuseId) {
        boolean updated = false;
        synchronized (this) {
            if (writeBuffer != null) {
                checkValid();
                checkWriteLock(writeToken);
                try {
                    // The CacheReader lets the buffer pull bytes it lacks straight from the
                    // backing source.
                    writeBuffer.attach(new CacheReader(this), 4096);
                    QueryDispatcher instance = QueryDispatcher.getInstance();
                     QueryContext queryContext = instance.fetchWithoutHost(fileRef);
                    FileEntry context = (FileEntry) queryContext;
                    try {
                        // There are three outcomes. A buffer that supersedes the snapshot only
                        // touches the entry's stamp, and small content on a backed entry is
                        // replaced by content key. Otherwise the content is imported through a
                        // CachedFileInfo, and only this last path sets updated to true.
                        if (writeBuffer.supersedes(cacheSnapshot)) {
                            valid = false;
                            context.touch(expectedStamp, false);
                        } else {
                            if (isSmallEnough(writeBuffer.getCachedLength())) {
                                valid = false;
                                context.replaceFrom(writeBuffer.getContentKey(),
                                        writeBuffer.getStamp(), writeBuffer
                                                .getFileLength(), expectedStamp);
                            } else {
                                // Import is refused when the context's stamp differs from the
                                // buffer's, meaning the file changed after writing began.
                                if (writeBuffer.getStamp() != context.getContext()
                                        .getStamp()) {
                                    throw new IOException(
                                            "Cannot replace contet of "
                                                    + context.getFile().getName()
                                                    + " since it has been changed concurrently.");
                                } else {
                                    String fileName = context.getFile().getName();
                                    FileSystem fileSystem = FileSystemHolder.getInstance().getFileSystem();
                                    boolean hidden = fileSystem.lookup(context.getFile().getName()).isHidden();
                                    // The item takes its size and stream from this instance, so on
                                    // this branch valid stays true until the finally below.
                                    FileInfoBase item = new CachedFileInfo(this,
                                            expectedStamp, hidden, fileName);
                                    try {
                                        context.importFrom(item, reuseId);
                                        updated = true;
                                    } finally {
                                        item.dispose();
                                    }
                                }
                            }
                        }
                    } finally {
                        valid = false;
                        writeBuffer.dispose();
                    }
                } catch (IoRetryException e) {
                    // Each commit failure is wrapped in IOException with its cause kept; an
                    // interrupt becomes InterruptedIOException.
                    throw (IOException) new IOException().initCause(e);
                } catch (AppException e) {
                    throw (IOException) new IOException().initCause(e);
                } catch (StorageException2 e) {
                    throw (IOException) new IOException().initCause(e);
                } catch (AbortException e) {
                } catch (InterruptedException e) {
                    throw (IOException) new InterruptedIOException().initCause(e);
                } catch (QuotaExceededError e) {
                    throw (IOException) new IOException().initCause(e);
                } catch (ChecksumException e) {
                    throw (IOException) new IOException().initCause(e);
                } catch (BackupException e) {
                    throw (IOException) new IOException().initCause(e);
                } catch (DownloadException e) {
                    throw (IOException) new IOException().initCause(e);
                }
            }
        }
        return updated;
    }
    
    /**
     * True only for a backed entry with under 4096 cached bytes: 4095 qualifies, 4096 does not,
     * and an entry that is not backed never does.
     */
    private boolean isSmallEnough(long totalLength) {
        if (backing.getEntry().isBacked()) {
            if (totalLength < 4096) {
                return true;
            }
        }
        return false;
    }

     /**
      * Closes the source under the lock, but sends the transfer-state notification outside it.
      */
     public void close() {
        synchronized (this) {
            backing.close();
        }
        EventResolver resolver = QueryDispatcher.getInstance().getResolver();
        resolver.notify(fileRef.getKey(), ChangeType.TRANSFER_STATE, null);
    }
    
    public long length() {
        // Copies the field once so a concurrent first write cannot switch it between the null
        // check and the call.
        WriteBuffer writeBufferLocal = writeBuffer;
        return writeBufferLocal == null ? cacheSnapshot.getFileLength()
                : writeBufferLocal.getFileLength();
    }

    public boolean isLocal() {
        return backing.isLocal();
    }

    public double getProgress() {
        return backing.fraction();
    }

    
    public long getLastAccess() {
        return backing.getLastAccess();
     }

    /**
     * Only seekable sources are prepared; a SourceException becomes ActionException.
     */
    public void prepare(final Asn1Reader key) throws ActionException {
        try {
            if (backing instanceof SeekableSource) {
                SeekableSource cacheable = (SeekableSource) backing;
                cacheable.ensureReady();
            }
        } catch (SourceException e) {
            throw new ActionException(Messages
                    .getString("Error.MFile.3"), e);
        }
    }
    
    /**
     * Opens a request at start, seeks it there and records the access with the tracker before
     * returning it; a source that is not seekable raises NotSeekableException.
     */
    public DownloadRequest openStreamAt(long start, boolean asap) throws NotSeekableException {
        if (backing instanceof SeekableSource) {
            SeekableSource cacheable = (SeekableSource) backing;
            DownloadRequest request = cacheable.openAt(fileRef, start, asap);
            request.seek(start);
            ResourceTracker tracker = AppContext.getServices().getTracker();
            tracker.notifyAccess(fileRef, null, start);
            return request;
        } else {
            throw new NotSeekableException();
        }
    }
    
    public DownloadRequest openNext() throws NotSeekableException, DownloadException {
        // The same clock value is given to the source and recorded as the access time.
        long accessTime = Clock.milliTime();
        DownloadRequest stream = backing.openNext(fileRef, accessTime);
        ResourceTracker tracker = AppContext.getServices().getTracker();
        tracker.notifyAccess(fileRef, null, accessTime);
        return stream;
    }

    public void release() {
        backing.release();
    }
    
    public boolean isInUse() {
        // A null backing counts as not in use.
        if (backing == null) {
            return false;
        } else {
            return backing.isInUse();
        }
    }
    
    /**
     * The exported file is handed to the source to store only when nothing is cached in the base
     * snapshot.
     */
    private void persistTo(File toFile) {
         if (!hasSavedCopy()) {
            backing.store(toFile, fileInfo.getLocator());
        }
    }

    /**
     * A seekable source answers only when no saved copy exists; with cached bytes it falls through
     * to the LookupSource check. A MetadataException yields null.
     */
    public String getMimeType(String name) {
        if (backing instanceof SeekableSource && !hasSavedCopy()) {
             SeekableSource im = ((SeekableSource) backing);
            MimeSource mimeTypeSource = im.getMimeSource();
            return mimeTypeSource == null ? null : mimeTypeSource
                    .getMimeType(name);
        } else if (backing instanceof LookupSource) {
            try {
                return ((LookupSource) backing).mimeTypeOf(name);
            } catch (MetadataException e) {
                return null;
            }
        } else {
            return null;
        }
    }
    
    /**
     * Counts any cached byte in the base snapshot; writeBuffer is not consulted.
     */
    private boolean hasSavedCopy() {
        return cacheSnapshot.getCachedLength() > 0;
    }

    public String getChecksum() throws MetadataException {
        return backing.computeChecksum();
    }

     /**
      * A stale-source failure becomes ObsoleteFileException for entries created before a fixed
      * calendar cutoff; for newer entries it is reported through FileSource.report and rethrown.
      */
     public void loadInto(FileEntry entry, Progress progress) throws IOException, AppException, StaleSourceException, ObsoleteFileException, SourceUnavailableException {
        try {
            backing.load(progress);
        } catch (StaleSourceException e) {
            Date limitDate = new GregorianCalendar(2009, 0, 1).getTime();
            long createdBefore = limitDate.getTime();
            if (entry.getCreatedTime() < createdBefore) {
                throw new ObsoleteFileException();
            } else {
                FileSource.report(e.getCode(), e.getDetail());
                throw e;
            }
        }
     }

     public boolean isValid() {
        return valid;
    }

     public FileSource getSource() {
        return backing;
    }

     public long getModifiedTime() {
        return cacheSnapshot.getModifiedTime();
    }
    
     /**
      * A folder override on the file info takes precedence over the ref's folder.
      */
     public FolderRef getDefinition() {
        return fileInfo.getFolderOverride() == null ? fileRef.getFolder()
                : fileInfo.getFolderOverride();
     }
 
    /**
     * BuildFlags.resolveByName decides whether the target name comes from the locator's name or
     * from resolving the locator. Either way the export blocks at EXPORT priority.
     */
    public File exportTo(final File targetDir, FileExtensionSource locator, boolean force, Progress monitor) {
        
        if (BuildFlags.resolveByName) {
            return exportToFile(new File(targetDir,
                    FileExtensionSource.fromName(locator.getName()).getName()), force, monitor, true);
        } else {
            return exportToFile(new File(targetDir, locator.resolve().getName()), force, monitor, true);
        }
    }

    public File exportToFile(File targetFile,
            boolean force, Progress monitor, boolean block) {
        return writeToFile(targetFile, force, monitor, LoadPriority.EXPORT, block);
    }

    /**
     * Skips the copy when the target already matches this content's length and modified time. It
     * refuses an existing target unless force is set. Otherwise it copies into a temporary file
     * beside the canonical target and renames that into place, and the temporary file is deleted
     * on every exit.
     */
    @SneakyThrows
    public File writeToFile(File targetFile, boolean force, Progress monitor, LoadPriority priority,
            boolean block) {
           if (FileUtil.isUpToDate(targetFile, length(), getModifiedTime())) {
            monitor.setTotal(length());
            return targetFile;
        }
        if (targetFile.exists() && !force) {
            throw new TargetExistsException(targetFile);
        }
        targetFile = targetFile.getCanonicalFile();
        File tempFile = tempFileFor(targetFile);
        try {
            try {
                CachedInputStream contentIn = new CachedInputStream(this, priority, block);
                try {
                    FileOutputStream out = new FileOutputStream(tempFile);
                    try {
                        StreamUtil.copy(contentIn, out, monitor);
                    } finally {
                        out.close();
                    }
                } finally {
                    contentIn.close();
                }
                contentIn.finish();
                // Removing the old target first lets renameTo succeed where it refuses to
                // overwrite an existing file.
                if (force && targetFile.exists()) {
                    targetFile.delete();
                }
                if (tempFile.renameTo(targetFile)) {
                    targetFile.setLastModified(getModifiedTime());
                    persistTo(targetFile);
                    return targetFile;
                } else if (targetFile.length() == length()
                        && targetFile.lastModified() == getModifiedTime()) {
                    return targetFile;
                } else {
                    throw new IOException("Renaming " + tempFile + " to "
                            + targetFile + " failed");
                }
            } catch (CacheClosedException e) {
                // An instance invalidated during the copy surfaces to the caller as IOException.
                throw (IOException) new IOException().initCause(e);
            }
        } finally {
            tempFile.delete();
        }
    }

    /**
     * Creates the parent folders, then tries names such as name.part_42 with a random suffix from
     * 0 to 99 until one does not exist yet.
     */
    private File tempFileFor(File targetFile) {
        File dir = targetFile.getParentFile();
         if (dir != null) {
            dir.mkdirs();
        }
        while (true) {
            File temp = new File(dir, targetFile.getName() + ".part_"
                    + randomSource.nextInt(100));
            if (!temp.exists()) {
                return temp;
            }
        }
    }
        
    @Override
    public boolean equals(Object x) {
        if (!(x instanceof CachedFile)) {
            return false;
        }
        CachedFile that = (CachedFile) x;
        return that.fileInfo.getEntry().equals(this.fileInfo.getEntry())
                && this.cacheSnapshot.getStamp() == that.cacheSnapshot.getStamp();
    }

    @Override
    public int hashCode() {
        // Built from the same two values that equals compares.
        return new HashBuilder().add(fileInfo.getEntry()).add(
            cacheSnapshot.getStamp()).build();
    }

    public FileRef getLocator() {
         return fileInfo.getLocator();
    }

    public InputStream getInputStream() {
        // Returns a blocking stream read at ASAP priority.
        return new CachedInputStream(this, LoadPriority.ASAP, true);
    }

    /**
     * Starts the preview record, and posts a view event on the bus only when nothing is cached
     * locally.
     */
    public PreviewRecord openView(ViewHost viewHost, ViewOptions viewOptions) {
        PreviewRecord record = new PreviewRecord(fileRef, viewHost, fileInfo, viewOptions);
        record.start();
        if (!hasSavedCopy()) {
            ViewEvent event = new ViewEvent(fileInfo.getLocator(), viewOptions.getFlags());
            AppContext appContext = AppContext.getInstance();
            Services services = appContext.getEvents();
            EventBus eventBus = services.getBus();
            eventBus.post(null, (FileItem) getSource().getEntry(), viewOptions.getMode(), event);
        }
        return record;
    }
    
    @Override
    public String toString() {
        return backing.toString();
    }

    public Object getContent() {
        return getSource();
    }
}
