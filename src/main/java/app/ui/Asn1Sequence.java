/*
 * Wraps a BouncyCastle sequence; reading an element passes it through wrap, so callers get this
 * package's subclasses, such as Asn1Integer or Asn1Tagged, and no raw BouncyCastle objects.
 */
package app.ui;

import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1Sequence;

public class Asn1Sequence extends Asn1Primitive {

	Asn1Sequence(ASN1Sequence value) {
		super(value);
	}

	public static Asn1Sequence getInstance(Object obj) {
		if (obj instanceof Asn1Sequence)
			return (Asn1Sequence) obj;
		return new Asn1Sequence(ASN1Sequence.getInstance(unwrap(obj)));
	}

	public int size() {
		return ((ASN1Sequence) value).size();
	}

	public Asn1Encodable getObjectAt(int index) {
		return wrap(((ASN1Sequence) value).getObjectAt(index));
	}

	/**
	 * The enumeration wraps lazily, one element on each nextElement call, over the sequence's own
	 * enumeration.
	 */
	public Enumeration getObjects() {
		final Enumeration e = ((ASN1Sequence) value).getObjects();
		return new Enumeration() {
			public boolean hasMoreElements() {
				return e.hasMoreElements();
			}

			public Object nextElement() {
				return wrap((org.bouncycastle.asn1.ASN1Encodable) e.nextElement());
			}
		};
	}
}
