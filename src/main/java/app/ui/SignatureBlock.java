/*
 * A signature packet of type 20 on the SIGNATURE channel that carries a start marker, a public key
 * and an end marker. It can be built from a key and marker or parsed from a buffer, and toBytes
 * writes the three fields in the order the parsing constructor reads them.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SignatureBlock extends ExtendedPacket implements
		CertificateHolder {

	private PublicKey asymmetricKey;
	private SignatureMarker startMarker;
	private SignatureMarker endMarker;
	private CertificateWrapper signer;

	/**
	 * The end marker is the same object as the derived start marker.
	 */
	public SignatureBlock(PublicKey asymmetricKey, SignatureMarker signatureMarker) {
		this.asymmetricKey = asymmetricKey;
		startMarker = signatureMarker.derive();
		endMarker = this.startMarker;
	}

	@Override
	public byte getType() {
		return 20;
	}

	@Override
	public final boolean isEncrypted() {
		return false;
	}

	public void setCertificate(Certificate CertificateWrapper) {
		signer = new CertificateWrapper(CertificateWrapper);
	}

	@Override
	public Channel getChannel() {
		return Channel.SIGNATURE;
	}

	@Override
	public String toString() {
		String s = super.toString();
		s = s + "\t\taaaSignatureStartMarker: " + startMarker + "\n";
		s = s + "\t\tasymmetricpublickey1: " + asymmetricKey + "\n";
		s = s + "\t\tzzzSignatureEndMarker: " + endMarker + "\n";
		return s;
	}

	public SignatureBlock(ByteBuffer buffer) {
		super(buffer);
		assert buffer != null;
		// Each field is preceded by a presence byte: 0 means absent and any other value means the
		// field follows; toBytes writes 1 for a present field.
		if (buffer.get() == 0) {
			startMarker = null;
		} else {
			startMarker = SignatureMarker.read(buffer);
		}
		if (buffer.get() == 0) {
			asymmetricKey = null;
		} else {
			asymmetricKey = PublicKey.read(buffer);
		}
		if (buffer.get() == 0) {
			endMarker = null;
		} else {
			endMarker = SignatureMarker.read(buffer);
		}
	}

	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		assert buffer != null;
		if (startMarker == null) {
			buffer.put((byte)0);
		} else {
			buffer.put((byte)1);
			startMarker.toBytes(buffer);
		}
		if (asymmetricKey == null) {
			buffer.put((byte)0);
		} else {
			buffer.put((byte)1);
			asymmetricKey.toBytes(buffer);
		}
		if (endMarker == null) {
			buffer.put((byte)0);
		} else {
			buffer.put((byte)1);
			endMarker.toBytes(buffer);
		}
	}
}
