package app.ui;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Primitive;

/**
 * Reads the DER values of a response one after the other.
 */
public class ResponseParser {
	private final ASN1InputStream input;

	public ResponseParser(byte[] data) {
		input = new ASN1InputStream(data);
	}

	/**
	 * The next value, or null after the last; bytes that are not DER throw IOException.
	 */
	public Asn1Object readObject() throws IOException {
		try {
			ASN1Primitive next = input.readObject();
			return next == null ? null : Asn1Primitive.wrap(next);
		}
		catch (IllegalArgumentException | IllegalStateException e) {
			throw new IOException("malformed response: " + e.getMessage(), e);
		}
	}
}
