/*
 * Wraps the vector's elements in a DER-encoded ASN.1 set.
 */
package app.ui;

import org.bouncycastle.asn1.DERSet;

public class DerSet extends Asn1Set {

	public DerSet(Asn1EncodableVector elements) {
		super(new DERSet(elements.elements));
	}
}
