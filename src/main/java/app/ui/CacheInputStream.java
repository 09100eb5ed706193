/*
 * InputStream that reads a FileRef through CacheReader2 block reads and keeps its own position, so
 * each read continues where the last one ended. Only the array form of read works; the single-byte
 * form throws.
 */
package app.ui;

import java.io.InputStream;
import java.io.InterruptedIOException;

public class CacheInputStream extends InputStream {
    private CacheReader2 source;
    private FileRef target;
    private long position = 0;

    public CacheInputStream(CacheReader2 source, FileRef target) {
        this.source = source;
        this.target = target;
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws InterruptedIOException {
        try {
            int result = source.readBlock(target, position, buffer, offset, count);
            // A zero or negative result leaves position unchanged.
            if (result > 0)
                position += result;
            return result;
        } catch (InterruptedException e) {
            // The interrupt flag is restored before converting to InterruptedIOException, so
            // callers further up can still see it.
            Thread.currentThread().interrupt();
            throw new InterruptedIOException();
        }
    }

    @Override
    public int read() {
        throw new RuntimeException();
    }
}
