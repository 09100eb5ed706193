package app.ui;

import java.nio.ByteBuffer;

/**
 * Same layout as CertificateWrapper, but with packet type 19. The certificate is handed to a
 * CertificateReceiver.
 */
public class SignedCertificateWrapper extends Packet {
    private Certificate certificate;

    public SignedCertificateWrapper(Certificate paramCertificate) {
        this.certificate = paramCertificate;
    }

    /**
     * The target must implement CertificateReceiver, or the cast throws ClassCastException.
     * SignatureMessage is one such receiver.
     */
    @Override
    public void applyTo(Object paramObject) {
        ((CertificateReceiver) paramObject).setCertificate(this.certificate);
    }

    @Override
    public byte getType() {
        return (byte) 19;
    }

    public SignedCertificateWrapper(ByteBuffer paramByteBuffer) {
        super(paramByteBuffer);
        assert (paramByteBuffer != null);
        // A zero flag leaves the certificate null and reads nothing more. Any other value is
        // followed by a certificate.
        if (paramByteBuffer.get() == 0) {
            this.certificate = null;
        } else {
            this.certificate = Certificate.read(paramByteBuffer);
        }
    }

    @Override
    public void toBytes(ByteBuffer paramByteBuffer) {
        super.toBytes(paramByteBuffer);
        assert (paramByteBuffer != null);
        if (this.certificate == null) {
            paramByteBuffer.put((byte) 0);
        } else {
            paramByteBuffer.put((byte) 1);
            this.certificate.toBytes(paramByteBuffer);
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
