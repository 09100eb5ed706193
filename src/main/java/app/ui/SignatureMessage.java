/*
 * Type-18 message with five optional fields: start marker, public key, certificate id, device id
 * and end marker. The ByteBuffer constructor reads them in the order toBytes writes them, each as
 * a presence byte followed by the field's own bytes when present, so a change to one must be made
 * to both. setCertificate, from CertificateReceiver, keeps the certificate wrapped in a
 * SignedCertificateWrapper.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SignatureMessage extends BaseMessage implements CertificateReceiver {
    private PublicKey publicKey;
    private Uuid deviceId;
    private CertificateId certificateId;
    private SignatureMarker signatureStart;
    private SignatureMarker signatureEnd;
    private SignedCertificateWrapper certificateWrapper;

    /**
     * Final, so no subclass can report this message as validated.
     */
    @Override
    public final boolean isValidated() {
        return false;
    }

    /**
     * The target of SignedCertificateWrapper.applyTo; the certificate is wrapped again before it
     * is stored.
     */
    public void setCertificate(Certificate certificate) {
        this.certificateWrapper = new SignedCertificateWrapper(certificate);
    }

    @Override
    public MessageCategory getCategory() {
        return MessageCategory.SIGNATURE;
    }

    @Override
    public byte getType() {
        return (byte) 18;
    }

    public SignatureMessage(ByteBuffer buffer) {
        super(buffer);
        assert (buffer != null);
        // A zero byte means absent and any other value means present; both markers are read like
        // the other fields.
        if (buffer.get() == 0) {
            this.signatureStart = null;
        } else {
            this.signatureStart = SignatureMarker.read(buffer);
        }
        if (buffer.get() == 0) {
            this.publicKey = null;
        } else {
            this.publicKey = PublicKey.read(buffer);
        }
        if (buffer.get() == 0) {
            this.certificateId = null;
        } else {
            this.certificateId = CertificateId.read(buffer);
        }
        if (buffer.get() == 0) {
            this.deviceId = null;
        } else {
            this.deviceId = Uuid.read(buffer);
        }
        if (buffer.get() == 0) {
            this.signatureEnd = null;
        } else {
            this.signatureEnd = SignatureMarker.read(buffer);
        }
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        assert (buffer != null);
        // Writes presence byte 0 for null, or 1 followed by the field's bytes.
        if (this.signatureStart == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            this.signatureStart.toBytes(buffer);
        }
        if (this.publicKey == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            this.publicKey.toBytes(buffer);
        }
        if (this.certificateId == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            this.certificateId.toBytes(buffer);
        }
        if (this.deviceId == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            this.deviceId.toBytes(buffer);
        }
        if (this.signatureEnd == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            this.signatureEnd.toBytes(buffer);
        }
    }

    @Override
    public String toString() {
        // Appends one tab-indented "label: value" line per field, in serialization order, after
        // the parent's text.
        String str = super.toString();
        str = new StringBuilder(String.valueOf(str)).append("\t\t").append("aaaSignatureStartMarker")
                .append(": ").append(this.signatureStart).append("\n").toString();
        str = new StringBuilder(String.valueOf(str)).append("\t\t").append("asymmetricpublickey1")
                .append(": ").append(this.publicKey).append("\n").toString();
        str = new StringBuilder(String.valueOf(str)).append("\t\t").append("certificateid3")
                .append(": ").append(this.certificateId).append("\n").toString();
        str = new StringBuilder(String.valueOf(str)).append("\t\t").append("deviceid2")
                .append(": ").append(this.deviceId).append("\n").toString();
        str = new StringBuilder(String.valueOf(str)).append("\t\t").append("zzzSignatureEndMarker")
                .append(": ").append(this.signatureEnd).append("\n").toString();
        return str;
    }
}
