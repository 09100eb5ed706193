/*
 * Message type 11 carrying an optional network address and a boolean flag. The stream constructor
 * and toBytes share one layout: the Packet fields, the flag, a presence byte, then the address.
 * applyTo passes both values to an ItemValueListener such as IpAddressRequest.
 */
package app.ui;

import java.nio.ByteBuffer;

public class IpAddressMessage extends Packet {
    private NetAddress ipAddress;

    private boolean flag;

    public IpAddressMessage(NetAddress ipAddress, boolean flag) {
        this.ipAddress = ipAddress;
        this.flag = flag;
    }

    /**
     * Any target that is not an ItemValueListener fails the cast with ClassCastException.
     */
    public void applyTo(Object target) {
        ((ItemValueListener) target).setAddress(ipAddress, flag);
    }

    public byte getType() {
        return 11;
    }

    public IpAddressMessage(ByteBuffer buf) {
        super(buf);
        assert buf != null;
        // The flag precedes the presence byte on the wire, and both sides must keep this order or
        // every later field is misread.
        flag = BinaryReader.readBoolean(buf);
        if (buf.get() == 0)
            ipAddress = null;
        else
            ipAddress = NetAddress.read(buf);
    }

    public void toBytes(ByteBuffer buf) {
        super.toBytes(buf);
        assert buf != null;
        BinaryReader.writeBoolean(flag, buf);
        if (ipAddress == null)
            buf.put((byte) 0);
        else {
            buf.put((byte) 1);
            ipAddress.toBytes(buf);
        }
    }

    public String toString() {
        String str = super.toString();
        str = str + "\t\tboolean1: " + flag + "\n";
        return str + "\t\tipaddress0: " + ipAddress + "\n";
    }

}
