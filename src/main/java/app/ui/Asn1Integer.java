package app.ui;

import java.math.BigInteger;

import org.bouncycastle.asn1.ASN1Integer;

public class Asn1Integer extends Asn1Primitive {

	Asn1Integer(ASN1Integer value) {
		super(value);
	}

	public Asn1Integer(int value) {
		this(new ASN1Integer(value));
	}

	/**
	 * Also takes an explicitly tagged integer, like the version field of a certificate.
	 */
	public static Asn1Integer getInstance(Object obj) {
		if (obj instanceof Asn1Integer)
			return (Asn1Integer) obj;
		if (obj instanceof Asn1Tagged)
			return getInstance(((Asn1Tagged) obj).getObject());
		return new Asn1Integer(ASN1Integer.getInstance(unwrap(obj)));
	}

	public BigInteger getValue() {
		return ((ASN1Integer) value).getValue();
	}
}
