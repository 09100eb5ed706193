/*
 * Uploads a whole piece to an HTTP endpoint as one POST and tracks how reliable that path is.
 * postPiece finds a base URL, caching the host learned from a redirect, and streams the blocks;
 * checkResponse then reads the status. Both count consecutive failures, which canUpload uses to
 * turn the path off for a while. A failed post also clears the cached host, so the next call
 * probes the URL list again.
 */
package app.ui;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpPieceUploader extends AbstractUploader {

    private final static Logger log = LoggerFactory.getLogger(HttpPieceUploader.class);

    private final Proxy proxy;
    private final UploadControl limiter;
    /**
     * Base URL learned from a redirect; findUploadUrl reuses it until a post throws.
     */
    private String uploadHost = null;

    private int consecutiveFailures = 0;
    private long lastAttemptTime = 0;

    public HttpPieceUploader(UploadControl limiter) {
        proxy = new ProxyLocator(AppContext2.properties).getProxy();
        this.limiter = limiter;
    }

    @Override
    public void store(Progress progress, ContentKey[] keys, PieceKey pieceKey, PieceAssembly request, DataBlock[] dataBlocks, long capacity) throws IOException {
        HttpURLConnection con = postPiece(pieceKey, dataBlocks, capacity, progress, context);
        try {
            checkResponse(con);
        } finally {
            con.disconnect();
        }
    }

    public HttpURLConnection postPiece(PieceKey pieceId, DataBlock[] rawBlocks, long deviceTotal, Progress progress, TransferContext context) throws IOException {

        try {
            assert rawBlocks.length == 32 : rawBlocks.length;
            // Recorded before any network work, so even a failed attempt restarts the ten-minute
            // window in canUpload.
            lastAttemptTime = Clock.milliTime();

            // Buffer for the piece key followed by the eight-byte capacity; the flipped contents
            // become the Codec-encoded last path segment.
            ByteBuffer buf = ByteBuffer.allocate(7 * 4);
            pieceId.toBytes(buf);
            buf.putLong(deviceTotal);
            buf.flip();
            URL url = findUploadUrl("/pieceupload/" + Codec.encode(Buffers.toArray(buf)));
            log.info("sending piece " + pieceId + " to " + url);

            return openPost(url, rawBlocks, progress, context);
        } catch (IOException ioe) {
            consecutiveFailures++;
            String msg = "Failed to upload piece " + pieceId + " to host: " +
                    (uploadHost == null ? "not set" : uploadHost + ", consecutive failures = " + consecutiveFailures);
            // Forget the host so the next upload probes the URL list again instead of reusing a
            // host that just failed.
            uploadHost = null;
            throw (IOException) new IOException(msg).initCause(ioe);
        }
    }

    public boolean canUpload() {
        // Failures older than ten minutes are forgiven. For example, three failures make this
        // return false, but once 600 000 ms pass since the last attempt the counter resets to 0
        // and uploads are allowed again.
        if (Clock.milliTime() - lastAttemptTime > 600 * 1000) {
            consecutiveFailures = 0;
        }
        return consecutiveFailures < 3;
    }

    private HttpURLConnection openPost(URL pieceUrl, DataBlock[] rawBlocks, Progress progress, TransferContext context) throws IOException {

        HttpURLConnection con = (HttpURLConnection) pieceUrl.openConnection(proxy);
        con.setConnectTimeout(10 * 1000);
        con.setReadTimeout(10 * 60 * 1000);
        con.setDoOutput(true);
        // Fixed-length mode needs the exact body size up front, so expectedLength must match the
        // bytes written below.
        con.setFixedLengthStreamingMode(expectedLength(rawBlocks));
        con.setRequestProperty("Content-Type", "application/octet-stream");

        long bytesWritten = 0;
        OutputStream out = con.getOutputStream();
        boolean ok = false;
        try {
            for (DataBlock data : rawBlocks) {
                // A zero block is sent as a single 0 flag byte; any other block is sent as a 1
                // flag byte followed by its raw data.
                if (isZeroBlock(data)) {
                    out.write(0);
                    bytesWritten++;
                    if (context != null) context.addBytes(1);
                } else {
                    out.write(1);
                    limiter.onProgress(progress);
                    out.write(data.getRawData());
                    out.flush();
                    bytesWritten += (1 + data.getRawData().length);
                    if (context != null) context.addBytes(1 + data.getRawData().length);
                    // Progress counts 256 per non-zero block; zero blocks add nothing.
                    progress.advance(256L);
                }
            }
            ok = true;
        } finally {
            try {
                out.close();
            } catch (IOException ioe) {
                log.warn("IOException while posting " + pieceUrl, ioe);
                // A close failure is rethrown only when the writes succeeded; otherwise it is
                // logged and the earlier exception keeps propagating.
                if (ok) throw ioe;
            }
        }

        assert ok;

        return con;
    }

    /**
     * Only 200 counts as success and resets the failure counter; any other status adds one and
     * throws.
     */
    public void checkResponse(HttpURLConnection con) throws IOException {
        int responseCode = con.getResponseCode();
        if (responseCode == HttpURLConnection.HTTP_OK) {
            consecutiveFailures = 0;
        } else {
            consecutiveFailures++;
            throw new IOException("piece upload via http to " + con.getURL() + " failed with " + responseCode + " : " +
                    con.getResponseMessage() + ", consecutive failure = " + consecutiveFailures);
        }
    }

    private static int expectedLength(DataBlock[] rawBlocks) {
        // one flag byte per block plus the data of every non-zero block
        int length = 32;

        for (DataBlock data : rawBlocks) {
            if (!isZeroBlock(data))
                length += 131072;
        }

        return length;
    }

    private static boolean isZeroBlock(DataBlock data) {
        // Checks identity first, then equals, so an equal but separate instance also counts as a
        // zero block.
        return (data == DataBlock.ZERO) || data.equals(DataBlock.ZERO);
    }

    /**
     * Returns the cached host plus path when set; otherwise probes each base URL in turn with a
     * HEAD request that does not follow redirects.
     */
    private URL findUploadUrl(String path) throws IOException {

        if (uploadHost != null)
            return new URL(uploadHost + path);

        boolean tryNext = true;
        Iterator urlIter = UploadUrls.urls.iterator();
        while (urlIter.hasNext()) {
            String baseUrl = (String) urlIter.next();
            URL url = new URL(baseUrl + path);
            HttpURLConnection con = (HttpURLConnection) url.openConnection(proxy);

            con.setConnectTimeout(3 * 1000);
            con.setRequestMethod("HEAD");
            con.setInstanceFollowRedirects(false);

            int rc;
            try {
                rc = con.getResponseCode();
            } catch (IOException e) {
                log.warn("failed to connect to " + baseUrl, e);
                // Connection errors skip to the next URL only until some URL has answered; after
                // that, or on the last URL, the error is thrown.
                if (tryNext && urlIter.hasNext())
                    continue;
                throw e;
            }
            tryNext = false;

            switch (rc) {
                case HttpURLConnection.HTTP_MOVED_TEMP:
                case HttpURLConnection.HTTP_MOVED_PERM:
                case HttpURLConnection.HTTP_SEE_OTHER:
                    String loc = con.getHeaderField("Location");
                    assert loc != null : "received redirect without Location header";

                    // A Location containing /pieceupload/ after position 0 sets the cached host to
                    // everything before that segment. Other locations are logged, and the loop
                    // moves on to the next URL.
                    if (loc.indexOf("/pieceupload/") > 0) {
                        uploadHost = loc.substring(0, loc.indexOf("/pieceupload/"));
                        return new URL(loc);
                    }

                    log.warn("received invalid redirect location: " + loc);
                    break;

                case HttpURLConnection.HTTP_OK:
                    return url;

                default:
                    throw new IOException("unexpected http status code while testing upload url: " + rc + " : " +
                            con.getResponseMessage() + ", url = " + url);
            }
        }

        throw new IOException("failed to find a valid upload url");
    }
}
