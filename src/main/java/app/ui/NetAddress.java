/*
 * IPv4 or IPv6 socket address read from and written to a ByteBuffer. The layout is a kind byte (1
 * for 4 address bytes, 2 for 16), then the address bytes each XORed with one fixed mask, then a
 * two-byte port. Equality needs the same port and address bytes, while the hash uses the address
 * only, which stays consistent because equal objects share the address.
 */
package app.ui;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;

public class NetAddress {
    private byte[] address;
    private int port;

    public NetAddress(ByteBuffer source) {
        int sign = source.get();
        assert sign == 1 || sign == 2;
        // With assertions off, any kind other than 1 gets 16 bytes.
        address = new byte[sign == 1 ? 4 : 16];
        for (int i = 0; i < address.length; i++)
            address[i] = (byte) (source.get() ^ 0xffffffb3);
        // Masking reads the port unsigned; for example, a stored short of -1 becomes 65535.
        port = source.getShort() & 0xffff;
    }

    public InetSocketAddress toSocketAddress() {
        try {
            return new InetSocketAddress(InetAddress.getByAddress(address), port);
        } catch (UnknownHostException e) {
            throw new RuntimeException(e);
        }
    }

    private boolean isIpv4() {
        return address.length == 4;
    }

    public boolean sameAddress(NetAddress address) {
        return ArrayUtils.equals(this.address, address.address);
    }

    @Override
    public boolean equals(Object o) {
        NetAddress a = (NetAddress) o;
        return a.port == port && sameAddress(a);
    }

    @Override
    public String toString() {
        return toSocketAddress().toString();
    }

    public void toBytes(ByteBuffer target) {
        target.put(isIpv4() ? (byte) 1 : (byte) 2);
        for (byte i : address)
            target.put((byte) (i ^ 0xffffffb3));
        // Ports above 32767 are written as negative shorts and come back through the reader's
        // mask.
        target.putShort((short) port);
    }

    @Override
    public int hashCode() {
        return ArrayUtils.hash(address);
    }

    public static NetAddress read(ByteBuffer source) {
        return new NetAddress(source);
    }
}
