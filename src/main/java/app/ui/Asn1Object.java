package app.ui;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Primitive;

/**
 * A decoded ASN.1 value.
 */
public abstract class Asn1Object extends Asn1Node {

	/**
	 * Decodes exactly one DER value; bytes that are not one throw IOException.
	 */
	public static Asn1Object fromByteArray(byte[] data) throws IOException {
		try {
			return Asn1Primitive.wrap(ASN1Primitive.fromByteArray(data));
		}
		catch (IllegalArgumentException | IllegalStateException e) {
			throw new IOException("malformed ASN.1 value: " + e.getMessage(), e);
		}
	}
}
