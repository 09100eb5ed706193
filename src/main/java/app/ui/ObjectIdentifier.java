/*
 * Wraps a Bouncy Castle ASN1ObjectIdentifier as an Asn1Primitive, and getId returns its dotted
 * identifier string.
 */
package app.ui;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public class ObjectIdentifier extends Asn1Primitive {

	ObjectIdentifier(ASN1ObjectIdentifier value) {
		super(value);
	}

	public ObjectIdentifier(String id) {
		this(new ASN1ObjectIdentifier(id));
	}

	public static ObjectIdentifier getInstance(Object obj) {
		if (obj instanceof ObjectIdentifier)
			return (ObjectIdentifier) obj;
		// An existing wrapper is returned unchanged; anything else is unwrapped and converted by
		// Bouncy Castle.
		return new ObjectIdentifier(ASN1ObjectIdentifier.getInstance(unwrap(obj)));
	}

	public String getId() {
		return ((ASN1ObjectIdentifier) value).getId();
	}
}
