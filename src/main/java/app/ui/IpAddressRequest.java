/*
 * Message type 10 carrying an optional device Uuid, serialised after the ExtendedPacket fields as
 * a presence byte followed by the Uuid. An address reply arrives through setAddress, which wraps
 * it in an IpAddressMessage that toBytes does not write.
 */
package app.ui;

import java.nio.ByteBuffer;

public class IpAddressRequest extends ExtendedPacket implements
        ItemValueListener {
    private Uuid deviceId;

    private IpAddressMessage ipAddressMsg;

    public byte getType() {
        return 10;
    }

    /**
     * Returning false leaves MessageHeader flag 0x01 clear unless alwaysSet is on, while the
     * ALTERNATE part below sets flag 0x08.
     */
    public final boolean isFirst() {
        return false;
    }

    public void setAddress(NetAddress address, boolean flag) {
        this.ipAddressMsg = new IpAddressMessage(address, flag);
    }

    public MessagePart getPartType() {
        return MessagePart.ALTERNATE;
    }

    public IpAddressRequest(ByteBuffer buf) {
        super(buf);
        assert buf != null;
        // A zero presence byte yields a null device id, matching what toBytes writes for null.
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
