/*
 * Presents a file from a FileSource as an InputStream with its own read position. Each read
 * fetches the requested range through source.read and retries on timeouts while the underlying
 * download is still active. The length comes from the source itself or, when a FileRef is given,
 * from the source's metadata. The constructor opens the source and close closes it.
 */
package app.ui;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DownloadInputStream extends InputStream {
    private final FileRef fileRef;
    private final FileSource source;

    public DownloadInputStream(FileSource source, FileRef fileRef) {
        this.source = source;
        this.fileRef = fileRef;
        this.source.open();
        this.pos = 0L;
    }

    @Override
    public int read() throws IOException {
        // One byte goes through read(byte[]), which lands in read(buffer, 0, 1); at or past the
        // end it returns -1 without asking the source.
        int value = -1;
        if (this.pos < length()) {
            byte[] oneByte = new byte[1];
            read(oneByte);
            value = oneByte[0] & 0xFF;
        }
        return value;
    }

    private long pos;

    public long length() {
        long size = 0L;
        // Looked up on each call rather than cached.
        if (this.fileRef == null) {
            size = this.source.getLength();
        } else {
            size = this.source.getMetadata().getSize();
        }
        return size;
    }

    @Override
    public int read(byte[] buffer, int offset, int count)
            throws IOException {
        while (true) {
            // A fresh one-element slot is used for each attempt; it is handed to source.read and
            // inspected by the timeout handler below.
            DownloadRequest[] requestSlot = new DownloadRequest[1];
            try {
                long size = length();
                if (this.pos >= size) {
                    return -1;
                }
                // Clamped to the bytes left. Example: length 100, pos 90, request 50 reads 10. The
                // int cast cannot overflow because the result is at most count.
                int toRead = (int) Math.min(size - this.pos, count);
                Asn1Reader key = DownloadRequest.DEFAULT_KEY;
                int bytesRead = this.source.read(requestSlot, key, this.fileRef,
                        buffer, this.pos, offset, toRead, 60000, LoadPriority.DEFAULT);
                // The position moves only by the bytes actually returned, so a retry or the next
                // call resumes right after them.
                if (bytesRead != -1) {
                    this.pos += bytesRead;
                }
                return bytesRead;
            } catch (DownloadException e) {
                // Download failures surface as IOException with the original kept as the cause.
                IOException ioException = new IOException(e.getMessage());
                ioException.initCause(e);
                throw ioException;
            } catch (TimeoutException e) {
                // A timeout is fatal only when no request was recorded in the slot or the request
                // has stopped; otherwise it is logged and the loop retries from the same position.
                DownloadRequest request = requestSlot[0];
                if ((request == null)
                        || (request.getState().isStopped())) {
                    IOException ioException = new IOException(e.getMessage());
                    ioException.initCause(e);
                    throw ioException;
                }
                log.info("Timeout while reading file, waiting longer, download state: {}, {}",
                        request, request.getStatus());
            } catch (InterruptedException e) {
                // Interruption becomes InterruptedIOException, the standard signal for an
                // interrupted stream read.
                throw new InterruptedIOException();
            }
        }
    }

    @Override
    public long skip(long count) {
        // Clamped to the bytes left, with nothing fetched: length 100, pos 90, skip 50 moves the
        // position by 10.
        long skipped = Math.min(count, length() - this.pos);
        this.pos += skipped;
        return skipped;
    }

    @Override
    public int available() {
        // Reports the remaining bytes, capped at Integer.MAX_VALUE, whether or not they have been
        // downloaded yet.
        return (int) Math.min(length() - this.pos, Integer.MAX_VALUE);
    }

    @Override
    public void close() {
        this.source.close();
    }

    private static final Logger log = LoggerFactory.getLogger(DownloadInputStream.class);
}
