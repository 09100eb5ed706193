/*
 * Message type 8 carrying an optional device Uuid, encoded after the ExtendedPacket fields as a
 * presence byte followed by the Uuid. A certificate arrives through setCertificate, which wraps it
 * in a CertificateMessage; toBytes does not write that message.
 */
package app.ui;

import java.nio.ByteBuffer;

public class DeviceIdMessage extends ExtendedPacket implements
        CertificateReceiver {
    private Uuid deviceId;

    private CertificateMessage certMessage;


    public byte getType() {
        return 8;
    }

    
    
    /**
     * Returning false keeps flag 0x01 clear in MessageHeader unless MessageHeader.alwaysSet is on.
     */
    public final boolean isFirst() {
        return false;
    }

    public void setCertificate(Certificate certificate) {
        certMessage = new CertificateMessage(certificate);
    }

    /**
     * ALTERNATE makes MessageHeader set flag 0x08, and readers then take ALTERNATE whatever the
     * part bytes hold.
     */
    public MessagePart getPartType() {
        return MessagePart.ALTERNATE;
    }

    public DeviceIdMessage(ByteBuffer buf) {
        super(buf);
        assert buf != null;
        // Reads mirror toBytes: a zero byte means no device id, so null round-trips.
        if (buf.get() == 0)
            deviceId = null;
        else
            deviceId = Uuid.read(buf);
    }

    public void toBytes(ByteBuffer buf) {
        super.toBytes(buf);
        assert buf != null;
        if (deviceId == null)
            buf.put((byte) 0);
        else {
            buf.put((byte) 1);
            deviceId.toBytes(buf);
        }
    }

    public String toString() {
        return super.toString() + "\t\tdeviceid1: " + deviceId + "\n";
    }

}
