/*
 * Carries an optional certificate as message type 9. The stream constructor and toBytes share one
 * layout: the Packet fields, a presence byte (0 for null, 1 otherwise), then the certificate
 * bytes. applyTo hands the certificate to a CertificateReceiver such as DeviceIdMessage.
 */
package app.ui;

import java.nio.ByteBuffer;

public class CertificateMessage extends Packet {
    private Certificate certificate;

    public CertificateMessage(Certificate certificate) {
        this.certificate = certificate;
    }

    /**
     * The target must be a CertificateReceiver; any other object fails the cast with
     * ClassCastException.
     */
    public void applyTo(Object target) {
        ((CertificateReceiver) target).setCertificate(certificate);
    }

    public byte getType() {
        return 9;
    }

    public CertificateMessage(ByteBuffer buf) {
        super(buf);
        assert buf != null;
        if (buf.get() == 0)
            certificate = null;
        else
            certificate = Certificate.read(buf);
    }

    public void toBytes(ByteBuffer buf) {
        super.toBytes(buf);
        assert buf != null;
        if (certificate == null)
            buf.put((byte) 0);
        else {
            buf.put((byte) 1);
            certificate.toBytes(buf);
        }
    }

    public String toString() {
        return super.toString() + "\t\tx509certificatewrapper0: " + certificate + "\n";
    }

}
