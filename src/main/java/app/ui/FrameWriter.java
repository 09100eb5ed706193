/*
 * Batches queued messages into one outgoing buffer for a SocketChannel. Each write first refills
 * the buffer by encoding queued messages until about 1400 bytes are pending, then writes as much
 * as the channel accepts. Each message becomes a 17-byte MessageHeader followed by its body, with
 * a handshake message and wrapper in front when the message needs one. The queue is shared with
 * producers and guarded by the MessageSource monitor. After 20 seconds without a write, a single
 * 0xfd byte is sent, which FrameReader discards.
 */
package app.ui;

import java.io.IOException;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.LinkedList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FrameWriter {
    /**
     * Counts encoded messages that carry a callback; decrementPending lowers it again.
     */
    private long pendingCount;
    private MessageSource source;
    private LinkedList queue;
    private ByteBuffer buffer;
    private Handshake handshake;
    private long lastWriteTime = Clock.milliTime();
    private static final Logger log = LoggerFactory.getLogger(FrameWriter.class);


    public FrameWriter(MessageSource source) {
        this.source = source;
        pendingCount = 0;
        queue = new LinkedList();
        // Position 0 with limit 0 marks the buffer empty. Between writes, the bytes from position
        // to limit are what remains to send.
        buffer = ByteBuffer.allocate(1400);
        buffer.limit(0);
    }

    public boolean hasPendingData() {
        // True when messages are queued or encoded bytes remain unsent.
        return !(queue.isEmpty() && !buffer.hasRemaining());
    }
    
    public boolean hasWork() {
        return hasPendingData() || isStale();
    }
    
    public boolean isStale() {
        // Stale only once everything encoded has been sent and more than 20000 ms have passed
        // since the last nonzero write.
        return !buffer.hasRemaining() && (Clock.milliTime() - lastWriteTime) > 20000;
    }
    
    private final void fillBuffer() {
        while(true) {
            // Keeps appending while the buffer is drained or holds under 1400 bytes, so small
            // messages share one write; a larger pending buffer is left as it is.
            if(!buffer.hasRemaining() || buffer.limit() < 1400) {
                QueuedMessage queueMsg = pollNextMessage();
                if(queueMsg != null) {
                    encodeMessage(queueMsg);
                    if(queueMsg.getCallback() != null)
                        ++pendingCount;
                }
                else {
                    // The marker is written only when the queue is empty and the connection is
                    // stale, and either way the loop ends here.
                    if(isStale())
                        writeEndMarker();
                    break;
                }
            }
            else break;
        }
    }

    // single 0xfd byte that keeps an idle connection alive; the reader skips it
    public void writeEndMarker() {
        assert buffer.remaining() == 0;
        // Compacting a drained buffer gives position 0 and a full limit, so the marker becomes the
        // only pending byte, with limit 1 and position 0.
        buffer.compact();
        buffer.put((byte) 0xfd);
        buffer.limit(buffer.position());
        buffer.position(0);
    }

    private QueuedMessage pollNextMessage() {
        QueuedMessage queueMsg;
        synchronized(source) {
            // Polling under the source lock pairs with enqueue, so producers and the writer never
            // touch the queue at the same time.
            queueMsg = (QueuedMessage) queue.poll();
        }
        return queueMsg;
    }
    
    private void encodeMessage(QueuedMessage queueMsg) {
        OutgoingMessage message = queueMsg.getMessage();
        
        boolean needsHandshake = message.needsHandshake();
        // The handshake's own message is encoded first, so it precedes the message that relies on
        // it.
        if(needsHandshake)
            sendHandshake();

        // Compact moves unsent bytes to the front and leaves position after them, where the new
        // frame is appended.
        buffer.compact();
        queueMsg.markSent();

        // Remembered so the header can go into the 17 bytes reserved before the body once its
        // length and checksum are known.
        int headerPos = buffer.position();
        writeBody(wrapWithHandshake(message, queueMsg.getSeqNum(), needsHandshake));
            
        // Built while position is at the body start and limit at its end, so the header's length
        // is exactly the body size. The needsHandshake value fills the header's compressed flag.
        MessageHeader header = new MessageHeader(message, queueMsg.getSeqNum(), queueMsg.getCallback() != null, message.isReplyRequested(), needsHandshake, buffer);
        buffer.position(headerPos);
        header.toBytes(buffer);
        // Position 0 exposes all pending bytes, both earlier unsent ones and this frame, to the
        // next write.
        buffer.position(0);

        if(header.getLength() > 1000 * 1000 * 1000)
            log.warn("Large ping encountered, size: " + header.getLength() + ", ping: " + header.getType());
    }
    
    private void sendHandshake() {
        if(handshake == null) {
            // The handshake is created once and then reused for every later message on this
            // writer.
            handshake = new Handshake(FileRef.create());
        }
        
        Connection connection = source.findConnection(handshake.getSessionId());
        // Without a matching connection, no extra message is encoded and the original message is
        // still wrapped.
        if(connection != null)
            encodeMessage(new QueuedMessage(connection, null, (short) 0));
    }
    
    private WireMessage wrapWithHandshake(WireMessage message, short seqNum, boolean needsHandshake) {
        if(!needsHandshake)
            return message;
        
        assert handshake != null;
        
        // The handshake wraps the message with its sequence number and is serialised in the
        // message's place.
        handshake.wrap(message, seqNum);
        
        return handshake;
    }
    
    public void enqueue(QueuedMessage message) {
        synchronized(source) {
            queue.add(message);
        }
    }

    // leaves 17 bytes in front of the body for the header
    private void writeBody(WireMessage message) {
        int startPos = buffer.position();
        while(true) {
            try {
                if(buffer.remaining() < 17)
                    buffer = growBuffer(buffer);

                // Each attempt restarts at the same offset, overwriting any bytes left by a failed
                // partial write.
                buffer.position(startPos + 17);
                message.toBytes(buffer);
                buffer.limit(buffer.position());
                buffer.position(startPos + 17);
                return;
            }
            catch(BufferOverflowException e) {
                // On overflow the buffer grows and serialisation retries until the body fits.
                buffer = growBuffer(buffer);
            }
        }
    }
        

    private ByteBuffer growBuffer(ByteBuffer buffer) {
        // Capacity grows fourfold up to 500000 and doubles above that, e.g. 1400, 5600, 22400,
        // 89600, 358400, 1433600, 2867200. The size is read from the field, which is the same
        // buffer in both calls.
        ByteBuffer newBuffer = ByteBuffer.allocate(this.buffer.capacity() > 500000 ? this.buffer.capacity() * 2 : this.buffer.capacity() * 4);
        int origPos = buffer.position();
        // Copies from index 0 up to the old limit, so bytes before the frame survive, then
        // restores the old position.
        buffer.position(0);
        newBuffer.put(buffer);
        newBuffer.position(origPos);
        
        return newBuffer;
    }

    public ByteBuffer prepareBuffer() {
        fillBuffer();
        return buffer;
    }

    public void decrementPending() {
        --pendingCount;
    }

    
    public void touchWriteTime() {
        lastWriteTime = Clock.milliTime();
    }
    

    public int writeTo(SocketChannel channel) throws IOException {
        int byteCount = channel.write(prepareBuffer());
        // Only writes that moved bytes reset the idle timer behind isStale.
        if(byteCount != 0)
            touchWriteTime();
        return byteCount;
    }
}
