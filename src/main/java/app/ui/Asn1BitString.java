/*
 * Wraps a BouncyCastle bit string; getInstance returns an existing wrapper as it is and otherwise
 * converts the unwrapped value of another of this package's ASN.1 objects.
 */
package app.ui;

import org.bouncycastle.asn1.ASN1BitString;
import org.bouncycastle.asn1.ASN1TaggedObject;

public class Asn1BitString extends Asn1Primitive {

	Asn1BitString(ASN1BitString value) {
		super(value);
	}

	public static Asn1BitString getInstance(Object obj) {
		if (obj instanceof Asn1BitString)
			return (Asn1BitString) obj;
		return new Asn1BitString(ASN1BitString.getInstance(unwrap(obj)));
	}

	public static Asn1BitString getInstance(Asn1Tagged tagged, boolean explicit) {
		return new Asn1BitString(ASN1BitString.getInstance((ASN1TaggedObject) tagged.value, explicit));
	}
}
