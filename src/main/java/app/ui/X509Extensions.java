/*
 * Wraps a Bouncy Castle Extensions value as an Asn1Node: getInstance builds it from a wrapper, a
 * tagged node or a plain ASN.1 value, and toAsn1Object writes it back.
 */
package app.ui;

import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.x509.Extensions;

/**
 * The extensions of a version 3 certificate, from their explicit [3] tag or their sequence.
 */
public class X509Extensions extends Asn1Node {
	private final Extensions extensions;

	private X509Extensions(Extensions extensions) {
		this.extensions = extensions;
	}

	public static X509Extensions getInstance(Object obj) {
		if (obj instanceof X509Extensions)
			return (X509Extensions) obj;
		// The true flag reads the tag as explicit, so the extension sequence is the tagged
		// object's inner value.
		if (obj instanceof Asn1Tagged)
			return new X509Extensions(Extensions.getInstance((ASN1TaggedObject) ((Asn1Tagged) obj).value, true));
		return new X509Extensions(Extensions.getInstance(Asn1Primitive.unwrap(obj)));
	}

	@Override
	public Asn1Primitive toAsn1Object() {
		return Asn1Primitive.wrap(extensions);
	}
}
