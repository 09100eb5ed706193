/*
 * Declares the base cache contract: stats and a listener, reading a transfer from a stream,
 * storing stream or byte data under a content key, creating entries, disposal, and read and write
 * throughput controls.
 */
package app.ui;

import java.io.IOException;
import java.io.InputStream;

public interface Cache {
    CacheStats getStats();

    void setListener(Context listener);

    public Transfer readStream(InputStream from) throws IOException;

    void putData(StreamData data, ContentKey key);

    void putBytes(ByteData data, ContentKey key);

    CacheReader2 createEntry(ContentKey key, long size);

    void dispose();

    UploadControl getReadThroughput();

    UploadControl getWriteThroughput();
}
