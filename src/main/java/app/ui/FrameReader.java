/*
 * Reassembles frames from a SocketChannel through a state machine that reuses one buffer. A
 * one-byte stage skips 0xfd idle markers, a 17-byte header stage is parsed into MessageHeader, and
 * a body stage is sized by the header's length. Each readFrom call fills the buffer as far as the
 * channel allows, then advances at most one stage and hands completed bodies to the FrameListener.
 * Byte counts also go into totals shared by every instance.
 */
package app.ui;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

public class FrameReader {
    private ByteBuffer buffer;
    private FileRef codec;
    /**
     * Null during the header stage and set once the 17 header bytes are parsed; its presence
     * selects the body stage.
     */
    private MessageHeader currentHeader;
    private FrameListener listener;
    /**
     * True while waiting for the first byte of a frame, false during the header and body stages.
     */
    private boolean expectingHeader;
    /**
     * These static counters are shared by every FrameReader.
     */
    private static long totalBytesRead = 0;
    private static long nextReportThreshold = 100;
    private static StatsListener statsListener;
    private long lastActivityTime;
    

    public FrameReader(FrameListener listener) {
        lastActivityTime = Clock.milliTime();
        
        this.listener = listener;
        expectingHeader = true;
        // The 100-byte initial capacity covers the 1-byte and 17-byte stages, so only a body
        // longer than the current capacity needs a new buffer.
        buffer = ByteBuffer.allocate(100);
        
        resizeBuffer(1);
    }
    
    public static void setStatsListener(StatsListener statsListener) {
        FrameReader.statsListener = statsListener;
    }

    public boolean isReady() {
        return listener.isActive();
    }
    
    public int readFrom(SocketChannel channel) throws IOException{
        int numRead = 0;
        // A full buffer skips the channel read, so a pending stage such as a zero-length body is
        // still processed.
        if(buffer.hasRemaining()) {
            numRead = channel.read(buffer);
            if(numRead == -1)
                throw new IOException("Got EOF from " + channel.socket().toString() + ", buf: " + BinaryReader.dump(buffer, 100));
            else if(numRead > 0)
                lastActivityTime = Clock.milliTime();
            // This also runs for zero-byte reads, which add nothing.
            recordBytesRead(numRead);
        }
        processBuffer(channel);
        return numRead;
    }

    private void processBuffer(SocketChannel channel) throws MessageFormatException {
        if(!buffer.hasRemaining()) {
            // Flip exposes the gathered bytes, from position 0 up to the stage's limit.
            buffer.flip();
            if(expectingHeader) {
                byte bite = buffer.get();
                // 0xfd is the idle marker sent by the writer; skip it
                if(bite == (byte) 0xfd) {
                    resizeBuffer(1);
                }
                else {
                    // The consumed first byte is put back at position 0, so the header stage needs
                    // only 16 more bytes to reach 17.
                    resizeBuffer(17);
                    buffer.put(bite);
                    expectingHeader = false;
                }
            }
            else {
                if(currentHeader == null) {
                    currentHeader = new MessageHeader(buffer);
                    // The body length comes from the header. A zero length leaves the buffer full,
                    // and that body is dispatched on the next call.
                    resizeBuffer(currentHeader.getLength());
                }
                else {
                    // Throws MessageFormatException if the Adler32 sum disagrees, unless the
                    // header turns checking off.
                    currentHeader.verifyChecksum(buffer);

                    // Flag 0x02 selects decoding with the codec set by setCodec, keyed by the
                    // header's sequence number.
                    if(currentHeader.isFragmented()) {
                        ByteBuffer decoded = codec.decode(buffer, new int[] { currentHeader.getSeqNum() });
                        listener.onFrame(currentHeader, decoded, channel.socket().getRemoteSocketAddress());
                    }
                    else
                        listener.onFrame(currentHeader, buffer, channel.socket().getRemoteSocketAddress());

                    // Resetting all three fields returns the reader to the first-byte stage for
                    // the next frame.
                    currentHeader = null;
                    resizeBuffer(1);
                    expectingHeader = true;
                }
            }
        }
    }

    private void resizeBuffer(int newSize) {
        // Capacity only grows; a smaller stage reuses the buffer with its limit set to the stage
        // size, such as 17 bytes in a 100-byte buffer.
        if(buffer.capacity() < newSize)
            buffer = ByteBuffer.allocate(newSize);
        else {
            buffer.clear();
            buffer.limit(newSize);
        }
    }

    private void recordBytesRead(int numRead) {
        totalBytesRead += numRead;
        if(statsListener != null)
            statsListener.addBytes(numRead);
        // The threshold doubles at most once per call when passed: with 100 and a total of 150, it
        // becomes 200.
        if(totalBytesRead > nextReportThreshold)
            nextReportThreshold *= 2;
    }

    public void setCodec(FileRef codec) {
        // With assertions enabled, a codec can be set again only with an equal value.
        assert this.codec == null || this.codec.equals(codec);
        this.codec = codec;
    }
    
    public long getLastActivityTime() {
        return lastActivityTime;
    }
}
