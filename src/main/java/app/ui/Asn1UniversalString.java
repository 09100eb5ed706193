/*
 * Wraps a BouncyCastle universal string and gives its text through getString.
 */
package app.ui;

import org.bouncycastle.asn1.ASN1UniversalString;

public class Asn1UniversalString extends Asn1Primitive implements StringSource {

	Asn1UniversalString(ASN1UniversalString value) {
		super(value);
	}

	public String getString() {
		return ((ASN1UniversalString) value).getString();
	}
}
