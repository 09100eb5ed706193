/*
 * Wraps the vector's elements in a DER-encoded ASN.1 sequence.
 */
package app.ui;

import org.bouncycastle.asn1.DERSequence;

public class DerSequence extends Asn1Sequence {

	public DerSequence(Asn1EncodableVector elements) {
		super(new DERSequence(elements.elements));
	}
}
