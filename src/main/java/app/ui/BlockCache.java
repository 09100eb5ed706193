/*
 * Declares the block cache contract on top of Cache. It covers size limits and clearing, how much
 * of a content hash is held locally, downloading a resource, storing and reading file data, and
 * opening readers or streams over a content key with a load priority and a signature marker.
 */
package app.ui;

import java.io.File;
import java.io.IOException;

public interface BlockCache extends Cache {
    void clearCache();

    void setMaxSize(long maxSizeBytes);

    long getMaxSize();

    long getSize2();

    double getCoverage(InfoHash hash, boolean complete);

    Transfer download(Progress p, Resource resource, boolean downloadContent) throws IOException, AppException;

    void storeData(InfoHash key, FileRef ref, File into);

    String readEntry(InfoHash hash, String path) throws CacheException;

    ContentStream newReader(ContentKey key, ReaderOptions options, byte loadPriority, SignatureMarker marker);

    ContentStream newStream(ContentKey key, byte loadPriority, SignatureMarker marker);
}
