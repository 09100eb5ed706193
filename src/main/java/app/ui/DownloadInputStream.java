package app.ui;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * InputStream over a FileSource that tracks its own position. The length comes from the source
 * itself when fileRef is null, otherwise from the source metadata.
 */
public class DownloadInputStream extends InputStream {
    private final FileRef fileRef;
    private final FileSource source;

    public DownloadInputStream(FileSource paramFileSource, FileRef paramFileRef) {
        this.source = paramFileSource;
        this.fileRef = paramFileRef;
        // The source is opened here and closed only by close().
        this.source.open();
        this.pos = 0L;
    }

    @Override
    public int read() throws IOException {
        // At end of stream this returns -1. Otherwise the byte is masked to 0..255, so a stored
        // byte -1 is returned as 255.
        int i = -1;
        if (this.pos < length()) {
            byte[] arrayOfByte = new byte[1];
            read(arrayOfByte);
            i = arrayOfByte[0] & 0xFF;
        }
        return i;
    }

    private long pos;

    public long length() {
        long l = 0L;
        if (this.fileRef == null) {
            l = this.source.getLength();
        } else {
            l = this.source.getMetadata().getSize();
        }
        return l;
    }

    @Override
    public int read(byte[] paramArrayOfByte, int paramInt1, int paramInt2)
            throws IOException {
        // Only a timeout on a request that is still running goes round the loop again. Every other
        // outcome returns or throws.
        while (true) {
            // One-slot out-parameter that lets the source hand back the request it started, so the
            // timeout handler can check its state.
            DownloadRequest[] arrayOfDownloadRequest = new DownloadRequest[1];
            try {
                long l = length();
                if (this.pos >= l) {
                    return -1;
                }
                // Clamped to the bytes left. Example: length 100, pos 90, request 50 reads 10. The
                // int cast cannot overflow because the result is at most paramInt2.
                int i = (int) Math.min(l - this.pos, paramInt2);
                Asn1Reader localKey = DownloadRequest.DEFAULT_KEY;
                int j = this.source.read(arrayOfDownloadRequest, localKey, this.fileRef,
                        paramArrayOfByte, this.pos, paramInt1, i, 60000, LoadPriority.DEFAULT);
                // The position moves only by bytes actually delivered, never on -1.
                if (j != -1) {
                    this.pos += j;
                }
                return j;
            } catch (DownloadException localDownloadException) {
                IOException localIOException1 = new IOException(localDownloadException.getMessage());
                localIOException1.initCause(localDownloadException);
                throw localIOException1;
            } catch (TimeoutException localTimeoutException) {
                // With no request, or one that has stopped, waiting longer cannot help, so the
                // timeout becomes an IOException.
                DownloadRequest localDownloadRequest = arrayOfDownloadRequest[0];
                if ((localDownloadRequest == null)
                        || (localDownloadRequest.getState().isStopped())) {
                    IOException localIOException2 = new IOException(localTimeoutException.getMessage());
                    localIOException2.initCause(localTimeoutException);
                    throw localIOException2;
                }
                log.info("Timeout while reading file, waiting longer, download state: {}, {}",
                        localDownloadRequest, localDownloadRequest.getStatus());
            } catch (InterruptedException localInterruptedException) {
                throw new InterruptedIOException();
            }
        }
    }

    @Override
    public long skip(long paramLong) {
        // Skipping reads nothing and only moves pos, clamped to the remaining length.
        long l = Math.min(paramLong, length() - this.pos);
        this.pos += l;
        return l;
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
