/*
 * Wraps a BouncyCastle set; getInstance reuses an existing wrapper, and getObjectAt wraps each
 * element into this package's matching subclass.
 */
package app.ui;

import org.bouncycastle.asn1.ASN1Set;

public class Asn1Set extends Asn1Primitive {

	Asn1Set(ASN1Set value) {
		super(value);
	}

	public static Asn1Set getInstance(Object obj) {
		if (obj instanceof Asn1Set)
			return (Asn1Set) obj;
		return new Asn1Set(ASN1Set.getInstance(unwrap(obj)));
	}

	public int size() {
		return ((ASN1Set) value).size();
	}

	public Asn1Encodable getObjectAt(int index) {
		return wrap(((ASN1Set) value).getObjectAt(index));
	}
}
