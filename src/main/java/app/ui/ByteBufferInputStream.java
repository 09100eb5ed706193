/*
 * Adapts a BufferStore handle to java.io.InputStream. The constructor opens a handle, each read
 * asks the store for a byte range at the running offset pos, and close releases the handle. Store
 * failures surface as IOException with the original exception as the cause, while
 * BufferEmptyException ends the stream with -1.
 */
package app.ui;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class ByteBufferInputStream extends InputStream {
    private final BufferStore store;
    private ByteBuffer handle;
    private final int readTimeout;
    /**
     * Offset of the next byte to request; it grows by the count each successful read returns.
     */
    private long pos = 0;

    public ByteBufferInputStream(BufferStore store, ByteBuffer buffer,
            int readTimeout) throws IOException {
        this.store = store;
        this.readTimeout = readTimeout;

        try {
            // The handle is opened eagerly, so a constructed stream always holds one; any listed
            // store failure becomes an IOException.
            handle = store.openStream(buffer, 1);
        } catch (BufferStateException e) {
            throw wrapException(e);
        } catch (IoFailureException e) {
            throw wrapException(e);
        } catch (BufferAllocException e) {
            throw wrapException(e);
        }
    }

    public int read() throws IOException {
        try {
            ByteBuffer buf = store.readRange(handle, pos, 1, readTimeout);
            pos++;
            // Masking maps a signed byte into 0..255, so byte -1 becomes 255 and data never
            // collides with the -1 end-of-stream value.
            return buf.get(0) & 0xff;
        } catch (BufferStateException e) {
            throw wrapException(e);
        } catch (IoFailureException e) {
            throw wrapException(e);
        } catch (BufferAccessException e) {
            throw wrapException(e);
        } catch (BufferEmptyException e) {
            return -1;
        }
    }

    public int read(byte[] barr) throws IOException {
        try {
            // Requests as many bytes as the array holds and passes readTimeout as the final
            // argument; the store may return fewer.
            ByteBuffer buf = store.readRange(handle, pos, barr.length,
                    readTimeout);

            // The result's limit is the byte count, and position is reset to 0 so the copy starts
            // at the first returned byte.
            int ret = buf.limit();
            buf.position(0);
            buf.get(barr, 0, ret);
            pos += ret;

            return ret;
        } catch (BufferStateException e) {
            throw wrapException(e);
        } catch (IoFailureException e) {
            throw wrapException(e);
        } catch (BufferAccessException e) {
            throw wrapException(e);
        } catch (BufferEmptyException e) {
            return -1;
        }
    }

    public void close() throws IOException {
        try {
            // Release, lock with type 0 and unlock with type 0 run in this order; an exception at
            // any step skips the rest.
            store.releaseBuffer(handle);

            try {
                store.lockBuffer(handle, 0);
            } catch (BufferLockException e) {
                throw wrapException(e);
            }

            store.unlockBuffer(handle, 0);
        } catch (BufferStateException e) {
            throw wrapException(e);
        } catch (IoFailureException e) {
            throw wrapException(e);
        } catch (BufferAccessException e) {
            throw wrapException(e);
        }
    }

    private static IOException wrapException(Exception e) {
        // Every failure gets this fixed message, and initCause keeps the store exception for
        // diagnosis.
        IOException ioe = new IOException("creating/reading stream failed.");

        ioe.initCause(e);
        return ioe;
    }
}
