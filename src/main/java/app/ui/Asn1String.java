package app.ui;

import org.bouncycastle.asn1.ASN1String;

/**
 * Any of the ASN.1 character string types.
 */
public class Asn1String extends Asn1Primitive implements StringSource {

	Asn1String(org.bouncycastle.asn1.ASN1Primitive value) {
		super(value);
	}

	public String getString() {
		return ((ASN1String) value).getString();
	}
}
