/*
 * Holds one BouncyCastle primitive and maps between it and this package's classes. wrap picks a
 * subclass by the primitive's kind, and unwrap goes from any Asn1Encodable back to the
 * BouncyCastle value. Equality, hash and text all come from the held value.
 */
package app.ui;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1BitString;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.ASN1UniversalString;

/**
 * One ASN.1 value, held as BouncyCastle's object; wrap gives each kind its own class here.
 */
public class Asn1Primitive extends Asn1Object {
	final org.bouncycastle.asn1.ASN1Primitive value;

	Asn1Primitive(org.bouncycastle.asn1.ASN1Primitive value) {
		this.value = value;
	}

	static Asn1Primitive wrap(ASN1Encodable encodable) {
		org.bouncycastle.asn1.ASN1Primitive p = encodable.toASN1Primitive();
		// The checks run in order and the first match wins; anything unmatched falls back to a
		// plain Asn1Primitive.
		if (p instanceof ASN1Sequence)
			return new Asn1Sequence((ASN1Sequence) p);
		if (p instanceof ASN1Set)
			return new Asn1Set((ASN1Set) p);
		if (p instanceof ASN1TaggedObject)
			return new Asn1Tagged((ASN1TaggedObject) p);
		if (p instanceof ASN1Integer)
			return new Asn1Integer((ASN1Integer) p);
		if (p instanceof ASN1BitString)
			return new Asn1BitString((ASN1BitString) p);
		if (p instanceof ASN1ObjectIdentifier)
			return new ObjectIdentifier((ASN1ObjectIdentifier) p);
		// Tested before the general ASN1String check, so a universal string gets its own class
		// instead of Asn1String.
		if (p instanceof ASN1UniversalString)
			return new Asn1UniversalString((ASN1UniversalString) p);
		if (p instanceof ASN1String)
			return new Asn1String(p);
		return new Asn1Primitive(p);
	}

	/**
	 * The BouncyCastle value of one of this package's ASN.1 objects.
	 */
	static org.bouncycastle.asn1.ASN1Primitive unwrap(Object obj) {
		if (obj instanceof Asn1Encodable)
			return ((Asn1Encodable) obj).toAsn1Primitive().value;
		// Null, or an object outside this package's ASN.1 types, throws IllegalArgumentException
		// naming its class, or null.
		throw new IllegalArgumentException("unknown object in factory: " + (obj == null ? null : obj.getClass().getName()));
	}

	@Override
	public Asn1Primitive toAsn1Object() {
		return this;
	}

	public byte[] getEncoded() {
		try {
			// A failing DER encoding comes out as an unchecked IllegalStateException, so callers
			// handle no checked exception.
			return value.getEncoded(ASN1Encoding.DER);
		}
		catch (IOException e) {
			throw new IllegalStateException("cannot encode " + value, e);
		}
	}

	@Override
	public boolean equals(Object o) {
		// Only the held values are compared, so two wrappers of equal values are equal even when
		// one is a subclass and the other a plain Asn1Primitive.
		return o instanceof Asn1Primitive && value.equals(((Asn1Primitive) o).value);
	}

	@Override
	public int hashCode() {
		return value.hashCode();
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
