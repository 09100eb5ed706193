package app.ui;

import org.bouncycastle.asn1.ASN1EncodableVector;

/**
 * The elements of a sequence or set being built.
 */
public class Asn1EncodableVector {
	final ASN1EncodableVector elements = new ASN1EncodableVector();

	public void add(Asn1Encodable element) {
		elements.add(element.toAsn1Primitive().value);
	}
}
