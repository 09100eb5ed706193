/*
 * Carries one certificate as a type-21 packet: the ByteBuffer constructor reads the layout that
 * toBytes writes, and applyTo hands the certificate to a CertificateHolder target.
 */
package app.ui;

import java.nio.ByteBuffer;

public class CertificateWrapper extends Packet {
    private Certificate certificate;

    public CertificateWrapper(Certificate certificate) {
        this.certificate = certificate;
    }

    /**
     * The target must be a CertificateHolder, or the cast throws ClassCastException.
     */
    @Override
    public void applyTo(Object target) {
        ((CertificateHolder) target).setCertificate(this.certificate);
    }

    @Override
    public byte getType() {
        return (byte) 21;
    }

    public CertificateWrapper(ByteBuffer buffer) {
        super(buffer);
        assert (buffer != null);
        // A zero presence byte leaves the field null, and any other value means a certificate
        // follows, matching the 0 or 1 that toBytes writes.
        if (buffer.get() == 0) {
            this.certificate = null;
        } else {
            this.certificate = Certificate.read(buffer);
        }
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        assert (buffer != null);
        if (this.certificate == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            this.certificate.toBytes(buffer);
        }
    }

    @Override
    public String toString() {
        String str = super.toString();
        str = new StringBuilder(String.valueOf(str)).append("\t\t").append("x509certificatewrapper0")
                .append(": ").append(this.certificate).append("\n").toString();
        return str;
    }
}
