/*
 * Encodes and decodes the 17-byte frame header used by FrameWriter and FrameReader. The header
 * holds version, flags, sequence number, part count, message part, type, body length, an Adler32
 * body checksum, and a final XOR byte over the first 16 bytes. The writing constructor derives
 * flags, length and checksum from an outgoing message and its encoded body. The reading
 * constructor parses and validates a received header, and verifyChecksum then checks the body
 * against it.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.zip.Adler32;

public class MessageHeader implements Cloneable, WireMessage {
    private final byte version;
    private final byte flags;
    private final short seqNum;
    private final byte partCount;
    private final MessagePart part;
    private final byte type;
    private final int checksum;
    private final int length;

    /**
     * When true, every header gets flag 0x01 regardless of isFirst; this static switch applies to
     * all headers.
     */
    public static boolean alwaysSet = false;


    public MessageHeader(OutgoingMessage message, short seqNum, boolean hasListener, boolean needsReply, boolean compressed, ByteBuffer buffer) {
        MessagePart part = message.getPartType();
        assert part != null;

        // 0xfe is the only version the reading constructor accepts.
        version = (byte) 0xfe;

        byte flagBits = 0;
        // Flag bits are 0x01 first, 0x02 compressed, 0x04 reply wanted, 0x08 alternate part, 0x10
        // listener present and 0x40 urgent. For example, an alternate part with a reply and a
        // listener gives 0x1c.
        if(alwaysSet || message.isFirst())
            flagBits |= 0x01;
        if(needsReply)
            flagBits |= 0x04;
        if(part == MessagePart.ALTERNATE)
            flagBits |= 0x08;
        if(hasListener)
            flagBits |= 0x10;
        if(compressed)
            flagBits |= 0x02;
        if(message.isUrgent())
            flagBits |= 0x40;

        flags = flagBits;

        this.seqNum = seqNum;

        partCount = message.getPartCount();
        this.part = part;

        type = message.getType();
        // Length must be set before the checksum, because computeChecksum reads this field; the
        // caller's remaining bytes are the body.
        length = buffer.remaining();
        checksum = computeChecksum(buffer.slice());
    }


    public MessageHeader(ByteBuffer buffer)  throws MessageFormatException {
        // The slice shares content but keeps its own position, so the XOR check can reread the 16
        // bytes consumed below.
        ByteBuffer sum = buffer.slice();
        
        version = buffer.get();
        flags = buffer.get();
        seqNum = buffer.getShort();
        partCount = buffer.get();

        // The part bytes are always consumed so later fields stay aligned, but flag 0x08 overrides
        // them with ALTERNATE.
        MessagePart readPart = new MessagePart(buffer);
        if((flags & 0x08) == 0x08)
            this.part = MessagePart.ALTERNATE;
        else
            this.part = readPart;

        type = buffer.get();
        length = buffer.getInt();
        checksum = buffer.getInt();
        
        // The header is rejected on a wrong XOR byte, a version other than 0xfe, or a negative
        // length.
        if(computeXorSum(sum) != buffer.get() || version != (byte) 0xfe || length < 0)
            throw new MessageFormatException(buffer);
    }

    // XOR over the 16 header bytes, seeded with 0xb3
    private byte computeXorSum(ByteBuffer sum) {
        byte sumValue = (byte) 0xb3;
        for(int i = 0; i < 16; ++i)
            sumValue ^= sum.get();
        return sumValue;
    }

    public void toBytes(ByteBuffer buffer) {
        // The slice starts at the header's first byte, so once the 16 bytes of fields are put, it
        // reads them back to compute the trailing XOR.
        ByteBuffer sum = buffer.slice();
        
        buffer.put(version);
        buffer.put(flags);
        buffer.putShort(seqNum);
        buffer.put(partCount);

        part.toBytes(buffer);

        buffer.put(type);
        buffer.putInt(length);
        buffer.putInt(checksum);
        
        buffer.put(computeXorSum(sum));
    }


    public int getLength() {
        return length;
    }

    /**
     * Expects the body to start at the buffer's position; flag 0x20 turns the check off.
     */
    public void verifyChecksum(ByteBuffer buffer) throws MessageFormatException {
        if(isChecksumEnabled() && computeChecksum(buffer) != checksum)
            throw new MessageFormatException(buffer);
    }

    private boolean isChecksumEnabled() {
        return (flags & 0x20) == 0x20 ? false : true;
    }

    private int computeChecksum(ByteBuffer buffer) {
        Adler32 checksum = new Adler32();
        // Both paths cover exactly length bytes from the position. The array path reads the
        // backing array in place without moving the position, and the other path copies through a
        // slice.
        if(buffer.hasArray()) {
            int offset = buffer.arrayOffset() + buffer.position();
            checksum.update(buffer.array(), offset, length);
        }
        else {
            byte[] data = new byte[length];
            ByteBuffer dup = buffer.slice();
            dup.get(data);
            checksum.update(data);
        }
        // Adler32 yields a 32-bit value, so the int cast keeps all its bits.
        return (int) checksum.getValue();
    }


    public MessagePart getPart() {
        return part;
    }

    public short getSeqNum() {
        return seqNum;
    }

    public boolean isCompressed() {
        return ((flags & 0x02) == 0x02) ? true : false;
    }
    
    public boolean isException() {
        // isException and isError differ only in the type they test, 0xf9 here and 0xf7 below.
        if(type == (byte) 0xf9) return true;
        else return false;
    }
    
    public boolean isError() {
        if(type == (byte) 0xf7) return true;
        else return false;
    }
    
    public byte getType() {
        return type;
    }
    
    public boolean isFragmented() {
        // Tests the same 0x02 bit as isCompressed, the bit FrameWriter sets when a handshake wraps
        // the body.
        return ((flags & 0x02) == 0x02) ? true : false;
    }

    public String toString() {
        return flags + "-" + partCount + "-" + type + " part:" + part + " len: " + length + ", seqnum: " + seqNum;
    }
}
