/*
 * Type-19 packet carrying one optional certificate: applyTo hands it to a CertificateReceiver such
 * as SignatureMessage, and the buffer constructor reads the presence-byte layout that toBytes
 * writes.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SignedCertificateWrapper extends Packet {
    private Certificate certificate;

    public SignedCertificateWrapper(Certificate certificate) {
        this.certificate = certificate;
    }

    /**
     * Any target that is not a CertificateReceiver makes the cast throw ClassCastException.
     */
    @Override
    public void applyTo(Object target) {
        ((CertificateReceiver) target).setCertificate(this.certificate);
    }

    @Override
    public byte getType() {
        return (byte) 19;
    }

    public SignedCertificateWrapper(ByteBuffer buffer) {
        super(buffer);
        assert (buffer != null);
        // A nonzero presence byte means a certificate follows; zero leaves the field null.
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
